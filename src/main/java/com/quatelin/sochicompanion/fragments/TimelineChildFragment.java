/*
 * Shows the timeline as a list under a sponsor header and keeps it filled from two loaders. One
 * loader polls for timeline events, and the other reads settings that set the polling period and
 * the ad density. Each timeline result goes through onTimelineUpdate, which stores it and pushes
 * it into the ad-inserting adapter and the new-events notification. On tablets the list allows a
 * single choice, and a data set observer selects the first event when the timeline first fills.
 * Clicks and that auto-selection are handed to the parent TimelineFragment, so this fragment must
 * be hosted by one.
 */
package com.quatelin.sochicompanion.fragments;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.adapters.AdInsertingTimelineAdapter;
import com.quatelin.sochicompanion.adapters.DefaultTimelineAdapter;
import com.quatelin.sochicompanion.ads.AdProvider;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirements;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.loaders.LoaderFoolingDataHolder;
import com.quatelin.sochicompanion.loaders.SettingsLoader;
import com.quatelin.sochicompanion.loaders.TimelineLoader;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.models.Settings;
import com.quatelin.sochicompanion.models.Timeline;
import com.quatelin.sochicompanion.text.CustomTypefaceRepository;
import com.quatelin.sochicompanion.util.Ln;
import com.quatelin.sochicompanion.views.ListViewScrollPositionFixer;
import com.quatelin.sochicompanion.views.NewEventsTimelineNotification;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TimelineChildFragment extends SherlockFragment implements AdapterView.OnItemClickListener {
	/**
	 * Ad density handed to the adapter until a settings load supplies adUnitDensity.
	 */
	private static final int DEFAULT_AD_UNIT_DENSITY = 7;
	@SuppressWarnings("FieldCanBeLocal")
	private int refreshPeriod = 10;
	/**
	 * Loader ids only need to be distinct within this fragment's LoaderManager.
	 */
	private static final int LOADER_ID_EVENTS = 0;
	private static final int LOADER_ID_SETTINGS = 1;

	public static final String FRAGMENT_TAG = "child_timeline";

	private CustomTypefaceRepository typefaces;
	/**
	 * True only for DeviceType.TABLET; it turns on single-choice mode and the auto-select
	 * observer.
	 */
	private boolean selectItemsInList;

	private ListView timelineListView;
	private ProgressBar timelineSpinner;
	private FrameLayout timelineContent;

	private NewEventsTimelineNotification newEventsNotification;
	private AdInsertingTimelineAdapter adapter;
	private ListViewScrollPositionFixer listViewScrollPositionFixer;

	/**
	 * Stays null until the first load or clear(); onCreateLoader passes it on, so a recreated
	 * loader starts from the current timeline.
	 */
	@Nullable
	private Timeline timeline = null;

	@Nonnull
	private final View.OnClickListener newEventsNotificationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reveals the pending events and scrolls to the top, then re-runs onTimelineUpdate on
			// the same timeline so the adapter and notification refresh.
			if (timeline != null) {
				timeline.showNewEvents();
				timelineListView.smoothScrollToPosition(0);
				onTimelineUpdate(timeline);
			}
		}
	};

	/**
	 * Selects the first event only when the timeline goes from empty to non-empty and nothing is
	 * checked. For example, a size change from 0 to 5 selects position 1 (adapter item 0, after
	 * the header), while a later change from 5 to 8 selects nothing.
	 */
	private DataSetObserver firstFillObservingFirstItemSelector = new DataSetObserver() {
		private int previousSize;

		@Override
		public void onChanged() {
			super.onChanged();
			if (previousSize == 0 && timeline != null && timeline.size() > 0 && !hasTimelineItemSelected()) {
				selectItemAtPosition(1);
			}
			// Records the size for the next change, counting a null timeline as 0.
			previousSize = timeline != null ? timeline.size() : 0;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();
		SochiTimelineRequirements requirements = SochiTimelineRequirementsFetcher.getSochiTimelineRequirements(activity);
		typefaces = requirements.getCustomTypefaceRepository();
		// typefaces must be set here, before createAdapter and
		// createNewEventsTimelineNotification, because both read the field.
		selectItemsInList = requirements.getDeviceType() == DeviceType.TABLET;

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_timeline_child, container, false);
		assert rootView != null;
		timelineListView = (ListView) rootView.findViewById(R.id.fragment_timeline_list);
		timelineSpinner = (ProgressBar) rootView.findViewById(R.id.timeline_spinner);
		timelineContent = (FrameLayout) rootView.findViewById(R.id.timeline_content);
		adapter = createAdapter(activity, savedInstanceState, requirements);
		newEventsNotification = createNewEventsTimelineNotification(activity, rootView);
		// savedInstanceState carries the scroll position saved in onSaveInstanceState.
		listViewScrollPositionFixer = new ListViewScrollPositionFixer(timelineListView, savedInstanceState);
		// Scroll events reach the notification through the position fixer.
		timelineListView.setOnScrollListener(listViewScrollPositionFixer.delegatingScrollEventsTo(newEventsNotification));
		// The header is added before setAdapter and takes list position 0, so every list position
		// is one more than its adapter index.
		timelineListView.addHeaderView(inflater.inflate(R.layout.sponsor_header, null, false));
		timelineListView.setAdapter(adapter);
		if (selectItemsInList) {
			timelineListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// Registered only on tablets; onDestroyView unregisters it under the same condition.
			adapter.registerDataSetObserver(firstFillObservingFirstItemSelector);
		}
		return rootView;
	}

	private AdInsertingTimelineAdapter createAdapter(
			FragmentActivity activity,
			Bundle savedInstanceState,
			SochiTimelineRequirements sochiTimelineRequirements) {
		AdProvider adProvider = sochiTimelineRequirements.getAdProvider();
		DefaultTimelineAdapter timelineAdapter = new DefaultTimelineAdapter(activity, adProvider, typefaces, savedInstanceState);
		// The plain timeline adapter restores itself from savedInstanceState and is wrapped so ads
		// are inserted at the given density.
		return new AdInsertingTimelineAdapter(activity, adProvider, timelineAdapter, DEFAULT_AD_UNIT_DENSITY);
	}

	private NewEventsTimelineNotification createNewEventsTimelineNotification(FragmentActivity activity, ViewGroup rootView) {
		TextView notificationView = (TextView) rootView.findViewById(R.id.new_events_notification);
		String newEventsString = activity.getString(R.string.new_events);
		String newEventsSingularString = activity.getString(R.string.new_events_singular);
		NewEventsTimelineNotification notification = new NewEventsTimelineNotification(
				notificationView, notificationView, newEventsString, newEventsSingularString,
				typefaces.get("gotham_book"), typefaces.get("gotham_bold"));
		// Tapping the notification runs newEventsNotificationClickListener.
		notification.setOnClickListener(newEventsNotificationClickListener);
		return notification;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		timelineListView.setOnItemClickListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Same condition as the registration in onCreateView, so the observer is removed only if
		// it was added.
		if (selectItemsInList) {
			adapter.unregisterDataSetObserver(firstFillObservingFirstItemSelector);
		}
		adapter.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Animation notificationShowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_top);
		Animation notificationHideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_top);
		// Runs after onCreateView, so the notification already exists.
		newEventsNotification.setAnimations(notificationShowAnim, notificationHideAnim);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both saves write into the bundle that onCreateView later hands back to the adapter and
		// the scroll fixer.
		adapter.onSaveInstanceState(outState);
		listViewScrollPositionFixer.saveScrollPositionOf(timelineListView, outState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		Ln.v("onResume");
		super.onResume();
		// initLoader keeps an existing events loader and its polling state, while restartLoader
		// forces settings to be re-read on every resume.
		getLoaderManager().initLoader(LOADER_ID_EVENTS, null, timelineLoaderCallbacks);
		getLoaderManager().restartLoader(LOADER_ID_SETTINGS, null, settingsLoaderCallbacks);
	}

	public void clear() {
		Ln.v("clear");
		// The empty timeline is set first, so the restarted loader's onCreateLoader passes an
		// empty timeline to the new TimelineLoader.
		onTimelineUpdate(new Timeline());
		getLoaderManager().restartLoader(LOADER_ID_EVENTS, null, timelineLoaderCallbacks);
	}

	private void onTimelineUpdate(@Nonnull Timeline updatedTimeline) {
		Ln.v("onTimelineUpdate: %s", updatedTimeline);
		timeline = updatedTimeline;
		adapter.update(updatedTimeline);
		newEventsNotification.update(updatedTimeline);
	}

	private void updateAdUnitDensity(int adUnitDensity) {
		// Skips the update when settings arrive before onCreateView has created the adapter.
		if (adapter != null) {
			adapter.updateAdUnitDensity(adUnitDensity);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		selectItemAtPosition(pos);
	}

	private void selectItemAtPosition(int pos) {
		// Converts the list position to an adapter index: a click at list position 3 reads adapter
		// item 2. A null item does nothing.
		final Event event = (Event) adapter.getItem(pos - 1); //selections are one off for the list header view
		if (event != null) {
			((TimelineFragment) getParentFragment()).showDetailFor(event);
			// Checks the row by list position, not by adapter index.
			timelineListView.setItemChecked(pos, true);
		}
	}

	private boolean hasTimelineItemSelected() {
		// Nothing is checked when the list reports INVALID_POSITION.
		return timelineListView.getCheckedItemPosition() != AdapterView.INVALID_POSITION;
	}

	private LoaderManager.LoaderCallbacks<Settings> settingsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Settings>() {
		@Override
		public Loader<Settings> onCreateLoader(int id, Bundle bundle) {
			return SettingsLoader.create(TimelineChildFragment.this.getActivity());
		}

		@Override
		public void onLoadFinished(Loader<Settings> settingsLoader, Settings settings) {
			Ln.d("Settings loader returned.");
			if (settings != null) {
				// Only a changed frequency recreates the events loader, and destroyLoader followed
				// by initLoader is needed because onCreateLoader reads refreshPeriod. A frequency
				// of 0 is stored as 1.
				if (settings.pollingFrequency != TimelineChildFragment.this.refreshPeriod) {
					TimelineChildFragment.this.refreshPeriod = Math.max(1, settings.pollingFrequency);
					TimelineChildFragment.this.getLoaderManager().destroyLoader(LOADER_ID_EVENTS);
					TimelineChildFragment.this.getLoaderManager().initLoader(LOADER_ID_EVENTS, null, timelineLoaderCallbacks);
				}

				// Ad density is applied on every settings load, even when the frequency is
				// unchanged.
				int adUnitDensity = settings.adUnitDensity;
				updateAdUnitDensity(adUnitDensity);
			}
		}

		@Override
		public void onLoaderReset(Loader<Settings> settingsLoader) {
		}
	};
	private LoaderManager.LoaderCallbacks<LoaderFoolingDataHolder<Timeline>> timelineLoaderCallbacks =
			new LoaderManager.LoaderCallbacks<LoaderFoolingDataHolder<Timeline>>() {
				@Override
				public Loader<LoaderFoolingDataHolder<Timeline>> onCreateLoader(int id, Bundle bundle) {
					Ln.v("onCreateLoader, timeline: %s polling @ %d", timeline, refreshPeriod);
					// Shows the spinner in place of the list until onLoadFinished swaps them back.
					timelineContent.setVisibility(View.INVISIBLE);
					timelineSpinner.setVisibility(View.VISIBLE);
					return new TimelineLoader(getActivity(), timeline, refreshPeriod);
				}

				@Override
				public void onLoadFinished(Loader<LoaderFoolingDataHolder<Timeline>> loader, @Nonnull LoaderFoolingDataHolder<Timeline> timeline) {
					timelineContent.setVisibility(View.VISIBLE);
					timelineSpinner.setVisibility(View.INVISIBLE);
					onTimelineUpdate(timeline.data);
				}

				@Override
				public void onLoaderReset(Loader<LoaderFoolingDataHolder<Timeline>> loader) {
				}
			};
}
