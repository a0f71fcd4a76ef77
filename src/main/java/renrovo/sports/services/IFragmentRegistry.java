package renrovo.sports.services;

import java.util.ArrayList;

/**
 * Maps a behavior, under a context class, to the fragment class that shows it.
 */
public interface IFragmentRegistry {
	void registerFragment(String behavior, Class<?> contextClass, Class<?> fragmentClass);

	/** The fragment class for the behavior under the context class, or null. */
	Class<?> findFragment(String behavior, Class<?> contextClass);

	void registerBehaviorNotToBeReloaded(String behavior);

	/** The registry's own list, so later registrations show in it. */
	ArrayList<String> getBehaviorsNotToBeReloaded();
}
