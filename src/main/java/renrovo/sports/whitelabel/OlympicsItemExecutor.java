/*
 * Decides what a tap or long press on a content item does, going by the behavior flags, states and
 * tags on the item: open it in an external app, show a photo gallery, add a calendar reminder,
 * play a video, share it, or open an in-app fragment. The one- and three-argument item overloads
 * funnel into executeClickInternal, while the overload that takes a view-model behavior sends the
 * video-schedule lists through executeClickForVideoBehaviors instead. Logging, fragments and the
 * parent activity all come from the SettingsManager given to the constructor. Exceptions in the
 * item routing paths are caught and logged, not thrown to the caller.
 */
package renrovo.sports.whitelabel;

import android.content.Intent;
import android.net.Uri;

import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.Video;
import renrovo.sports.services.IItemExecutor;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.utils.PrettyDate;

import java.util.Calendar;

public class OlympicsItemExecutor implements IItemExecutor {
	protected SettingsManager mSettingsManager;

	public OlympicsItemExecutor(SettingsManager mgr) {
		this.mSettingsManager = mgr;
		mSettingsManager.getLogger().debug("OlympicsItemExecutor instance = " + this.toString());
	}

	/* (non-Javadoc)
	 * @see renrovo.sports.services.IItemExecutor#executeClick(java.lang.String)
	 */
	@Override
	public void executeClick(String url) {
		mSettingsManager.getLogger().debug("OlympicsItemExecutor executeClick url 1 arg");
		executeClick(url, false, true);
	}

	/* (non-Javadoc)
	 * @see renrovo.sports.services.IItemExecutor#executeClick(java.lang.String, boolean, boolean)
	 */
	@Override
	public void executeClick(String url, boolean popFromBackStack, boolean addToBackStack){
		// The back-stack arguments do not change the outcome here: tablets get the web view as a
		// popup and phones get it full-screen.
		mSettingsManager.getLogger().debug("OlympicsItemExecutor executeClick url 3 args");
		//niente log di google analytics
		if(mSettingsManager.getSettings().isTablet())	
			mSettingsManager.getFragmentManager().openFragmentWebView(url, false, true, "popup");
		else
			mSettingsManager.getFragmentManager().openFragmentWebView(url, false, true, "full");
	}

	/* (non-Javadoc)
	 * @see renrovo.sports.services.IItemExecutor#executeClick(com.renrovo.tdmf.Item)
	 */
	@Override
	public void executeClick(Item item){
		mSettingsManager.getLogger().debug("OlympicsItemExecutor executeClick 1 arg");
		executeClick(item, false, true);
	}

	@Override
	public void executeClick(Item item, String viewmodel_behavior){
		mSettingsManager.getLogger().debug("OlympicsItemExecutor executeClick 2 args");
		// Items flagged isNotClickable ignore the tap entirely.
		if (!item.hasBehavior("isNotClickable")) {
			// videoSchedule
			if (isVideoScheduleBehaviour(viewmodel_behavior)) {
				// Only the four view models matched by isVideoScheduleBehaviour take the
				// video-specific routing; any other value, including null, takes the generic path.
				executeClickForVideoBehaviors(item, false, true, false);
			} else {
				// checkVideo is false here, so an isVideo item in an ordinary list is shared or
				// opened as a fragment rather than played.
				executeClickInternal(item, false, true, false, viewmodel_behavior);
			}
		}
	}

	@Override
	public void executeClick(Item item, boolean popFromBackStack, boolean addToBackStack){
		mSettingsManager.getLogger().debug("OlympicsItemExecutor executeClick 3 args");
		// checkVideo is true and no view-model behavior is given, so isVideo items play and
		// isExternal items always go to an external app.
		executeClickInternal(item, popFromBackStack, addToBackStack, true, null);
	}

