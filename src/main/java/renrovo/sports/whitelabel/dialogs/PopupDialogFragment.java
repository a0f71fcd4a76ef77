/*
 * Shows a dialog whose content view is inflated through the settings manager's view binder and
 * bound to a PopupDialogViewModel. The view model carries a message, a reload behaviour string, a
 * cancel-button label and a quit flag. The parameterized constructor fills every field. The
 * no-argument path leaves mActivity null, so onAttach fills generic defaults. onCreate applies
 * cancelability and style, onCreateDialog builds the view model and view, onResume sizes the
 * window, and onDestroy disposes the view model.
 */
package renrovo.sports.whitelabel.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.renrovo.common.ILogger;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.PopupDialogViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

/**
 * Suppresses the lint check on fragments with non-default constructors; constructor state lives
 * only in fields, so a rebuilt instance gets onAttach's defaults instead.
 */
@SuppressLint("ValidFragment")
public class PopupDialogFragment extends DialogFragment {
    private ILogger mLogger;
    private Activity mActivity;
    private SettingsManager mSettingsManager;
    private boolean hasToQuit = false;
    private boolean isCancelable = true;
    private String mDialogMessage;
    private PopupDialogViewModel mViewModel;
    private String mBehaviourToReload = "";
        
    public PopupDialogFragment() {
    }
    
    /**
     * act must be an Activity and a non-null behaviourToReload must be a String, or the casts
     * throw ClassCastException; a null behaviour leaves the empty default.
     */
    public PopupDialogFragment(Context act, SettingsManager settingsManager, Object behaviourToReload, int stringResourceMessage, boolean mustQuit, boolean isCancelable) {
    	super();
    	
    	mActivity = (Activity)act;
    	mLogger = settingsManager.getLogger();
    	mSettingsManager = settingsManager;
    	mDialogMessage = mActivity.getResources().getString(stringResourceMessage);
    	if ( behaviourToReload != null ) {
    		mBehaviourToReload = (String)behaviourToReload;
    	}
    	hasToQuit = mustQuit;
    	this.isCancelable = isCancelable;
    }    

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (mActivity != null)          // we don't need to update if mActivity already exists
            return;
        
        // Reached only when no constructor state exists: generic error message, no quit,
        // cancelable.
        mActivity = getActivity();
        mLogger = SportsApplication.getApplication().getSettingsManager().getLogger();
        mSettingsManager = SportsApplication.getApplication().getSettingsManager();
        mDialogMessage = mActivity.getResources().getString(R.string.renrovo_generic_error);
        hasToQuit = false;
        isCancelable = true;
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // mLogger is set by the constructor or by onAttach, which the lifecycle runs before
        // onCreate.
        mLogger.info("NoConnectionDialog onCreate");
        setCancelable(isCancelable);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        
        // Example: hasToQuit true labels the dismiss button with the quit string; false uses the
        // cancel string.
        String cancelTxt = (hasToQuit == true) ? getResources().getString(R.string.quit) : getResources().getString(R.string.renrovo_cancel);
        mViewModel = new PopupDialogViewModel(mSettingsManager, mBehaviourToReload, mDialogMessage, cancelTxt, hasToQuit);
        
        View view = mSettingsManager.getViewBinder().inflate(mActivity, mViewModel, R.layout.renrovo_dialog_noconnection, null);

        builder.setView(view);
        return builder.create();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateDialog, so getDialog() has a window to size from the dimension
        // resources.
        int width = mActivity.getResources().getDimensionPixelSize( R.dimen.popup_connection_width );
        int height = mActivity.getResources().getDimensionPixelSize( R.dimen.popup_connection_height );
        getDialog().getWindow().setLayout(width, height);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Null when onCreateDialog never ran.
    	if ( mViewModel != null ) {
    		mViewModel.dispose();
    	}
    }
}
