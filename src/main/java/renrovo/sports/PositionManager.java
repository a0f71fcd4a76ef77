/*
 * Maps behaviour names to position names, and position names to a View and a resource id, then
 * shows or hides those Views. Callers register positions and behaviour mappings first, then
 * resolve a behaviour to a position and a position to its View or id. Behaviour keys are stored
 * lowercased, while position keys are matched exactly in the maps. The tablet table is consulted
 * first when the settings report a tablet, and the smartphone table is the fallback.
 */
package renrovo.sports;

import android.view.View;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;

import renrovo.sports.settings.SettingsManager;

import java.util.HashMap;
import java.util.Map;

public class PositionManager {

    public PositionManager(SettingsManager mgr) {
        mSettingsManager = mgr;
        // Field initializers run before this body, so the NullLogger default is replaced here by
        // the settings manager's logger.
        mLogger = mSettingsManager.getLogger();
        mPositionsForBehaviourTablet = new HashMap<String, String>();
        mPositionsForBehaviourSmartphone = new HashMap<String, String>();
        mPositionViewsForPositions = new HashMap<String, View>();
        mPositionIdsForPositions = new HashMap<String, Integer>();
        mVisibilitySettingsForPosition = new HashMap<String, VISIBILITY_SETTING>();
    }

    // private
    private ILogger mLogger                                                 = NullLogger.instance;

    /**
     * Keyed by lowercased behaviour, with the position name as the value. Registration rejects
     * empty names, so a stored value is never empty.
     */
    private HashMap<String, String> mPositionsForBehaviourTablet;
    private HashMap<String, String> mPositionsForBehaviourSmartphone;
    /**
     * Filled together with the id map by registerPosition, so isPositionRegistered sees a position
     * in both or in neither.
     */
    private HashMap<String, View> mPositionViewsForPositions;
    private HashMap<String, Integer> mPositionIdsForPositions;
    /**
     * A position with no entry here yields null from get, so setPositionVisibility leaves every
     * view unchanged for it.
     */
    private HashMap<String, VISIBILITY_SETTING> mVisibilitySettingsForPosition;
    private SettingsManager mSettingsManager                                = null;

    // public
    public enum VISIBILITY_SETTING {
        NORMAL,
        EXCLUSIVE
    }


    /**
     * Invalid input is ignored without logging: a null or empty name, a null view, or a resource
     * id of zero or less. Registering a name again overwrites both its view and its id.
     */
    public void registerPosition(String pos_name, View pos_view, int pos_resid) {
        if (pos_name == null || pos_name.equalsIgnoreCase("")) return;
        if (pos_view == null) return;
        if (pos_resid <= 0) return;

        mPositionViewsForPositions.put(pos_name, pos_view);
        mPositionIdsForPositions.put(pos_name, pos_resid);
    }

    public void registerPositionTabletForBehaviour(String beh, String pos_name) {
        if (pos_name == null || pos_name.equalsIgnoreCase("")) return;
        if (beh == null || beh.equalsIgnoreCase("")) return;

        // Lowercasing makes "Live" and "LIVE" share one entry, and the later registration replaces
        // the earlier one.
        mPositionsForBehaviourTablet.put(beh.toLowerCase(), pos_name);
    }

    public void registerPositionSmartphoneForBehaviour(String beh, String pos_name) {
        if (pos_name == null || pos_name.equalsIgnoreCase("")) return;
        if (beh == null || beh.equalsIgnoreCase("")) return;

        mPositionsForBehaviourSmartphone.put(beh.toLowerCase(), pos_name);
    }

