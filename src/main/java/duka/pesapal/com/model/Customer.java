/*
 * Reads and writes customer rows along with their credit balance in the local SQLite database.
 * Queries that need a balance LEFT JOIN customer_credit and compute payment minus credit, and
 * getIndebtedByStore keeps only negative balances. save inserts or updates a customer on the main
 * store, and for an existing customer with a positive payment it adds that amount to the stored
 * credit payment and writes a pay_in row, all in one transaction. saveForStore instead upserts by
 * phone on a database handle the caller supplies. Instance methods use the static Context set by
 * Customer(Context).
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

public class Customer extends BaseModel {

    public String photo;
    public String cashier;
    /**
     * Amount that save adds to the credit payment when it is positive and the customer already
     * exists.
     */
    public double payment;
    /**
     * Filled only by getByStore, getIndebtedByStore and load; null otherwise.
     */
    public Double balance;
    public String dueDate;
    /**
     * When false, save skips updating the customer row but still records a positive payment.
     */
    public boolean updateEnabled = true;
    /**
     * Row id from the last insert in save, -1 if that insert failed.
     */
    long insertId = 0;
    /**
     * Set only by load; stays 0 otherwise.
     */
    int onlineId = 0;
    /**
     * Static and shared by every instance, so the latest Customer(Context) call decides which
     * context save and load use.
     */
    private static Context context;
    private static SQLiteDatabase database;

    public Customer(Context context) {
        Customer.context = context;
    }

    public Customer() {
    }

    /**
     * Fills id, name, email, phone and photo; the id must exist, since the row is read straight
     * after moveToFirst.
     */
    public static Customer getById(Context context, int id) {
        database = PosDatabase.getDatabase(context);
        Cursor c = database.rawQuery("SELECT a.*, b.name AS store FROM customer AS a  LEFT JOIN store AS b ON a.storeid = b.id WHERE a.id = ?", new String[]{Integer.toString(id)});
        Customer customer = null;
        if (c != null) {
            c.moveToFirst();
            customer = new Customer();
            customer.id = c.getInt(c.getColumnIndex("id"));
            customer.name = c.getString(c.getColumnIndex("name"));
            customer.email = c.getString(c.getColumnIndex("email"));
            customer.phone = c.getString(c.getColumnIndex("phone"));
            customer.photo = c.getString(c.getColumnIndex("photo"));
            Store store = new Store();
            store.id = c.getInt(c.getColumnIndex("storeid"));
            store.setName(c.getString(c.getColumnIndex("name")));

            c.close();
        }
        return customer;
    }

    /**
     * Reads through the handle the caller passes in and fills only id, name, phone and email.
     */
    public static Customer getByIdFrom(SQLiteDatabase database, int id) {
        Cursor c = database.rawQuery("SELECT * FROM customer WHERE id = ?", new String[]{Integer.toString(id)});
        Customer customer = null;
        if (c != null) {
            c.moveToFirst();
            customer = new Customer();
            customer.id = c.getInt(c.getColumnIndex("id"));
            customer.name = c.getString(c.getColumnIndex("name"));
            customer.phone = c.getString(c.getColumnIndex("phone"));
            customer.email = c.getString(c.getColumnIndex("email"));
            c.close();
        }
        return customer;
    }

    public static ArrayList<Customer> getByStore(Context context, int storeId) {
        ArrayList<Customer> customers = new ArrayList<Customer>();
        database = PosDatabase.getDatabase(context);
        // Customers with no customer_credit row get a NULL balance, which SQLite sorts before any
        // number in ascending order. The rest run from largest debt up, such as -500, -20, 40,
        // with ties ordered by earliest due date.
        Cursor c = database.rawQuery("SELECT a.*,  c.payment - c.credit AS balance, c.due_date, b.name AS store FROM customer AS a  LEFT JOIN store AS b ON a.storeid = b.id LEFT JOIN customer_credit AS c ON a.id = c.customer_id WHERE a.status != -1 AND a.storeid = ? ORDER BY balance ASC, due_date ASC", new String[]{storeId + ""});
        if (c.moveToFirst()) {
            do {
                Customer customer = new Customer();

                customer.id = c.getInt(c.getColumnIndex("id"));
                customer.name = c.getString(c.getColumnIndex("name"));
                customer.phone = c.getString(c.getColumnIndex("phone"));
                customer.email = c.getString(c.getColumnIndex("email"));
                customer.photo = c.getString(c.getColumnIndex("photo"));
                customer.balance = c.getDouble(c.getColumnIndex("balance"));
                customer.dueDate = c.getString(c.getColumnIndex("due_date"));

                //get store
                Store store = new Store();
                store.id = c.getInt(c.getColumnIndex("storeid"));
                store.setName(c.getString(c.getColumnIndex("store")));

                customers.add(customer);

            } while (c.moveToNext());
        }
        c.close();
        return customers;
    }

    public static ArrayList<Customer> getIndebtedByStore(Context context, int storeId, SalesTotals totals) {
        ArrayList<Customer> customers = new ArrayList<Customer>();
        database = PosDatabase.getDatabase(context);
        // balance < 0 also drops customers with no credit row, since NULL < 0 is not true. Each
        // kept balance goes to totals.add, so totals accumulates: balances -300 and -50 both reach
        // it.
        Cursor c = database.rawQuery("SELECT a.*,  c.payment - c.credit AS balance, c.due_date, b.name AS store FROM customer AS a  LEFT JOIN store AS b ON a.storeid = b.id LEFT JOIN customer_credit AS c ON a.id = c.customer_id WHERE a.status != -1 AND balance < 0 AND a.storeid = ? ORDER BY balance ASC, due_date ASC", new String[]{storeId + ""});
        if (c.moveToFirst()) {
            do {
                Customer customer = new Customer();

                customer.id = c.getInt(c.getColumnIndex("id"));
                customer.name = c.getString(c.getColumnIndex("name"));
                customer.phone = c.getString(c.getColumnIndex("phone"));
                customer.email = c.getString(c.getColumnIndex("email"));
                customer.photo = c.getString(c.getColumnIndex("photo"));
                customer.balance = c.getDouble(c.getColumnIndex("balance"));
                customer.dueDate = c.getString(c.getColumnIndex("due_date"));

                //get store
                Store store = new Store();
                store.id = c.getInt(c.getColumnIndex("storeid"));
                store.setName(c.getString(c.getColumnIndex("store")));

                customers.add(customer);
                totals.add(customer.balance);

            } while (c.moveToNext());
        }
        c.close();
        return customers;
    }

    public void save() {
        database = PosDatabase.getDatabase(context);
        // The customer write, the credit update and the pay_in insert commit together when
        // endTransaction follows setTransactionSuccessful.
        database.beginTransaction();

        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("phone", phone);
        cv.put("email", email);
        // The store always comes from Store.getMainStoreId, never from a field on the object.
        cv.put("storeid", Store.getMainStoreId(database));
        cv.put("photo", photo);
        cv.put("cashier", cashier);

        // A positive id updates the existing row and may record a payment; otherwise a new row is
        // inserted and its row id becomes id.
        if (id > 0) {
            cv.put("modified", DateFormats.dateTime.format(new Date()));
            cv.put("status", 2);
            cv.put("sync", 0);

            String[] whereArgs = new String[]{String.valueOf(id)};

            if (updateEnabled) database.update("customer", cv, "id = ?", whereArgs);

            if (payment > 0) {
                //make payment
                Cursor cursor = database.rawQuery("SELECT payment FROM customer_credit WHERE customer_id = ?", new String[]{id + ""});

                //calculate payment
                double payments;
                // Stays 0 when the customer has no customer_credit row; the update below then
                // matches no row, while pay_in is still written.
                String paid = "0";
                if (cursor.moveToFirst()) {
                    paid = "" + cursor.getDouble(0);
                }
                cursor.close();
                payments = Double.parseDouble(paid);


                // Stored payment plus the new amount: 200 already paid and payment 50 give 250,
                // which is written back as text.
                double totalPayment = payments + payment;

                //save payment
                ContentValues cv1 = new ContentValues();
                cv1.put("payment", String.valueOf(totalPayment));
                database.update("customer_credit", cv1, "customer_id = ?", whereArgs);

                //save pay_in
                ContentValues values = new ContentValues();
                // Logs this payment alone, with the customer's name and id as user and user_id.
                values.put("amount", payment);
                values.put("user", name);
                values.put("note", "");
                values.put("user_id", id);
                values.put("cashier", cashier);
                database.insert("pay_in", null, values);
            }
        } else {
            cv.put("created", DateFormats.dateTime.format(new Date()));
            // CONFLICT_REPLACE replaces any row that clashes on a unique column; the new row id
            // goes to insertId and id.
            insertId = database.insertWithOnConflict("customer", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            id = (int) insertId;
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Upserts by phone on the caller's handle without a transaction of its own. With no match it
     * inserts into storeId; a match updates name, phone, email, photo and modified, leaving
     * storeid, status and sync as they were.
     */
    public void saveForStore(SQLiteDatabase database, int storeId) {
        String query = "SELECT id FROM customer WHERE phone = ?";
        Cursor c = database.rawQuery(query, new String[]{phone});

        if (!c.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("phone", phone);
            cv.put("email", email);
            cv.put("storeid", storeId);
            cv.put("photo", photo);
            cv.put("cashier", cashier);
            cv.put("created", DateFormats.dateTime.format(new Date()));
            id = (int) database.insertWithOnConflict("customer", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            id = c.getInt(0);
            String[] whereArgs = new String[]{String.valueOf(id)};
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("phone", phone);
            cv.put("email", email);
            cv.put("photo", photo);
            cv.put("modified", DateFormats.dateTime.format(new Date()));
            database.update("customer", cv, "id = ?", whereArgs);
        }
        c.close();
    }

    public int getOnlineId() {
        return this.onlineId;
    }

    /**
     * Reloads from this.id, so id must be set and exist. It fills balance and due date from the
     * credit join and also onlineId, and getColumnIndexOrThrow raises IllegalArgumentException if
     * online_id is missing from the result.
     */
    public void load() {
        int id = this.id;
        database = PosDatabase.getDatabase(context);
        String query = "SELECT a.*,  c.payment - c.credit AS balance, c.due_date, b.name AS store FROM customer AS a " +
                " LEFT JOIN store AS b ON a.storeid = b.id LEFT JOIN customer_credit AS c ON a.id = c.customer_id WHERE a.id = ?";
        Cursor c = database.rawQuery(query, new String[]{Integer.toString(id)});

        if (c != null) {
            c.moveToFirst();
            this.id = c.getInt(c.getColumnIndexOrThrow("id"));
            this.name = c.getString(c.getColumnIndex("name"));
            this.phone = c.getString(c.getColumnIndex("phone"));
            this.email = c.getString(c.getColumnIndex("email"));
            this.photo = c.getString(c.getColumnIndex("photo"));
            this.balance = c.getDouble(c.getColumnIndex("balance"));
            this.dueDate = c.getString(c.getColumnIndex("due_date"));

            this.dueDate = c.getString(c.getColumnIndex("due_date"));
            this.onlineId = c.getInt(c.getColumnIndexOrThrow("online_id"));

            this.photo = c.getString(c.getColumnIndex("photo"));

            //get store
            Store store = new Store();
            store.id = c.getInt(c.getColumnIndex("storeid"));
            store.setName(c.getString(c.getColumnIndex("name")));
            c.close();
        }
    }
}
