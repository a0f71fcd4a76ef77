/*
 * Defines the schema of the single saveditems table and opens or creates saveforlater.db at
 * version 1 through SQLiteOpenHelper. All five columns are not null, and _id is an
 * autoincrementing primary key.
 */
package renrovo.sports.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;

public class SaveForLaterSQLiteHelper extends SQLiteOpenHelper {

  public static final String TABLE_ITEMS = "saveditems";
  public static final String COLUMN_ID = "_id";
  public static final String COLUMN_ITEMID = "itemid";
  public static final String COLUMN_DATEINSERTED = "dateinserted";
  public static final String COLUMN_TOPBEHAVIOR = "topbehavior";
  public static final String COLUMN_ITEM = "saveditem";

  private static final String DATABASE_NAME = "saveforlater.db";
  /**
   * SQLiteOpenHelper compares this with the version stored in the file; a higher value here leads
   * to onUpgrade.
   */
  private static final int DATABASE_VERSION = 1;

  // Database creation sql statement
  private static final String DATABASE_CREATE = "create table "
      + TABLE_ITEMS + "("
      + COLUMN_ID + " integer primary key autoincrement, "
      + COLUMN_ITEMID + " text not null, "
      + COLUMN_DATEINSERTED + " text not null, "
      + COLUMN_TOPBEHAVIOR + " text not null, "
      + COLUMN_ITEM + " text not null);";

  /* my logger */
  private ILogger mLogger = NullLogger.instance;

  public SaveForLaterSQLiteHelper(Context context, ILogger logger) {
    // The null cursor factory means the platform's default cursors are used.
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    mLogger = logger;
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
      try {
    	  // An exception from the base onOpen is logged and swallowed, so the open call still
    	  // hands back the database.
    	  super.onOpen(db);
   	  }
      catch (Exception e) {     	
        mLogger.error("SaveForLaterSQLiteHelper onOpen exception = " + e.getMessage()); 
      }
  }

  /**
   * A failure here is logged and rethrown, so the version is not recorded and onCreate runs again
   * on the next open.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
      try {
    	  // logs
    	  mLogger.info("SaveForLaterSQLiteHelper onCreate creating database");
    	  // create database
    	  db.execSQL(DATABASE_CREATE);
      }
      catch (Exception e) {     	
          mLogger.error("SaveForLaterSQLiteHelper onCreate exception = " + e.getMessage()); 
          throw new RuntimeException(e);
      }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	  // Only logs the two versions; the table is left unchanged.
	  mLogger.warning("SaveForLaterSQLiteHelper asking for upgrading database from version " 
	          + oldVersion + " to " + newVersion);    	  
  }

}
