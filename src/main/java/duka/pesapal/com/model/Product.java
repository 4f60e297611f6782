/*
 * Keeps shop products in the product table of the local SQLite database, with stock counts read
 * from product_stock. Static helpers copy, delete, count, search and list products by store and
 * resolve serial numbers; instances are filled by listByStore, reload or reloadFrom and written
 * back by save. Deleting a product that has an online id keeps it as a row with status -1 and sync
 * 0, which listByStore hides, while edits set status 2 and sync 0. Most methods refresh one static
 * database field from PosDatabase.getDatabase, and searchCursor depends on an earlier call having
 * done so.
 */
package duka.pesapal.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.DateFormats;

public class Product<T> {

    public static String imageBaseUrl = "https://shop.example/Images/";
    /**
     * Shared by every instance and static method; set by each method that calls
     * PosDatabase.getDatabase.
     */
    private static SQLiteDatabase database;
    public int id;
    public String photoUrl;
    public int minimumBalance, reorderBalance, maximumBalance;
    // current stock quantity
    public int stock;
    public int storeId;
    public String description;
    /**
     * After save, this holds the new row id from an insert, or the count of updated rows from an
     * update.
     */
    long rowId = 0;
    private String name;
    private double amount;
    private String photo;
    private int categoryId;
    /**
     * Loaded from online_id by listByStore; deleteItem reads the same column to choose between a
     * hard delete and a status change.
     */
    private int onlineId = 0;
    private int status = 0;
    /**
     * Needed by save and reload; set only by Product(Context).
     */
    private Context context;
    private String serial;

    public Product() {
    }

    public Product(Context context) {
        this.context = context;
    }

    /**
     * Copies a product into another store.
     *
     * @param context
     * @param productId
     * @param clonedStoreId
     */
    public static void duplicateToStore(Context context, int productId, int clonedStoreId) {
        // Copies only the listed columns into a new row, with storeid replaced by clonedStoreId;
        // the id is newly assigned and no product_stock rows are copied. An unknown productId
        // inserts nothing, because the SELECT returns no rows.
        database = PosDatabase.getDatabase(context);

        // Copy product from product table
        String sql = "INSERT INTO product (name,serial,desc,amount," +
                "storeid,status,minimum_balance,reorder_balance,maximum_balance,catid,photo_url) " +
                " SELECT name,serial,desc,amount," +
                clonedStoreId + " AS storeid ,status,minimum_balance,reorder_balance,maximum_balance,catid,photo_url FROM product WHERE id = " + productId;
        database.execSQL(sql);


    }

    /**
     * Deletes an item and all corresponding stocks
     *
     * @param context
     * @param id
     */
    public static void deleteItem(Context context, int id) {

        database = PosDatabase.getDatabase(context);

        // id must name an existing product, as the read below follows moveToFirst without checking
        // its result.
        Cursor cursor = database.rawQuery("SELECT online_id" +
                " FROM product WHERE id = ?", new String[]{Integer.toString(id)});
        if (cursor != null) {
            cursor.moveToFirst();

            // sync holds the online_id value; 0 selects the hard delete below.
            final int sync = cursor.getInt(cursor.getColumnIndex("online_id"));
            cursor.close();


            database.beginTransaction();

            // Stock rows are removed in every case, inside the same transaction as the product
            // change.
            database.delete("product_stock", "product_id ='" + id + "'", null);

            Log.d("Debug", "deleteItem sync=" + sync);
            // only truly delete an item if it has not been synced
            if (sync == 0) {
                database.delete("product", "id ='" + id + "'", null);
            } else {
                // A product with an online id stays as a row with status -1, which listByStore
                // filters out, and sync 0.
                ContentValues values = new ContentValues();
                values.put("status", -1);
                values.put("sync", 0);
                Log.d("Debug", "Update status=-1");
                database.update("product", values, "id = ?",
                        new String[]{String.valueOf(id)});
            }


            database.setTransactionSuccessful();
            database.endTransaction();


        }


    }

    /**
     * Count items by store
     *
     * @param context
     * @param storeId
     * @return
     */

    public static long countByStore(Context context, int storeId) {
        database = PosDatabase.getDatabase(context);
        // Counts every row of the store, including those set to status -1 by deleteItem.
        SQLiteStatement statement = database
                .compileStatement("select COUNT(*) from product WHERE storeid = " + storeId);
        long count = statement.simpleQueryForLong();
        statement.close();

        return count;
    }

