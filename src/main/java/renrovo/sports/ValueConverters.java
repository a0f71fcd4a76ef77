/*
 * Supplies the named value converters that a ViewBinder uses to turn bound data into display
 * values: fonts, image URLs, formatted dates, colors, drawables, visibility flags and array
 * members. Constructing the class stores the activity context, settings manager and logger in
 * static fields and registers every converter under a string key. The converters are static fields
 * that read that shared state, so an instance must be constructed before any of them runs. Color
 * and drawable converters funnel through parseColorFromString and getResourceForMatchingString,
 * which read comma-separated converter parameters. Many converters catch their own exceptions and
 * return null or a fallback, and convertBack always returns null.
 */
package renrovo.sports;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.renrovo.binding.converters.IValueConverter;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.interactive.ViewBinder;
import com.renrovo.tdmf.Image;
import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.Layout;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.utils.PrettyDate;
import renrovo.sports.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

@SuppressLint("DefaultLocale")
public class ValueConverters {
	
	/**
	 * Kinds of resource that the first entry of a keyword converter parameter can name;
	 * findResourceType maps the text to one of these and falls back to UNKNOWN.
	 */
	enum RESOURCE_TYPE { COLOR, COLOR_RESOURCE_FOR_DRAWABLE, COLOR_RESOURCE_FOR_STATE, COLOR_SELECTOR, DRAWABLE_SELECTOR, UNKNOWN}
	
	/**
	 * Shared by all converters; starts as the no-op logger so debug calls made before construction
	 * do nothing, and is replaced by the settings manager's logger in the constructor.
	 */
	private static ILogger mLogger = NullLogger.instance;
	/**
	 * Static so the static converter fields can reach fonts, the view binder and the extension
	 * layout colors; it stays null until the constructor runs.
	 */
	private static SettingsManager mSettingsManager;
	/**
	 * Used for resource lookups by name and for the package name; every resource-based converter
	 * reads it at convert time, so replacing it affects all of them.
	 */
	private static Context mContext;
	
	
	/**
	 * The settings manager must already supply a logger and a view binder, because both are read
	 * here before any converter is registered.
	 */
	public ValueConverters(final Activity activity,final SettingsManager mgr){
		
		mSettingsManager = mgr;
		
		mLogger = mSettingsManager.getLogger();
		
		mContext = activity;
		
		// Registration comes last so the context and logger are in place before the binder can
		// invoke a converter.
		registerDefaultConverters(mSettingsManager.getViewBinder());
		
	}
	
	
	
/**
 * Swaps the context used by all converters, for example when a new activity takes over; because
 * the field is static, it affects every instance.
 */
public void setParentActivity(final Activity act){
	
	mContext = act;
}
	
	/**
	 * Each key is the name a binding refers to; a later registration under the same key would
	 * depend on the binder's handling of duplicates.
	 */
	private void registerDefaultConverters(final ViewBinder viewBinder){
		viewBinder.registerConverter("DateTimeToPrettyDate", DateTimeToPrettyDate);
		viewBinder.registerConverter("ImageUrlForSizeAndName", ImageUrlForSizeAndName);
		viewBinder.registerConverter("MedalsByCountry", MedalsByCountry);
		viewBinder.registerConverter("GenderAthletes", GenderAthletes);
		viewBinder.registerConverter("FontForView", FontForView);
		viewBinder.registerConverter("ExtensionLayoutColorConverter", ExtensionLayoutColorConverter);
		viewBinder.registerConverter("ExtensionLayoutColorStateConverter", ExtensionLayoutColorStateConverter);
		viewBinder.registerConverter("ExtensionLayoutDrawableStateConverter", ExtensionLayoutDrawableStateConverter);
		viewBinder.registerConverter("ColorAndDrawableByKeywordAndColorResource", ColorAndDrawableByKeywordAndColorResource);
		viewBinder.registerConverter("GetColorOrDrawableByKeyword", GetColorOrDrawableByKeyword);
		viewBinder.registerConverter("FindCurrentItem", FindCurrentItem);
		// The key differs from the field name: bindings that ask for FindLiveItem get
		// FindFirstLiveItem.
		viewBinder.registerConverter("FindLiveItem", FindFirstLiveItem);
		viewBinder.registerConverter("TextToAllCaps", TextToAllCaps);
		viewBinder.registerConverter("AddToCalendar", AddToCalendar);
		viewBinder.registerConverter("ItemHasBehaviorToVisibility", ItemHasBehaviorToVisibility);
		viewBinder.registerConverter("ItemHasNotBehaviorToVisibility", ItemHasNotBehaviorToVisibility);
		viewBinder.registerConverter("ShouldShowDate", ShouldShowDate);
		viewBinder.registerConverter("ArrayMember", ArrayMember);
		viewBinder.registerConverter("ArrayMemberExists", ArrayMemberExists);
		viewBinder.registerConverter("ImageUrlForSizeAndNameFromArrayMember", ImageUrlForSizeAndNameFromArrayMember);
		viewBinder.registerConverter("ItemHasTag",ItemHasTag);
	}
	
	/**
	 * Delegates to the settings manager, so a null mSettingsManager (no instance built yet) throws
	 * here.
	 */
	public static Typeface findFont(String name) {
		return mSettingsManager.getFont(name);
	}
	
