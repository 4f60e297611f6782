/*
 * Maps shop stores to rows of the local store table: counting, finding the main store or a given
 * one, listing, saving and deleting. Static lookups take a Context or a database, while instance
 * save and load use a static context shared by all instances. That context is set by the last
 * Store(Context) construction. Edits set status 2 and sync 0, and deletions either remove a row
 * that was never synced or mark it with status -1.
 */
package duka.pesapal.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.DateFormats;

public class Store {
	public int id;	
	public int onlineId;
	private String name;
	private String location;
	public boolean enabled = true;
	
	/**
	 * Static, so constructing any Store with a Context replaces the context that every instance's
	 * save and load will use.
	 */
	private static Context context;
	private static SQLiteDatabase database;
	
	public Store() { }
	
	public Store(int id, final String name, String location, int status, int onlineId)
	{
		this.id = id;
		this.onlineId = onlineId;
		this.name = name;
		this.location = location;
	}
		
	public Store(Context context)
	{
		Store.context = context;
	}
	
	@Override
	public String toString() { return this.name; }
	
	/**
	 * Counts every store row, including ones marked deleted with status -1; a null result is
	 * turned into 0.
	 */
	public static long countStores(Context context)
	{	
		database = PosDatabase.getDatabase(context);
		final String query = "SELECT COUNT(*) FROM store";
		
		final SQLiteStatement statement = database.compileStatement(query);
		final String count;
		try
		{
			count = statement.simpleQueryForString();
		}
		finally
		{
			statement.close();
		}
		
		return Long.valueOf(count == "" || count == null ? "0" : count);
	}

	/**
	 * Stores never synced (online_id 0) are deleted outright, and synced ones are kept with status
	 * -1 and sync 0 so the deletion reaches the server. The id must exist, because the first row
	 * is read unchecked.
	 */
	public static void deleteStore(Context context, int id) 
	{ 	
		database = PosDatabase.getDatabase(context);
		String _query = "SELECT online_id FROM store WHERE id = ?";
		Cursor cursor = database.rawQuery(_query, new String[] { Integer.toString(id) });
		
		if (cursor != null) 
		{
			try
			{
				cursor.moveToFirst();
				int online_id = cursor.getInt(cursor.getColumnIndex("online_id"));
				if (online_id == 0)
				{
					database.delete("store", "id" +" ='" + id + "'", null);
				}
				else
				{
					//make online delete item
					ContentValues _values = new ContentValues();
					_values.put("status", -1);
					_values.put("sync", 0);
					database.update("store", _values, "id = ?", new String[] {String.valueOf(id)});
				}
			}
			finally
			{
				cursor.close();
			}
		}
		cursor.close();
	}
	
	/**
	 * Returns null when no row has main = 1, and the first such row when several do.
	 */
	public static Store findMainStore(Context context) 
	{	
		database = PosDatabase.getDatabase(context);
		
		String store = "SELECT *  FROM store WHERE main = 1";
		Cursor cursor = database.rawQuery(store, null);
		Store _store = null;
		
		try
		{
			if (cursor.moveToFirst()) 
			{
				_store = new Store();
				_store.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				_store.name = cursor.getString(cursor.getColumnIndex("name"));
				_store.location = cursor.getString(cursor.getColumnIndex("location"));
				_store.onlineId = cursor.getInt(cursor.getColumnIndex("online_id"));
			}
		}
		finally
		{
			cursor.close();
		}

		return _store;
	}

	/**
	 * Unlike findMainStore and load, this leaves onlineId at 0. The id must exist, because the
	 * first row is read unchecked.
	 */
	public static Store findStore(Context context, int id) 
	{	
		database = PosDatabase.getDatabase(context);
		
		String store = "SELECT *  FROM store WHERE id = ?";
		Cursor cursor = database.rawQuery(store, new String[] { Integer.toString(id) });
		Store _store = null;
		
		if (cursor != null) {
			try
			{
				cursor.moveToFirst();
				_store = new Store();
				_store.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				_store.name = cursor.getString(cursor.getColumnIndex("name"));
				_store.location = cursor.getString(cursor.getColumnIndex("location"));
			}
			finally
			{
				cursor.close();
			}
		}
		cursor.close();

		return _store;
	}
	
	/**
	 * Queries the handle passed in rather than the shared one, and returns 0 when no main store
	 * exists.
	 */
	public static int getMainStoreId(SQLiteDatabase database)
	{		
		String store = "SELECT id FROM store WHERE main = 1";
		Cursor cursor = database.rawQuery(store, null);
		int id = 0;
		
		try{
			if (cursor.moveToFirst()) 
			{
				id = cursor.getInt(cursor.getColumnIndex("id"));
			}
		}
		finally
		{
			cursor.close();
		}
		
		return id;
	}
		
	/**
	 * When online is true, lists synced stores (online_id > 0), which can include the main store.
	 * When false, lists every store that is not main, synced or not. Both skip status -1.
	 */
	public static ArrayList<Store> listStores(final Context context, boolean online)
	{	
		ArrayList<Store> items = new ArrayList<Store>();

		database = PosDatabase.getDatabase(context);				
		final String selectStatement = online ? "SELECT * FROM store WHERE status != -1 AND online_id > 0" : "SELECT * FROM store WHERE status != -1 AND main = 0";  
		final Cursor cursor = database.rawQuery(selectStatement, null);
    	
		try
		{
			if (cursor.moveToFirst()) 
			{
				do {
					
					items.add(new Store(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("name")), 
						cursor.getString(cursor.getColumnIndex("location")), cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("online_id"))));
									
				} while (cursor.moveToNext());
			}
		}
		finally
		{
			cursor.close();
		}
		
		return items;
	}
	/**
	 * Uses the static context. An existing id is updated with a modified stamp, status 2 and sync
	 * 0, and a constraint clash is only logged, leaving the row as it was. A new store takes its
	 * id from the insert, which is -1 if the insert fails.
	 */
	public void save()
	{
		database = PosDatabase.getDatabase(context);
		ContentValues values = new ContentValues();
		values.put("name", this.name);
		values.put("location", this.location);

		if (id > 0) {
			values.put("modified", DateFormats.dateTime.format(Calendar.getInstance().getTime()));
			values.put("status", 2);
			values.put("sync", 0);
			try{
				database.update("store", values, "id = ?", new String[] { String.valueOf(id) });
			}
			catch (SQLiteConstraintException ex){Log.e("DEBUG", ex.getMessage());}
		} else {
			values.put("created", DateFormats.dateTime.format(new Date()));
			id = (int) database.insertWithOnConflict("store", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}
	public String getLocation() {
		return location;
	}
	public String getName() {
		return name;
	}
	/**
	 * Fills this object, onlineId included, from the row with the given id using the static
	 * context; the row must exist.
	 */
	public void load(int id)
	{	
		database = PosDatabase.getDatabase(context);

		String store = "SELECT *  FROM store WHERE id = ?";
		Cursor cursor = database.rawQuery(store, new String[] { Integer.toString(id) });

		if (cursor != null) {
			try
			{					
				cursor.moveToFirst();
				this.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				this.onlineId = cursor.getInt(cursor.getColumnIndex("online_id"));
				this.name = cursor.getString(cursor.getColumnIndex("name"));
				this.location = cursor.getString(cursor.getColumnIndex("location"));
				cursor.close();
			}
			finally
			{
				cursor.close();
			}
		}
		cursor.close();
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setName(String name) {
		this.name = name;
	}
}