    /**
     * Returns "" when nothing matches. Example: on a tablet, with "Scores" mapped only in the
     * smartphone table, the tablet lookup misses and the smartphone entry is returned.
     */
    public String getPositionForBehaviour(String beh) {
        String pos = "";
        if (beh == null) return pos;
        if (beh.equalsIgnoreCase("")) return pos;
        try {
            if (mSettingsManager.getSettings().isTablet()) {
                if (mPositionsForBehaviourTablet.containsKey(beh.toLowerCase())) {
                    pos = mPositionsForBehaviourTablet.get(beh.toLowerCase());
                }
            }
            // When the tablet table gave nothing, pos still refers to the initial literal, so this
            // reference check passes and the smartphone table is tried.
            if (pos == "") {
                if (mPositionsForBehaviourSmartphone.containsKey(beh.toLowerCase())) {
                    pos = mPositionsForBehaviourSmartphone.get(beh.toLowerCase());
                }
            }
        }
        catch(Exception e) {
            mLogger.warning("PositionManager getPositionForBehaviour = " + beh + " EXCEPTION = " + e.toString());
        }
        return pos;
    }

    public View getPositionViewForPosition(String pos) {
        View ret_view = null;
        try {
            // A null pos throws inside the try, so it is logged and null is returned.
            if (pos.equalsIgnoreCase("")) return ret_view;
            if (mPositionViewsForPositions.containsKey(pos)) {
                ret_view = mPositionViewsForPositions.get(pos);
            }
        }
        catch(Exception e) {
            mLogger.warning("PositionManager getPositionViewForPosition = " + pos + " EXCEPTION = " + e.toString());
        }
        return ret_view;
    }

    public int getPositionIdForPosition(String pos) {
        int ret_id = 0;
        try {
            // Zero doubles as "not found" because registerPosition never stores an id of zero or
            // less.
            if (pos.equalsIgnoreCase("")) return ret_id;
            if (mPositionIdsForPositions.containsKey(pos)) {
                ret_id = mPositionIdsForPositions.get(pos);
            }
        }
        catch(Exception e) {
            mLogger.warning("PositionManager getPositionIdForPosition = " + pos + " EXCEPTION = " + e.toString());
        }
        return ret_id;
    }

    public boolean isPositionRegistered(String pos_name) {
        if (mPositionIdsForPositions.containsKey(pos_name) && mPositionViewsForPositions.containsKey(pos_name)) {
            return true;
        }
        return false;
    }

    public boolean isBehaviourRegistered(String beh) {
        // The lookup lowercases beh the same way registration does, so the match ignores case.
        if (mPositionsForBehaviourTablet.containsKey(beh.toLowerCase()) || mPositionsForBehaviourSmartphone.containsKey(beh.toLowerCase())) {
            return true;
        }
        return false;
    }

    public void registerPositionVisibilitySetting(String pos, VISIBILITY_SETTING type) {
        mVisibilitySettingsForPosition.put(pos, type);
    }

    /**
     * NORMAL makes only this view visible and leaves the others as they are. EXCLUSIVE walks every
     * registered view: with views A, B and C and A set EXCLUSIVE, A becomes VISIBLE and B and C
     * become GONE.
     */
    public void setPositionVisibility(String pos) {
        VISIBILITY_SETTING type = mVisibilitySettingsForPosition.get(pos);
        if (type == VISIBILITY_SETTING.NORMAL) {
            // turn on the indicated pos
            View view = getPositionViewForPosition(pos);
            if (view != null) view.setVisibility(View.VISIBLE);
        }
        else if (type == VISIBILITY_SETTING.EXCLUSIVE) {
            // turn on the indicated pos and turn off all other positions
            for (Map.Entry<String, View> entry :mPositionViewsForPositions.entrySet()) {
                String temp_pos = entry.getKey();
                View temp_view = entry.getValue();
                // Here the match ignores case, unlike the exact-key map lookups, so a view
                // registered as "main" is treated as the one chosen by "MAIN".
                if (temp_pos.equalsIgnoreCase(pos)) {
                    temp_view.setVisibility(View.VISIBLE);
                }
                else {
                    temp_view.setVisibility(View.GONE);
                }
            }
        }
    }
};
