/*
 * A category subclass that adds no state or behaviour of its own; its constructor passes the
 * category, UTC start date and extension map straight to ExtendedCategory.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Category;

import renrovo.sports.data.ExtendedCategory;

import java.util.Map;

import org.joda.time.DateTime;

public class PromoribbonHeaderCategory extends ExtendedCategory {

	private static final long serialVersionUID = -1159030796308491455L;

	public PromoribbonHeaderCategory(Category cat, DateTime utcStartDate, Map<String, Object> ext) {
        super(cat,utcStartDate,ext);
    }
}
