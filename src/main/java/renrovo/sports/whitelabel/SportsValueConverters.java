/*
 * Supplies one-way value converters that a view binder applies to bound objects. Each turns an
 * Item or Video into a drawable, a single-color ColorStateList, a visibility constant or a sponsor
 * drawable, finding the resource by name at runtime. The constructor fills the static logger,
 * settings manager and context, then registers each of the eight converters with the settings
 * manager's view binder under a key equal to its field name. Every converter reads those static
 * fields, so they work only after an instance has been constructed; before that, lookups fail and
 * the converters return null or View.GONE. Each convertBack returns null.
 */
package renrovo.sports.whitelabel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.renrovo.binding.converters.IValueConverter;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.tdmf.Item;

import renrovo.sports.data.Video;
import renrovo.sports.settings.SettingsManager;

import java.util.Locale;

@SuppressLint("DefaultLocale")
public class SportsValueConverters {

    /**
     * Starts as NullLogger.instance so converters can run before any instance exists; the
     * constructor swaps in the settings manager's logger for all converters at once, because the
     * field is static.
     */
    private static ILogger                 mLogger                         = NullLogger.instance;
    /**
     * Static like the other fields, so each new instance replaces the settings manager every
     * converter sees. It serves the save-for-later check and, through its parent activity, the
     * sponsor drawable lookup.
     */
    private static SettingsManager mSettingsManager;
    /**
     * Context whose resources and package name resolve the drawable and color names; set by the
     * constructor and replaced by setParentActivity. While it is null, the converters that use it
     * throw inside their try blocks and return null.
     */
    private static Context mContext;

