/*
 * Backs a notification settings screen with checked flags for medals, my-country medals, news,
 * daily summary, my-country summary, hockey and curling, plus contact, share and legal-link
 * actions, each grouped as get/set/can/do methods. The constructor seeds every checked flag from
 * SavedSettingsManager.INSTANCE through its setter, so each one logs and raises its property
 * change. Each doSet method acts only while the settings manager reports push notifications
 * enabled: it flips its flag, writes the new value back to SavedSettingsManager, then subscribes
 * or unsubscribes through the application's push notification helper. Contact, share and link
 * actions build Intents and start them from the settings manager's parent Activity.
 */
package renrovo.sports.whitelabel.viewmodels;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.renrovo.common.ILogger;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.utils.Utils;
import renrovo.sports.viewmodels.SettingsViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.settings.SavedSettingsManager;

public class OlympicsSettingsViewModel extends SettingsViewModel {
    private Activity myParentActivity;
    private ILogger mLogger;
    private SettingsManager mSettingsManager;
    /**
     * Checked only by doSetMedals: while true, unchecking medals skips the unsubscribe call,
     * though the flag and its saved value still flip.
     */
    private boolean fromResetButton = false;
    private boolean mMyCountryMedalsChecked = false;
    /**
     * Both Enabled flags start true and are not loaded from saved settings in the constructor,
     * unlike the Checked flags.
     */
    private boolean mMyCountryMedalsEnabled = true;
    private boolean mMedalsChecked =false;
    private boolean mNewsChecked =false;
    private boolean mMyCountryDailySummaryChecked;
    private boolean mMyCountryDailySummaryEnabled=true;
    private boolean mDailySummaryChecked;
    private boolean mHockeyFinalScoreChecked;
    private boolean mCurlingFinalScoreChecked;
	
	/**
	 * Not read or written by any method in this class.
	 */
	private boolean mToggleUseSochiTime;
	
	/**
	 * The settings manager supplies the logger and parent Activity; the checked flags come from
	 * SavedSettingsManager.INSTANCE instead.
	 */
	public OlympicsSettingsViewModel(SettingsManager settingsManager, String title) {
        super(settingsManager, title);

        mSettingsManager = settingsManager;
        // mLogger must be assigned before the setters below run, because each setter logs the old
        // and new value.
        mLogger = mSettingsManager.getLogger();
        // Cached once here and used only by getVersionCode; the other actions fetch the parent
        // Activity again on each call.
        myParentActivity = mSettingsManager.getParentActivity();

		// Going through the setters rather than assigning fields directly raises a property change
		// for each loaded value, so bound views pick up the saved state.
		setMedalsChecked(SavedSettingsManager.INSTANCE.readNotifyOnMedals());
		setNewsChecked(SavedSettingsManager.INSTANCE.readNotifyOnNews());
		setDailySummaryChecked(SavedSettingsManager.INSTANCE.readNotifyOnDailySummary());
        setHockeyFinalScoreChecked(SavedSettingsManager.INSTANCE.readNotifyOnHockeyFinalScore());
        setCurlingFinalScoreChecked(SavedSettingsManager.INSTANCE.readNotifyOnCurlingFinalScore());
        setMyCountryMedalsChecked(SavedSettingsManager.INSTANCE.readNotifyOnMyCountryMedals());
        setMyCountrySummaryChecked(SavedSettingsManager.INSTANCE.readNotifyOnMyCountryDailySummary());
    }

	@Override
	public String getAppVersion () {
		// Appends the package version code to the configured version name, e.g. "2.1" and version
		// code 57 give "2.1(57)"; if the lookup fails the suffix is empty and the result is just
		// "2.1".
		String versionCode = getVersionCode();
        String appversion = mSettingsManager.getSettings().getAppVersion();
		return appversion + versionCode;
	}

	/**
	 * Returns the version code wrapped in parentheses, or an empty string when the package lookup
	 * throws.
	 */
	private String getVersionCode() {
		String versionCode = "";
		try {
			versionCode += "("+myParentActivity.getPackageManager().getPackageInfo(myParentActivity.getPackageName(), 0).versionCode+")";
		} catch (Exception e) {
            mLogger.error("OlympicSettingsViewModel getVersionCode " + e.getMessage());
		}
		return versionCode;
	}

