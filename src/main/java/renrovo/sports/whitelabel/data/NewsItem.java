/*
 * Turns a plain Item into a news entry that also holds a list of nested news entries and a
 * reference to OlympicsHomeViewModel. The copy constructor takes over the source item's fields,
 * and the setters attach the list and the view model afterwards. The two action methods pass the
 * chosen ExtendedItem on to the view model, so it must be set before either one runs.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.List;

public class NewsItem extends Item {

	private static final long serialVersionUID = 2690445580659701943L;
	public List<?> newsItems;
	public OlympicsHomeViewModel olympicsHomeViewModel;

	
	public OlympicsHomeViewModel getOlympicsHomeViewModel() {
		return olympicsHomeViewModel;
	}

	public void setOlympicsHomeViewModel(OlympicsHomeViewModel olympicsHomeViewModel) {
		this.olympicsHomeViewModel = olympicsHomeViewModel;
	}

	public List<?> getNewsItems() {
		return newsItems;
	}

	public void setNewsItems(List<?> items) {
		this.newsItems = items;
	}
	
    /**
     * Copies each field shown from the source item by plain assignment, so any object-valued field
     * is shared with that item, not cloned. newsItems and olympicsHomeViewModel stay null until
     * their setters run.
     */
    public NewsItem(Item item) {
    	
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
	 * Sends the item to the view model's double-list selection; a NullPointerException is thrown
	 * if no view model has been set.
	 */
	public void doSelectItemNews(ExtendedItem item) {
		olympicsHomeViewModel.doSelectItemDoubleList(item);
	}

	public void doSaveForLater(ExtendedItem item)
	{
		olympicsHomeViewModel.doSaveForLater(item);
	}

}
