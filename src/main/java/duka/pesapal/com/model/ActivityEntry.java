/*
 * Builds the rows of an activity feed from three sources: a server JSON array, the local SQLite
 * tables, and a server response that holds purchase and customer-payment lists. It also builds
 * product summaries from JSON or from the database, and each product adds a figure to a
 * SalesTotals. Each entry has a type string, and which of payment, stock and sale is filled
 * depends on that type. An entry with visible false is a date header placed before the entries of
 * its day. The query methods reassign the shared static db handle from PosDatabase on every call.
 */
package duka.pesapal.com.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.CustomerActivity;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.ReceiptUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One feed row: an activity, or a day header when visible is false. Only created is set on a
 * header row.
 */
public class ActivityEntry {
    /**
     * Shared by the static query methods and reassigned from PosDatabase.getDatabase at the start
     * of each one.
     */
    private static SQLiteDatabase db;

    public int id;
    public String created;
    public String type;
    public double amount;
    public Customer user;
    public Contact contact;
    public String currency;
    public String description;
    public StockEntry stock;
    public Payment payment;
    public Order sale;

    // false marks a date header row rather than an actual activity
    public boolean visible;
    /**
     * The form every method here stores in created, for example "yyyy-MM-dd HH:mm:ss" text built
     * from a parsed Date.
     */
    static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * The form of the "created" value in the activity JSON read by parseActivities.
     */
    static SimpleDateFormat usDateTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
    /**
     * The form of "CreatedDate" in the grouped response; it has no seconds, so the created value
     * built from it always ends in ":00".
     */
    static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
    /**
     * Day key used to bucket entries in groupActivitiesByDate. It is round-tripped back to a Date
     * to build the header time.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Same pattern as dateFormat; queryActivities uses it to derive the day that decides when a
     * header row is inserted.
     */
    static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Turns each JSON object into one visible entry, in array order, with no header rows. The keys
     * descr, user, created, id, amount, type, store and cashier must be present, because Gson's
     * get returns null for an absent key and the next call would throw. Each type also needs its
     * own keys: product and qty for stock, and pqty, cqty and items for sales.
     */
    public static ArrayList<ActivityEntry> parseActivities(Context context, JsonArray activitiesArray) {
        ArrayList<ActivityEntry> activities = new ArrayList<>();

        // Read once and used as the currency of every entry that is not a USD sale.
        String currency = ReceiptUtils.getCurrencyCode(context);

        for (int i = 0; i < activitiesArray.size(); i++) {
            JsonObject activityItem = activitiesArray.get(i).getAsJsonObject();
            ActivityEntry entry = new ActivityEntry();

            // A JSON null becomes an empty string, but an absent key still throws.
            String activityDescription = activityItem.get("descr").isJsonNull() ? "" : activityItem.get("descr").getAsString();
            String userDetails = activityItem.get("user").isJsonNull() ? "" : activityItem.get("user").getAsString();

            // If the date does not parse, created stays null. The payment createdAt and sale
            // dateCreated values copied from it below are then null as well.
            try {
                Date activityDate = usDateTimeFormat.parse(activityItem.get("created").getAsString());
                entry.created = dateTimeFormat.format(activityDate);
                String dateCreated = dateFormat.format(activityDate);
            } catch (ParseException ignored) {
            }
            entry.id = activityItem.get("id").getAsInt();

            entry.amount = activityItem.get("amount").getAsDouble();
            entry.type = activityItem.get("type").getAsString();
            // For a sale, descr is only compared with "USD" below, and the default branch rebuilds
            // the description from quantities.
            entry.description = !"sale".equals(entry.type) ? activityDescription : "";
            // currency is "USD" only for a sale whose descr is exactly "USD". Every other entry
            // takes the value from ReceiptUtils.getCurrencyCode.
            entry.currency = ("sale".equals(entry.type) && "USD".equals(activityDescription)) ? activityDescription : currency;
            // Contact and user both get the raw user string with a blank phone. Only the sale
            // branch splits that string into name and phone.
            entry.contact = new Contact();
            entry.contact.name = userDetails;
            entry.contact.phone = "";

            entry.user = new Customer();
            entry.user.name = userDetails;
            entry.user.phone = "";

            // These values are read but not stored. Reading them still requires both keys to be
            // present.
            String storeName = activityItem.get("store").getAsString();
            String cashierName = activityItem.get("cashier").getAsString();
            entry.visible = true;

            Log.e("Activity", "User type is "+entry.type);
            // Server types pay_in and pay_out are renamed to pay_receive and pay_made, the names
            // queryActivities emits from SQL. Any other type, "sale" included, falls to the
            // default branch and is handled as a sale.
            switch (entry.type) {
                case "pay_in":
                    entry.type = "pay_receive";
                    entry.payment = new Payment();
                    entry.payment.createdAt = entry.created;
                    entry.payment.id = 0;
                    // The local id is left 0 and the server id is kept in onlineId.
                    entry.payment.onlineId = entry.id;
                    entry.payment.amount = entry.amount;
                    entry.payment.contact = entry.contact;
                    entry.payment.partyType = "customer";
                    // The note must take the original descr before the description is replaced on
                    // the following lines.
                    entry.payment.note = entry.description;
                    entry.payment.user = userDetails;

                    entry.description = context.getString(R.string.activity_credit_repayment_title) + ": " + userDetails;
                    break;

                case "pay_out":
                    entry.type = "pay_made";
                    entry.payment = new Payment();
                    entry.payment.createdAt = entry.created;
                    entry.payment.id = 0;
                    entry.payment.onlineId = entry.id;
                    entry.payment.amount = entry.amount;
                    entry.payment.contact = entry.contact;
                    entry.payment.partyType = "supplier";
                    entry.payment.note = entry.description;
                    entry.payment.user = userDetails;

                    entry.description = context.getString(R.string.activity_payment_title) + ": " + userDetails;
                    break;

                case "stock":
                    // Example: product "Sugar" with qty 5 gives "<stock update title>: Sugar, 5
                    // <units>".
                    String productName = activityItem.get("product").isJsonNull() ? "" : activityItem.get("product").getAsString();
                    int quantity = activityItem.get("qty").getAsInt();
                    entry.stock = new StockEntry();
                    entry.stock.id = 0;
                    entry.stock.onlineId = entry.id;
                    entry.stock.quantity = quantity;
                    // sync takes the "cancel" value when the key exists; otherwise it is 0.
                    entry.stock.sync = activityItem.get("cancel") != null ? activityItem.get("cancel").getAsInt() : 0;
                    entry.description = context.getString(R.string.activity_stock_update_title) + ": " + productName + ", " + quantity + " " + context.getString(R.string.stock_units);
                    entry.stock.account = entry.contact;
                    entry.stock.amount = entry.amount;
                    break;

                default:
                    int productQty = activityItem.get("pqty").getAsInt();
                    int customQty = activityItem.get("cqty").getAsInt();

                    entry.description = context.getString(R.string.activity_sale_title) + ": ";
                    // pqty 3 and cqty 2 give "3 products, 2 custom"; pqty 3 and cqty 0 give "3
                    // products". Any other case shows only the custom count, so pqty 0 and cqty 0
                    // gives "0 custom".
                    if (productQty > 0 && customQty > 0) {
                        entry.description += productQty + " " + context.getString(R.string.products_title) + ", " + customQty + " " + context.getString(R.string.custom_title);
                    } else if (productQty > 0) {
                        entry.description += productQty + " " + context.getString(R.string.products_title);
                    } else {
                        entry.description += customQty + " " + context.getString(R.string.custom_title);
                    }

                    entry.sale = new Order();
                    entry.sale.dateCreated = entry.created;
                    entry.sale.productQty = productQty;
                    entry.sale.customQty = customQty;
                    entry.sale.amount = entry.amount;
                    entry.sale.currency = entry.currency;
                    // pay_method is optional; when the key is absent the method is an empty
                    // string.
                    entry.sale.paymentMethod = activityItem.get("pay_method") != null ? activityItem.get("pay_method").getAsString() : "";
                    entry.sale.orderId = 0;
                    entry.sale.onlineId = entry.id;

                    // The items key must hold an array. Each element needs name, qty, price,
                    // discount and paid.
                    JsonArray saleItems = activityItem.get("items").getAsJsonArray();
                    entry.sale.items = new ArrayList<>();
                    for (int j = 0; j < saleItems.size(); j++) {
                        JsonObject saleItem = saleItems.get(j).getAsJsonObject();
                        OrderItem item = new OrderItem();

                        int pid = saleItem.get("product").isJsonNull() ? 0 : saleItem.get("product").getAsInt();
                        int saleQty = saleItem.get("qty").getAsInt();
                        double price = saleItem.get("price").getAsDouble();

                        item.name = saleItem.get("name").getAsString();
                        item.qty = saleQty;
                        item.price = price;
                        item.discount = saleItem.get("discount").getAsDouble();
                        item.paid = saleItem.get("paid").getAsDouble();

                        entry.sale.items.add(item);

                        // The customer is built only while handling the first item, so a sale with
                        // an empty items array has no customer.
                        if (entry.sale.customer == null) {
                            entry.sale.customer = new Customer();
                            if (userDetails != null) {
                                // user is sent as "name/phone"
                                String[] values = userDetails.split("/");

                                if (values.length > 0) {
                                    entry.sale.customer.name = values[0];
                                }
                                if (values.length > 1) {
                                    entry.sale.customer.phone = values[1];
                                }
                            }
                        }

                    }

                    break;
            }

            activities.add(entry);
        }

        return activities;
    }

