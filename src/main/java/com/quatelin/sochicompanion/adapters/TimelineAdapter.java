/*
 * Defines the list adapter contract for the timeline. Beyond ListAdapter, an implementation
 * accepts a new Timeline and shows more events. It also saves and restores its state through a
 * Bundle, refreshes on demand, and is told when its view is destroyed.
 */
package com.quatelin.sochicompanion.adapters;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.quatelin.sochicompanion.models.Timeline;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface TimelineAdapter extends ListAdapter {
    public abstract void increaseEventsShown();

    public abstract void update(@Nonnull Timeline timeline);

    public abstract void onSaveInstanceState(@Nonnull Bundle outState);

    public abstract void onRestoreInstanceState(@Nullable Bundle inState);

    public abstract void notifyDataSetChanged();

    public abstract void onDestroyView();
}
