/*
 * Hosts TimelineFragment full-screen in a child container, hiding ads, the right frame and the
 * share action while it shows. onResume hides these, and onDestroy reverses each step: the
 * visibility manager, the advertising handler message, the share flag and the options menu
 * refresh. A delayed task hides the right frame again two seconds after each resume, unless
 * onDestroy has set cancelTask first.
 */
package com.cylara.sochi.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cylara.sochi.R;
import com.quatelin.sochicompanion.fragments.TimelineFragment;

import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.data.HandlerMessages;

public class RenrovoFullFragment extends SherlockFragment {

    /**
     * Read by the delayed runnable posted in onResume and set at the start of onDestroy.
     */
    boolean cancelTask = false;

    private SettingsManager mSettingsManager;

    public RenrovoFullFragment()
    {
        mSettingsManager = SportsApplication.getApplication().getSettingsManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View mView = inflater.inflate(R.layout.renrovo_full_fragment, container, false);

		// The child fragment manager ties the timeline's lifecycle to this fragment, and replace
		// removes any fragment already held in the container.
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		Fragment fragmentTimeline = new TimelineFragment();
		t.replace(R.id.container_full_fragment, fragmentTimeline);
		t.commit();

        return mView;

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("deltatrefullfragment", "onResume");

        mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

        // The share flag changes before the menu refresh below, so the rebuilt options menu can
        // reflect it.
        SportsApplication.getApplication().setShareVisible(false);
        Activity mParentActivity = mSettingsManager.getParentActivity();
        // From Honeycomb on, the platform call is used. Earlier versions refresh the menu only
        // when the parent is a Sherlock activity, and otherwise nothing is refreshed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mParentActivity.invalidateOptionsMenu();
        } else if (mParentActivity instanceof SherlockActivity) {
            ((SherlockActivity)mParentActivity).supportInvalidateOptionsMenu();
        } else if (mParentActivity instanceof SherlockFragmentActivity) {
            ((SherlockFragmentActivity)mParentActivity).supportInvalidateOptionsMenu();
        }

        mSettingsManager.getVisibilityManager().hideAds();
        mSettingsManager.getVisibilityManager().hideRightFrame();


        // Ads are hidden both through the visibility manager and by this ADV_HIDE message to the
        // advertising handler.
        Message msg = Message.obtain();
        msg.what = HandlerMessages.ADV_HIDE;
        mSettingsManager.getAdvertisingHandler().sendMessage(msg);

        // The Handler is bound to the looper of the calling thread, which is the main thread in
        // onResume.
        Handler mHandler = new Handler();

        // Hide the right frame again shortly after resuming, unless the fragment is already destroyed
        Runnable myTask = new Runnable() {

            @Override
            public void run() {
                if (!cancelTask) {
                    mSettingsManager.getVisibilityManager().hideRightFrame();
                }

            }
        };
        // The post is not removed on destroy, so the cancelTask check is its only guard. Each
        // resume posts another 2000 ms task.
        mHandler.postDelayed(myTask, 2000);


    }

    @Override
    public void onDestroy() {
        // Set first so that a pending runnable cannot hide the right frame after it is shown again
        // below.
        cancelTask = true;
        super.onDestroy();
        // The selection fragment, if the factory has one, has all its selections cleared when this
        // screen closes.
        IHasSelectionFragment mFragment = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getSelectionReferenceFragment();
        if (mFragment != null) {
            mFragment.deselectAll();
        }
        mSettingsManager.getVisibilityManager().showAds();
        mSettingsManager.getVisibilityManager().showRightFrame();
        Message msg = Message.obtain();
        msg.what = HandlerMessages.ADV_SHOW;
        mSettingsManager.getAdvertisingHandler().sendMessage(msg);
        SportsApplication.getApplication().setShareVisible(true);
        Activity mParentActivity = mSettingsManager.getParentActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mParentActivity.invalidateOptionsMenu();
        } else if (mParentActivity instanceof SherlockActivity) {
            ((SherlockActivity)mParentActivity).supportInvalidateOptionsMenu();
        } else if (mParentActivity instanceof SherlockFragmentActivity) {
            ((SherlockFragmentActivity)mParentActivity).supportInvalidateOptionsMenu();
        }
    }


}