    /**
     * Picks the background selector for a schedule or results row: selector_state_live_bg when the
     * bound Item or Video has the isLive state, selector_state_empty_bg otherwise. The parameter
     * is not read.
     */
    public static IValueConverter DrawableForResultsAndScheduleStateBackground = new IValueConverter() {

                                                                     @Override
                                                                     public Object convert(
                                                                             Object value,
                                                                             Class<?> targetType,
                                                                             Object parameter,
                                                                             Locale culture) {

                                                                         Drawable found_drawable = null;
                                                                         // Starting from the empty instances lets both
                                                                         // hasState checks run without null tests; only the
                                                                         // one matching the bound value's type is replaced
                                                                         // below.
                                                                         Item item = Item.empty;
                                                                         Video video = Video.empty;

                                                                         try {

                                                                             // Item and Video are checked independently, and a
                                                                             // value that is neither leaves both at their empty
                                                                             // instances.
                                                                             if (value instanceof Item) {
                                                                                 item = (Item) value;
                                                                             }
                                                                             if (value instanceof Video) {
                                                                                 video = (Video) value;
                                                                             }

                                                                             // Either object being live is enough to choose the
                                                                             // live background.
                                                                             if (!(item.hasState("isLive")
                                                                                     || video.hasState("isLive"))) {
                                                                                 // getIdentifier resolves the drawable by name in the
                                                                                 // context's package and returns 0 when none exists;
                                                                                 // getDrawable(0) then throws, which the catch turns
                                                                                 // into a null result.
                                                                                 int res_id = mContext
                                                                                         .getResources()
                                                                                         .getIdentifier(
                                                                                                 "selector_state_empty_bg",
                                                                                                 "drawable",
                                                                                                 mContext.getPackageName());
                                                                                 found_drawable = mContext
                                                                                         .getResources()
                                                                                         .getDrawable(
                                                                                                 res_id);
                                                                             } else {
                                                                                 int res_id = mContext
                                                                                         .getResources()
                                                                                         .getIdentifier(
                                                                                                 "selector_state_live_bg",
                                                                                                 "drawable",
                                                                                                 mContext.getPackageName());
                                                                                 found_drawable = mContext
                                                                                         .getResources()
                                                                                         .getDrawable(
                                                                                                 res_id);
                                                                             }

                                                                         } catch (Exception e) {
                                                                             // Any failure, such as a null context or a missing
                                                                             // resource, is logged at debug level only and leaves
                                                                             // found_drawable null.
                                                                             mLogger.debug("SportsValueConverters DrawableForResultsAndScheduleState exception = "
                                                                                     + e.getMessage());
                                                                         }

                                                                         return found_drawable;

                                                                     }

                                                                     @Override
                                                                     public Object convertBack(
                                                                             Object value,
                                                                             Class<?> targetType,
                                                                             Object parameter,
                                                                             Locale culture) {

                                                                         return null;
                                                                     }

                                                                 };

   
    
    
    /**
     * Chooses a state-banner drawable from a comma-separated parameter of two drawable names, the
     * first for live objects and the second for the rest. Nothing is returned unless the Item or
     * Video carries a non-blank StateLabel. For example, with parameter "banner_live, banner_idle"
     * and an item labelled "FT" without isLive, the trimmed name banner_idle is looked up; the
     * same item with a blank label gets null.
     */
    public static IValueConverter DrawableForResultsAndScheduleStateForStateBanner         = new IValueConverter() {

                                                                                                  @Override
                                                                                                  public Object convert(
                                                                                                          Object value,
                                                                                                          Class<?> targetType,
                                                                                                          Object parameter,
                                                                                                          Locale culture) {

                                                                                                      Drawable found_drawable = null;
                                                                                                      Item item = Item.empty;
                                                                                                      Video video = Video.empty;

                                                                                                      // The split runs before the try block, so a null or
                                                                                                      // non-String parameter throws out of convert instead
                                                                                                      // of being logged.
                                                                                                      String str_arr[] = ((String) parameter)
                                                                                                              .split(",");

                                                                                                      try {

                                                                                                          if (value instanceof Item) {
                                                                                                              item = (Item) value;
                                                                                                          }
                                                                                                          if (value instanceof Video) {
                                                                                                              video = (Video) value;
                                                                                                          }

                                                                                                          int res_id;
                                                                                                          // A label counts as blank when it is null or only
                                                                                                          // whitespace; a non-blank label on either object is
                                                                                                          // enough to continue.
                                                                                                          if (!(item.StateLabel == null || item.StateLabel
                                                                                                                  .trim().equals(""))
                                                                                                                  || !(video.StateLabel == null || video.StateLabel
                                                                                                                          .trim().equals("")))

                                                                                                          {

                                                                                                              // Live wins over the label text: a labelled live
                                                                                                              // object takes the first name.
                                                                                                              if (!(item.hasState("isLive") || video.hasState("isLive"))) {

                                                                                                                  // A parameter holding a single name has no entry for
                                                                                                                  // objects that are not live, so those get no
                                                                                                                  // drawable rather than an index error.
                                                                                                                  if (str_arr.length > 1) {
                                                                                                                      res_id = mContext
                                                                                                                              .getResources()
                                                                                                                              .getIdentifier(
                                                                                                                                      str_arr[1]
                                                                                                                                              .trim(),
                                                                                                                                      "drawable",
                                                                                                                                      mContext.getPackageName());
                                                                                                                      found_drawable = mContext
                                                                                                                              .getResources()
                                                                                                                              .getDrawable(
                                                                                                                                      res_id);
                                                                                                                  }

                                                                                                              } else {

                                                                                                                  // Split always yields at least one element, so the
                                                                                                                  // live branch needs no length check.
                                                                                                                  res_id = mContext
                                                                                                                          .getResources()
                                                                                                                          .getIdentifier(
                                                                                                                                  str_arr[0]
                                                                                                                                          .trim(),
                                                                                                                                  "drawable",
                                                                                                                                  mContext.getPackageName());

                                                                                                                  found_drawable = mContext
                                                                                                                          .getResources()
                                                                                                                          .getDrawable(
                                                                                                                                  res_id);
                                                                                                              }

                                                                                                          }

                                                                                                      } catch (Exception e) {
                                                                                                          mLogger.debug("SportsValueConverters DrawableForResultsAndScheduleState exception = "
                                                                                                                  + e.getMessage());
                                                                                                      }

                                                                                                      return found_drawable;

                                                                                                  }

                                                                                                  @Override
                                                                                                  public Object convertBack(
                                                                                                          Object value,
                                                                                                          Class<?> targetType,
                                                                                                          Object parameter,
                                                                                                          Locale culture) {

                                                                                                      return null;
                                                                                                  }

                                                                                              };


