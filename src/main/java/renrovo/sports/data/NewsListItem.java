/*
 * A copy of an Item that also carries a list of child entries and a view model, and forwards
 * detail-navigation and save-for-later actions to that view model. setViewModel must be called
 * before either action.
 */
package renrovo.sports.data;

import android.util.Log;

import com.renrovo.tdmf.Item;

import renrovo.sports.viewmodels.editorial.NewsListViewModel;

import java.util.Iterator;
import java.util.List;

/*
 * To create a NewsListItem from an item
 */
public class NewsListItem extends Item {

	private static final long serialVersionUID = -1098671075936806240L;

	public List<? extends Object> newsListItems;
	
	public NewsListViewModel viewModel;
		
	public NewsListViewModel getViewModel() {
		return viewModel;
	}

	public void setViewModel(NewsListViewModel viewModel) {
		this.viewModel = viewModel;
	}
	 
	public List<? extends Object> getNewsListItems() {
		// Logs each child's title before returning the list. Every element must be an ExtendedItem
		// or the cast throws ClassCastException, and the list must be non-null.
		for (Iterator iterNewsListItems = newsListItems.iterator(); iterNewsListItems.hasNext();) {
			Object objectNewsListItems = iterNewsListItems.next();
			ExtendedItem extendedItem = (ExtendedItem)objectNewsListItems;  
			Log.d("NewsListItem", "getNewsListItems "+ this.ID + " " + extendedItem.Title);
		}
		return newsListItems;
	}

	public void setNewsListItems(List<? extends Object> newsListItems) {
		this.newsListItems = newsListItems;
	}

	/**
	 * Fields are assigned by reference, so arrays and extensions are shared with the source item.
	 */
	public NewsListItem(Item item){
		super();
		this.ID= item.ID;
		this.Title = item.Title;
		this.Subtitle= item.Subtitle;
		this.Description= item.Description;
		this.Category= item.Category;
		this.Category_2= item.Category_2;
		this.DateTime= item.DateTime;
		this.Url= item.Url;
		this.ContentType= item.ContentType;
		this.LinkTitle= item.LinkTitle;
		this.States= item.States;
		this.Behaviors= item.Behaviors;
		this.StateLabel= item.StateLabel;
		this.Images= item.Images;
		this.Extensions= item.Extensions;
	}
	
	/**
	 * Opens the given item's detail through the view model.
	 */
	public void doSelectItemNewsList(ExtendedItem item){
		viewModel.doGoToDetail(item);
	}
	
	public void doSaveForLater(ExtendedItem item){
		viewModel.doSaveForLater(item);
	}

	
}
