/*
 * Extends Category with a timestamp, the calendar date derived from it, images and a string-keyed
 * extension map, and orders instances by ID. The constructor needs a non-null DateTime because it
 * derives LocalDate from it. Images stays null until setImages is called.
 */
package renrovo.sports.data;

import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Image;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class ExtendedCategory extends Category implements Serializable, Comparable<ExtendedCategory> {
	private static final long serialVersionUID = 462357298641284282L;
	
	public Image[] Images;
	public DateTime DateTime;
	public LocalDate LocalDate;
	public Map<String, Object> Extensions;
	
	public DateTime getDateTime() {
		return DateTime;
	}
	
	public void setDateTime(DateTime dateTime) {
		DateTime = dateTime;
	}
	
	public LocalDate getLocalDate() {
		return LocalDate;
	}
	
	public void setLocalDate(LocalDate localDate) {
		LocalDate = localDate;
	}
	
	public Image[] getImages() {
		return Images;
	}
	
	public void setImages(Image[] images) {
		Images = images;
	}
	
	public ExtendedCategory(Category cat, DateTime dt, Map<String, Object> ext)
	{
		ID = cat.ID;
		Description = cat.Description;
		DateTime = dt;
		// The date is taken in dt's own zone, so the same instant can give different dates for
		// DateTimes in different zones.
		LocalDate = dt.toLocalDate();
		Extensions = ext;
	}
	/**
	 * The argument is cast to HashMap, so an argument of any other type throws ClassCastException
	 * and null throws NullPointerException. The entries are then copied into a fresh map, so later
	 * changes to the argument do not reach Extensions.
	 */
	public void setExtension(Object o) {
		HashMap<String,String> obj = (HashMap<String,String>)o;
		Extensions = new HashMap<String,Object>(obj);
	}
	
	
	/**
	 * Returns null both for a missing key and for a key mapped to null. Extensions must be
	 * non-null.
	 */
	public Object getExtension(String key) {
		if (Extensions.containsKey(key))
			return Extensions.get(key);
		else {
			return null;
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Category ");
		sb.append("[Description=").append(Description).append("]");
		sb.append(" + [DateTime = ").append(DateTime).append("]");
        return sb.toString();
	}
	
	@Override
	public int hashCode() {
	    final int prime = 31;
	    int result = super.hashCode();
	    result = prime * result + ((ID == null) ? 0 : ID.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ExtendedCategory other = (ExtendedCategory) obj;
		return true;
	}
	
	@Override
	public int compareTo(ExtendedCategory o) {
		return this.ID.compareTo(o.ID);		
	}
}
