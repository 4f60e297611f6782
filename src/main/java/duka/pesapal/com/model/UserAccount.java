/*
 * Keeps one account's details and saves them to the local SQLite user table. On first sign-up it
 * also copies a server payload into local tables: stores, categories, cashiers, customers,
 * suppliers, products, services, purchases, stock and payments. saveUser does all the writing in
 * one transaction. It maps each server id to a local row id by querying online_id, so each section
 * depends on the sections above it having run first. The load methods copy stored columns into the
 * fields without decrypting them, and the phone, email and password getters Base64-decode and
 * decrypt on every call. Every instance shares one static database handle, which each method that
 * opens it reassigns.
 */
package duka.pesapal.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.DateFormats;
import duka.pesapal.com.util.Authentication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An instance starts with only a Context. Callers fill the fields through setters or a load method
 * before saveUser, hasUser or the decrypting getters depend on them.
 */
public class UserAccount
{
    /**
     * Written to the user row and read back as plain text, unlike phone, email and password.
     */
    private String name;
    private String country;
    /**
     * Plain text after setEmail. saveUser replaces it with its encrypted form, and loadUser copies
     * the encrypted column back in. getEmail expects that encrypted form.
     */
    private String email;
    /**
     * Holds whatever setPassword gave it. saveUser encrypts only the copy written to the row. The
     * load methods fill it with the stored encrypted column, which is the form getPassword
     * decodes.
     */
    private String password;

    /**
     * Plain after setPhone. saveUser replaces it with its encrypted form in place, and loadUser
     * and loadCredentials fill it with the stored encrypted column.
     */
    private String phone;
    /**
     * Written to the id column of the user row. It is the key that hasUser and the update branch
     * of saveUser query by, and it stays 0 until set or loaded.
     */
    public int userId;
    /**
     * Copied into the user row as given, with no encryption. No method here reads it back from the
     * database.
     */
    public String token;
    /**
     * Used to open the database, the preferences file and the encryption calls, so it must stay
     * valid for as long as the instance is used.
     */
    private Context context;
    /**
     * Assigned only inside saveUser, so it is null until saveUser has run once.
     */
    private SharedPreferences preferences;

    /**
     * Static, so all instances share it. saveUser, hasUser and each load method reassign it from
     * PosDatabase.getDatabase before use.
     */
    public static SQLiteDatabase database;

    /**
     * Local storage pattern, with year first and two-digit minutes. Products and services also
     * parse their server created text with it.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Pattern of the server's created and deadline strings, with month first. The single m lets
     * the minute field parse as one digit or two, such as 5 or 05.
     */
    SimpleDateFormat sourceDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:m:ss", Locale.ENGLISH);


    /**
     * Stores the context only. Fields stay null or 0 until setters, a load method or saveUser fill
     * them.
     */
    public UserAccount(Context context)
    {
        this.context = context;
    }

