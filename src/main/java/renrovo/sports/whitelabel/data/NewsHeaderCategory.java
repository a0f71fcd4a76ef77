/*
 * A category subclass for a news header that adds one thing to ExtendedCategory: a reference to
 * OlympicsHomeViewModel, set through its setter after construction. The constructor passes the
 * category, UTC start date and extension map to the superclass unchanged.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Category;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.Map;

import org.joda.time.DateTime;

public class NewsHeaderCategory extends ExtendedCategory {

	private static final long serialVersionUID = -2202586835922752836L;


	/**
	 * Stays null until setOlympicsHomeViewModel is called, because the constructor does not assign
	 * it.
	 */
	public OlympicsHomeViewModel olympicsHomeViewModel;

	public OlympicsHomeViewModel getOlympicsHomeViewModel() {
		return olympicsHomeViewModel;
	}

	public void setOlympicsHomeViewModel(OlympicsHomeViewModel olympicsHomeViewModel) {
		this.olympicsHomeViewModel = olympicsHomeViewModel;
	}
 

	public NewsHeaderCategory(Category cat, DateTime utcStartDate, Map<String, Object> ext) {		
		super(cat, utcStartDate, ext);
	}

}
