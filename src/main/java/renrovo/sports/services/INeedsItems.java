package renrovo.sports.services;

import com.renrovo.tdmf.Item;

/**
 * A fragment given the items of the section its item came from.
 */
public interface INeedsItems {
	void setItems(Item[] items);
}
