/*
 * Wraps another TimelineAdapter and inserts an ad row after every eventsBetweenAds of its rows, so
 * each list position is either an ad or a wrapped row. isAdPos, toOriginalPos and toMyPos convert
 * between the two position spaces. Every ListAdapter and TimelineAdapter call either forwards to
 * the wrapped adapter with the converted position or answers for the ad row itself. Observers
 * register on the wrapped adapter, so its change notifications reach the list directly. getAdView
 * reuses a recycled ad container by keeping its ad view in the row's tag.
 */
package com.quatelin.sochicompanion.adapters;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.ads.AdProvider;
import com.quatelin.sochicompanion.ads.AdType;
import com.quatelin.sochicompanion.models.CardType;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.models.Timeline;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * sandwiches ads in every Nth row
 */
public class AdInsertingTimelineAdapter implements TimelineAdapter, WrapperListAdapter {
    @Nonnull private final Activity activity;
    @Nonnull private final TimelineAdapter originalAdapter;
    @Nonnull private final AdProvider adProvider;
    @Nonnull private final LayoutInflater inflater;
    /**
     * Number of wrapped rows between two ads. The constructor and updateAdUnitDensity keep it at 1
     * or more because the position arithmetic divides by it.
     */
    private int eventsBetweenAds;

    public AdInsertingTimelineAdapter(@Nonnull Activity activity, @Nonnull AdProvider adProvider, @Nonnull
                                      TimelineAdapter originalAdapter, int eventsBetweenAds) {
        if (activity == null) throw new NullPointerException("activity must not be null!");
        if (originalAdapter == null) throw new NullPointerException("originalAdapter must not be null!");
        if (adProvider == null) throw new NullPointerException("adProvider must not be null!");
        if (eventsBetweenAds < 1)
            throw new IllegalArgumentException("eventsBetweenAds must be at least every 1 item, otherwise don't use this!");

        this.activity = activity;
        this.originalAdapter = originalAdapter;
        this.adProvider = adProvider;
        inflater = LayoutInflater.from(activity);
        this.eventsBetweenAds = eventsBetweenAds;
    }


    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        originalAdapter.registerDataSetObserver(observer);
    }
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        originalAdapter.unregisterDataSetObserver(observer);
    }


    @Override
    public int getCount() {
        int originalCount = originalAdapter.getCount();
        if (originalCount == 0)
            return 0;

        // Position of the last wrapped row plus one, so a trailing ad is never counted: with
        // eventsBetweenAds 3 and 6 rows, toMyPos(5) = 5 + 5/3 = 6, giving a count of 7.
        return toMyPos(originalCount - 1) + 1;
    }


    @Override
    public Object getItem(int position) {
        // Ad rows have no backing item, so they report null.
        return isAdPos(position) ? null : originalAdapter.getItem(toOriginalPos(position));
    }
    @Override
    public long getItemId(int position) {
        // Ad rows take an id derived from their list position through
        // Event.getIdNotClashingWithUniqueIds instead of a wrapped row's id.
        return isAdPos(position) ? Event.getIdNotClashingWithUniqueIds(position) : originalAdapter.getItemId(toOriginalPos(position));
    }

    @Override
    public boolean hasStableIds() {
        return originalAdapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return isAdPos(position) ? getAdView(position, convertView, parent) : originalAdapter.getView(toOriginalPos(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // Ad rows report the ADUNIT ordinal while getViewTypeCount passes through the wrapped
        // count, so that count has to exceed this ordinal for ListView to accept it.
        return isAdPos(position) ? CardType.ADUNIT.ordinal() : originalAdapter.getItemViewType(toOriginalPos(position));
    }

    @Override
    public int getViewTypeCount() {
        return originalAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        // Empty exactly when the wrapped adapter is empty, which matches getCount returning 0 in
        // that case.
        return originalAdapter.isEmpty();
    }


    @Override
    public boolean areAllItemsEnabled() {
        return originalAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        // Ad rows are always enabled; other rows take the wrapped adapter's answer at the
        // converted position.
        return isAdPos(position) ? true : originalAdapter.isEnabled(toOriginalPos(position));
    }


    @Override
    public ListAdapter getWrappedAdapter() {
        return originalAdapter;
    }


    @Override
    public void increaseEventsShown() {
        originalAdapter.increaseEventsShown();
    }

    @Override
    public void update(@Nonnull Timeline timeline) {
        originalAdapter.update(timeline);
    }

    @Override
    public void onSaveInstanceState(@Nonnull Bundle outState) {
        originalAdapter.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle inState) {
        originalAdapter.onRestoreInstanceState(inState);
    }

    @Override
    public void onDestroyView() {
        originalAdapter.onDestroyView();
    }

    @Override
    public void notifyDataSetChanged() {
        // Only the wrapped adapter notifies; the list still refreshes because the observers
        // registered through this wrapper live on that adapter.
        originalAdapter.notifyDataSetChanged();
    }

    private View getAdView(int position, View convertView, ViewGroup parent) {
        final View adContainerView;
        final View ad;
        // A recycled container carries its ad view in its tag; when there is no view or no tag, a
        // new container and a new medium-rectangle "stream" ad are created.
        if (convertView == null || convertView.getTag() == null) {
            adContainerView = inflater.inflate(R.layout.row_adunit, parent, false);
            ad = adProvider.createAdView(activity, "stream", AdType.MEDIUM_RECT);
            ((ViewGroup)adContainerView).addView(ad);
            adContainerView.setTag(ad);
        } else {
            ad = (View) convertView.getTag();
            adContainerView = convertView;
        }
        if (ad != null) {
            // The ad request is keyed on the list position, not on the wrapped position.
            adProvider.requestAdOncePerListPosition(ad, position);
        }
        return adContainerView;
    }

    public int toOriginalPos(int pos) {
        // Subtracts the ads that precede pos: with eventsBetweenAds 3, position 5 gives 5 - 6/4 =
        // 4 because position 3 is an ad. Callers use it only for non-ad positions.
        return pos - ((pos+1) / (eventsBetweenAds+1));
    }

    private int toMyPos(int originalAdapterPos) {
        // Inverse mapping for wrapped rows, where each full group of eventsBetweenAds rows adds
        // one ad before it: with 3, row 4 maps to 4 + 4/3 = 5.
        return originalAdapterPos + (originalAdapterPos / eventsBetweenAds);
    }

    private boolean isAdPos(int position) {
        // Every (eventsBetweenAds+1)th position is an ad: with 3, these are positions 3, 7, 11 and
        // so on.
        return (position + 1) % (eventsBetweenAds+1) == 0;
    }

    public void updateAdUnitDensity(int adUnitDensity) {
        // Values below 1 would divide by zero in toMyPos, so the current spacing is kept.
        if (adUnitDensity < 1)
            return;
        this.eventsBetweenAds = adUnitDensity;
        // Notifying makes the list re-query counts and positions under the new spacing.
        notifyDataSetChanged();
    }
}