	/**
	 * Builds a state-image name from a prefix chosen by state plus the parameter as suffix. Live
	 * is tested first; otherwise the startlist group is tested before finished, then replay. For
	 * example, parameter "large" with a finished item that is not live gives
	 * selector_state_finished_image_large. A not-live object in none of these states gets null.
	 */
	public static IValueConverter DrawableForResultsAndScheduleStateForStateImage = new IValueConverter() {

																					@Override
																					public Object convert(
																							Object value,
																							Class<?> targetType,
																							Object parameter,
																							Locale culture) {
	
																						Drawable found_drawable = null;
																						Item item = Item.empty;
																						Video video = Video.empty;
	
																						try {
	
																							if (value instanceof Item) {
																								item = (Item) value;
																							}
																							if (value instanceof Video) {
																								video = (Video) value;
																							}
	
																							// The cast sits inside the try, so a non-String
																							// parameter is logged and gives null; a null
																							// parameter is concatenated as the text null.
																							String scheduleType = (String) parameter;
	
																							int res_id;
																							// Live objects always use the live image whatever
																							// other states they hold, because this test comes
																							// before every other state.
																							if (!(item.hasState("isLive") || video.hasState("isLive"))) {
	
																								// Only the Item side is checked for the
																								// qualification states; a Video reaches this branch
																								// only through isStartlist.
																								if ((item.hasState("isStartlist")) || (item.hasState("isIfQualified")) || (item.hasState("isQualified")) || (item.hasState("isProvisionalEntry")) || (video.hasState("isStartlist"))) {
																									
																									// Names are composed at runtime, so each prefix
																									// needs a drawable for every suffix passed as
																									// parameter; a missing combination resolves to id 0
																									// and returns null through the catch.
																									res_id = mContext
																											.getResources()
																											.getIdentifier(
																													"selector_state_starlist_image_" + scheduleType,
																													"drawable",
																													mContext.getPackageName());
																									found_drawable = mContext.getResources().getDrawable(res_id);
			
																								}
																								else if ((item.hasState("isFinished")) || (video.hasState("isFinished"))) {
			
																									// Reached only when no startlist-group state
																									// matched, so an item that is both qualified and
																									// finished shows the startlist image.
																									res_id = mContext
																											.getResources()
																											.getIdentifier(
																													"selector_state_finished_image_" + scheduleType,
																													"drawable",
																													mContext.getPackageName());
																									found_drawable = mContext.getResources().getDrawable(res_id);
																								} 
																								else if ((item.hasState("isReplay")) || (video.hasState("isReplay"))) {
			
																									// Replay is the last state tested; a finished replay
																									// still shows the finished image.
																									res_id = mContext
																											.getResources()
																											.getIdentifier(
																													"selector_state_replay_image_" + scheduleType,
																													"drawable",
																													mContext.getPackageName());
																									found_drawable = mContext.getResources().getDrawable(res_id);
																								}
	
																							} else {
																								
																								res_id = mContext
																										.getResources()
																										.getIdentifier(
																												"selector_state_live_image_" + scheduleType,
																												"drawable",
																												mContext.getPackageName());
	
																								found_drawable = mContext
																										.getResources()
																										.getDrawable(
																												res_id);
	
																							}
	
																						} catch (Exception e) {
																							mLogger.debug("SportsValueConverters DrawableForResultsAndScheduleState exception = "
																									+ e.getMessage());
																						}
	
																						return found_drawable;
	
																					}
	
																					@Override
																					public Object convertBack(
																							Object value,
																							Class<?> targetType,
																							Object parameter,
																							Locale culture) {
	
																						return null;
																					}
	
																				};

     
     /**
      * Placeholder drawable for an Item by behavior: isVideo maps to placeh_video_2 and, failing
      * that, isPhotoGallery to place_photo. Video values are not examined, the parameter is not
      * read, and an item with neither behavior gets null.
      */
     public static IValueConverter DrawableForBehavior                     = new IValueConverter() {

         @Override
         public Object convert(Object value, Class<?> targetType, Object parameter,
                 Locale culture) {

            
             Drawable found_drawable = null;
             Item item = Item.empty;

             try {

                 if (value instanceof Item) {
                     item = (Item) value;
                 }

                 int res_id;
                 
                 // isVideo is tested first, so an item with both behaviors gets the video
                 // placeholder.
                 if (item.hasBehavior("isVideo")) {
                     
                     res_id = mContext
                             .getResources()
                             .getIdentifier(
                                     "placeh_video_2",
                                     "drawable",
                                     mContext.getPackageName());

                     found_drawable = mContext.getResources().getDrawable(
                             res_id);

                 }
                 else if (item.hasBehavior("isPhotoGallery")) {
                     
                     res_id = mContext
                             .getResources()
                             .getIdentifier(
                                     "place_photo",
                                     "drawable",
                                     mContext.getPackageName());

                     found_drawable = mContext.getResources().getDrawable(
                             res_id);

                 }

             } catch (Exception e) {
                 mLogger.debug("SportsValueConverters DrawableForResultsAndScheduleState exception = "
                         + e.getMessage());
             }

             return found_drawable;
         }


         @Override
         public Object convertBack(Object value, Class<?> targetType,
                 Object parameter, Locale culture) {

             return null;
         }

     };

     
     