	public boolean canContactUs() {
		return true;
	}

	/**
	 * The param argument is not used; the address, subject and body all come from the contact
	 * settings and generateMessageBody.
	 */
	public void doContactUs(Object param) {
		Intent emailIntent = Utils.getNewEmailIntent(
        new String[]{ mSettingsManager.getSettings().getContactSettings().getContactUsEmailAddress() },
       	mSettingsManager.getSettings().getContactSettings().getContactUsSubjectText(),
				generateMessageBody());
		// Wrapping the email intent in a chooser titled with the mail chooser string lets the user
		// pick which mail app sends it.
		mSettingsManager.getParentActivity().startActivity(Intent.createChooser(emailIntent, mSettingsManager.getSettings().getMailChooserString()));
	}
	
	public boolean getPushNotificationsEnabled() {
		return mSettingsManager.getSettings().getPushNotificationSettings().isPushNotificationsEnabled();
	}
	
	/**
	 * Stores nothing; it only signals that PushNotificationsEnabled changed so bindings re-read
	 * getPushNotificationsEnabled.
	 */
	public void	setPushNotificationsEnabled() {
        raisePropertyChanged("PushNotificationsEnabled");
	}

	public boolean canShareApp() {
		return mSettingsManager.getSettings().getSocialAndShareSettings().isSocialShareEnabled();
	}
	
	public void doShareApp() {
        // Started directly rather than through a chooser as doContactUs does, so any chooser must
        // already be part of the default share intent.
        Intent shareIntent = mSettingsManager.getDefaultShareIntent();
        mSettingsManager.getParentActivity().startActivity(shareIntent);
	}

	/**
	 * Fills the contact message template by literal, non-regex String.replace, so every occurrence
	 * of each $NAME$ marker is swapped and the dollar signs need no escaping.
	 */
	private String generateMessageBody(){
		String template = mSettingsManager.getSettings().getContactSettings().getContactUsMessageText();

		return template.replace("$APP_NAME$", getAppName())
				.replace("$APP_VERSION$", mSettingsManager.getSettings().getAppVersion()+getVersionCode())
				.replace("$ANDROID_VERSION$", mSettingsManager.getSettings().getAndroidVersion())
				.replace("$LOCALE$", mSettingsManager.getSettings().getLocale())
				.replace("$PUSH_ID_BASE64$", SavedSettingsManager.INSTANCE.getIDpush());
	}

