package renrovo.sports.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.interactive.ScheduleAdapter;
import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.reactive.Func;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Item;
import com.renrovo.ui.BindableListItemView;
import com.renrovo.ui.Coordinates2D;
import com.renrovo.ui.ScheduleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Grid adapter for ScheduleView. Each distinct Item.Category_2 becomes a row, and the span from
 * the earliest start to the latest end is cut into fixed-width time columns. Views are cached per
 * cell and per header, and clicks are forwarded to registered receivers.
 */
public class BindableScheduleAdapter extends ScheduleAdapter implements View.OnClickListener, View.OnLongClickListener {
    private List<Object> mItemsSource;
    public List<Object> getItemsSource() {
        return mItemsSource;
    }

    /**
     * This must be set before setItemsSource. The min/max and coordinate steps call it for every
     * item, and a null provider makes both steps fail inside their catch blocks.
     */
    private Func<Item, Pair<DateTime, DateTime>> mDurationProvider = null;

    private ScheduleView.COLUMN_HEADER_VALUE_TYPES mColumnHeaderValueType;
    private String mColumnHeaderValueWidth;


// HashMap that has to be built given the source list (List<Object> mItemsSource) and is composed by:
// - categories of the items associated to the ScheduleView rows
// - the entries corresponding to the ScheduleView rows; each one is a list containing the items (filtered by category)
    private LinkedHashMap<Object, ArrayList<Object>> rowAndItemsHashmap;

    private IViewBinder viewBinder;

    private Context mContext;
    /**
     * Filled lazily by getView(Coordinates2D, ViewGroup). Entries are unbound when they are
     * removed.
     */
    private Map<Coordinates2D, BindableListItemView> mItemViews;
    private SparseArray<BindableListItemView> mRowHeaderViews;
    private SparseArray<BindableListItemView> mColumnHeaderViews;


    private ArrayList<IBindableGridViewItemReceiver> itemReceivers;


    // getter and setter for getDurationProvider property
    public Func<Item, Pair<DateTime, DateTime>> getDurationProvider() {
        return mDurationProvider;
    }
    public void setDurationProvider(Func<Item, Pair<DateTime, DateTime>> p) {
        mDurationProvider = p;
    }

    public String getColumnHeaderValueWidth() {
        return mColumnHeaderValueWidth;
    }
    public void setColumnHeaderValueWidth(String w) {
        mColumnHeaderValueWidth = w;
    }

    public ScheduleView.COLUMN_HEADER_VALUE_TYPES getColumnHeaderValueType() {
        return mColumnHeaderValueType;
    }
    public void setColumnHeaderValueType(ScheduleView.COLUMN_HEADER_VALUE_TYPES ct) {
        mColumnHeaderValueType = ct;
    }

    public BindableScheduleAdapter(Context context, IViewBinder binder, ILogger logger) {
        super(context);
        this.setLogger(logger);
        mContext = context;
        mItemViews = new HashMap<Coordinates2D, BindableListItemView>();
        mRowHeaderViews = new SparseArray <BindableListItemView> ();
        mColumnHeaderViews = new SparseArray <BindableListItemView> ();
        itemReceivers = new ArrayList<IBindableGridViewItemReceiver>();
        // if binder is not provided we try to guess it
        viewBinder = binder != null ? binder : (context instanceof IBindableView ? ((IBindableView)context).getViewBinder() : binder);
    }

    public BindableScheduleAdapter(Context context) {
        this(context, null, NullLogger.instance);
    }

