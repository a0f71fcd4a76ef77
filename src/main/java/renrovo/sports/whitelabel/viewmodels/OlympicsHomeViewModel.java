/*
 * Builds the home screen of a sports app from one feed message. The constructor creates fourteen
 * ItemsBaseModel instances, each with a section key, and starts an OlympicsHomeAsyncTask.
 * receiveTDMFMessage handles the loaded message: it pushes the message into every model, then runs
 * the afterLoading steps that set the countdown text, tracking, advertising, sponsor and share
 * intent. It then rebuilds doubleList, a flat list of header objects each followed by its items,
 * and raises "DoubleList" and related property names that match getters here. The
 * canSelect/doSelect pairs pass chosen items to the settings manager's item executor. doRefresh
 * repeats the load, and dispose releases the models, after which most getters throw.
 */
package renrovo.sports.whitelabel.viewmodels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import com.renrovo.reactive.Observable;
import com.renrovo.tdmf.AdvertisingExtension;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.tdmf.ITDMFMessageFactory;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TDMFMessage;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.SponsorItem;
import renrovo.sports.data.SponsorItemHeaderCategory;
import renrovo.sports.models.generic.BaseModel;
import renrovo.sports.models.generic.ItemsBaseModel;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.data.CountdownHeaderCategory;
import renrovo.sports.whitelabel.data.CountdownItem;
import renrovo.sports.whitelabel.data.NewsHeaderCategory;
import renrovo.sports.whitelabel.data.NewsItem;
import renrovo.sports.whitelabel.data.PromoribbonHeaderCategory;
import renrovo.sports.whitelabel.data.PromoribbonItem;
import renrovo.sports.whitelabel.data.ScheduleHeaderCategory;
import renrovo.sports.whitelabel.data.ScheduleItem;
import renrovo.sports.whitelabel.data.TopMedalHeaderCategory;
import renrovo.sports.whitelabel.data.TopMedalItem;
import renrovo.sports.whitelabel.data.TopVideoHeaderCategory;
import renrovo.sports.whitelabel.data.TopVideoItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