    /**
     * Reads the label through the application's own PackageManager rather than the cached
     * Activity.
     */
    private String getAppName() {
        PackageManager packageManager = SportsApplication.getApplication().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(SportsApplication.getApplication().getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {/*ignore*/}
        // A NameNotFoundException leaves applicationInfo null, which yields the literal
        // "(unknown)" instead of the label.
        return (String)(applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
    }
    
    public boolean getMedalsChecked() {
    	return mMedalsChecked;
    }//getMedalsChecked
    
    /**
     * Each Checked setter follows this shape: log the old and new value, store, then raise the
     * property named after the getter without its get prefix.
     */
    public void setMedalsChecked(boolean toggle) {
        mLogger.info("OlympicSettingsViewModel setMedalsChecked was = " + mMedalsChecked + ", is = " + toggle);
        mMedalsChecked = toggle;
        raisePropertyChanged("MedalsChecked");
    }//setMedalsChecked
    
    /**
     * Mirrors the guard inside doSetMedals, so the command is only offered when the toggle would
     * actually act.
     */
    public boolean canSetMedals() {
        return mSettingsManager.isPushNotificationsEnabled();
    }//canSetMedals

    /**
     * Toggles the medals flag and persists it before calling the push helper, so a failed
     * subscribe or unsubscribe is only logged and the flipped, saved state stays as is.
     */
    public void doSetMedals(Object passedItem) {
        mLogger.debug("OlympicSettingsViewModel doSetMedals");
        // With push notifications off the call does nothing: no flip, no save and no subscription
        // change.
        if (mSettingsManager.isPushNotificationsEnabled()) {
        setMedalsChecked(!mMedalsChecked);
        SavedSettingsManager.INSTANCE.saveNotifyOnMedals(getMedalsChecked());
        if (getMedalsChecked()) {
            mLogger.debug("OlympicSettingsViewModel doSetMedals medals checked");
            boolean result = SportsApplication.getApplication().getPushNotificationsHelper().subscribeToMedals();
            if (result)
                mLogger.info("OlympicSettingsViewModel Medals notification successfully activated");
            else
                mLogger.warning("OlympicSettingsViewModel doSetMedals subscribe failed");
        } else {
            mLogger.debug("OlympicSettingsViewModel doSetMedals medals NOT checked");
            // When fromResetButton is false, as it is from construction on, unchecking
            // unsubscribes like the other toggles do.
            if (!this.fromResetButton) {
                boolean result = SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromMedals();
                if (result)
                    mLogger.info("OlympicSettingsViewModel doSetMedals notification disactivated");
                else
                    mLogger.warning("OlympicSettingsViewModel doSetMedals unsubscribe failed");
            }
        }
        }
    }
    //doSetMedals

    public boolean getMyCountryMedalsEnabled() {
        return mMyCountryMedalsEnabled;
    }//getMyCountryMedalsEnabled

    /**
     * Raises MyCountryMedalsEnabled without storing the argument, so getMyCountryMedalsEnabled
     * keeps returning the current field value.
     */
    public void setMyCountryMedalsEnabled(boolean toggle) {
        raisePropertyChanged("MyCountryMedalsEnabled");
    }//setMyCountryMedalsEnabled

    public boolean getMyCountryMedalsChecked() {
        return mMyCountryMedalsChecked;
    }//getMyCountryMedalsChecked

    public void setMyCountryMedalsChecked(boolean toggle) {
        mLogger.info("OlympicSettingsViewModel setMedalsChecked was = " + mMyCountryMedalsChecked + ", is = " + toggle);
        mMyCountryMedalsChecked = toggle;
        raisePropertyChanged("MyCountryMedalsChecked");
    }//setMyCountryMedalsChecked

    /**
     * Always true, so this command is always offered, but doSetMyCountryMedals still does nothing
     * while push notifications are off.
     */
    public boolean canSetMyCountryMedals() {
        return true;
    }//canSetMyCountryMedals

    /**
     * Same flip, save, then subscribe or unsubscribe sequence as doSetMedals, using the country
     * medals topic and always unsubscribing when unchecked.
     */
    public void doSetMyCountryMedals(Object passedItem) {
        mLogger.debug("OlympicSettingsViewModel doSetMyCountryMedals");
        if (mSettingsManager.isPushNotificationsEnabled()) {
        setMyCountryMedalsChecked(!mMyCountryMedalsChecked);
        SavedSettingsManager.INSTANCE.saveNotifyOnMyCountryMedals(getMyCountryMedalsChecked());
        if (getMyCountryMedalsChecked()) {
            mLogger.debug("OlympicSettingsViewModel doSetMyCountryMedals medals checked");
            boolean result = SportsApplication.getApplication().getPushNotificationsHelper().subscribeToCountryMedals();
            if (result)
                mLogger.info("OlympicSettingsViewModel doSetMyCountryMedals nofication successfully activated");
            else
                mLogger.error("OlympicSettingsViewModel doSetMyCountryMedals nofication activation failed");
        } else {
            mLogger.debug("OlympicSettingsViewModel doSetMyCountryMedals medals NOT checked");
            boolean result = SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromCountryMedals();
            if (result)
                mLogger.info("OlympicSettingsViewModel doSetMyCountryMedals nofication successfully disactivated");
            else
                mLogger.warning("OlympicSettingsViewModel doSetMyCountryMedals nofication disactivation failed");
        }
        }
    }//doSetMyCountryMedals

    public boolean getNewsChecked() {
        return mNewsChecked;
    }//getNewsChecked

    public void setNewsChecked(boolean toggle) {
        mLogger.info("OlympicSettingsViewModel setNewsChecked was = " + mNewsChecked + ", is = " + toggle);
        mNewsChecked = toggle;
        raisePropertyChanged("NewsChecked");
    }//setNewsChecked

    public boolean canSetNews() {
        return mSettingsManager.isPushNotificationsEnabled();
    }//canSetNews

    /**
     * Flip, save, then subscribe or unsubscribe for news; a failed call only logs, so the saved
     * value can differ from the actual subscription.
     */
    public void doSetNews(Object passedItem) {
        mLogger.debug("OlympicSettingsViewModel doSetNews");
        if (mSettingsManager.isPushNotificationsEnabled()) {
        setNewsChecked(!mNewsChecked);
        SavedSettingsManager.INSTANCE.saveNotifyOnNews(getNewsChecked());
        if (getNewsChecked()) {
            mLogger.debug("OlympicSettingsViewModel doSetNews Newss checked");
            boolean result = SportsApplication.getApplication().getPushNotificationsHelper().subscribeToNews();
            if (result)
                mLogger.info("OlympicSettingsViewModel doSetNews notification successfully activated");
            else
                mLogger.warning("OlympicSettingsViewModel doSetNews subscribe failed");
        } else {
            mLogger.debug("OlympicSettingsViewModel doSetNews News NOT checked");
            boolean result = SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromNews();
            if (result)
                mLogger.info("OlympicSettingsViewModel doSetNews notification disactivated");
            else
                mLogger.warning("OlympicSettingsViewModel doSetNews unsubscribe failed");
        }
        }
    }//doSetNews
    public boolean getDailySummaryChecked() {
        return mDailySummaryChecked;
    }//getDailySummaryChecked

    public void setDailySummaryChecked(boolean toggle) {
        mLogger.info("OlympicSettingsViewModel setDailySummaryChecked was = " + mDailySummaryChecked + ", is = " + toggle);
        mDailySummaryChecked = toggle;
        raisePropertyChanged("DailySummaryChecked");
    }//setDailySummaryChecked

    public boolean canSetDailySummary() {
        return mSettingsManager.isPushNotificationsEnabled();
    }//canSetDailySummary

    /**
     * Same sequence for the daily summary; a second call toggles back and unsubscribes, e.g. false
     * becomes true and subscribes, then true becomes false and unsubscribes.
     */
    public void doSetDailySummary(Object passedItem) {
        mLogger.debug("OlympicSettingsViewModel doSetDailySummary");
        if (mSettingsManager.isPushNotificationsEnabled()) {
        setDailySummaryChecked(!mDailySummaryChecked);
        SavedSettingsManager.INSTANCE.saveNotifyOnDailySummary(getDailySummaryChecked());
        if (getDailySummaryChecked()) {
            mLogger.debug("OlympicSettingsViewModel doSetDailySummary DailySummary checked");
            boolean result = SportsApplication.getApplication().getPushNotificationsHelper().subscribeToDailySummary();
            if (result)
                mLogger.info("OlympicSettingsViewModel doSetDailySummary notification successfully activated");
            else
                mLogger.warning("OlympicSettingsViewModel doSetDailySummary subscribe failed");
        } else {
            mLogger.debug("OlympicSettingsViewModel doSetDailySummary DailySummary NOT checked");
            boolean result = SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromDailySummary();
            if (result)
                mLogger.info("OlympicSettingsViewModel doSetDailySummary notification disactivated");
            else
                mLogger.warning("OlympicSettingsViewModel doSetDailySummary unsubscribe failed");
        }
        }
    }// doSetDailySummary

    public boolean getMyCountrySummaryEnabled() {
        return mMyCountryDailySummaryEnabled;
    }//getMyCountrySummaryEnabled

    /**
     * Unlike setMyCountryMedalsEnabled, this stores the argument before raising
     * MyCountrySummaryEnabled.
     */
    public void setMyCountrySummaryEnabled(boolean toggle) {
        mLogger.info("OlympicSettingsViewModel setMyCountryMedalsEnabled was = " + mMyCountryDailySummaryEnabled + ", is = " + toggle);
        mMyCountryDailySummaryEnabled = toggle;
        raisePropertyChanged("MyCountrySummaryEnabled");
    }//setMyCountrySummaryEnabled

    public boolean getMyCountrySummaryChecked() {
        return mMyCountryDailySummaryChecked;
    }//getMyCountrySummaryChecked

    public void setMyCountrySummaryChecked(boolean toggle) {
        mLogger.info("OlympicSettingsViewModel setMyCountryDailySummaryChecked was = " + mMyCountryDailySummaryChecked + ", is = " + toggle);
        mMyCountryDailySummaryChecked = toggle;
        raisePropertyChanged("MyCountrySummaryChecked");
    }//setMyCountrySummaryChecked

    public boolean canSetMyCountrySummary() {
        return mSettingsManager.isPushNotificationsEnabled();
    }//canSetMyCountrySummary

    /**
     * Toggles the my-country daily summary flag, persists it under the my-country daily summary
     * key, then subscribes or unsubscribes through the country summary calls.
     */
    public void doSetMyCountrySummary(Object passedItem) {
        mLogger.debug("OlympicSettingsViewModel doSetMyCountrySummary");
        if (mSettingsManager.isPushNotificationsEnabled()) {
        setMyCountrySummaryChecked(!mMyCountryDailySummaryChecked);
        SavedSettingsManager.INSTANCE.saveNotifyOnMyCountryDailySummary(getMyCountrySummaryChecked());
        if (getMyCountrySummaryChecked()) {
            mLogger.debug("OlympicSettingsViewModel doSetMyCountrySummary checked");
            boolean result = SportsApplication.getApplication().getPushNotificationsHelper().subscribeToCountrySummary();
            if (result)
                mLogger.info("OlympicSettingsViewModel doSetMyCountrySummary nofication successfully activated");
            else
                mLogger.warning("OlympicSettingsViewModel doSetMyCountrySummary nofication activated failed");
        } else {
            mLogger.debug("OlympicSettingsViewModel doSetMyCountrySummary NOT checked");
            boolean result = SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromCountrySummary();
            if (result)
                mLogger.info("OlympicSettingsViewModel doSetMyCountrySummary nofication successfully disactivated");
            else
                mLogger.warning("OlympicSettingsViewModel doSetMyCountrySummary nofication disactivation failed");
        }
        }
    }//doSetMyCountrySummary


    public boolean getHockeyFinalScoreChecked() {
        return mHockeyFinalScoreChecked;
    }//getHockeyFinalScoreChecked

    public void setHockeyFinalScoreChecked(boolean toggle) {
        mLogger.info("OlympicSettingsViewModel setHockeyFinalScoreChecked was = " + mHockeyFinalScoreChecked + ", is = " + toggle);
        mHockeyFinalScoreChecked = toggle;
        raisePropertyChanged("HockeyFinalScoreChecked");
    }//setHockeyFinalScoreChecked

    public boolean canSetHockeyFinalScore() {
        return mSettingsManager.isPushNotificationsEnabled();
    }//canSetHockeyFinalScore

    /**
     * Hockey final score toggle: flip, save, then subscribeToHockey or unsubscribeFromHockey
     * depending on the new value.
     */
    public void doSetHockeyFinalScore(Object passedItem) {
        mLogger.debug("OlympicSettingsViewModel doSetHockeyFinalScore");
        if (mSettingsManager.isPushNotificationsEnabled()) {
        setHockeyFinalScoreChecked(!mHockeyFinalScoreChecked);
        SavedSettingsManager.INSTANCE.saveNotifyOnHockeyFinalScore(getHockeyFinalScoreChecked());
        if (getHockeyFinalScoreChecked()) {
            mLogger.debug("OlympicSettingsViewModel doSetHockeyFinalScore HockeyFinalScore checked");
            boolean result = SportsApplication.getApplication().getPushNotificationsHelper().subscribeToHockey();
            if (result)
                mLogger.info("OlympicSettingsViewModel doSetHockeyFinalScore nofication successfully activated");
            else
                mLogger.warning("OlympicSettingsViewModel doSetHockeyFinalScore nofication activated failed");
        } else {
            mLogger.debug("OlympicSettingsViewModel doSetHockeyFinalScore HockeyFinalScore NOT checked");
            boolean result = SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromHockey();
            if (result)
                mLogger.info("OlympicSettingsViewModel doSetHockeyFinalScore nofication successfully disactivated");
            else
                mLogger.warning("OlympicSettingsViewModel doSetHockeyFinalScore nofication disactivation failed");
        }
        }
    }//doSetHockeyFinalScore

    public boolean getCurlingFinalScoreChecked() {
        return mCurlingFinalScoreChecked;
    }//getCurlingFinalScoreChecked

    public void setCurlingFinalScoreChecked(boolean toggle) {
        mLogger.info("OlympicSettingsViewModel setCurlingFinalScoreChecked was = " + mCurlingFinalScoreChecked + ", is = " + toggle);
        mCurlingFinalScoreChecked = toggle;
        raisePropertyChanged("CurlingFinalScoreChecked");
    }//setCurlingFinalScoreChecked

    public boolean canSetCurlingFinalScore() {
        return mSettingsManager.isPushNotificationsEnabled();
    }//canSetCurlingFinalScore

    /**
     * Curling final score toggle, following the same order as the hockey one so the saved value
     * always matches the on-screen flag.
     */
    public void doSetCurlingFinalScore(Object passedItem) {
        mLogger.debug("OlympicSettingsViewModel doSetCurlingFinalScore");
        if (mSettingsManager.isPushNotificationsEnabled()) {
        setCurlingFinalScoreChecked(!mCurlingFinalScoreChecked);
        SavedSettingsManager.INSTANCE.saveNotifyOnCurlingFinalScore(getCurlingFinalScoreChecked());
        if (getCurlingFinalScoreChecked()) {
            mLogger.debug("OlympicSettingsViewModel doSetCurlingFinalScore CurlingFinalScore checked");
            boolean result = SportsApplication.getApplication().getPushNotificationsHelper().subscribeToCurling();
            if (result)
                mLogger.info("OlympicSettingsViewModel doSetCurlingFinalScore nofication successfully activated");
            else
                mLogger.warning("OlympicSettingsViewModel doSetCurlingFinalScore nofication activated failed");
        } else {
            mLogger.debug("OlympicSettingsViewModel doSetCurlingFinalScore CurlingFinalScore NOT checked");
            boolean result = SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromCurling();
            if (result)
                mLogger.info("OlympicSettingsViewModel doSetCurlingFinalScore nofication successfully disactivated");
            else
                mLogger.warning("OlympicSettingsViewModel doSetCurlingFinalScore nofication disactivation failed");
        }
        }
    }//doSetCurlingFinalScore

    public boolean canLegal() {
        return true;
    }//canLegal
    /**
     * Opens the legal policy URL from string resources with ACTION_VIEW, leaving the choice of
     * handling app, such as a browser, to the system.
     */
    public void doLegal(Object passedItem) {
        Intent legalIntent = new Intent();
        legalIntent.setAction(Intent.ACTION_VIEW);
        legalIntent.setData(Uri.parse(
                mSettingsManager.getParentActivity().getResources().getString(R.string.renrovo_legal_policy_url) ));
        // If no installed app handles the URL, startActivity throws ActivityNotFoundException, and
        // it propagates to the caller.
        mSettingsManager.getParentActivity().startActivity(legalIntent);
    }//doLegal

    public boolean canPrivacyPolicy() {
        return true;
    }//canPrivacyPolicy
    /**
     * Same ACTION_VIEW pattern as doLegal, using the privacy policy URL resource.
     */
    public void doPrivacyPolicy(Object passedItem) {
        Intent privacyIntent = new Intent();
        privacyIntent.setAction(Intent.ACTION_VIEW);
        privacyIntent.setData(Uri.parse(
                mSettingsManager.getParentActivity().getResources().getString(R.string.renrovo_privacy_policy_url) ));
        mSettingsManager.getParentActivity().startActivity(privacyIntent);
    }//doPrivacyPolicy

    public boolean canTermsOfUse() {
        return true;
    }//canTermsOfUse
    /**
     * Same ACTION_VIEW pattern as doLegal, using the terms of use URL resource.
     */
    public void doTermsOfUse(Object passedItem) {
        Intent touIntent = new Intent();
        touIntent.setAction(Intent.ACTION_VIEW);
        touIntent.setData(Uri.parse(
                mSettingsManager.getParentActivity().getResources().getString(R.string.renrovo_terms_of_use_url) ));
        mSettingsManager.getParentActivity().startActivity(touIntent);
    }//doTermsOfUse

}//class OlympicsSettingsViewModel