     /**
      * Returns the text color for schedule and results rows from a comma-separated parameter of
      * two color resource names: the first for live objects, the second otherwise. For example,
      * "text_live, text_normal" gives the color of text_normal for a finished item that is not
      * live. The result is a ColorStateList holding that one color.
      */
     public static IValueConverter TextColorForResultsAndScheduleState     = new IValueConverter() {

                                                                                  @Override
                                                                                  public Object convert(
                                                                                          Object value,
                                                                                          Class<?> targetType,
                                                                                          Object parameter,
                                                                                          Locale culture) {

                                                                                      ColorStateList myColorStateList = null;
                                                                                      Item item = Item.empty;
                                                                                      Video video = Video.empty;

                                                                                      // As in the banner converter, the split is outside
                                                                                      // the try, so a null parameter throws to the caller.
                                                                                      String str_arr[] = ((String) parameter)
                                                                                              .split(",");

                                                                                      try {

                                                                                          if (value instanceof Item) {
                                                                                              item = (Item) value;
                                                                                          }
                                                                                          if (value instanceof Video) {
                                                                                              video = (Video) value;
                                                                                          }

                                                                                          int res_id;
                                                                                          if (!(item.hasState("isLive") || video.hasState("isLive"))) {

                                                                                              // There is no length check here: with a single-name
                                                                                              // parameter, str_arr[1] throws for objects that are
                                                                                              // not live, and the catch logs a warning and returns
                                                                                              // null.
                                                                                              res_id = mContext
                                                                                                      .getResources()
                                                                                                      .getIdentifier(
                                                                                                              str_arr[1]
                                                                                                                      .trim(),
                                                                                                              "color",
                                                                                                              mContext.getPackageName());
                                                                                              // A single empty state set matches every view state,
                                                                                              // so the list applies the same color whether the
                                                                                              // view is pressed, focused or disabled.
                                                                                              myColorStateList = new ColorStateList(
                                                                                                      new int[][] {
                                                                                                              new int[] { } },
                                                                                                      new int[] { mContext
                                                                                                              .getResources()
                                                                                                              .getColor(
                                                                                                                      res_id) });

                                                                                          } else {

                                                                                              // Live objects take the first, trimmed name from the
                                                                                              // parameter.
                                                                                              res_id = mContext
                                                                                                      .getResources()
                                                                                                      .getIdentifier(
                                                                                                              str_arr[0]
                                                                                                                      .trim(),
                                                                                                              "color",
                                                                                                              mContext.getPackageName());
                                                                                              myColorStateList = new ColorStateList(
                                                                                                      new int[][] {
                                                                                                              new int[] { } },
                                                                                                      new int[] { mContext
                                                                                                              .getResources()
                                                                                                              .getColor(
                                                                                                                      res_id) });

                                                                                          }

                                                                                      } catch (Exception e) {
                                                                                          mLogger.warning("SportsValueConverters TextColorForResultsAndScheduleState exception = "
                                                                                                  + e.getMessage());
                                                                                      }

                                                                                      return myColorStateList;

                                                                                  }

                                                                                  @Override
                                                                                  public Object convertBack(
                                                                                          Object value,
                                                                                          Class<?> targetType,
                                                                                          Object parameter,
                                                                                          Locale culture) {

                                                                                      return null;
                                                                                  }

                                                                              };

