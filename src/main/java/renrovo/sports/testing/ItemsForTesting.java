/*
 * Builds a fixed in-memory fixture of five schedule entries for one day, all on 2014-02-06, for
 * tests of schedule and video views grouped by day. The single method first creates TimeDuration
 * windows and Video objects, then places them in extension maps under the keys "TimeDuration" and
 * "Video", and passes each map into an Item. Each Item is wrapped in an ExtendedItem and appended
 * to a list held in a static field. That list is rebuilt on every call, so callers get a fresh
 * list each time.
 */
package renrovo.sports.testing;

import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Image;
import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.TimeDuration;
import renrovo.sports.data.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class ItemsForTesting {

	/**
	 * Holds the list most recently built by getItemsForScheduleAndVideoByDay; each call replaces
	 * it, and any list a caller got earlier stays as it was.
	 */
	private static List<Object> ItemsForScheduleAndVideoByDay;


	/**
	 * Returns five ExtendedItem objects in a fixed order: the three Freestyle Skiing items, then
	 * Cross-Country, then Curling. The order is not sorted by time; the windows start at 18:00,
	 * 14:00, 08:00, 11:25 and 08:45 UTC.
	 */
	public static List<Object> getItemsForScheduleAndVideoByDay(){

		// Creating the list here rather than at field initialisation keeps repeated calls from
		// appending duplicates to one shared list.
		ItemsForScheduleAndVideoByDay = new ArrayList<Object>();		
		
		
		// Whole-hour windows in UTC, lasting 1, 3 and 1 hours, with minutes and seconds all zero.
		TimeDuration timeDurationFullHours1 = new TimeDuration(new DateTime("2014-02-06T18:00:00Z"), new DateTime("2014-02-06T19:00:00Z"));
		TimeDuration timeDurationFullHours2 = new TimeDuration(new DateTime("2014-02-06T14:00:00Z"), new DateTime("2014-02-06T17:00:00Z"));
		TimeDuration timeDurationFullHours3 = new TimeDuration(new DateTime("2014-02-06T08:00:00Z"), new DateTime("2014-02-06T09:00:00Z"));


		// These windows start and end off the hour: 11:25–13:55 lasts 2h30m, and 08:45–09:15 lasts
		// 30 minutes and crosses the 09:00 boundary.
		TimeDuration timeDurationHoursToBeRounded1 = new TimeDuration(new DateTime("2014-02-06T11:25:00Z"), new DateTime("2014-02-06T13:55:00Z"));
		TimeDuration timeDurationHoursToBeRounded2 = new TimeDuration(new DateTime("2014-02-06T08:45:00Z"), new DateTime("2014-02-06T09:15:00Z"));


		// The two videos have equal field values but are separate instances, so each extension map
		// holds its own object. Both use an empty String array and an empty string for their
		// fourth and fifth arguments.
		Video video1 = new Video("25402", "http://en.static.sportsfeed.example/videodata/iis/json/25402.json", "application/json", new String[0], "",
				                 new DateTime("2014-02-06T11:25:00Z"), new DateTime("2014-02-06T13:55:00Z"));
		Video video2 = new Video("25402", "http://en.static.sportsfeed.example/videodata/iis/json/25402.json", "application/json", new String[0], "",
				                 new DateTime("2014-02-06T11:25:00Z"), new DateTime("2014-02-06T13:55:00Z"));




		// The key string must be exactly "TimeDuration", because the extension is a plain map
		// looked up by name.
		HashMap<String, Object> extensionWithTimeDurationFullHours1 = new HashMap<String, Object>();
		extensionWithTimeDurationFullHours1.put("TimeDuration", timeDurationFullHours1);

		HashMap<String, Object> extensionWithTimeDurationFullHours2 = new HashMap<String, Object>();
		extensionWithTimeDurationFullHours2.put("TimeDuration", timeDurationFullHours2);

		HashMap<String, Object> extensionWithTimeDurationFullHours3 = new HashMap<String, Object>();
		extensionWithTimeDurationFullHours3.put("TimeDuration", timeDurationFullHours3);



		// This map carries both keys, so the item built from it has a window and a video.
		HashMap<String, Object> extensionWithVideo1AndTimeDurationHoursToBeRounded1 = new HashMap<String, Object>();
		extensionWithVideo1AndTimeDurationHoursToBeRounded1.put("TimeDuration", timeDurationHoursToBeRounded1);
		extensionWithVideo1AndTimeDurationHoursToBeRounded1.put("Video", video1);

		HashMap<String, Object> extensionWithVideo2AndTimeDurationHoursToBeRounded2 = new HashMap<String, Object>();
		extensionWithVideo2AndTimeDurationHoursToBeRounded2.put("TimeDuration", timeDurationHoursToBeRounded2);
		extensionWithVideo2AndTimeDurationHoursToBeRounded2.put("Video", video2);
		
		
		
		
		// The start DateTime here is in +04:00 rather than UTC: 18:00+04:00 equals 14:00Z. The
		// flag array "isDetails", "hasTimeDuration" matches an extension that holds only a
		// "TimeDuration" entry.
		Item itemWithCat1AndTimeDurationFullHours1 = new Item("FRW020900",
				 "Freestyle Skiing",
				 "Women's Moguls",
				 "Qualification",
				 new Category("fr", "Freestyle Skiing"),
				 new DateTime("2014-02-06T18:00:00+04:00"),
				 "http://en.static.sportsfeed.example:21051/mobileapp/device=tablet/events/rsc=FRW020900/eventDetails.json",
				 "application/json",
				 "",
				 new String[] {"isFinished"},
				 new String[] {"isDetails", "hasTimeDuration" },
				 "status_label_finished",
				 new Image[] {
					new Image("SportPictogramBig", "mdpi", "http://en.static.sportsfeed.example:21051/imagePicto/mdpi/fr.png"),
					new Image("SportPictogramBig", "hdpi", "http://en.static.sportsfeed.example:21051/imagePicto/hdpi/fr.png"),
					new Image("SportPictogramBig", "xhdpi", "http://en.static.sportsfeed.example:21051/imagePicto/xhdpi/fr.png")},
				 extensionWithTimeDurationFullHours1
						); 

		// Same sport and category as the item above but a different event code and phase. Its
		// start of 18:00+04:00, or 14:00Z, lines up with the start of its 14:00–17:00Z window.
		Item itemWithCat1AndTimeDurationFullHours2 = new Item("FRW020700",
				 "Freestyle Skiing",
				 "Women's Moguls",
				 "Prequalification",
				 new Category("fr", "Freestyle Skiing"),
				 new DateTime("2014-02-06T18:00:00+04:00"),
				 "http://en.static.sportsfeed.example:21051/mobileapp/device=tablet/events/rsc=FRW020700/eventDetails.json",
				 "application/json",
				 "",
				 new String[] {"isFinished"},
				 new String[] {"isDetails", "hasTimeDuration" },
				 "status_label_finished",
				 new Image[] {
					new Image("SportPictogramBig", "mdpi", "http://en.static.sportsfeed.example:21051/imagePicto/mdpi/fr.png"),
					new Image("SportPictogramBig", "hdpi", "http://en.static.sportsfeed.example:21051/imagePicto/hdpi/fr.png"),
					new Image("SportPictogramBig", "xhdpi", "http://en.static.sportsfeed.example:21051/imagePicto/xhdpi/fr.png")},
				 extensionWithTimeDurationFullHours2
						); 

		// Start 08:00+04:00 converts to 04:00Z, while its attached window runs 08:00–09:00Z.
		Item itemWithCat1AndTimeDurationFullHours3 = new Item("FRW020600",
				 "Freestyle Skiing",
				 "Men's Moguls",
				 "Prequalification",
				 new Category("fr", "Freestyle Skiing"),
				 new DateTime("2014-02-06T08:00:00+04:00"),
				 "http://en.static.sportsfeed.example:21051/mobileapp/device=tablet/events/rsc=FRW020600/eventDetails.json",
				 "application/json",
				 "",
				 new String[] {"isFinished"},
				 new String[] {"isDetails", "hasTimeDuration" },
				 "status_label_finished",
				 new Image[] {
					new Image("SportPictogramBig", "mdpi", "http://en.static.sportsfeed.example:21051/imagePicto/mdpi/fr.png"),
					new Image("SportPictogramBig", "hdpi", "http://en.static.sportsfeed.example:21051/imagePicto/hdpi/fr.png"),
					new Image("SportPictogramBig", "xhdpi", "http://en.static.sportsfeed.example:21051/imagePicto/xhdpi/fr.png")},
				 extensionWithTimeDurationFullHours3
						); 
		
		
		// Adds "hasVideo" to the flags because its extension map also holds a "Video" entry. The
		// phase argument is an empty string.
		Item itemWithCat2AndVideoAndTimeDurationAndToBeRounded1 = new Item("CCM015101",
				 "Cross-Country",
				 "Men's 15 km Classic",
				 "",
				 new Category("cc", "Cross-Country"),
				 new DateTime("2014-02-06T18:00:00+04:00"),
				 "http://en.static.sportsfeed.example:21051/mobileapp/device=tablet/events/rsc=CCM015101/eventDetails.json",
				 "application/json",
				 "",
				 new String[] {"isFinished"},
				 new String[] {"isDetails", "hasTimeDuration", "hasVideo" },
				 "status_label_finished",
				 new Image[] {
					new Image("SportPictogramBig", "mdpi", "http://en.static.sportsfeed.example:21051/imagePicto/mdpi/cc.png"),
					new Image("SportPictogramBig", "hdpi", "http://en.static.sportsfeed.example:21051/imagePicto/hdpi/cc.png"),
					new Image("SportPictogramBig", "xhdpi", "http://en.static.sportsfeed.example:21051/imagePicto/xhdpi/cc.png")},
				 extensionWithVideo1AndTimeDurationHoursToBeRounded1
						); 

		// Uses category code "cu", a third category after "fr" and "cc", so the fixture spans
		// three categories. Its flags also list "hasVideo" to match its extension map.
		Item itemWithCat3AndVideoAndTimeDurationAndToBeRounded2 = new Item("CUM400925",
				 "Men's Curling",
				 "Round-Robin",
				 "",
				 new Category("cu", "Curling"),
				 new DateTime("2014-02-06T18:00:00+04:00"),
				 "http://en.static.sportsfeed.example:21051/mobileapp/device=tablet/events/rsc=CUM400925/eventDetails.json",
				 "application/json",
				 "",
				 new String[] {"isFinished"},
				 new String[] {"isDetails", "hasTimeDuration", "hasVideo" },
				 "status_label_finished",
				 new Image[] {
					new Image("SportPictogramBig", "mdpi", "http://en.static.sportsfeed.example:21051/imagePicto/mdpi/cu.png"),
					new Image("SportPictogramBig", "hdpi", "http://en.static.sportsfeed.example:21051/imagePicto/hdpi/cu.png"),
					new Image("SportPictogramBig", "xhdpi", "http://en.static.sportsfeed.example:21051/imagePicto/xhdpi/cu.png")},
				 extensionWithVideo2AndTimeDurationHoursToBeRounded2
						); 
		
		
		// Every entry is wrapped with false as the first ExtendedItem argument.
		ItemsForScheduleAndVideoByDay.add(new ExtendedItem(false, itemWithCat1AndTimeDurationFullHours1));
		ItemsForScheduleAndVideoByDay.add(new ExtendedItem(false, itemWithCat1AndTimeDurationFullHours2));
		ItemsForScheduleAndVideoByDay.add(new ExtendedItem(false, itemWithCat1AndTimeDurationFullHours3));
		
		ItemsForScheduleAndVideoByDay.add(new ExtendedItem(false, itemWithCat2AndVideoAndTimeDurationAndToBeRounded1));
		ItemsForScheduleAndVideoByDay.add(new ExtendedItem(false, itemWithCat3AndVideoAndTimeDurationAndToBeRounded2));
		
		
		// Returns the same object now held by the static field, not a copy.
		return ItemsForScheduleAndVideoByDay;

		
	}
	
	
}
