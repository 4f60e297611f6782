/*
 * Keeps one app-wide SQLite connection to the local point-of-sale database "PPPOS" and defines its
 * schema. Callers get the connection only through the static getDatabase, which builds the helper
 * once and caches both the helper and its writable database in static fields. The framework runs
 * onCreate when the database file is new and onUpgrade when the stored version is below 10.
 * onUpgrade rebuilds a fixed set of tables and then reuses onCreate to add any table still
 * missing.
 */
package duka.pesapal.com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PosDatabase extends SQLiteOpenHelper {
    /**
     * Holds the helper built by getDatabase, shared across the process.
     */
    private static PosDatabase instance;
    /**
     * Cached writable connection; getDatabase returns it on every call once it is set.
     */
    private static SQLiteDatabase database;
    private PosDatabase(Context context) {
        // Stored version 10: an install holding a lower version runs onUpgrade the next time a
        // connection is opened.
        super(context, "PPPOS", null, 10);
        instance = this;
    }
    public static SQLiteDatabase getDatabase(Context context) {
        // Only the first call's context is used; later contexts are ignored while both cached
        // fields are set. If either field is null, both are rebuilt together.
        if(instance==null || database==null){
            instance = new PosDatabase(context);
            database = instance.getWritableDatabase();
        }
        return database;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
         // One try covers every statement. If one statement throws, the statements after it do not
         // run, and the error goes only to the stack trace.
         try {
            db.execSQL("CREATE TABLE IF NOT EXISTS store ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, name TEXT, modified TIMESTAMP, sync INTEGER DEFAULT 0, syncing INTEGER DEFAULT 0, status INTEGER DEFAULT 1, sync_start DATETIME, online_id INTEGER DEFAULT 0, main INTEGER DEFAULT 0, location TEXT);");
            // The unique pair lets one phone number register in several stores. A second cashier
            // with the same phone and storeid is rejected by the constraint.
            db.execSQL("CREATE TABLE IF NOT EXISTS cashier ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, name TEXT NOT NULL, modified TIMESTAMP, phone TEXT NOT NULL, pin INTEGER, storeid INTEGER, photo TEXT, status INTEGER DEFAULT 1, sync_start DATETIME, sync INTEGER DEFAULT 0, syncing INTEGER DEFAULT 0, online_id INTEGER DEFAULT 0, main INTEGER DEFAULT 0, UNIQUE(phone,storeid) );");
            db.execSQL("CREATE TABLE IF NOT EXISTS supplier ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, name TEXT, modified TIMESTAMP, phone TEXT, email TEXT,storeid INTEGER, status INTEGER DEFAULT 1, sync_start DATETIME, sync INTEGER DEFAULT 0, syncing INTEGER DEFAULT 0, online_id INTEGER DEFAULT 0, photo TEXT)");
            // No primary key is declared. The unique pair keeps each supplier-store link from
            // being stored twice.
            db.execSQL("CREATE TABLE IF NOT EXISTS supplier_store ( supplier_id INTEGER, store_id INTEGER, UNIQUE(supplier_id,store_id));");
            db.execSQL("CREATE TABLE IF NOT EXISTS services ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, name TEXT, serial TEXT, desc TEXT, modified TIMESTAMP, amount DOUBLE,photo TEXT,photo_url TEXT,storeid INTEGER, status INTEGER DEFAULT 1, sync_start DATETIME, sync INTEGER DEFAULT 0, syncing INTEGER DEFAULT 0, online_id INTEGER DEFAULT 0, catid INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS product ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, name TEXT, serial TEXT, desc TEXT, modified TIMESTAMP, amount DOUBLE,photo TEXT,photo_url TEXT,storeid INTEGER, status INTEGER DEFAULT 1, sync_start DATETIME, sync INTEGER DEFAULT 0, syncing INTEGER DEFAULT 0, online_id INTEGER DEFAULT 0, minimum_balance INTEGER DEFAULT 0, reorder_balance INTEGER DEFAULT 0, maximum_balance INTEGER DEFAULT 0, catid INTEGER);");
            // product_id is not unique, so a product can have more than one stock row.
            db.execSQL("CREATE TABLE IF NOT EXISTS product_stock ( product_id INTEGER, stock INTEGER);");
            // These index statements use IF NOT EXISTS, so they are skipped if the index already
            // exists. This matters when onCreate runs again from onUpgrade.
            db.execSQL("CREATE INDEX IF NOT EXISTS product_id_index ON product_stock (product_id)");
            db.execSQL("CREATE TABLE IF NOT EXISTS stock ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, cashier TEXT, productid INTEGER, quantity INTEGER, status INTEGER DEFAULT 1, sync_start DATETIME, sync INTEGER DEFAULT 0, syncing INTEGER DEFAULT 0, online_id INTEGER DEFAULT 0, price DOUBLE,amount DOUBLE,credit INTEGER DEFAULT 0, from_store INTEGER DEFAULT 0, to_store INTEGER DEFAULT 0, supplierid INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS credit ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, cashier TEXT, user_id INTEGER, item_id INTEGER, amount DOUBLE, due_date DATE, status INTEGER DEFAULT 1, sync_start DATETIME, sync INTEGER DEFAULT 0, syncing INTEGER DEFAULT 0, online_id INTEGER DEFAULT 0, user_type TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS customer_credit ( customer_id INTEGER, due_date DATE, payment DOUBLE, credit DOUBLE);");
            db.execSQL("CREATE INDEX IF NOT EXISTS customer_id_index ON customer_credit (customer_id)");
            db.execSQL("CREATE TABLE IF NOT EXISTS supplier_balance ( supplier_id INTEGER, due_date DATE, payment DOUBLE, credit DOUBLE);");
            db.execSQL("CREATE INDEX IF NOT EXISTS supplier_id_index ON supplier_balance (supplier_id)");
            db.execSQL("CREATE TABLE IF NOT EXISTS order_in ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, cashier TEXT, amount DOUBLE, cash DOUBLE, credit DOUBLE, payment_method TEXT, payment_type TEXT, currency TEXT, cqty INTEGER, isProduct INTEGER, pqty INTEGER, store INTEGER, status INTEGER DEFAULT 1, sync_start DATETIME, sync INTEGER DEFAULT 0, syncing INTEGER DEFAULT 0, online_id INTEGER DEFAULT 0, customer_id INTEGER, customer TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS order_items ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, order_id LONG, name TEXT, pid INTEGER, isProduct INTEGER, qty INTEGER, price DOUBLE, discount DOUBLE,sync INTEGER DEFAULT 0, paid DOUBLE);");
            db.execSQL("CREATE TABLE IF NOT EXISTS payment ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, cashier TEXT, amount DOUBLE, payment_method TEXT, payment_type TEXT, user_id INTEGER,item_id INTEGER, user TEXT, user_type TEXT, status INTEGER DEFAULT 1, sync_start DATETIME, sync INTEGER DEFAULT 0, syncing INTEGER DEFAULT 0, online_id INTEGER DEFAULT 0, note TEXT);");
           // The text primary key has no default, so each cart row's id must come from the caller.
           db.execSQL("CREATE TABLE IF NOT EXISTS cart ( id TEXT PRIMARY KEY, name TEXT, pid INTEGER, qty INTEGER, isProduct INTEGER, price DOUBLE, discount DOUBLE,total DOUBLE,ptype INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS customer ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, name TEXT NOT NULL, modified DATETIME, phone TEXT NOT NULL, email TEXT NOT NULL, cashier TEXT, storeid INTEGER, photo TEXT, status INTEGER DEFAULT 1, sync_start DATETIME, sync INTEGER DEFAULT 0, syncing INTEGER DEFAULT 0, online_id INTEGER DEFAULT 0, UNIQUE(phone,storeid) );");
            // id is an INTEGER PRIMARY KEY without AUTOINCREMENT. An explicit id is kept as given,
            // and a missing one is assigned by SQLite.
            db.execSQL("CREATE TABLE IF NOT EXISTS user ( id INTEGER PRIMARY KEY, name TEXT NOT NULL, phone TEXT NOT NULL, email TEXT NOT NULL, password TEXT NOT NULL, token TEXT NOT NULL, country TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS notification ( id INTEGER PRIMARY KEY, title TEXT NOT NULL, message TEXT, footer TEXT, expiry TIMESTAMP);");
            db.execSQL("CREATE TABLE IF NOT EXISTS category ( id INTEGER PRIMARY KEY, name TEXT NOT NULL);");
        }catch (Exception e){
             e.printStackTrace();
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int myNewVersion) {
        // Each drop-and-recreate pair here empties its table. Upgrading from 9 to 10 loses all
        // rows in order_items, services, cart, order_in and customer.
        db.execSQL(" DROP TABLE IF EXISTS order_items;");
        db.execSQL("CREATE TABLE IF NOT EXISTS order_items ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, order_id LONG, name TEXT, pid INTEGER, isProduct INTEGER, qty INTEGER, price DOUBLE, discount DOUBLE,sync INTEGER DEFAULT 0, paid DOUBLE);");
        db.execSQL(" DROP TABLE IF EXISTS services;");
        db.execSQL("CREATE TABLE IF NOT EXISTS services ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, name TEXT, serial TEXT, desc TEXT, modified TIMESTAMP, amount DOUBLE,photo TEXT,photo_url TEXT,storeid INTEGER, status INTEGER DEFAULT 1, sync_start DATETIME, sync INTEGER DEFAULT 0, syncing INTEGER DEFAULT 0, online_id INTEGER DEFAULT 0, catid INTEGER);");
        db.execSQL(" DROP TABLE IF EXISTS cart;");
        db.execSQL("CREATE TABLE IF NOT EXISTS cart ( id TEXT PRIMARY KEY, name TEXT, pid INTEGER, qty INTEGER, isProduct INTEGER, price DOUBLE, discount DOUBLE,total DOUBLE,ptype INTEGER);");
        db.execSQL(" DROP TABLE IF EXISTS order_in;");
        db.execSQL("CREATE TABLE IF NOT EXISTS order_in ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, cashier TEXT, amount DOUBLE, cash DOUBLE, credit DOUBLE, payment_method TEXT, payment_type TEXT, currency TEXT, cqty INTEGER, isProduct INTEGER, pqty INTEGER, store INTEGER, status INTEGER DEFAULT 1, sync_start DATETIME, sync INTEGER DEFAULT 0, syncing INTEGER DEFAULT 0, online_id INTEGER DEFAULT 0, customer_id INTEGER, customer TEXT);");
        db.execSQL(" DROP TABLE IF EXISTS customer;");
        db.execSQL("CREATE TABLE IF NOT EXISTS customer ( id INTEGER PRIMARY KEY AUTOINCREMENT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, name TEXT NOT NULL, modified DATETIME, phone TEXT NOT NULL, email TEXT NOT NULL, cashier TEXT, storeid INTEGER, photo TEXT, status INTEGER DEFAULT 1, sync_start DATETIME, sync INTEGER DEFAULT 0, syncing INTEGER DEFAULT 0, online_id INTEGER DEFAULT 0, UNIQUE(phone,storeid) );");
        // Runs only when the target version is 10, which matches the version passed in the
        // constructor.
        if(myNewVersion==10){
            db.execSQL("CREATE TABLE IF NOT EXISTS category ( id INTEGER PRIMARY KEY, name TEXT NOT NULL);");
        }
        // Since every CREATE in onCreate uses IF NOT EXISTS, tables that already exist keep their
        // current columns and rows. Only tables absent from the old file are created.
        onCreate(db);
    }
}