    /**
     * Reads sales, stock entries, customer payments and other payments between from and to into
     * one list, newest first. A hidden header row goes before the first entry of each day. from
     * and to are compared with SQLite DATE() output, so they must be yyyy-MM-dd text, and BETWEEN
     * includes both ends. store filters the stock rows and both payment parts, but not the sale
     * rows.
     */
    public static ArrayList<ActivityEntry> queryActivities(Context context, String from, String to, int store) {
        ArrayList<ActivityEntry> activities = new ArrayList<>();
        db = PosDatabase.getDatabase(context);
        // previousDay starts empty, so the first row whose day parses always gets a header.
        String previousDay = "";
        String created = "";

        // Sale rows come from order_in with status 1. The CASE builds the same text that
        // parseActivities builds for sales, and the localized strings are written into the SQL as
        // literals.
        String sql = "SELECT a.id as id, 0 as from_store,0 as to_store, a.created as created, a.amount as amount, 0 AS qty," +
                "a.currency as currency, b.name as name, b.phone as phone," +
                "'sale' AS activity_type,DATE(a.created) AS date_created, cs.name AS cashier, " +
                " CASE WHEN pqty > 0 AND cqty > 0 THEN '" + context.getString(R.string.activity_sale_title) + ": ' || pqty || ' " + context.getString(R.string.products_title) + ", ' || cqty || ' " + context.getString(R.string.custom_title) + "' WHEN pqty > 0 THEN '" + context.getString(R.string.activity_sale_title) + ": ' || pqty || ' " + context.getString(R.string.products_title) + "' ELSE '" + context.getString(R.string.activity_sale_title) + ": ' || cqty || ' " + context.getString(R.string.custom_title) + "' END AS desc " +
                "FROM order_in AS a " +
                " LEFT JOIN cashier AS cs ON a.cashier = cs.phone " +
                " LEFT JOIN customer AS b ON a.customer_id = b.id " +
                " WHERE a.status = 1  AND DATE(a.created) BETWEEN ? AND ?";

        // UNION ALL matches columns by position, so every SELECT must list the same aliases in the
        // same order. The result uses the names from the first SELECT.
        sql += " UNION ALL";

        // from_store and to_store are carried only for stock rows, so that transfers can be
        // flagged below. The storeid test on the joined product keeps only products of this store.
        sql += " SELECT a.id as id,a.from_store as from_store, a.to_store as to_store, a.created as created, a.amount as amount, a.quantity as qty ,'' as currency," +
                " c.name as name, c.phone as phone," +
                "'stock' AS activity_type,DATE(a.created) AS date_created, '' AS cashier, " +
                " '" + context.getString(R.string.activity_stock_update_title) + ": ' || b.name || ', ' || a.quantity || ' " + context.getString(R.string.stock_units) + "' AS desc " +
                "FROM stock AS a " +
                " LEFT JOIN product AS b ON a.productid = b.id " +
                "LEFT JOIN supplier AS c ON a.supplierid = c.id " +
                "WHERE a.status = 1 AND b.storeid = " + store + " AND DATE(a.created) BETWEEN ? AND ?";

        sql += " UNION ALL";

        // Customer repayments are limited to customers of this store.
        sql += " SELECT a.id as id, 0 as from_store,0 as to_store, a.created as created, a.amount as amount, " +
                " 0 AS qty, '' AS currency, b.name as name, b.phone as phone, 'pay_receive' AS activity_type," +
                "DATE(a.created) AS date_created, '' AS cashier, " +
                " '" + context.getString(R.string.activity_credit_repayment_title) + ": ' || b.name AS desc " +
                "FROM payment AS a " +
                " LEFT JOIN customer AS b ON a.user_id = b.id " +
                "WHERE a.status = 1 AND a.user_type  = 'customer' AND b.storeid = " + store + " AND DATE(a.created) BETWEEN ? AND ?";

        sql += " UNION ALL";

        // Covers payments whose user_type is not 'customer' and whose item_id is 0. A payment with
        // user_id 0 or less has no supplier: it skips the store test and is described by the
        // free-text a.user column. Otherwise it shows the supplier name.
        sql += " SELECT a.id as id, 0 as from_store,0 as to_store, a.created as created, a.amount as amount, " +
                " 0 AS qty, '' AS currency, b.name as name, b.phone as phone,'pay_made' AS activity_type,DATE(a.created) AS date_created, '' AS cashier, " +
                " CASE WHEN a.user_id > 0 THEN '" + context.getString(R.string.activity_payment_supplier_title) + ": ' || b.name " +
                " ELSE '" + context.getString(R.string.activity_payment_title) + ": ' || a.user " +
                " END AS desc " +
                "FROM payment AS a " +
                " LEFT JOIN supplier AS b ON a.user_id = b.id " +
                "WHERE a.status = 1 AND a.user_type  != 'customer' AND a.item_id = 0 AND (a.user_id <= 0 OR b.storeid = " + store + ") AND DATE(a.created) BETWEEN ? AND ?";

        // The order is newest first. The header logic relies on this, because it needs each day's
        // rows to be next to each other.
        sql += " ORDER BY a.created DESC";

        String fromDate = String.valueOf(from);
        String toDate = String.valueOf(to);
        // Eight arguments: one from/to pair for each of the four SELECTs, in the order they appear
        // in the SQL.
        Cursor recordSet = db.rawQuery(sql, new String[]{fromDate, toDate, fromDate, toDate, fromDate, toDate, fromDate, toDate});
        if (recordSet.moveToFirst()) {
            do {
                ActivityEntry entry = new ActivityEntry();
                entry.id = recordSet.getInt(recordSet.getColumnIndex("id"));
                entry.created = recordSet.getString(recordSet.getColumnIndex("created"));

                entry.amount = recordSet.getDouble(recordSet.getColumnIndex("amount"));
                entry.type = recordSet.getString(recordSet.getColumnIndex("activity_type"));
                entry.description = recordSet.getString(recordSet.getColumnIndex("desc"));
                entry.currency = recordSet.getString(recordSet.getColumnIndex("currency"));
                entry.contact = new Contact();
                entry.contact.name = recordSet.getString(recordSet.getColumnIndex("name"));
                entry.contact.phone = recordSet.getString(recordSet.getColumnIndex("phone"));

                // If created does not parse, the variable keeps the previous row's day, so no new
                // header is added for this row.
                try {
                    created = isoDateFormat.format(dateTimeFormat.parseObject(entry.created));

                } catch (ParseException ignored) {
                }
                entry.visible = true;

                // The type comes from the literal activity_type column. The default branch
                // therefore receives only the 'sale' rows.
                switch (entry.type) {
                    case "pay_receive":
                        entry.payment = new Payment();
                        entry.payment.createdAt = entry.created;
                        entry.payment.id = entry.id;
                        entry.payment.amount = entry.amount;
                        entry.payment.contact = entry.contact;
                        entry.payment.partyType = "customer";

                        // The payment is passed to Payment.load with its party type after id,
                        // amount, date and contact have been set.
                        entry.payment.load(db, "customer");
                        break;

                    case "pay_made":
                        entry.payment = new Payment();
                        entry.payment.createdAt = entry.created;
                        entry.payment.id = entry.id;
                        entry.payment.amount = entry.amount;
                        entry.payment.contact = entry.contact;
                        entry.payment.partyType = "supplier";

                        entry.payment.load(db, "supplier");
                        break;

                    case "stock":
                        entry.stock = new StockEntry();
                        entry.stock.id = entry.id;
                        entry.stock.quantity = recordSet.getInt(recordSet.getColumnIndex("qty"));
                        entry.stock.account = entry.contact;
                        entry.stock.amount = entry.amount;
                        // transfers between stores are flagged with 0
                        entry.stock.sync = recordSet.getInt(recordSet.getColumnIndex("from_store")) > 0 || recordSet.getInt(recordSet.getColumnIndex("to_store")) > 0 ? 0 : 1;
                        break;

                    default:
                        // Only amount and the local orderId are set before refreshFrom(db) is
                        // called, so the order is read by that local id.
                        entry.sale = new Order();
                        entry.sale.amount = entry.amount;
                        entry.sale.orderId = entry.id;
                        entry.sale.refreshFrom(db);
                        break;

                }

                // insert a date header row whenever the day changes
                if (!TextUtils.equals(previousDay, created)) {
                    // Example: rows on days D2, D2, D1 give the list header D2, entry, entry,
                    // header D1, entry. The header takes the full created time of the day's first
                    // row.
                    ActivityEntry day = new ActivityEntry();
                    day.created = entry.created;
                    day.visible = false;

                    activities.add(day);

                    previousDay = created;
                }
                activities.add(entry);
            } while (recordSet.moveToNext());
        }
        // An empty result set skips the loop and returns an empty list.
        recordSet.close();

        return activities;
    }

