/*
 * A category subclass for a medal header that adds a link title and a reference to
 * OlympicsHomeViewModel, both set through setters after construction. getExistsAllMedalLinkTitle
 * reports whether the title holds visible text, and doSelectItemAllMedal hands the all-medal
 * action to the view model, which must already be set.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Category;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.Map;

import org.joda.time.DateTime;

public class TopMedalHeaderCategory extends ExtendedCategory  {

	private static final long serialVersionUID = -2202586835922752836L;


	public OlympicsHomeViewModel olympicsHomeViewModel;
	
	/**
	 * Starts as an empty string rather than null, so getExistsAllMedalLinkTitle returns false
	 * until a non-blank title is set.
	 */
	public String allMedalLinkTitle = "";
	
	public String getAllMedalLinkTitle() {
		return allMedalLinkTitle;
	}

	public void setAllMedalLinkTitle(String allMedalLinkTitle) {
		this.allMedalLinkTitle = allMedalLinkTitle;
	}

	public OlympicsHomeViewModel getOlympicsHomeViewModel() {
		return olympicsHomeViewModel;
	}

	public void setOlympicsHomeViewModel(OlympicsHomeViewModel olympicsHomeViewModel) {
		this.olympicsHomeViewModel = olympicsHomeViewModel;
	}

	public TopMedalHeaderCategory(Category cat, DateTime utcStartDate, Map<String, Object> ext) {		
		super(cat, utcStartDate, ext);
	}
	
	public void doSelectItemAllMedal(ExtendedItem item){
		olympicsHomeViewModel.doSelectItemAllMedal();
	}

	/**
	 * False when the title is null, empty or whitespace only; for example, "  " gives false and
	 * "Medals" gives true.
	 */
	public boolean getExistsAllMedalLinkTitle() {
		return allMedalLinkTitle!=null && !allMedalLinkTitle.trim().equals("");
	}

}