	private static String findHighestDensityImageUrl(Image[] images, String photo_tag) {
		// Image.empty is a sentinel compared by identity, so each step below only runs while no
		// earlier size has matched.
		Image img = Image.empty;
		
		// densities are tried from the highest to the lowest
		if (img == Image.empty) img = findImageFor(images, photo_tag, "xxhdpi");
		// Android density names and paired Apple size names alternate from largest to smallest, so
		// the first one that exists for this name is the largest available.
		if (img == Image.empty) img = findImageFor(images, photo_tag, "ipad2x");
		if (img == Image.empty) img = findImageFor(images, photo_tag, "xhdpi");
		if (img == Image.empty) img = findImageFor(images, photo_tag, "iphone2x");
		
		if (img == Image.empty) img = findImageFor(images, photo_tag, "hdpi");
		if (img == Image.empty) img = findImageFor(images, photo_tag, "ipad");
		if (img == Image.empty) img = findImageFor(images, photo_tag, "mdpi");
		if (img == Image.empty) img = findImageFor(images, photo_tag, "iphone");
		
		// Returns null when the name has no image at any of the eight listed sizes.
		return img != Image.empty ? img.Url : null;
	}
	
	/**
	 * Linear scan that returns the first image whose Name and Size both match exactly
	 * (case-sensitive), or the Image.empty sentinel when none does.
	 */
	private static Image findImageFor(Image[] images, String name, String size) {
		Image image = Image.empty;
		for (int i=0; i<images.length; i++) {
			if (images[i].Name.equals(name) && images[i].Size.equals(size)) {
				image = images[i];
				break;
			}
		}
		
		return image;
	}
	
	/**
	 * Accepts two formats: "#AARRGGBB" hex, or "r,g,b,a" with 0-255 channels and alpha as a
	 * 0.0-1.0 fraction. An empty string yields white.
	 */
	public static int parseColorFromString(String color){

		int Result = 0;
		final String prefix = "#";
		
		if(color.length() > 0){

			if(color.startsWith(prefix)){
				//hex #AARRGGBB
				color.replace(prefix, "");

				// Drops the leading '#' and cuts the rest into two-character pairs; for
				// "#80FF0000" the pairs are 80, FF, 00, 00, giving alpha 128 and opaque red
				// channels. Fewer than four pairs throws on the array access.
				String[] hexArgb = Utils.splitStringEvery(color.substring(1), 2);		

				// Each pair gets the '#' back because Integer.decode reads a "#" prefix as
				// hexadecimal.
				Result = Color.argb(
						Integer.decode(prefix + hexArgb[0]),
						Integer.decode(prefix + hexArgb[1]),
						Integer.decode(prefix + hexArgb[2]), 
						Integer.decode(prefix + hexArgb[3])); 

			}else{
				//RGB 0-255,0to1.0 float

				String[] argb = color.split(",");

				// Alpha is a fraction scaled to 0-255 and truncated: "255,0,0,0.5" gives 0.5*255 =
				// 127.5, stored as 127.
				int alpha = (int)(Double.parseDouble(argb[3]) * 255);

				Result = Color.argb(alpha, Integer.parseInt(argb[0]), Integer.parseInt(argb[1]),Integer.parseInt(argb[2]));

			}

		}
		else{
			// An empty string is not treated as an error; it yields opaque white.
			Result = Color.WHITE;

		}
		
		return Result;
	}
	
	/**
	 * Matching ignores case, so "COLOR" and "color" both give COLOR; any unlisted text gives
	 * UNKNOWN.
	 */
	public static RESOURCE_TYPE findResourceType(String type) {
		
		RESOURCE_TYPE resourceType = RESOURCE_TYPE.UNKNOWN;
		
		if (type.equalsIgnoreCase("color"))
			resourceType = RESOURCE_TYPE.COLOR;
		else if (type.equalsIgnoreCase("color_resource_for_drawable"))
			resourceType = RESOURCE_TYPE.COLOR_RESOURCE_FOR_DRAWABLE;
		else if (type.equalsIgnoreCase("color_selector"))
			resourceType = RESOURCE_TYPE.COLOR_SELECTOR;
		else if (type.equalsIgnoreCase("drawable_selector"))
			resourceType = RESOURCE_TYPE.DRAWABLE_SELECTOR;
		else if(type.equalsIgnoreCase("color_resource_for_state"))
			resourceType = RESOURCE_TYPE.COLOR_RESOURCE_FOR_STATE;
		
		
		return resourceType;
	}
	