    /**
     * Stores the new serial when it differs from the saved one and returns the number of updated rows,
     * otherwise returns the id of the store's product with this serial, or 0 if there is none.
     *
     * @param context
     * @param serial
     * @param productId
     * @param storeId
     * @return
     */
    public static int updateOrFindBySerial(Context context, String serial, int productId, int storeId, boolean serialChanged) {
        // Example: product 7 stores "A1". With serial "B2" and serialChanged true, the row is
        // updated (status 2, sync 0) and 1 is returned. With "A1", or with serialChanged false,
        // the id of the store's product with that serial is returned, 7 if product 7 is in
        // storeId.
        database = PosDatabase.getDatabase(context);


        // check if the serial was changed
        boolean serialMismatch = false;

        if (serialChanged) {

            // productId must exist, as the read below follows moveToFirst without checking its
            // result.
            String sql = "SELECT serial FROM product WHERE id = " + productId;
            Cursor cursor = database.rawQuery(sql, null);

            if (cursor != null) {
                cursor.moveToFirst();
                String dbSerial = cursor.getString(cursor.getColumnIndex("serial"));
                if (!TextUtils.equals(dbSerial, serial)) {
                    serialMismatch = true;
                }
                cursor.close();
            }
        }

        if (serialMismatch) {
            ContentValues values = new ContentValues();

            values.put("serial", serial);
            values.put("status", 2);
            values.put("sync", 0);
            return database.update("product", values, "id = ?",
                    new String[]{String.valueOf(productId)});

        } else {
            // This lookup doesn't filter on status, so a product with status -1 that has the
            // serial is found too; the first matching row wins.
            Cursor cursor = database.rawQuery("SELECT id FROM product WHERE serial = ? AND storeid = ?", new String[]{serial, String.valueOf(storeId)});
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndex("id"));
                }
            } finally {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Returns a cursor over products whose name or serial contains term, across all stores and
     * statuses; id is aliased to _id, the column Android cursor adapters expect. It reads the
     * shared database field without setting it, so another method must have run first. The caller
     * closes the cursor.
     */
    public static Cursor searchCursor(String term) {

        String[] cols = new String[]{"id AS _id", "name", "serial", "amount",};
        term = "%" + term + "%";
        String[] params = {term, term};

        return database.query("product", cols, " (name LIKE ? OR serial LIKE ?)", params, null, null, null);
    }

    public static ArrayList<Product> listByStore(Context context, int storeId) {

        ArrayList<Product> list = new ArrayList();
        database = PosDatabase.getDatabase(context);

        // LEFT JOIN keeps products that have no stock row, whose NULL stock reads as 0, but a
        // product with several product_stock rows is listed once per row. Rows with status -1 are
        // left out, and the list is sorted by name.
        String sql = "SELECT a.*, b.stock FROM product AS a" +
                " LEFT JOIN product_stock AS b ON a.id = b.product_id" +
                " WHERE a.status != -1 AND a.storeid =" + storeId + " ORDER BY a.name ASC";

        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {

                Product product = new Product();

                // description isn't loaded here; reload sets it.
                product.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                product.name = cursor.getString(cursor.getColumnIndex("name"));
                product.serial = cursor.getString(cursor.getColumnIndex("serial"));
                product.categoryId = cursor.getInt(cursor.getColumnIndex("catid"));
                product.photo = cursor.getString(cursor.getColumnIndex("photo"));
                product.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
                product.stock = cursor.getInt(cursor.getColumnIndex("stock"));
                product.storeId = cursor.getInt(cursor.getColumnIndex("storeid"));
                product.photoUrl = cursor.getString(cursor.getColumnIndex("photo_url"));
                product.minimumBalance = cursor.getInt(cursor.getColumnIndex("minimum_balance"));
                product.reorderBalance = cursor.getInt(cursor.getColumnIndex("reorder_balance"));
                product.maximumBalance = cursor.getInt(cursor.getColumnIndex("maximum_balance"));
                product.onlineId = cursor.getInt(cursor.getColumnIndex("online_id"));

                list.add(product);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /**
     * Uses the given database, not the shared field, and returns 0 when no product has this id.
     */
    public static int findStoreId(SQLiteDatabase db, int id) {
        Cursor cursor = db.rawQuery("SELECT storeid FROM product WHERE id = " + id, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("storeid"));
            }
        } finally {
            cursor.close();
        }

        return 0;
    }

    /**
     * Needs an object built with Product(Context). A positive id updates that row and sets status
     * 2 and sync 0; otherwise a new row is inserted with created set, and id takes the new row id.
     * modified is set to now either way.
     */
    public void save() {
        database = PosDatabase.getDatabase(context);
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", this.name);
        contentValues.put("serial", this.serial);
        contentValues.put("amount", this.amount);
        contentValues.put("photo", this.photo);
        contentValues.put("catid", this.categoryId);
        contentValues.put("desc", this.description);
        contentValues.put("storeid", this.storeId);

        contentValues.put("minimum_balance", this.minimumBalance);
        contentValues.put("reorder_balance", this.reorderBalance);
        contentValues.put("maximum_balance", this.maximumBalance);

        SimpleDateFormat timestamFormat = DateFormats.timestampFormat;
        contentValues.put("modified", timestamFormat.format(new Date()));

        if (this.id > 0) {

            contentValues.put("status", 2);
            contentValues.put("sync", 0);

            // lets update since the item already exists.
            rowId = database.update("product", contentValues, "id = ?",
                    new String[]{String.valueOf(this.id)});


        } else {
            String created = timestamFormat.format(new Date());
            contentValues.put("created", created);
            // insertWithOnConflict returns -1 on failure, and that value then becomes id.
            this.rowId = database.insertWithOnConflict("product", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            this.id = (int) this.rowId;
        }
    }

    public double getAmount() {
        return amount;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getId() {
        return id;
    }

    /**
     * Every spinner item must be a Store, or the cast throws ClassCastException. Returns the index
     * of the first store whose id equals storeId, or 0 when none matches, which selects the first
     * item.
     */
    public int findSpinnerPosition(Spinner spinner) {
        int pos = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            Store store = (Store) spinner.getItemAtPosition(i);
            if (store.id == storeId) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    public String getName() {
        return name;
    }

    public int getOnlineId() {
        return onlineId;
    }

    public String getPhoto() {
        return photo;
    }

    public int getStatus() {
        return status;
    }

    public String getSerial() {
        return serial;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }


    /**
     * Refreshes the fields for the current id, including stock through product_stock and
     * description; onlineId and status keep their values. The row must exist, as the reads follow
     * moveToFirst without checking its result.
     */
    public void reload() {
        int id = this.id;
        database = PosDatabase.getDatabase(context);

        Cursor cursor = database.rawQuery("SELECT a.*, b.stock FROM product AS a" +
                " LEFT JOIN product_stock AS b ON a.id = b.product_id" +
                " WHERE id = ?", new String[]{Integer.toString(id)});
        if (cursor != null) {
            cursor.moveToFirst();

            this.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            this.name = cursor.getString(cursor.getColumnIndex("name"));
            this.serial = cursor.getString(cursor.getColumnIndex("serial"));
            this.categoryId = cursor.getInt(cursor.getColumnIndex("catid"));
            this.photo = cursor.getString(cursor.getColumnIndex("photo"));
            this.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
            this.stock = cursor.getInt(cursor.getColumnIndex("stock"));
            this.storeId = cursor.getInt(cursor.getColumnIndex("storeid"));
            this.photoUrl = cursor.getString(cursor.getColumnIndex("photo_url"));
            this.description = cursor.getString(cursor.getColumnIndex("desc"));

            this.minimumBalance = cursor.getInt(cursor.getColumnIndex("minimum_balance"));
            this.reorderBalance = cursor.getInt(cursor.getColumnIndex("reorder_balance"));
            this.maximumBalance = cursor.getInt(cursor.getColumnIndex("maximum_balance"));
            cursor.close();


        }


    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Like reload but reads from the given database and skips the join, so stock, photoUrl,
     * description and onlineId keep their earlier values.
     */
    public void reloadFrom(SQLiteDatabase db) {
        int id = this.id;

        Cursor cursor = db.rawQuery("SELECT *  FROM product WHERE id = ?", new String[]{Integer.toString(id)});
        if (cursor != null) {
            cursor.moveToFirst();

            this.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            this.name = cursor.getString(cursor.getColumnIndex("name"));
            this.serial = cursor.getString(cursor.getColumnIndex("serial"));
            this.categoryId = cursor.getInt(cursor.getColumnIndex("catid"));
            this.photo = cursor.getString(cursor.getColumnIndex("photo"));
            this.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
            this.storeId = cursor.getInt(cursor.getColumnIndex("storeid"));
            this.minimumBalance = cursor.getInt(cursor.getColumnIndex("minimum_balance"));
            this.reorderBalance = cursor.getInt(cursor.getColumnIndex("reorder_balance"));
            this.maximumBalance = cursor.getInt(cursor.getColumnIndex("maximum_balance"));
            cursor.close();
        }


    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }


}
