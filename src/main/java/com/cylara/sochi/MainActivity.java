/*
 * Hosts the main screen by filling in the setup hooks of SportsActivity: it installs the
 * saved-settings manager and item executor, builds the navigation drawer and fragment manager,
 * registers ad plugins and a position behaviour, and ties Flurry and comScore to the lifecycle. A
 * retained fragment, created on first launch and found again by tag after recreation, owns the
 * video player that getVideoPlayer and the back button reach. Share menu selections become a
 * tracking message for the statistics handler.
 */
package com.cylara.sochi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.adobe.mediacore.MediaPlayerNotification;
import com.comscore.analytics.comScore;
import com.renrovo.tdmf.TrackingExtension;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdSize;
import com.cylara.sochi.viewmodels.NBCNavigationDrawerViewModel;
import com.quatelin.sochicompanion.fragments.RetainedFragment;
import com.quatelin.sochicompanion.fragments.TimelineFragment;
import com.quatelin.sochicompanion.video.VideoPlayer;
import com.quatelin.sochicompanion.video.VideoPlayerErrorListener;
import com.quatelin.sochicompanion.video.VideoPlayerProvider;

import renrovo.sports.PositionManager;
import renrovo.sports.advertising.GoogleTDMFAdvertisingPlugin;
import renrovo.sports.whitelabel.SportsActivity;
import renrovo.sports.whitelabel.SportsActivityResourceIDs;
import renrovo.sports.whitelabel.settings.SavedSettingsManager;

import java.util.ArrayList;

import javax.annotation.Nullable;
import renrovo.sports.data.HandlerMessages;

public class MainActivity extends SportsActivity implements VideoPlayerProvider, VideoPlayerErrorListener{
    @Override
    protected void setupSportsActivity() {
        // The activity is registered with the settings manager before the item executor is built,
        // and NBCItemExecutor later starts external links through that manager's parent activity.
        setActivity(this);
        this.getAppSettingsManager().setParentActivity(this);
        this.getLogger().debug("MainActivity setupSportsActivity");
        this.getAppSettingsManager().setSavedSettingsManager(SavedSettingsManager.INSTANCE);   
        this.getAppSettingsManager().setItemExecutor(new NBCItemExecutor(this.getAppSettingsManager()));

    }
    
    @Override
    public void onStart() {
        super.onStart();
        // A Flurry session opens here and closes in onStop, so each visible period of the activity
        // is one session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
      }