	@SuppressWarnings("deprecation")
	private static Object getResourceForMatchingString(String keyword, String[] parameters) {
		
		String keyword_to_check = "";
		String keyword_1 = "";
		String keyword_2 = "";
		String resource_1 = "";
		String resource_2 = "";
		String resource_to_use = "";
		Object object_to_return;
		int res_id = 0;
		
		StateListDrawable myStateListDrawable = new StateListDrawable();
		
			try {
				// Both the input and the parameter keywords are lower-cased, so matching ignores
				// case; the resource names are only trimmed.
				keyword_to_check = keyword.toLowerCase();
				
				keyword_1 = parameters[1].trim();
				keyword_1 = keyword_1.toLowerCase();
				resource_1 = parameters[2].trim();
				
				// A fourth entry needs a fifth; with exactly four, parameters[4] throws, and the
				// catch returns null.
				if (parameters.length > 3) {
					keyword_2 = parameters[3].trim();
					keyword_2 = keyword_2.toLowerCase();
					resource_2 = parameters[4].trim();
				}
				
				RESOURCE_TYPE resource_type = findResourceType(parameters[0].trim());
				
				mLogger.debug("ValueConverters getResourceForMatchingString keyword_to_check = " + keyword_to_check + ", type = " + resource_type
						+ ", resources = " + resource_1 + " & " + resource_2);
				
				// Matching is by substring: with keyword1 "men" the input "women" also matches and
				// selects resource1. When no second pair is given keyword_2 stays empty, so
				// resource_2 (also empty) is chosen.
				if (keyword_to_check.contains(keyword_1))
					resource_to_use = resource_1;
				else if (keyword_2.equals("") || keyword_to_check.contains(keyword_2))
						resource_to_use = resource_2;
				
				if (resource_type == RESOURCE_TYPE.COLOR_RESOURCE_FOR_DRAWABLE) {
					
					// getIdentifier looks the color up by name in this app's package and returns 0
					// when the name is unknown.
					res_id = mContext.getResources().getIdentifier(resource_to_use, "color", mContext.getPackageName());
					
					// An empty state set matches every state, so the drawable shows this single
					// color whatever the view's state is.
					myStateListDrawable.addState(new int[] {},
							new ColorDrawable(mContext.getResources().getColor(res_id)));
					
					object_to_return = myStateListDrawable;
				}
				else if (resource_type == RESOURCE_TYPE.DRAWABLE_SELECTOR) {
					
					res_id = mContext.getResources().getIdentifier(resource_to_use, "drawable", mContext.getPackageName());
					
					// The named drawable must be a selector; any other drawable type makes the
					// cast throw and the method returns null.
					myStateListDrawable = (StateListDrawable)mContext.getResources().getDrawable(res_id);
					
					object_to_return = myStateListDrawable;
				}
				else if (resource_type == RESOURCE_TYPE.COLOR) {
					// Here the chosen resource is a literal color string, not a resource name, and
					// the result is a boxed int.
					object_to_return = parseColorFromString(resource_to_use);
				}
				else if (resource_type == RESOURCE_TYPE.COLOR_RESOURCE_FOR_STATE) {
					
					res_id = mContext.getResources().getIdentifier(resource_to_use, "color", mContext.getPackageName());
					
					// A single empty-state entry yields the same color for every state.
					object_to_return = new ColorStateList(new int[][] {new int[0]}, new int[] {mContext.getResources().getColor(res_id)});
				}
				else if (resource_type == RESOURCE_TYPE.COLOR_SELECTOR) {
					res_id = mContext.getResources().getIdentifier(resource_to_use, "color", mContext.getPackageName());
					
					XmlResourceParser xpp = mContext.getResources().getXml(res_id);
					try {
						// Reads a color selector XML resource into a ColorStateList; the parser is
						// closed in finally even when parsing throws.
						object_to_return = ColorStateList.createFromXml(mContext.getResources(), xpp);
					}
					finally {
						xpp.close();
					}
				}
				else
					object_to_return = null;
				
				return object_to_return;
			}
			catch (Exception e) {
				mLogger.warning("ValueConverters getResourceForMatchingString exception = " + e.getMessage());
			}
		
		return null;
	}
	
