/*
 * Turns a plain Item into a video entry that also holds a list of nested video entries and a
 * reference to OlympicsHomeViewModel. The copy constructor takes over the source item's fields,
 * and the setters attach the list and the view model afterwards. doSelectItemTopVideo passes the
 * chosen ExtendedItem on to the view model, so the view model must be set before it runs.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.List;

public class TopVideoItem extends Item {

	private static final long serialVersionUID = -413757298927868L;
	public List<?> topVideoItems;
	public OlympicsHomeViewModel olympicsHomeViewModel;

	public List<?> getTopVideoItems() {
		return topVideoItems;
	}

	public void setTopVideoItems(List<?> items) {
		this.topVideoItems = items;
	}

	public OlympicsHomeViewModel getOlympicsHomeViewModel() {
		return olympicsHomeViewModel;
	}

	public void setOlympicsHomeViewModel(OlympicsHomeViewModel olympicsHomeViewModel) {
		this.olympicsHomeViewModel = olympicsHomeViewModel;
	}

	
    /**
     * Copies each field shown from the source item by plain assignment, so any object-valued field
     * is shared with that item, not cloned. topVideoItems and olympicsHomeViewModel stay null
     * until their setters run.
     */
    public TopVideoItem(Item item) {
    	
    	this.ID = item.ID;
        this.Title = item.Title;
        this.Subtitle = item.Subtitle;
        this.Description = item.Description;
        this.Category = item.Category;
        this.Category_2 = item.Category_2;
        this.DateTime = item.DateTime;
        this.Url = item.Url;
        this.ContentType = item.ContentType;
        this.LinkTitle = item.LinkTitle;
        this.States = item.States;
        this.Behaviors = item.Behaviors;
        this.StateLabel = item.StateLabel;
        this.Images = item.Images;
        this.Extensions = item.Extensions;
    }
    
    /**
     * Sends the chosen item to the view model; a NullPointerException is thrown if no view model
     * has been set.
     */
    public void doSelectItemTopVideo(ExtendedItem item) {
		olympicsHomeViewModel.doSelectItemTopVideo(item);
	}
    
}