      @Override
      public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
      }

      @Override
	  public void onBackPressed(){
    	  // The video player is told first, before the base class handles the back press.
    	  notifyVideoPlayerOfExit();    	  
              
    	  super.onBackPressed();
	  }
    
    private void notifyVideoPlayerOfExit() {
    	if (videoPlayerFragment != null) {
            videoPlayerFragment.getVideoPlayer().onExplicitlyExitedVideoPlayer();
    	}
	}

	private RetainedFragment videoPlayerFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getLogger().debug("MainActivity onCreate");
		
		FragmentManager fm = getSupportFragmentManager();
        // On first creation the fragment is added under this tag; after a recreation the fragment
        // manager restores it, so it is looked up by the same tag instead of adding a second copy.
        String tag = "sochiRetainedFragment";
        
        // retain this fragment
        if (savedInstanceState == null)
        {
        	videoPlayerFragment = new RetainedFragment();
        	fm.beginTransaction().add(videoPlayerFragment, tag).commit();
        } else {
        	videoPlayerFragment = (RetainedFragment) fm.findFragmentByTag(tag);
        }
	}

    @Override
	protected void afterOnCreate() {
    	// add code after onCreate of this class
    }

    @Override
    protected void afterSettingLoggingServices() {
        // apps specific logging services...
    }

    @Override
    protected void afterSettingAdvertisingServices() {
    	AdSize [] mGoogleTDMFAdSizes;
		// Tablets get a single 728x90 slot; other devices offer 320x50 and 300x50 sizes to the
		// Google plugin.
		if (this.getAppSettings().isTablet()) {
			mGoogleTDMFAdSizes = new AdSize[] { new AdSize(728, 90) };
		} else {
			mGoogleTDMFAdSizes = new AdSize[] { new AdSize(320, 50), new AdSize(300, 50) };
		}
    	
    	// Both plugins are registered before ADV_INIT is queued, so they are in place when the
    	// advertising handler processes it.
    	this.getAppSettingsManager().getAdvertisingHandler().registerPlugin(new GoogleTDMFAdvertisingPlugin(this.getAppSettingsManager(), SportsActivityResourceIDs.ADVERTISEMENT_LAYOUT_RESID, mGoogleTDMFAdSizes, null));
    	this.getAppSettingsManager().getAdvertisingHandler().registerPlugin(new SponsorAdvertisingPlugin(this.getAppSettingsManager(), SportsActivityResourceIDs.ADVERTISEMENT_TOP_LAYOUT_RESID));

        this.getAppSettingsManager().getAdvertisingHandler().sendEmptyMessage(HandlerMessages.ADV_INIT);
    }

    @Override
	protected void afterSettingOtherHandlersAndServices() {
    	// other handlers and services to be instantiated here...
    }

    @Override
    protected void setupSportsFragmentManager(View contentView) {
    	NBCOlympicsFragmentManager sfm = new NBCOlympicsFragmentManager(this.getAppSettingsManager(), getSupportFragmentManager(), contentView);
        this.setSportsFragmentManager(sfm);
    }

    @Override
    protected View setupContentViewWithNewNavigationDrawer() {
		   // The view model is created first because the view binder inflates the main layout
		   // against it; the inflated view is then given back to the model, and the model is
		   // stored as the app's navigation drawer.
		   NBCNavigationDrawerViewModel navDr = new NBCNavigationDrawerViewModel(this.getAppSettingsManager(), "isConfig", this, SportsActivityResourceIDs.NAVIGATION_DRAWER_LAYOUT_RESID, SportsActivityResourceIDs.NAVIGATION_DRAWER_MENU_RESID, SportsActivityResourceIDs.TABLET_ACTIONBAR_SEARCH_RESID, "Selected", "NavigationItems");
			View contentView = this.getAppSettingsManager().getViewBinder().inflate(this, navDr, SportsActivityResourceIDs.MAIN_ACTIVITY_LAYOUT, null);
			navDr.setView(contentView);
			this.getAppSettingsManager().setNavigationDrawer(navDr);
        return contentView;
    }

    @Override
	protected void afterSettingViewHandlersAndManagers(View contentView) {
    	// other things to be performed on the contentView (e.g., background color, status bar, adding gradient, etc...)
    }

    @Override
    protected void afterRegisteringPositionsForDefaultBehaviours(PositionManager positionManager) {
        // On smartphones the prime-time behaviour maps to the "full" position; the application
        // registers RenrovoFullFragment for the same behaviour.
        positionManager.registerPositionSmartphoneForBehaviour(NBCOlympics2014Application.BEHAVIOUR_ISPRIMETIME, "full"); 
    }

    @Override
    protected void afterCheckingAndResubscribingToNotifications() {
        // after subscribing to notifications
    }

	@Override
	public VideoPlayer getVideoPlayer() {
		// Relies on videoPlayerFragment having been set in onCreate.
		return videoPlayerFragment.getVideoPlayer();
	}
	
    @Nullable private TimelineFragment getTimelineFragment() {
		for(Fragment aFragment : getSupportFragmentManager().getFragments()){
			Log.i("tag fargemnt getTimelineFragment", "getTimelineFragment tag fragemnt" + aFragment.getTag());
		}
		
		return (TimelineFragment)getSupportFragmentManager().findFragmentByTag("timeline");
    }
	
    @SuppressLint("NewApi")
	@Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Tracking is sent only for the share item and only when social sharing is enabled; the
		// base handling runs for every item either way.
		if (item.getItemId() == R.id.renrovo_share && this.getAppSettings().getSocialAndShareSettings().isSocialShareEnabled()) {
			this.sendTrackEventForShare();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void sendTrackEventForShare() {
		String pos = this.getAppSettingsManager().getSettings().isTablet() ? "tablet"
				: "smartphone";
		TrackingExtension track_share = new TrackingExtension("event24", "Omniture", pos, null);
		Message msg = Message.obtain();
		msg.what = HandlerMessages.STATISTICS_LOGGING_TRACKEVENT;
		ArrayList<TrackingExtension> al = new ArrayList<TrackingExtension>();
		al.add(track_share);
		// The statistics handler receives a one-element list holding the "event24" share event,
		// tagged "tablet" or "smartphone".
		msg.obj = al;
		this.getLogger().info("MainActivity sendTrackEventForShare track_share.Action = " + track_share.Action + ", msg = " + msg.toString());
		this.getAppSettingsManager().getStatLoggingHandler().sendMessage(msg);
	}

	@Override
	public void onVideoPlayerError(MediaPlayerNotification notification) {
		this.getLogger().info("MainActivity onVideoPlayerError notification");
	}

	@Override
    protected void onResume() {
		super.onResume();
        // comScore is told of foreground entry and a view on every resume, and of leaving the
        // foreground on every pause.
        comScore.onEnterForeground();
        comScore.view();
	}
	
	@Override
    protected void onPause() {
		super.onPause();
        comScore.onExitForeground();
	}
}
