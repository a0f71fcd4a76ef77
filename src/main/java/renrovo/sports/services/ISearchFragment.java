package renrovo.sports.services;

/**
 * A fragment that filters its content by the text typed in the search field.
 */
public interface ISearchFragment {
	void performSearch(String searchText);

	void closeKeyboard();
}
