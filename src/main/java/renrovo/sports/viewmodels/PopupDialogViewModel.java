/*
 * Backs a popup dialog whose message, cancel text, reload behaviour and quit choice are all fixed
 * at construction. Both buttons post empty messages to the settings manager's error dialog handler
 * to hide the dialog. Retry also resets a retry counter, shows progress and asks the message
 * retriever to refresh the stored behaviour.
 */
package renrovo.sports.viewmodels;

import com.renrovo.interactive.ViewModel;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.data.HandlerMessages;

public class PopupDialogViewModel extends ViewModel {
	
	private SettingsManager mSettingsManager;
	private String mBehaviourToReload = "";
	
	private String mDialogMessage = "";
	private String mCancelMessage = "";
	/**
	 * When true, cancel also finishes the parent activity once the hide message has been posted.
	 */
	private boolean hasToQuit = false;
	
	public PopupDialogViewModel(SettingsManager parentSettingsManager, String behaviour, String dialogMessage, String btnCancelMessage, boolean hastoquit) {
		mSettingsManager = parentSettingsManager;
		
		mDialogMessage = dialogMessage;
		mCancelMessage = btnCancelMessage;
		mBehaviourToReload = behaviour;
		hasToQuit = hastoquit;
	}

	public String getDialogMessage() {
		return mDialogMessage;
	}
	
	public void setDialogMessage(String text) {
		mDialogMessage = text;
	}
	
	public String getTextCancel() {
		return this.mCancelMessage;
	}
	
	public void setTextCancel(String text) {
	}
	
	
	public boolean canClickCancel() {
		return true;
	}
	
	public void doClickCancel() {
		
		// Posted before any finish, so the hide request is queued whether or not the activity then
		// closes.
		mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.NO_CONNECTION_CONFIG_HIDE);

		if (hasToQuit) {
			mSettingsManager.getLogger().info("PopupDialogViewModel doClickCancel");
			mSettingsManager.getParentActivity().finish();
		}
	}

	public boolean canClickRetry() {
		return true;
	}
	
	public void doClickRetry() {
		
		// The three messages go to the handler in this order: counter reset, dialog hide, then
		// progress show.
		mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.SET_RETRYCOUNTER_TO_ZERO);
		mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.NO_CONNECTION_CONFIG_HIDE);
		mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_SHOW);
			
		// An empty behaviour only logs and no refresh is requested, so the progress message stays
		// the last thing posted.
		if (mBehaviourToReload.equals(""))
		{
			mSettingsManager.getLogger().info("PopupDialogViewModel retryButton mBehaviourToReload empty, using GenericRetriever");
		}
		else
		{
			mSettingsManager.getLogger().info("PopupDialogViewModel retryButton mBehaviourToReload = " + mBehaviourToReload);
			mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(mBehaviourToReload);
			// On tablets a non-empty behaviour gives two refresh calls, for example the stored
			// behaviour first and then "isLiveblogging".
			if (mSettingsManager.getSettings().isTablet())
			{
				mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour("isLiveblogging");
			}
		}
		
	}
	
}
