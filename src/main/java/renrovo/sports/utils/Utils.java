/*
 * Turns flat arrays of feed items into display lists in which each category entry is followed by
 * its items and, optionally, a spacer, plus small Android helpers for density buckets, fixed-width
 * string splitting and email intents. The grouping methods fill an insertion-ordered map from
 * category to entries, then flattenExtendedHashMapIntoArrayList writes each key followed by its
 * list.
 */
package renrovo.sports.utils;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.renrovo.reactive.Func;
import com.renrovo.tdmf.Item;
import com.renrovo.utils.PedanticLogger;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.ExtendedSpacer;
import renrovo.sports.data.SponsorItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Utils
{
	/**
	 * Wraps an ExtendedItem whose state includes "isSponsor" in a SponsorItem and returns any
	 * other object, null included, as it came. If the check or the wrapping throws, the failure is
	 * logged and null is returned.
	 */
	public static Func<Object, Object> convertExtendedItemsToSponsorItems = new Func<Object, Object>()
	{
		@Override
		public Object invoke(Object obj)
		{
			try
			{
				if ((obj instanceof ExtendedItem) &&
					(((ExtendedItem)obj).hasState("isSponsor")))
				{
					obj = new SponsorItem((ExtendedItem)obj);
				}
			}
			catch (Exception e)
			{
				PedanticLogger.w("RENROVO", "Utils convertToSponsorItems exception for obj = " + obj.toString());
				obj = null;
			}
			return obj;
		}
	};
	
	// from the ExtendedItems collection, we generate a new collection with ExtendedCategory objects and ExtendedItems objects
	public static ArrayList<Object> getItemsAndSectionsFromMenuItems(ExtendedItem[] items, boolean spacersPresent)
	{
		// Sections keep the order in which their category first appears; a category met again
		// later gets its items appended to its earlier section, after any spacer already there.
		// With spacers on and categories A, A, B the result is [A, a1, a2, spacerA, B, b1]: the
		// last section gets no spacer, since one is only added when a later section starts.
		LinkedHashMap<ExtendedCategory, ArrayList<Object>> sections_and_items = new LinkedHashMap<ExtendedCategory, ArrayList<Object>>();
		ExtendedSpacer old_spacer = null, new_spacer = null;
		ExtendedCategory old_cat = null, new_cat = null;
		for (ExtendedItem item : items)
		{
			new_cat = new ExtendedCategory(item.Category_2, item.DateTime, item.Extensions);
			new_spacer = new ExtendedSpacer(item.Category_2, item.Extensions);
			if (!sections_and_items.containsKey(new_cat))
			{
				if (spacersPresent)
					// before starting a new section, close the preceding one with its spacer
					{
						if (sections_and_items.size() != 0)
						{
							ArrayList<Object> objects = sections_and_items.get(old_cat);
							objects.add(old_spacer);
							sections_and_items.put(old_cat, objects);
						}
					}
					// These steps run for each new section whether or not spacers are on; only
					// closing the previous section depends on spacersPresent.
					old_spacer = new_spacer;
					old_cat = new_cat;
					sections_and_items.put(new_cat, new ArrayList<Object>());
			}
			ArrayList<Object> cat_items = sections_and_items.get(new_cat);
			cat_items.add(item);
			// The list was changed in place, so this put stores the same list again and leaves the
			// key's position in the order unchanged.
			sections_and_items.put(new_cat, cat_items);
		}
		return flattenExtendedHashMapIntoArrayList(sections_and_items);
	}
		
	public static ArrayList<Object> getItemsAndSectionsFromItems(Item[] items, boolean spacersPresent)
	{
		return flattenExtendedHashMapIntoArrayList(getUnflattenedItemsAndSectionsFromItems(items, spacersPresent, false));
	}
	
	public static ArrayList<Object> getMenuItemsAndSectionsFromItems(Item[] items, boolean spacersPresent)
	{
		return flattenExtendedHashMapIntoArrayList(getUnflattenedItemsAndSectionsFromItems(items, spacersPresent, true));
	}
	
	/**
	 * Output order is the map's iteration order, which is first-insertion order for the
	 * LinkedHashMap built by the grouping methods.
	 */
	public static ArrayList<Object> flattenExtendedHashMapIntoArrayList(HashMap<ExtendedCategory, ArrayList<Object>> sections_and_items)
	{
		ArrayList<Object> list = new ArrayList<Object>();
		for (Map.Entry<ExtendedCategory, ArrayList<Object>> entry : sections_and_items.entrySet())
		{
			list.add(entry.getKey());
			list.addAll(entry.getValue());
		}
		return list;
	}

	/**
	 * Same grouping and spacer rules as getItemsAndSectionsFromMenuItems, but for plain Item
	 * arrays; with convertItemsToMenuItems true each item is stored as new ExtendedItem(false,
	 * item), otherwise as itself.
	 */
	public static LinkedHashMap<ExtendedCategory, ArrayList<Object>> getUnflattenedItemsAndSectionsFromItems(Item[] items, boolean spacersPresent, boolean convertItemsToMenuItems)
	{
		LinkedHashMap<ExtendedCategory, ArrayList<Object>> sections_and_items = new LinkedHashMap<ExtendedCategory, ArrayList<Object>>();
		ExtendedSpacer old_spacer = null, new_spacer = null;
		ExtendedCategory old_cat = null, cat = null;
		for (Item item : items)
		{
			cat = new ExtendedCategory(item.Category_2, item.DateTime, item.Extensions);
			new_spacer = new ExtendedSpacer(item.Category_2, item.Extensions);
			if (!sections_and_items.containsKey(cat))
			{
				if (spacersPresent)
					// before starting a new section, close the preceding one with its spacer
					{
						if (sections_and_items.size() != 0)
						{
							ArrayList<Object> objects = sections_and_items.get(old_cat);
							objects.add(old_spacer);
							sections_and_items.put(old_cat, objects);
						}
					}
					old_spacer = new_spacer;
					old_cat = cat;
					sections_and_items.put(cat, new ArrayList<Object>());
			}
			ArrayList<Object> cat_items = sections_and_items.get(cat);
			if (convertItemsToMenuItems)
			{
				ExtendedItem menu_item = new ExtendedItem(false, item);
				cat_items.add(menu_item);
			}
			else
				cat_items.add(item);
			sections_and_items.put(cat, cat_items);
		}
		return sections_and_items;
	}
	
	public static String getDeviceDensity(Context ctx)
	{
		String sizeImage = "xhdpi";
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Buckets are upper bounds checked in order: up to 120 dpi is ldpi, up to 160 mdpi, up to
		// 240 hdpi, and anything higher keeps the xhdpi default, so 213 gives hdpi while 320 and
		// 480 both give xhdpi.
		if (metrics.densityDpi <= DisplayMetrics.DENSITY_LOW)
			sizeImage = "ldpi";
		else if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
			sizeImage = "mdpi";
		else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH)
			sizeImage = "hdpi";
		return sizeImage;
	}
	
	public static String[] splitStringEvery(String s, int interval) {
	    // Rounding up gives a short tail its own slot: "abcdefg" with interval 3 makes ceil(7/3) =
	    // 3 pieces, "abc", "def" and "g".
	    int arrayLength = (int) Math.ceil((s.length()/(double)interval));
	    String[] result = new String[arrayLength];
	    int j = 0;
	    int lastIndex = result.length - 1;
	    for (int i = 0; i < lastIndex; i++) {
	        result[i] = s.substring(j, j + interval);
	        j += interval;
	    } //Add the last bit
	    // An empty string makes a zero-length array, so lastIndex is -1 and this assignment throws
	    // ArrayIndexOutOfBoundsException.
	    result[lastIndex] = s.substring(j);
	    return result;
	}
	
	public static Intent getNewEmailIntent(String[] email_addresses, String email_subject, String email_text) {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.putExtra(android.content.Intent.EXTRA_EMAIL,  email_addresses);
		email.putExtra(android.content.Intent.EXTRA_SUBJECT,  email_subject);
		email.putExtra(android.content.Intent.EXTRA_TEXT, email_text);
		email.setType("message/rfc822");
		return email;		
	}

}
