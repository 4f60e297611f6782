/*
 * Records shop payments tied to customers, suppliers or cashiers in the local SQLite database and
 * keeps the party's running total in supplier_balance or customer_credit in step with them.
 * fetchPayments builds a filtered, newest-first list with a total row before each month. save
 * inserts a payment and adds its amount to the balance in one transaction, and sync marks it
 * removed and subtracts the amount again before calling ReceiptUtils.startSync. fetchPayments,
 * sync and save take the database from PosDatabase.getDatabase into one static field shared by all
 * instances, while load uses the database passed in. Instances pass between components as
 * Parcelables that carry only some fields.
 */
package duka.pesapal.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.DateFormats;

public class Payment implements Parcelable {
    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
    /**
     * Shared by every instance and by the static method; each of fetchPayments, sync and save
     * reassigns it before use.
     */
    private static SQLiteDatabase database;
    public String createdAt;
    public String paymentType;
    // existing supplier or customer id
    public int userId;
    public String user;
    public double amount;
    public String userType;
    public int itemId;
    public String note;
    public String paymentMethod;
    public String cashier;
    public Contact contact;
    /**
     * True for a real payment row; false for the month header rows fetchPayments inserts, whose
     * amount is that month's total.
     */
    public boolean isEntry;
    /**
     * When above zero, sync finds the local row by online_id instead of by id.
     */
    public int onlineId = 0;

    /**
     * Chooses the table sync adjusts: "supplier" means supplier_balance, and any other value, null
     * included, means customer_credit.
     */
    public String partyType;
    public int id;
    /**
     * Set only by Payment(Context); save reads it, so an object built with the no-argument
     * constructor can't be saved.
     */
    private Context context;

    public Payment() {
    }

