/*
 * A category subclass for a schedule header that adds an optional link title and a reference to
 * OlympicsHomeViewModel, both set through setters after construction.
 * getExistsAllScheduleLinkTitle reports whether the title holds visible text, and
 * doSelectItemAllSchedule hands the all-schedule action to the view model, which must already be
 * set.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Category;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.Map;

import org.joda.time.DateTime;

public class ScheduleHeaderCategory extends ExtendedCategory  {

	private static final long serialVersionUID = -4010405640277103902L;


	public OlympicsHomeViewModel olympicsHomeViewModel;
	
	public String allScheduleLinkTitle;
	
	public String getAllScheduleLinkTitle() {
		return allScheduleLinkTitle;
	}

	public void setAllScheduleLinkTitle(String allScheduleLinkTitle) {
		this.allScheduleLinkTitle = allScheduleLinkTitle;
	}

	public OlympicsHomeViewModel getOlympicsHomeViewModel() {
		return olympicsHomeViewModel;
	}

	public void setOlympicsHomeViewModel(OlympicsHomeViewModel olympicsHomeViewModel) {
		this.olympicsHomeViewModel = olympicsHomeViewModel;
	}

	public ScheduleHeaderCategory(Category cat, DateTime utcStartDate, Map<String, Object> ext) {		
		super(cat, utcStartDate, ext);
	}
	
	/**
	 * Calls the view model's no-argument doSelectItemAllSchedule; throws NullPointerException if
	 * no view model has been set.
	 */
	public void doSelectItemAllSchedule(ExtendedItem item){
		olympicsHomeViewModel.doSelectItemAllSchedule();
	}

	/**
	 * False when the title is null, empty or only whitespace. For example, "  " trims to "" and
	 * gives false, while " All " gives true.
	 */
	public boolean getExistsAllScheduleLinkTitle() {
		return allScheduleLinkTitle!=null && !allScheduleLinkTitle.trim().equals("");
	}

}
