/*
 * A serializable spacer keyed by a category's ID, with a string-keyed extension map. Equality and
 * hashing depend on ID alone, so two spacers with the same ID but different extensions are equal.
 */
package renrovo.sports.data;

import com.renrovo.tdmf.Category;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ExtendedSpacer implements Serializable {
	private static final long serialVersionUID = 462357295648536282L;
	
	public String ID;
	public Map<String, Object> Extensions;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public ExtendedSpacer(Category cat, Map<String, Object> ext)
	{
		ID = cat.ID;
		Extensions = ext;
	}
	/**
	 * The argument must be a HashMap or a ClassCastException is thrown, and null throws
	 * NullPointerException. The entries are copied into a new map.
	 */
	public void setExtension(Object o) {
		HashMap<String,String> obj = (HashMap<String,String>)o;
		Extensions = new HashMap<String,Object>(obj);
	}
	
	
	/**
	 * Returns null for a missing key and also for a null value. Extensions must be non-null.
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
		sb.append("ID = "+ID);
		// Extensions must be non-null here, or toString throws.
		sb.append("  + Extensions = ").append(Extensions.toString());
        return sb.toString();
	}
	
	@Override
	public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    // A null ID gives 31*1+0 = 31, which matches equals treating two null IDs as equal.
	    result = prime * result + ((ID == null) ? 0 : ID.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ExtendedSpacer other = (ExtendedSpacer) obj;
		if (ID == null) {
			if (other.ID != null) {
				return false;
			}
		} else if (!ID.equals(other.ID)) {
			return false;
		}
		return true;
	}
	

}