     /**
      * Uses the same two-color scheme as the previous converter, but the first color is chosen
      * when the Item has the isFocus state or the Video has isLive; everything else gets the
      * second. For example, parameter "white, grey" with a focused item resolves the color named
      * white.
      */
     public static IValueConverter TextColorOnFocusedState     = new IValueConverter() {

         @Override
         public Object convert(Object value, Class<?> targetType, Object parameter,
                 Locale culture) {

             ColorStateList myColorStateList = null;
             Item item = Item.empty;
             Video video = Video.empty;

             // Split outside the try, so a null parameter throws out of convert.
             String str_arr[] = ((String) parameter)
                     .split(",");

             try {

                 if (value instanceof Item) {
                     item = (Item) value;
                 }
                 if (value instanceof Video) {
                     video = (Video) value;
                 }

                 int res_id;
                 if (!(item.hasState("isFocus") || video.hasState("isLive"))) {

                     // The second name is read without a length check, so a single-name parameter
                     // makes this branch return null through the catch.
                     res_id = mContext
                             .getResources()
                             .getIdentifier(
                                     str_arr[1]
                                             .trim(),
                                     "color",
                                     mContext.getPackageName());
                     myColorStateList = new ColorStateList(
                             new int[][] {
                                     new int[] { } },
                             new int[] { mContext
                                     .getResources()
                                     .getColor(
                                             res_id) });

                 } else {

                     res_id = mContext
                             .getResources()
                             .getIdentifier(
                                     str_arr[0]
                                             .trim(),
                                     "color",
                                     mContext.getPackageName());
                     myColorStateList = new ColorStateList(
                             new int[][] {
                                     new int[] { } },
                             new int[] { mContext
                                     .getResources()
                                     .getColor(
                                             res_id) });

                 }

             } catch (Exception e) {
                 // Failures log under the TextColorForResultsAndScheduleState name, so warnings
                 // from either color converter read the same.
                 mLogger.warning("SportsValueConverters TextColorForResultsAndScheduleState exception = "
                         + e.getMessage());
             }

             return myColorStateList;

         }

         @Override
         public Object convertBack(Object value, Class<?> targetType,
                 Object parameter, Locale culture) {
             return null;
         }

     };

 
     /**
      * Maps an Item to a visibility constant for a saved-for-later indicator. View.VISIBLE or
      * View.GONE is decided from the saved data only when save-for-later is enabled in the general
      * settings and the item carries the isCanBeSaved tag. Every other case, including exceptions,
      * falls through to View.GONE. The parameter "invert", compared case-insensitively, swaps the
      * two results.
      */
     public static IValueConverter IsItemSavedForLaterToVisibility    = new IValueConverter() {

                                                                              @Override
                                                                              public Object convert(
                                                                                      Object value,
                                                                                      Class<?> targetType,
                                                                                      Object parameter,
                                                                                      Locale culture) {

                                                                                  try {
                                                                                      // The setting is checked on each conversion rather
                                                                                      // than cached here.
                                                                                      if (mSettingsManager
                                                                                              .getSettings()
                                                                                              .getGeneralSettings()
                                                                                              .isSaveForLaterEnabled()) {
                                                                                          if ((value != null)
                                                                                                  && (value instanceof Item)
                                                                                                  && ((Item) value)
                                                                                                          .hasTag("isCanBeSaved")) {
                                                                                              mLogger.debug("SportsValueConverters IsItemSavedForLaterToVisibility checking item id = "
                                                                                                      + ((Item) value).ID);

                                                                                              int ret;

                                                                                              // For example, an item whose ID is in the
                                                                                              // save-for-later data source gets View.GONE with
                                                                                              // parameter "invert" and View.VISIBLE with no
                                                                                              // parameter or any other text. A non-String
                                                                                              // parameter throws ClassCastException, which ends in
                                                                                              // View.GONE.
                                                                                              if (parameter != null
                                                                                                      && (((String) parameter)
                                                                                                              .equalsIgnoreCase("invert"))) {
                                                                                                  if (mSettingsManager
                                                                                                          .getSaveForLaterDataSource()
                                                                                                          .ifExistsID(
                                                                                                                  ((Item) value).ID)) {
                                                                                                      ret = View.GONE;
                                                                                                  } else {
                                                                                                      ret = View.VISIBLE;
                                                                                                  }
                                                                                              } else {
                                                                                              if (mSettingsManager
                                                                                                      .getSaveForLaterDataSource()
                                                                                                      .ifExistsID(
                                                                                                              ((Item) value).ID)) {
                                                                                                  ret = View.VISIBLE;
                                                                                              } else {
                                                                                                  ret = View.GONE;
                                                                                              }
                                                                                              }
                                                                                              // Logs the chosen constant with the item ID;
                                                                                              // View.VISIBLE is 0 and View.GONE is 8 in these
                                                                                              // messages.
                                                                                              mLogger.debug("SportsValueConverters IsItemSavedForLaterToVisibility ret = "
                                                                                                      + ret
                                                                                                      + " - item id = "
                                                                                                      + ((Item) value).ID);
                                                                                              return ret;
                                                                                          }

                                                                                      }
                                                                                  } catch (Exception e) {
                                                                                      mLogger.warning("SportsValueConverters IsItemSavedForLaterToVisibility exception = "
                                                                                              + e.getMessage());
                                                                                  }

                                                                                  // Default for a disabled feature, a non-Item or
                                                                                  // untagged value, and any exception.
                                                                                  return View.GONE;
                                                                              }

                                                                              @Override
                                                                              public Object convertBack(
                                                                                      Object value,
                                                                                      Class<?> targetType,
                                                                                      Object parameter,
                                                                                      Locale culture) {

                                                                                  return null;
                                                                              }

                                                                          };


