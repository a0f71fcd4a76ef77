/*
 * Shows a timeline's events as cards, limited to the first eventDisplayCap events plus a trailing
 * "load older" footer while more remain. Clicking the footer raises the cap by up to five and
 * sends an analytics link event. Each event row is inflated for its card type and filled through a
 * CardViewHolder. Photos load through Picasso, and sponsored cards get a 1x1 tracking ad.
 * notifyDataSetChanged raises the cap by the number of events inserted ahead of the previous first
 * event. The cap is saved to and restored from a Bundle, and onDestroyView drops the Activity.
 */
package com.quatelin.sochicompanion.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.flurry.android.FlurryAgent;
import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.ads.AdProvider;
import com.quatelin.sochicompanion.ads.AdType;
import com.quatelin.sochicompanion.models.Card;
import com.quatelin.sochicompanion.models.CardType;
import com.quatelin.sochicompanion.models.DeviceSpecificImage;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.models.Timeline;
import com.quatelin.sochicompanion.text.CustomTypefaceRepository;
import com.quatelin.sochicompanion.text.CustomTypefaceSpan;
import com.quatelin.sochicompanion.util.Ln;
import com.quatelin.sochicompanion.util.Omniture;
import com.quatelin.sochicompanion.views.CardViewHolder;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DefaultTimelineAdapter extends BaseAdapter implements TimelineAdapter, View.OnClickListener {
    private static final String BUNDLE_KEY_EVENT_CAP = DefaultTimelineAdapter.class.getName() + ".EVENT_CAP";
    private static final int EVENTS_SHOWN_INCREMENT = 5;
    private static final int EVENTS_SHOWN_INITIAL = 5;
    public static final int FOOTER_ITEM_ID = -1;
    public static final int NOT_FOUND = -1;
    public static final DateTimeFormatter RFC_3339_DATE_TIME_FORMATTER = ISODateTimeFormat.dateTime();

    /**
     * Public and replaced as a whole by update; list positions index straight into it.
     */
    @Nonnull public Timeline timeline = new Timeline();
    /**
     * The first event at the last notify, compared by identity to count how many events were
     * inserted ahead of it.
     */
    private Event headEvent;
    /**
     * How many leading timeline events are shown; it grows through increaseEventsShown and
     * notifyDataSetChanged and resets to five when the old head disappears.
     */
    private int eventDisplayCap = EVENTS_SHOWN_INITIAL;
    /**
     * Cleared by onDestroyView; while it is null, getView shows cards without photo or
     * sponsorship.
     */
    @Nullable private Activity activity;
    @Nonnull private AdProvider adProvider;

    @Nonnull private final LayoutInflater inflater;
    @Nonnull private final Typeface book;
    @Nonnull private final Typeface bold;
    @Nonnull private final CharSequence loadOlderFixedText;
    /**
     * Top margin given to the card container when a photo sits above it.
     */
    private final int captionBorder;
    private final int cardPadding;


    public DefaultTimelineAdapter(@Nonnull Activity activity,
                                  @Nonnull AdProvider adProvider,
                                  @Nonnull CustomTypefaceRepository typefaces,
                                  @Nullable Bundle savedInstanceState) {
        this.activity = activity;
        this.adProvider = adProvider;

        // Restores the cap before anything reads it; a null bundle keeps the initial five.
        onRestoreInstanceState(savedInstanceState);
        inflater = LayoutInflater.from(activity);
        book = typefaces.get("gotham_book");
        bold = typefaces.get("gotham_bold");
        final Spanned loadOlderHtmlText = Html.fromHtml(activity.getString(R.string.load_older));
        // Spans styled bold in the load_older string are switched to the bold typeface.
        loadOlderFixedText = CustomTypefaceSpan.replaceStyleWithTypeface(loadOlderHtmlText, Typeface.BOLD, bold);

        final Resources res = activity.getResources();
        captionBorder = res.getDimensionPixelSize(R.dimen.card_negative_top_border);
        cardPadding = res.getDimensionPixelSize(R.dimen.card_padding);
    }


    @Override
    public boolean hasStableIds() {
        // positions with the same type and uniqueId will always represent the same Event object
        return true;
    }


    @Override
    public int getCount() {
        final int eventsShown = getVisibleEventCount();
        // With 12 events and a cap of 5, this gives 5 rows plus the footer, 6 in total.
        return eventsShown + (isLoadMoreShown() ? 1 : 0);
    }


    @Override
    public Event getItem(int pos) {
        return isFooterItem(pos) ? null : timeline.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The footer takes id -1; event rows use their event's unique id.
        return isFooterItem(pos) ? FOOTER_ITEM_ID : getItem(pos).getUniqueId();
    }

    @Override
    public int getItemViewType(int pos) {
        // IGNORE_ITEM_VIEW_TYPE (-1) is ListView's ignored view type: the footer is never
        // recycled, so getFooterView always gets a null view and inflates it.
        return isFooterItem(pos) ? IGNORE_ITEM_VIEW_TYPE : getItem(pos).type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return CardType.values().length + 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        try {
            if (isFooterItem(position))
                return getFooterView(view, viewGroup);

            final Event event = getItem(position);

            final CardViewHolder holder;

            final View rowView;
            // A fresh row is inflated when there is nothing to recycle or the recycled row has no
            // holder tag.
            if (view == null || view.getTag() == null) {
                rowView = inflater.inflate(getLayoutIdForType(event.type), viewGroup, false);

                holder = CardViewHolder.createAttachedTo(rowView, event.type);
                if (holder != null) {
                    holder.setTypefaces(book, bold, event.type);
                }
            } else {
                rowView = view;
                holder = (CardViewHolder)rowView.getTag();
            }

            assert rowView != null;
            // If CardViewHolder returns no holder for this type, the row is returned unfilled.
            if (holder != null) {
                holder.time.setText(event.getOccursAtForDisplayFormatted());

                Card card = event.card;

                final RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
                assert containerLayoutParams != null;

                final DeviceSpecificImage displayImage = card.imageFor(DeviceType.PHONE);

                // Photo, credit and sponsorship appear only when the card has a phone image and an
                // Activity is still attached; otherwise the photo area is hidden and the container
                // moves up to the top.
                if (displayImage != null && activity != null) {
                    holder.photo.setVisibility(View.VISIBLE);
                    holder.credit.setVisibility(View.VISIBLE);
                    holder.photo.setPlaceholderDimensions(displayImage.width, displayImage.height);
                    containerLayoutParams.topMargin = captionBorder;
                    Picasso.with(activity).load(displayImage.url).placeholder(R.color.grey5).into(holder.photo);
                    if (!TextUtils.isEmpty(displayImage.imageCredit)) {
                        holder.credit.setText(displayImage.imageCredit);
                    } else {
                        holder.credit.setText("");
                    }

                    if (card.sponsored) {
                        // The tracking ad is created once per row view and kept in the holder, so
                        // recycled rows reuse it. Blocking descendant focus stops the inserted ad
                        // from taking focus from the row.
                        if (holder.sponsorTrackingAd == null) {
                            holder.sponsorTrackingAd = adProvider.createAdView(activity, "custom_slate", AdType.TRACKING_1x1);

                            final ViewGroup itemViewGroup = (ViewGroup) rowView;
                            itemViewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            itemViewGroup.addView(holder.sponsorTrackingAd, 0);
                        }
                        // The extras are rebuilt on each call, so their timestamp reflects this
                        // render.
                        final Map<String, String> adUnitExtras = getExtrasForTrackingAd();
                        adProvider.requestAdOncePerListPosition(holder.sponsorTrackingAd, position, adUnitExtras);

                        if (holder.sponsorLogo != null)
                            holder.sponsorLogo.setVisibility(View.VISIBLE);
                    } else {
                        if (holder.sponsorLogo != null)
                            holder.sponsorLogo.setVisibility(View.GONE);
                    }
                } else {
                    holder.photo.setVisibility(View.GONE);
                    holder.credit.setVisibility(View.GONE);
                    containerLayoutParams.topMargin = 0;
                    if (holder.sponsorLogo != null)
                        holder.sponsorLogo.setVisibility(View.GONE);
                }
                // Applied after the image branch because it depends on whether the card has an
                // image and on whether the row is first.
                setCardTopPadding(rowView, position, displayImage != null);
                holder.setCardFields(card);

                // The read state is applied last, after the card fields are set.
                holder.setRead(event.read);
            }
            return rowView;
        } catch (Exception e) {
            // Any rendering failure, including an unknown card type, is logged to Flurry and the
            // app log, and an empty row takes its place.
            FlurryAgent.logEvent("Failed to render event in the timeline. " + e.toString());
            Ln.e(e);
            return inflater.inflate(R.layout.empty_row, null, false); // so the app doesn't crash
        }
    }


    private Map<String, String> getExtrasForTrackingAd() {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("sponsor", "ptcompanion");
        extras.put("sz", "1x1");
        extras.put("mob", "js");
        // The current time in UTC, formatted with ISODateTimeFormat.dateTime().
        extras.put("c", DateTime.now().withZone(DateTimeZone.UTC).toString(RFC_3339_DATE_TIME_FORMATTER));
        return extras;
    }


    private void setCardTopPadding(View rowView, int position, boolean hasImage) {
        final int desiredTopPadding;
        // Only the first row with an image drops its top padding, so its photo meets the top of
        // the list.
        if (position == 0 && hasImage)
            desiredTopPadding = 0;
        else
            desiredTopPadding = cardPadding;
        rowView.setPadding(rowView.getPaddingLeft(), desiredTopPadding, rowView.getPaddingRight(),
                rowView.getPaddingBottom());
    }


    @Override
    public void increaseEventsShown() {
        // Grows by at most five: with 12 events and a cap of 10, two remain, so the cap becomes 12
        // and the footer disappears. Nothing changes when none remain.
        final int min = Math.min(EVENTS_SHOWN_INCREMENT, getRemainingUnshownEvents());
        if (min > 0) {
            eventDisplayCap += min;
            notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the footer's text view registers this listener, so other clicks are ignored.
        if (v.getId() == R.id.load_more_text) {
            increaseEventsShown();
            logGetOlderEvents();
        }
    }


    private void logGetOlderEvents() {
        final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        measurement.setEvents("event18");
        Omniture.trackLinkEvent("PTC:Load Older", measurement);
    }


    private View getFooterView(View view, ViewGroup viewGroup) {
        if (view == null) {
            // Built and wired once, with this adapter as the click listener.
            view = inflater.inflate(R.layout.row_load_older, viewGroup, false);
            assert view != null;
            final TextView loadMoreTextView = (TextView) view.findViewById(R.id.load_more_text);
            loadMoreTextView.setTypeface(book);
            loadMoreTextView.setText(loadOlderFixedText);
            loadMoreTextView.setOnClickListener(this);
        }
        return view;
    }


    private int getLayoutIdForType(CardType type) {
        final int layoutId;
        switch (type) {
            case FACTOID:
                layoutId = R.layout.row_factoid;
                break;
            case ATHLETE:
                layoutId = R.layout.row_athlete;
                break;
            case VIDEO:
                layoutId = R.layout.row_video;
                break;
            case TRIVIUM:
                layoutId = R.layout.row_trivium;
                break;
            case POLL:
                layoutId = R.layout.row_poll;
                break;
            case GALLERY:
                layoutId = R.layout.row_gallery;
                break;
            default:
                // Card types without a layout here throw; getView's catch turns that into an empty
                // row.
                throw new IllegalArgumentException("Unrecognized card type in timeline adapter: " + type);
        }
        return layoutId;
    }


    private int getVisibleEventCount() {
        return Math.min(timeline.size(), eventDisplayCap);
    }


    private boolean isLoadMoreShown() {
        // The footer appears only while events exist beyond the cap.
        return eventDisplayCap < timeline.size();
    }


    private int getRemainingUnshownEvents() {
        // Negative when the cap exceeds the timeline size, which increaseEventsShown treats as
        // nothing left.
        return timeline.size() - eventDisplayCap;
    }


    private boolean isFooterItem(int pos) {
        // The footer sits right after the visible events; when no footer is shown, that position
        // equals getCount and is never requested.
        return pos == getVisibleEventCount();
    }


    @Override
    public void notifyDataSetChanged() {
        Ln.v("notifyDataSetChanged, timeline: %s", timeline);
        final int newPosOfOldHead;
        // Finds where the previous first event now sits; new events inserted before it push it
        // down.
        if (headEvent != null)
            newPosOfOldHead = timeline.indexOfByIdentity(headEvent);
        else
            newPosOfOldHead = 0;
        // If 3 events were inserted ahead, the old head is at index 3 and the cap grows by 3, so
        // the rows already shown stay visible. If the old head is gone the cap resets to five, and
        // at index 0 it stays unchanged.
        if (newPosOfOldHead > 0)
            eventDisplayCap += newPosOfOldHead;
        else if (newPosOfOldHead == NOT_FOUND)
            eventDisplayCap = EVENTS_SHOWN_INITIAL;

        // Recorded before the list refreshes, so the next notify measures insertions against the
        // current first event.
        headEvent = timeline.isEmpty() ? null : timeline.get(0);

        super.notifyDataSetChanged();
    }


    @Override
    public void update(@Nonnull Timeline timeline) {
        this.timeline = timeline;
        // The cap is adjusted against the new timeline before the list refreshes.
        notifyDataSetChanged();
    }


    @Override
    public void onSaveInstanceState(@Nonnull Bundle outState) {
        // Only the cap is saved; the timeline itself is not.
        outState.putInt(BUNDLE_KEY_EVENT_CAP, eventDisplayCap);
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle inState) {
        if (inState != null)
            eventDisplayCap = inState.getInt(BUNDLE_KEY_EVENT_CAP, EVENTS_SHOWN_INITIAL);
    }

    @Override
    public void onDestroyView() {
        // Afterwards getView no longer loads photos or creates tracking ads.
        activity = null;
    }
}