    /**
     * The work runs on the UI thread through the scheduler, so getItemsSource keeps returning the
     * previous list until the posted work runs. A null list clears the source, rows, columns and
     * items.
     */
    public void setItemsSource( final List<Object> list_of_objects) {
        final List<Object> new_list_of_objects = list_of_objects;
        UiThreadScheduler.instance.schedule(new Runnable () {
            @Override
            public void run() {
                if (new_list_of_objects == null) {
                    // basic resetting flow

                    mItemsSource = null;
                    rowAndItemsHashmap = null;

                    setItems(null);
                    setRowHeaders(null);
                    setColumnHeaders(null);
                } else {
                    // new list of objects is different from null!

                    // check on the objects in current mItems
                    if (getItems() != null && getItems().values().size() > 0) {
// remove the views of all current items
                        List<Coordinates2D> toremovePositions = new ArrayList<Coordinates2D>();
                        for (Map.Entry <Coordinates2D, Object> entry : getItems().entrySet()) {
                            Coordinates2D dim = entry.getKey();
                            toremovePositions.add(dim);
                        }

                        // Every current position's cached view is unbound before the new items
                        // replace the old ones.
                        removeItemViews(toremovePositions);
                    }

                    // insert the new values
                    getLogger().debug("BindableScheduleAdapter setItemsSource new_list_of_objects size = " + new_list_of_objects.size());
                    // Stored before expansion, so it holds the new list even when a later
                    // expansion step fails and only logs.
                    mItemsSource = new_list_of_objects;
                    setItems(expandListIntoInternalStructures(new_list_of_objects));
                }
            }
        });
    }

    /**
     * Order matters. Row headers must be set before coordinates are computed, because each item's
     * row is its index in getRowHeaders(). The column width returned by fillOutColumns feeds the x
     * coordinates.
     */
    private Map<Coordinates2D, Object> expandListIntoInternalStructures(List<Object> sources) {
        // fill-out the main HashMap of the current instance
        rowAndItemsHashmap = new LinkedHashMap<Object, ArrayList<Object>>();

        Map<Coordinates2D, Object> items_with_coords = new HashMap<Coordinates2D, Object>();

        // this routine is responsible to fill out the rowAndItemsHashmap with Objects that have a property used by ScheduleView
        // to eventually filter the rows to draw

        // => fill out the categories
        fillOutCategoriesInRows(sources);

        // => fill out column headers time stamps
        //find out minimum and maximum time stamp
        Pair<DateTime, DateTime> time_dim = findOutMinMaxTime(sources);
        // fill out the columns with a scale decided based on time dimension
        DateTime column_width = fillOutColumns(time_dim);

        // calculate logical coordinates for each item
        items_with_coords.putAll(calculateLogicalCoordinates(sources, time_dim.first, column_width));

        return items_with_coords;
    }

    /**
     * Groups items by Category_2 in first-seen order, and that order becomes the row order. Every
     * element must be an Item with a non-null category; otherwise the loop throws, row headers
     * become null, and rowAndItemsHashmap keeps whatever was added before the failure.
     */
    private void fillOutCategoriesInRows(List<Object> sources) {

        LinkedList<Object> rowList = new LinkedList<Object>();

        try {
            for (Object obj: sources) {
                Item item = (Item)obj;
                Object cat = (Object) item.Category_2;
                // check if hashmap already contains the category
                if (!rowAndItemsHashmap.containsKey(cat)) {
                    // we enter a new category: needs to be added to hashmap
                    rowAndItemsHashmap.put(cat, new ArrayList<Object>());
                    // we add the row header in the external list
                    rowList.add(cat);
                    getLogger().debug("BindableScheduleAdapter fillOutCategories, added category ID = " + ((Category) cat).ID + ", desc = " + ((Category) cat).Description);
                }
                // before any changes to the category we have to get the relevant item list
                ArrayList<Object> cat_items = rowAndItemsHashmap.get(cat);
                cat_items.add(item);
                rowAndItemsHashmap.put(cat, cat_items);
                getLogger().debug("BindableScheduleAdapter fillOutCategories, added item = " + item.Title + ", category = " + ((Category) cat).Description);
            }

// at this point all items have been parsed and added to the relevant categories
            setRowHeaders(rowList);
        } catch (Exception e) {
            getLogger().debug("BindableScheduleAdapter fillOutCategories exception = " + e.getMessage());
            setRowHeaders(null);
        }
    }