	/**
	 * First match wins: isExternal, then hasVideo (play if the Video extension is not scheduled,
	 * otherwise a reminder if addToCalendar), then isVideo, then the isScheduled tag. An item with
	 * none of these does nothing. A missing or wrongly typed Video extension ends in a caught
	 * exception that is only logged.
	 */
	protected void executeClickForVideoBehaviors(Item item, boolean popFromBackStack, boolean addToBackStack, boolean checkVideo){
		try {
			if(item.hasBehavior("isExternal")){
				doOpenExternal(item);
			} else if(item.hasBehavior("hasVideo")){
				Video video = (Video) item.getExtension("Video");
				if (!video.hasState("isScheduled")) {
					doOpenVideoPlayer(new ExtendedItem(false, item));
				}else if (item.hasBehavior("addToCalendar")) {
					setReminder(item);
				}
			}else if(item.hasBehavior("isVideo")){
				doOpenVideoPlayer(new ExtendedItem(false, item));
				
			}else if (item.hasTag("isScheduled")) {
				setReminder(item);
			}
		} catch (Exception e) {
			mSettingsManager.getLogger().error("OlympicsItemExecutor executeClickForVideoBehaviors exception = " + e.getMessage() + " for item = " + item.Title);
		}
	}
	
	/**
	 * Case-insensitive match on the six results and schedule view models; null gives false. It
	 * keeps isExternal items in those lists from leaving the app.
	 */
	private boolean isResultAndScheduleBehavior(String behavior) {
		return behavior != null && (
				behavior.equalsIgnoreCase("isScheduleByChannel") ||
				behavior.equalsIgnoreCase("isScheduleByCountry") ||
				behavior.equalsIgnoreCase("isScheduleByDay") ||
				behavior.equalsIgnoreCase("isScheduleByEvent") ||
				behavior.equalsIgnoreCase("isScheduleBySport") ||
				behavior.equalsIgnoreCase("isScheduleByTournament"));
	}
	
	/**
	 * The checks run in a fixed order, so one item can match several flags and only the first
	 * counts. Example: an item with isExternal and isVideo, shown under "isScheduleByDay" with
	 * checkVideo true, skips the external branch and, if it is neither a gallery nor a scheduled
	 * calendar item, goes to the video player.
	 */
	protected void executeClickInternal(Item item, boolean popFromBackStack, boolean addToBackStack, boolean checkVideo, String viewmodel_behavior){
		mSettingsManager.getLogger().debug("OlympicsItemExecutor executeClick 5 args");
			try {
				if(!item.hasBehavior("isNotClickable")){
							if (item.hasBehavior("isExternal") && !isResultAndScheduleBehavior(viewmodel_behavior)){
								doOpenExternal(item);
							} else if (item.hasBehavior("isPhotoGallery")) {
								mSettingsManager.getFragmentManager().openFragmentPhotoGallery(new ExtendedItem(false, item), false, true, "full");
							} else if (item.hasState("isScheduled") && item.hasBehavior("addToCalendar")) {
								setReminder(item);
							} else if (checkVideo && item.hasBehavior("isVideo")){
								doOpenVideoPlayer(new ExtendedItem(false, item));
							} else if(item.hasBehavior("isSharable")){
								shareItem(item);
							} else {
					// Fallback when no special behavior matched: the fragment manager decides
					// which screen shows the item.
					mSettingsManager.getLogger().debug("OlympicsItemExecutor executeClick openFragmentForItem = "+item.Title+", behaviors = "+item.Behaviors.toString());
								mSettingsManager.getFragmentManager().openFragmentForItem(item, popFromBackStack, addToBackStack);
												}
					}
			} catch (Exception e) {
				mSettingsManager.getLogger().error("OlympicsItemExecutor executeClick 5 args exception = " + e.getMessage() + " for item = " + item.Title);
		}	
	}
	
	/* (non-Javadoc)
	 * @see renrovo.sports.services.IItemExecutor#executeLongClick(com.renrovo.tdmf.Item)
	 */
	@Override
	public void executeLongClick(Item item){
		executeLongClick(item, false, true);
	}
	
