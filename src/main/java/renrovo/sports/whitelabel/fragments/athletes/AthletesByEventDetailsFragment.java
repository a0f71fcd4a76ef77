/*
 * Shows the athletes-by-event screen through AthletesByEventDetailsViewModel and filters its
 * content by a search string. onCreateView inflates the bound layout and, on phones, sets
 * horizontal list templates and reveals the search area. The search button and the keyboard's
 * search action both read the search field and call performSearch. performSearch passes the text
 * to the view model's content filter and then hides the soft keyboard through closeKeyboard.
 */
package renrovo.sports.whitelabel.fragments.athletes;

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

import com.renrovo.ui.IAAFBindableExtendedHorizontalListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.ISearchFragment;
import renrovo.sports.viewmodels.athletics.athletes.AthletesByEventDetailsViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;

public class AthletesByEventDetailsFragment extends BaseFragment implements ISearchFragment {

	/**
	 * This field belongs to each instance and refers to the field from this instance's most
	 * recent onCreateView.
	 */
	private EditText searchField;
	
	public AthletesByEventDetailsFragment() {
		super();
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewModel = new AthletesByEventDetailsViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		 		
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_athletes_byevent, null);
		mViewModel.setView(mView);

		// now setup horizontal list view if required
		if ( !SportsApplication.getApplication().getSettingsManager().getSettings().isTablet() ) {
			// Phones only: the horizontal list renders ExtendedCategory and ExtendedItem objects
			// with the same horizontal item layout.
			IAAFBindableExtendedHorizontalListView horizontalList = (IAAFBindableExtendedHorizontalListView)mView.findViewById(R.id.horizontal_list);
			HashMap<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
			templatesForObjects.put(ExtendedCategory.class, R.layout.renrovo_fragment_schedule_byevent_details_item_horizontal);
			templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_schedule_byevent_details_item_horizontal);
			horizontalList.setTemplatesForObjects(templatesForObjects);
		
	        // The search area is made visible only here, so on tablets it keeps whatever
	        // visibility the layout declares.
	        mView.findViewById(R.id.search).setVisibility(View.VISIBLE);
		}
	
	    ImageView searchBtn =  (ImageView)mView.findViewById(R.id.search_btn);
	    searchField = (EditText)mView.findViewById(R.id.search_field);
	    
		searchBtn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // A null field or null text becomes an empty string, so this path never passes
	            // null to performSearch.
	            String searchMe = (searchField != null && searchField.getText() != null) ? searchField.getText().toString() : "";
	           	performSearch(searchMe);
	        }
	    });

		searchField.setOnEditorActionListener(
			new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				    // Returns true only for IME_ACTION_SEARCH, marking it handled; other actions
				    // return false and get default handling.
				    boolean b = false;
				    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			           String searchMe = (searchField != null && searchField.getText() != null) ? searchField.getText().toString() : "";
					   performSearch(searchMe);
				       b = true;
				    }
				    return b;
				}
			}
		);

		
        return mView;
	}
	
	@Override
	public void performSearch(String searchMe) {
		// Filtering is left to the view model, and the keyboard is hidden afterwards on every
		// search.
		mViewModel.setContentItemsSearchFilter(searchMe);
		closeKeyboard();
	}

	@Override
	public void closeKeyboard() {
		// searchField is null until onCreateView runs, and then nothing happens; otherwise its
		// window token lets hideSoftInputFromWindow close the keyboard, with flags 0.
		if (searchField != null) {
			InputMethodManager imm = (InputMethodManager)SportsApplication.getApplication().getSystemService(SportsApplication.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
		}
	}
}
