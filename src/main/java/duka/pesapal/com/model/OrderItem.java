/*
 * Loads the line items of one order from order_items into OrderItem objects. One overload gets the
 * database from a context and stores it in the static field, and the other uses the database it is
 * given, as Order.fillFromCursor does. Both return an empty list when the order has no items.
 */
package duka.pesapal.com.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import duka.pesapal.com.database.PosDatabase;

import java.util.ArrayList;

/**
 * Holds the name, quantity, price, discount and amount paid that save copies from the cart.
 */
public class OrderItem {
    public String name;
    public int qty;
    public Double price;
    public Double discount;
    public Double paid;

    /**
     * Set only by the Context overload; the SQLiteDatabase overload leaves it unchanged.
     */
    public static SQLiteDatabase database;

    public static ArrayList<OrderItem> loadByOrderId(Context pContext, int orderId) {

        database = PosDatabase.getDatabase(pContext);

        ArrayList<OrderItem> items = new ArrayList<OrderItem>();

        String query = "SELECT * FROM order_items WHERE order_id = ?";

        Cursor cursor = database.rawQuery(query, new String[] {Integer.toString(orderId)});

        // No rows leaves the list empty and skips the loop.
        if (cursor.moveToFirst()) {
            do {
                OrderItem item = new OrderItem();
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                item.qty = cursor.getInt(cursor.getColumnIndex("qty"));
                item.price = cursor.getDouble(cursor.getColumnIndex("price"));
                item.discount = cursor.getDouble(cursor.getColumnIndex("discount"));
                item.paid = cursor.getDouble(cursor.getColumnIndex("paid"));

                items.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return items;
    }

    /**
     * Lets a caller read items on the same database it is already using, with no context lookup.
     */
    public static ArrayList<OrderItem> loadByOrderId(SQLiteDatabase pDatabase, int orderId) {

        ArrayList<OrderItem> items = new ArrayList<OrderItem>();

        String query = "SELECT * FROM order_items WHERE order_id = ?";

        Cursor cursor = pDatabase.rawQuery(query, new String[] {Integer.toString(orderId)});


        if (cursor.moveToFirst()) {
            do {
                OrderItem item = new OrderItem();
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                item.qty = cursor.getInt(cursor.getColumnIndex("qty"));
                item.price = cursor.getDouble(cursor.getColumnIndex("price"));
                item.discount = cursor.getDouble(cursor.getColumnIndex("discount"));
                item.paid = cursor.getDouble(cursor.getColumnIndex("paid"));

                items.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return items;
    }
}
