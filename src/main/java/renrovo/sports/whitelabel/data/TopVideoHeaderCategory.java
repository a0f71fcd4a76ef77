/*
 * A category subclass for a video header that adds an optional link title and a reference to
 * OlympicsHomeViewModel, both set through setters after construction. getExistsAllVideoLinkTitle
 * reports whether the title holds visible text, and doSelectItemAllVideo hands the all-video
 * action to the view model, which must already be set.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Category;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.Map;

import org.joda.time.DateTime;

public class TopVideoHeaderCategory extends ExtendedCategory  {

	private static final long serialVersionUID = -1939874071761824679L;
	
	public String allVideoLinkTitle;

	public String getAllVideoLinkTitle() {
		return allVideoLinkTitle;
	}

	public void setAllVideoLinkTitle(String allVideoLinkTitle) {
		this.allVideoLinkTitle = allVideoLinkTitle;
	}

	public OlympicsHomeViewModel olympicsHomeViewModel;

	public OlympicsHomeViewModel getOlympicsHomeViewModel() {
		return olympicsHomeViewModel;
	}

	public void setOlympicsHomeViewModel(OlympicsHomeViewModel olympicsHomeViewModel) {
		this.olympicsHomeViewModel = olympicsHomeViewModel;
	}

	public TopVideoHeaderCategory(Category cat, DateTime utcStartDate, Map<String, Object> ext) {		
		super(cat, utcStartDate, ext);
	}
	
	/**
	 * Calls the view model's no-argument doSelectItemAllVideo; throws NullPointerException if no
	 * view model has been set.
	 */
	public void doSelectItemAllVideo(ExtendedItem item){
		olympicsHomeViewModel.doSelectItemAllVideo();
	}

	/**
	 * False when the title is null, empty or only whitespace. For example, "  " trims to "" and
	 * gives false, while " Videos " gives true.
	 */
	public boolean getExistsAllVideoLinkTitle() {
		return allVideoLinkTitle!=null && !allVideoLinkTitle.trim().equals("");
	}
	
	
}
