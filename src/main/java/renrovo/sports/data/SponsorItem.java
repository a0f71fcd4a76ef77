package renrovo.sports.data;

/**
 * A sponsor entry of a list. It keeps the fields of the item it is made from and differs from
 * ExtendedItem only by its runtime type, which gives it the sponsor template.
 */
public class SponsorItem extends ExtendedItem {

	private static final long serialVersionUID = -6305711592083349127L;

	/**
	 * Fields are copied by reference, as in ExtendedItem, and the selection is kept.
	 */
	public SponsorItem(ExtendedItem item) {
		super(item.Selected, item);
	}
}
