package renrovo.sports.services;

/**
 * A fragment that knows the behavior it was opened for.
 */
public interface IBehaviorFragment {
	void setBehavior(String behavior);

	String getBehavior();
}
