package renrovo.sports.services;

import android.support.v4.app.Fragment;

import com.renrovo.common.DateTimeSerializer;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Creates fragments by looking up an item's behaviors in the registry under the current context
 * class. It also remembers the last fragment and behavior it created and stores the last item in
 * shared preferences.
 */
public class FragmentFactory implements IFragmentFactory {

	/** My Logger object */
	private ILogger mLogger = NullLogger.instance;
	/** The other objects I need */
	private Class<?> contextClass;
	private Fragment lastFragmentLoaded = null;
	private String lastBehaviourLoaded = null;
	private IHasSelectionFragment mSelectionReferenceFragment = null;
    private final SettingsManager mSettingsManager;
    // registry mapping behaviors to fragment classes
	private IFragmentRegistry registry;
	// GSON object for JSON encoding and decoding
	Gson mGson = null;
	// list of behaviors not to be reloaded
    private ArrayList<String> mBehaviorsNotToBeReloaded; 
    // date serializer for GSON
    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());

	
	public FragmentFactory(IFragmentRegistry registry, SettingsManager settingsManager) {
		// store the application setting manager
	    mSettingsManager = settingsManager;
	    // store the registry of fragments
		this.registry = registry;
		// store the list of behaviors not to be reloaded
		mBehaviorsNotToBeReloaded = registry.getBehaviorsNotToBeReloaded();
		// get the logger
		mLogger = mSettingsManager.getLogger();
		// create a suitable GSON object
	    mGson = new GsonBuilder()
	            .registerTypeAdapter(DateTime.class, dateSerializer) 
	            .registerTypeAdapter(Map.class, new JsonDeserializer<Map<String,Object>>() {
	            	@Override
	                public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
	            	    // Do NOT deserialize map
	            		return new HashMap<String, Object>();
	            	}
	            })
	            .create();

	}
	
	
	@Override
	public void setContextClass(Class<?> contextClass) {
		mLogger.debug("FragmentFactory Setting context class to " + contextClass);
		this.contextClass = contextClass;
	}
	
	/**
	 * Behaviors are tried in array order, and the first one that resolves and builds wins. If a
	 * fragment class has no public no-arg constructor, or its constructor or configuration throws,
	 * the error is logged and the next behavior is tried. If nothing matches, the last fragment
	 * and behavior are reset to null, but the stored last item is kept.
	 */
	@Override
	public Fragment getFragmentForItem(Item item) {
		// for each behavior, try to find a suitable fragment
		for (String behavior : item.Behaviors) {
			Class<?> fragmentClass = registry.findFragment(behavior, contextClass);
			if (fragmentClass != null) {
				try {
					// found! store it, create the fragment instance and return it
					mLogger.debug("Creating fragment " + fragmentClass + " for behavior " + behavior);
					Constructor<?> ctor;
					ctor = fragmentClass.getConstructor();
					Fragment result = (Fragment)ctor.newInstance();
					configureFragment(result, item, behavior);
					lastFragmentLoaded = result;
					lastBehaviourLoaded = behavior;
					// The last item is persisted only after a fragment was created and configured.
					this.setLastItemLoaded(new ExtendedItem(false, item));
					return result;
				} catch (Exception e) {
					mLogger.error("FragmentFactory Error while creating fragment: " + e.getMessage());
				}
			}
		}
		mLogger.error("FragmentFactory Fragment not found for item " + item);
		lastFragmentLoaded = null;
		lastBehaviourLoaded = null;
		return null;
	}
	
	private void configureFragment(Fragment fragment, Item item, String behavior) {
		/* if the fragment implements INavigation interfaces, set some properties */
		if (fragment instanceof INavigationFragment) {
			INavigationFragment navigationFragment = (INavigationFragment)fragment;
			navigationFragment.setUrl(item.Url);
		}
		if (fragment instanceof IBehaviorFragment) {
			IBehaviorFragment behaviorFragment = (IBehaviorFragment)fragment;
			behaviorFragment.setBehavior(behavior);
		}
	}
	
	private void configureFragment(Fragment fragment, String behavior, String url) {
		/* if the fragment implements INavigation interfaces, set some properties */
		if (fragment instanceof INavigationFragment) {
			INavigationFragment navigationFragment = (INavigationFragment)fragment;
			navigationFragment.setUrl(url);
		}
		if (fragment instanceof IBehaviorFragment) {
			IBehaviorFragment behaviorFragment = (IBehaviorFragment)fragment;
			behaviorFragment.setBehavior(behavior);
		}
	}		
	
	/**
	 * The base call has already recorded and persisted the item. The section is used only when the
	 * fragment implements INeedsItems or INeedsSection, and then it must be non-null.
	 */
	@Override
	public Fragment getFragmentForItem(Item item, Section section) {
		Fragment result = this.getFragmentForItem(item);
		if (result == null) return null;
		else {
			// additional configurations
			if (result instanceof INeedsItems) {
				INeedsItems needsItems = (INeedsItems)result;
				needsItems.setItems(section.Items);
			}
			if (result instanceof INeedsSection) {
				INeedsSection needsSection = (INeedsSection)result;
				needsSection.setSection(section);
			}
			return result;
		}
	}
	@Override
	public Fragment getLastFragmentLoaded() {
		return this.lastFragmentLoaded;
	}
	
	@Override
	// set the last item loaded into the Application Settings
	// returns true if saved
	public boolean setLastItemLoaded(ExtendedItem item) {
		boolean outcome = false;
        // store the item behaviours to check them against the ones not to be reloaded
        List<String> behaviors = Arrays.asList(item.Behaviors);
        mLogger.debug("FragmentFactory Trying to save : " + Arrays.toString(item.Behaviors));
        // get the last item loaded
        ExtendedItem previous = mSettingsManager.getFragmentFactory().getLastItemLoaded();
        // check saving to be allowed and report
        if (Collections.disjoint(behaviors, mBehaviorsNotToBeReloaded) && !item.equals(previous)) {
        	mSettingsManager.getSharedPreferences().edit().putString("lastItemLoaded", mGson.toJson(item)).commit();
        	if (mSettingsManager.getSharedPreferences().getString("lastItemLoaded", null) != null) outcome = true;
            if (outcome) mLogger.debug("FragmentFactory Saved: " + Arrays.toString(item.Behaviors));
            else  mLogger.error(Arrays.toString(item.Behaviors) + " cannot be saved!");     	
        } else {
        	mLogger.debug(Arrays.toString(item.Behaviors) + " has not been saved because it was already there.");
        }
        return outcome;
	}
	
	@Override
	public ExtendedItem getLastItemLoaded() {
		ExtendedItem item = null;
		String lastItemLoaded = mSettingsManager.getSharedPreferences().getString("lastItemLoaded", null);
		if (lastItemLoaded != null) {
			try {
				item = mGson.fromJson(lastItemLoaded, ExtendedItem.class);
			} catch (JsonSyntaxException exception) {
				item = null;
			}
		}
		return item;
	}
	
	
	/*
        look for a fragment registered for the behavior
     */
	@Override
	public Fragment getFragmentForBehavior(String behavior, String url) {
		Class<?> fragmentClass = registry.findFragment(behavior, contextClass);
		if (fragmentClass != null) {
			try {
				// found! store it, create the fragment instance and return it
				mLogger.debug("FragmentFactory Creating fragment " + fragmentClass + " for behavior " + behavior);
				Constructor<?> ctor;
				ctor = fragmentClass.getConstructor();
				Fragment result = (Fragment)ctor.newInstance();
				configureFragment(result, behavior, url);
				lastFragmentLoaded = result;
				lastBehaviourLoaded = behavior;
				return result;
			} catch (Exception e) {
				mLogger.error("FragmentFactory Error while creating fragment: " + e.getMessage());
			}
		}
		mLogger.error("FragmentFactory Fragment not found for behavior " + behavior);
		lastFragmentLoaded = null;
		lastBehaviourLoaded = null;
		return null;
	}


	@Override
	public String getLastBehaviourLoaded() {
		return lastBehaviourLoaded;
	}


	@Override
	public Fragment getFragmentForItem(ExtendedItem item) {
		// The cast selects the Item overload. Without it, this call would resolve back to this
		// method and recurse forever.
		return getFragmentForItem((Item)item);
	}


	@Override
	public Fragment getFragmentForItem(ExtendedItem item, Section section) {
		// The cast selects the Item overload, as above, to avoid calling itself.
		return getFragmentForItem((Item)item,section);
	}
	
	@Override
	public void setSelectionReferenceFragment(IHasSelectionFragment fragment) {
		mSelectionReferenceFragment = fragment;
	}
	
	@Override
	public IHasSelectionFragment getSelectionReferenceFragment() {
		return mSelectionReferenceFragment;
	}

}