/**
 * The lint suppression covers getMessageText, which calls toUpperCase without a Locale, so the
 * result follows the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class OlympicsHomeViewModel extends BaseViewModel implements IHasPullToRefresh, IOlympicsHomeMessageReceiver
{
	/**
	 * Stays null until the first non-empty message reaches setDoubleList, and each rebuild assigns
	 * a fresh list rather than editing this one.
	 */
	protected ArrayList<Object> doubleList = null;

	// models
	protected ItemsBaseModel mPromoribbonModel;
	/**
	 * Also serves as the base visibility model and as the source of the menu items in
	 * afterLoadingContentItems.
	 */
	protected ItemsBaseModel mContentItemsModel;
	protected ItemsBaseModel mTrackingItemsModel;
	protected ItemsBaseModel mAdvertisingModel;
	protected ItemsBaseModel mCountdownModel;
	protected ItemsBaseModel mVancouverMedalsModel;
	protected ItemsBaseModel mScheduleModel;
	protected ItemsBaseModel mViewAllModel;
	protected ItemsBaseModel mTopMedalsModel;
	protected ItemsBaseModel mTopVideoModel;
	protected ItemsBaseModel mAllScheduleModel;
	protected ItemsBaseModel mAllVideoModel;
	protected ItemsBaseModel mAllMedalModel;
	private ItemsBaseModel mShareModel;
	
	/**
	 * Taken from the settings manager's message retriever once and handed to every
	 * OlympicsHomeAsyncTask that updateHomeFeed starts.
	 */
	private ITDMFMessageFactory mTDMFMessageFactory;

	protected String messageTitle;
	protected String messageText;
	private String mHomeUrl;
	protected SettingsManager mSettingsManager;
	protected Context mContext;
	protected PullToRefreshAttacher mPullToRefreshAttacher;

	/**
	 * Written only by afterLoadingAdvertisingContentItems, which clears it at the start of each
	 * load. setSponsorItem reads it to put the sponsor block at the head of doubleList.
	 */
	private SponsorItem mSponsorItem;
	
	/**
	 * Passed to every model's constructor. The models are also fed directly through
	 * subscriptionOnNext in receiveTDMFMessage.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;

	/**
	 * The steps run in a fixed order: base setup, then the menu, then the models, and the load
	 * comes last so that every model exists before the task can deliver a message.
	 */
	public OlympicsHomeViewModel(SettingsManager settingsManager, String channelCode, String url, Context context, int resourceIdSummaryWrapperLayout)
	{
		super(settingsManager, channelCode, url);
		mSettingsManager = settingsManager;
		setLogger(settingsManager.getLogger());
		mContext = context;
		mHomeUrl = url;
		mTDMFMessageFactory = mSettingsManager.getExtendedTDMFMessageRetriever().getTDMFMessageFactory();
		
		// Tablets bind a grid to the flat "ContentItems" list and phones bind an extended list to
		// "InlineGroupedContentItems". afterLoadingContentItems makes the same choice when it
		// fills the menu.
		if (mSettingsManager.getSettings().isTablet()) {
			setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, resourceIdSummaryWrapperLayout, "Selected", "ContentItems");
		} else {
			setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW, resourceIdSummaryWrapperLayout, "Selected", "InlineGroupedContentItems");
		}
		
		// All fourteen models share one logger and receive the same message in receiveTDMFMessage,
		// so the string key is the only thing that tells them apart.
		mPromoribbonModel = new ItemsBaseModel(mTdmfObservable, "promoribbon", getLogger());
		mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
		mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
		mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
		mCountdownModel = new ItemsBaseModel(mTdmfObservable, "countdown", getLogger());
		mVancouverMedalsModel = new ItemsBaseModel(mTdmfObservable, "vancouver", getLogger());
		mScheduleModel = new ItemsBaseModel(mTdmfObservable, "schedule", getLogger());
		mViewAllModel = new ItemsBaseModel(mTdmfObservable, "viewAll", getLogger());
		mTopMedalsModel = new ItemsBaseModel(mTdmfObservable, "topMedals", getLogger());
		mTopVideoModel = new ItemsBaseModel(mTdmfObservable, "topVideo", getLogger());
		mAllScheduleModel = new ItemsBaseModel(mTdmfObservable, "allSchedule", getLogger());
		mAllVideoModel = new ItemsBaseModel(mTdmfObservable, "allVideo", getLogger());
		mAllMedalModel = new ItemsBaseModel(mTdmfObservable, "allMedal", getLogger());
		mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());

		// Visibility follows the content model. No title model is set, and the title is later set
		// to "" in afterLoadingContentItems.
		setBaseVisibilityModel(mContentItemsModel);
		setTitleBaseModel(null);
		setRefreshable(true);
		
		updateHomeFeed();
	}
	
	private void updateHomeFeed()
	{
		// Puts the response handler into its loading state before the task starts. This object is
		// passed twice to the task, and this class implements IOlympicsHomeMessageReceiver, whose
		// receiveTDMFMessage handles the loaded message.
		getTDMFResponseHandler().onTDMFLoading();
		OlympicsHomeAsyncTask task = new OlympicsHomeAsyncTask(mSettingsManager, mHomeUrl, mTDMFMessageFactory, this, this);
		task.execute(mHomeUrl);
	}

	@Override
	public void doRefresh()
	{
   	    // Requires getView to be non-null and its layout to contain listview_home as a
   	    // BindableExtendedListView; otherwise this throws before any reload starts. The child
   	    // views are cleared first so the old rows are gone while the new feed loads.
   	    BindableExtendedListView list = (BindableExtendedListView)getView().findViewById(R.id.listview_home);
   	    list.removeAllViewsInLayout();
   	    updateHomeFeed();
	}

    @Override
    public void dispose()
    {
        // Disposed models are set to null. Of the methods below, only getContentItems,
        // afterLoadingShare and the All...LinkTitle getters check for that. The others throw if
        // called after dispose.
        super.dispose();

        // dispose models
        if (mPromoribbonModel != null)
        {
            // Each model is nulled right after dispose, so a second dispose call skips all of
            // them.
            mPromoribbonModel.dispose();
            mPromoribbonModel = null;
        }

        if (mTopMedalsModel != null)
        {
            mTopMedalsModel.dispose();
            mTopMedalsModel = null;
        }

        if (mAdvertisingModel != null)
        {
            mAdvertisingModel.dispose();
            mAdvertisingModel = null;
        }

        if (mTopVideoModel != null)
        {
            mTopVideoModel.dispose();
            mTopVideoModel = null;
        }

        if (mScheduleModel != null)
        {
            mScheduleModel.dispose();
            mScheduleModel = null;
        }

        if (mAllScheduleModel != null)
        {
            mAllScheduleModel.dispose();
            mAllScheduleModel = null;
        }

        if (mAllVideoModel != null)
        {
            mAllVideoModel.dispose();
            mAllVideoModel = null;
        }

        if (mAllMedalModel != null)
        {
            mAllMedalModel.dispose();
            mAllMedalModel = null;
        }

        if (mContentItemsModel != null)
        {
        	mContentItemsModel.dispose();
        	mContentItemsModel = null;
        }

        if (mTrackingItemsModel != null)
        {
        	mTrackingItemsModel.dispose();
        	mTrackingItemsModel = null;
        }

        if (mCountdownModel != null)
        {
        	mCountdownModel.dispose();
        	mCountdownModel = null;
        }

        if (mVancouverMedalsModel != null)
        {
        	mVancouverMedalsModel.dispose();
        	mVancouverMedalsModel = null;
        }

        if (mViewAllModel != null)
        {
        	mViewAllModel.dispose();
        	mViewAllModel = null;
        }

        if (mShareModel != null)
        {
        	mShareModel.dispose();
        	mShareModel = null;
        }
    }

	// ViewModelContentItems
	@Override
	public List<ExtendedItem> getContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence)
	{
		// Never returns null: a disposed model, no matching content, or any exception each produce
		// a new empty list. setDoubleList and afterLoadingContentItems depend on this.
		List<ExtendedItem> return_value = null;
		try
		{
			if (mContentItemsModel != null && mContentItemsModel.isContentAvailable(tag_filter, checkForTagPresenceOrAbsence))
			{
				return_value = mContentItemsModel.getContent(tag_filter, checkForTagPresenceOrAbsence);
			}
			else
			{
				return_value =  new ArrayList<ExtendedItem>();
			}
			
		}
		catch (Exception e)
		{
			getLogger().debug("OlympicsHomeViewModel getContentItems exception = "+e.getMessage());
			return_value =  new ArrayList<ExtendedItem>();
		}
		return return_value;

	}

	@Override
	public List<ExtendedItem> getContentItems()
	{
    	return getContentItems(null, true);
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence)
    {
		// Unlike the method above, this has no null check and throws once dispose has run; the
		// inline grouped variant below behaves the same.
		return mContentItemsModel.getGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
    }

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems()
	{
    	return getGroupedContentItems(null, true);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence)
	{
		return mContentItemsModel.getInlineGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
	}

    @Override
    public ArrayList<Object> getInlineGroupedContentItems()
    {
        return getInlineGroupedContentItems(null, true);
    }

    @Override
    public void setContentItems()
    {
    	
    }

	/**
	 * Both model getters return null after dispose.
	 */
	public BaseModel getContentModel()
    {
        return mContentItemsModel;
    }
	public BaseModel getAdvertisingModel()
    {
        return mAdvertisingModel;
    }

    public boolean canSelectItem(ExtendedItem item)
    {
        return true;
    }

    public void doSelectItem(final ExtendedItem item)
    {
        // Every click handler in this class passes the same two flags, false and true, to
        // executeClick.
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

	// Promoribbon

	public List<ExtendedItem> getPromoribbonItems()
	{
		return mPromoribbonModel.getContent();
	}

    public boolean canSelectItemPromoribbon(ExtendedItem item)
    {
        return true;
    }

    public void doSelectItemPromoribbon(final ExtendedItem item)
    {
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    public boolean getVisibilityCountdown()
	{
		// Throws after dispose. The tests used for the top video and schedule sections below are
		// the same model check.
		return mCountdownModel.isContentAvailable();
	}

    public List<ExtendedItem> getCountdownItem()
	{
		return mCountdownModel.getContent();
	}

	public String getMessageTitle()
	{
		return this.messageTitle;
	}
	
	/**
	 * Raising "MessageTitle" makes bindings re-read getMessageTitle. setMessageText does the same
	 * for "MessageText".
	 */
	public void setMessageTitle(String description)
	{
		this.messageTitle = description;
	    this.raisePropertyChanged("MessageTitle");
	}
	
	public String getMessageText()
	{
		// Requires messageText to be non-null. It is set only by
		// afterLoadingCountdownContentItems, and only when countdown content exists, so reading it
		// before that throws.
		return this.messageText.toUpperCase();
	}
	
	public void setMessageText(String title)
	{
		this.messageText = title;
	    this.raisePropertyChanged("MessageText");
	}
	
	public boolean getVisibilityTopMedalsList()
	{
		// Returns false whatever the top-medals model holds.
		return false;
	}
	
	public List<ExtendedItem> getTopMedalItems()
	{
		return mTopMedalsModel.getContent();
	}
	
	public String getTopMedalTitle()
	{
		// Uses the first item's Category_2 description and throws when the section is empty. The
		// top video and schedule titles follow the same rule.
		return getTopMedalItems().get(0).Category_2.Description;
	}

    public boolean canSelectItemMedal(ExtendedItem item)
    {
        return true;
    }

    public void doSelectItemMedal(final ExtendedItem item)
    {
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }
    
	public String getAllMedalLinkTitle()
	{
		String return_value = "";
		// Returns "" when the model is disposed, its content is null, or the content is empty;
		// otherwise it returns the first item's LinkTitle. getContent is called up to three times
		// here.
		if (mAllMedalModel != null && mAllMedalModel.getContent() != null && mAllMedalModel.getContent().size() > 0)
		{
			return_value = mAllMedalModel.getContent().get(0).LinkTitle;
		}
		return return_value;
	}
	
    public boolean canSelectItemAllMedal(ExtendedItem item)
    {
        return true;
    }
    
    public void doSelectItemAllMedal()
    {
    	// Has no emptiness check, so it throws when the all-medal section has no items. The can
    	// method above accepts any argument without looking at it.
    	ExtendedItem item = mAllMedalModel.getContent().get(0);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }
    
	public List<ExtendedItem> getVancouverItems()
	{
		return mVancouverMedalsModel.getContent();
	}

	public List<ExtendedItem> getTopVideoItems()
	{
		return mTopVideoModel.getContent();
	}

	public String getTopVideoTitle()
	{
		return getTopVideoItems().get(0).Category_2.Description;
	}

	public boolean getEmptyListTopVideo()
	{
		// Returns true when top video content exists, despite the "Empty" in the name;
		// getEmptyListSchedule works the same way.
		return mTopVideoModel.isContentAvailable();
	}

    public boolean canSelectItemTopVideo(ExtendedItem item)
    {
        return true;
    }

    public void doSelectItemTopVideo(final ExtendedItem item)
    {
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

	public String getAllVideoLinkTitle()
	{
		String return_value = "";
		if (mAllVideoModel != null && mAllVideoModel.getContent() != null && mAllVideoModel.getContent().size() > 0)
		{
			return_value = mAllVideoModel.getContent().get(0).LinkTitle;
		}
		return return_value;
	}
	
    public boolean canSelectItemAllVideo(ExtendedItem item)
    {
        return true;
    }

    public void doSelectItemAllVideo()
    {
    	// Like doSelectItemAllMedal, this opens the first item and throws if the section is empty.
    	ExtendedItem item = mAllVideoModel.getContent().get(0);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

	public List<ExtendedItem> getScheduleItems()
	{
		return mScheduleModel.getContent();
	}

	public String getScheduleTitle()
	{
		return getScheduleItems().get(0).Category_2.Description;
	}

	public boolean getEmptyListSchedule()
	{
		return mScheduleModel.isContentAvailable();
	}

    public boolean canSelectItemSchedule(ExtendedItem item)
    {
        return true;
    }

    public void doSelectItemSchedule(final ExtendedItem item)
    {
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

	public String getAllScheduleLinkTitle()
	{
		String return_value = "";
		if (mAllScheduleModel != null && mAllScheduleModel.getContent() != null && mAllScheduleModel.getContent().size() > 0)
		{
			return_value = mAllScheduleModel.getContent().get(0).LinkTitle;
		}
		return return_value;
	}
	
    public boolean canSelectItemAllSchedule(ExtendedItem item)
    {
        return true;
    }

    public void doSelectItemAllSchedule()
    {
    	ExtendedItem item = mAllScheduleModel.getContent().get(0);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

	public boolean getVisibilityViewAll()
	{
		return mViewAllModel.isContentAvailable();
	}
	
    public List<ExtendedItem> getViewAll()
	{
		return mViewAllModel.getContent();
	}
    
    public String getLinkTitle()
	{
    	// Needs at least one view-all item; doSelectViewAllScheduleByDay clicks that same first
    	// item.
    	return getViewAll().get(0).LinkTitle;
	}

    public boolean canSelectViewAllScheduleByDay()
    {
        return true;
    }

    public void doSelectViewAllScheduleByDay()
    {
        mSettingsManager.getItemExecutor().executeClick(getViewAll().get(0), false, true);
    }

    public List<Object> getDoubleList()
    {
    	getLogger().debug("OlympicsHomeViewModel getDoubleList");
    	// Returns the live list itself, or null if no message has been applied yet.
    	return doubleList;
    }
    
    /**
     * Synchronized so that two rebuilds cannot interleave their adds. Sections are appended in a
     * fixed order: sponsor, promoribbon, countdown, Vancouver medals, top video, schedule, top
     * medals, news. Each section appears only when it has items, as a header built from its first
     * item's Category_2, DateTime and Extensions, followed by its entries. For example, a sponsor,
     * three promoribbon items and a countdown give sizes 2, then 6, then 8.
     */
    public synchronized void setDoubleList()
    {
        // A new list is built instead of reusing the old one, so anyone holding the previous list
        // from getDoubleList keeps its contents unchanged.
        doubleList = new ArrayList<Object>();
        doubleList.clear();
    	setSponsorItem();
        setPromoribbon();

        // Each getCountdownItem call goes back to the model's getContent. The whole countdown
        // section becomes one header and one CountdownItem, however many items the model holds.
        if(getCountdownItem()!=null&&getCountdownItem().size()>0)
    	{
        	ExtendedItem ext_item =  getCountdownItem().get(0);
 
    		CountdownHeaderCategory countdownHeaderCategory = new CountdownHeaderCategory(ext_item.Category_2, ext_item.DateTime, ext_item.Extensions);
    		doubleList.add(countdownHeaderCategory);
    		CountdownItem countdownItem = new CountdownItem(getCountdownItem().get(0));
    		doubleList.add(countdownItem);
    		logger.debug("OlympicsHomeViewModel setDoubleList() countdown doubleList.size(): "+doubleList.size());
    	}
        
        if(getVancouverItems()!=null&&getVancouverItems().size()>0)
    	{
        	ExtendedItem ext_item =  getVancouverItems().get(0);

        	// The Vancouver section reuses the top-medal header and item types but, unlike the
        	// top-medal section further down, gets no all-medal link title.
        	TopMedalHeaderCategory topMedalHeaderCategory = new TopMedalHeaderCategory(ext_item.Category_2, ext_item.DateTime, ext_item.Extensions);
        	topMedalHeaderCategory.setOlympicsHomeViewModel(this);
    		doubleList.add(topMedalHeaderCategory);
            TopMedalItem topMedalItem = new TopMedalItem(ext_item);
            topMedalItem.setMedalItems(getVancouverItems());
            topMedalItem.setOlympicsHomeViewModel(this);
            doubleList.add(topMedalItem);
            
    		logger.debug("OlympicsHomeViewModel setDoubleList() vancouver doubleList.size(): "+doubleList.size());
    	}

        if(getTopVideoItems()!=null&&getTopVideoItems().size()>0)
    	{
        	ExtendedItem ext_item =  getTopVideoItems().get(0);
            
    		TopVideoHeaderCategory topVideoHeaderCategory = new TopVideoHeaderCategory(ext_item.Category_2, ext_item.DateTime, ext_item.Extensions);
    	    // Receives "" when the all-video model has no items.
    	    topVideoHeaderCategory.setAllVideoLinkTitle(getAllVideoLinkTitle());
    		topVideoHeaderCategory.setOlympicsHomeViewModel(this);
    		doubleList.add(topVideoHeaderCategory);
            TopVideoItem topVideoItem = new TopVideoItem(ext_item);
            topVideoItem.setTopVideoItems(getTopVideoItems());
            topVideoItem.setOlympicsHomeViewModel(this);
            doubleList.add(topVideoItem);
    		logger.debug("OlympicsHomeViewModel setDoubleList() topVideo doubleList.size(): "+doubleList.size());
    	}

        if(getScheduleItems()!=null&&getScheduleItems().size()>0)
    	{
        	ExtendedItem ext_item =  getScheduleItems().get(0);

    	    ScheduleHeaderCategory scheduleHeaderCategory = new ScheduleHeaderCategory(ext_item.Category_2, ext_item.DateTime, ext_item.Extensions);
			scheduleHeaderCategory.setAllScheduleLinkTitle(getAllScheduleLinkTitle());
			scheduleHeaderCategory.setOlympicsHomeViewModel(this);
    		doubleList.add(scheduleHeaderCategory);
            ScheduleItem scheduleItem = new ScheduleItem(ext_item);
            scheduleItem.setScheduleItems(getScheduleItems());
            scheduleItem.setOlympicsHomeViewModel(this);
            doubleList.add(scheduleItem);
    		logger.debug("OlympicsHomeViewModel setDoubleList() schedule doubleList.size(): "+doubleList.size());
    	}

        if(getTopMedalItems()!=null&&getTopMedalItems().size()>0)
    	{
        	ExtendedItem ext_item =  getTopMedalItems().get(0);

    		TopMedalHeaderCategory topMedalHeaderCategory = new TopMedalHeaderCategory(ext_item.Category_2, ext_item.DateTime, ext_item.Extensions);
			topMedalHeaderCategory.setAllMedalLinkTitle(getAllMedalLinkTitle());
			topMedalHeaderCategory.setOlympicsHomeViewModel(this);
    		doubleList.add(topMedalHeaderCategory);
            TopMedalItem topMedalItem = new TopMedalItem(ext_item);
            topMedalItem.setMedalItems(getTopMedalItems());
            topMedalItem.setOlympicsHomeViewModel(this);
            doubleList.add(topMedalItem);
    		logger.debug("OlympicsHomeViewModel setDoubleList() topmedal doubleList.size(): "+doubleList.size());
    	}

        // getContentItems never returns null, so this check reduces to the list being non-empty.
        if(getContentItems()!=null&&getContentItems().size()>0)
    	{
        	ExtendedItem ext_item =  getContentItems().get(0);

            NewsHeaderCategory newsHeaderCategory = new NewsHeaderCategory(ext_item.Category_2, ext_item.DateTime, ext_item.Extensions);
            newsHeaderCategory.setOlympicsHomeViewModel(this);
            doubleList.add(newsHeaderCategory);
        	// On phones each news ExtendedItem is added to doubleList directly, unwrapped, right
        	// after the header.
        	if (!mSettingsManager.getSettings().isTablet())
        	{
                Iterator<ExtendedItem> iterContent = getContentItems().iterator();
                while (iterContent.hasNext())
                {
                	ExtendedItem extendedItem = iterContent.next();
            		doubleList.add(extendedItem);
            	}
        	} else {
                // on tablets news items are grouped two per row
                ArrayList<ExtendedItem> extendedItems = new ArrayList<ExtendedItem>();
                // Each pair list is attached to its NewsItem before it is filled, so items added
                // afterwards still show in that row. Every NewsItem is built from the first
                // content item, whatever its pair holds.
                NewsItem newsItem = new NewsItem(ext_item);
                newsItem.setOlympicsHomeViewModel(this);
                newsItem.setNewsItems(extendedItems);
        		Iterator<ExtendedItem> iterContent = getContentItems().iterator();
        		while (iterContent.hasNext())
        		{
        			ExtendedItem extendedItem = iterContent.next();
                	extendedItems.add(extendedItem);
                	// Closes a row at two items and starts a new empty one. For example, five
                	// items give rows [1,2], [3,4] and [5].
                	if (extendedItems.size() == 2)
                	{
                        doubleList.add(newsItem);
                        extendedItems = new ArrayList<ExtendedItem>();
                        newsItem = new NewsItem(ext_item);
                        newsItem.setOlympicsHomeViewModel(this);
                        newsItem.setNewsItems(extendedItems);
                	}
                }
        		// Adds the last, half-filled row. With an even count the fresh NewsItem is still
        		// empty and is left out.
        		if (extendedItems.size() > 0)
        		{
               		doubleList.add(newsItem);
        		}
        	}
        	
        	logger.debug("OlympicsHomeViewModel setDoubleList() topmedal doubleList.size(): "+doubleList.size());
    	}
    	
        logger.debug("OlympicsHomeViewModel setDoubleList() END doubleList.size(): "+doubleList.size());

        // ErrorVisible is raised before DoubleList, so error state and list refresh together after
        // each applied message.
        raisePropertyChanged("ErrorVisible");
        raisePropertyChanged("DoubleList");
    }

	protected void setSponsorItem()
	{
		// Must run after doubleList has been assigned. The header uses a fixed "Sponsor" category
		// and no extensions, because the sponsor has no category of its own in the feed.
		if (mSponsorItem != null)
		{
			SponsorItemHeaderCategory sponsorItemHeaderCategory = new SponsorItemHeaderCategory(new Category("Sponsor", "Sponsor" ), mSponsorItem.DateTime, null);
			doubleList.add(sponsorItemHeaderCategory);
			doubleList.add(mSponsorItem);
			logger.debug("OlympicsHomeViewModel setSponsorItem sponsor added!");
		}
	}
	
	protected void setPromoribbon()
	{
		// The header comes from the first item, and then every item is wrapped in a
		// PromoribbonItem. Null entries fail the instanceof test and are skipped.
		if (getPromoribbonItems() != null && getPromoribbonItems().size() > 0)
		{
			ExtendedItem ext_item = getPromoribbonItems().get(0);
			PromoribbonHeaderCategory promoribbonHeaderCategory = new PromoribbonHeaderCategory(ext_item.Category_2, ext_item.DateTime, ext_item.Extensions);
			doubleList.add(promoribbonHeaderCategory);

			for (Object item : getPromoribbonItems())
			{
				if (item instanceof ExtendedItem)
				{
					ExtendedItem extendedItem = (ExtendedItem)item;
					PromoribbonItem promoribbonItem = new PromoribbonItem(extendedItem);
					doubleList.add(promoribbonItem);
				}
			}

			logger.debug("OlympicsHomeViewModel promoribbon doubleList.size(): " + doubleList.size());
		}
	}
	
    public boolean canSelectItemDoubleList(Object item)
    {
        // Accepts only Item instances and turns everything else away, so the cast in
        // doSelectItemDoubleList holds for every accepted object.
        return item instanceof Item;
    }

    public void doSelectItemDoubleList(Object item)
    {
        // The selected object must be an Item; canSelectItemDoubleList turns the header entries
        // of the doubleList away.
        getLogger().info("OlympicsHomeViewModel doSelectItemDoubleList item = "+((Item)item).Title+", url = "+((Item)item).Url);
        mSettingsManager.getItemExecutor().executeClick((Item)item, false, true);
    }
    
	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		// Stored so that receiveTDMFMessage can end the refresh indicator after each message.
		mPullToRefreshAttacher = pullToRefreshAttacher;
		
	}

	public void afterLoadingContentItems()
	{
		getLogger().debug("OlympicsHomeViewModel afterLoadingContentItems");
		if (mSettingsManager.getSettings().isTablet())
		{
			// The content is copied into a new ArrayList<Object> for the menu. Tablets get the
			// flat list and phones the inline grouped one, matching the bindings chosen in the
			// constructor.
			updateBaseMenu(new ArrayList<Object>(getContentItems()));
		} else {
			updateBaseMenu(new ArrayList<Object>(getInlineGroupedContentItems()));
		}
		this.setTitle("");
	}

	@Override
	public boolean getErrorVisibleCustom()
	{
		// True only when none of these seven models has content. Tracking, advertising, share,
		// view-all and the all-link models are not counted. Throws after dispose.
		return !(mPromoribbonModel.isContentAvailable() ||
				mCountdownModel.isContentAvailable() ||
				mTopVideoModel.isContentAvailable()	 ||
				mScheduleModel.isContentAvailable()	 ||
				mTopMedalsModel.isContentAvailable() ||
				mVancouverMedalsModel.isContentAvailable()	||
				mContentItemsModel.isContentAvailable());
	}

	@Override
	public void receiveTDMFMessage(TDMFMessage msg) {
		try
		{
			ExtendedTDMFMessage messageState;
			// Three cases: a null message is an error, TDMFMessage.empty is empty, and anything
			// else is wrapped and reported as loaded.
			if (msg == null)
			{
				getLogger().warning("OlympicsHomeViewModel receiveTDMFMessage msg NULL!");
				messageState = ExtendedTDMFMessage.error;
				
				onTDMFError();
			}
			else if (msg.equals(TDMFMessage.empty))
			{
				getLogger().info("OlympicsHomeViewModel receiveTDMFMessage msg EMPTY!");
				messageState = ExtendedTDMFMessage.empty;
				
				onTDMFEmpty();
			}
			else
			{
				getLogger().debug("OlympicsHomeViewModel receiveTDMFMessage msg OK");
				messageState = new ExtendedTDMFMessage(msg);
				
				onTDMFLoaded();
			}

			// The state is recorded after the handler callback in every case.
			setLastState(messageState.getMessageState());

			// Models are updated only for a real message. On error or empty, the previous model
			// content and doubleList stay as they were.
			if (msg != null && !msg.equals(TDMFMessage.empty))
			{
				// All models are fed before any afterLoading step, because those steps read from
				// the models.
				mCountdownModel.subscriptionOnNext(messageState);
				mVancouverMedalsModel.subscriptionOnNext(messageState);
				mPromoribbonModel.subscriptionOnNext(messageState);
				
				mTopMedalsModel.subscriptionOnNext(messageState);
				mAllMedalModel.subscriptionOnNext(messageState);

				mContentItemsModel.subscriptionOnNext(messageState);
				
				mTopVideoModel.subscriptionOnNext(messageState);
				mScheduleModel.subscriptionOnNext(messageState);
				mAllScheduleModel.subscriptionOnNext(messageState);
				mAllVideoModel.subscriptionOnNext(messageState);
				mViewAllModel.subscriptionOnNext(messageState);

				mTrackingItemsModel.subscriptionOnNext(messageState);
				mAdvertisingModel.subscriptionOnNext(messageState);

				mShareModel.subscriptionOnNext(messageState);

				afterLoadingCountdownContentItems();
				afterLoadingContentItems();

				afterLoadingTrackingContentItems();
				// Advertising has to run before setDoubleList, because it sets mSponsorItem, which
				// setSponsorItem reads.
				afterLoadingAdvertisingContentItems();
				
				afterLoadingShare();
				
				setDoubleList();
			}
			// Ends the pull-to-refresh indicator for every outcome, unless an exception was thrown
			// earlier in this block.
			if (mPullToRefreshAttacher != null)
			{
				mPullToRefreshAttacher.setRefreshComplete();
			}
		}
		catch (Exception e)
		{
			// Any exception, including those thrown after dispose nulls the models, is only
			// logged, and the refresh indicator is then not completed.
			logger.error(""+e.getMessage());
		}
	}

	@Override
	public void afterLoadingShare() {
		// Passes the first share item to setShareIntent, or null when the model is disposed or has
		// no items.
		ExtendedItem shareItem = null;
		
		if(mShareModel != null) {
			List<ExtendedItem> shareItems = mShareModel.getContent();
			
			if(shareItems != null && shareItems.size() > 0) {
				shareItem = shareItems.get(0);
			}
		}
		else {
			getLogger().debug("OlympicsHomeViewModel afterLoadingShare mShareModel null");
		}
		mSettingsManager.setShareIntent(shareItem);
	}

	private void afterLoadingCountdownContentItems()
	{
		// The banner text comes from the first countdown item's Title and the banner title from
		// its Category_2 description.
		if (mCountdownModel.isContentAvailable())
    	{
			getLogger().debug("OlympicsHomeViewModel afterLoadingCountdownContentItems");
    		this.setMessageText(getCountdownItem().get(0).Title);
    		this.setMessageTitle(getCountdownItem().get(0).Category_2.Description);
    	}
	}
	
	private void afterLoadingTrackingContentItems()
	{
		if (mTrackingItemsModel.isContentAvailable())
		{
			getLogger().debug("OlympicsHomeViewModel afterLoadingTrackingContentItems");
			ExtendedItem item = mTrackingItemsModel.getContent().get(0);
			// Only the first tracking item is used. Its "Tracking" extension value becomes the
			// message object sent to the statistics logging handler.
			if (item.Extensions.get("Tracking") != null) {
				Message trackingMessage = Message.obtain();
				trackingMessage.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
				trackingMessage.obj = item.Extensions.get("Tracking");
				mSettingsManager.getStatLoggingHandler().sendMessage(trackingMessage);
			}
		}
	}
	
	private void afterLoadingAdvertisingContentItems() 
	{
		try
		{
			// Cleared first so that a feed without a sponsor entry removes the sponsor block on
			// the next rebuild.
			mSponsorItem = null;
			if (mAdvertisingModel.isContentAvailable())
			{
				getLogger().debug("OlympicsHomeViewModel afterLoadingAdvertisingContentItems");
				ExtendedItem item = mAdvertisingModel.getContent().get(0);
				if (item.Extensions.get("Advertising") != null) {
					Message advertisingMessage = Message.obtain();
					advertisingMessage.what = HandlerMessages.ADV_SHOW;
					// The list is copied so that removing sponsor entries leaves the item's own
					// extension list untouched. For example, [Banner, Sponsor, Sponsor] leaves
					// [Banner] to be sent with ADV_SHOW. Each sponsor entry replaces mSponsorItem,
					// so the last one's "name" wins.
					ArrayList<AdvertisingExtension> advertisingExtensions = (ArrayList<AdvertisingExtension>)item.Extensions.get("Advertising");
					ArrayList<AdvertisingExtension> advertisingExtensionsCopy = new ArrayList<AdvertisingExtension>();
					advertisingExtensionsCopy.addAll(advertisingExtensions);
					getLogger().info("OlympicsHomeViewModel afterLoadingAdvertisingContentItems advertisingExtensionsCopy =  "+advertisingExtensionsCopy.size());
					Iterator<AdvertisingExtension> iterAdvertising = advertisingExtensionsCopy.iterator();
					while (iterAdvertising.hasNext())
					{
						AdvertisingExtension advext = iterAdvertising.next();
						// The type match ignores case. A null Type throws, which the catch below
						// logs.
						if (advext.Type.equalsIgnoreCase("Sponsor"))
						{
							mSponsorItem = new SponsorItem(item);
							mSponsorItem.Title = (String)advext.Parameters.get("name");
							getLogger().info("OlympicsHomeViewModel afterLoadingAdvertisingContentItems found sponsor name =  "+mSponsorItem.Title);
							iterAdvertising.remove();
						}
					}
					// When the only entries were sponsors, the same code as the no-content branch
					// is sent instead of an empty list, as it is when the item has no Advertising
					// extension at all.
					if (advertisingExtensionsCopy.size() > 0) {
						advertisingMessage.obj = advertisingExtensionsCopy;
						mSettingsManager.getAdvertisingHandler().sendMessage(advertisingMessage);
					} else {
						Message msg = Message.obtain();
						msg.what = HandlerMessages.ADV_HIDE;
						mSettingsManager.getAdvertisingHandler().sendMessage(msg);
					}
				} else {
					Message msg = Message.obtain();
					msg.what = HandlerMessages.ADV_HIDE;
					mSettingsManager.getAdvertisingHandler().sendMessage(msg);
				}
			} else {
				Message emptyMessage = Message.obtain();
				emptyMessage.what = HandlerMessages.ADV_HIDE;
				mSettingsManager.getAdvertisingHandler().sendMessage(emptyMessage);
			}
		}
		catch (Exception e)
		{
			// If an exception is thrown here, no show or hide message is sent, and mSponsorItem
			// keeps whatever was set before the failure.
			getLogger().warning("OlympicsHomeViewModel afterLoadingAdvertisingContentItems exception = "+e.getMessage());
		}
	}
}
