package renrovo.sports.services;

import com.renrovo.tdmf.Section;

/**
 * A fragment given the section its item came from.
 */
public interface INeedsSection {
	void setSection(Section section);
}
