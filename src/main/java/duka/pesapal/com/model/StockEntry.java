/*
 * Records stock movements in the local stock table and keeps product_stock counts, supplier
 * payments, credit rows and supplier balances in line with them. recordPurchase inserts a stock
 * row, books how it was paid and raises the product's stock. deleteStock reverses those effects
 * and marks the row deleted for sync. Both do their main writes in one transaction on the shared
 * handle and call adjustStock, which takes that handle so its read and write join the caller's
 * transaction.
 */
package duka.pesapal.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.DateFormats;
import duka.pesapal.com.log.DukaLog;
import duka.pesapal.com.util.AppUtils;

public class StockEntry {
	public int id;
	public int supplierId;
	public int productId;
	public int quantity;
	public double price;
	public int toStore;
	public int fromStore;
	public Supplier supplier;
	public Product product;
	public Contact account;
	public double amount;
	public boolean credit;
	public int onlineId;
	public int sync;
	public boolean syncing;
	public String cashier;
	public String desc;
	/**
	 * A new entry starts unsynced with no online id and syncing false, so recordPurchase books
	 * payments as well as stock for it.
	 */
	public StockEntry(){	onlineId=0;	sync=0;	syncing=false;}
	private Context context;
	private static SQLiteDatabase database;
	
	public StockEntry(Context context){	super();	this.context = context;}
	
