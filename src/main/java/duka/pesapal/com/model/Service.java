/*
 * Models a store's service as a row of the local services table and moves it between that table
 * and the object. Listing and reloading fill fields from a cursor. save inserts or updates the row
 * and sets the sync flags, and deletion either removes the row or marks it for a later sync.
 * Instance methods that touch the database use the Context given to the Context constructor, while
 * the static methods take their own. Every call reassigns the shared static database handle before
 * using it.
 */
package duka.pesapal.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Date;

import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.DateFormats;
import duka.pesapal.com.log.DukaLog;

public class Service<T>{
	private String name;
	private double amount;
	public int id;
	private String serial;
	public int storeId;
	private int catId;
	private String photo;
	public String photoUrl;
	public String desc;
	private Context context;
	/**
	 * Shared by every instance and static call; each method here reassigns it from PosDatabase
	 * before its first query.
	 */
	private static SQLiteDatabase database;
	private int status=0;
	public static String imageBaseUrl = "https://shop-backend.example/Images/";	
	/**
	 * Holds the raw result of the last save: the count of rows updated for an existing id, or the
	 * returned row id for a new one (-1 when the insert fails, per SQLiteDatabase).
	 */
	long lastResult=0;
	public Service(){}
	public Service(Context context) {super(); this.context = context;}
	/**
	 * Rows that never reached the server (online_id 0) are deleted outright. Rows that did are
	 * kept with status -1 and sync 0 so the deletion is sent on the next sync. Both paths run in
	 * one transaction.
	 */
	public static void deleteService(Context context, int id)
	{	
		database = PosDatabase.getDatabase(context);
		String _query = "SELECT online_id FROM services WHERE id = ?";
		Cursor cursor = database.rawQuery(_query, new String[] { Integer.toString(id) });
		if (cursor != null) 
		{
			try {
			// The id must match a row, because the first row is read without checking the result
			// of moveToFirst.
			cursor.moveToFirst();
			int online_id = cursor.getInt(cursor.getColumnIndex("online_id"));
			database.beginTransaction();
			try {
			DukaLog.logError("Debug deleteItem sync=" + online_id);
			if (online_id == 0)
			{
				database.delete("services", "id" +" ='" + id + "'", null);
			}
			else
			{
				ContentValues _values = new ContentValues();
				//mark as deleted so the change is synced
				_values.put("status", -1);
				_values.put("sync", 0);
				DukaLog.logError("Debug Update status=-1");
				database.update("services", _values, "id = ?", new String[] {String.valueOf(id)});
			}
			database.setTransactionSuccessful();
			} finally {
		    database.endTransaction();
			}
			} finally {
				cursor.close();
			}
		}
	}
	public double getAmount() {return amount;}
	public int getCatId() {return catId;}
	public int getId() {return id;}
	/**
	 * Scans the spinner, whose items must all be Store objects, for the entry whose id equals
	 * storeId. With item ids 4, 7 and 9 and storeId 7 it returns 1; with no match it returns 0,
	 * the same as the first item.
	 */
	public int findSpinnerPosition(Spinner _spinner)
	{
		int pos = 0;
		for (int i = 0; i < _spinner.getCount(); i ++)
		{
			Store pr = (Store) _spinner.getItemAtPosition(i);
			if (pr.id == this.storeId)
			{
				pos = i;
				break;
			}	
		}
		return pos;
	}
	public String getName() {return name;}
	public String getPhoto() {return photo;}
	public int getStatus() {return status;}
	public static ArrayList<Service> listByStore(final Context context, int storeid)
	{	
		ArrayList<Service> items = new ArrayList<Service>();

		database = PosDatabase.getDatabase(context);
		
		// Rows with status -1 are deletions waiting to sync, so they are left out; desc is not
		// read here, unlike in reload.
		final String selectStatement = "SELECT a.* FROM services AS a WHERE a.status != -1 AND a.storeid =" + storeid;  
		final Cursor cursor = database.rawQuery(selectStatement, null);
    	
		try {
		if (cursor.moveToFirst()) {
			do {
				final Service product = new Service();
				product.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				product.name = cursor.getString(cursor.getColumnIndex("name"));
				product.serial = cursor.getString(cursor.getColumnIndex("serial"));
				product.catId = cursor.getInt(cursor.getColumnIndex("catid"));
				product.photo = cursor.getString(cursor.getColumnIndex("photo"));
				product.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
				product.storeId = cursor.getInt(cursor.getColumnIndex("storeid"));
				product.photoUrl = cursor.getString(cursor.getColumnIndex("photo_url"));
				cursor.getInt(cursor.getColumnIndex("online_id"));
				items.add(product);

			} while (cursor.moveToNext());
		}
		} finally {
			cursor.close();
		}
		return items;
	}
	/**
	 * Existing rows (id > 0) are updated with status 2 and sync 0 so the edit goes out on the next
	 * sync. New rows get a created stamp and take their id from the row id the insert returns.
	 */
	public void save()
	{
		database = PosDatabase.getDatabase(context);
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("serial", serial);
		values.put("amount", amount);
		values.put("photo", photo);
		values.put("catid", catId);
		values.put("desc", desc);
		values.put("storeid", storeId);
		values.put("modified", DateFormats.dateTime.format(new Date()));
		if (id > 0) {
			values.put("status", 2);
			values.put("sync", 0);
			lastResult = database.update("services", values, "id = ?", new String[] {String.valueOf(id)});
		} else {
			values.put("created", DateFormats.dateTime.format(new Date()));
			// CONFLICT_REPLACE replaces any row that clashes on a unique constraint instead of
			// failing; on error the call returns -1, and that value then becomes id.
			lastResult = database.insertWithOnConflict("services", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			id = (int) lastResult;
		}
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setCatId(int catId) {
		this.catId = catId;
	}
	/**
	 * Refreshes every field, desc included, from the row matching the current id; that id must
	 * already be saved, because the first row is read unchecked.
	 */
	public void reload() {
		final int item = this.id;
		database = PosDatabase.getDatabase(context);

		final String selectStatement ="SELECT a.*, b.stock FROM services AS a LEFT JOIN product_stock AS b ON a.id = b.product_id WHERE id = ?";
		final Cursor cursor = database.rawQuery(selectStatement, new String[] { Integer.toString(item) });
		if (cursor != null) {
			try {
			cursor.moveToFirst();
			this.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			this.name = cursor.getString(cursor.getColumnIndex("name"));
			this.serial = cursor.getString(cursor.getColumnIndex("serial"));
			this.catId = cursor.getInt(cursor.getColumnIndex("catid"));
			this.photo = cursor.getString(cursor.getColumnIndex("photo"));
			this.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
			this.storeId = cursor.getInt(cursor.getColumnIndex("storeid"));
			this.photoUrl = cursor.getString(cursor.getColumnIndex("photo_url"));
			this.desc = cursor.getString(cursor.getColumnIndex("desc"));
			} finally {
				cursor.close();
			}
		}
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSerial() {
		return serial;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	@Override
	public String toString() {
		return this.name;
	}
}
