/*
 * A distinct subtype of ExtendedCategory that passes the category, time and extension map straight
 * to its parent and adds no state or behaviour of its own.
 */
package renrovo.sports.data;

import com.renrovo.tdmf.Category;

import java.util.Map;

import org.joda.time.DateTime;

public class SponsorItemHeaderCategory extends ExtendedCategory {

	private static final long serialVersionUID = -1259030796308491455L;
	

	public SponsorItemHeaderCategory(Category cat, DateTime dt,
			Map<String, Object> ext) {
		super(cat, dt, ext);
	}
	
}