     /**
      * Resolves a drawable from a resource name passed as a String value. It looks the name up
      * through the parent activity held by the settings manager, not through mContext. Names that
      * do not resolve fall back to R.drawable.pixel1x1; a null or non-String value returns null
      * without logging.
      */
     public static IValueConverter SponsorDrawableForName                = new IValueConverter() {

         @Override
         public Object convert(Object value, Class<?> targetType, Object parameter,
                 Locale culture) {

             try {

                 Drawable sponsor_drawable;

                 if ((value == null) || !(value instanceof String)) {
                     return null;
                 }
                 {
                     mLogger.debug("SportsValueConverters SponsorDrawableForName name = "
                             + (String) value);
                     // The name is used as given, without trimming, unlike the comma-separated
                     // parameters of the other converters.
                     int id = mSettingsManager.getParentActivity().getResources()
                             .getIdentifier(((String)value), "drawable",
                                     mSettingsManager.getParentActivity().getPackageName());

                     // getIdentifier returns 0 for an unknown name, so this test sends missing
                     // names to the fallback drawable instead of letting getDrawable throw.
                     if (id <=1 ) {
                         mLogger.warning("SportsValueConverters SponsorDrawableForName name = "
                                 + (String) value + " not found. Set default");
                         // The fallback is a compiled resource reference, so it needs no lookup by
                         // name.
                         id = R.drawable.pixel1x1;
                     }

                     sponsor_drawable = mSettingsManager.getParentActivity().getResources()
                             .getDrawable(id);
                     mLogger.info("SportsValueConverters SponsorDrawableForName sponsor_drawable = "
                             + sponsor_drawable.toString());

                     return sponsor_drawable;
                 }

             } catch (Exception e) {
                 mLogger.warning("SportsValueConverters SponsorDrawableForName exception = "
                         + e.getMessage());
             }

             // Reached only when the lookup, the drawable load or the logging throws.
             return null;
         }

         @Override
         public Object convertBack(Object value, Class<?> targetType,
                 Object parameter, Locale culture) {

             return null;
         }

     };

     /**
      * Fills the shared static fields before registering, since the converters read them whenever
      * the binder calls convert. Creating another instance overwrites the logger, settings manager
      * and context for every converter and registers the same converter objects again on the new
      * settings manager's view binder.
      */
     public SportsValueConverters(Activity activity, SettingsManager settingsmgr) {
         mLogger = settingsmgr.getLogger();
         mSettingsManager = settingsmgr;
         mContext = activity;
         registerValueConverters(mSettingsManager.getViewBinder());
     }

     /**
      * Replaces only the context used by the drawable and color converters. SponsorDrawableForName
      * keeps resolving through the settings manager's parent activity, and nothing is registered
      * again.
      */
     public void setParentActivity(Activity act){
         mContext = act;
     }
     
     /**
      * Registers each converter under the key that bindings use to name it; the keys repeat the
      * field names as strings, so renaming a field does not change its key.
      */
     private void registerValueConverters(IViewBinder viewBinder) {
         // Value Converter
         viewBinder.registerConverter("DrawableForResultsAndScheduleStateBackground", DrawableForResultsAndScheduleStateBackground);
         viewBinder.registerConverter("TextColorForResultsAndScheduleState",
                 TextColorForResultsAndScheduleState);
         viewBinder.registerConverter("DrawableForResultsAndScheduleStateForStateImage",
        		 DrawableForResultsAndScheduleStateForStateImage);
         viewBinder.registerConverter("DrawableForResultsAndScheduleStateForStateBanner",
                 DrawableForResultsAndScheduleStateForStateBanner);
       
         // Show Favorite button according to Item is saved or not
         viewBinder.registerConverter("IsItemSavedForLaterToVisibility",
                 IsItemSavedForLaterToVisibility);

         viewBinder.registerConverter("SponsorDrawableForName",
                 SponsorDrawableForName);
         
         viewBinder.registerConverter("DrawableForBehavior",
                 DrawableForBehavior);
       
         viewBinder.registerConverter("TextColorOnFocusedState",
                 TextColorOnFocusedState);
       

     }

 }
