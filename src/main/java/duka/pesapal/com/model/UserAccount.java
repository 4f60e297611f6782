package duka.pesapal.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import c.a.b.g;
import c.a.b.m;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.format.DateFormats;
import duka.pesapal.com.util.Authentication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Account of the device owner, backed by the single-row "user" table. Phone and email are
 * encrypted on save, and the getters Base64-decode and decrypt phone, email and password. Each
 * method reassigns the shared static database handle before using it.
 */
public class UserAccount
{
    private String name;
    private String country;
    private String email;
    private String password;

    private String phone;
    public int userId;
    public String token;
    private Context context;
    private SharedPreferences preferences;

    public static SQLiteDatabase database;

    /**
     * Local layout that every imported "created" and "due_date" value is rewritten into.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:ss", Locale.ENGLISH);
    /**
     * Layout of the dates in the server payload: month/day/year first, then time. Each parse from
     * this turns into a format with dateFormat, so the order of the fields changes but the time of
     * day stays the same.
     */
    SimpleDateFormat sourceDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:m:ss", Locale.ENGLISH);


    public UserAccount(Context context)
    {
        this.context = context;
    }

    /**
     * Writes the account and, for a new user with a payload, fills the local tables from it. The
     * import order matters. Stores go in before cashiers, customers, suppliers, products, services
     * and purchases, because each of those maps its server store id to a local id with a lookup.
     * Customers and products go in before purchases. Products and suppliers go in before stock.
     * Stock goes in before payments.
     */
    public void saveUser(boolean newUser, m payload)
    {
        preferences = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        // Read once and copied onto every imported purchase. It is "" when no currency has been
        // stored.
        String currency = preferences.getString("pc","");
        database = duka.pesapal.com.database.PosDatabase.getDatabase(context);
        // The fields are encrypted in place, so after this call phone and email hold the encrypted
        // text rather than what the setters received.
        phone = Authentication.encrypt(context,phone);
        email = Authentication.encrypt(context,email);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("phone",phone);
        values.put("email", email);
        values.put("id",userId);
        values.put("token",token);
        // Only the new-user path writes country and password. The update path below leaves those
        // columns as they are.
        if(newUser)
        {
            values.put("country",country);
            values.put("password", password);
            // All inserts up to setTransactionSuccessful share this transaction, so the import is
            // committed as a single unit.
            database.beginTransaction();

            // With no payload, only the user row is inserted and no store, stock or history is
            // imported.
            if(payload != null)
            {
                database.insert("user",null,values);
                m initObject = payload.r("init").f();
                if(initObject.r("stores") != null)
                {
                    g otherStores = initObject.r("stores").e();
                    for (int index = 0; index < otherStores.size(); index++)
                    {
                        m otherStore = otherStores.n(index).f();
                        ContentValues oStore = new ContentValues();

                        try
                        {
                            // If parsing fails, the row is inserted without a "created" value and
                            // the loop goes on.
                            Date date = sourceDateFormat.parse(otherStore.r("created").h());
                            oStore.put("created",dateFormat.format(date));
                        } catch (ParseException e)
                        {
                            Log.e("DEBUG",e.getMessage());
                        }
                        oStore.put("name",otherStore.r("name").h());
                        oStore.put("main",otherStore.r("main").d());
                        oStore.put("online_id",otherStore.r("id").d());
                        oStore.put("sync",1);
                        database.insert("store",null,oStore);
                    }
                }
                if(initObject.r("categories") != null)
                {
                    g categories = initObject.r("categories").e();
                    for (int index = 0; index < categories.size(); index++)
                    {
                        m category = categories.n(index).f();
                        ContentValues categoryContainer = new ContentValues();
                        categoryContainer.put("name", category.r("Category").h());
                        categoryContainer.put("id",category.r("CategoryId").d());
                        database.insert("category",null,categoryContainer);
                    }
                }
                // Handles the account's own store. It is always written with main = 1, after any
                // stores from "init".
                if(payload.r("store") != null)
                {
                    m storeObject = payload.r("store").f();
                    String name = storeObject.r("name").h();
                    String business = storeObject.r("business").h();

                    // A store still called "Main" takes the business name instead. For example,
                    // name "Main" with business "Corner Shop" gives "Corner Shop". An empty
                    // business keeps "Main".
                    if(TextUtils.equals(name,"Main") && !TextUtils.isEmpty(business))
                    {
                        name = storeObject.r("business").h();
                    }

                    //Set the store name for later use
                    preferences.edit().putString("bn",name).commit();

                    ContentValues store = new ContentValues();
                    try
                    {
                        Date date = sourceDateFormat.parse(storeObject.r("created").h());
                        store.put("created",dateFormat.format(date));
                    } catch (ParseException e)
                    {
                        Log.e("DEBUG",e.getMessage());
                    }
                    if(storeObject.r("location") != null)
                    {
                        String location = "";
                        if(storeObject.r("location").j())
                        {
                            location = "";
                        }
                        else
                        {
                            location = storeObject.r("location").h();
                        }
                        store.put("location", location);
                    }
                    store.put("name", name);
                    // Marked as the main store whatever the server says, unlike the stores in
                    // "init", which copy "main" from the data.
                    store.put("main", 1);
                    store.put("online_id",storeObject.r("id").d());
                    store.put("sync",1);
                    database.insert("store",null,store);
                }
                // The account's own cashier is always main and gets pin 0. Cashiers from "init"
                // below take "main" from the data and set no pin.
                if(payload.r("cashier") != null && payload.r("cashier").k())
                {
                    m cashier = payload.r("cashier").f();
                    ContentValues values1 = new ContentValues();
                    try
                    {
                        Date date = sourceDateFormat.parse(cashier.r("created").h());
                        values1.put("created",dateFormat.format(date));
                    } catch (ParseException e)
                    {
                        Log.e("DEBUG",e.getMessage());
                    }
                    // Server store id to local store id. When there is no local match, storeid is
                    // 0; it is reset for each record here, unlike the shared storeID further down.
                    int storeId = cashier.r("store").d();
                    String sql = "SELECT id FROM store WHERE online_id = " +  storeId;
                    Cursor cursor = database.rawQuery(sql, null);
                    int storeID = 0;
                    if(cursor.moveToFirst())
                    {
                        storeID = cursor.getInt(cursor.getColumnIndex("id"));
                    }
                    values1.put("name",cashier.r("name").h());
                    values1.put("main",1);
                    values1.put("phone",cashier.r("number").h());
                    values1.put("pin",0);
                    values1.put("storeid",storeID);
                    values1.put("sync",1);
                    values1.put("online_id",cashier.r("id").d());
                    database.insert("cashier",null,values1);
                }
                // Runs after the stores are inserted, so the store lookup can find them.
                if(initObject.r("cashiers") != null)
                {
                    g cashiers = initObject.r("cashiers").e();
                    for (int i = 0; i < cashiers.size(); i++)
                    {
                        m cashier = cashiers.n(i).f();
                        ContentValues values1 = new ContentValues();
                        try
                        {
                            Date date = sourceDateFormat.parse(cashier.r("created").h());
                            values1.put("created",dateFormat.format(date));
                        } catch (ParseException e)
                        {
                            Log.e("DEBUG",e.getMessage());
                        }
                        int storeId = cashier.r("store").d();
                        String sql = "SELECT id FROM store WHERE online_id = " +  storeId;
                        Cursor cursor = database.rawQuery(sql, null);
                        int storeID = 0;
                        if(cursor.moveToFirst())
                        {
                            storeID = cursor.getInt(cursor.getColumnIndex("id"));
                        }
                        values1.put("name",cashier.r("name").h());
                        values1.put("main",cashier.r("main").d());
                        values1.put("phone",cashier.r("number").h());
                        values1.put("storeid",storeID);
                        values1.put("sync",1);
                        values1.put("online_id",cashier.r("id").d());
                        database.insert("cashier",null,values1);
                    }
                }
                // Each customer gets a customer row plus one customer_credit row that points to
                // it.
                if(initObject.r("customers") != null)
                {
                    g customers = initObject.r("customers").e();
                    for (int index = 0; index < customers.size(); index++)
                    {
                        m customer = customers.n(index).f();
                        ContentValues values1 = new ContentValues();
                        try
                        {
                            Date date = sourceDateFormat.parse(customer.r("created").h());
                            values1.put("created",dateFormat.format(date));
                        }
                        catch (ParseException e) {}

                        int storeId = customer.r("store").d();
                        String sql = "SELECT id FROM store WHERE online_id = " +  storeId;
                        Cursor cursor = database.rawQuery(sql, null);
                        int storeID = 0;
                        if(cursor.moveToFirst())
                        {
                            storeID = cursor.getInt(cursor.getColumnIndex("id"));
                        }
                        values1.put("name",customer.r("name").h());
                        values1.put("phone",customer.r("number").h());
                        values1.put("online_id",customer.r("id").d());
                        values1.put("email", "");
                        values1.put("storeid",storeID);
                        values1.put("sync",1);
                        // insertOrThrow is used so that a rejected customer is skipped outright.
                        // With continue, no customer_credit row is written with customer_id -1.
                        long cID = -1;
                        try
                        {
                            cID = database.insertOrThrow("customer",null,values1);
                        }
                        catch (Exception e)
                        {
                            Log.e("CUSTOMER ERROR",e.getMessage());
                            continue;
                        }
                        ContentValues credits = new ContentValues();
                        // "credit" and "debit" from the server fill the credit and payment
                        // columns.
                        credits.put("credit",customer.r("credit").c() );
                        credits.put("payment",customer.r("debit").c());
                        try
                        {
                            Date date = sourceDateFormat.parse(customer.r("deadline").h());
                            credits.put("due_date",dateFormat.format(date));
                        } catch (ParseException e)
                        {
                            Log.e("DEBUG",e.getMessage());
                        }
                        credits.put("customer_id",cID);
                        database.insert("customer_credit",null,credits);
                    }
                }
                // Each supplier gets a supplier row plus one supplier_balance row that holds its
                // credit, payment and due date.
                if(initObject.r("suppliers") != null)
                {
                    g suppliers = initObject.r("suppliers").e();
                    for (int index = 0; index < suppliers.size(); index++)
                    {
                        m supplier = suppliers.n(index).f();
                        ContentValues values1 = new ContentValues();
                        try
                        {
                            Date date = sourceDateFormat.parse(supplier.r("created").h());
                            values1.put("created",dateFormat.format(date));
                        } catch (ParseException e)
                        {
                            Log.e("DEBUG",e.getMessage());
                        }
                        int storeId = supplier.r("store").d();
                        String sql = "SELECT id FROM store WHERE online_id = " +  storeId;
                        Cursor cursor = database.rawQuery(sql, null);
                        int storeID = 0;
                        if(cursor.moveToFirst())
                        {
                            storeID = cursor.getInt(cursor.getColumnIndex("id"));
                        }
                        values1.put("name",supplier.r("name").h());
                        values1.put("phone",supplier.r("number").h());
                        values1.put("online_id",supplier.r("id").d());
                        values1.put("storeid",storeID);
                        values1.put("sync",1);
                        long supplierId = database.insert("supplier",null,values1);
                        ContentValues credits = new ContentValues();
                        credits.put("credit",supplier.r("credit").c() );
                        credits.put("payment",supplier.r("debit").c());
                        try
                        {
                            Date date = sourceDateFormat.parse(supplier.r("deadline").h());
                            credits.put("due_date",dateFormat.format(date));
                        } catch (ParseException e)
                        {
                            Log.e("DEBUG",e.getMessage());
                        }
                        credits.put("supplier_id",supplierId);
                        database.insert("supplier_balance",null,credits);
                    }
                }

                // Local store id shared by products, services and purchases; kept when a lookup finds no match
                int storeID = 0;
                // Products come before purchases and stock, which look up product rows by
                // online_id.
                if(initObject.r("products") != null)
                {
                    g products = initObject.r("products").e();
                    for (int index = 0; index < products.size(); index++)
                    {
                        m productObject = products.n(index).f();
                        ContentValues values1 = new ContentValues();
                        try
                        {
                            // Product and service dates are parsed with dateFormat, not
                            // sourceDateFormat, so the server must send these already in the local
                            // layout. They are then written with DateFormats.outputFormat.
                            Date date = dateFormat.parse(productObject.r("created").h());
                            values1.put("created", DateFormats.outputFormat.format(date));
                        } catch (ParseException e)
                        {
                            e.printStackTrace();
                        }

                        //check the store
                        if(productObject.r("store") !=null)
                        {
                            int storeId = productObject.r("store").d();
                            String sql = "SELECT id FROM store WHERE online_id = " +  storeId;
                            Cursor cursor = database.rawQuery(sql, null);
                            if(cursor.moveToFirst())
                            {
                                storeID = cursor.getInt(cursor.getColumnIndex("id"));
                            }
                            values1.put("name", productObject.r("name").h());
                            if(productObject.r("photo")!=null)
                            {
                                String filePath = "";
                                if(productObject.r("photo").j())
                                {
                                    filePath ="";
                                }
                                else
                                {
                                    filePath = productObject.r("photo").h();
                                }
                                values1.put("photo_url", filePath);
                            }

                            String serial = "";
                            if(productObject.r("serial").j())
                            {
                                serial = "";
                            }
                            else
                            {
                                serial = productObject.r("serial").h();
                            }
                            values1.put("serial",serial);

                            String description = "";
                            if(productObject.r("desc").j())
                            {
                                description = "";
                            }
                            else
                            {
                                description = productObject.r("desc").h();
                            }

                            values1.put("desc", description);
                            values1.put("amount", productObject.r("price").c());
                            values1.put("storeid", storeID);

                            int minimum = 0;
                            if(productObject.r("min").j())
                            {
                                minimum = 0;
                            }
                            else
                            {
                                minimum = productObject.r("min").d();
                            }
                            values1.put("minimum_balance", minimum);
                            int reorder = 0;
                            if(productObject.r("reorder").j())
                            {
                                reorder = 0;
                            }
                            else
                            {
                                reorder = productObject.r("reorder").d();
                            }

                            values1.put("reorder_balance", reorder);
                            int maximum = 0;
                            if(productObject.r("max").j())
                            {
                                maximum = 0;

                            }
                            else
                            {
                                maximum = productObject.r("max").d();
                            }

                            values1.put("maximum_balance", maximum);

                            int catID = 0;
                            if(productObject.r("category_id").j())
                            {
                                catID = 0;

                            }
                            else
                            {
                                catID = productObject.r("category_id").d();
                            }

                            values1.put("catid", catID);
                            values1.put("sync", 1);
                            int online_id = productObject.r("id").d();
                            values1.put("online_id", online_id);
                            // Any "active" above zero means 1, and anything else means -1. For
                            // example, active 2 gives 1 and active 0 gives -1.
                            int status = productObject.r("active").d() > 0 ? 1 : -1;
                            values1.put("status", status);
                            // SQLiteDatabase.insert returns the new row id, or -1 if the insert
                            // fails. That id is cast to int for adjustStock.
                            long productId = database.insert("product",null,values1);

                            //Record the product's initial stock
                            int stock = productObject.r("stock").d();
                            StockEntry.adjustStock((int)productId,stock,1,database);
                        }
                    }
                }

                // Services reuse storeID, so one whose store has no local match inherits the last
                // store found.
                if(initObject.r("services") != null)
                {
                    g services = initObject.r("services").e();


                    for (int index = 0; index < services.size(); index++)
                    {
                        m service = services.n(index).f();
                        ContentValues values1 = new ContentValues();

                        try
                        {
                            Date date = dateFormat.parse(service.r("created").h());
                            values1.put("created", DateFormats.outputFormat.format(date));
                        } catch (ParseException e)
                        {
                            e.printStackTrace();
                        }

                        //check the store
                        if(service.r("store")!=null)
                        {
                            int storeId = service.r("store").d();
                            String sql = "SELECT id FROM store WHERE online_id = " +  storeId;
                            Cursor cursor = database.rawQuery(sql, null);
                            if(cursor.moveToFirst())
                            {
                                storeID = cursor.getInt(cursor.getColumnIndex("id"));
                            }
                            values1.put("name", service.r("name").h());
                            if(service.r("photo")!=null)
                            {
                                String filePath = "";
                                if(service.r("photo").j())
                                {
                                    filePath ="";
                                }
                                else
                                {
                                    filePath = service.r("photo").h();
                                }
                                values1.put("photo_url", filePath);
                            }

                            String serial = "";
                            if(service.r("serial").j())
                            {
                                serial = "";
                            }
                            else
                            {
                                serial = service.r("serial").h();
                            }
                            values1.put("serial",serial);

                            String description = "";
                            if(service.r("desc").j())
                            {
                                description = "";
                            }
                            else
                            {
                                description = service.r("desc").h();
                            }

                            values1.put("desc", description);
                            values1.put("amount", service.r("price").c());
                            int catID = 0;
                            if(service.r("category_id").j())
                            {
                                catID = 0;

                            }
                            else
                            {
                                catID = service.r("category_id").d();
                            }

                            values1.put("catid", catID);
                            values1.put("storeid", storeID);
                            values1.put("sync", 1);
                            int online_id = service.r("id").d();
                            values1.put("online_id", online_id);
                            int status = service.r("active").d() > 0 ? 1 : -1;
                            values1.put("status", status);
                            database.insert("services",null,values1);
                        }
                    }
                }

                // Each purchase becomes an order_in row, and each of its items becomes an
                // order_items row linked by the returned oID.
                if(initObject.r("purchases") != null)
                {
                    g purchases = initObject.r("purchases").e();

                    for (int i = 0; i < purchases.size(); i++)
                    {
                        m purchase = purchases.n(i).f();
                        ContentValues values1 = new ContentValues();
                        try
                        {
                            Date date = sourceDateFormat.parse(purchase.r("created").h());
                            values1.put("created",dateFormat.format(date));
                        } catch (ParseException e)
                        {
                            Log.e("DEBUG",e.getMessage());
                        }
                        purchase.r("usd").a();
                        // Stays 0 when the customer entry fails the j() check, when the server id
                        // is not positive, or when no local customer has that online_id.
                        int customerID = 0;
                        if(purchase.r("customer").j())
                        {
                            customerID = 0;
                        }
                        else
                        {
                            int customerId = purchase.r("customer").d();
                            if(customerId > 0)
                            {
                                String sql = "SELECT id FROM customer WHERE online_id = " +  customerId;
                                Cursor cursor = database.rawQuery(sql, null);

                                if(cursor.moveToFirst())
                                {
                                    customerID = cursor.getInt(cursor.getColumnIndex("id"));
                                }
                            }
                        }

                        // Purchases also reuse the shared storeID, so an unmatched store keeps the
                        // previous value.
                        int storeId = purchase.r("store").d();
                        String sqlstore = "SELECT id FROM store WHERE online_id = " +  storeId;
                        Cursor cursor = database.rawQuery(sqlstore, null);
                        if(cursor.moveToFirst())
                        {
                            storeID = cursor.getInt(cursor.getColumnIndex("id"));
                        }

                        values1.put("customer_id", customerID);
                        values1.put("amount", purchase.r("amount").c());
                        values1.put("cash", purchase.r("cash").c());
                        values1.put("credit", purchase.r("credit").c() );
                        values1.put("payment_method", purchase.r("method").h());
                        values1.put("payment_type", purchase.r("type").h());
                        // The currency comes from the stored preference, not from the purchase
                        // payload.
                        values1.put("currency", currency);
                        values1.put("store", storeID);
                        values1.put("cqty",purchase.r("cqty").d());
                        values1.put("pqty",purchase.r("pqty").d());
                        values1.put("cashier",purchase.r("cashier").h());
                        values1.put("customer",purchase.r("customer_data").h());
                        values1.put("sync", 1);
                        int online_id = purchase.r("id").d();
                        values1.put("online_id", online_id);
                        long oID = database.insert("order_in",null,values1);

                        //item
                        g items = purchase.r("items").e();
                        for (int j = 0; j < items.size(); j++)
                        {
                            m item = items.n(j).f();
                            ContentValues values2 = new ContentValues();
                            try
                            {
                                // Items take the parent purchase's "created", so all lines of an
                                // order share its timestamp.
                                Date date = sourceDateFormat.parse(purchase.r("created").h());
                                values2.put("created",dateFormat.format(date));
                            } catch (ParseException e)
                            {
                                Log.e("DEBUG",e.getMessage());
                            }
                            // 0 when the item has no product, a non-positive product id, or no
                            // local product with that online_id.
                            int productID = 0;
                            if(item.r("product")!=null)
                            {

                                int productId = item.r("product").d();
                                if(productId > 0)
                                {
                                    String sql = "SELECT id FROM product WHERE online_id = " +  productId;
                                    Cursor stockCursor = database.rawQuery(sql, null);
                                    if(stockCursor.moveToFirst())
                                    {
                                        productID = stockCursor.getInt(stockCursor.getColumnIndex("id"));
                                    }
                                }
                            }

                            int quantity = item.r("qty").d();
                            double price = item.r("price").b();
                            values2.put("order_id", oID);
                            if(item.s("name"))
                            {
                                String name = "";
                                if(item.r("name").j())
                                {
                                    name= "";
                                }
                                else
                                {
                                    name = item.r("name").h();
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

                            // A missing discount is stored as 0.
                            if(item.s("discount"))
                            {
                                double discount = item.r("discount").b();
                                values2.put("discount", discount);
                            }
                            else
                            {
                                values2.put("discount", 0);
                            }

                            // When "paid" is missing, the full line total is assumed. For example,
                            // price 250.0 with qty 3 gives paid 750.0.
                            if(item.s("paid"))
                            {
                                double paid = item.r("paid").b();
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

                // Stock rows come after products and suppliers, whose local ids they look up, and
                // before payments, which refer to stock rows.
                if(initObject.r("stock") != null)
                {
                    g stocks = initObject.r("stock").e();
                    for (int index = 0; index < stocks.size(); index++)
                    {
                        m stock  = stocks.n(index).f();
                        ContentValues values1 = new ContentValues();
                        try
                        {
                            Date date = sourceDateFormat.parse(stock.r("created").h());
                            values1.put("created",dateFormat.format(date));
                        } catch (ParseException e){}
                        int pID = stock.r("prod").d();

                        // With a non-positive pID or no local match, productid is left out of the
                        // row.
                        if(pID > 0)
                        {
                            String sql = "SELECT id FROM product WHERE online_id = " +  pID;
                            Cursor cursor = database.rawQuery(sql, null);
                            if(cursor.moveToFirst())
                            {
                                values1.put("productid", cursor.getInt(cursor.getColumnIndex("id")));
                            }
                        }

                        // supplierid is 0 only in the else branch. A positive id with no local
                        // supplier leaves the column out.
                        if(!stock.r("sup").j())
                        {
                            int supID = stock.r("sup").d();
                            if(supID > 0)
                            {
                                String sql1 = "SELECT id FROM supplier WHERE online_id = " +  supID;
                                Cursor cursor1 = database.rawQuery(sql1,null);
                                if(cursor1.moveToFirst())
                                {
                                    values1.put("supplierid", cursor1.getInt(cursor1.getColumnIndex("id")));
                                }
                            }
                        }
                        else
                        {
                            values1.put("supplierid",0);
                        }
                        values1.put("amount", stock.r("amount").c());
                        values1.put("quantity", stock.r("qty").d());
                        values1.put("amount", stock.r("amount").c());
                        values1.put("price",stock.r("price").c());
                        values1.put("credit", stock.r("credit").d());
                        values1.put("cashier", stock.r("cashier").h());
                        values1.put("sync", 1);
                        // A from_store or to_store entry for which j() holds is stored as 0.
                        // Otherwise the server id is copied without being mapped to a local store.
                        values1.put("from_store", stock.r("from_store").j() ? 0 : stock.r("from_store").d() );
                        values1.put("to_store",stock.r("to_store").j() ? 0 : stock.r("to_store").d());
                        int online_id = stock.r("id").d();
                        values1.put("online_id", online_id);
                        database.insert("stock",null,values1);
                    }
                }

                // Payments run last, because they look up customers, suppliers and stock rows that
                // were inserted earlier.
                if(initObject.r("payments") != null)
                {
                    g payments = initObject.r("payments").e();

                    for (int i = 0; i < payments.size(); i++)
                    {
                        m payment = payments.n(i).f();
                        ContentValues values1 = new ContentValues();
                        try
                        {
                            Date date = sourceDateFormat.parse(payment.r("created").h());
                            values1.put("created",dateFormat.format(date));
                        }
                        catch (ParseException e)
                        {
                            Log.e("DEBUG",e.getMessage());
                        }

                        String userType = payment.r("user_type").h();
                        // These locals shadow the userId field, so the account's own id is not
                        // touched here.
                        int userId = 0;
                        int stockId = 0;

                        if(payment.r("user_id").j())
                        {
                            userId = 0;
                        }
                        else
                        {
                            userId = payment.r("user_id").d();
                        }

                        if(payment.r("item_id").j())
                        {
                            stockId = 0;
                        }
                        else
                        {
                            stockId = payment.r("item_id").d();
                        }

                        // user_type picks the table for the lookup. Any type other than "customer"
                        // or "supplier" stores user_id 0. A known type with no local match leaves
                        // user_id out.
                        if(userType.equals("customer"))
                        {
                            String userSql  = "SELECT id FROM customer WHERE online_id = " +  userId;
                            Cursor cursor = database.rawQuery(userSql,null);
                            if(cursor.moveToFirst())
                            {
                                values1.put("user_id", cursor.getInt(cursor.getColumnIndex("id")));
                            }
                        }
                        else if(userType.equals("supplier"))
                        {
                            String supplierSql = "SELECT id FROM supplier WHERE online_id = " +  userId;
                            Cursor cursor = database.rawQuery(supplierSql,null);
                            if(cursor.moveToFirst())
                            {
                                values1.put("user_id", cursor.getInt(cursor.getColumnIndex("id")));
                            }
                        }
                        else
                        {
                            values1.put("user_id", 0);
                        }

                        // A positive item_id is mapped to the local stock row. Zero or less stores
                        // 0.
                        if(stockId > 0)
                        {
                            String stockSql = "SELECT id FROM stock WHERE online_id = " +  stockId;
                            Cursor stockCursor = database.rawQuery(stockSql,null);
                            if(stockCursor.moveToFirst())
                            {
                                values1.put("item_id", stockCursor.getInt(stockCursor.getColumnIndex("id")));
                            }
                        }
                        else
                        {
                            values1.put("item_id", 0);
                        }

                        if(!payment.r("user").j())
                        {
                            values1.put("user", payment.r("user").h());
                        }
                        else
                        {
                            values1.put("user", "");
                        }
                        if(!payment.r("note").j())
                        {
                            values1.put("note", payment.r("note").h());
                        }
                        else
                        {
                            values1.put("note", "");
                        }

                        values1.put("amount", payment.r("amount").c());
                        values1.put("payment_method", payment.r("method").h());
                        values1.put("payment_type", payment.r("type").h());
                        values1.put("user_type", userType);
                        values1.put("cashier", payment.r("cashier").h());
                        values1.put("sync", 1);
                        values1.put("online_id", payment.r("id").d());
                        database.insert("payment",null,values1);
                    }
                }
            }
            else
            {
                database.insert("user",null,values);
            }

            // Without this mark, endTransaction rolls back every insert made since
            // beginTransaction.
            database.setTransactionSuccessful();
            database.endTransaction();

        }
        else
        {
            // The update uses the same values (name, phone, email, id, token), matched on the
            // current userId, outside any transaction.
            Log.e("AccountAccount", "The id of old is "+this.userId);
            String[] args = new String[]{String.valueOf(userId)};
            database.update("user",values,"id = ?",args);
        }
    }

    /**
     * True when a user row exists with this object's userId, which is 0 unless it was set or
     * loaded.
     */
    public boolean hasUser()
    {
        database = PosDatabase.getDatabase(context);
        String sql = " SELECT * FROM user WHERE id = "+userId;
        Cursor cursor = database.rawQuery(sql,null);
        if(cursor.moveToFirst())
        {
            return true;
        }
        return false;
    }

    /**
     * Loads the first user row. Phone, email and password stay in their stored encrypted Base64
     * form until the matching getter decrypts them.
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
            this.phone = (cursor.getString(cursor.getColumnIndex("phone")));
            this.email = (cursor.getString(cursor.getColumnIndex("email")));
            this.email = (cursor.getString(cursor.getColumnIndex("email")));
            this.password = (cursor.getString(cursor.getColumnIndex("password")));
        }
    }

    /**
     * Finds a user by phone. The stored column holds encrypted text, so the lookup matches only
     * when encrypting the same phone gives the same text as on save. The phone field itself is not
     * set here.
     */
    public  void loadUserByPhone(String phone)
    {
        String encryptedPhone = Authentication.encrypt(context,phone);
        database = PosDatabase.getDatabase(context);
        String sql = " SELECT * FROM user WHERE phone = ?";
        Cursor cursor = database.rawQuery(sql,new String[]{String.valueOf(encryptedPhone)});
        if(cursor.moveToFirst())
        {
            this.name = (cursor.getString(cursor.getColumnIndex("name")));
            this.country = (cursor.getString(cursor.getColumnIndex("country")));
            this.userId = (cursor.getInt(cursor.getColumnIndex("id")));
            this.email = (cursor.getString(cursor.getColumnIndex("email")));
            this.password = (cursor.getString(cursor.getColumnIndex("password")));
        }
    }

    public String getCountry()
    {
        return country;
    }

    /**
     * The decrypted value overwrites the field, so later reads return the plain text. An empty or
     * null email is returned as it is.
     */
    public String getEmail()
    {
        if(this.email !=null && !TextUtils.isEmpty(this.email))
        {
            this.email = Authentication.decrypt(context,Base64.decode(this.email.trim(),Base64.DEFAULT));
        }
        return email;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Same in-place decoding as getEmail: Base64, then decrypt, with the result kept in the field.
     */
    public String getPassword()
    {
        if(this.password !=null && !TextUtils.isEmpty(this.password))
        {
            this.password = Authentication.decrypt(context,Base64.decode(password.trim(),Base64.DEFAULT));
        }
        return password;
    }

    /**
     * Same in-place decoding as getEmail. Empty or null values are returned without being decoded.
     */
    public String getPhone()
    {
        if(this.phone != null && !TextUtils.isEmpty(this.phone))
        {
            this.phone = Authentication.decrypt(context,Base64.decode(this.phone.trim(),Base64.DEFAULT));
        }
        return phone;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    /**
     * Unlike loadUser, this leaves phone and password already decrypted in the fields. When no row
     * matches, the fields keep their earlier values.
     */
    public  void loadCredentials(String phone)
    {
        String encryptedPhone = Authentication.encrypt(context,phone);
        database = PosDatabase.getDatabase(context);
        String sql = "SELECT phone,password FROM user WHERE phone = ?";
        Cursor cursor = database.rawQuery(sql,new String[]{String.valueOf(encryptedPhone)});
        if(cursor.moveToFirst())
        {
            this.phone = (cursor.getString(cursor.getColumnIndex("phone")));
            this.password = (cursor.getString(cursor.getColumnIndex("password")));
            this.phone = Authentication.decrypt(context,Base64.decode(this.phone,Base64.DEFAULT));
            this.password = Authentication.decrypt(context,Base64.decode(this.password,Base64.DEFAULT));
        }
    }
}