    /**
     * Finds the earliest start and latest end over all items; for example, 10:00–11:00 and
     * 09:30–10:15 give (09:30, 11:00). An empty list leaves both null, so the log line throws and
     * is caught. A failure mid-loop returns the bounds seen so far.
     */
    private Pair<DateTime, DateTime> findOutMinMaxTime(List<Object> sources) {
        DateTime minTime = null;
        DateTime maxTime = null;

        try {
            for(Object obj : sources) {
                Item item = (Item)obj;

                getLogger().debug("BindableScheduleAdapter findOutMinMaxTime for item = " + item.ID);

                Pair<DateTime, DateTime> result = getDurationProvider().invoke((Item)obj);
                DateTime startTime = result.first;
                DateTime endTime = result.second;

                if (minTime == null || minTime.isAfter(startTime)) {
                    minTime = startTime;
                }
                if (maxTime == null || maxTime.isBefore(endTime)) {
                    maxTime = endTime;
                }
            }
            getLogger().debug("BindableScheduleAdapter findOutMinMaxTime minTime = " + minTime.toString() + ", maxTime = " + maxTime.toString());
        } catch (Exception e) {
            getLogger().debug("BindableScheduleAdapter findOutMinMaxTime exception = " + e.getMessage());
        }
        return new Pair<DateTime, DateTime>(minTime, maxTime);
    }

    /**
     * Only the DATETIME header type produces columns. Any other type sets an empty header list and
     * returns a null width, so no item then gets coordinates.
     */
    private DateTime fillOutColumns(Pair<DateTime, DateTime> time_dim) {
        ArrayList<Object> columnList = new ArrayList<Object>();
        DateTime minTime = time_dim.first;
        DateTime maxTime = time_dim.second;

        DateTime columnWidth = null;
        try {
// depending on the mColumnHeaderValueType
            if (getColumnHeaderValueType() == ScheduleView.COLUMN_HEADER_VALUE_TYPES.DATETIME) {
                // The width string is parsed as an instant and its epoch millis are used as the
                // width; for example, "1970-01-01T01:00:00Z" gives 3,600,000 ms, one hour. A
                // string without an offset is read in the default time zone, which shifts the
                // value.
                columnWidth = new DateTime(getColumnHeaderValueWidth());
                // One column more than the whole widths in the span, so the latest end still has a
                // column: 09:30 to 11:00 with a one-hour width gives 2 columns. A zero width
                // throws, and the catch clears the column headers.
                long numberOfColumns = (maxTime.getMillis() - minTime.getMillis()) / columnWidth.getMillis() + 1;
                getLogger().debug("BindableScheduleAdapter fillOutColumns numberOfColumns = " + numberOfColumns);

                for (int index = 0; index < numberOfColumns; index++) {
                    // Column i starts at minTime + i * width: 09:30, 10:30, and so on.
                    DateTime colValue = new DateTime(minTime.getMillis() + columnWidth.getMillis() * index);
                    columnList.add(colValue);
                }
            }

            setColumnHeaders(columnList);
        } catch (Exception e) {
            getLogger().debug("BindableScheduleAdapter fillOutColumns exception = " + e.getMessage());
            setColumnHeaders(null);
        }
        return columnWidth;
    }

    /**
     * Cell coordinates are 1-based: y is the category's row index plus one, and x is the column
     * bucket plus one. With a minimum of 09:30 and a one-hour width, an item from 10:00 to 11:00
     * spans x 1 to 2. An item whose category is not among the row headers gets y 0. Coordinates2D
     * has no hashCode, so an item whose cell equals an earlier one's keeps its own key; a failure
     * returns the items placed so far.
     */
    private Map<Coordinates2D, Object> calculateLogicalCoordinates(List<Object> sources, DateTime min_time, DateTime column_width) {
        Map<Coordinates2D, Object> items_with_coords = new HashMap<Coordinates2D, Object>();
        try {
            for (Object obj: sources) {
                Item item = (Item)obj;

                Point beginCoord = new Point();
                Point endCoord = new Point();

                beginCoord.y = endCoord.y = getRowHeaders().indexOf(item.Category_2) + 1;

                Pair<DateTime, DateTime> result = getDurationProvider().invoke((Item)obj);
                DateTime startTime = result.first;
                DateTime endTime = result.second;
                getLogger().debug("BindableScheduleAdapter calculateLogicalCoordinates, startTime = " + startTime + ", EndTime = " + endTime);

                long xbegin =  ((startTime.getMillis() - min_time.getMillis()) / column_width.getMillis()) + 1;
                long xend = ((endTime.getMillis() - min_time.getMillis()) / column_width.getMillis()) + 1;

                beginCoord.x = (int) xbegin;
                endCoord.x = (int) xend;

                getLogger().debug("BindableScheduleAdapter calculateLogicalCoordinates, item x1 = " + xbegin + ", x2 = " + xend);

                // after the calculation of coordinates are complete then can be finally assigned to the given item
                items_with_coords.put(new Coordinates2D(beginCoord, endCoord), item);
            }
        } catch (Exception e) {
            getLogger().debug("BindableScheduleAdapter calculateLogicalCoordinates exception = " + e.getMessage());
        }
        return items_with_coords;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are built only through getView(Coordinates2D, ViewGroup); this position-based form
        // always returns null.
        return null;
    }