	@Override
	public void executeLongClick(Item item, boolean popFromBackStack, boolean addToBackStack){
		// A long press only adds a calendar reminder; clickable items without addToCalendar do
		// nothing.
		if(!item.hasBehavior("isNotClickable") && item.hasBehavior("addToCalendar")){
			setReminder(item);
		}
	}
	
	/* (non-Javadoc)
	 * @see renrovo.sports.services.IItemExecutor#executeForBehavior(com.renrovo.tdmf.Item, java.lang.String)
	 */
	@Override
	public void executeForBehavior(Item item, String behavior){
		executeForBehavior(item, behavior, false, true);
	}
	
	@Override
	public void executeForBehavior(Item item, String behavior, boolean popFromBackStack, boolean addToBackStack){
		// The behavior string chooses the fragment and the item URL is passed along as its source.
		mSettingsManager.getFragmentManager().openFragmentForBehavior(behavior, item.Url, popFromBackStack, addToBackStack);
	}

	/**
	 * Case-insensitive match on the four video schedule view models; null gives false.
	 */
	protected boolean isVideoScheduleBehaviour(String behaviour){
		return behaviour == null ? false : (	behaviour.equalsIgnoreCase("isVideoByDay")
											|| behaviour.equalsIgnoreCase("isVideoBySport")		
											|| behaviour.equalsIgnoreCase("isVideoByTournament")		
										    || behaviour.equalsIgnoreCase("isVideoByChannel") );
	}

	protected void shareItem(Item item){
		mSettingsManager.getLogger().debug("OlympicsItemExecutor shareItem for item = "+item.Title+", url = "+item.Url);

		Intent shareIntent = mSettingsManager.getShareIntent("",item.Title);
		String shareDialogTxt = mSettingsManager.getParentActivity().getString(R.string.renrovo_share);
		// The chooser is titled with the renrovo_share string and is shown on every share.
		mSettingsManager.getParentActivity().startActivity(Intent.createChooser(shareIntent, shareDialogTxt));
	}
	
	protected void setReminder(Item item){
		mSettingsManager.getLogger().debug("OlympicsItemExecutor setReminder for item = "+item.Title);
		// ACTION_EDIT with the event MIME type opens the calendar app's event editor prefilled
		// with these extras, so the user still confirms the event.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("title", item.Title);
		intent.putExtra("description", item.Subtitle);
		intent.putExtra("hasAlarm", 1);
		intent.putExtra("beginTime", PrettyDate.getMillisForReminder(item.DateTime, Calendar.getInstance().getTimeZone()));
		// The event lasts one hour: 3600 * 1000 = 3,600,000 ms added to the same start time, both
		// worked out from item.DateTime in the device's default time zone.
		intent.putExtra("endTime", PrettyDate.getMillisForReminder(item.DateTime, Calendar.getInstance().getTimeZone())+(3600*1000));
		mSettingsManager.getParentActivity().startActivity(intent);
	}
	
	protected void doOpenVideoPlayer(ExtendedItem item){
		mSettingsManager.getLogger().debug("OlympicsItemExecutor doOpenVideoPlayer");
		String video_url;
		// hasVideo items play the URL of their Video extension; any other item plays its own URL.
		if (item.hasBehavior("hasVideo"))	
			video_url = ((Video)item.getExtension("Video")).Url;
		else
			video_url = item.Url;
		mSettingsManager.getLogger().debug("OlympicsItemExecutor doOpenVideoPlayer for item = "+item.Title+", url = "+video_url);
		mSettingsManager.getFragmentManager().openVideoPlayer(video_url);
	}
	
	protected void doOpenExternal(Item item){
		mSettingsManager.getLogger().debug("OlympicsItemExecutor openIsExternal item = "+item.toString());
		
		try {
			// ACTION_VIEW on the item URL lets the system choose the app, such as a browser; a
			// failure such as no app to handle it is logged rather than thrown.
			Uri uri = Uri.parse(item.Url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mSettingsManager.getParentActivity().startActivity(intent);
		} catch (Exception exc) {
			mSettingsManager.getLogger().error("OlympicsItemExecutor openIsExternal exception = " + exc.toString());
		}
	}
}
