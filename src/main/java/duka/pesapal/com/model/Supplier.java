/*
 * Keeps suppliers in the local SQLite database from PosDatabase. Static queries list a store's
 * suppliers, joining each with its supplier_balance row and its linked store names, and delete a
 * supplier. Instance methods save, store-scoped save and load work on a single supplier. A new
 * supplier always gets a zero balance row through addBalance. Deletion removes that row and then
 * either drops the supplier or marks it status -1, which every list query filters out. All methods
 * share the static database handle, reassigning it from PosDatabase on entry, except saveForStore
 * and addBalance, which use the handle passed in.
 */
package duka.pesapal.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.DateFormats;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Supplier extends Contact {

    /**
     * Reassigned by each static or context-based method before use, so no call order is needed to
     * initialise it.
     */
    private static SQLiteDatabase database;
    private String email, photo;
    private Context context;
    /**
     * Store id to store name, filled only by the two list queries; load fills storeIds instead.
     */
    private HashMap<Integer, String> storeNames;
    /**
     * Filled only by load, and replaced with a new list on each load.
     */
    public ArrayList<Integer> storeIds;
    /**
     * Payment minus credit from supplier_balance. In getSuppliersByStore a negative value sets
     * inDebt, and getDebtorsByStore returns only suppliers whose value is negative.
     */
    public Double balance;
    public String dueDate;
    public boolean inDebt;

    public Supplier(){}

    /**
     * save and load read the database and shared preferences through this context; the list
     * queries build Supplier objects without one.
     */
    public Supplier(Context context){
        this.context = context;
    }

    /**
     * Looks up online_id first because it decides between physically deleting the row and
     * soft-deleting it.
     */
    public static void deleteSupplier(Context context, int id) {
        database = PosDatabase.getDatabase(context);
        Cursor cursor = database.rawQuery("SELECT online_id FROM supplier WHERE id = ?", new String[]{Integer.toString(id)});
        if(cursor != null) {
            cursor.moveToFirst();

            int onlineId = cursor.getInt(cursor.getColumnIndex("online_id"));
            cursor.close();

            // Runs the balance deletion and the supplier change in one transaction: endTransaction
            // in finally commits only if setTransactionSuccessful was reached, otherwise both
            // changes roll back.
            database.beginTransaction();
            try {

            // delete from the supplier balance

            database.delete("supplier_balance", "supplier_id ='"+id+"'",null);

            // A row with online_id 0 is deleted outright. Any other row stays with status -1,
            // which hides it from the list queries, and sync 0, the same flag save sets on every
            // edit.
            if(onlineId == 0) {
                database.delete("supplier", "id ='" + id + "'", null);
            }else {
                ContentValues values = new ContentValues();
                values.put("status", -1);
                values.put("sync", 0);
                database.update("supplier", values, "id = ?", new String[]{String.valueOf(id)});
            }
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Returns every supplier of the store whose status is not -1. The LEFT JOIN keeps suppliers
     * that have no balance row. SQLite sorts NULL due dates first under ASC.
     */
    public static ArrayList<Supplier> getSuppliersByStore(Context context, int storeId){
        ArrayList<Supplier> suppliers = new ArrayList<>();
        database = PosDatabase.getDatabase(context);

        final String query = "SELECT a.*,  c.payment , c.credit , c.due_date FROM supplier AS a " +
                " LEFT JOIN supplier_balance AS c ON a.id = c.supplier_id" +
                " WHERE a.status != -1 AND a.storeid = ? ORDER BY  due_date ASC";

        Cursor cursor = database.rawQuery(query,new String[]{storeId + ""});
        if (cursor.moveToFirst()){
            do{
                Supplier supplier = new Supplier();

                double payment = cursor.getDouble(cursor.getColumnIndex("payment"));
                double credit = cursor.getDouble(cursor.getColumnIndex("credit"));
                // For example, payment 500 and credit 800 give balance -300, so inDebt is true;
                // payment 800 and credit 500 give 300 and inDebt false.
                double balance = payment - credit;

                supplier.inDebt = balance < 0;
                supplier.id = cursor.getInt(cursor.getColumnIndex("id"));
                supplier.name = cursor.getString(cursor.getColumnIndex("name"));
                supplier.email = cursor.getString(cursor.getColumnIndex("email"));
                supplier.phone = cursor.getString(cursor.getColumnIndex("phone"));
                supplier.photo = cursor.getString(cursor.getColumnIndex("photo"));
                supplier.balance = balance;
                supplier.dueDate = cursor.getString(cursor.getColumnIndex("due_date"));

                // load the ids that correspond to the set

                final String query2 = "SELECT b.name, a.store_id FROM supplier_store AS a LEFT JOIN store AS b ON a.store_id = b.id WHERE a.supplier_id = ?";
                // One extra query per supplier. Store ids without a matching store row map to a
                // null name, and a repeated store_id keeps the last name read.
                Cursor cursor1 = database.rawQuery(query2, new String[]{supplier.id + ""});

                supplier.storeNames = new HashMap<>();

                if(cursor1.moveToFirst()){
                    do{
                        String name = cursor1.getString(cursor1.getColumnIndex("name"));
                        int id = cursor1.getInt(cursor1.getColumnIndex("store_id"));

                        // put the name and id together

                        supplier.storeNames.put(id, name);

                    }while (cursor1.moveToNext());
                }

                // Closed inside the loop so each supplier's cursor is released before the next
                // query opens.
                cursor1.close();

                suppliers.add(supplier);

            }while (cursor.moveToNext());
        }
        cursor.close();

        return suppliers;
    }

    /**
     * Returns only suppliers whose balance, payment minus credit computed in SQL, is below zero; a
     * missing balance row yields NULL, which fails the comparison and is excluded. Rows come most
     * negative first, then by due date, and each balance is added into totals. For example,
     * balances -100 and -300 come back as -300, -100, and totals grows by -400.
     */
    public static ArrayList<Supplier> getDebtorsByStore(Context context, int storeId, SalesTotals totals){
        ArrayList<Supplier> suppliers = new ArrayList<>();
        database = PosDatabase.getDatabase(context);

        final String query = "SELECT a.*,  c.payment - c.credit AS balance, c.due_date FROM supplier AS a " +
                " LEFT JOIN supplier_balance AS c ON a.id = c.supplier_id" +
                " WHERE a.status != -1 AND balance < 0 AND a.storeid = ? ORDER BY balance ASC, due_date ASC";

        Cursor cursor = database.rawQuery(query,new String[]{storeId + ""});
        if (cursor.moveToFirst()){
            do{
                Supplier supplier = new Supplier();

                supplier.id = cursor.getInt(cursor.getColumnIndex("id"));
                supplier.name = cursor.getString(cursor.getColumnIndex("name"));
                supplier.email = cursor.getString(cursor.getColumnIndex("email"));
                supplier.phone = cursor.getString(cursor.getColumnIndex("phone"));
                supplier.photo = cursor.getString(cursor.getColumnIndex("photo"));
                supplier.balance = cursor.getDouble(cursor.getColumnIndex("balance"));
                supplier.dueDate = cursor.getString(cursor.getColumnIndex("due_date"));

                // load the ids that correspond to the set

                final String query2 = "SELECT b.name, a.store_id FROM supplier_store AS a LEFT JOIN store AS b ON a.store_id = b.id WHERE a.supplier_id = ?";
                Cursor cursor1 = database.rawQuery(query2, new String[]{supplier.id + ""});

                supplier.storeNames = new HashMap<>();

                if(cursor1.moveToFirst()){
                    do{
                        String name = cursor1.getString(cursor1.getColumnIndex("name"));
                        int id = cursor1.getInt(cursor1.getColumnIndex("store_id"));

                        // put the name and id together

                        supplier.storeNames.put(id, name);

                    }while (cursor1.moveToNext());
                }

                cursor1.close();

                suppliers.add(supplier);
                // totals accumulates across calls, so a caller wanting one store's sum must pass a
                // fresh SalesTotals; it must not be null.
                totals.add(supplier.balance);

            }while (cursor.moveToNext());
        }
        cursor.close();

        return suppliers;
    }

    /**
     * An id above zero means an existing row. That row is updated, and its modified time, status 2
     * and sync 0 are set. Otherwise a new row is inserted with a created time and the current
     * store id, then its zero balance row is added.
     */
    public void save(){
        database = PosDatabase.getDatabase(context);

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("phone", phone);
        values.put("email", email);
        values.put("photo", photo);

        long index = 0;

        if(id > 0){
            values.put("modified",DateFormats.dateFormat.format(new Date()));

            values.put("status", 2);
            values.put("sync", 0);
            String [] whereArgs = {String.valueOf(id)};
            database.update("supplier",values,"id = ?",whereArgs);
            index = id;
        }else{
            values.put("created",DateFormats.dateFormat.format(new Date()));
            // The store id is read from the same shared preferences file Authentication uses,
            // defaulting to 0 when the key is unset.
            values.put("storeid", context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE).getInt("iahdi", 0));
            index = database.insertWithOnConflict("supplier", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            addBalance(database, index);
        }

        // Storing the row id back makes a later save on this object take the update branch instead
        // of inserting again.
        id = (int) index;
    }

    /** A new supplier's supplier_balance row, which a payment to it updates. */
    private static void addBalance(SQLiteDatabase database, long supplierId) {
        ContentValues balance = new ContentValues();
        balance.put("supplier_id", supplierId);
        // Credit and payment both start at zero, so a new supplier's balance is 0 and it is not in
        // debt.
        balance.put("credit", 0);
        balance.put("payment", 0);
        database.insert("supplier_balance", null, balance);
    }

    /**
     * Matches an existing supplier by phone within the given store. With no match it inserts the
     * supplier and a balance row. With a match it updates the name, contact and photo fields in
     * place. Unlike save, the update sets neither status nor sync.
     */
    public void saveForStore(SQLiteDatabase database, int storeId){
        // check if the supplier exists and get the id of the supplier if it does
        final String query = "SELECT id FROM supplier WHERE phone = ? AND storeid = ?";
        Cursor c = database.rawQuery(query, new String[]{phone, String.valueOf(storeId)});

        if(!c.moveToFirst()){
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("phone", phone);
            values.put("email", email);
            values.put("photo", photo);
            values.put("storeid", storeId);
            values.put("created",DateFormats.dateFormat.format(new Date()));
            id = (int) database.insertWithOnConflict("supplier", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            addBalance(database, id);
        }else {

            // Only the first matching row is used if several suppliers of the store share the
            // phone.
            id = c.getInt(0);
            // create a contentvalues object
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("phone", phone);
            values.put("email", email);
            values.put("photo", photo);

            String [] whereArgs = {String.valueOf(id)};

            values.put("modified",DateFormats.dateFormat.format(new Date()));
            database.update("supplier",values,"id = ?",whereArgs);
        }
        c.close();
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getPhoto() {
        return photo;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Reloads every field of this supplier from the row with the current id, including the joined
     * balance and due date, then replaces storeIds from supplier_store.
     */
    public void load(){
        database = PosDatabase.getDatabase(context);

        int id = this.id;

        final String query = "SELECT a.*,  c.payment - c.credit AS balance, c.due_date FROM supplier AS a " +
                " LEFT JOIN supplier_balance AS c ON a.id = c.supplier_id WHERE id = ?";

        Cursor cursor = database.rawQuery(query,new String[]{Integer.toString(id)});

        if(cursor != null) {

            cursor.moveToFirst();

            this.id = cursor.getInt(cursor.getColumnIndex("id"));
            this.name = cursor.getString(cursor.getColumnIndex("name"));
            this.email = cursor.getString(cursor.getColumnIndex("email"));
            this.phone = cursor.getString(cursor.getColumnIndex("phone"));
            this.photo = cursor.getString(cursor.getColumnIndex("photo"));
            this.balance = cursor.getDouble(cursor.getColumnIndex("balance"));
            this.dueDate = cursor.getString(cursor.getColumnIndex("due_date"));

            // load the ids that correspond to the set

            final String query2 = "SELECT store_id FROM supplier_store WHERE supplier_id = ?";
            Cursor cursor1 = database.rawQuery(query2, new String[]{this.id + ""});

            storeIds = new ArrayList<>();

            if(cursor1.moveToFirst()){
                do{
                    int storeId = cursor1.getInt(cursor1.getColumnIndex("store_id"));
                    storeIds.add(storeId);

                }while (cursor1.moveToNext());
            }
            cursor1.close();

            cursor.close();
        }
    }

    @Override
    public void setPhoto(String photo) {
        this.photo = photo;
    }

}
