/*
 * Shows the settings panel. Each time the view is created, it applies the app orientation, tells
 * the advertising handler to hide ads, inflates the settings layout bound to a new
 * OlympicsSettingsViewModel, and sets the activity title.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.renrovo.common.ILogger;
import com.renrovo.interactive.ViewBinder;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.viewmodels.OlympicsSettingsViewModel;
import renrovo.sports.data.HandlerMessages;

/**
 * Settings panel
 */
public class SettingsFragment extends SherlockFragment {
	private View mView;
	private SettingsManager mSettingsManager;
	private final ViewBinder mViewBinder;
	private final ILogger mLogger;

	/**
	 * Instantiates a new settings fragment.
	 */
	public SettingsFragment() {
		// All three references are taken from the application's settings manager at construction,
		// so that manager must exist before this fragment is created.
		mSettingsManager = SportsApplication.getApplication().getSettingsManager();
		mViewBinder = mSettingsManager.getViewBinder();
		mLogger = mSettingsManager.getLogger();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation()); 
		// notify the advertising handler
		Message msg = Message.obtain();
		// ADV_HIDE is queued on the advertising handler, so ads are hidden when that handler
		// processes the message, not inside this call.
		msg.what = HandlerMessages.ADV_HIDE;
		mSettingsManager.getAdvertisingHandler().sendMessage(msg);

		mView = mViewBinder.inflate(getActivity(), new OlympicsSettingsViewModel(mSettingsManager, getString(R.string.renrovo_settings)), R.layout.renrovo_fragment_settings, null);

		// set title
		mSettingsManager.getParentActivity().setTitle(this.getString(R.string.renrovo_settings).toUpperCase());
		return mView;
	}

}