    /**
     * Buckets purchases and customer payments from the response by day, then emits each day as a
     * header followed by its entries. Both PurchaseItemsList and CustomerPaymentActivityList must
     * be present in the response. HashMap gives no fixed order of days. Within a day, purchases
     * come before payments because they are added first.
     */
    public static ArrayList<ActivityEntry> groupActivitiesByDate(Context context, JsonObject response) {
        ArrayList<ActivityEntry> activities = new ArrayList<>();
        Map<String, ArrayList<ActivityEntry>> dates = new HashMap<>();

        if (!response.get("PurchaseItemsList").isJsonNull()) {
            JsonArray items = response.get("PurchaseItemsList").getAsJsonArray();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    JsonObject record = items.get(i).getAsJsonObject();
                    try {
                        // The try covers the whole record, so a record whose CreatedDate does not
                        // parse is skipped entirely.
                        Date sqlDate = shortDateTimeFormat.parse(record.get("CreatedDate").getAsString());
                        String key = dateFormat.format(sqlDate);
                        if (!dates.containsKey(key)) {
                            dates.put(key, new ArrayList<ActivityEntry>());
                        }

                        ActivityEntry activity = new ActivityEntry();
                        activity.created = dateTimeFormat.format(sqlDate);
                        activity.amount = record.get("Amount").getAsDouble();
                        activity.description = context.getString(R.string.activity_sale_title);
                        activity.visible = true;

                        // A purchase entry carries both a supplier payment and a sale.
                        activity.payment = new Payment();
                        activity.payment.partyType = "supplier";
                        activity.payment.createdAt = activity.created;

                        activity.type = "sale";
                        // The purchase itself, by its server id, read from the local row when it is here.
                        activity.sale = new Order(context);
                        activity.sale.onlineId = record.get("Id").getAsInt();
                        activity.sale.amount = activity.amount;
                        activity.sale.paymentMethod = "";
                        activity.sale.items = new ArrayList<>();
                        // A record with no local row keeps only its server id, amount and empty
                        // items. When a local row is found, its id is set and refresh() loads the
                        // order.
                        Cursor local = PosDatabase.getDatabase(context).rawQuery("SELECT id FROM order_in WHERE online_id = ?", new String[]{String.valueOf(activity.sale.onlineId)});
                        if (local.moveToFirst()) {
                            activity.sale.orderId = local.getInt(0);
                            activity.sale.refresh();
                        }
                        local.close();
                        // Assigned after refresh(), so this value replaces any date that refresh()
                        // wrote.
                        activity.sale.dateCreated = activity.created;

                        ArrayList<ActivityEntry> saleActivities = dates.get(key);
                        saleActivities.add(activity);
                    } catch (ParseException ignored) {
                    }
                }
            }
        }

        if (!response.get("CustomerPaymentActivityList").isJsonNull()) {
            JsonArray paymentActivities = response.get("CustomerPaymentActivityList").getAsJsonArray();
            if (paymentActivities != null && paymentActivities.size() > 0) {
                for (int i = 0; i < paymentActivities.size(); i++) {
                    JsonObject record = paymentActivities.get(i).getAsJsonObject();
                    try {
                        Date sqlDate = shortDateTimeFormat.parse(record.get("CreatedDate").getAsString());
                        String key = dateFormat.format(sqlDate);
                        if (!dates.containsKey(key)) {
                            dates.put(key, new ArrayList<ActivityEntry>());
                        }

                        ActivityEntry activity = new ActivityEntry();
                        activity.created = dateTimeFormat.format(sqlDate);
                        activity.amount = record.get("Amount").getAsDouble();
                        activity.description = context.getString(R.string.activity_credit_repayment_title);

                        // CustomerActivity.currentCustomer must be set whenever
                        // CustomerPaymentActivityList has records, or this throws
                        // NullPointerException.
                        Log.e("Activity", "Customer activity id is "+CustomerActivity.currentCustomer.id);
                        activity.type = "pay_receive";
                        activity.payment = new Payment();
                        // Every payment is tied to the current customer. id is given the server
                        // id, and itemId is 1.
                        activity.payment.userId = CustomerActivity.currentCustomer.id;
                        activity.payment.createdAt = activity.created;
                        activity.payment.itemId = 1;
                        activity.payment.onlineId = record.get("Id").getAsInt();
                        activity.payment.id = activity.payment.onlineId;;
                        activity.payment.user = CustomerActivity.currentCustomer.name;

                        Log.e("Activity", "online id is "+activity.payment.onlineId);
                        activity.payment.amount = activity.amount;
                        activity.payment.partyType = "customer";
                        activity.payment.note = activity.description;

                        activity.visible = true;

                        ArrayList<ActivityEntry> payActivities = dates.get(key);
                        payActivities.add(activity);
                    } catch (ParseException ignored) {
                    }
                }
            }
        }

        for (Map.Entry<String, ArrayList<ActivityEntry>> pair : dates.entrySet()) {
            String key = pair.getKey();
            try {
                ActivityEntry dailyActivity = new ActivityEntry();
                // The key always parses, because dateFormat produced it. The header time is that
                // day at 00:00:00.
                dailyActivity.created = dateTimeFormat.format(dateFormat.parse(key));
                dailyActivity.visible = false;

                activities.add(dailyActivity);
                activities.addAll(pair.getValue());
            } catch (ParseException ignored) {
            }
        }

        return activities;
    }

    /**
     * Maps product JSON to Summary2 in array order, adding each sale_price to totals. detail holds
     * the photo, balance holds the discount, and minimumLevel holds the sold count. sale_price,
     * discount, paid and sold must be non-null, while name, serial, photo and stock may be JSON
     * null.
     */
    public static ArrayList<Summary2> parseProducts(Context context, JsonArray products, SalesTotals totals) {
        ArrayList<Summary2> items = new ArrayList<>();

        for (int i = 0; i < products.size(); i++) {
            JsonObject item = products.get(i).getAsJsonObject();
            Summary2 product = new Summary2();

            product.title = item.get("name").isJsonNull() ? "" : item.get("name").getAsString();
            String serial = item.get("serial").isJsonNull() ? "" : item.get("serial").getAsString();
            product.detail = item.get("photo").isJsonNull() ? "" : item.get("photo").getAsString();
            product.quantity = item.get("stock").isJsonNull() ? 0 : item.get("stock").getAsInt();
            product.total = item.get("sale_price").getAsDouble();
            product.balance = item.get("discount").getAsDouble();
            product.paid = item.get("paid").getAsDouble();
            product.minimumLevel = item.get("sold").getAsInt();

            items.add(product);

            totals.add(product.total);
        }

        return items;
    }

    /**
     * Lists active products of the store, joined with their stock, ordered by stock descending.
     * totals gains each product's price times its stock.
     */
    public static ArrayList<Summary2> queryProducts(Context context, int store, SalesTotals totals) {
        ArrayList<Summary2> items = new ArrayList<>();
        db = PosDatabase.getDatabase(context);

        String sql = "SELECT a.name AS name, a.serial AS serial, a.photo_url AS photo," +
                "a.amount AS amount,  a.minimum_balance AS min, a.reorder_balance AS reorder, a.maximum_balance AS max, " +
                " b.stock AS stock " +
                " FROM product AS a LEFT JOIN product_stock AS b ON a.id = b.product_id " +
                "WHERE a.status = 1 AND a.storeid = " + store;

        sql += " ORDER BY stock DESC";

        Cursor recordSet = db.rawQuery(sql, null);
        if (recordSet.moveToFirst()) {
            do {
                // Example: a price of 50 and a stock of 4 add 200 to totals.
                double price = recordSet.getDouble(recordSet.getColumnIndex("amount"));

                Summary2 product = new Summary2();
                product.title = recordSet.getString(recordSet.getColumnIndex("name"));
                String serial = recordSet.getString(recordSet.getColumnIndex("serial"));
                product.detail = recordSet.getString(recordSet.getColumnIndex("photo"));
                product.quantity = recordSet.getInt(recordSet.getColumnIndex("stock"));
                product.maximumLevel = recordSet.getInt(recordSet.getColumnIndex("min"));
                product.reorderLevel = recordSet.getInt(recordSet.getColumnIndex("reorder"));
                product.rank = recordSet.getInt(recordSet.getColumnIndex("max"));
                items.add(product);

                // stock value of the product
                totals.add(price * product.quantity);
            } while (recordSet.moveToNext());
        }
        recordSet.close();

        return items;
    }
}
