/*
 * A serializable competitor entry with an ID, a title and images. All three default to empty
 * values, an empty string or a zero-length array, so the shared empty instance can be read without
 * null checks.
 */
package renrovo.sports.data;

import com.renrovo.tdmf.Image;

import java.io.Serializable;
import java.util.Arrays;

public class CompetitorOlyItem implements Serializable {

	private static final long serialVersionUID = 3670915362934171727L;

	public static final CompetitorOlyItem empty = new CompetitorOlyItem();

	public String ID = "";
	public String Title = "";

	public Image[] Images = new Image[0];

	@Override
	public String toString() {
		return "CompetitorOlyItem(ID=" + getID() + ", Title=" + getTitle() + ", Images="
				+ Arrays.deepToString(getImages()) + ")";
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public Image[] getImages() {
		return Images;
	}

	public void setImages(Image[] images) {
		Images = images;
	}

	/**
	 * Returns the first image matching both Name and Size exactly, and Image.empty otherwise.
	 * Every image must have a non-null Name and Size.
	 */
	public Image imageFor(String name, String size) {
		for (Image i : Images) {
			if (i.Name.equals(name) && i.Size.equals(size)) {
				return i;
			}
		}
		return Image.empty;
	}

}
