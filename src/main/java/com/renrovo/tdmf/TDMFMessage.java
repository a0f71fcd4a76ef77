/*
 * Top-level message that carries Sections plus an ID, a Version and a build time, and finds a
 * section by ID. Equality and hashing cover ID, Sections and Version but leave out BuildDate, so
 * messages with the same content built at different times compare equal. Sections are compared
 * element by element through Section.equals, which Section does not override, so two messages
 * match only when they hold the same Section instances.
 */
package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.Arrays;

import org.joda.time.DateTime;

public class TDMFMessage implements Serializable {
	private static final long serialVersionUID = -8250782965591274501L;
	public static final TDMFMessage empty = new TDMFMessage();
	public Section[] Sections;
	public DateTime BuildDate;
	public String Version;
	public String ID;
	
	


	@Override
	public String toString() {
		return "TDMFMessage [ID=" + ID + ", Version=" + Version
				+ ", BuildDate=" + BuildDate + ", Sections="
				+ Arrays.toString(Sections)   + "]";
	}

	public TDMFMessage(){
		this.Sections = new Section[0];
		// BuildDate defaults to the moment of construction.
		this.BuildDate = DateTime.now();
		this.Version = "1.0.0";
		this.ID = "";
	}
	
	/**
	 * Returns the first section whose ID matches, or Section.empty when none does.
	 */
	public Section getSection(String id) {
		for (Section section : Sections) {
			if (section.ID.equals(id))
				return section;
		}
		return Section.empty;
	}

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier fold over the same three fields that equals checks, so
		// equal messages get equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + (ID == null ? 0 : ID.hashCode());
		result = prime * result + Arrays.hashCode(Sections);
		result = prime * result + (Version == null ? 0 : Version.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TDMFMessage other = (TDMFMessage) obj;
		if (ID == null) {
			if (other.ID != null)
				return false;
		} else if (!ID.equals(other.ID))
			return false;
		// Arrays.equals needs the same length and pairwise equal elements, and treats two null
		// arrays as equal.
		if (!Arrays.equals(Sections, other.Sections))
			return false;
		if (Version == null) {
			if (other.Version != null)
				return false;
		} else if (!Version.equals(other.Version))
			return false;
		return true;
	}
	
	
	
}