    /**
     * When newUser is true, inserts the user row and, if payload is non-null, imports the payload
     * into the other tables, all in one transaction. When newUser is false, updates the row whose
     * id equals userId. A non-null payload must hold an init object.
     */
    public void saveUser(boolean newUser, JsonObject payload)
    {
        // Opens the private preferences file named by that key. The same instance is reused below
        // to read the currency and to write the store name.
        preferences = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        // Every imported purchase takes this value as its currency. It is an empty string if the
        // key was never written.
        String currency = preferences.getString("pc","");
        database = duka.pesapal.com.database.PosDatabase.getDatabase(context);
        // Encrypts in place, so after this line the fields hold the stored form that getPhone and
        // getEmail decode.
        phone = Authentication.encrypt(context,phone);
        email = Authentication.encrypt(context,email);
        // Both branches share these values: the insert of a new user and the update of an existing
        // one.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("phone",phone);
        values.put("email", email);
        values.put("id",userId);
        values.put("token",token);
        if(newUser)
        {
            // Country and password are added only for a new row, so the update branch leaves the
            // stored country and password as they were.
            values.put("country",country);
            // Only the copy written to the row is encrypted. The password field keeps its earlier
            // value.
            values.put("password", Authentication.encrypt(context, password));
            // Every insert from here up to setTransactionSuccessful is kept or dropped together.
            // If a missing or wrongly typed JSON value throws, the success mark is skipped and
            // endTransaction in the finally block rolls back all rows, the user row included.
            database.beginTransaction();
            try {

            // With a null payload, the else branch at the end inserts only the user row.
            if(payload != null)
            {
                // The user row goes in first, inside the same transaction as the imported data.
                database.insert("user",null,values);
                // getAsJsonObject throws if init is absent or is not an object, and the whole
                // import is then rolled back. The sections below each run only when their key is
                // present.
                JsonObject initObject = payload.get("init").getAsJsonObject();
                // Stores must come first. Cashiers, customers, suppliers, products, services and
                // purchases all map a server store id to a local id by querying store.online_id.
                if(initObject.get("stores") != null)
                {
                    JsonArray otherStores = initObject.get("stores").getAsJsonArray();
                    for (int index = 0; index < otherStores.size(); index++)
                    {
                        JsonObject otherStore = otherStores.get(index).getAsJsonObject();
                        ContentValues oStore = new ContentValues();

                        try
                        {
                            // Turns the server's month-first text into the local year-first form.
                            // On a ParseException the store row is inserted with no created value.
                            Date date = sourceDateFormat.parse(otherStore.get("created").getAsString());
                            oStore.put("created",dateFormat.format(date));
                        } catch (ParseException e)
                        {
                            Log.e("DEBUG",e.getMessage());
                        }
                        // name, main and id must be present in every store entry. A missing key
                        // throws and ends the import unsaved.
                        oStore.put("name",otherStore.get("name").getAsString());
                        oStore.put("main",otherStore.get("main").getAsInt());
                        // The server id goes into online_id so later sections can find this row's
                        // local id from a server reference.
                        oStore.put("online_id",otherStore.get("id").getAsInt());
                        // Every row imported in this method is written with sync 1.
                        oStore.put("sync",1);
                        database.insert("store",null,oStore);
                    }
                }
                // Each category keeps the server CategoryId as its local id, so the category_id of
                // products and services can be copied into catid unchanged.
                if(initObject.get("categories") != null)
                {
                    JsonArray categories = initObject.get("categories").getAsJsonArray();
                    for (int index = 0; index < categories.size(); index++)
                    {
                        JsonObject category = categories.get(index).getAsJsonObject();
                        ContentValues categoryContainer = new ContentValues();
                        categoryContainer.put("name", category.get("Category").getAsString());
                        categoryContainer.put("id",category.get("CategoryId").getAsInt());
                        database.insert("category",null,categoryContainer);
                    }
                }
                // The account's own store sits at the top level of the payload, not inside init.
                // It is inserted after init's store list, so both are present before any store
                // lookup below.
                if(payload.get("store") != null)
                {
                    JsonObject storeObject = payload.get("store").getAsJsonObject();
                    String name = storeObject.get("name").getAsString();
                    String business = storeObject.get("business").getAsString();

                    // A store named exactly Main takes the business text as its name when that
                    // text is non-empty. For example, Main with business B becomes B, and any
                    // other name is kept. The chosen name is committed under the preference key
                    // bn, and because preferences are outside the transaction it stays even if the
                    // import is rolled back.
                    if(TextUtils.equals(name,"Main") && !TextUtils.isEmpty(business))
                    {
                        name = storeObject.get("business").getAsString();
                    }

                    //Set the store name for later use
                    preferences.edit().putString("bn",name).commit();

                    // Built after the name is chosen, so both the bn preference and this row carry
                    // the same name.
                    ContentValues store = new ContentValues();
                    try
                    {
                        Date date = sourceDateFormat.parse(storeObject.get("created").getAsString());
                        store.put("created",dateFormat.format(date));
                    } catch (ParseException e)
                    {
                        Log.e("DEBUG",e.getMessage());
                    }
                    // An absent location key leaves the column out of the row. A JSON null is
                    // stored as an empty string.
                    if(storeObject.get("location") != null)
                    {
                        String location = "";
                        if(storeObject.get("location").isJsonNull())
                        {
                            location = "";
                        }
                        else
                        {
                            location = storeObject.get("location").getAsString();
                        }
                        store.put("location", location);
                    }
                    store.put("name", name);
                    // This store is always written with main 1, whatever the server says.
                    store.put("main", 1);
                    store.put("online_id",storeObject.get("id").getAsInt());
                    store.put("sync",1);
                    database.insert("store",null,store);
                }
                // Runs only when cashier is a JSON object. A JSON null or any other type skips the
                // block without an error.
                if(payload.get("cashier") != null && payload.get("cashier").isJsonObject())
                {
                    JsonObject cashier = payload.get("cashier").getAsJsonObject();
                    ContentValues values1 = new ContentValues();
                    try
                    {
                        Date date = sourceDateFormat.parse(cashier.get("created").getAsString());
                        values1.put("created",dateFormat.format(date));
                    } catch (ParseException e)
                    {
                        Log.e("DEBUG",e.getMessage());
                    }
                    // Maps the server store id to the local row id. moveToFirst returns false when
                    // no store row has that online_id.
                    int storeId = cashier.get("store").getAsInt();
                    String sql = "SELECT id FROM store WHERE online_id = " +  storeId;
                    Cursor cursor = database.rawQuery(sql, null);
                    // Stays 0 when no store matches, so the cashier is saved with storeid 0.
                    int storeID = 0;
                    if(cursor.moveToFirst())
                    {
                        storeID = cursor.getInt(cursor.getColumnIndex("id"));
                    }
                    cursor.close();
                    values1.put("name",cashier.get("name").getAsString());
                    // This cashier is always saved with main 1 and pin 0, while cashiers from the
                    // init list below take main from the server and get no pin value.
                    values1.put("main",1);
                    // The server's number field fills the phone column.
                    values1.put("phone",cashier.get("number").getAsString());
                    values1.put("pin",0);
                    values1.put("storeid",storeID);
                    values1.put("sync",1);
                    values1.put("online_id",cashier.get("id").getAsInt());
                    database.insert("cashier",null,values1);
                }
                // Cashiers from the init list are looked up against the stores inserted above, the
                // same way as the single cashier.
                if(initObject.get("cashiers") != null)
                {
                    JsonArray cashiers = initObject.get("cashiers").getAsJsonArray();
                    for (int i = 0; i < cashiers.size(); i++)
                    {
                        JsonObject cashier = cashiers.get(i).getAsJsonObject();
                        ContentValues values1 = new ContentValues();
                        try
                        {
                            Date date = sourceDateFormat.parse(cashier.get("created").getAsString());
                            values1.put("created",dateFormat.format(date));
                        } catch (ParseException e)
                        {
                            Log.e("DEBUG",e.getMessage());
                        }
                        int storeId = cashier.get("store").getAsInt();
                        String sql = "SELECT id FROM store WHERE online_id = " +  storeId;
                        Cursor cursor = database.rawQuery(sql, null);
                        int storeID = 0;
                        if(cursor.moveToFirst())
                        {
                            storeID = cursor.getInt(cursor.getColumnIndex("id"));
                        }
                        cursor.close();
                        values1.put("name",cashier.get("name").getAsString());
                        values1.put("main",cashier.get("main").getAsInt());
                        values1.put("phone",cashier.get("number").getAsString());
                        values1.put("storeid",storeID);
                        values1.put("sync",1);
                        values1.put("online_id",cashier.get("id").getAsInt());
                        database.insert("cashier",null,values1);
                    }
                }
                // Customers must be imported before purchases and payments, which resolve their
                // customer references through customer.online_id.
                if(initObject.get("customers") != null)
                {
                    JsonArray customers = initObject.get("customers").getAsJsonArray();
                    for (int index = 0; index < customers.size(); index++)
                    {
                        JsonObject customer = customers.get(index).getAsJsonObject();
                        ContentValues values1 = new ContentValues();
                        try
                        {
                            // A bad created string is dropped here without logging, and the
                            // customer is inserted without a created value.
                            Date date = sourceDateFormat.parse(customer.get("created").getAsString());
                            values1.put("created",dateFormat.format(date));
                        }
                        catch (ParseException e) {}

                        int storeId = customer.get("store").getAsInt();
                        String sql = "SELECT id FROM store WHERE online_id = " +  storeId;
                        Cursor cursor = database.rawQuery(sql, null);
                        // 0 when no store has this online_id.
                        int storeID = 0;
                        if(cursor.moveToFirst())
                        {
                            storeID = cursor.getInt(cursor.getColumnIndex("id"));
                        }
                        cursor.close();
                        values1.put("name",customer.get("name").getAsString());
                        values1.put("phone",customer.get("number").getAsString());
                        values1.put("online_id",customer.get("id").getAsInt());
                        values1.put("email", "");
                        values1.put("storeid",storeID);
                        values1.put("sync",1);
                        // insertOrThrow throws instead of returning -1. The catch logs it and
                        // moves to the next customer, so a credit row is written only for a
                        // customer row that was inserted.
                        long cID = -1;
                        try
                        {
                            cID = database.insertOrThrow("customer",null,values1);
                        }
                        catch (Exception e)
                        {
                            // Catching here lets the remaining customers and sections continue
                            // within the same transaction.
                            Log.e("CUSTOMER ERROR",e.getMessage());
                            continue;
                        }
                        ContentValues credits = new ContentValues();
                        // The server's debit value fills the payment column.
                        credits.put("credit",customer.get("credit").getAsDouble() );
                        credits.put("payment",customer.get("debit").getAsDouble());
                        try
                        {
                            // The deadline must be present. If it fails to parse, the credit row
                            // is inserted without a due_date.
                            Date date = sourceDateFormat.parse(customer.get("deadline").getAsString());
                            credits.put("due_date",dateFormat.format(date));
                        } catch (ParseException e)
                        {
                            Log.e("DEBUG",e.getMessage());
                        }
                        // Links the credit row to the local customer row id, not to the server id.
                        credits.put("customer_id",cID);
                        database.insert("customer_credit",null,credits);
                    }
                }
                // Suppliers must be imported before stock and payments, which look them up by
                // online_id.
                if(initObject.get("suppliers") != null)
                {
                    JsonArray suppliers = initObject.get("suppliers").getAsJsonArray();
                    for (int index = 0; index < suppliers.size(); index++)
                    {
                        JsonObject supplier = suppliers.get(index).getAsJsonObject();
                        ContentValues values1 = new ContentValues();
                        try
                        {
                            Date date = sourceDateFormat.parse(supplier.get("created").getAsString());
                            values1.put("created",dateFormat.format(date));
                        } catch (ParseException e)
                        {
                            Log.e("DEBUG",e.getMessage());
                        }
                        int storeId = supplier.get("store").getAsInt();
                        String sql = "SELECT id FROM store WHERE online_id = " +  storeId;
                        Cursor cursor = database.rawQuery(sql, null);
                        int storeID = 0;
                        if(cursor.moveToFirst())
                        {
                            storeID = cursor.getInt(cursor.getColumnIndex("id"));
                        }
                        cursor.close();
                        values1.put("name",supplier.get("name").getAsString());
                        values1.put("phone",supplier.get("number").getAsString());
                        values1.put("online_id",supplier.get("id").getAsInt());
                        values1.put("storeid",storeID);
                        values1.put("sync",1);
                        // insert returns -1 rather than throwing when the row cannot be written.
                        // The balance row below takes whatever value it returned.
                        long supplierId = database.insert("supplier",null,values1);
                        ContentValues credits = new ContentValues();
                        // Server credit and debit fill credit and payment, the same as for
                        // customer credit rows.
                        credits.put("credit",supplier.get("credit").getAsDouble() );
                        credits.put("payment",supplier.get("debit").getAsDouble());
                        try
                        {
                            Date date = sourceDateFormat.parse(supplier.get("deadline").getAsString());
                            credits.put("due_date",dateFormat.format(date));
                        } catch (ParseException e)
                        {
                            Log.e("DEBUG",e.getMessage());
                        }
                        // The local supplier row id links the balance row to its supplier.
                        credits.put("supplier_id",supplierId);
                        database.insert("supplier_balance",null,credits);
                    }
                }

                // Local store id shared by products, services and purchases; kept when a lookup finds no match
                int storeID = 0;
                // Products must be imported before purchases and stock, which map product
                // references through product.online_id.
                if(initObject.get("products") != null)
                {
                    JsonArray products = initObject.get("products").getAsJsonArray();
                    for (int index = 0; index < products.size(); index++)
                    {
                        JsonObject productObject = products.get(index).getAsJsonObject();
                        ContentValues values1 = new ContentValues();
                        try
                        {
                            // Parses with the year-first local pattern, not the server pattern
                            // used by the other sections, and writes with
                            // DateFormats.outputFormat. Text in the month-first form fails here,
                            // and the created column is left out.
                            Date date = dateFormat.parse(productObject.get("created").getAsString());
                            values1.put("created", DateFormats.outputFormat.format(date));
                        } catch (ParseException e)
                        {
                            e.printStackTrace();
                        }

                        //check the store
                        if(productObject.get("store") !=null)
                        {
                            // Only products with a store key reach this point. Products without
                            // one are not inserted at all.
                            int storeId = productObject.get("store").getAsInt();
                            String sql = "SELECT id FROM store WHERE online_id = " +  storeId;
                            Cursor cursor = database.rawQuery(sql, null);
                            if(cursor.moveToFirst())
                            {
                                storeID = cursor.getInt(cursor.getColumnIndex("id"));
                            }
                            cursor.close();
                            values1.put("name", productObject.get("name").getAsString());
                            // An absent photo key leaves photo_url out of the row. A JSON null
                            // becomes an empty string.
                            if(productObject.get("photo")!=null)
                            {
                                String filePath = "";
                                if(productObject.get("photo").isJsonNull())
                                {
                                    filePath ="";
                                }
                                else
                                {
                                    filePath = productObject.get("photo").getAsString();
                                }
                                values1.put("photo_url", filePath);
                            }

                            String serial = "";
                            // serial, desc, min, reorder, max and category_id are checked with
                            // isJsonNull on the value returned by get, so each key must be
                            // present. A JSON null becomes an empty string or 0.
                            if(productObject.get("serial").isJsonNull())
                            {
                                serial = "";
                            }
                            else
                            {
                                serial = productObject.get("serial").getAsString();
                            }
                            values1.put("serial",serial);

                            String description = "";
                            if(productObject.get("desc").isJsonNull())
                            {
                                description = "";
                            }
                            else
                            {
                                description = productObject.get("desc").getAsString();
                            }

                            values1.put("desc", description);
                            // price must be present and numeric, and it is stored as amount.
                            values1.put("amount", productObject.get("price").getAsDouble());
                            values1.put("storeid", storeID);

                            int minimum = 0;
                            // min, reorder and max go into minimum_balance, reorder_balance and
                            // maximum_balance, with 0 for a JSON null.
                            if(productObject.get("min").isJsonNull())
                            {
                                minimum = 0;
                            }
                            else
                            {
                                minimum = productObject.get("min").getAsInt();
                            }
                            values1.put("minimum_balance", minimum);
                            int reorder = 0;
                            if(productObject.get("reorder").isJsonNull())
                            {
                                reorder = 0;
                            }
                            else
                            {
                                reorder = productObject.get("reorder").getAsInt();
                            }

                            values1.put("reorder_balance", reorder);
                            int maximum = 0;
                            if(productObject.get("max").isJsonNull())
                            {
                                maximum = 0;

                            }
                            else
                            {
                                maximum = productObject.get("max").getAsInt();
                            }

                            values1.put("maximum_balance", maximum);

                            int catID = 0;
                            // The server category id is stored as it is, matching the category ids
                            // kept from the categories section.
                            if(productObject.get("category_id").isJsonNull())
                            {
                                catID = 0;

                            }
                            else
                            {
                                catID = productObject.get("category_id").getAsInt();
                            }

                            values1.put("catid", catID);
                            values1.put("sync", 1);
                            int online_id = productObject.get("id").getAsInt();
                            values1.put("online_id", online_id);
                            // Any positive active value becomes status 1, and 0 or a negative
                            // value becomes -1. For example, active 2 gives 1 and active 0 gives
                            // -1.
                            int status = productObject.get("active").getAsInt() > 0 ? 1 : -1;
                            values1.put("status", status);
                            // Keeps the new local row id, which the stock adjustment below needs.
                            long productId = database.insert("product",null,values1);

                            //Record the product's initial stock
                            int stock = productObject.get("stock").getAsInt();
                            // The long row id is narrowed to int for adjustStock, and the call
                            // gets the same database handle, so it runs inside the open
                            // transaction.
                            StockEntry.adjustStock((int)productId,stock,1,database);
                        }
                    }
                }

                // Services follow the same rules as products, except there are no min, reorder or
                // max columns and no stock adjustment.
                if(initObject.get("services") != null)
                {
                    JsonArray services = initObject.get("services").getAsJsonArray();


                    for (int index = 0; index < services.size(); index++)
                    {
                        JsonObject service = services.get(index).getAsJsonObject();
                        ContentValues values1 = new ContentValues();

                        try
                        {
                            // Uses the same local-pattern parse and DateFormats output as
                            // products, with the same effect on month-first text.
                            Date date = dateFormat.parse(service.get("created").getAsString());
                            values1.put("created", DateFormats.outputFormat.format(date));
                        } catch (ParseException e)
                        {
                            e.printStackTrace();
                        }

                        //check the store
                        if(service.get("store")!=null)
                        {
                            // Resolves the store the same way as products, through the storeID
                            // shared with them.
                            int storeId = service.get("store").getAsInt();
                            String sql = "SELECT id FROM store WHERE online_id = " +  storeId;
                            Cursor cursor = database.rawQuery(sql, null);
                            if(cursor.moveToFirst())
                            {
                                storeID = cursor.getInt(cursor.getColumnIndex("id"));
                            }
                            cursor.close();
                            values1.put("name", service.get("name").getAsString());
                            if(service.get("photo")!=null)
                            {
                                String filePath = "";
                                if(service.get("photo").isJsonNull())
                                {
                                    filePath ="";
                                }
                                else
                                {
                                    filePath = service.get("photo").getAsString();
                                }
                                values1.put("photo_url", filePath);
                            }

                            String serial = "";
                            // serial, desc and category_id must be present as keys. A JSON null
                            // becomes an empty string or 0.
                            if(service.get("serial").isJsonNull())
                            {
                                serial = "";
                            }
                            else
                            {
                                serial = service.get("serial").getAsString();
                            }
                            values1.put("serial",serial);

                            String description = "";
                            if(service.get("desc").isJsonNull())
                            {
                                description = "";
                            }
                            else
                            {
                                description = service.get("desc").getAsString();
                            }

                            values1.put("desc", description);
                            values1.put("amount", service.get("price").getAsDouble());
                            int catID = 0;
                            if(service.get("category_id").isJsonNull())
                            {
                                catID = 0;

                            }
                            else
                            {
                                catID = service.get("category_id").getAsInt();
                            }

                            values1.put("catid", catID);
                            values1.put("storeid", storeID);
                            values1.put("sync", 1);
                            int online_id = service.get("id").getAsInt();
                            values1.put("online_id", online_id);
                            // Same mapping as products: a positive active value gives 1, anything
                            // else gives -1.
                            int status = service.get("active").getAsInt() > 0 ? 1 : -1;
                            values1.put("status", status);
                            // The row id is not kept, since nothing below refers to a service.
                            database.insert("services",null,values1);
                        }
                    }
                }

                // Purchases depend on the customers, stores and products imported above. Each
                // purchase is inserted into order_in, followed by its item rows.
                if(initObject.get("purchases") != null)
                {
                    JsonArray purchases = initObject.get("purchases").getAsJsonArray();

                    for (int i = 0; i < purchases.size(); i++)
                    {
                        JsonObject purchase = purchases.get(i).getAsJsonObject();
                        ContentValues values1 = new ContentValues();
                        try
                        {
                            // The created value of a purchase is converted here and again for each
                            // of its items below.
                            Date date = sourceDateFormat.parse(purchase.get("created").getAsString());
                            values1.put("created",dateFormat.format(date));
                        } catch (ParseException e)
                        {
                            Log.e("DEBUG",e.getMessage());
                        }
                        purchase.get("usd").getAsBoolean();
                        // Stays 0 when the customer entry fails the isJsonNull() check, when the server id
                        // is not positive, or when no local customer has that online_id.
                        int customerID = 0;
                        if(purchase.get("customer").isJsonNull())
                        {
                            customerID = 0;
                        }
                        else
                        {
                            int customerId = purchase.get("customer").getAsInt();
                            if(customerId > 0)
                            {
                                String sql = "SELECT id FROM customer WHERE online_id = " +  customerId;
                                Cursor cursor = database.rawQuery(sql, null);

                                if(cursor.moveToFirst())
                                {
                                    customerID = cursor.getInt(cursor.getColumnIndex("id"));
                                }
                                cursor.close();
                            }
                        }

                        // store must be present and numeric. The lookup writes into the same
                        // storeID the products and services sections use.
                        int storeId = purchase.get("store").getAsInt();
                        String sqlstore = "SELECT id FROM store WHERE online_id = " +  storeId;
                        Cursor cursor = database.rawQuery(sqlstore, null);
                        if(cursor.moveToFirst())
                        {
                            storeID = cursor.getInt(cursor.getColumnIndex("id"));
                        }
                        cursor.close();

                        // Holds the local customer id resolved above, or 0.
                        values1.put("customer_id", customerID);
                        values1.put("amount", purchase.get("amount").getAsDouble());
                        values1.put("cash", purchase.get("cash").getAsDouble());
                        values1.put("credit", purchase.get("credit").getAsDouble() );
                        values1.put("payment_method", purchase.get("method").getAsString());
                        values1.put("payment_type", purchase.get("type").getAsString());
                        // The currency comes from the pc preference, not from the purchase data.
                        values1.put("currency", currency);
                        values1.put("store", storeID);
                        // cqty and pqty must both be present as integers.
                        values1.put("cqty",purchase.get("cqty").getAsInt());
                        values1.put("pqty",purchase.get("pqty").getAsInt());
                        values1.put("cashier",purchase.get("cashier").getAsString());
                        // The customer_data text goes into the customer column, alongside the
                        // resolved customer_id.
                        values1.put("customer",purchase.get("customer_data").getAsString());
                        values1.put("sync", 1);
                        int online_id = purchase.get("id").getAsInt();
                        values1.put("online_id", online_id);
                        // The new order_in row id links every item of this purchase to it.
                        long oID = database.insert("order_in",null,values1);

                        //item
                        JsonArray items = purchase.get("items").getAsJsonArray();
                        // items must be an array. An empty array gives an order with no item rows.
                        for (int j = 0; j < items.size(); j++)
                        {
                            JsonObject item = items.get(j).getAsJsonObject();
                            ContentValues values2 = new ContentValues();
                            try
                            {
                                // Items have no created value of their own, so each one takes the
                                // created time of its purchase.
                                Date date = sourceDateFormat.parse(purchase.get("created").getAsString());
                                values2.put("created",dateFormat.format(date));
                            } catch (ParseException e)
                            {
                                Log.e("DEBUG",e.getMessage());
                            }
                            // Stays 0 when the item has no product key, a non-positive product id,
                            // or no local product with that online_id.
                            int productID = 0;
                            if(item.get("product")!=null)
                            {

                                int productId = item.get("product").getAsInt();
                                if(productId > 0)
                                {
                                    String sql = "SELECT id FROM product WHERE online_id = " +  productId;
                                    Cursor stockCursor = database.rawQuery(sql, null);
                                    if(stockCursor.moveToFirst())
                                    {
                                        productID = stockCursor.getInt(stockCursor.getColumnIndex("id"));
                                    }
                                    stockCursor.close();
                                }
                            }

                            // qty and price must be present. They are also used below to compute
                            // paid when the item has no paid value.
                            int quantity = item.get("qty").getAsInt();
                            double price = item.get("price").getAsDouble();
                            values2.put("order_id", oID);
                            // An absent name or a JSON null both store an empty string.
                            if(item.has("name"))
                            {
                                String name = "";
                                if(item.get("name").isJsonNull())
                                {
                                    name= "";
                                }
                                else
                                {
                                    name = item.get("name").getAsString();
                                }
                                values2.put("name", name);
                            }
                            else
                            {
                                values2.put("name", "");
                            }
                            values2.put("pid", productID);
                            values2.put("qty", quantity);
                            values2.put("price", price);
                            values2.put("sync",1);

                            // Items without a discount key store a discount of 0.
                            if(item.has("discount"))
                            {
                                double discount = item.get("discount").getAsDouble();
                                values2.put("discount", discount);
                            }
                            else
                            {
                                values2.put("discount", 0);
                            }

                            // Without a paid key, paid is price times quantity. For example, qty 3
                            // at price 2.5 gives 7.5, with any discount not subtracted.
                            if(item.has("paid"))
                            {
                                double paid = item.get("paid").getAsDouble();
                                values2.put("paid", paid);
                            }
                            else
                            {
                                values2.put("paid", (price * quantity));
                            }

                            database.insert("order_items",null,values2);
                        }
                    }
                }

                // Stock rows are imported after products and suppliers, which they reference, and
                // before payments, which resolve their item_id through stock.online_id.
                if(initObject.get("stock") != null)
                {
                    JsonArray stocks = initObject.get("stock").getAsJsonArray();
                    for (int index = 0; index < stocks.size(); index++)
                    {
                        JsonObject stock  = stocks.get(index).getAsJsonObject();
                        ContentValues values1 = new ContentValues();
                        try
                        {
                            // A bad created string is dropped without logging, and the row is
                            // inserted without a created value.
                            Date date = sourceDateFormat.parse(stock.get("created").getAsString());
                            values1.put("created",dateFormat.format(date));
                        } catch (ParseException e){}
                        int pID = stock.get("prod").getAsInt();

                        // productid is set only when a local product matches. A non-positive or
                        // unmatched prod leaves the column out of the row.
                        if(pID > 0)
                        {
                            String sql = "SELECT id FROM product WHERE online_id = " +  pID;
                            Cursor cursor = database.rawQuery(sql, null);
                            if(cursor.moveToFirst())
                            {
                                values1.put("productid", cursor.getInt(cursor.getColumnIndex("id")));
                            }
                            cursor.close();
                        }

                        // A JSON null sup stores supplierid 0. A non-positive or unmatched id
                        // leaves the column out of the row.
                        if(!stock.get("sup").isJsonNull())
                        {
                            int supID = stock.get("sup").getAsInt();
                            if(supID > 0)
                            {
                                String sql1 = "SELECT id FROM supplier WHERE online_id = " +  supID;
                                Cursor cursor1 = database.rawQuery(sql1,null);
                                if(cursor1.moveToFirst())
                                {
                                    values1.put("supplierid", cursor1.getInt(cursor1.getColumnIndex("id")));
                                }
                                cursor1.close();
                            }
                        }
                        else
                        {
                            values1.put("supplierid",0);
                        }
                        values1.put("amount", stock.get("amount").getAsDouble());
                        values1.put("quantity", stock.get("qty").getAsInt());
                        values1.put("amount", stock.get("amount").getAsDouble());
                        values1.put("price",stock.get("price").getAsDouble());
                        // credit is read as an int here, while other sections read credit as a
                        // double.
                        values1.put("credit", stock.get("credit").getAsInt());
                        values1.put("cashier", stock.get("cashier").getAsString());
                        values1.put("sync", 1);
                        // A from_store or to_store entry for which isJsonNull() holds is stored as 0.
                        // Otherwise the server id is copied without being mapped to a local store.
                        values1.put("from_store", stock.get("from_store").isJsonNull() ? 0 : stock.get("from_store").getAsInt() );
                        values1.put("to_store",stock.get("to_store").isJsonNull() ? 0 : stock.get("to_store").getAsInt());
                        // Stored so that payments below can map their item_id to this row's local
                        // id.
                        int online_id = stock.get("id").getAsInt();
                        values1.put("online_id", online_id);
                        database.insert("stock",null,values1);
                    }
                }

                // Payments come last because they resolve user ids through customer or supplier
                // and item ids through stock, all imported above.
                if(initObject.get("payments") != null)
                {
                    JsonArray payments = initObject.get("payments").getAsJsonArray();

                    for (int i = 0; i < payments.size(); i++)
                    {
                        JsonObject payment = payments.get(i).getAsJsonObject();
                        ContentValues values1 = new ContentValues();
                        try
                        {
                            Date date = sourceDateFormat.parse(payment.get("created").getAsString());
                            values1.put("created",dateFormat.format(date));
                        }
                        catch (ParseException e)
                        {
                            Log.e("DEBUG",e.getMessage());
                        }

                        // user_type must be present as a string. It chooses the table for the
                        // user_id lookup below.
                        String userType = payment.get("user_type").getAsString();
                        int userId = 0;
                        int stockId = 0;

                        if(payment.get("user_id").isJsonNull())
                        {
                            userId = 0;
                        }
                        else
                        {
                            userId = payment.get("user_id").getAsInt();
                        }

                        if(payment.get("item_id").isJsonNull())
                        {
                            stockId = 0;
                        }
                        else
                        {
                            stockId = payment.get("item_id").getAsInt();
                        }

                        // customer and supplier are looked up by online_id, and the column is left
                        // out of the row if nothing matches. Any other type stores user_id 0.
                        if(userType.equals("customer"))
                        {
                            String userSql  = "SELECT id FROM customer WHERE online_id = " +  userId;
                            Cursor cursor = database.rawQuery(userSql,null);
                            if(cursor.moveToFirst())
                            {
                                values1.put("user_id", cursor.getInt(cursor.getColumnIndex("id")));
                            }
                            cursor.close();
                        }
                        else if(userType.equals("supplier"))
                        {
                            String supplierSql = "SELECT id FROM supplier WHERE online_id = " +  userId;
                            Cursor cursor = database.rawQuery(supplierSql,null);
                            if(cursor.moveToFirst())
                            {
                                values1.put("user_id", cursor.getInt(cursor.getColumnIndex("id")));
                            }
                            cursor.close();
                        }
                        else
                        {
                            values1.put("user_id", 0);
                        }

                        // A positive item_id maps to a local stock row and is left out of the row
                        // when unmatched. 0 or a JSON null stores 0.
                        if(stockId > 0)
                        {
                            String stockSql = "SELECT id FROM stock WHERE online_id = " +  stockId;
                            Cursor stockCursor = database.rawQuery(stockSql,null);
                            if(stockCursor.moveToFirst())
                            {
                                values1.put("item_id", stockCursor.getInt(stockCursor.getColumnIndex("id")));
                            }
                            stockCursor.close();
                        }
                        else
                        {
                            values1.put("item_id", 0);
                        }

                        // user and note must be present as keys. A JSON null becomes an empty
                        // string.
                        if(!payment.get("user").isJsonNull())
                        {
                            values1.put("user", payment.get("user").getAsString());
                        }
                        else
                        {
                            values1.put("user", "");
                        }
                        if(!payment.get("note").isJsonNull())
                        {
                            values1.put("note", payment.get("note").getAsString());
                        }
                        else
                        {
                            values1.put("note", "");
                        }

                        values1.put("amount", payment.get("amount").getAsDouble());
                        values1.put("payment_method", payment.get("method").getAsString());
                        values1.put("payment_type", payment.get("type").getAsString());
                        values1.put("user_type", userType);
                        values1.put("cashier", payment.get("cashier").getAsString());
                        values1.put("sync", 1);
                        values1.put("online_id", payment.get("id").getAsInt());
                        // The server id is kept as online_id, the same as for every imported
                        // table.
                        database.insert("payment",null,values1);
                    }
                }
            }
            else
            {
                // With no payload, only the user row is written, still inside the transaction.
                database.insert("user",null,values);
            }

            // Reached only if nothing above threw. Without this mark, endTransaction rolls back
            // every insert.
            database.setTransactionSuccessful();
            } finally {
                // Runs on both success and exception, so the transaction is always closed. It
                // commits only when the success mark was set.
                database.endTransaction();
            }

        }
        else
        {
            Log.e("AccountAccount", "The id of old is "+this.userId);
            String[] args = new String[]{String.valueOf(userId)};
            // Writes only name, phone, email, id and token. If no row has this id, nothing changes
            // and no error is raised.
            database.update("user",values,"id = ?",args);
        }
    }

