/*
 * Binds a card's list-row view to a Card. The static factory picks the holder class for the card
 * type, and the constructor looks up the child views and stores the holder as the view's tag.
 * Callers then use setTypefaces, setRead and setCardFields to style and fill it. The read and
 * unread body colours are static, so every holder shares them, and each factory call reloads them.
 */
package com.quatelin.sochicompanion.views;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.models.Card;
import com.quatelin.sochicompanion.models.CardType;
import com.quatelin.sochicompanion.util.Ln;

/**
 * A view holder for cards
 */
public class CardViewHolder {

    /**
     * Shared by every holder and only set inside createAttachedTo, so setRead gets its colours
     * from whichever factory call ran last.
     */
    private static ColorStateList unread_body_colour;
    private static ColorStateList read_body_colour;

    /**
     * FACTOID, ATHLETE, VIDEO, TRIVIUM and POLL get the base holder and GALLERY gets the
     * photo-count subclass. Any other type is logged and the method returns null, so callers must
     * handle a null holder.
     */
    public static CardViewHolder createAttachedTo(View view, CardType cardType) {
        Resources res = view.getResources();

        unread_body_colour = res.getColorStateList(R.color.card_text_body_color);
        read_body_colour = res.getColorStateList(R.color.card_text_body_color_read);

        CardViewHolder v = null;
        switch (cardType) {
            case FACTOID:
            case ATHLETE:
            case VIDEO:
            case TRIVIUM:
            case POLL:
                v = new CardViewHolder(view);
                break;
            case GALLERY:
                v = new GalleryCardViewHolder(view);
                break;
            default:
                Ln.v("Unsupported card type: " + cardType);
                break;
        }

        return v;
    }

    public TextView time;
    public RatioFromWidthImageView photo;
    public TextView credit;
    public TextView text;
    public TextView title;
    public RelativeLayout container;
    public ImageView sponsorLogo;
    public View sponsorTrackingAd;

    /**
     * The lookups assume the layout holds these ids; a missing view leaves its field null. setTag
     * lets a recycled row view hand back this holder through getTag.
     */
    protected CardViewHolder(View v) {
        time = (TextView) v.findViewById(R.id.card_time);
        photo = (RatioFromWidthImageView) v.findViewById(R.id.photo);
        credit = (TextView) v.findViewById(R.id.photo_credit);
        text = (TextView) v.findViewById(R.id.text);
        title = (TextView) v.findViewById(R.id.title);
        container = (RelativeLayout) v.findViewById(R.id.container);
        sponsorLogo = (ImageView) v.findViewById(R.id.sponsor_logo);
        v.setTag(this);
    }

    public void setTypefaces(Typeface typeFaceRegular, Typeface typeFaceBold, CardType type) {
        text.setTypeface(typeFaceRegular);
        credit.setTypeface(typeFaceRegular);
        time.setTypeface(typeFaceBold);
        title.setTypeface(typeFaceBold);
    }

    public void setRead(boolean read) {
        this.text.setTextColor(read ? read_body_colour : unread_body_colour);
    }

    /**
     * The card's title goes into the body text view, not into the title view.
     */
    public void setCardFields(Card card) {
        text.setText(card.title);
    }
}
