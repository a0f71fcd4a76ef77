/*
 * Pairs a Category's ID and Description with an array of images, finds one image by name and size,
 * and orders instances by ID. The no-argument constructor sets empty strings and a zero-length
 * image array, and the shared empty instance is built with it, so imageFor on that instance
 * returns Image.empty without scanning anything.
 */
package renrovo.sports.data;

import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Image;

import java.io.Serializable;
import java.util.Arrays;

public class CategoryWithImage extends Category implements Serializable, Comparable<CategoryWithImage> {
	private static final long serialVersionUID = 465267298641284282L;
	
	public static final CategoryWithImage empty = new CategoryWithImage();
	
	public Image[] Images;
	
	public Image[] getImages() {
		return Images;
	}
	
	public void setImages(Image[] images) {
		Images = images;
	}
	
	public CategoryWithImage()
	{
		ID = "";
		Description = "";
		Images = new Image[0];
	}
	
	public CategoryWithImage(Category cat, Image[] imgs)
	{
		ID = cat.ID;
		Description = cat.Description;
		Images = imgs;
	}
	
	/**
	 * Linear scan that returns the first image whose Name and Size both match exactly. With no
	 * match, including a zero-length array, it returns Image.empty rather than null. Each image's
	 * Name and Size are dereferenced, so they must be non-null.
	 */
	public Image imageFor(String name, String size) {
		for(Image i : Images) {
			if (i.Name.equals(name) && i.Size.equals(size)) {
				return i;
			}
		}
		return Image.empty;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Category ");
		sb.append("[ID = ").append(ID).append("]");
		sb.append(" + [Description = ").append(Description).append("]");
        sb.append(" + [Images = ").append(Arrays.toString(Images)).append("]");						
        return sb.toString();
	}
	
	@Override
	public int hashCode() {
	    final int prime = 31;
	    int result = super.hashCode();
	    result = prime * result + ((ID == null) ? 0 : ID.hashCode());
	    result = prime * result + ((Description == null) ? 0 : Description.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Field comparison is left to the superclass, and the class check after it rejects
		// instances of any other runtime class.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public int compareTo(CategoryWithImage o) {
		// Uses the natural String order of ID, so both IDs must be non-null.
		return this.ID.compareTo(o.ID);
	}

}
