/*
 * A schedule view that shows items in a grid through a BindableScheduleAdapter and runs its click
 * and long-click commands with the item of the touched cell. The first setItemsSource creates the
 * adapter, copies in the column header type and width and the duration provider, then attaches it.
 * Later calls only hand the new list to the same adapter. After creation, only setDurationProvider
 * forwards a changed setting. Set the view binder before the first setItemsSource, because the
 * adapter takes it when it is constructed.
 */
package renrovo.sports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.ICommand;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.reactive.Func;
import com.renrovo.tdmf.Item;
import com.renrovo.ui.ScheduleView;

import java.util.List;

import org.joda.time.DateTime;

public class BindableScheduleView extends ScheduleView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IBindableView {

    private BindableScheduleAdapter adapter;
    private IViewBinder viewBinder;

    /**
     * Only this constructor makes the view its own item click and long-click listener; the
     * three-argument one does not.
     */
    public BindableScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnItemClickListener(this);
        this.setOnItemLongClickListener(this);
    }

    public BindableScheduleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both commands start as ICommand.empty, so canExecute can be called on them without a null
     * check.
     */
    private ICommand mClick = ICommand.empty;

    public ICommand getClick() {
        return mClick;
    }

    public void setClick(ICommand click) {
        mClick = click;
    }

    private ICommand mLongClick = ICommand.empty;

    public ICommand getLongClick() {
        return mLongClick;
    }

    public void setLongClick(ICommand longClick) {
        mLongClick = longClick;
    }

    // it is necessary in order to calculate location and size of blocks (Items) to be drawn in the ScheduleView control
    private Func<Item, Pair<DateTime, DateTime>> mDurationProvider = null;

    public Func<Item, Pair<DateTime, DateTime>> getDurationProvider() {
        return mDurationProvider;
    }

    @Override
    public IViewBinder getViewBinder() {
        return viewBinder;
    }

    @Override
    public void setViewBinder(IViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public void setDurationProvider(Func<Item, Pair<DateTime, DateTime>> provider) {
        mDurationProvider = provider;
        // if adapter is already set with getItemsSource than we set durationProvider with provider
        if (adapter != null) {
            adapter.setDurationProvider(getDurationProvider());
        }
    }

    public void setItemsSource(final List<Object> value) {
        // The adapter is built once and reused, so receivers registered on it stay across later
        // source changes.
        if (adapter == null) {
            // adapter not created yet => we create thru all the necessary moves
            adapter = new BindableScheduleAdapter(getContext(), getViewBinder(), getLogger());
            // the adapter listens to the cells: the item of a clicked cell runs this view's commands
            adapter.registerBindableGridViewItemReceiver(new IBindableGridViewItemReceiver() {
                @Override
                public void receiveObject(Object obj, EVENT_TYPE ev_type) {
                    // CLICK selects mClick and any other event type selects mLongClick; a cell
                    // whose item is not found passes null to canExecute.
                    ICommand command = ev_type == EVENT_TYPE.CLICK ? mClick : mLongClick;
                    if (command.canExecute(obj))
                        command.execute(obj);
                }
            });

            // These must be copied before adapter.setItemsSource, whose scheduled run on the UI
            // thread reads them to build the columns.
            adapter.setColumnHeaderValueWidth(getColumnHeaderValueWidth());
            adapter.setColumnHeaderValueType(getColumnHeaderValueType());
            adapter.setDurationProvider(getDurationProvider());

            adapter.setItemsSource(value);
            this.setAdapter(adapter);
        } else {
            // delete all previously bound items and the corresponding Views inside the adapter
            // and then feed the new source
            adapter.setItemsSource(value);
        }
    }

    /**
     * Null until the first setItemsSource; after that it reflects the adapter's list, which
     * changes only once its scheduled update has run.
     */
    public List<Object> getItemsSource() {
        if (adapter != null) {
            return adapter.getItemsSource();
        } else {
            return null;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list given to setItemsSource, not a grid cell.
        Object parameter = getItemsSource().get(position);
        boolean result = false;
        if (this.mLongClick.canExecute(parameter)) {
            this.mLongClick.execute(parameter);
            // True only when the command ran, so the long press counts as handled only then.
            result = true;
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object parameter = getItemsSource().get(position);
        if (this.mClick.canExecute(parameter)) {
            this.mClick.execute(parameter);
        }
    }

    /**
     * Receivers passed in before the first setItemsSource are not kept, because no adapter exists
     * yet.
     */
    public void registerBindableGridViewItemReceiver(IBindableGridViewItemReceiver receiver) {
        if (receiver != null  && adapter != null) {
            adapter.registerBindableGridViewItemReceiver(receiver);
        }
    }

    public void deregisterBindableGridViewItemReceiver(IBindableGridViewItemReceiver receiver) {
        if (receiver != null  && adapter != null) {
            adapter.deregisterBindableGridViewItemReceiver(receiver);
        }
    }
}
