/*
 * Extends the card holder with a photo-count label for gallery cards, styling it bold and filling
 * it from the Gallery model.
 */
package com.quatelin.sochicompanion.views;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.models.Card;
import com.quatelin.sochicompanion.models.CardType;
import com.quatelin.sochicompanion.models.Gallery;

public class GalleryCardViewHolder extends CardViewHolder {

    public TextView photoCount;

    public GalleryCardViewHolder(View v) {
        super(v);
        photoCount = (TextView) v.findViewById(R.id.gallery_card_photocount);
    }

    @Override
    public void setTypefaces(Typeface typeFaceRegular, Typeface typeFaceBold, CardType type) {
        super.setTypefaces(typeFaceRegular, typeFaceBold, type);
        photoCount.setTypeface(typeFaceBold);
    }

    @Override
    public void setCardFields(Card card) {
        // The cast runs before the base class sets the text, so a card that is not a Gallery
        // throws ClassCastException before any view changes.
        Gallery g = (Gallery) card;
        super.setCardFields(card);
        // The view's own resources are passed so the count text is formatted for the current
        // locale and configuration.
        photoCount.setText(ViewHelpers.formatPhotoCount(photoCount.getResources(), g));
    }

}
