/*
 * Shows the home screen list of promo, countdown, video, schedule, medal and news entries, leaving
 * data and actions to an OlympicsHomeViewModel. The constructor takes the view binder and settings
 * from the application, onCreate builds the view model, and onCreateView inflates the layout
 * through the binder. onCreateView also registers the list with the shared pull-to-refresh
 * attacher and hands the view and the attacher to the view model. Pull-to-refresh, clicks and long
 * clicks are routed back into view-model commands, each guarded by its matching can check.
 * onCreateView relies on onCreate having already created mViewModel.
 */
package com.cylara.sochi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.ui.BindableExtendedListView;
import com.cylara.sochi.R;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.SponsorItem;
import renrovo.sports.data.SponsorItemHeaderCategory;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.data.CountdownHeaderCategory;
import renrovo.sports.whitelabel.data.CountdownItem;
import renrovo.sports.whitelabel.data.NewsHeaderCategory;
import renrovo.sports.whitelabel.data.NewsItem;
import renrovo.sports.whitelabel.data.PromoribbonHeaderCategory;
import renrovo.sports.whitelabel.data.PromoribbonItem;
import renrovo.sports.whitelabel.data.ScheduleHeaderCategory;
import renrovo.sports.whitelabel.data.ScheduleItem;
import renrovo.sports.whitelabel.data.TopMedalHeaderCategory;
import renrovo.sports.whitelabel.data.TopMedalItem;
import renrovo.sports.whitelabel.data.TopVideoHeaderCategory;
import renrovo.sports.whitelabel.data.TopVideoItem;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.HashMap;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class HomeFragment extends BaseFragment implements IBindableGridViewItemReceiver, PullToRefreshAttacher.OnRefreshListener {

    /**
     * Taken from the settings manager in onCreateView and shared with the view model, so both work
     * on the same attacher.
     */
    private PullToRefreshAttacher mPullToRefreshAttacher;

    private SettingsManager mSettingsManager;

    public HomeFragment()
    {
        // Set in the constructor so the binder is ready before onCreateView inflates through it.
        mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
        mSettingsManager = SportsApplication.getApplication().getSettingsManager();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mBehavior and mUrl are inherited fields, and R.id.list2 is passed on to the view model.
        mViewModel = new OlympicsHomeViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl,getActivity(), R.id.list2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The app orientation is applied to the parent activity each time the view is created.
        mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

        mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager()
                .getPullToRefreshAttacher();

        // Inflating through the binder ties the layout to mViewModel, and the null root means the
        // view is not attached here.
        mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_home, null);
        String renrovo_save_item = getActivity().getResources().getString(R.string.renrovo_save_item);
        // The view model gets the localized message it uses for save-for-later.
        mViewModel.setSaveForLaterAddMsg(renrovo_save_item);

        // This must follow the inflate call, because getListView finds the list inside mView.
        mPullToRefreshAttacher.addRefreshableView(getListView(), this);
        mViewModel.setView(mView);

        ((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

        return mView;
    }

    /**
     * Gives the list a layout for each item or header class. Some classes share a layout:
     * CountdownHeaderCategory, ExtendedCategory and NewsHeaderCategory all use the home category
     * layout, and both sponsor and promoribbon headers use the promoribbon header layout.
     */
    private View getListView() {
        BindableExtendedListView list = (BindableExtendedListView)mView.findViewById(R.id.listview_home);
        HashMap<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
        templatesForObjects.put(SponsorItemHeaderCategory.class, R.layout.renrovo_fragment_home_promoribbon_header);
        templatesForObjects.put(SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem);
        templatesForObjects.put(PromoribbonHeaderCategory.class, R.layout.renrovo_fragment_home_promoribbon_header);
        templatesForObjects.put(PromoribbonItem.class, R.layout.renrovo_fragment_home_promoribbon_item);
        templatesForObjects.put(CountdownHeaderCategory.class, R.layout.renrovo_fragment_home_category);
        templatesForObjects.put(CountdownItem.class, R.layout.renrovo_fragment_home_countdown);
        templatesForObjects.put(TopVideoHeaderCategory.class, R.layout.renrovo_fragment_home_topvideo_header);
        templatesForObjects.put(TopVideoItem.class, R.layout.renrovo_fragment_home_topvideo);
        templatesForObjects.put(ScheduleHeaderCategory.class, R.layout.renrovo_fragment_home_schedule_header);
        templatesForObjects.put(ScheduleItem.class, R.layout.renrovo_fragment_home_schedule);
        templatesForObjects.put(TopMedalHeaderCategory.class, R.layout.renrovo_fragment_home_medals_header);
        templatesForObjects.put(TopMedalItem.class, R.layout.renrovo_fragment_home_medals);
        templatesForObjects.put(ExtendedCategory.class, R.layout.renrovo_fragment_home_category);
        templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_home_news_item);
        templatesForObjects.put(NewsHeaderCategory.class, R.layout.renrovo_fragment_home_category);
        templatesForObjects.put(NewsItem.class, R.layout.renrovo_fragment_home_news);
        list.setTemplatesForObjects(templatesForObjects);

        return list;
    }

    @Override
    public void onRefreshStarted(View view) {
        // The view model refreshes only when canRefresh allows it.
        if(mViewModel.canRefresh())
            mViewModel.doRefresh();
    }

    @Override
    public void receiveObject(Object obj, EVENT_TYPE ev_type) {
        // Every event is logged, including types that are then ignored.
        SportsApplication.getApplication().getSettingsManager().getLogger().info("HomeFragment receiveObject type = " + ev_type);
        // CLICK goes to the double-list selection on OlympicsHomeViewModel, LONGCLICK goes to
        // save-for-later, and any other event type does nothing after logging.
        if( ev_type.equals(EVENT_TYPE.CLICK) )
        {
            if (((OlympicsHomeViewModel)mViewModel).canSelectItemDoubleList(obj))
                ((OlympicsHomeViewModel)mViewModel).doSelectItemDoubleList(obj);
        }
        else if( ev_type.equals(EVENT_TYPE.LONGCLICK) )
        {
            if (mViewModel.canSaveForLater(obj))
                mViewModel.doSaveForLater(obj);
        }
    }
}