	/**
	 * Adds quantity to the product's stock when adjustmentType is positive and subtracts it
	 * otherwise, inserting the product_stock row when none exists. With stock 10 and quantity 3,
	 * type 1 gives 13 and type 0 gives 7; with no row, type 0 inserts -3.
	 */
	public static void adjustStock (int id, int quantity, int adjustmentType, SQLiteDatabase database)
	{
		String _stock = "SELECT stock FROM product_stock WHERE product_id = " + id;
		Cursor offerCursor = database.rawQuery(_stock, null);
		//Number of rows(0 no row/ 1 there is a row in the db) 
    	int rowCount = 0;
    	int currentStock = 0;
    	//Move to the first row in the result
    	if  (offerCursor != null && offerCursor.moveToFirst()) 
    	{
    		currentStock = offerCursor.getInt(0);
    		rowCount = 1;
    	    							
    	}
    	offerCursor.close();
    	ContentValues values = new ContentValues();
    	String newStock;
		
    	if (adjustmentType > 0)
		{
			newStock = String.valueOf(currentStock + quantity);
		}
		else
		{
			newStock = String.valueOf(currentStock - quantity);
		}
    	values.put("stock", newStock);
		if (rowCount != 0)//update
		{
			database.update("product_stock", values, "product_id = ?", new String[] { String.valueOf(id) });
		}
		else//insert
		{
    		values.put("product_id", id);
    		database.insert("product_stock", null, values);
		}    	
	}
	/**
	 * Undoes a stock entry by taking its quantity back off the product and removing the matching
	 * credit, which also lowers the supplier's balance, or the matching cash payment. It then
	 * marks the stock row with status -1 and sync 0.
	 */
	public void deleteStock(Context context)
	{
		database = PosDatabase.getDatabase(context);
		Cursor cursor;
		// With an online id, the local row is found by online_id. When none exists, a bare row
		// holding only status -1, sync 0 and that online id is inserted and nothing else is
		// reversed.
		if (onlineId > 0)
		{
			String _query = "SELECT id FROM stock WHERE online_id = " + onlineId;
			cursor = database.rawQuery(_query, null);
			if (!cursor.moveToFirst())
			{
				ContentValues values = new ContentValues();
				values.put("status", -1);
				values.put("sync", 0);
				values.put("online_id", onlineId);
				database.insert("stock", null, values);
				cursor.close();
				return;
			}
			else
			{
				id = cursor.getInt(cursor.getColumnIndex("id"));
				cursor.close();
			}
		}
		
		String _query = "SELECT productid,quantity,supplierid,amount,sync,syncing FROM stock WHERE id = ?";
		cursor = database.rawQuery(_query, new String[] { Integer.toString(id) });
		if (cursor != null) 
		{
			// The id must match a row, since the result of moveToFirst is not checked.
			cursor.moveToFirst();
			productId = cursor.getInt(cursor.getColumnIndex("productid"));
			quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
			supplierId = cursor.getInt(cursor.getColumnIndex("supplierid"));
			amount = cursor.getDouble(cursor.getColumnIndex("amount"));
			cursor.getInt(cursor.getColumnIndex("sync"));
			cursor.getInt(cursor.getColumnIndex("syncing"));
			cursor.close();
			database.beginTransaction();
			// Type 0 subtracts, reversing the increase made when the purchase was recorded.
			adjustStock(productId, quantity, 0, database);
			String _cr = "SELECT id FROM credit WHERE item_id = " + id + " AND user_id = " + supplierId + " AND user_type = 'supplier'";
    		Cursor creditCursor = database.rawQuery(_cr, null);
    		// Exactly one credit row for this item and supplier is taken as a credit purchase; any
    		// other count is handled as cash.
    		if (creditCursor.getCount() == 1)//CREDIT
    		{
				creditCursor.moveToFirst();
    			int creditId = creditCursor.getInt(creditCursor.getColumnIndex("id"));
    			creditCursor.close();
    	    	_cr = "SELECT credit FROM supplier_balance WHERE supplier_id = " + supplierId;
    			creditCursor = database.rawQuery(_cr, null);
    			if (creditCursor.getCount() == 1)
    			{
    				creditCursor.moveToFirst();
    				double balance = creditCursor.getDouble(0);
					// The entry's amount comes off the supplier's credit balance, so 500 owed less
					// a 200 entry leaves 300.
					balance -= amount;
					ContentValues values = new ContentValues();
					values.put("credit", String.valueOf(balance));
					database.update("supplier_balance", values, "supplier_id = ?", new String[] { String.valueOf(supplierId) });
    			}
    			creditCursor.close();
    			database.delete("credit", "id" +" ='" + creditId + "'", null);
    		}
    		else//CASH
    		{
    			creditCursor.close();
    			_cr = "SELECT id FROM payment WHERE item_id = " + id + " AND user_id = " + supplierId + " AND user_type = 'supplier'";
    			creditCursor = database.rawQuery(_cr, null);
    			if (creditCursor.getCount() == 1)
        		{
    				creditCursor.moveToFirst();
        			// This local id shadows the field only inside this block; the stock update
        			// below still uses the entry's own id.
        			int id = creditCursor.getInt(creditCursor.getColumnIndex("id"));
        			database.delete("payment", "id" +" ='" + id + "'", null);
        		}
    			creditCursor.close();
    		}
			ContentValues _values = new ContentValues();
			_values.put("status", -1);
			_values.put("sync", 0);
			database.update("stock", _values, "id = ?", new String[] {String.valueOf(id)});

			database.setTransactionSuccessful();
		    database.endTransaction();
		}
		// Reached after both the online-id and local paths, but not after the early return that
		// inserts a bare deleted row.
		AppUtils.onStockChanged(context);
	}	
	/**
	 * Saves a purchase as a new stock row and books how it was paid, inside one transaction; any
	 * exception, including a failing insertOrThrow, is caught and logged.
	 */
	public void recordPurchase(double _paid, double _credit, String dueDate)
	{
		database = PosDatabase.getDatabase(context);
	   	ContentValues insertValues = new ContentValues();
	   	insertValues.put("cashier", this.cashier);
		insertValues.put("productid", this.productId);
		insertValues.put("quantity", this.quantity);
		insertValues.put("price", this.price);
		insertValues.put("amount", this.amount);
		insertValues.put("to_store", this.toStore);
		insertValues.put("from_store", this.fromStore);
		insertValues.put("credit", this.credit ? 1 : 0);
		insertValues.put("created", DateFormats.dateTime.format(new Date()));
		// The product's store is looked up before the transaction and used to save the supplier
		// against that store.
		int store = Product.findStoreId(database, this.productId);
		database.beginTransaction();
	   	try {
	   		if (this.supplier != null)
	   		{
	   			//check supplier
	   			this.supplier.saveForStore(database, store);
	   			insertValues.put("supplierid", this.supplier.id);
	   			this.supplierId = this.supplier.id;
	   		}
	   		//insert this stock item ID
    		long rowId = database.insertOrThrow("stock", null, insertValues);
	    	if (rowId > 0)
	    	{   			
	    		// Entries with syncing set only raise stock; payment, credit and balance rows are
	    		// not written and the product is not reloaded.
	    		if (!this.syncing)
	    		{
	    			// The split uses exact comparison. With amount 1000: paid 1000 books one 1000
	    			// payment, paid 0 adds 1000 to the supplier's balance, and paid 400 with
	    			// credit 600 books a 400 payment plus a 600 credit row.
	    			if (this.amount == _paid)//CASH ONLY
	    			{
	    				//payment
	    				insertValues = new ContentValues();
	    				insertValues.put("cashier", this.cashier);
	    				insertValues.put("amount", this.amount);
	    				// Without a supplier the payment is booked against user 0.
	    				insertValues.put("user_id", this.supplier != null ? supplier.id : 0);
	    				insertValues.put("item_id", rowId);
	    				insertValues.put("user_type", "supplier");
	    				database.insert("payment", null, insertValues);
	    			}//credit
	    			else if (_paid == 0)//full credit
	    			{
	    				//compute
	    				double balance = 0.0;
	    				boolean has = false;
	    				// The full-credit path reads supplier.id, so it needs a supplier.
	    				String _query = "SELECT credit FROM supplier_balance WHERE supplier_id = " + this.supplier.id;
	    		    	Cursor cursor = database.rawQuery(_query, null);
	    		    	if (cursor != null && cursor.moveToFirst())
	    		    	{
	    					has = true;
	    		    		balance = cursor.getDouble(0);
	    		    	}
	    		    	cursor.close();
	    				if (has)
	    				{
		    				// An existing balance of 300 becomes 1300 after a 1000 purchase, and
		    				// the due date is replaced with this purchase's.
		    				balance += this.amount;
			    			ContentValues values  = new ContentValues();
			    			values.put("credit", String.valueOf(balance));
			    			values.put("due_date", dueDate);

			    			database.update("supplier_balance", values, "supplier_id = ?", new String[] { String.valueOf(supplier.id) });
	    				}
	    				else
	    				{
			    			ContentValues _values  = new ContentValues();
			    			_values.put("credit", String.valueOf(this.amount));
			    			_values.put("payment", 0);
			    			_values.put("due_date", dueDate);
			    			_values.put("supplier_id", supplier.id);
			    			database.insert("supplier_balance", null, _values);
	    				}
	    			}
	    			else //CASH+CREDIT
	    			{
	    				//payment
	    				insertValues = new ContentValues();
	    				insertValues.put("cashier", this.cashier);
	    				insertValues.put("amount", _paid);
	    				// supplierId was set from the supplier above when one is given; otherwise
	    				// it keeps whatever the field already held.
	    				insertValues.put("user_id", this.supplierId);
	    				insertValues.put("item_id", rowId);
	    				insertValues.put("user_type", "supplier");
	    				database.insert("payment", null, insertValues);
	    				
	    				//credit
	    				insertValues = new ContentValues();
	    				insertValues.put("cashier", this.cashier);
	    				insertValues.put("amount", _credit);
	    				insertValues.put("user_id", this.supplierId);
	    				insertValues.put("item_id", rowId);
	    				// This branch records the owed part only as a credit row and leaves
	    				// supplier_balance unchanged, unlike the full-credit branch.
	    				insertValues.put("due_date", dueDate.toString());
	    				insertValues.put("user_type", "supplier");
	    				database.insert("credit", null, insertValues);
	    			}
    				//adjust stock
					adjustStock(this.productId, this.quantity, 1, database);
					
		    		// A fresh Product with this id is filled from the same handle, inside the
		    		// transaction, after the stock change.
		    		this.product = new Product();
			    	this.product.id = this.productId;
			    	this.product.reloadFrom(database);
	    		}
	    		else //sync
	    		{
	    			adjustStock(this.productId, this.quantity, 1, database);	    			
	    		}
	    		// The commit happens only when the stock row got a positive row id.
	    		database.setTransactionSuccessful();
	    	    database.endTransaction();
	    	}	    	
	   	}
	   	catch (Exception e) 
	   	{
	   		DukaLog.logError("product update exception");
	   		e.printStackTrace();
		}	
	}
}