    /**
     * Returns true when a user row's id equals the userId field. If userId is still 0, it looks
     * for id 0.
     */
    public boolean hasUser()
    {
        // Reopens the shared handle here as well, so this method also works before saveUser has
        // run.
        database = PosDatabase.getDatabase(context);
        String sql = " SELECT * FROM user WHERE id = "+userId;
        Cursor cursor = database.rawQuery(sql,null);
        if(cursor.moveToFirst())
        {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Copies the first row the query returns into the fields. With several rows, the query does
     * not fix which one comes first, and an empty table leaves the fields unchanged.
     */
    public void loadUser()
    {
        database = PosDatabase.getDatabase(context);
        String sql = " SELECT * FROM user";
        Cursor cursor = database.rawQuery(sql,null);
        if(cursor.moveToFirst())
        {
            this.name = (cursor.getString(cursor.getColumnIndex("name")));
            this.country = (cursor.getString(cursor.getColumnIndex("country")));
            this.userId = (cursor.getInt(cursor.getColumnIndex("id")));
            // Phone, email and password are copied in their stored encrypted form, which the
            // getters decode.
            this.phone = (cursor.getString(cursor.getColumnIndex("phone")));
            this.email = (cursor.getString(cursor.getColumnIndex("email")));
            this.email = (cursor.getString(cursor.getColumnIndex("email")));
            this.password = (cursor.getString(cursor.getColumnIndex("password")));
        }
        cursor.close();
    }

    /**
     * Finds the row whose stored phone equals the encrypted form of the given phone. With no
     * match, the fields keep their earlier values.
     */
    public  void loadUserByPhone(String phone)
    {
        // Matching relies on encrypt returning the same text for the same phone as it did when
        // saveUser stored the row.
        String encryptedPhone = Authentication.encrypt(context,phone);
        database = PosDatabase.getDatabase(context);
        String sql = " SELECT * FROM user WHERE phone = ?";
        Cursor cursor = database.rawQuery(sql,new String[]{String.valueOf(encryptedPhone)});
        if(cursor.moveToFirst())
        {
            // Unlike loadUser, this does not set the phone field.
            this.name = (cursor.getString(cursor.getColumnIndex("name")));
            this.country = (cursor.getString(cursor.getColumnIndex("country")));
            this.userId = (cursor.getInt(cursor.getColumnIndex("id")));
            this.email = (cursor.getString(cursor.getColumnIndex("email")));
            this.password = (cursor.getString(cursor.getColumnIndex("password")));
        }
        cursor.close();
    }

    public String getCountry()
    {
        return country;
    }

    /**
     * The field keeps the encrypted text, so each call decrypts it again. An empty or null email
     * is returned as it is.
     */
    public String getEmail()
    {
        if(this.email !=null && !TextUtils.isEmpty(this.email))
        {
            return Authentication.decrypt(context,Base64.decode(this.email.trim(),Base64.DEFAULT));
        }
        return email;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Same decoding as getEmail: Base64, then decrypt, with the field left encrypted.
     */
    public String getPassword()
    {
        if(this.password !=null && !TextUtils.isEmpty(this.password))
        {
            return Authentication.decrypt(context,Base64.decode(password.trim(),Base64.DEFAULT));
        }
        return password;
    }

    /**
     * Same decoding as getEmail. Empty or null values are returned without being decoded.
     */
    public String getPhone()
    {
        if(this.phone != null && !TextUtils.isEmpty(this.phone))
        {
            return Authentication.decrypt(context,Base64.decode(this.phone.trim(),Base64.DEFAULT));
        }
        return phone;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    /**
     * Takes plain text. saveUser encrypts the field in place, after which getEmail can decode it.
     */
    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Takes plain text. saveUser encrypts only the copy it writes to a new row, and the field
     * keeps this value.
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Takes plain text. saveUser encrypts it in place before writing, so call this again before a
     * second saveUser if plain text is needed there.
     */
    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    /**
     * Like loadUser, this leaves phone and password encrypted in the fields until their getters
     * decrypt them. When no row matches, the fields keep their earlier values.
     */
    public  void loadCredentials(String phone)
    {
        // Encrypts the given phone so it can be compared with the stored encrypted column, the
        // same as in loadUserByPhone.
        String encryptedPhone = Authentication.encrypt(context,phone);
        database = PosDatabase.getDatabase(context);
        // Only phone and password are selected, so the other fields keep their values.
        String sql = "SELECT phone,password FROM user WHERE phone = ?";
        Cursor cursor = database.rawQuery(sql,new String[]{String.valueOf(encryptedPhone)});
        if(cursor.moveToFirst())
        {
            this.phone = (cursor.getString(cursor.getColumnIndex("phone")));
            this.password = (cursor.getString(cursor.getColumnIndex("password")));
        }
        cursor.close();
    }
}
