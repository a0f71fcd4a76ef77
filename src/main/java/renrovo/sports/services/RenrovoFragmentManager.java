/*
 * Resolves items and behaviors to fragments and places them into screen positions, using the
 * position manager, fragment factory and logger reached through SettingsManager. Both item and
 * behavior requests end in openFragment. It checks the fragment and position, can clear the back
 * stack, then replaces the fragment in the container registered for that position and makes the
 * position visible. Requests without a resolvable fragment or position are logged and dropped, not
 * thrown.
 */
package renrovo.sports.services;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;

public class RenrovoFragmentManager implements IFragmentManager
{
    protected final SettingsManager mSettingsManager;
    protected final FragmentManager mFragmentManager;
    protected final View mView;
    
    public RenrovoFragmentManager(SettingsManager settingsManager, FragmentManager fragmentManager, View view)
    {
        mSettingsManager = settingsManager;
        mFragmentManager = fragmentManager;
        mView = view;
    }

    @Override
    public void openFragmentForItem(final Item item, boolean popFromBackStack, boolean addToBackStack)
    {
    	// Wraps a plain Item so both overloads share the ExtendedItem path.
    	openFragmentForItem(new ExtendedItem(false, item), popFromBackStack, addToBackStack);
    }

    @Override
    public void openFragmentForItem(final ExtendedItem item, boolean popFromBackStack, boolean addToBackStack)
    {
        // Stays empty when no behavior is registered; openFragment then logs a warning and returns
        // without showing anything.
        String behaviorPos="";

        mSettingsManager.getLogger().info("RenrovoFragmentManager openFragmentForItem = " + String.valueOf(item));

        if(item == null || item.Behaviors == null) {
            return;
        }

        // Order matters: with Behaviors ["a", "b"] and both registered, the position for "a" is
        // used.
        for(String behavior : item.Behaviors)
        {
            if(mSettingsManager.getPositionManager().isBehaviourRegistered(behavior))
            {
                behaviorPos = mSettingsManager.getPositionManager().getPositionForBehaviour(behavior);
                // it breaks with first behavior found
                break;
            }
        }
        
        // The fragment is built from the whole item, whichever behavior chose the position.
        Fragment fragment = mSettingsManager.getFragmentFactory().getFragmentForItem(item);

        openFragment(fragment, popFromBackStack, addToBackStack, behaviorPos);
    }

    @Override
    public void openFragmentForBehavior(String behavior,String url, boolean popFromBackStack, boolean addToBackStack)
    {
        String behaviour_pos = mSettingsManager.getPositionManager().getPositionForBehaviour(behavior);
        Fragment fragment;
        
        // setting last item loaded based on current url
        
        FragmentFactory fragmentFactory = mSettingsManager.getFragmentFactory();
        // Before building the fragment, the factory is given this item, which carries only the URL
        // and the single behavior, as its last loaded item.
        ExtendedItem item = new ExtendedItem();
        item.Url = url;
        item.Behaviors = new String[] { behavior };
        fragmentFactory.setLastItemLoaded(item);
        
        fragment = fragmentFactory.getFragmentForBehavior(behavior,url);         
        
        openFragment(fragment, popFromBackStack, addToBackStack, behaviour_pos);
    }
    
    @Override
    public void openFragment(Fragment fragment, boolean popFromBackStack, boolean addToBackStack, String position)
    {
        try
        {
            // A null fragment or a null or empty position ends here with a warning.
            if(fragment == null || position == null || position.equalsIgnoreCase(""))
            {
                mSettingsManager.getLogger().warning("RenrovoFragmentManager openFragment PROBLEM! pos = " + position + ", fragment = " + (fragment != null ? fragment.getClass() : null));
                return;
            }

            mSettingsManager.getLogger().info("RenrovoFragmentManager openFragment pos = " + position + ", fragment = " + fragment.getClass());
            
            if(popFromBackStack)
            {
                // popBackStack is asynchronous, so the count does not shrink inside the loop, and
                // one pop is queued for each entry present at the start.
                for( int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++)
                    mFragmentManager.popBackStack();
            }

            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

            // The entry has no name, so Back undoes this replace as one step.
            if(addToBackStack)
                fragmentTransaction.addToBackStack(null);

            // An unregistered position leaves the transaction uncommitted, so nothing changes on
            // screen and nothing is logged.
            if(mSettingsManager.getPositionManager().isPositionRegistered(position))
            {
                // The fragment's class name is its tag. commitAllowingStateLoss lets this run
                // after the activity has saved its state, and the change may be lost if that state
                // is restored.
                fragmentTransaction.replace(mSettingsManager.getPositionManager().getPositionIdForPosition(position),
                		fragment,fragment.getClass().getName()).commitAllowingStateLoss();

                mSettingsManager.getPositionManager().setPositionVisibility(position);
            }
        }
        catch(Exception ex)
        {
            // Any exception from the fragment manager or the position manager is logged as a
            // warning and not rethrown.
            mSettingsManager.getLogger().warning("RenrovoFragmentManager openFragment exception! = " + ex.getMessage());
        }
    }

	@Override
	public void openFragmentWebView(String url, boolean popFromBackStack, boolean addToBackStack, String pos) {
		
	}

	@Override
	public void openFragmentPhotoGallery(ExtendedItem item,
			ArrayList<ExtendedItem> contentmodelitems,
			ArrayList<ExtendedItem> navigationmodelitems,
			boolean popFromBackStack, boolean addToBackStack, String pos) {
		
	}

	@Override
	public void openFragmentPhotoGallery(ExtendedItem item,
			boolean popFromBackStack, boolean addToBackStack, String pos) {
		
	}

	@Override
	public void openVideoPlayer(String videoUrl) {
		
	}

    @Override
    public void openVideoPlayer(String videoUrl, ExtendedItem extendedItem) {

    }
    
}
