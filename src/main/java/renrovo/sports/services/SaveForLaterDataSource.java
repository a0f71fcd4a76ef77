/*
 * Stores items saved for later in one SQLite table and reads them back as DatabaseItem objects;
 * each row holds the item id, the insertion time, the top behavior, and the item serialized as
 * JSON with Gson. Every read goes through queryWrapper, which opens the database, runs the query
 * ordered by insertion time, maps each row and closes again; add and delete open and close on
 * their own as well. Most failures are logged as warnings and become an empty list, false, or no
 * change instead of an exception. add first checks ifExistsID, so an item id is inserted at most
 * once.
 */
package renrovo.sports.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.renrovo.common.DateTimeSerializer;
import com.renrovo.common.ILogger;
import com.renrovo.tdmf.Item;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import renrovo.sports.data.DatabaseItem;
import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class SaveForLaterDataSource implements ISQLiteDataSource  {

    // management of the database
    private ILogger mLogger;
    private SettingsManager mSettingsManager;
    private SQLiteDatabase mDatabase;
    private SaveForLaterSQLiteHelper mDBHelper;
    private Gson mGson;
    /**
     * Static and shared with add, so dates are written and parsed through the same serializer.
     */
    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
    
    /**
     * The order matters: cursorToDatabaseItem reads columns by position 0 to 4 in exactly this
     * order.
     */
    private String[] allColumns = { SaveForLaterSQLiteHelper.COLUMN_ID,
            SaveForLaterSQLiteHelper.COLUMN_ITEMID, SaveForLaterSQLiteHelper.COLUMN_DATEINSERTED,
            SaveForLaterSQLiteHelper.COLUMN_TOPBEHAVIOR, SaveForLaterSQLiteHelper.COLUMN_ITEM };

    public SaveForLaterDataSource(SettingsManager mgr) {
    	mSettingsManager = mgr;
    	mLogger = mgr.getLogger();
    	// use the DBHelper()
    	mDBHelper = new SaveForLaterSQLiteHelper(mSettingsManager.getParentActivity(), mLogger);
   	    // create the GSON parser
	    mGson = new GsonBuilder()
	            .registerTypeAdapter(DateTime.class, dateSerializer) 
	            .create();
    }

    @Override
    public void open() throws SQLException {
        // On first use this creates the database file and runs the helper's onCreate.
        mDatabase = mDBHelper.getWritableDatabase();
        if (mDatabase == null) mLogger.warning("SaveForLaterDataSource open mDatabase = NULL!");
    }

    @Override
    public void close() {
        mDatabase.close();
    }

    @Override
	public List<DatabaseItem> getAll() {
         // A null selection returns every row, sorted by the stored insertion-time text.
         return queryWrapper(SaveForLaterSQLiteHelper.TABLE_ITEMS, allColumns, null, null, null, null, SaveForLaterSQLiteHelper.COLUMN_DATEINSERTED);
	}	
	
    @Override
	public List<DatabaseItem> getFiltered(String parameter_name, String parameter_value) {
		// parameter_name becomes the column name in the WHERE clause, while the value is bound
		// through the ? placeholder.
		String selection = parameter_name + " = ?"; 
		mLogger.debug("SaveForLaterDataSource getFiltered selection = " + selection + ", value  = " + parameter_value);
        return queryWrapper(SaveForLaterSQLiteHelper.TABLE_ITEMS, allColumns, selection, new String[]{parameter_value}, null, null, SaveForLaterSQLiteHelper.COLUMN_DATEINSERTED);
	}
	
	@Override
	public boolean contains(Object obj) {
		boolean found = false;
		try {
			Item item = (Item)obj;
			// The match is an exact comparison of text, so an item is found only if Gson produces
			// the same JSON that was stored. A non-Item argument throws ClassCastException, which
			// is caught and reported as false.
			List<DatabaseItem> db_items = getFiltered(SaveForLaterSQLiteHelper.COLUMN_ITEM, mGson.toJson(item)); 
			if (db_items.size() > 0) found = true;
		}
		catch (Exception e) {
			// return false but logs a warning
			mLogger.warning("SaveForLaterDataSource contains exception "
					+ "for obj = " + obj.toString() 
					+ ", exception  = " + e.getMessage());
		}
		return found;
	}
	
	@Override
	public boolean contains(String parameter_name, String parameter_value) { 
		boolean found = false;
		try {
			List<DatabaseItem> db_items = getFiltered(parameter_name, parameter_value); 
			if (db_items.size() > 0) found = true;
		}
		catch (Exception e) {
			// return false but logs a warning
			mLogger.warning("SaveForLaterDataSource contains exception "
					+ "for parameter_name = " + parameter_name 
					+ ", parameter_value = " + parameter_value 
					+ ", exception  = " + e.getMessage());
		}
		return found;
	}

	@Override
	public boolean ifExistsID (Object id) {
		boolean found = false;
		try {
			// The id must be a String; any other type throws ClassCastException, which is caught
			// and yields false.
			String value = (String)id; 
			List<DatabaseItem> db_items = getFiltered(SaveForLaterSQLiteHelper.COLUMN_ITEMID, value); 
			mLogger.debug("SaveForLaterDataSource ifExistsID looking for ID = " + id.toString()
					+ ", found items size = " + db_items.size());
			if (db_items.size() > 0) found = true;
		}
		catch (Exception e) {
			// return false but logs a warning
			mLogger.warning("SaveForLaterDataSource ifExistsID exception "
					+ "for ID = " + id.toString() 
					+ ", exception  = " + e.getMessage());
		}
		return found;
	}

	
  	
	/**
	 * On an exception this returns whatever rows were mapped so far, which may be none.
	 */
	public List<DatabaseItem> queryWrapper(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		List<DatabaseItem> db_items = new ArrayList<DatabaseItem>();
	    try {
			// open the database access
			open();
			// run the query
	        Cursor cursor = mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	        // load the results if any
	        cursor.moveToFirst();	
	        // On an empty result moveToFirst leaves the cursor after the last row, so the loop
	        // body never runs.
	        while (!cursor.isAfterLast()) {
	        	DatabaseItem item = cursorToDatabaseItem(cursor);
	            db_items.add(item);
	            cursor.moveToNext();
	        }
	        // Make sure to close the cursor
	        cursor.close();
	        // close the connection
	        close();
	    }
		catch (Exception e) {
			mLogger.warning("SaveForLaterDataSource queryWrapper exception "
				    + " = " + e.getMessage()
					+ ", cause = " + e.getCause());
		}
		return db_items;
	}
	
    /**
     * If a field fails to read, the remaining setters are skipped and the partly filled item is
     * still returned.
     */
    private DatabaseItem cursorToDatabaseItem(Cursor cursor) {
        DatabaseItem db_item = new DatabaseItem();
        try {
            db_item.setId(cursor.getLong(0));
            db_item.setItemId(cursor.getString(1));
            // The insertion date is stored as the JSON text made by the serializer, so it is
            // parsed back through Gson with the same adapter.
            db_item.setDateinserted(mGson.fromJson(cursor.getString(2), DateTime.class));
            db_item.setTopBehavior(cursor.getString(3));
            db_item.setItemFromSerializedItem(mGson, cursor.getString(4));
    	}
    	catch (Exception e) {
    		mLogger.warning(  "SaveForLaterDataSource cursorToDatabaseItem exception "
		  		  + " = " + e.getMessage());
    	}
        return db_item;
    }

	/* the item is expected to be an Item, the parameter a String
	 * 
	 * @see renrovo.sports.services.ISQLiteDataSource#add(java.lang.Object, java.lang.Object)
	 */
	@Override
	public void add(Object item, Object parameter) {
		// The cast and construction happen before the try, so a wrong argument type reaches the
		// caller instead of being logged.
		DatabaseItem item_to_insert = new DatabaseItem((Item)item, (String)parameter);
	    try {
	    	// consistency checking
			if ((item != null) & (item instanceof Item)) {
				// insert only if not already saved
				if (!ifExistsID(item_to_insert.ItemId)) {
					// open the database
					open();
					
					// prepare content values
				    ContentValues values = new ContentValues();
				    // The _id column is left out because SQLite assigns it through autoincrement.
				    values.put(SaveForLaterSQLiteHelper.COLUMN_ITEMID, item_to_insert.ItemId);
				    values.put(SaveForLaterSQLiteHelper.COLUMN_DATEINSERTED, item_to_insert.getSerializedDateInserted(dateSerializer));
				    values.put(SaveForLaterSQLiteHelper.COLUMN_TOPBEHAVIOR, item_to_insert.getTopBehavior());
				    values.put(SaveForLaterSQLiteHelper.COLUMN_ITEM, item_to_insert.getSerializedItem(mGson));
				    // insert the item
					long insertId = mDatabase.insert(SaveForLaterSQLiteHelper.TABLE_ITEMS, null, values);
					// report the inserted row ID
					mLogger.debug("SaveForLaterDataSource add inserted item with id  = " + insertId);
					// close the database
					close();
				}
				else {
					// An existing row with this id is kept as is and is not updated.
					mLogger.warning("SaveForLaterDataSource item with id  = " + item_to_insert.ItemId + " already saved!");					
				}
			}
		}
		catch (Exception e) {
			mLogger.warning(  "SaveForLaterDataSource add exception "
					  +" = " + e.getMessage()
					  +" for item = " + item.toString()
					  +", parameter = " + parameter.toString());
		}
	}

	/* at this time the parameter is a DatabaseItem
	 * 
	 * @see renrovo.sports.services.ISQLiteDataSource#delete(java.lang.Object)
	 */
	@Override
	public void delete(Object obj) {
	    // The delete matches on item id, not _id, so it removes every row with that item id.
	    try {
	    	// consistency checking
			if ((obj != null) & (obj instanceof DatabaseItem)) {
				// get the item ID
				String item_id = ((DatabaseItem)obj).getItemId();
				// open the database
				open();
				// delete the item
				mDatabase.delete(SaveForLaterSQLiteHelper.TABLE_ITEMS, SaveForLaterSQLiteHelper.COLUMN_ITEMID
						+ " = ?", new String[]{item_id});
				// close the database
				close();				
			}
		}
		catch (Exception e) {
			mLogger.warning(  "SaveForLaterDataSource delete exception"
					  +" = " + e.getMessage()
					  +" for obj = " + obj.toString());
		}

	}	

}
