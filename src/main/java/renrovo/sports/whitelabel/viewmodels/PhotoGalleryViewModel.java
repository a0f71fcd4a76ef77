/*
 * Builds a photo gallery screen from a TDMF feed. The constructor subscribes to the feed for the
 * given behaviour and url and wraps it in three item models: content, advertising and tracking. It
 * then attaches one UI-thread observer to each model. Content items with a usable image become
 * pages of a zoomable pager whose caption and counter follow the current page. Tracking items go
 * to the statistics handler, and advertising items go to the advertising handler as show or hide
 * messages. dispose releases the refresh, the models and the subscriptions.
 */
package renrovo.sports.whitelabel.viewmodels;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.Observable;
import com.renrovo.reactive.Observables;
import com.renrovo.reactive.Observers;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.tdmf.Image;
import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.models.generic.ItemsBaseModel;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;
import renrovo.sports.data.HandlerMessages;

public class PhotoGalleryViewModel extends BaseViewModel {

	/**
	 * Passed to setOffscreenPageLimit, which keeps up to this many pages loaded on each side of
	 * the current one.
	 */
	private static final int GALLERY_PHOTO_CACHING_LIMIT = 3;

	private SettingsManager mSettingsManager;
	private Context context;

	/**
	 * All three item models read from this single observable, each under its own key.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;
	private ItemsBaseModel mContentItemsModel;
	private ItemsBaseModel mAdvertisingModel;
	private ItemsBaseModel mTrackingItemsModel;

	private IDisposable mTdmfSubscription;
	private IDisposable mContentSubscription;
	private IDisposable mTrackingSubscription;
	private IDisposable mAdvertisingSubscription;
	private IDisposable mTdmfRefreshDisposable;

	public PhotoGalleryViewModel(final SettingsManager mgr, final String behavior, String url, final String mPhotoTag, Context ctx){
		super(mgr, behavior, url);
		this.mSettingsManager = mgr;
		this.context = ctx;
		
		setLogger(mgr.getLogger());	
		
		// Obtained first because every item model below is built on top of it.
		mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, url);
		
		mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
		mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
		mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());

		// Kept so that dispose can release it together with the other subscriptions.
		mTdmfSubscription = subscribeToTDMF(mTdmfObservable);

		// Observed on the UI thread because the handler looks up and changes views through
		// getView().
		mContentSubscription = Observables.from(mContentItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(
			Observers.fromAction(new Action<Void>() {
				@Override
				public void invoke(Void param) {
					
					PhotoGalleryViewModel.getLogger().info("PhotoGalleryViewModel mContentSubscription invoke!, behavior = " + behavior);
					// The LOADING message also arrives here, before there is any content.
					if (!mContentItemsModel.isContentAvailable())
						return;
					
					final List<ExtendedItem> mItems = mContentItemsModel.getContent();
					final TextView title = (TextView) getView().findViewById(R.id.renrovo_photo_title);
					final TextView subtitle = (TextView) getView().findViewById(R.id.renrovo_photo_subtitle);
					final TextView number = (TextView) getView().findViewById(R.id.renrovo_photo_number);
					final List<String> photoUrls = new ArrayList<String>();
					final List<ExtendedItem> photoItems = new ArrayList<ExtendedItem>();

					// An item is kept only if an image URL is found for it. photoItems is filled
					// in step with photoUrls, so the same index refers to the same item in both
					// lists, and onItemChange relies on that pairing.
					for(ExtendedItem i : mItems) {
						if(findHighestDensityImageUrl(i, mPhotoTag) != null) {
							photoUrls.add(findHighestDensityImageUrl(i, mPhotoTag));
							photoItems.add(i);
						}
					}

					mSettingsManager.getLogger().info("PhotoGalleryViewModel onCreateView photoUrls.size = " + photoUrls.size());
					// With no photos the pager is given no adapter and the view is left as it is.
					if(photoUrls.size() > 0) {
						UrlPagerAdapter pagerAdapter =
							new UrlPagerAdapter(SportsApplication.getApplication().getSettingsManager().getParentActivity(), photoUrls);
						pagerAdapter.setZoomOnDoubleTap(true);

						View galleryInfos = getView().findViewById(R.id.renrovo_photo_infos);
						// The caption block is handed to the adapter as the view it may hide.
						pagerAdapter.setViewToHide(galleryInfos);

						pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener(){
							@Override
							public void onItemChange(int currentPosition) {
								try {
									title.setText(photoItems.get(currentPosition).Title);
									subtitle.setText(photoItems.get(currentPosition).Subtitle);
									String text = Integer.valueOf(currentPosition+1)+"/"+photoUrls.size();
									number.setText(text);
								} catch (Exception ignore) {}
							}
						});


						GalleryViewPager viewPager = (GalleryViewPager) getView().findViewById(R.id.viewer);

						viewPager.setOffscreenPageLimit(GALLERY_PHOTO_CACHING_LIMIT);

						viewPager.setAdapter(pagerAdapter);

					}
				}
			}));

		mTrackingSubscription = Observables.from(mTrackingItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(
			Observers.fromAction(new Action<Void>() {
			
			@Override
			public void invoke(Void param) {
				// Only the first tracking item is read. Its "Tracking" extension becomes msg.obj
				// of a STATISTICS_LOGGING_TRACK message, and nothing is sent when that extension
				// is absent.
				if(mTrackingItemsModel.isContentAvailable()) {
					renrovo.sports.data.ExtendedItem item = mTrackingItemsModel.getContent().get(0);
					if(item.Extensions.get("Tracking") != null) {
						Message msg = Message.obtain();
						msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
						msg.obj = item.Extensions.get("Tracking");
						mSettingsManager.getStatLoggingHandler().sendMessage(msg);
					}
				}
			}
		}));

		mAdvertisingSubscription = Observables.from(mAdvertisingModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(
			Observers.fromAction(new Action<Void>() {
			
			@Override
			public void invoke(Void param) {
				PhotoGalleryViewModel.getLogger().info("PhotoGalleryViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);
				sendAdvertisingMessage();
			}
		}));
	
		// refresh the TDMF feed for this behaviour
		mTdmfRefreshDisposable = mgr.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
		
		setRefreshable(true);
	}

	/**
	 * Has three outcomes. ADV_SHOW is sent with the first item's "Advertising" extension as obj.
	 * ADV_HIDE is sent when that extension is missing or when no advertising content is available.
	 * The method is public, so the current state can be sent again outside the observer.
	 */
	public void sendAdvertisingMessage() {
		if(mAdvertisingModel.isContentAvailable()) {
			ExtendedItem item = mAdvertisingModel.getContent().get(0);
			if(item.Extensions.get("Advertising") != null) {
				Message msg = Message.obtain();
				msg.what = HandlerMessages.ADV_SHOW;
				msg.obj = item.Extensions.get("Advertising");
				mSettingsManager.getAdvertisingHandler().sendMessage(msg);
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
	}
	
	@Override
	public void dispose() {
		// The parent is disposed first. Then the refresh, the three models and the four
		// subscriptions are released in turn, and each field is cleared to null.
		super.dispose();
		
		getLogger().debug("PhotoGalleryViewModel dispose");
		
		if(mTdmfRefreshDisposable != null) {
			mTdmfRefreshDisposable.dispose();
			mTdmfRefreshDisposable = null;
		}
		
		if(mContentItemsModel != null) {
			mContentItemsModel.dispose();
			mContentItemsModel = null;
		}

		if(mAdvertisingModel != null) {
			mAdvertisingModel.dispose();
			mAdvertisingModel = null;
		}

		if(mTrackingItemsModel != null) {
			mTrackingItemsModel.dispose();
			mTrackingItemsModel = null;
		}
		
		mTrackingSubscription.dispose();
		mTrackingSubscription = null;
		
		mTdmfSubscription.dispose();
		mTdmfSubscription = null;

		mAdvertisingSubscription.dispose();
		mAdvertisingSubscription = null;

		mContentSubscription.dispose();
		mContentSubscription = null;

	}

	// returns the url of the first image found for the tag, trying the device density first
	private String findHighestDensityImageUrl(Item item, String photo_tag) {
		// "hdpi" remains the device tag when density is 0 or matches none of 1, 1.5 and 2. For
		// example, a density of 3.0 leaves it at "hdpi", so hdpi is tried first.
		String device_density_tag = "hdpi";
		Image empty = Image.empty;
		// These tags are tried in this order after the device tag. For a density of 2, the search
		// goes xhdpi, xxhdpi, ipad2x, xhdpi, iphone2x, and so on.
		ArrayList<String> prioritisedImageTags = new ArrayList<String>(Arrays.asList("xxhdpi", "ipad2x", "xhdpi", "iphone2x", "hdpi", "ipad", "mdpi", "iphone"));
		float scale = mSettingsManager.getParentApplication().getResources().getDisplayMetrics().density;
		if(scale != 0) {
			if(scale == 1) device_density_tag = "mdpi";
			if(scale == 1.5) device_density_tag = "hdpi";
			if(scale == 2) device_density_tag = "xhdpi";
			getLogger().debug("PhotoGalleryViewModel findHighestDensityImageUrl device_density = "+scale);
		}
		// Putting the device tag first means an image matching the screen is preferred over a
		// larger one.
		prioritisedImageTags.add(0, device_density_tag);
		
		for(String tag : prioritisedImageTags) {
			Image img = item.imageFor(photo_tag, tag);
			// The check compares by reference against the shared Image.empty instance that the
			// item's imageFor is compared with.
			if(img != empty) {
				getLogger().debug("PhotoGalleryViewModel findHighestDensityImageUrl found image with tag = "+tag);
				return img.Url;
			}
		}
		// Returned when no tag yields an image, and the content observer then skips the item.
		return null;
	}
}
