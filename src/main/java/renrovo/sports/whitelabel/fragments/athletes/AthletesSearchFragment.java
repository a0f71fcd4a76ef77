/*
 * Shows an athlete grid with a search bar, or a "feature not available" layout when the device's
 * total RAM is below a configured minimum. The constructor fetches the view binder, onCreate
 * builds the view model, and onCreateView inflates and binds the grid and wires the search button
 * and the keyboard search action to performSearch. performSearch passes the typed text to the view
 * model as a filter, then hides the soft keyboard using the stored searchField. When the grid is
 * shown, onCreateView also registers this fragment as the selection reference, and deselectAll
 * later clears base-menu selection on tablets.
 */
package renrovo.sports.whitelabel.fragments.athletes;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovo.utils.PedanticLogger;

import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.ISearchFragment;
import renrovo.sports.viewmodels.athletics.athletes.AthletesSearchViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

public class AthletesSearchFragment extends BaseFragment implements IHasSelectionFragment, ISearchFragment {
	/**
	 * Per instance; the listeners and closeKeyboard use the field that this instance's
	 * onCreateView stored.
	 */
	private EditText searchField; 
	
	public AthletesSearchFragment() {
		// Fetched in the constructor so the binder is already set when onCreateView inflates
		// through it.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate, so onCreateView can bind this view model; R.id.gridview is passed as
		// the id of the grid it drives.
		mViewModel = new AthletesSearchViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), R.id.gridview);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		// A value of zero or less turns the check off; for example, a minimum of 512 with a
		// reported total of 384 selects the fallback layout.
		int minimum_RAM = SportsApplication.getApplication().getSettingsManager().getSettings().getGeneralSettings().getMinimumDeviceRAMToEnableSearch();
        View view;
        
        if(minimum_RAM > 0 && PedanticLogger.getTotalRAM() < minimum_RAM) {
        	SportsApplication.getApplication().getSettingsManager().getLogger().warning("AthletesSearchFragment Current device has less RAM than needed to run All Athletes");
        	
		    // In this branch searchField is not assigned, the view model gets no view and the
		    // fragment is not registered for selection, so closeKeyboard and deselectAll have
		    // nothing bound by this call.
		    view = inflater.inflate(R.layout.renrovo_layout_feature_not_available, container, false);
        }
        else {
			// Inflated with a null parent through the binder, which binds it to mViewModel; it
			// reuses the my-country athletes layout.
			mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_my_country_athletes, null);
			
			View search = mView.findViewById(R.id.search);
			
			// The search bar is made visible only on phones; on tablets its visibility is whatever
			// the layout defines.
			if(!SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
				search.setVisibility(View.VISIBLE);
			}
			
			ImageView searchBtn = (ImageView)mView.findViewById(R.id.search_btn);
			searchField = (EditText)mView.findViewById(R.id.search_field);
			
	    	
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null checks make an empty string the fallback, so performSearch never
                    // receives null.
                    String s = searchField != null && searchField.getText() != null ? searchField.getText() .toString() : "";
                    performSearch(s);
                }
            });
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                	boolean handled = false;
                	
                    // Only the IME search action is consumed; other actions return false, so the
                    // default editor handling still applies.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH){
                        String s = searchField != null && searchField.getText() != null ? searchField.getText() .toString() : "";
                        performSearch(s);
                        handled = true;
                    }
                    
                    return handled;
                }
            });
            
			mViewModel.setView(mView);
			// Makes this fragment the target that deselectAll calls reach.
			SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
			view = mView;
        }
		
		return view;
	}

	@Override
	public void performSearch(String searchMe) {
		// The filter is applied before the keyboard closes; an empty string is passed through
		// unchanged.
		mViewModel.setContentItemsSearchFilter(searchMe);
        closeKeyboard();
	}
	
	@Override
	public void closeKeyboard() {
		if(searchField != null) {
	        // Uses the application's input service and the field's window token; flag 0 requests
	        // no special hide behaviour.
	        InputMethodManager imm = (InputMethodManager) SportsApplication.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);        	
		}
	}	
	
	@Override
	public void deselectAll() {
		SportsApplication.getApplication().getSettingsManager().getLogger().info("AthletesSearchFragment deselectAll");	
		
		// On phones the method only logs.
		if(SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
			mViewModel.deselectAllInBaseMenu();
		}
	}
}
