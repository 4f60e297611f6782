/*
 * Stores and reads cashier rows in the local SQLite database. Static methods count, list, look up,
 * remove and re-pin cashiers, while instance methods load one row and insert or update it. Each
 * method that touches the database fetches it through PosDatabase.getDatabase into a static field
 * shared by all instances. Updates set status 2 and sync 0. Rows that have an online id are marked
 * with status -1 instead of being deleted.
 */
package duka.pesapal.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Spinner;

import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.DateFormats;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class Cashier extends BaseModel {
    /**
     * Static, so the latest Cashier(Context) call sets the context that every instance's save and
     * load use.
     */
    private static Context context;
    private static SQLiteDatabase database;
    /**
     * Server id read from the online_id column; removeCashier deletes a row outright only when
     * this is 0.
     */
    private int onlineId;
    /**
     * Read side of the store link, filled by load and getActiveCashiers; save ignores it and
     * writes storeId instead.
     */
    private Store store;
    /**
     * Written to storeid by save; load does not set it, so call setStoreId before saving a loaded
     * cashier.
     */
    private int storeId;
    /**
     * Zero means no pin yet, and an insert through save then generates one; a pin already set is
     * kept.
     */
    private int pin;

    public Cashier(Context context) {
        Cashier.context = context;
    }

    public Cashier() {
    }

    /**
     * Counts every row, including soft-deleted and main cashiers.
     */
    public static long countCashiers(Context context) {
        database = PosDatabase.getDatabase(context);
        SQLiteStatement statement = database.compileStatement("SELECT COUNT(*) FROM cashier");
        String count = statement.simpleQueryForString();
        statement.close();
        count = count == "" ? "0" : count;
        count = count == null ? "0" : count;
        return Long.valueOf(count);
    }

    /**
     * Rows never given an online id are deleted; rows that have one get status -1, which
     * getActiveCashiers filters out, and sync 0. The id must exist, since the row is read straight
     * after moveToFirst.
     */
    public static void removeCashier(Context context, int id) {
        database = PosDatabase.getDatabase(context);
        Cursor c = database.rawQuery("SELECT online_id FROM cashier WHERE id = ?", new String[]{Integer.toString(id)});
        if (c != null) {
            c.moveToFirst();
            int onlineId = c.getInt(c.getColumnIndex("online_id"));
            if (onlineId == 0) {
                database.delete("cashier", "id ='" + id + "'", null);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("status", -1);
                cv.put("sync", 0);
                database.update("cashier", cv, "id = ?", new String[]{String.valueOf(id)});
            }
            c.close();
        }
    }

    // four-digit pin between 1000 and 2999
    private static int generatePin() {
        Random rand = new SecureRandom();
        // nextInt(2) yields 0 or 1, so this is 1000 or 2000; adding nextInt(1000) then gives, for
        // draws 1 and 437, 2000 + 437 = 2437.
        int number = (rand.nextInt(2) + 1) * 1000;
        number = number + rand.nextInt(1000);
        return number;
    }

    /**
     * Fills only name, phone and onlineId, oldest first, and unlike getActiveCashiers includes
     * soft-deleted and main cashiers.
     */
    public static ArrayList<Cashier> getCashiers(Context context) {
        ArrayList<Cashier> cashiers = new ArrayList<Cashier>();
        database = PosDatabase.getDatabase(context);
        Cursor c = database.rawQuery("SELECT a.name, a.online_id, a.phone FROM cashier AS a  ORDER BY a.created ASC", null);
        if (c.moveToFirst()) {
            do {
                Cashier cashier = new Cashier();
                cashier.name = c.getString(c.getColumnIndex("name"));
                cashier.phone = c.getString(c.getColumnIndex("phone"));
                cashier.onlineId = c.getInt(c.getColumnIndex("online_id"));
                cashiers.add(cashier);
            } while (c.moveToNext());
        }
        c.close();
        return cashiers;
    }

    public static ArrayList<Cashier> getActiveCashiers(Context context) {
        ArrayList<Cashier> cashiers = new ArrayList<Cashier>();
        database = PosDatabase.getDatabase(context);
        // Skips status -1 and main cashiers, newest first; the LEFT JOIN keeps cashiers whose
        // storeid matches no store, leaving their store name null.
        Cursor c = database.rawQuery("SELECT a.*, b.name AS store FROM cashier AS a  LEFT JOIN store AS b ON a.storeid = b.id WHERE a.status != -1 AND a.main = 0 ORDER BY a.created DESC", null);

        if (c.moveToFirst()) {
            do {
                Cashier cashier = new Cashier();
                cashier.id = c.getInt(c.getColumnIndex("id"));
                cashier.name = c.getString(c.getColumnIndex("name"));
                cashier.pin = c.getInt(c.getColumnIndex("pin"));
                cashier.phone = c.getString(c.getColumnIndex("phone"));
                cashier.onlineId = c.getInt(c.getColumnIndex("online_id"));

                //get store
                Store store = new Store();
                store.id = c.getInt(c.getColumnIndex("storeid"));
                store.setName(c.getString(c.getColumnIndex("store")));
                cashier.store = store;

                cashiers.add(cashier);
            } while (c.moveToNext());
        }
        c.close();
        return cashiers;
    }

    //get online id
    public static int getOnlineIdByPhone(Context context, String phone) {
        database = PosDatabase.getDatabase(context);
        String query = "SELECT online_id FROM cashier WHERE phone = ?";
        Cursor c = database.rawQuery(query, new String[]{phone});
        int onlineId = 0;

        if (c.moveToFirst()) {
            do {
                onlineId = c.getInt(c.getColumnIndex("online_id"));
            } while (c.moveToNext());
        }
        c.close();

        return onlineId;
    }

    /**
     * The new pin is written but not returned, so read it back through getActiveCashiers.
     */
    public static void resetPin(Context context, int id) {
        database = PosDatabase.getDatabase(context);
        int pin = generatePin();

        ContentValues cv = new ContentValues();
        cv.put("pin", pin);
        cv.put("modified", DateFormats.dateTime.format(new Date()));
        cv.put("status", 2);
        cv.put("sync", 0);

        String[] whereArgs = new String[]{String.valueOf(id)};
        database.update("cashier", cv, "id = ?", whereArgs);
    }

    public void save() {
        database = PosDatabase.getDatabase(context);

        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("phone", phone);
        cv.put("storeid", storeId);

        // A positive id means the row exists and is updated; otherwise a new row is inserted and
        // id takes its row id.
        if (id > 0) {
            cv.put("modified", DateFormats.dateTime.format(new Date()));
            cv.put("status", 2);
            cv.put("sync", 0);

            String[] whereArgs = new String[]{String.valueOf(id)};
            try {
                database.update("cashier", cv, "id = ?", whereArgs);
                Log.e("Cashier", "DB update");
            } catch (SQLiteConstraintException ex) {
                Log.e("DEBUG", ex.getMessage());
            }
        } else {
            if (pin == 0) {
                pin = generatePin();
            }
            cv.put("pin", pin);
            cv.put("created", DateFormats.dateTime.format(new Date()));
            // CONFLICT_REPLACE removes any existing row that clashes on a unique column before
            // inserting; the returned row id, -1 on failure, becomes id.
            id = (int) database.insertWithOnConflict("cashier", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            Log.e("Cashier", "Pin generated");
        }
    }

    public int getOnlineId() {
        return onlineId;
    }

    public Store getStore() {
        return store;
    }

    /**
     * Returns the index of the first item whose id equals store.id, or 0 when none matches; item
     * ids 3, 7, 9 with store id 7 give 1. Needs store set and every item to be a Store.
     */
    public int findStorePosition(Spinner spinner) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            Store item = (Store) spinner.getItemAtPosition(i);
            if (item.id == store.id) {
                return i;
            }
        }
        return index;
    }

    /**
     * Fills id, name, phone and store but leaves pin and onlineId unchanged; the id must exist,
     * since the row is read right after moveToFirst.
     */
    public void load(int id) {
        database = PosDatabase.getDatabase(context);
        Cursor c = database.rawQuery("SELECT a.*, b.name AS store FROM cashier AS a  LEFT JOIN store AS b ON a.storeid = b.id WHERE a.id = ?", new String[]{Integer.toString(id)});

        if (c != null) {
            c.moveToFirst();
            this.id = c.getInt(c.getColumnIndexOrThrow("id"));
            this.name = c.getString(c.getColumnIndex("name"));
            this.phone = c.getString(c.getColumnIndex("phone"));

            //get store
            Store store = new Store();
            store.id = c.getInt(c.getColumnIndex("storeid"));
            store.setName(c.getString(c.getColumnIndex("store")));
            this.store = store;
            c.close();
        }
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