    private void insertItemView(Coordinates2D coord, BindableListItemView v) {
        mItemViews.put(coord, v);
    }

    private void removeItemView(Coordinates2D coord) {
        if (! coord.equals(Coordinates2D.empty)) {
            BindableListItemView bv = mItemViews.get(coord);
            mItemViews.remove(coord);
            // The view is unbound only after it has left the cache.
            if (bv != null) bv.unbind();
        }
    }

    private void removeItemViews(List<Coordinates2D> coordinates) {
        if (coordinates != null && coordinates.size() != 0) {
            for (Coordinates2D coord : coordinates) {
                removeItemView(coord);
            }
        }
    }

    private BindableListItemView findItemView(Coordinates2D coord) {
        return mItemViews.get(coord);
    }

    /**
     * Reverse lookup by a linear scan of the cache. A view that is not a cached
     * BindableListItemView yields null, and that null is still passed to the receivers.
     */
    private Object findItemForClickedView(View view) {
        try {
            if (mItemViews.containsValue((BindableListItemView) view)) {
                for (Map.Entry<Coordinates2D, BindableListItemView> entry : mItemViews.entrySet()) {
                    if (entry.getValue().equals((BindableListItemView) view)) {
                        // this is the entry where view is stored!
                        return getItem(entry.getKey());
                    }
                }
            }
        } catch (Exception e) {
            getLogger().error("BindableScheduleAdapter.findItemForClickedView() exception = " + e.getMessage());
        }
        return null;
    }

    /**
     * Duplicates are allowed, and a receiver is notified once per registration.
     */
    public void registerBindableGridViewItemReceiver(IBindableGridViewItemReceiver receiver) {
        if (receiver != null) {
            itemReceivers.add(receiver);
        }
    }

    /**
     * Receivers are called in registration order. A receiver that registers or deregisters during
     * the call makes the loop throw ConcurrentModificationException.
     */
    private void notifyReceivers(Object obj, IBindableGridViewItemReceiver.EVENT_TYPE ev_type) {
        for (IBindableGridViewItemReceiver receiver : itemReceivers) {
            receiver.receiveObject(obj, ev_type);
        }
    }

    /**
     * Removes only the first occurrence of a receiver that was registered more than once.
     */
    public void deregisterBindableGridViewItemReceiver(IBindableGridViewItemReceiver receiver) {
        if (receiver != null && itemReceivers.contains(receiver)) {
            itemReceivers.remove(receiver);
        }
    }

    @Override
    public void onClick(View view){
        getLogger().warning("BindableScheduleAdapter onClick!");
        Object item = findItemForClickedView(view);
        notifyReceivers(item, IBindableGridViewItemReceiver.EVENT_TYPE.CLICK);
    }

    @Override
    public boolean onLongClick(View view) {
        getLogger().warning("BindableScheduleAdapter onLongClick!");
        Object item = findItemForClickedView(view);
        notifyReceivers(item, IBindableGridViewItemReceiver.EVENT_TYPE.LONGCLICK);

        // The long click is consumed even when no item matched the view.
        return true;
    }

    /**
     * Creates and caches the cell view on first request. Errors while building are swallowed, and
     * null is returned when no item sits at that coordinate.
     */
    @Override
    public View getView (Coordinates2D coord, ViewGroup parent) {
        BindableListItemView currentView = mItemViews.get(coord);
        if (currentView == null) {
            try {
                Object source =  getItem(coord);
                if (source != null) {
                    currentView = new BindableListItemView(mContext, viewBinder, this.getItemTemplate(), source);
                    mItemViews.put(coord, currentView);
                }
            } catch (Exception e) {
                getLogger().error("BindableScheduleAdapter.getView() exception = " + e.getMessage());
            }

            if (currentView == null) {
                getLogger().warning("BindableScheduleAdapter.getView() returns null");
            }
        }
        return currentView;
    }

