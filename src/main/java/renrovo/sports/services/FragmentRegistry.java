/*
 * Maps a context class plus a behavior name to a fragment class in a two-level map, and keeps a
 * separate list of behaviors that must not be reloaded. Behavior names are lowercased both when
 * stored and when looked up, so lookups ignore case.
 */
package renrovo.sports.services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentRegistry implements IFragmentRegistry {

	/**
	 * Outer key is the context class; the inner key is the lowercased behavior. Registering the
	 * same pair again replaces the earlier fragment class.
	 */
	Map<Class<?>, Map<String, Class<?>>> fragmentRegistry = new HashMap<Class<?>, Map<String, Class<?>>>();
	private ArrayList<String> mBehaviorsNotToBeReloaded = new ArrayList<String>();
	
	@Override
	public void registerFragment(String behavior, Class<?> contextClass, Class<?> fragmentClass) {
		if (!fragmentRegistry.containsKey(contextClass))
			fragmentRegistry.put(contextClass, new HashMap<String, Class<?>>());
		
		Map<String, Class<?>> contextMap = fragmentRegistry.get(contextClass);
		contextMap.put(behavior.toLowerCase(), fragmentClass);
	}

	

	@Override
	public Class<?> findFragment(String behavior, Class<?> contextClass) {
		// Returns null when either the context class or the behavior has no entry.
		return fragmentRegistry.containsKey(contextClass) && fragmentRegistry.get(contextClass).containsKey(behavior.toLowerCase()) ? fragmentRegistry.get(contextClass).get(behavior.toLowerCase()) : null;
	}

	@Override
	public void registerBehaviorNotToBeReloaded(String behavior) {
		// Stored as given, with no lowercasing and no duplicate check.
		mBehaviorsNotToBeReloaded.add(behavior);
	}


	@Override
	public ArrayList<String> getBehaviorsNotToBeReloaded() {
		// Returns the live list, so later registrations show through to holders of it.
		return mBehaviorsNotToBeReloaded;
	}
	

}