    public Payment(Context context) {
        this.context = context;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; amount, userId, itemId,
     * onlineId, createdAt, paymentType and isEntry are not parcelled and come back as zero, null
     * or false.
     */
    private Payment(Parcel in) {
        this.id = in.readInt();
        this.cashier = in.readString();
        this.user = in.readString();
        this.userType = in.readString();
        this.note = in.readString();
        this.paymentMethod = in.readString();
        this.partyType = in.readString();
        this.contact = in.readParcelable(Contact.class.getClassLoader());
    }

    /**
     * Returns the payments of one day, or of a date range when endDate is set, newest first. For
     * "customer" the name and phone come from customer; otherwise a CASE on user_type picks
     * supplier or cashier columns, and any other type yields empty strings. status > -1 leaves out
     * rows that sync marked removed.
     */
    public static ArrayList<Payment> fetchPayments(Context context, String paymentType, String startDate, String endDate, String search) {
        ArrayList<Payment> list = new ArrayList<Payment>();
        database = PosDatabase.getDatabase(context);
        StringBuilder builder = new StringBuilder();
        // values bound to the query's placeholders, in order
        ArrayList<String> args = new ArrayList<String>();


        if (TextUtils.equals(paymentType, "customer")) {
            builder.append("SELECT a.*, a.created, strftime('%m', a.created) as Month, strftime('%Y', a.created) as Year," +
                    "b.name,b.phone" + " FROM payment AS a ");

            builder.append(" LEFT JOIN customer AS b ON a.user_id = b.id");


        } else {
            // supplier payments
            builder.append("SELECT a.*, a.created, strftime('%m', a.created) as Month, strftime('%Y', a.created) as Year, " +
                    "CASE user_type WHEN 'supplier' THEN b.name WHEN 'cashier' THEN c.name ELSE '' END AS name, " +
                    " CASE user_type WHEN 'supplier' THEN b.phone WHEN 'cashier' THEN c.phone ELSE '' END AS phone" + " FROM payment AS a ");
            builder.append(" LEFT JOIN supplier AS b ON a.user_id = b.id");
            builder.append(" LEFT JOIN cashier AS c ON a.user_id = c.id");
        }

        builder.append(" WHERE a.status > -1");

        String aggregate = "";

        if (!TextUtils.isEmpty(endDate)) {
            // Placeholders are bound in order, so the date values must be added before any search
            // value. DATE() drops the time part, so a range covers both end days in full. A null
            // startDate is bound as the text "null" by String.valueOf.
            builder.append(" AND DATE(a.created) BETWEEN ? AND ?");
            args.add(String.valueOf(startDate));
            args.add(endDate);
        } else {
            builder.append(" AND DATE(a.created) = ?");
            args.add(String.valueOf(startDate));
        }


        if (!TextUtils.isEmpty(search)) {

            builder.append(" AND");

            // Customer searches match only by id: CAST turns the text into an integer, so "12"
            // finds user_id 12.
            if (TextUtils.equals(paymentType, "customer")) {
                builder.append(" a.user_id = CAST(? AS INTEGER)");
                args.add(search);
            } else {


                // hasNextInt looks only at the first token, so "42" and "42 abc" both take the id
                // branch while "ann" takes the LIKE branch.
                Scanner s = new Scanner(search);
                boolean isNumber = s.hasNextInt();

                if (!isNumber) {
                    aggregate = " (a.user LIKE ? OR a.note LIKE ? " +

                            " OR b.name LIKE ? OR b.phone LIKE ? " +
                            " OR c.name LIKE ? OR c.phone LIKE ? " +
                            ")";
                    // One pattern for each of the six LIKE placeholders; "ann" becomes "%ann%",
                    // which matches anywhere in user, note or the joined name and phone.
                    String pattern = "%" + search + "%";
                    for (int i = 0; i < 6; i++) {
                        args.add(pattern);
                    }
                } else {
                    aggregate = " a.user_id = CAST(? AS INTEGER)";
                    args.add(search);
                }
                builder.append(aggregate);
            }

        }


        // Sorting by created keeps each month's rows together, which the header grouping below
        // depends on.
        String sql = builder.append(" ORDER BY a.created DESC").toString();
        Cursor cursor = database.rawQuery(sql, args.toArray(new String[0]));


        if (cursor.moveToFirst()) {

            String previous = "";
            int position = 0;
            do {
                // Group key is the two-digit month, an underscore and the four-digit year; a
                // change of key starts a new month group.
                String key = cursor.getString(cursor.getColumnIndex("Month")) + "_" + cursor.getString(cursor.getColumnIndex("Year"));


                Payment payment = new Payment();

                payment.createdAt = cursor.getString(cursor.getColumnIndex("created"));
                payment.user = cursor.getString(cursor.getColumnIndex("user"));
                payment.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
                payment.note = cursor.getString(cursor.getColumnIndex("note"));
                payment.cashier = cursor.getString(cursor.getColumnIndex("cashier"));

                Contact _contact = new Contact();
                _contact.name = cursor.getString(cursor.getColumnIndex("name"));
                _contact.phone = cursor.getString(cursor.getColumnIndex("phone"));
                payment.contact = _contact;

                payment.isEntry = true;
                // The first row of a new month adds a header whose amount starts at this payment's
                // amount, and the header's index is remembered. Later rows of that month add to
                // the header, so entries of 100 and 50 give a header of 150 followed by both
                // entries.
                if (!TextUtils.equals(previous, key)) {

                    Payment header = new Payment();
                    header.createdAt = payment.createdAt;
                    header.isEntry = false;
                    previous = key;

                    header.amount = payment.amount;
                    position = list.size();
                    list.add(header);
                } else {
                    list.get(position).amount = list.get(position).amount + payment.amount;
                }

                // Each entry follows its month's header, so the list runs header, that month's
                // entries, next header, and so on.
                list.add(payment);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Marks this payment as removed (looked up by online id first when one is set)
     * and takes its amount off the party's balance.
     *
     * @param context
     */
    public void sync(Context context) {
        // partyType picks which balance table is reduced further down.
        String partyType = this.partyType;

        database = PosDatabase.getDatabase(context);
        // An online id with no local row gets a placeholder row already marked removed (status -1,
        // sync 0), and the method returns without touching balances or calling startSync.
        if (onlineId > 0) {
            String sql = "SELECT id FROM payment WHERE online_id = " + onlineId;
            Cursor cursor = database.rawQuery(sql, null);
            if (!cursor.moveToFirst()) {
                cursor.close();
                ContentValues values = new ContentValues();

                values.put("status", -1);
                values.put("sync", 0);

                values.put("item_id", 0);
                values.put("online_id", onlineId);

                database.insert("payment", null, values);
                return;
            } else {
                // From here on, every statement uses the local id found for the online id.
                this.id = cursor.getInt(cursor.getColumnIndex("id"));
                cursor.close();
            }
        }


        Cursor cursor = database.rawQuery("SELECT sync,syncing" +
                " FROM payment WHERE id = ?", new String[]{Integer.toString(id)});
        // If no payment has this id, nothing below runs, but the cursor is still closed and
        // startSync is still called.
        if (cursor != null && cursor.moveToFirst()) {

            final int sync = cursor.getInt(cursor.getColumnIndex("sync"));
            int syncing = cursor.getInt(cursor.getColumnIndex("syncing"));


            // The balance update and the status update share one transaction, committed by
            // setTransactionSuccessful before endTransaction.
            database.beginTransaction();

            if (TextUtils.equals(partyType, "supplier")) {
                // update supplier statement
                if (this.userId > 0 && TextUtils.equals("supplier", userType)) {
                    String sql = "SELECT payment FROM supplier_balance WHERE supplier_id = " + this.userId;

                    Cursor cursor2 = database.rawQuery(sql, null);
                    // Only a single existing balance row is reduced; with no row the payment is
                    // still marked removed. For balance 500 and amount 200 the stored value
                    // becomes "300.0", the text String.valueOf writes for a double.
                    if (cursor2.getCount() == 1) {
                        //update existing statement
                        cursor2.moveToFirst();
                        double balance = cursor2.getDouble(0);

                        balance = balance - amount;

                        ContentValues values = new ContentValues();
                        values.put("payment", String.valueOf(balance));

                        database.update("supplier_balance", values, "supplier_id = ?",
                                new String[]{String.valueOf(this.userId)});
                    }
                    cursor2.close();
                }
            } else {
                // Unlike the supplier branch, this checks userId only and not userType.
                if (this.userId > 0) {
                    String sql = "SELECT payment FROM customer_credit WHERE customer_id = " + this.userId;

                    Cursor cursor2 = database.rawQuery(sql, null);
                    if (cursor2.getCount() == 1) {
                        cursor2.moveToFirst();
                        double balance = cursor2.getDouble(0);

                        balance = balance - amount;
                        ContentValues values = new ContentValues();
                        values.put("payment", String.valueOf(balance));

                        database.update("customer_credit", values, "customer_id = ?",
                                new String[]{String.valueOf(this.userId)});
                    }
                    cursor2.close();
                }
            }


            ContentValues values = new ContentValues();

            // Marks the row removed, which fetchPayments filters out, and resets sync to 0.
            values.put("status", -1);
            values.put("sync", 0);

            database.update("payment", values, "id = ?",
                    new String[]{String.valueOf(id)});
            database.setTransactionSuccessful();
            database.endTransaction();


        }
        cursor.close();
        // Reached unless an online id had no local row.
        ReceiptUtils.startSync(context);
    }

    /**
     * Inserts this payment stamped with the current time and adds amount to the matching
     * supplier_balance or customer_credit row in one transaction. It needs an object built with
     * Payment(Context). The stored payment_type comes from the paymentType field.
     */
    public void save(String paymentType) {
        database = PosDatabase.getDatabase(context);

        database.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("user", user);

        values.put("created", DateFormats.timestampFormat.format(Calendar.getInstance().getTime()));

        values.put("note", note);
        values.put("cashier", cashier);
        values.put("amount", amount);

        values.put("user_type", userType);
        values.put("item_id", itemId);
        values.put("payment_method", paymentMethod);
        values.put("payment_type", this.paymentType);

        try {
            // CONFLICT_REPLACE makes a clash on a unique constraint replace the old row instead of
            // failing.
            long id = database.insertWithOnConflict("payment", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            if (TextUtils.equals("supplier", userType) && userId > 0) {
                //update supplier statement
                String sql = "SELECT payment FROM supplier_balance WHERE supplier_id = " + userId;

                SQLiteStatement statement = database.compileStatement(sql);
                // check if a statement exists
                String string = statement.simpleQueryForString();
                statement.close();

                // A NULL payment value reads as null, which is treated as 0.
                string = !TextUtils.isEmpty(string) ? string : "0";

                double balance = Double.parseDouble(string);


                // A payment adds to the stored total: 300 plus 200 is written back as "500.0".
                balance = balance + amount;

                ContentValues supplierValues = new ContentValues();
                supplierValues.put("payment", String.valueOf(balance));

                database.update("supplier_balance", supplierValues, "supplier_id = ?",
                        new String[]{String.valueOf(userId)});


            } else if (TextUtils.equals("customer", userType) && userId > 0) {

                //update existing statement
                String sql = "SELECT payment FROM customer_credit WHERE customer_id = " + userId;

                SQLiteStatement statement = database.compileStatement(sql);
                String string = statement.simpleQueryForString();
                statement.close();
                // Same rules as the supplier branch: a missing customer_credit row throws and
                // rolls back the whole save, and a NULL value counts as 0.
                string = !TextUtils.isEmpty(string) ? string : "0";
                double balance = Double.parseDouble(string);


                balance = balance + amount;

                ContentValues customerValues = new ContentValues();
                customerValues.put("payment", String.valueOf(balance));

                database.update("customer_credit", customerValues, "customer_id = ?",
                        new String[]{String.valueOf(userId)});
            }

            // Reached only when every step succeeded; without it endTransaction discards both the
            // insert and the balance change.
            database.setTransactionSuccessful();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            database.endTransaction();
        }


    }

    /**
     * Fills fields from the payment row with this.id, reading different columns by userType. If
     * the row is missing, fields keep their values. Any type other than "customer" or "supplier"
     * reads nothing, and a null one throws NullPointerException at the switch.
     */
    public void load(SQLiteDatabase database, String userType) {
        switch (userType) {

            case "customer":

                // Customer payments load payment_method; the supplier branch loads item_id and
                // user_type instead.
                Cursor customerCursor = database.rawQuery("SELECT note,payment_method,user_id,user  FROM payment WHERE id = " + this.id, null);

                if (customerCursor.moveToFirst()) {

                    this.note = customerCursor.getString(customerCursor.getColumnIndex("note"));
                    this.userId = customerCursor.getInt(customerCursor.getColumnIndex("user_id"));
                    this.user = customerCursor.getString(customerCursor.getColumnIndex("user"));
                    this.paymentMethod = customerCursor.getString(customerCursor.getColumnIndex("payment_method"));

                }
                customerCursor.close();

                break;
            case "supplier":

                Cursor cursor = database.rawQuery("SELECT note,user_type,user_id,user,item_id  FROM payment WHERE id = " + this.id, null);

                if (cursor.moveToFirst()) {

                    this.note = cursor.getString(cursor.getColumnIndex("note"));
                    this.userId = cursor.getInt(cursor.getColumnIndex("user_id"));
                    this.itemId = cursor.getInt(cursor.getColumnIndex("item_id"));
                    this.user = cursor.getString(cursor.getColumnIndex("user"));
                    this.userType = cursor.getString(cursor.getColumnIndex("user_type"));

                }
                cursor.close();

                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the reads in Payment(Parcel).
        dest.writeInt(this.id);
        dest.writeString(this.cashier);
        dest.writeString(this.user);
        dest.writeString(this.userType);
        dest.writeString(this.note);
        dest.writeString(this.paymentMethod);
        dest.writeString(this.partyType);
        // The nested Contact writes itself, so only its id, name and phone travel.
        dest.writeParcelable(this.contact, 0);
    }


}
