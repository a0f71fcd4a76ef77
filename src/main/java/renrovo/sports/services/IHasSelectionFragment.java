package renrovo.sports.services;

/**
 * A fragment with a list whose selection others clear.
 */
public interface IHasSelectionFragment {
	void deselectAll();
}