    @Override
    public void updateItemViews() {
        if (mItemViews != null && mItemViews.size() != 0) {
            for (Map.Entry<Coordinates2D, BindableListItemView> entry : mItemViews.entrySet()) {
                // updating only views that have already been instantiated
                BindableListItemView bv = entry.getValue();

                if (bv != null) {
                    bv.bindTo(getItem(entry.getKey()));
                }
            }
        }
    }

    @Override
    public void updateRowHeaderViews() {
        if (mRowHeaderViews != null && mRowHeaderViews.size() != 0) {
            for (int i = 0; i < mRowHeaderViews.size(); i++) {
                // updating only views that have already been instantiated
                BindableListItemView bv = mRowHeaderViews.valueAt(i);

                if (bv != null) {
                    bv.bindTo(getRowHeader(mRowHeaderViews.keyAt(i)));
                }
            }
        }
    }

    @Override
    public void updateColumnHeaderViews() {
        if (mColumnHeaderViews != null && mColumnHeaderViews.size() != 0) {
            for (int i = 0; i < mColumnHeaderViews.size(); i++) {
                // updating only views that have already been instantiated
                BindableListItemView bv = mColumnHeaderViews.valueAt(i);

                if (bv != null) {
                    bv.bindTo(getColumnHeader(mColumnHeaderViews.keyAt(i)));
                }
            }
        }
    }

    @Override
    public View getRowHeaderView(int row, ViewGroup parent) {
        // Same lazy cache as getView, keyed by row index.
        BindableListItemView currentView = mRowHeaderViews.get(row, null);
        if (currentView == null) {
            try {
                Object source =  getRowHeader(row);
                if (source != null) {
                    currentView = new BindableListItemView(mContext, viewBinder, this.getRowHeaderTemplate(), source);
                    mRowHeaderViews.put(row, currentView);
                }
            } catch (Exception e) {
                getLogger().error("BindableScheduleAdapter.getRowHeaderView() exception = " + e.getMessage());
            }

            if (currentView == null) {
                getLogger().warning("BindableScheduleAdapter.getRowHeaderView() returns null");
            }
        }
        return currentView;
    }

    @Override
    public View getColumnHeaderView(int col, ViewGroup parent) {
        BindableListItemView currentView = mColumnHeaderViews.get(col, null);
        if (currentView == null) {
            try {
                Object source = getColumnHeader(col);
                if (source != null) {
                    currentView = new BindableListItemView(mContext, viewBinder, this.getColumnHeaderTemplate(), source);
                    mColumnHeaderViews.put(col, currentView);
                }
            } catch (Exception e) {
                getLogger().error("BindableScheduleAdapter.getColumnHeaderView() exception = " + e.getMessage());
            }

            if (currentView == null) {
                getLogger().warning("BindableScheduleAdapter.getColumnHeaderView() returns null");
            }
        }
        return currentView;

    }

    /**
     * Does nothing while the cache is empty; otherwise the view is unbound after it leaves the
     * cache.
     */
    private void removeColumnHeaderView(int col) {
        if (mColumnHeaderViews != null && mColumnHeaderViews.size() != 0) {
            BindableListItemView bv = mColumnHeaderViews.get(col);
            mColumnHeaderViews.remove(col);

            if (bv != null) bv.unbind();
        }
    }

    private void removeRowHeaderView(int col) {
        if (mRowHeaderViews != null && mRowHeaderViews.size() != 0) {
            BindableListItemView bv = mRowHeaderViews.get(col);
            mRowHeaderViews.remove(col);

            if (bv != null) bv.unbind();
        }
    }

    private void removeColumnHeaderViews(List<Integer> positions) {
        if (positions != null && positions.size() != 0) {
            for (int pos : positions) {
                removeColumnHeaderView(pos);
            }
        }
    }

    private void removeRowHeaderViews(List<Integer> positions) {
        if (positions != null && positions.size() != 0) {
            for (int pos : positions) {
                removeRowHeaderView(pos);
            }
        }
    }
}
