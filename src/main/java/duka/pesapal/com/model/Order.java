/*
 * Records sales in a local SQLite database and reads them back. save() builds an order_in row from
 * the fields, copies the cart table into order_items, lowers stock for products and books customer
 * credit or payments, all in one transaction. refresh() and refreshFrom() reload a row by orderId
 * through fillFromCursor, which also loads the customer and the line items. markSynced resets a
 * row's status and sync values, can lower the customer's stored credit, then starts a sync. The
 * static appContext and database are shared by every instance, so an Order(Context) must be built
 * before any method that uses appContext.
 */
package duka.pesapal.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import duka.pesapal.com.application.DukaMobile;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.DateFormats;
import duka.pesapal.com.log.DukaLog;
import duka.pesapal.com.util.ReceiptUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class Order implements Parcelable{
    /**
     * Set only by the Order(Context) constructor. save, refresh, markSynced and updateCustomer
     * read it, and save calls getSharedPreferences on it, so it must be set first.
     */
    private static Context appContext;
    public int orderId;
    /**
     * fillFromCursor fills dateCreated from the DATE(created) alias and createdDate from the full
     * created column.
     */
    public String dateCreated,createdDate, currency, cashier ;
    public int productQty, customQty;
    /**
     * Zero means no online id; markSynced looks up a local row by online_id only when this is
     * above 0.
     */
    public int customerId, onlineId = 0 ;
    public double amount;
    public String customerName;
    public Customer customer;
    /**
     * In save, the sign of credit picks the path: zero or more is added to customer_credit.credit,
     * and below zero is booked as a payment; both apply only when payCredit is true.
     */
    public double cash, credit;
    public String paymentMethod, paymentType;
    public double extraAmount;
    public ArrayList<OrderItem> items;
    /**
     * Shared by all instances and overwritten by each method that fetches the database.
     */
    public static SQLiteDatabase database;
    SharedPreferences preferences ;
    public String dueDate;
    /**
     * Gates all customer credit and payment bookkeeping in save.
     */
    public boolean payCredit = false;

    public void markSynced(Context pContext ) {
        database = PosDatabase.getDatabase(appContext);

        // Stores an empty string under a key in the same preference file that save reads the store
        // id from.
        preferences = pContext.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        preferences.edit().putString("pGt","").commit();

        // When onlineId is set, orderId is taken from the local row with that online_id rather
        // than from the field, and the credit and customer from that row.
        if(onlineId > 0) {
            String getOrderIfExists = "SELECT id FROM order_in WHERE online_id = "+onlineId;
            Cursor orderCursor = database.rawQuery(getOrderIfExists, null);

            if (!orderCursor.moveToFirst()) {
                // no local copy of the online order yet: insert a placeholder row

                ContentValues newOrder = new ContentValues();
                newOrder.put("status", -1);
                newOrder.put("sync", 0);
                newOrder.put("online_id", onlineId);

                // The new row id becomes orderId. Returning here starts no sync and changes no
                // credit for the placeholder.
                orderId = (int) database.insert("order_in", null, newOrder);
                orderCursor.close();


                return;

            }else{
                orderId = orderCursor.getInt(orderCursor.getColumnIndex("id"));
                orderCursor.close();
                // Reloads credit and customer from the stored row, so the subtraction below uses
                // stored values rather than the caller's.
                refreshFrom(database);

            }
        }

        ContentValues update = new ContentValues();

        Cursor cursor = database.rawQuery("SELECT sync,syncing FROM order_in WHERE id = ?", new String[] {Integer.toString(orderId)});

        if (cursor!=null && cursor.moveToFirst()) {

            cursor.getInt(cursor.getColumnIndex("sync"));
            cursor.getInt(cursor.getColumnIndex("syncing"));
            // Wraps the credit change and the status reset so they commit together.
            database.beginTransaction();

            if(customer != null) {
                // update customer credit
                String getCredit = "SELECT credit FROM customer_credit WHERE customer_id = " + customer.id;
                Cursor creditCursor = database.rawQuery(getCredit, null);

                // Credit changes only when exactly one row exists; zero or several rows leave it
                // untouched. For example, a stored credit of 500 and an order credit of 200 store
                // 300.
                if (creditCursor.getCount() == 1) {

                    creditCursor.moveToFirst();
                    double oldCredit = creditCursor.getDouble(0);
                    double newCredit = oldCredit - credit;

                    update = new ContentValues();
                    update.put("credit", String.valueOf(newCredit));

                    database.update("customer_credit", update, "customer_id = ?", new String[]{String.valueOf(customer.id)});


                }
                creditCursor.close();
            }

            update = new ContentValues();
            // Writes the same status -1 and sync 0 values that the placeholder insert uses.
            update.put("status", -1);
            update.put("sync", 0);


            database.update("order_in", update, "id = ?", new String[]{String.valueOf(orderId)});




            database.setTransactionSuccessful();
            database.endTransaction();
        }
        cursor.close();
        // Runs even when no row matched orderId.
        ReceiptUtils.startSync(pContext);

    }

    /**
     * Sets the customer name column of order_in row pOrderId; no row matches if the id is unknown.
     * It uses appContext, so an Order(Context) must exist first.
     */
    public static void updateCustomer(int pOrderId,String pName){
        database = PosDatabase.getDatabase(appContext);
        ContentValues check = new ContentValues();
        check.put("customer", pName);

        database.update("order_in",check,"id = ?", new String[]{String.valueOf(pOrderId)});
    }

    public Order(){

    }
    /**
     * Sets the static context for every Order instance, not only this one.
     */
    public Order(Context pContext){
        appContext = pContext;
    }

    /**
     * Totals amount over status 1 orders. A storeId or customerId of 0 or less skips that filter.
     * Both dates give an inclusive DATE(created) range, fromDate alone gives that single day, and
     * toDate alone adds no date filter. For example, storeId 3 with only fromDate adds "store = 3"
     * and "DATE(created) = ?" with one bound argument.
     */
    public static double sumAmount(Context pContext, String fromDate,
                                   String toDate,
                                   int customerId, int storeId){
        database = PosDatabase.getDatabase( pContext);

        String query;
        ArrayList<String> args = new ArrayList<String>();

        StringBuilder queryBuilder = new StringBuilder("SELECT SUM(amount) FROM order_in WHERE status = 1 ");
        if(storeId > 0){
            queryBuilder.append(" AND");
            queryBuilder.append(" store = " +storeId);
        }

        if(!TextUtils.isEmpty( fromDate) && !TextUtils.isEmpty( toDate)){
            queryBuilder.append(" AND ");
            queryBuilder.append("DATE(created) BETWEEN ? AND ?");
            args.add(fromDate);
            args.add(toDate);
        }else if(!TextUtils.isEmpty( fromDate)) {
            queryBuilder.append(" AND ");
            queryBuilder.append("DATE(created) = ?");
            args.add(fromDate);
        }
        if(customerId > 0) {

            queryBuilder.append(" AND");
            queryBuilder.append(" customer_id = " + customerId);

        }

        query = queryBuilder.toString();

        SQLiteStatement statement = database.compileStatement(query);
        statement.bindAllArgsAsStrings(args.toArray(new String[0]));

        // SUM gives NULL when no order matches, and that null is turned into 0 below.
        String result = statement.simpleQueryForString();
        statement.close();

        if(result == "" || result == null) {
            result = "0";
        }

        return  Double.valueOf(result);


    }

    /**
     * Writes the order, copies every cart row into order_items, adjusts stock and updates the
     * customer's credit or payment. It all happens in one transaction, and false means it was
     * rolled back.
     */
    public boolean save() {
        database = PosDatabase.getDatabase(appContext);
        preferences = appContext.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        //Create transaction
        ContentValues create = new ContentValues();

        // The store id comes from preferences and defaults to 0.
        int storeId = preferences.getInt("iahdi",0);
        create.put("cashier", cashier);
        create.put("store", storeId);
        create.put("amount", amount);
        // The created timestamp is reused for the payment row when credit is negative.
        create.put("created", DateFormats.DATE_TIME.format(Calendar.getInstance().getTime()));
        create.put("cash", cash);
        create.put("isProduct",DukaMobile.getPrefInt("isProduct",0));
        DukaLog.logError("on order object isProduct is "+ DukaMobile.getPrefInt("isProduct",0));
        // A negative credit is stored as 0 on the order row; its value is handled as a payment
        // further down.
        create.put("credit", (credit > 0 ? credit : 0.00));
        create.put("payment_method", paymentMethod);
        create.put("payment_type", paymentType);
        create.put("currency",ReceiptUtils.getCurrencyCode(appContext));
        create.put("status", 1);

        // This running total is written before the transaction opens, so a save that returns false
        // still leaves it increased.
        float settledAmount = preferences.getFloat("2004",0) + (float)amount;
        preferences.edit().putFloat("2004", settledAmount).commit();

        database.beginTransaction();

        try {

            if(customer != null){
                // Runs inside the transaction, so a failure after it also rolls back the customer
                // write; customer.id is read after it returns.
                customer.saveForStore( database, storeId );

                create.put("customer_id" ,customer.id );

            }

            // insertOrThrow throws on failure, and the catch below rolls everything back.
            long rowId = database.insertOrThrow("order_in", null, create);
            orderId = (int)rowId;


            if(rowId > 0) {
                // Ordering by id keeps order_items in the order the cart rows were added.
                String q = "SELECT * FROM cart ORDER BY id ASC";
                Cursor orderCursor = database.rawQuery(q, null);

                int cQty = 0, pQty = 0;
                if (orderCursor.moveToFirst()) {
                    do {
                        String pName = orderCursor.getString(orderCursor.getColumnIndex("name"));
                        int productId = orderCursor.getInt(orderCursor.getColumnIndex("pid"));
                        int productQty = orderCursor.getInt(orderCursor.getColumnIndex("qty"));
                        double productPrice = orderCursor.getDouble(orderCursor.getColumnIndex("price"));
                        double productDiscount = orderCursor.getDouble(orderCursor.getColumnIndex("discount"));
                        double productTotal = orderCursor.getDouble(orderCursor.getColumnIndex("total"));
                        int isProduct = orderCursor.getInt(orderCursor.getColumnIndex("isProduct"));

                        ContentValues entry = new ContentValues();
                        entry.put("order_id", rowId);
                        entry.put("name", pName);
                        entry.put("pid", productId);
                        entry.put("isProduct",isProduct);
                        entry.put("qty", productQty);
                        entry.put("price", productPrice);
                        entry.put("discount", productDiscount);
                        entry.put("paid", productTotal);

                        // Product rows (isProduct 0) with pid above 0 count toward pqty and lower
                        // that product's stock; services and typed-in amounts count toward cqty.
                        // For example, product pid 7 qty 2 plus service pid 7 qty 1 give pqty 2
                        // and cqty 1, and product 7's stock drops by 2.
                        if (productId > 0 && isProduct == 0) {
                            pQty += productQty;
                            // Runs on the same database inside the transaction, so a rollback also
                            // undoes the stock change.
                            StockEntry.adjustStock( productId, productQty,0, database );
                        } else {
                            cQty += productQty;
                        }

                        database.insert("order_items", null, entry);
                    } while (orderCursor.moveToNext());

                }
                orderCursor.close();

                // cqty and pqty are only known after the loop, so they are written with a second
                // update to the new row.
                ContentValues update = new ContentValues();
                update.put("cqty", cQty);
                update.put("pqty", pQty);

                database.update("order_in",update,"id = ?", new String[]{String.valueOf(rowId)});

                // payCredit needs a customer; with none, customer.id throws and the catch rolls
                // the whole save back.
                if (credit >= 0 && payCredit) {
                   String getCredit = "SELECT credit FROM customer_credit WHERE customer_id = "+customer.id;
                    Cursor creditCursor = database.rawQuery(getCredit, null);

                    boolean isPayment = false;
                    double oldCredit = 0;
                    if(creditCursor != null && creditCursor.moveToFirst()){
                        oldCredit =  creditCursor.getDouble(0);
                        isPayment = true;
                    }
                    if(creditCursor != null) creditCursor.close();
                   if(isPayment){
                       // For example, a stored credit of 100 and an order credit of 50 store 150,
                       // and the due date is replaced by dueDate.
                       double newCredit = oldCredit + credit;

                       update = new ContentValues();
                       update.put("credit", String.valueOf(newCredit));
                       update.put("due_date", dueDate);


                       database.update("customer_credit",update,"customer_id = ?", new String[]{String.valueOf(customer.id)});


                   }else{
                       // no credit row for this customer yet: create one
                       ContentValues creditContent = new ContentValues();
                       creditContent.put("credit", String.valueOf(credit));
                       creditContent.put("payment", 0);
                       creditContent.put("due_date",dueDate);
                       creditContent.put("customer_id", customer.id);

                       database.insert("customer_credit", null, creditContent);
                     }


                }else if ( credit < 0 && payCredit){
                    // This overwrites the credit field itself, so after save a credit of -80 reads
                    // as 80.
                    credit = Math.abs(credit);
                    ContentValues creditContent = new ContentValues();
                    creditContent.put("user_id", customer.id);
                    creditContent.put("created", create.getAsString("created"));
                    creditContent.put("user", customer.name);
                    creditContent.put("note", "");
                    creditContent.put("cashier", cashier);
                    creditContent.put("amount", credit);
                    creditContent.put("user_type", "customer");
                    creditContent.put("item_id", 0);
                    creditContent.put("payment_method", "cash");
                    creditContent.put("payment_type", "");


                    // Conflict value 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row with a
                    // clashing key is replaced.
                    database.insertWithOnConflict("payment", null, creditContent, 5);

                    String getCredit = "SELECT payment FROM customer_credit WHERE customer_id = "+customer.id;
                    Cursor creditCursor = database.rawQuery(getCredit, null);

                    boolean isPayment = false;
                    double oldCredit = 0;
                    if(creditCursor != null && creditCursor.moveToFirst()){
                        oldCredit =  creditCursor.getDouble(0);
                        isPayment = true;
                    }
                    if(creditCursor != null) creditCursor.close();

                    if(isPayment){
                        // For example, a stored payment of 20 and a payment of 80 store 100.
                        double newCredit = oldCredit + credit;

                        update = new ContentValues();
                        update.put("payment", String.valueOf(newCredit));


                        database.update("customer_credit",update,"customer_id = ?", new String[]{String.valueOf(customer.id)});


                    }else{
                        // no credit row for this customer yet: create one holding the payment
                        creditContent = new ContentValues();
                        creditContent.put("credit", 0);
                        creditContent.put("payment", String.valueOf(credit));
                        creditContent.put("customer_id", customer.id);

                        database.insert("customer_credit", null, creditContent);
                    }

                }

            }

            database.setTransactionSuccessful();
            database.endTransaction();
            return true;

        }catch (Exception e ){
            Log.e("DEBUG",e.getMessage());
            // Ending without setTransactionSuccessful rolls back the order, items, stock and
            // credit changes, but not the preference total.
            database.endTransaction();
            return false;
        }

    }

    /**
     * Needs a cursor on a row that has the date_created and time_created aliases the refresh
     * queries add. time_created is read but not kept. The customer loads only when customerId is
     * above 0, and items are always loaded, so they can be an empty list.
     */
    protected void fillFromCursor(SQLiteDatabase pDatabase, Cursor cursor) {
        orderId = cursor.getInt(cursor.getColumnIndex("id"));
        dateCreated = cursor.getString(cursor.getColumnIndex("date_created"));
        createdDate = cursor.getString(cursor.getColumnIndex("created"));
        cursor.getString(cursor.getColumnIndex("time_created"));
        cashier = cursor.getString(cursor.getColumnIndex("cashier"));
        amount = cursor.getDouble(cursor.getColumnIndex("amount"));
        cash = cursor.getDouble(cursor.getColumnIndex("cash"));
        credit = cursor.getDouble(cursor.getColumnIndex("credit"));
        customQty = cursor.getInt(cursor.getColumnIndex("cqty"));
        productQty = cursor.getInt(cursor.getColumnIndex("pqty"));
        paymentMethod = cursor.getString(cursor.getColumnIndex("payment_method"));
        currency = cursor.getString(cursor.getColumnIndex("currency"));
        customerId = cursor.getInt(cursor.getColumnIndex("customer_id"));
        customerName = cursor.getString(cursor.getColumnIndex("customer"));

        if(customerId > 0){
            customer = Customer.getByIdFrom( pDatabase, customerId );
        }

        items = OrderItem.loadByOrderId( pDatabase, orderId);
    }

    /**
     * Reads the values in the order writeToParcel writes them, so the two must change together;
     * the other fields keep their defaults.
     */
    private Order(Parcel in) {
        amount = in.readDouble();
        cash = in.readDouble();
        credit = in.readDouble();
        paymentMethod = in.readString();
        customerId = in.readInt();
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeDouble(cash);
        dest.writeDouble(credit);
        dest.writeString(paymentMethod);
        dest.writeInt(customerId);
    }

    /**
     * Uses appContext and expects a row with orderId to exist, since the result of moveToFirst is
     * not checked.
     */
    public void refresh() {
        database = PosDatabase.getDatabase(appContext);

        String query = "SELECT *, DATE(created) AS date_created, TIME(created) AS time_created FROM order_in WHERE id = ?";

        Cursor cursor = database.rawQuery(query, new String[] {Integer.toString(orderId)});

        if (cursor!=null){
            cursor.moveToFirst();

            fillFromCursor(database,cursor );
            cursor.close();

        }

    }

    /**
     * Same as refresh but on the caller's database; markSynced uses it after it finds orderId by
     * online_id.
     */
    public void refreshFrom(SQLiteDatabase pDatabase) {
        String query = "SELECT *, DATE(created) AS date_created, TIME(created) AS time_created FROM order_in WHERE id = ?";

        Cursor cursor = pDatabase.rawQuery(query, new String[] {Integer.toString(orderId)});

        if (cursor!=null){
            cursor.moveToFirst();

            fillFromCursor(pDatabase,cursor );
            cursor.close();

        }
    }
}
