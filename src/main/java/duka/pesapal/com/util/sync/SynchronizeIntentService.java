/*
 * Pushes locally created or changed point-of-sale records from SQLite to a sync endpoint and
 * writes the server-assigned online ids back. onHandleIntent acts only when preference pust is
 * set, some rows are unsynced and a network is available. It then calls pushStores,
 * pushMasterData, pushTransactions and uploadProductPhotos in that order, because each later query
 * joins on online ids that the earlier pushes fill in. Each push selects rows with sync <= 0 or a
 * stale in-flight attempt, marks them in flight, posts them as one JSON object and, for each
 * echoed Id/ID pair, clears syncing and stores the online id.
 */
package duka.pesapal.com.util.sync;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import duka.pesapal.com.R;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.DateFormats;
import duka.pesapal.com.log.DukaLog;
import duka.pesapal.com.model.Summary;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.network.ApiService;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs on IntentService's single worker thread, so the blocking Retrofit execute calls below stay
 * off the main thread and queued intents are handled one after another.
 */
public class SynchronizeIntentService extends IntentService {
    /**
     * Assigned at the start of onHandleIntent; every push method reads it, so none of them may run
     * before that assignment.
     */
    private SharedPreferences prefs;
    /**
     * Shared handle fetched again from PosDatabase at the start of each push and before response
     * handling; the anonymous upload callbacks also write through it.
     */
    private static SQLiteDatabase database;
    /**
     * Minutes after sync_start at which an in-flight row counts as abandoned. pendingSyncClause
     * copies the value once, when the class is initialised, while pushStores concatenates it on
     * every call, so a later assignment reaches only the store query. Example: sync_start 10:00:00
     * and now 10:07:00 give 420 s, and 420 / 60 = 7 >= 5, so the row is retried; 299 s gives 4
     * under SQLite integer division and is not.
     */
    public static int staleMinutes = 5;
    // also picks up rows whose previous sync attempt has been pending for too long
    public static final String pendingSyncClause = " OR (a.syncing = 1"
            + " AND (strftime('%s','now','localtime') - strftime('%s',a.sync_start)) / 60 >= " + staleMinutes + ")";


    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);

    /**
     * The name passed to IntentService labels its worker thread.
     */
    public SynchronizeIntentService() {
        super("SynchronizeIntentService");
    }

    /**
     * When true, the push methods log each record and request in extra detail; nothing shown here
     * sets it to true.
     */
    private boolean debugLogging = false;


    /**
     * Sends cashiers, customers, suppliers, products and services in a single request. Rows of
     * each table are selected only when their store already has an online_id, which is why
     * pushStores runs first. The five Id lists record which local rows were marked in flight, and
     * the response loops remove each acknowledged id from its list.
     */
    private void pushMasterData(){
        // Value of preference pco, sent with every cashier under "country"; it is an empty string
        // when the preference is unset.
        String tCurrency = prefs.getString("pco", "");

        //cashiers
        ArrayList<Integer> cUpdateIds = new ArrayList<>();

        //suppliers
        ArrayList<Integer> sUpdateIds = new ArrayList<>();

        //customers
        ArrayList<Integer> cuUpdateId = new ArrayList<>();

        //products
        ArrayList<Integer> pUpdateIds = new ArrayList<>();

        //services
        ArrayList<Integer> srUpdateIds = new ArrayList<>();

        // Collects one JSON array per table under the keys cashiers, customers, suppliers,
        // products and services; a key is added only when its query returned rows.
        JsonObject params = new JsonObject();

        // Becomes true as soon as any section has rows; when all five queries are empty, no
        // request is made.
        boolean pass = false;

        //sync cashiers
        String sql = "SELECT a.*, a.sync_start, a.syncing, b.online_id AS store FROM cashier AS a "
                + " LEFT JOIN store AS b ON a.storeid = b.id WHERE "
                + "(a.sync <= 0 " + pendingSyncClause + ") AND b.online_id > 0";

        // The LEFT JOIN together with b.online_id > 0 drops cashiers whose store has no online id
        // yet, and cashiers with no matching store at all, because a comparison with NULL is not
        // true.
        Cursor cursor = (database = PosDatabase.getDatabase(getApplicationContext())).rawQuery(sql, null);


        if(cursor.moveToFirst()){
            JsonArray salecArr = new JsonArray();
            do {
                JsonObject cObj = new JsonObject();
                // Falls back to the current time when created is null or empty, so an active
                // cashier always sends a non-empty modified value.
                String d_mod = cursor.getString(cursor.getColumnIndex("created"));

                if(TextUtils.isEmpty(d_mod)) {
                    d_mod = DateFormats.dateTimeFormat.format(new Date());
                }

                int id = cursor.getInt(cursor.getColumnIndex("id"));

                // Id carries the local row id and ID the stored online_id. The response is matched
                // back by Id, and JSON keys are case-sensitive, so the two keys never collide.
                cObj.addProperty("Id", id);
                cObj.addProperty("name", cursor.getString(cursor.getColumnIndex("name")));
                cObj.addProperty("number", cursor.getString(cursor.getColumnIndex("phone")));
                cObj.addProperty("store", cursor.getInt(cursor.getColumnIndex("store")));
                cObj.addProperty("pin", cursor.getString(cursor.getColumnIndex("pin")));
                cObj.addProperty("created", cursor.getString(cursor.getColumnIndex("created")));
                cObj.addProperty("ID", cursor.getInt(cursor.getColumnIndex("online_id")));
                cObj.addProperty("country", tCurrency);

                // Status -1 marks a deactivated cashier: it is sent with active 0 and the current
                // time as modified, so the deactivation reaches the server as a fresh change. Any
                // other status sends active 1 with d_mod.
                if(cursor.getInt(cursor.getColumnIndex("status")) == -1){
                    cObj.addProperty("modified", DateFormats.dateTimeFormat.format(new Date()));
                    cObj.addProperty("active", 0);
                }else{
                    cObj.addProperty("modified", d_mod);
                    cObj.addProperty("active", 1);
                }

                salecArr.add(cObj);
                // Remembered so the response loop can remove this id once the server echoes it.
                cUpdateIds.add(id);

                //values
                ContentValues values = new ContentValues();
                // The row is marked in flight before the request is sent. A run that dies
                // mid-request therefore leaves syncing = 1 with a timestamp, and the stale test in
                // pendingSyncClause uses that timestamp.
                values.put("sync_start", DateFormats.dateTimeFormat.format(Calendar.getInstance().getTime()));
                // -1 is the marker that the acknowledgement UPDATE tests. If another writer sets
                // sync to a different value while the request is in flight, that value survives
                // the acknowledgement.
                values.put("sync", -1);
                values.put("syncing", 1);

                //where clause
                String where = "id = ?";

                //which row to update based on the ID
                String[] whereArgs = new String[] {
                        String.valueOf(id)
                };

                database.update("cashier", values, where, whereArgs);

            }while(cursor.moveToNext());

            // The array is attached only after the last row, so a table with no pending rows
            // contributes no key at all.
            params.add("cashiers", salecArr);
            pass = true;
        }



        /*---------------- CUSTOMER PUSH ------------------*/
        cursor.close();
        //sync Customers
        sql = "SELECT a.*, a.sync_start, a.syncing, b.online_id AS store FROM customer AS a "
                + " LEFT JOIN store AS b ON a.storeid = b.id WHERE "
                + "(a.sync <= 0 " + pendingSyncClause + ") AND b.online_id > 0";


        // Customers use the same store filter as cashiers, so a customer in a store without an
        // online id waits for a later run.
        cursor = database.rawQuery(sql, null);
        if(cursor.moveToFirst()){
            JsonArray salecArr = new JsonArray();
            do {
                JsonObject cObj = new JsonObject();

                int id = cursor.getInt(cursor.getColumnIndex("id"));

                cObj.addProperty("Id", id);
                cObj.addProperty("name", cursor.getString(cursor.getColumnIndex("name")));
                cObj.addProperty("number", cursor.getString(cursor.getColumnIndex("phone")));
                cObj.addProperty("email", cursor.getString(cursor.getColumnIndex("email")));
                cObj.addProperty("store", cursor.getInt(cursor.getColumnIndex("store")));
                cObj.addProperty("created", cursor.getString(cursor.getColumnIndex("created")));
                cObj.addProperty("ID", cursor.getInt(cursor.getColumnIndex("online_id")));

                // Unlike cashiers, a deactivated customer keeps its stored modified time and falls
                // back to now only when that is empty. An active customer reports created, or now
                // if created is empty, as modified.
                if(cursor.getInt(cursor.getColumnIndex("status")) == -1){
                    String def_modi = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("modified"))) ?
                            cursor.getString(cursor.getColumnIndex("modified")) : DateFormats.dateTimeFormat.format(new Date());

                    cObj.addProperty("modified", def_modi);
                    cObj.addProperty("active", 0);
                }else{
                    String def_modi = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("created"))) ?
                            cursor.getString(cursor.getColumnIndex("created")) :
                            DateFormats.dateTimeFormat.format(new Date());

                    cObj.addProperty("modified", def_modi);
                    cObj.addProperty("active", 1);
                }

                salecArr.add(cObj);

                cuUpdateId.add(id);

                //values
                ContentValues values = new ContentValues();
                values.put("sync_start", DateFormats.dateTimeFormat.format(Calendar.getInstance().getTime()));
                values.put("sync", -1);
                values.put("syncing", 1);

                //where clause
                String where = "id = ?";

                //which row to update based on the ID
                String[] whereArgs = new String[] {
                        String.valueOf(id)
                };

                database.update("customer", values, where, whereArgs);

            }while(cursor.moveToNext());

            params.add("customers", salecArr);

            pass = true;
        }


        cursor.close();
        //sync Suppliers
        sql = "SELECT a.*, a.sync_start, a.syncing, b.online_id AS store FROM supplier AS a "
                + " LEFT JOIN store AS b ON a.storeid = b.id WHERE "
                + "(a.sync <= 0 " + pendingSyncClause + ") AND b.online_id > 0";

        // Suppliers follow the same store filter and marking steps as customers.
        cursor = database.rawQuery(sql, null);
        if(cursor.moveToFirst()) {
            JsonArray salecArr = new JsonArray();
            do {
                JsonObject cObj = new JsonObject();

                int id = cursor.getInt(cursor.getColumnIndex("id"));

                cObj.addProperty("Id", id);
                cObj.addProperty("name", cursor.getString(cursor.getColumnIndex("name")));
                cObj.addProperty("number", cursor.getString(cursor.getColumnIndex("phone")));
                cObj.addProperty("store", cursor.getInt(cursor.getColumnIndex("store")));
                cObj.addProperty("created", cursor.getString(cursor.getColumnIndex("created")));
                cObj.addProperty("ID", cursor.getInt(cursor.getColumnIndex("online_id")));

                // Same modified fallback as customers: modified for deactivated rows, created for
                // active ones, and the current time when the chosen column is empty.
                if(cursor.getInt(cursor.getColumnIndex("status")) == -1){
                    String def_md = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("modified"))) ?
                            cursor.getString(cursor.getColumnIndex("modified")) :
                            DateFormats.dateTimeFormat.format(new Date());

                    cObj.addProperty("modified", def_md);
                    cObj.addProperty("active", 0);
                }else{
                    String def_md = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("created"))) ? cursor.getString(cursor.getColumnIndex("created")) : DateFormats.dateTimeFormat.format(new Date());

                    cObj.addProperty("modified", def_md);
                    cObj.addProperty("active", 1);
                }

                salecArr.add(cObj);
                sUpdateIds.add(id);

                //values
                ContentValues values = new ContentValues();
                values.put("sync_start", DateFormats.dateTimeFormat.format(Calendar.getInstance().getTime()));
                values.put("sync", -1);
                values.put("syncing", 1);

                //where clause
                String where = "id = ?";

                //which row to update based on the ID
                String[] whereArgs = new String [] {String.valueOf(id)};

                database.update("supplier", values, where, whereArgs);
            }while(cursor.moveToNext());

            params.add("suppliers", salecArr);

            pass = true;
        }

        cursor.close();
        // ==== PRODUCTS SYNC PUSH =====
        String itY = prefs.getString("ity", "");

        // The query names only a.* and the store, while sync_start and syncing still arrive
        // through a.*. The alias a is required because pendingSyncClause refers to a.syncing and
        // a.sync_start.
        sql = "SELECT a.*, b.online_id AS store FROM product AS a"
                + " LEFT JOIN store AS b ON a.storeid = b.id WHERE "
                + "(a.sync <= 0 " + pendingSyncClause + ") AND b.online_id > 0";

        cursor = database.rawQuery(sql, null);
        if(cursor.moveToFirst()) {

            JsonArray salecArr = new JsonArray();
            do {
                JsonObject cObj = new JsonObject();

                int id = cursor.getInt(cursor.getColumnIndex("id"));

                cObj.addProperty("Id", id);
                // The ity preference is sent as "device" with each product and service.
                cObj.addProperty("device", itY);
                cObj.addProperty("ID", cursor.getInt(cursor.getColumnIndex("online_id")));
                cObj.addProperty("name", cursor.getString(cursor.getColumnIndex("name")));
                cObj.addProperty("category_id", cursor.getInt(cursor.getColumnIndex("catid")));
                cObj.addProperty("serial", cursor.getString(cursor.getColumnIndex("serial")));
                cObj.addProperty("store", cursor.getInt(cursor.getColumnIndex("store")));

                // Stock thresholds go out as integers, and the price is read from the amount
                // column as a float.
                cObj.addProperty("min", cursor.getInt(cursor.getColumnIndex("minimum_balance")));
                cObj.addProperty("reorder", cursor.getInt(cursor.getColumnIndex("reorder_balance")));
                cObj.addProperty("max", cursor.getInt(cursor.getColumnIndex("maximum_balance")));
                cObj.addProperty("price", cursor.getFloat(cursor.getColumnIndex("amount")));

                cObj.addProperty("created", cursor.getString(cursor.getColumnIndex("created")));
                cObj.addProperty("desc", cursor.getString(cursor.getColumnIndex("desc")));
                // This modified value is replaced in the status branch below, because addProperty
                // on an existing key overwrites it; the second ID below writes the same value
                // again.
                cObj.addProperty("modified", cursor.getString(cursor.getColumnIndex("modified")));
                cObj.addProperty("ID", cursor.getInt(cursor.getColumnIndex("online_id")));

                // Deactivated products send the current time as modified. Active products send
                // created as modified, even when created is null.
                if(cursor.getInt(cursor.getColumnIndex("status")) == -1){
                    cObj.addProperty("modified", DateFormats.dateTimeFormat.format(new Date()));
                    cObj.addProperty("active", 0);
                }else{
                    cObj.addProperty("modified", cursor.getString(cursor.getColumnIndex("created")));
                    cObj.addProperty("active", 1);
                }
                salecArr.add(cObj);

                // Logs name and active per product only when debugLogging is on.
                if(debugLogging)  {
                    DukaLog.logError("Debug push Product " + cObj.get("name") + " status=" +  cObj.get("active"));
                }

                pUpdateIds.add(id);

                //values
                ContentValues values = new ContentValues();
                values.put("sync_start", DateFormats.dateTimeFormat.format(new Date()));
                values.put("sync", -1);
                values.put("syncing", 1);

                //where clause
                String where = "id = ?";

                //which row to update based on the ID
                String [] whereArgs = new String[] {String.valueOf(id)};

                // Products are marked in flight exactly as the other tables are, so their ids
                // share the same acknowledgement rule.
                database.update("product", values, where, whereArgs);
            }
            while(cursor.moveToNext());


            params.add("products", salecArr);

            pass = true;
        }

        cursor.close();
        //------------ SERVICES PUSH ------------
        itY = prefs.getString("ity", "");

        // Services use the same store filter and the same fields as products, except for the stock
        // thresholds.
        sql = "SELECT a.*, a.sync_start, a.syncing, b.online_id AS store FROM services AS a "
                + " LEFT JOIN store AS b ON a.storeid = b.id WHERE "
                + "(a.sync <= 0 " + pendingSyncClause + ") AND b.online_id > 0";

        cursor = database.rawQuery(sql, null);

        if(cursor.moveToFirst()) {

            JsonArray salecArr = new JsonArray();
            do {
                JsonObject cObj = new JsonObject();

                int id = cursor.getInt(cursor.getColumnIndex("id"));

                cObj.addProperty("Id", id);
                cObj.addProperty("device", itY);
                cObj.addProperty("ID", cursor.getInt(cursor.getColumnIndex("online_id")));
                cObj.addProperty("name", cursor.getString(cursor.getColumnIndex("name")));
                cObj.addProperty("serial", cursor.getString(cursor.getColumnIndex("serial")));
                cObj.addProperty("store", cursor.getInt(cursor.getColumnIndex("store")));

                cObj.addProperty("price", cursor.getFloat(cursor.getColumnIndex("amount")));
                cObj.addProperty("created", cursor.getString(cursor.getColumnIndex("created")));
                cObj.addProperty("desc", cursor.getString(cursor.getColumnIndex("desc")));
                cObj.addProperty("modified", cursor.getString(cursor.getColumnIndex("modified")));
                cObj.addProperty("category_id", cursor.getInt(cursor.getColumnIndex("catid")));

                cObj.addProperty("ID", cursor.getInt(cursor.getColumnIndex("online_id")));

                // Same modified and active rule as products: now for status -1, created otherwise.
                if(cursor.getInt(cursor.getColumnIndex("status")) == -1) {
                    cObj.addProperty("modified", DateFormats.dateTimeFormat.format(new Date()));
                    cObj.addProperty("active", 0);
                }else{
                    cObj.addProperty("modified", cursor.getString(cursor.getColumnIndex("created")));
                    cObj.addProperty("active", 1);
                }

                salecArr.add(cObj);

                if(debugLogging) {
                    DukaLog.logError("Debug push Service  "  + cObj.get("name") + " status=" +  cObj.get("active"));
                }

                srUpdateIds.add(id);

                //values
                ContentValues values = new ContentValues();
                values.put("sync_start", DateFormats.dateTimeFormat.format(new Date()));
                values.put("sync", -1);
                values.put("syncing", 1);

                //where clause
                String where = "id = ?";

                String [] whereArgs = new String[] {String.valueOf(id)};

                database.update("services", values, where, whereArgs);
            }while(cursor.moveToNext());

            params.add("services", salecArr);

            pass = true;
        }

        cursor.close();
        // One synchronize call carries all five sections. If it throws IOException, every marked
        // row stays at sync -1 and syncing 1.
        if(pass){
            //----- SEND DATA TO SERVER ---------
            DukaLog.logError("Sync Endpoint request  ");

            if(debugLogging) {
                DukaLog.logError("DEBUG  PushStoreData ");
            }

            ApiService apiService = ReceiptUtils.createRetrofit(false).create(ApiService.class);

            DukaLog.logError("Push Store Data Request");

            // The whole params object is sent as a JSON string through the same synchronize
            // endpoint that the store and transaction pushes use.
            Call<JsonObject> call = apiService.synchronize(params.toString());

            try {
                // execute blocks this worker thread until the server answers or the call fails.
                Response<JsonObject> response = call.execute();

                // Retrofit gives a null body for a non-2xx response, and then nothing is
                // acknowledged.
                JsonObject res_body = response.body();

                if(res_body != null){
                    DukaLog.logError("Push Store Data Response"+ res_body.toString());
                    // Each entry in an echoed array is matched to a local row by Id. An entry
                    // without ID updates nothing, but its Id is still removed from the list.
                    if(res_body.get("cashiers") != null){
                        JsonArray cached = res_body.get("cashiers").getAsJsonArray();
                        for(int i = 0; i < cached.size(); i++) {
                            JsonObject obj = cached.get(i).getAsJsonObject();

                            if(obj.get("Id") != null){
                                int Id = obj.get("Id").getAsInt();

                                //update the ID and set the status-  pushed to online
                                if(obj.get("ID") != null) {
                                    int ID = obj.get("ID").getAsInt();
                                    DukaLog.logError("cashiers being update with online id of " + ID);
                                    // Clears syncing and stores the online id. The CASE keeps any
                                    // sync value another writer set during the request and turns
                                    // only the in-flight -1 into 1. For example, a row still at -1
                                    // becomes sync 1, while a row set to 0 in the meantime stays 0
                                    // and is sent again.
                                    database.execSQL(" UPDATE cashier SET syncing = 0, online_id = ?, sync = CASE WHEN sync != -1 THEN sync ELSE 1 END WHERE id = ?", new String[]{"" + ID, "" + Id});
                                }

                                // indexOf boxes Id to find the element, and remove then takes the
                                // int overload and removes by position, which is why the index is
                                // looked up first. This method deletes nothing afterwards, so
                                // unacknowledged master rows keep sync -1, still satisfy sync <= 0
                                // and are sent on the next run.
                                int index = cUpdateIds.indexOf(Id);
                                cUpdateIds.remove(index);

                            }
                        }
                    }

                    // Suppliers are acknowledged the same way as cashiers, using their own id
                    // list.
                    if(res_body.get("suppliers") != null){
                        JsonArray cached = res_body.get("suppliers").getAsJsonArray();
                        for(int i = 0; i < cached.size(); i++) {
                            JsonObject obj = cached.get(i).getAsJsonObject();

                            if(obj.get("Id") != null){
                                int Id = obj.get("Id").getAsInt();

                                //update the ID and set the status-  pushed to online
                                if(obj.get("ID") != null) {
                                    int ID = obj.get("ID").getAsInt();
                                    DukaLog.logError("suppliers being update with online id of " + ID);
                                    database.execSQL(" UPDATE supplier SET syncing = 0, online_id = ?, sync = CASE WHEN sync != -1 THEN sync ELSE 1 END WHERE id = ?", new String[]{"" + ID, "" + Id});
                                }

                                int index = sUpdateIds.indexOf(Id);
                                sUpdateIds.remove(index);

                            }
                        }
                    }

                    // Customers are acknowledged the same way, and their ids are removed from
                    // cuUpdateId.
                    if(res_body.get("customers") != null){
                        JsonArray cached = res_body.get("customers").getAsJsonArray();
                        for(int i = 0; i < cached.size(); i++) {
                            JsonObject obj = cached.get(i).getAsJsonObject();

                            if(obj.get("Id") != null){
                                int Id = obj.get("Id").getAsInt();

                                //update the ID and set the status-  pushed to online
                                if(obj.get("ID") != null) {
                                    int ID = obj.get("ID").getAsInt();
                                    DukaLog.logError("customers being update with online id of " + ID);
                                    database.execSQL(" UPDATE customer SET syncing = 0, online_id = ?, sync = CASE WHEN sync != -1 THEN sync ELSE 1 END WHERE id = ?", new String[]{"" + ID, "" + Id});
                                }

                                int index = cuUpdateId.indexOf(Id);
                                cuUpdateId.remove(index);

                            }
                        }
                    }


                    // Products are acknowledged the same way. Once a product has an online_id it
                    // becomes eligible for uploadProductPhotos.
                    if(res_body.get("products") != null){
                        JsonArray cached = res_body.get("products").getAsJsonArray();
                        for(int i = 0; i < cached.size(); i++) {
                            JsonObject obj = cached.get(i).getAsJsonObject();

                            if(obj.get("Id") != null){
                                int Id = obj.get("Id").getAsInt();

                                //update the ID and set the status-  pushed to online
                                if(obj.get("ID") != null) {
                                    int ID = obj.get("ID").getAsInt();
                                    DukaLog.logError("products being update with online id of " + ID);

                                    database.execSQL(" UPDATE product SET syncing = 0, online_id = ?, sync = CASE WHEN sync != -1 THEN sync ELSE 1 END WHERE id = ?", new String[]{"" + ID, "" + Id});
                                }

                                int index = pUpdateIds.indexOf(Id);
                                pUpdateIds.remove(index);

                            }
                        }
                    }

                    // Services are acknowledged the same way; the local and server ids are held in
                    // purchaseId and serverOID.
                    if(res_body.get("services") != null){
                        JsonArray cached = res_body.get("services").getAsJsonArray();
                        for(int i = 0; i < cached.size(); i++) {
                            JsonObject obj = cached.get(i).getAsJsonObject();

                            if(obj.get("Id") != null){
                                int purchaseId = obj.get("Id").getAsInt();

                                //update the ID and set the status-  pushed to online
                                if(obj.get("ID") != null) {
                                    int serverOID = obj.get("ID").getAsInt();
                                    DukaLog.logError("purchases being update with online id of " + serverOID);

                                    // Writes to the services table under the same CASE rule as the
                                    // other tables.
                                    database.execSQL(" UPDATE services SET syncing = 0, online_id = ?, sync = CASE WHEN sync != -1 THEN sync ELSE 1 END WHERE id = ?", new String[]{"" + serverOID, "" + purchaseId});
                                }

                                int index = srUpdateIds.indexOf(purchaseId);
                                srUpdateIds.remove(index);

                            }
                        }
                    }

                }

            } catch (IOException e) {
                // The exception is only printed. Rows marked in flight stay that way and are
                // picked up again on a later run.
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends every store row that is unsynced or stale, each tagged with the merchant id, and then
     * deletes the stores the server did not echo back. It runs before the other pushes because
     * their queries need store.online_id > 0.
     */
    private void pushStores(){

        database = PosDatabase.getDatabase(getApplicationContext());

        // The id of the first row in user serves as the merchant id; with an empty user table,
        // merchantId stays 0.
        String sql = "SELECT id FROM user";

        Cursor c = database.rawQuery(sql, null);

        int merchantId = 0;

        if(c.moveToFirst()){
            merchantId = c.getInt(c.getColumnIndex("id"));
        }
        c.close();

        String itY = prefs.getString("ity", "");
        // The store table is queried without the a alias, so pendingSyncClause cannot be appended.
        // The stale test is written out again here and reads staleMinutes at call time.
        sql = "SELECT id, sync_start, syncing, created,modified,name,status,online_id,location FROM store "
                + "  WHERE sync <= 0 OR (syncing = 1 "
                + "AND (strftime('%s','now','localtime') - strftime('%s',sync_start)) / 60 >= "
                + staleMinutes + ")";

        Cursor cursor = database.rawQuery(sql, null);

        JsonObject params = new JsonObject();

        ArrayList<Integer> sUpdateIds = new ArrayList<>();

        if(cursor.moveToFirst()){
            JsonArray storesArr = new JsonArray();
            do {
                JsonObject sObj = new JsonObject();

                int id = cursor.getInt(cursor.getColumnIndex("id"));

                sObj.addProperty("Id", id);
                sObj.addProperty("device", itY);
                sObj.addProperty("name", cursor.getString(cursor.getColumnIndex("name")));
                sObj.addProperty("created", cursor.getString(cursor.getColumnIndex("created")));
                sObj.addProperty("modified", cursor.getString(cursor.getColumnIndex("modified")));
                sObj.addProperty("location", cursor.getString(cursor.getColumnIndex("location")));
                sObj.addProperty("ID", cursor.getInt(cursor.getColumnIndex("online_id")));
                sObj.addProperty("merchant", merchantId);

                int status = cursor.getInt(cursor.getColumnIndex("status"));

                // Only status -1 counts as inactive. Stores have no modified fallback and send
                // their columns as stored.
                if(status == -1){
                    sObj.addProperty("active", 0);
                }else{
                    sObj.addProperty("active", 1);
                }

                storesArr.add(sObj);
                sUpdateIds.add(id);

                //values
                ContentValues values = new ContentValues();
                // Marks the store in flight so the CASE in the acknowledgement UPDATE can
                // recognise it.
                values.put("sync_start", DateFormats.dateTimeFormat.format(Calendar.getInstance().getTime()));
                values.put("sync", -1);
                values.put("syncing", 1);

                //where clause
                String where = "id = ?";

                //which row to update based on the ID
                String[] whereArgs = new String [] {String.valueOf(id)};

                database.update("store", values, where, whereArgs);
            }while(cursor.moveToNext());

            params.add("stores", storesArr);
            if(debugLogging) {
                DukaLog.logError("DEBUG  PushStores ");
            }

            //----- SEND DATA TO SERVER ---------
            ApiService apiService = ReceiptUtils.createRetrofit(false).create(ApiService.class);

            // The full request body is logged before sending.
            DukaLog.logError("Push Stores request "+params.toString());
            Call<JsonObject> call = apiService.synchronize(params.toString());

            try {
                // The handle is fetched again before the response updates run.
                database = PosDatabase.getDatabase(getApplicationContext());
                Response<JsonObject> response = call.execute();

                JsonObject res_body = response.body();

                if(res_body != null){

                    DukaLog.logError("Push Stores response "+res_body.toString());
                    // Each echoed store with an ID gets its online id, with syncing cleared under
                    // the same CASE rule as the other tables.
                    JsonArray stores = res_body.get("stores").getAsJsonArray();
                    for(int i = 0; i < stores.size(); i++) {

                        JsonObject obj = stores.get(i).getAsJsonObject();
                        if(obj.get("Id") != null){

                            int Id = obj.get("Id").getAsInt();

                            //update the ID and set the status-  pushed to online
                            if(obj.get("ID") != null) {
                                int ID = obj.get("ID").getAsInt();

                                database.execSQL(" UPDATE store SET syncing = 0, online_id = ?, sync = CASE WHEN sync != -1 THEN sync ELSE 1 END WHERE id = ?", new String[]{ID + "", Id + ""});
                            }

                            // Here id is a position in sUpdateIds, not a row id, and remove(int)
                            // deletes by that position.
                            int id = sUpdateIds.indexOf(Id);
                            sUpdateIds.remove(id);
                        }
                    }

                    // Whatever remains was sent but not echoed, and those stores are deleted
                    // locally. Example: stores 3, 4 and 5 are sent, the server echoes 3 and 5, so
                    // store 4 is deleted. This runs only when a body came back, so a failed
                    // request deletes nothing.
                    for(int id: sUpdateIds) {
                        //remove the stores the server did not acknowledge
                        database.delete("store", "id" +" ='" + id + "'", null);

                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Closed here whether or not any rows were found or sent.
        cursor.close();

    }

    /**
     * Sends sales (order_in with their items), stock movements and standalone payments in one
     * request. It stores online ids for echoed rows and deletes sent rows of each kind that were
     * not echoed. Its queries translate local foreign keys into online ids of customers, cashiers,
     * stores, products and suppliers, so pushStores and pushMasterData must have run first.
     */
    private void pushTransactions(){

        String itY = prefs.getString("ity", "");
        // Preference pc holds the default currency; a sale in any other currency is flagged with
        // usd = 1.
        String tCurrency = prefs.getString("pc", "");

        ArrayList<Integer> pUpdateIds = new ArrayList<>();
        ArrayList<Integer> stUpdateIds = new ArrayList<>();
        ArrayList<Integer> prUpdateIds = new ArrayList<>();

        JsonObject presaleParams = new JsonObject();

        boolean passp = false;

        // A sale is sent only when its customer already has an online id or it has no customer (0
        // or NULL). The cashier is found by comparing the last nine characters of phone numbers:
        // "0123456789" and "+99123456789" both end in "123456789", and the first match wins.
        // a.customer is renamed customer_data because customer is reused for the customer's online
        // id.
        String sql = "SELECT a.*, a.sync_start, a.syncing, a.customer AS customer_data,b.online_id AS customer," +
                "(SELECT online_id FROM cashier WHERE substr(phone,-9)=substr(a.cashier,-9) LIMIT 1) AS cashier_id," +
                " d.online_id AS store_id, e.due_date  FROM order_in AS a "
                + " LEFT JOIN customer AS b ON a.customer_id = b.id"
                + " LEFT JOIN customer_credit AS e ON a.customer_id = e.customer_id"
                + " LEFT JOIN store AS d ON a.store = d.id"
                + " WHERE (a.sync <= 0 " + pendingSyncClause + ") AND"
                + " (b.online_id > 0 OR a.customer_id = 0 OR a.customer_id IS NULL)";

        Cursor cursor = (database = PosDatabase.getDatabase(getApplicationContext())).rawQuery(sql, null);

        if(cursor.moveToFirst()){

            JsonArray salesArr = new JsonArray();

            do {
                JsonObject saleObj = new JsonObject();

                int orderId = cursor.getInt(cursor.getColumnIndex("id"));

                // Negative credit is clamped, so a stored -5 is sent as 0.
                float credit = cursor.getFloat(cursor.getColumnIndex("credit"));
                if(credit < 0) {
                    credit = 0;
                }

                String currency = cursor.getString(cursor.getColumnIndex("currency"));
                String payment_type = cursor.getString(cursor.getColumnIndex("payment_type"));
                String customer_data = cursor.getString(cursor.getColumnIndex("customer_data"));

                // Null payment type and customer data are sent as empty strings rather than JSON
                // null.
                payment_type = payment_type == null ? "" : payment_type;
                customer_data = customer_data == null ? "" : customer_data;

                // sale made in a currency other than the default one
                boolean isMC = !TextUtils.equals(currency, tCurrency);

                saleObj.addProperty("Id", orderId);
                saleObj.addProperty("device", itY);
                saleObj.addProperty("ID", cursor.getInt(cursor.getColumnIndex("online_id")));

                int status = cursor.getInt(cursor.getColumnIndex("status"));

                // A negative status marks a refunded sale: it is sent as inactive, with
                // refundedTxn set to the magnitude of the status. For example, status -42 gives
                // active 0 and refundedTxn 42.
                if(status < 0){
                    saleObj.addProperty("active", 0);
                    saleObj.addProperty("refundedTxn", status * -1);
                }else{
                    saleObj.addProperty("active", 1);
                }

                saleObj.addProperty("cashier", cursor.getInt(cursor.getColumnIndex("cashier_id")));
                saleObj.addProperty("store", cursor.getInt(cursor.getColumnIndex("store_id")));
                // TextUtils.equals accepts nulls, so a null sale currency with an unset pc
                // preference counts as the default currency.
                saleObj.addProperty("usd", isMC ? 1 : 0);
                saleObj.addProperty("amount", cursor.getFloat(cursor.getColumnIndex("amount")));
                saleObj.addProperty("cash", cursor.getFloat(cursor.getColumnIndex("cash")));
                saleObj.addProperty("credit", credit);
                saleObj.addProperty("cqty", cursor.getInt(cursor.getColumnIndex("cqty")));
                saleObj.addProperty("pqty", cursor.getInt(cursor.getColumnIndex("pqty")));
                // customer here is the joined online id from the customer table, not the local
                // customer_id.
                saleObj.addProperty("customer", cursor.getInt(cursor.getColumnIndex("customer")));
                saleObj.addProperty("created", cursor.getString(cursor.getColumnIndex("created")));
                saleObj.addProperty("pay_method", cursor.getString(cursor.getColumnIndex("payment_method")));

                saleObj.addProperty("customer_data", customer_data);
                saleObj.addProperty("pay_method_type", payment_type);
                // due_date comes from customer_credit and is sent in its stored form, only when
                // present.
                String due_date = cursor.getString(cursor.getColumnIndex("due_date"));
                if(due_date != null) {
                    String DN = due_date + " 00:00:00";
                    saleObj.addProperty("due_date", cursor.getString(cursor.getColumnIndex("due_date")));
                }

                // Items join both product and services on the same pid, and isProduct then decides
                // which joined online id is sent.
                String itemSql = "SELECT a.*, b.online_id AS product, c.online_id AS service FROM order_items AS a "
                        + " LEFT JOIN product AS b ON a.pid = b.id"
                        + " LEFT JOIN services AS c ON a.pid = c.id"
                        + " WHERE a.order_id =? ";

                Cursor itemCurs = database.rawQuery(itemSql, new String []{orderId + ""});

                if(itemCurs.moveToFirst()){
                    JsonArray cartArray = new JsonArray();
                    do {
                        JsonObject cartObj = new JsonObject();

                        cartObj.addProperty("name", itemCurs.getString(itemCurs.getColumnIndex("name")));

                        int isProduct = itemCurs.getInt(itemCurs.getColumnIndex("isProduct"));

                        // isProduct 0 selects the product column and any other value selects the
                        // service column.
                        String pid = isProduct == 0 ? "product" : "service";

                        cartObj.addProperty("pid", itemCurs.getInt(itemCurs.getColumnIndex(pid)));
                        cartObj.addProperty("amount", itemCurs.getFloat(itemCurs.getColumnIndex("price")));
                        cartObj.addProperty("qty", itemCurs.getInt(itemCurs.getColumnIndex("qty")));
                        cartObj.addProperty("discount", itemCurs.getFloat(itemCurs.getColumnIndex("discount")));
                        cartObj.addProperty("paid", itemCurs.getFloat(itemCurs.getColumnIndex("paid")));

                        cartArray.add(cartObj);
                    }while(itemCurs.moveToNext());

                    // A sale with no item rows is sent without an items key.
                    saleObj.add("items", cartArray);
                }
                itemCurs.close();

                salesArr.add(saleObj);
                pUpdateIds.add(orderId);

                //values
                ContentValues values = new ContentValues();
                values.put("sync_start", DateFormats.dateTimeFormat.format(Calendar.getInstance().getTime()));
                values.put("sync", -1);
                values.put("syncing", 1);

                //where clause
                String where = "id = ?";

                //which row to update based on the ID
                String[] whereArgs = new String [] {String.valueOf(orderId)};

                // Marks the order in flight; its item rows carry no sync state of their own.
                database.update("order_in", values, where, whereArgs);
            }while(cursor.moveToNext());

            presaleParams.add("purchases", salesArr);
            passp = true;
        }


        cursor.close();
        // ===== STOCK SYNC STARTS HERE ======>>>>
        //push offline Stock changes coming from offline
        sql = "SELECT a.*, a.sync_start, a.syncing,b.online_id AS product," +
                "(SELECT online_id FROM cashier WHERE substr(phone,-9)=substr(a.cashier,-9) LIMIT 1) AS cashier_id," +
                " d.online_id AS store, e.online_id AS supplier, f.due_date "
                + " FROM stock AS a "
                + " LEFT JOIN product AS b ON a.productid = b.id"
                + " LEFT JOIN supplier AS e ON a.supplierid = e.id"
                + " LEFT JOIN supplier_balance AS f ON e.id = f.supplier_id"
                + " LEFT JOIN store AS d ON b.storeid = d.id"
                + " WHERE (a.sync <= 0" + pendingSyncClause + ")"
                + " AND b.online_id > 0 AND (e.online_id > 0 OR a.supplierid = 0 OR a.supplierid IS NULL)";

        // Stock rows go out only when their product has an online id and their supplier either has
        // one or is absent (0 or NULL). The store is taken through the product's storeid, and
        // due_date comes from supplier_balance.
        cursor = database.rawQuery(sql, null);

        if(cursor.moveToFirst()){
            JsonArray stockArray = new JsonArray();
            do {
                JsonObject stocObj = new JsonObject();

                int id = cursor.getInt(cursor.getColumnIndex("id"));

                stocObj.addProperty("Id", id);
                stocObj.addProperty("device", itY);
                stocObj.addProperty("ID", cursor.getInt(cursor.getColumnIndex("online_id")));

                int status = cursor.getInt(cursor.getColumnIndex("status"));

                // Only status -1 sends active 0 for stock, unlike sales, where any negative status
                // does.
                if(status == -1){
                    stocObj.addProperty("active", 0);
                }else{
                    stocObj.addProperty("active", 1);
                }

                stocObj.addProperty("qty", cursor.getInt(cursor.getColumnIndex("quantity")));
                stocObj.addProperty("cashier", cursor.getInt(cursor.getColumnIndex("cashier_id")));
                stocObj.addProperty("store", cursor.getInt(cursor.getColumnIndex("store")));
                // from_store and to_store are sent as stored, under fs and ts.
                stocObj.addProperty("fs", cursor.getInt(cursor.getColumnIndex("from_store")));
                stocObj.addProperty("ts", cursor.getInt(cursor.getColumnIndex("to_store")));
                stocObj.addProperty("amount", cursor.getFloat(cursor.getColumnIndex("amount")));
                // Stock credit is read as an integer, whereas sales send a float.
                stocObj.addProperty("credit", cursor.getInt(cursor.getColumnIndex("credit")));
                stocObj.addProperty("product", cursor.getInt(cursor.getColumnIndex("product")));
                stocObj.addProperty("supplier", cursor.getInt(cursor.getColumnIndex("supplier")));
                stocObj.addProperty("created", cursor.getString(cursor.getColumnIndex("created")));
                String due_date = cursor.getString(cursor.getColumnIndex("due_date"));
                if(due_date != null) {
                    String DN = due_date + " 00:00:00";
                    stocObj.addProperty("due_date", cursor.getString(cursor.getColumnIndex("due_date")));
                }

                stockArray.add(stocObj);
                stUpdateIds.add(id);

                //values
                ContentValues values = new ContentValues();
                values.put("sync_start", DateFormats.dateTimeFormat.format(Calendar.getInstance().getTime()));
                values.put("sync", -1);
                values.put("syncing", 1);

                //where clause
                String where = "id = ?";

                String [] whereArgs = new String[] {String.valueOf(id)};

                // Marks the stock row in flight.
                database.update("stock", values, where,whereArgs);

            }while(cursor.moveToNext());

            presaleParams.add("stock", stockArray);
            passp = true;
        }

        cursor.close();
        //===== PAYMENT PUSH -=======
        sql = "SELECT a.*, a.sync_start, a.syncing, b.online_id AS customer," +
                "c.online_id AS supplier," +
                "(SELECT online_id FROM cashier WHERE substr(phone,-9)=substr(a.cashier,-9) LIMIT 1) AS cashier_id"
                + " FROM payment AS a "
                + " LEFT JOIN customer AS b ON a.user_id = b.id"
                + " LEFT JOIN supplier AS c ON a.user_id = c.id"
                + " WHERE a.item_id = 0 AND cashier_id > 0 "
                + " AND (a.sync <= 0" + pendingSyncClause + ") ";

        // Only payments with item_id = 0 and a cashier that resolves to a positive online id are
        // sent. Customer and supplier are both joined on user_id, and user_type decides below
        // which of the two is used.
        cursor = database.rawQuery(sql, null);

        if(cursor.moveToFirst()){
            JsonArray payArr = new JsonArray();
            do {
                JsonObject payObj = new JsonObject();

                int id = cursor.getInt(cursor.getColumnIndex("id"));

                payObj.addProperty("Id", id);
                payObj.addProperty("device", itY);
                payObj.addProperty("ID", cursor.getInt(cursor.getColumnIndex("online_id")));

                // Status -1 sends active 0; any other status sends active 1.
                if(cursor.getInt(cursor.getColumnIndex("status")) == -1){
                    payObj.addProperty("active", 0);
                }else{
                    payObj.addProperty("active", 1);
                }

                String user_type = cursor.getString(cursor.getColumnIndex("user_type"));

                String pay_method = cursor.getString(cursor.getColumnIndex("payment_method"));
                // A missing payment method is sent as "cash"; a missing note and payment type are
                // sent as empty strings.
                if(pay_method == null) {
                    pay_method = "cash";
                }

                String note = cursor.getString(cursor.getColumnIndex("note"));
                if(note == null) {
                    note = "";
                }

                String pay_method_type = cursor.getString(cursor.getColumnIndex("payment_type"));
                if(pay_method_type == null) {
                    pay_method_type = "";
                }

                payObj.addProperty("amount", cursor.getFloat(cursor.getColumnIndex("amount")));
                payObj.addProperty("pay_method", pay_method);
                payObj.addProperty("pay_method_type", pay_method_type);
                payObj.addProperty("cashier", cursor.getInt(cursor.getColumnIndex("cashier_id")));
                payObj.addProperty("user", cursor.getString(cursor.getColumnIndex("user")));
                payObj.addProperty("note", note);

                // user_type "customer" sends the customer's online id, "supplier" sends the
                // supplier's, and any other value sends 0.
                if(user_type.equals("customer")) {
                    payObj.addProperty("user_id", cursor.getInt(cursor.getColumnIndex("customer")));
                }else if(user_type.equals("supplier")) {
                    payObj.addProperty("user_id", cursor.getInt(cursor.getColumnIndex("supplier")));
                }else{
                    payObj.addProperty("user_id", 0);
                }

                // Always 0 here, because the query selects only item_id = 0.
                payObj.addProperty("item_id", cursor.getInt(cursor.getColumnIndex("item_id")));
                payObj.addProperty("user_type", user_type);

                payObj.addProperty("created", cursor.getString(cursor.getColumnIndex("created")));

                payArr.add(payObj);
                prUpdateIds.add(id);

                //values
                ContentValues values = new ContentValues();
                values.put("sync_start", DateFormats.dateTimeFormat.format(Calendar.getInstance().getTime()));
                values.put("sync", -1);
                values.put("syncing", 1);

                //where clause
                String where = "id = ?";

                //which row to update based on the ID
                String [] whereArgs = new String[] {String.valueOf(id)};

                // Marks the payment in flight.
                database.update("payment", values, where, whereArgs);
            }while(cursor.moveToNext());

            presaleParams.add("payments", payArr);
            passp = true;
        }

        cursor.close();
        // No request is made when sales, stock and payments all came back empty.
        if(passp) {
            //----- SEND DATA TO SERVER ---------
            if(debugLogging) {
                DukaLog.logError("DEBUG  PushTransactions ");
            }

            ApiService apiService = ReceiptUtils.createRetrofit(false).create(ApiService.class);

            DukaLog.logError("Transactions Request"+ presaleParams.toString());

            // Sales, stock and payments share one synchronize call.
            Call<JsonObject> call = apiService.synchronize(presaleParams.toString());

            try {
                Response<JsonObject> response = call.execute();

                JsonObject res_body = response.body();

                // Logs the body even when it is null.
                DukaLog.logError("Transactions Response" + res_body);

                database = PosDatabase.getDatabase(getApplicationContext());

                if(res_body != null){

                    // Sales are acknowledged with the same CASE rule as the master tables.
                    if(res_body.get("purchases") != null){
                        JsonArray cached = res_body.get("purchases").getAsJsonArray();
                        for(int i = 0; i < cached.size(); i++) {
                            JsonObject obj = cached.get(i).getAsJsonObject();

                            if(obj.get("Id") != null){
                                int purchaseId = obj.get("Id").getAsInt();

                                //update the ID and set the status-  pushed to online
                                if(obj.get("ID") != null) {
                                    int serverOID = obj.get("ID").getAsInt();
                                    DukaLog.logError("purchases being update with online id of " + serverOID);

                                    database.execSQL(" UPDATE order_in SET syncing = 0, online_id =? " +
                                            ", sync = CASE WHEN sync != -1 THEN sync ELSE 1 END WHERE id = ?", new String[]{"" + serverOID, "" + purchaseId});

                                }

                                int index = pUpdateIds.indexOf(purchaseId);
                                pUpdateIds.remove(index);

                            }
                        }

                        // sync.done goes only to receivers registered with LocalBroadcastManager
                        // in this app. It is sent whenever the response contains a purchases
                        // array, even an empty one.
                        Intent notifyIntent = new Intent();
                        notifyIntent.setAction("sync.done");
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(notifyIntent);

                    }

                    if(res_body.get("stock") != null){
                        JsonArray cached = res_body.get("stock").getAsJsonArray();
                        for(int i = 0; i < cached.size(); i++) {
                            JsonObject obj = cached.get(i).getAsJsonObject();

                            if(obj.get("Id") != null){
                                int Id = obj.get("Id").getAsInt();

                                //update the ID and set the status-  pushed to online
                                if(obj.get("ID") != null) {
                                    int ID = obj.get("ID").getAsInt();
                                    // A failing stock update is caught and printed, so the
                                    // remaining entries and sections are still processed.
                                    try {
                                        DukaLog.logError("stoc being update with online id of " + ID);
                                        database.execSQL(" UPDATE stock SET syncing = 0, online_id = ?, sync = CASE WHEN sync != -1 THEN sync ELSE 1 END WHERE id = ?", new String[]{"" + ID, "" + Id});

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                // Only the stock section checks contains before removing, so an
                                // echoed Id that was never sent is skipped here.
                                if(stUpdateIds.contains(Id)) {
                                    int index = stUpdateIds.indexOf(Id);
                                    stUpdateIds.remove(index);
                                }

                            }
                        }
                    }

                    if(res_body.get("payments") != null){
                        JsonArray cached = res_body.get("payments").getAsJsonArray();
                        for(int i = 0; i < cached.size(); i++) {
                            JsonObject obj = cached.get(i).getAsJsonObject();

                            if(obj.get("Id") != null){
                                int id = obj.get("Id").getAsInt();

                                //update the ID and set the status-  pushed to online
                                if(obj.get("ID") != null) {
                                    int serverPR = obj.get("ID").getAsInt();
                                    // Payments are acknowledged with the same CASE rule.
                                    database.execSQL(" UPDATE payment SET syncing = 0, online_id = ?, sync = CASE WHEN sync != -1 THEN sync ELSE 1 END WHERE id = ?", new String[]{"" + serverPR, "" + id});

                                    DukaLog.logError("payments being update with online id of " + serverPR);
                                }

                                int index = prUpdateIds.indexOf(id);
                                prUpdateIds.remove(index);

                            }
                        }
                    }

                    // remove the rows the server did not acknowledge
                    for(int id: pUpdateIds) {
                        // Sales, stock and payments that were sent but not echoed are deleted.
                        // Example: orders 10, 11 and 12 are sent and 10 and 12 are echoed, so 11
                        // stays in pUpdateIds and order_in row 11 is deleted; its order_items rows
                        // are not touched here.
                        database.delete("order_in", "id =?", new String[]{id + ""});
                    }

                    for(int id: stUpdateIds) {
                        database.delete("stock", "id =?", new String[]{id + ""});
                    }

                    for(int id: prUpdateIds) {
                        database.delete("payment", "id =?", new String[]{id + ""});
                    }
                }

            } catch (IOException e) {
                // On IOException nothing is deleted, and the rows stay in flight until a later run
                // picks them up.
                e.printStackTrace();

            }
        }
    }

    /**
     * Sends a system-wide broadcast, not a LocalBroadcastManager one, with the text under extra
     * msg. onHandleIntent uses it to report the unsynced count when no network is available.
     */
    private void broadcastStatus(String msg){
        Intent intent = new Intent();
        intent.setAction("duka.pesapal.com.sync.action");
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
    }

    /**
     * Builds the ongoing notification used by onCreate for startForeground. From API 26 a
     * notification must name an existing channel, so the channel is created first. Creating a
     * channel with an id that already exists does not add a second channel.
     */
    private void startForegroundNotification(){
        String channelId = "duka.pesapal.com";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = "Duka Manager Channel";
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            NotificationChannel chan = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationManager.createNotificationChannel(chan);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId );
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Uses notification id 2, while the pre-API-26 branch in onCreate uses id 1.
        startForeground(2, notification);
    }

    /**
     * Uploads the local photo of each product that already has an online id. On success it stores
     * the returned URL and clears photo, so the product drops out of the query. Uploads are
     * enqueued asynchronously, so this method returns before any response arrives, and each
     * callback updates its row through the shared static database.
     */
    private void uploadProductPhotos() {
        database = PosDatabase.getDatabase(getApplicationContext());
        //upload the photos of synced products that still have a local photo
        ApiService apiService = ReceiptUtils.createDefaultRetrofit().create(ApiService.class);


        //This processes a queue of images upload
        //=============================================================
        String que_sql =  "SELECT id, online_id, photo FROM product WHERE online_id > 0 AND photo <>'' AND photo IS NOT NULL";

        Cursor q_cr = database.rawQuery(que_sql, null);

        // Summary serves as a triple here: total holds the local id, count the online id and label
        // the photo path.
        ArrayList<Summary> v_que = new ArrayList<>();

        if(q_cr.moveToFirst()){
            do {
            Summary sum = new Summary();
            sum.total = q_cr.getInt(q_cr.getColumnIndex("id"));
            sum.count = q_cr.getInt(q_cr.getColumnIndex("online_id"));
            sum.label = q_cr.getString(q_cr.getColumnIndex("photo"));

            DukaLog.logError("The id is " + sum.total + "");
            DukaLog.logError("The online id is " + sum.count + "");
            DukaLog.logError("The photo is " + sum.label);

            v_que.add(sum);
            } while(q_cr.moveToNext());
        }
        q_cr.close();

        for(Summary sum: v_que) {
            String photo_path = sum.label;

            DukaLog.logError("PHOTO PATH " + photo_path);

            File compressedImage = new File(photo_path);

            // If compression throws, compressedImage still points at the original file, and that
            // file is uploaded uncompressed.
            try {
                compressedImage = ReceiptUtils.compressImage(getApplicationContext(), photo_path, compressedImage.getName());
            } catch (IOException e) {
                DukaLog.logError("File compression failed with error "+e.getMessage());
                e.printStackTrace();
            }

            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/jpeg"), compressedImage);

            // MultipartBody.Part is used to send also the actual file name

            RequestBody fields = RequestBody.create(MediaType.parse("text/plain"),sum.count+"");

            // The image goes in form part photo under its file name; the second body carries the
            // product's online id as plain text.
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("photo", compressedImage.getName(), requestFile);

            Call<JsonObject> call = apiService.uploadPhoto(body, fields);


            database = PosDatabase.getDatabase(getApplicationContext());

            DukaLog.logError("Calling photo url");

            try {
                // enqueue returns at once, so the loop moves on to the next photo without waiting
                // for this one.
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        JsonObject res_body = response.body();

                        if(res_body != null){

                            // error 0 means success, and msg then holds the photo URL. Any other
                            // value leaves photo set, so the product is uploaded again on a later
                            // run.
                            int error = res_body.get("error").getAsInt();

                            if(error == 0){
                                //insert name into db and set photo to nothing
                                String photo_url = res_body.get("msg").getAsString();

                                DukaLog.logError("No error in uploading the image");

                                ContentValues values = new ContentValues();
                                values.put("photo_url", photo_url);
                                // Clearing photo removes the product from the upload query, which
                                // requires photo <> ''.
                                values.put("photo", "");

                                //where clause
                                String where = "id = ?";

                                // sum.total is the local product id, captured by the callback from
                                // the loop variable.
                                String[] whereArgs = new String [] {String.valueOf(sum.total)};

                                database.update("product", values, where, whereArgs);


                            }else{
                                DukaLog.logError("IMAGE_UPLOAD No response from server");
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // On failure the row is left unchanged and is tried again on a later run.
                        DukaLog.logError("Image upload error "+t.getMessage());
                    }
                });

                q_cr.close();
            }catch (Exception e){
                DukaLog.logError("IMAGE UPLOAD ERROR"+e.getMessage());
            }
        }
    }


    /**
     * Puts the service in the foreground as soon as it is created. From API 26 it uses the
     * channel-backed notification; below that it uses a bare Notification with id 1.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundNotification();
        }else {
            startForeground(1, new Notification());
        }

    }

    /**
     * Reads preferences from dpcpkP. When preference pust is empty, unsynced stays 0 and nothing
     * happens. Otherwise the count from ReceiptUtils decides: with a network the four pushes run,
     * and without one the count is broadcast.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        prefs = getSharedPreferences("dpcpkP", MODE_PRIVATE);

        int unsynced = 0;
        if(!TextUtils.isEmpty(prefs.getString("pust", ""))) {
            unsynced = ReceiptUtils.countUnsynced(getApplicationContext());
        }

        if(unsynced > 0) {
            if(ReceiptUtils.isNetworkAvailable(getApplicationContext())) {
                // Stores go first because the master-data queries need store.online_id.
                // Transactions then need online ids of customers, products, suppliers and stores,
                // and photos need product.online_id.
                pushStores();
                //push master data to server
                pushMasterData();

                //push offline sale to server
                pushTransactions();
                // Photo uploads only start here; their results arrive later through callbacks.
                uploadProductPhotos();

            }else {
                // The count is formatted as a string into the connect_to_push resource pattern, so
                // a count of 7 is passed in as "7".
                broadcastStatus(String.format(getApplicationContext().getResources().getString(R.string.connect_to_push), unsynced+""));
            }
        }

    }
}