	public static IValueConverter FontForView = new IValueConverter() {
		
		
		
		@Override
		public Object convertBack(Object value, Class<?> targetType,
				Object parameter, Locale culture) {
			return null;
		}
		
		// The parameter is a font name looked up through the settings manager; the bound value is
		// ignored.
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter,
				Locale culture) {
			
			mLogger.debug("ValueConverters FontForView convert, parameter = " + (String)parameter);
			
			return findFont((String)parameter);
		}
	};
	
	public static IValueConverter ImageUrlForSizeAndName = new IValueConverter() {
		
		@Override
		public Object convertBack(Object value, Class<?> targetType,
				Object parameter, Locale culture) {
			return null;
		}
		
		// Parameter is "name,density" or just "name". An image matching the device density wins
		// outright. Otherwise one matching the requested density is taken, and while nothing has
		// been found the highest-density image with that name is used.
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter,
				Locale culture) {
			String found = null;
			
			// ldpi devices are treated as mdpi, so an exact device match is only looked for at
			// mdpi or above.
			String screen_density = Utils.getDeviceDensity(mContext);
			if ("ldpi".equals(screen_density))
					screen_density = "mdpi";
			
			String photo_tag = "";
			String density_to_find = "mdpi";
			try {
				String[] args = ((String)parameter).split(",");
				photo_tag = args[0];
				density_to_find = args[1].trim();
			}
			catch (Exception e) {
				// no size given: the whole parameter is the name
				photo_tag = ((String)parameter).trim();
			}
			mLogger.debug("ValueConverters ImageUrlForSizeAndName: parameter = " + photo_tag);
			
			for (int i=0; i<((Image[])value).length; i++) {
				// An exact name and device-density match ends the loop at once, taking precedence
				// over anything found earlier.
				if (((Image[])value)[i].Name.equals(photo_tag) && ((Image[])value)[i].Size.equals(screen_density)) {
					found = ((Image[])value)[i].Url;
					break;
				}
					
				// A match at the requested density overwrites any earlier fallback. The fallback
				// search only runs while found is still null, so once it finds an image it is not
				// repeated.
				if (((Image[])value)[i].Name.equals(photo_tag) && ((Image[])value)[i].Size.equals(density_to_find))
					found = ((Image[])value)[i].Url;
				else if (found == null)
					found = findHighestDensityImageUrl((Image[])value, photo_tag);
			}
			
			// Null when the array is empty or no image with the name exists at any listed size.
			return found;
		}
	};
	
	public static IValueConverter DateTimeToPrettyDate = new IValueConverter() {
		
		@Override
		public Object convertBack(Object value, Class<?> targetType,
				Object parameter, Locale culture) {
			return null;
		}
		
		// Parameter is "format,utc" or "format,local"; any other zone text keeps the device
		// default zone. The format and zone are passed to PrettyDate along with the device default
		// locale, and the culture argument is not used.
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter,
				Locale culture) {
			DateTimeZone timezone = DateTimeZone.getDefault();
			String type = "";
			
			try {
				String[] searchArgs = ((String)parameter).split(",");
				String tz_string = searchArgs[1].trim();
				type = searchArgs[0].trim();
				
				if (tz_string.equalsIgnoreCase("utc"))
					timezone = DateTimeZone.UTC;
				else if (tz_string.equalsIgnoreCase("local"))
					timezone = DateTimeZone.getDefault();
			}
			catch (Exception e) {
				// no time zone given: the whole parameter is the format
				type = (String)parameter;
			}
			
			return PrettyDate.convertDateToString(mContext, (DateTime)value, Locale.getDefault(), timezone, type);
		}
	};
	
	public static IValueConverter MedalsByCountry = new IValueConverter() {
		
		
		
		@Override
		public Object convertBack(Object value, Class<?> targetType,
				Object parameter, Locale culture) {
			return null;
		}
		
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter,
				Locale culture) {
			// The value is a medal flag string; the result is a drawable resource id, or 0 for any
			// other flag or when the drawable name is not found.
			int res_id = 0;
			
			if(((String)value).equals("isGold")){
				res_id = mContext.getResources().getIdentifier("circle_gold", "drawable", mContext.getPackageName());
			}
			else if(((String)value).equals("isSilver")){
				res_id = mContext.getResources().getIdentifier("circle_silver", "drawable", mContext.getPackageName());
			}
			else if(((String)value).equals("isBronze")){
				res_id = mContext.getResources().getIdentifier("circle_bronze", "drawable", mContext.getPackageName());
			}
			else{
				res_id = 0;
			}
			
			return res_id;
		}
	};
	
	
	public static IValueConverter GenderAthletes = new IValueConverter() {
		
		
		
		@Override
		public Object convertBack(Object value, Class<?> targetType,
				Object parameter, Locale culture) {
			return null;
		}
		
			
		// The value is an array of flags; the first "isMen" or "isWomen" found selects a gendered
		// list selector drawable. An empty array, or one with neither flag, yields null.
		@SuppressWarnings("deprecation")
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter,
				Locale culture) {

			int res_id = 0;
			StateListDrawable myStateListDrawable = null;
				
					
			for(String s : (String[])value){
						
				if(s.equals("isMen")){
					res_id = mContext.getResources().getIdentifier("horizontal_list_selector_blueandwhite", "drawable", mContext.getPackageName());
					// The resource must be a selector drawable, since the result is cast to
					// StateListDrawable.
					myStateListDrawable = (StateListDrawable)mContext.getResources().getDrawable(res_id);
					break;
				}
				else if(s.equals("isWomen")){
					res_id = mContext.getResources().getIdentifier("horizontal_list_selector_redandwhite", "drawable", mContext.getPackageName());
					myStateListDrawable = (StateListDrawable)mContext.getResources().getDrawable(res_id);
					break;
				}
				else{
					myStateListDrawable = null;
				}
					
			}
			return myStateListDrawable;
		}
	};
	
	
	public static IValueConverter AddToCalendar = new IValueConverter() {
		
		public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) { return null; }
		
        // Returns the reminder drawable id when any flag in the array equals the parameter string,
        // and null otherwise, rather than 0.
        public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
			Integer res_id = null;
			for(String s: (String[])value){
				if(s.equals(parameter)){
					res_id = mContext.getResources().getIdentifier("img_reminder", "drawable", mContext.getPackageName());
					break;
				}
			}
			return res_id;
        }
	
	};
	
	
	public static IValueConverter GetColorOrDrawableByKeyword = new IValueConverter() {

		// Accepts a single keyword string or an array of keywords; for an array, the first keyword
		// whose lookup gives a non-null resource is returned. Values of any other type yield null.
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter,
				Locale culture) {			
			
			try {
				String[] parameters = ((String)parameter).split(",");
				Object return_value;
				
				if (value instanceof java.lang.String) {
					String keyword = (String)value;
					
					return_value = getResourceForMatchingString(keyword, parameters);
					return return_value;
				}
				else if (value instanceof java.lang.String[]) {
					String[] strings = (String[])value;
					if (strings.length > 0) {
						for (int i=0; i<strings.length; i++) {
							return_value = getResourceForMatchingString(strings[i], parameters);
							if (return_value != null)
								return return_value;
						}
					}
					else {
						return_value = getResourceForMatchingString("", parameters);
						if (return_value != null)
							return return_value;
					}
				}
			}
			catch(Exception e) {
				// Parse or cast failures land here and fall through to the null result below.
				mLogger.warning("ValueConverters ColorAndDrawableByKeywordAndColorResource failed converting");
			}
			
			mLogger.debug("ValueConverters ColorAndDrawableByKeywordAndColorResource returning null");
			return null;
		}
		
		@Override
		public Object convertBack(Object value, Class<?> targetType,
				Object parameter, Locale culture) {
			return null;
		}
	};

	
	
	public static IValueConverter ColorAndDrawableByKeywordAndColorResource = new IValueConverter() {

		
		// Same keyword lookup as GetColorOrDrawableByKeyword, except that an empty array returns
		// null without a lookup.
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter,
				Locale culture) {			
			
			try {
				String[] parameters = ((String)parameter).split(",");
				Object return_value;
				
				if (value instanceof java.lang.String) {
					String keyword = (String)value;
					
					return_value = getResourceForMatchingString(keyword, parameters);
					return return_value;
				}
				else if (value instanceof java.lang.String[]) {
					String[] strings = (String[])value;
					for (int i=0; i<strings.length; i++) {
						return_value = getResourceForMatchingString(strings[i], parameters);
						if (return_value != null)
							return return_value;
					}
				}
			}
			catch(Exception e) {
				mLogger.warning("ValueConverters ColorAndDrawableByKeywordAndColorResource failed converting");
			}
			
			mLogger.debug("ValueConverters ColorAndDrawableByKeywordAndColorResource returning null");
			return null;
		}
		
		@Override
		public Object convertBack(Object value, Class<?> targetType,
				Object parameter, Locale culture) {
			return null;
		}
	};
	
	/*
	 * Returns the first item in state 'isLive', otherwise the first item in state 'isStartlist'
	 */
	public static IValueConverter FindFirstLiveItem = new IValueConverter() {
		
		
		// Scans the list once. The first item in state isLive is returned at once. Otherwise the
		// first item in state isStartlist, held in startlist_item, is returned, or null when
		// neither state appears. Elements that are not ExtendedItem are logged and skipped.
		@SuppressWarnings("unchecked")
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
			
			List<Object> list;
			Object itemFound = null;
			try {
				list = (List<Object>)value;
				
				if (list != null && list.size()>0) {
					Object startlist_item = null;
					Object obj;
					ExtendedItem item;
					for (int i=0; i<list.size(); i++) {
						obj = list.get(i);
						
						if(!(obj instanceof ExtendedItem)) {
							mLogger.warning("ValueConverters FindCurrentItem obj NOT ExtendedItem!");
						}
						else {
							item = (ExtendedItem)obj;
							
							// Only the first start-list item is kept; the isLive check is in the
							// else branch, so it is not reached for an item taken here.
							if (item.hasState("isStartlist") && startlist_item==null) {
								startlist_item = obj;
							}
							else if (item.hasState("isLive")) {
								itemFound = obj;
								break;
							}
						}
					}
					
					if (itemFound==null)
						itemFound = startlist_item;
					
					return itemFound;
				}
				else {
					mLogger.warning("ValueConverters FindCurrentItem list is NULL or EMPTY");
					return null;
				}
			}
			catch (Exception e) {
				mLogger.error("ValueConverters FindCurrentItem exception = " + e);
			}
			
			mLogger.warning("ValueConverters FindCurrentItem NOT found");
			return null;
		}
		
		@Override
		public Object convertBack(Object value, Class<?> targetType, Object parameter,
				Locale culture) {
			return null;
		}
	};
	
	
	
	public static IValueConverter FindCurrentItem = new IValueConverter() {
		
		
		
		// Returns the first element in state isCurrent, whether it is an ExtendedItem or an Item.
		// Elements of other types are skipped, and a null or empty list yields null.
		@SuppressWarnings("unchecked")
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
			
			List<Object> list;
			try {
				list = (List<Object>)value;
				
				if (list == null || list.size()<=0) {
					mLogger.warning("ValueConverters FindCurrentItem list is NULL or EMPTY");
					return null;
				}
				
				Object obj;
				for (int i=0; i<list.size(); i++) {
					obj = list.get(i);
					
					if(obj instanceof ExtendedItem) {
						if (((ExtendedItem)obj).hasState("isCurrent")) {
							mLogger.debug("ValueConverters FindCurrentItem found Item desc = " + ((ExtendedItem)obj).Title);
							return obj;
						}
					}
					// Both checks can apply to one element, so an element that is an ExtendedItem
					// and also an Item gets a second check when the first did not return.
					if (obj instanceof Item) {
						if (((Item)obj).hasState("isCurrent")) {
							mLogger.debug("ValueConverters FindCurrentItem found Item desc = " + ((Item)obj).Description);
							return obj;
						}
					}
				}
			}
			catch (Exception e) {
				mLogger.error("ValueConverters FindCurrentItem exception = " + e);
			}
			
			mLogger.warning("ValueConverters FindCurrentItem NOT found");
			return null;
		}
		
		@Override
		public Object convertBack(Object value, Class<?> targetType, Object parameter,
				Locale culture) {
			return null;
		}
	};
	
	public static IValueConverter TextToAllCaps = new IValueConverter() {
		
		
		
		@Override
		public Object convertBack(Object value, Class<?> targetType,
				Object parameter, Locale culture) {
			return null;
		}
		
			
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter,
				Locale culture) {
			
			// Upper-cases with the device default locale, since no locale is passed; a null value
			// stays null.
			String str = (String)value;
			return str != null ? str.toUpperCase() : null;
		}
	};
	
	public static IValueConverter ItemHasBehaviorToVisibility = new IValueConverter() {
		
		
		@Override
		public Object convertBack(Object value, Class<?> targetType,
				Object parameter, Locale culture) {
			return null;
		}
		
		// Returns View.VISIBLE when the item has the behavior named by the parameter, and
		// View.GONE otherwise. Values that are not items, and any exception, also give GONE.
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter,
				Locale culture) {
			
			Integer out_value = View.GONE;
			String behavior = (String) parameter;
			try {
				if (value instanceof ExtendedItem) {
					mLogger.debug("ValueConverters ItemHasBehaviorToVisibility behavior = " + behavior 
							+ " exists = " + ((ExtendedItem) value).hasBehavior(behavior));
					out_value = ((ExtendedItem)value).hasBehavior(behavior) ? View.VISIBLE : View.GONE;
				}
				else {
					if (value instanceof Item) {
						mLogger.debug("ValueConverters ItemHasBehaviorToVisibility behavior = " + behavior
								+ " exists = " + ((Item) value).hasBehavior(behavior));
					}
					// Non-ExtendedItem values are cast to Item; a null value or another type
					// throws and is caught as GONE.
					out_value = ((Item)value).hasBehavior(behavior) ? View.VISIBLE : View.GONE;
				}
			}
			catch (Exception e) {
				out_value = View.GONE;
			}
			return out_value;
		}
	};
	
	public static IValueConverter ItemHasTag = new IValueConverter() {
		
		
		@Override
		public Object convertBack(Object value, Class<?> targetType,
				Object parameter, Locale culture) {
			return null;
		}
		
		// Returns a boxed boolean for whether the Item has the tag named by the parameter; a null
		// or non-Item value ends in the catch and gives false.
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter,
				Locale culture) {
			
			Boolean out_value = false;
			String tag = (String) parameter;
			try {
				if (value instanceof Item) {
					mLogger.debug("ValueConverters ItemHasTag tag = " + tag + " exists = " + ((Item) value).hasTag(tag));
				}
				out_value = ((Item)value).hasTag(tag);
			}
			catch (Exception e) {
				out_value = false;
			}
			return out_value;
		}
	};
	
	public static IValueConverter ItemHasNotBehaviorToVisibility = new IValueConverter() {
		
		
		@Override
		public Object convertBack(Object value, Class<?> targetType,
				Object parameter, Locale culture) {
			return null;
		}
		
		// The parameter is a comma-separated list of behaviors. The view is GONE if the item has
		// any of them and VISIBLE if it has none, so a blank list or a value that is not an item
		// gives VISIBLE.
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter,
				Locale culture) {
			
			boolean bHasBehavior = false;
			String[] behaviors = ((String) parameter).split(",");
			for(int i = 0; i < behaviors.length; i++) {
			
				String behavior = behaviors[i];
				// Blank entries are skipped; the others are passed on untrimmed, so "a, b" checks
				// " b".
				if(behavior != null && !behavior.trim().equals("")) {
					try {
						if (value instanceof ExtendedItem) {
							mLogger.debug("ValueConvertersValueConvertersValueConvertersValueConverters ItemHasNotBehaviorToVisibility behavior = " 
									+ behavior + " exists = " + ((ExtendedItem) value).hasBehavior(behavior));
							// OR-ing keeps the flag true once any behavior is found; later entries
							// are still checked.
							bHasBehavior |= ((ExtendedItem) value).hasBehavior(behavior);
						}
						else if (value instanceof Item) {
							mLogger.debug("ValueConverters ItemHasNotBehaviorToVisibility behavior = " 
									+ behavior + " exists = " + ((Item) value).hasBehavior(behavior));
							bHasBehavior |= ((Item)value).hasBehavior(behavior);
						}
					}
					catch (Exception e) {
						// a failing behavior check counts as missing
					}
				}
				
			}
			return bHasBehavior ? View.GONE : View.VISIBLE;
		}
	};
	
	
	/**
	 * 	Converter used to get a ColorStateList object with the values specified on the extension layout
	 */
	@SuppressLint("InlinedApi")
	public static IValueConverter ExtensionLayoutColorStateConverter = new IValueConverter() {
		
		@Override
		public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
			return null;
		}
		
		// Parameter lists layout color names plus one "#" default, for example
		// "textColor,activeColor,#FFFFFF". The first name gives the normal color and the optional
		// second the color for pressed, activated, checked and selected states. Colors come from
		// the extension layout in settings, or from the bound Layout value when settings have
		// none.
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
			
			ColorStateList colorStateList;
			ArrayList<String> colorNames = new ArrayList<String>();
			String colorDefault = "";
			
			try {
				final String colorPrefix = "#";
				String foreground = "";
				String active = "";
				Layout layout = mSettingsManager.getSettings().getGeneralSettings().getExtensionLayoutColors();
				
				if (layout ==  null) {
					layout = (Layout)value;
				}
					
				// Any entry containing '#' becomes the fallback default; a later one replaces an
				// earlier one. All other entries are names, kept in order.
				for (String color : ((String)parameter).split(",")) {
					if (color.contains(colorPrefix))
						colorDefault = color.trim();
					else
						colorNames.add(color.trim());
				}
				
				if (colorNames.size() > 0)
					foreground = layout.getColorFromLayout(colorNames.get(0));
				
				if (colorNames.size() > 1)
					active = layout.getColorFromLayout(colorNames.get(1));
				
				
				// Without a second name (or when it resolves to an empty string) only a
				// single-state list is built from the foreground color.
				if (!active.equalsIgnoreCase("")) {
					
					colorStateList = new ColorStateList(

							// an array of all our state-lists
							new int[][]{

									// pressed state list
									// !!!!! WARNING : this is the order we look for it -- so pressed or activated should be before checked

									new int[] {android.R.attr.state_pressed},

									// active state list
									new int[] {android.R.attr.state_activated},

									// checked state list
									new int[] {android.R.attr.state_checked},

									// selected state list
									new int[] {android.R.attr.state_selected},

									// default state list (i.e. no states!)
									new int[]{ 
									}
							},

							// an array of int elements that basically correspond to the state list above in color params.
							// if our check is pressed, active, checked, selected, or default, then we pick accordingly...
							new int[]{
									ValueConverters.parseColorFromString(active),
									ValueConverters.parseColorFromString(active),
									ValueConverters.parseColorFromString(active),
									ValueConverters.parseColorFromString(active),
									ValueConverters.parseColorFromString(foreground),
							}

							);
				}
				else {
					// An empty foreground string still parses, giving white.
					colorStateList = new ColorStateList(

							// an array of all our state-lists
							new int[][]{

									// default state list
									new int[0],
							},

							// the only color, used for every state
							new int[]{
									ValueConverters.parseColorFromString(foreground),
							}

							);
				}
			}
			catch (Exception e) {
				mLogger.warning("ValueConverters ExtensionLayoutColorStateConverter failed converting, using default = " + (String)parameter);
				
				// The default comes only from a '#' entry in the parameter; with none,
				// Color.parseColor receives an empty string and throws out of convert.
				colorStateList = new ColorStateList(
						// an array of all our state-lists
						new int[][]{
								// default state list
								new int[0],
						},

						// the default color, used for every state
						new int[]{
								Color.parseColor(colorDefault),
						}

						);
			}
			
			return colorStateList;
		}
	};
	
	
	/**
	 * 	Converter used to get a color from the extension layout
	 */
	public static IValueConverter ExtensionLayoutColorConverter = new IValueConverter() {
		
		@Override
		public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
			return null;
		}
		
		// The value is a color string in either parseColorFromString format. A '#' parameter is
		// kept only as the fallback when that parse throws; an empty value parses to white, not to
		// the fallback.
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
			
			Integer color;
			String colorDefault = "";
			final String colorPrefix = "#";
			try {
				String wanted_color = (String)value;
				
				//-- expecting hex color
				if (((String)parameter).contains(colorPrefix))
					colorDefault = (String)parameter;
				
				color = parseColorFromString(wanted_color);
			}
			catch (Exception e) {
				mLogger.warning("ValueConverters ExtensionLayoutColorConverter failed converting, using default = " 
						+ (String)parameter + ", int = " + Color.parseColor(colorDefault));
				
				//-- expecting hex color
				color = Color.parseColor(colorDefault);
			}
			
			return color;
		}
	};
	
	
	/**
	 * 	Converter used to get a StateListDrawable object with the values specified on the extension layout
	 */
	@SuppressLint("InlinedApi")
	public static IValueConverter ExtensionLayoutDrawableStateConverter = new IValueConverter() {
		
		@Override
		public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
			return null;
		}
		
		// Builds a StateListDrawable from the layout colors, using the same parameter layout as
		// ExtensionLayoutColorStateConverter. The first name gives the normal color, the optional
		// second the active color, and a '#' entry is the fallback for the normal color when
		// lookup fails.
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
			
			int color_normal = 0, color_active = 0;
			ArrayList<String> colorNames = new ArrayList<String>();
			String colorDefault = "";
			final String colorPrefix = "#";
			StateListDrawable myStateListDrawable = new StateListDrawable();
			
			// The value is logged before the try, so a null value throws here rather than reaching
			// the fallback.
			mLogger.debug("ValueConverters ExtensionLayoutDrawableStateConverter convert, value = " + value.toString());
			
			try {
				
				Layout layout = mSettingsManager.getSettings().getGeneralSettings().getExtensionLayoutColors();
				
				if (layout ==  null)
					layout = (Layout)value;
				
				for (String color : ((String)parameter).split(",")) {
					if (color.contains(colorPrefix))
						colorDefault = color.trim();
					else
						colorNames.add(color.trim());
				}
				
				if (colorNames.size() > 0)
					color_normal = parseColorFromString(layout.getColorFromLayout(colorNames.get(0)));
				
				if (colorNames.size() > 1)
					color_active = parseColorFromString(layout.getColorFromLayout(colorNames.get(1)));
			}
			catch (Exception e) {
				// Only the normal color takes the fallback; the active color keeps whatever was
				// set before the failure, often 0.
				mLogger.warning("ValueConverters ExtensionLayoutDrawableStateConverter failed converting, using default = " + (String)parameter);

				//-- expecting hex color
				color_normal = Color.parseColor(colorDefault);
			}
			
			// An active color of 0 (fully transparent black) is treated as absent, so the drawable
			// then has one color for every state.
			if (color_active != 0) {
				// Create the desired state list drawable
				myStateListDrawable.addState(new int[] { android.R.attr.state_pressed },
						new ColorDrawable(color_active));
				myStateListDrawable.addState(new int[] { android.R.attr.state_activated },
						new ColorDrawable(color_active));
				myStateListDrawable.addState(new int[] { android.R.attr.state_checked },
						new ColorDrawable(color_active));
				myStateListDrawable.addState(new int[] { android.R.attr.state_selected },
						new ColorDrawable(color_active));
				myStateListDrawable.addState(new int[] { android.R.attr.state_enabled },
						new ColorDrawable(color_normal));
				myStateListDrawable.addState(new int[] { },
						new ColorDrawable(color_normal));
			}
			else {
				myStateListDrawable.addState(new int[] { },
						new ColorDrawable(color_normal));
			}
			
			return myStateListDrawable;
		}
	};
	
	public static IValueConverter ShouldShowDate = new IValueConverter() {
		
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter,
				Locale culture) {
			
			// Shows the date when the day of year in the device zone differs from the day of year
			// in the value's own zone. For example, 23:30 UTC on one day becomes 01:30 the next
			// day at UTC+2, so the date is shown. Millis of 0 or less always give GONE.
			Integer iVisibility;
			DateTime dtItemDate = (DateTime)value;
			
			DateTimeZone localTimeZone = DateTimeZone.getDefault();
			LocalDate dtCrtLocalDate = dtItemDate.withZone(localTimeZone).toLocalDate();
			
			// Only day of year is compared, not the year.
			if (dtItemDate.getMillis() > 0  && (dtCrtLocalDate.getDayOfYear() - dtItemDate.getDayOfYear()) != 0) {
				iVisibility = View.VISIBLE;
				mLogger.debug("ValueConverters ShouldShowDate SHOULD show date for item at " + dtItemDate.toString());
			}
			else {
				iVisibility = View.GONE;
			}
			
			return iVisibility;
		}
		
		@Override
		public Object convertBack(Object value, Class<?> targetType,
				Object parameter, Locale culture) {
			return null;
		}
	};
	
	public static IValueConverter ArrayMemberExists = new IValueConverter() {
		
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
			// The parameter is an index; VISIBLE when the array has an element there. A bad index,
			// a non-array value or a negative index (it throws on access) gives GONE.
			Integer iVisibility = View.GONE;
			
			try {
				Object[] list = (Object[])value;
				int iIndex = Integer.valueOf((String)parameter);
				if (list.length>iIndex) {
					Object obj = list[iIndex];
					mLogger.debug("ValueConverters ArrayMemberExists member exists");
					iVisibility = View.VISIBLE;
				}
				else
					mLogger.debug("ValueConverters ArrayMemberExists member DOESN'T exist");
			}
			catch (Exception e) {
				mLogger.info("ValueConverters ArrayMemberExists member DOESN'T exist");
			}
			
			return iVisibility;
		}
		
		@Override
		public Object convertBack(Object value, Class<?> targetType,
				Object parameter, Locale culture) {
			return null;
		}
	};
	
	
	public static IValueConverter ArrayMember = new IValueConverter() {
		
		
		
		@Override
		public Object convertBack(Object value, Class<?> targetType,
				Object parameter, Locale culture) {
			// Only one way conversion needed
			return null;
		}
		
		// Parameter "index,fieldName", for example "0,Images". Reads the element at that index and
		// returns the value of the first field declared on its runtime class whose name matches
		// ignoring case. Inherited fields are not searched, and a missing element or field gives
		// null.
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter,
				Locale culture) {
			
			Field[] fields;
			String sParams;
			try {
				Object[] list = (Object[])value;
				
				String[] params = ((String)parameter).split(",");
				int iIndex = Integer.valueOf(params[0].trim());
				sParams = params[1].trim();
				
				if (list.length>iIndex) {
					Object obj = list[iIndex];
					
					fields = obj.getClass().getDeclaredFields();
					for (Field field:fields) {
						// Private fields need setAccessible before field.get can read them; a
						// refused access throws and is caught below.
						field.setAccessible(true); //if security settings allow this
						Object fieldValue = field.get(obj);
				
						if (field.getName().equalsIgnoreCase(sParams))
							return fieldValue;
					}
				}
				else
					mLogger.debug("ValueConverters ArrayMember probably doesn't exist");
			}
			catch (Exception e) {
				mLogger.error("ValueConverters ArrayMember probably doesn't exist, exception = " + e.getMessage());
			}
			
			return null;
		}
	};
	
	public static IValueConverter ImageUrlForSizeAndNameFromArrayMember = new IValueConverter() {
		
		@Override
		public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
			
			return null;
		}
			
		// Parameter "index,fieldName,imageName", for example "0,Images,thumb". The first two
		// entries select an Image[] field through ArrayMember, and the third is passed to
		// ImageUrlForSizeAndName as the image name only, so it takes the no-density path there.
		@Override
		public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
			Image[] members;
			
			try {
				String[] prms = ((String)parameter).split(",");
				String paramsForArrayMemberConv = prms[0] + "," + prms[1];
				String paramsForImageUrlForSizeAndNameConv = prms[2];
				
				// A field that is not an Image[] makes the cast throw, which is logged and gives
				// null.
				members = (Image[])ArrayMember.convert(value, targetType, paramsForArrayMemberConv, culture);
				return ImageUrlForSizeAndName.convert(members, targetType, paramsForImageUrlForSizeAndNameConv, culture);
			}
			catch (Exception e) {
				mLogger.error(e.getMessage());
			}
			
			return null;
		}
	};
}
