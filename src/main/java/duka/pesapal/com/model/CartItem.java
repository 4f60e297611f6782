/*
 * Keeps the current sale's cart in the local "cart" table. Static helpers clear it, delete a row
 * by id, load every row ordered by ptype, and read one row's quantity; save() writes one row
 * through replace. Totals come either from a list in memory (calculateTotals) or from SQL SUMs
 * over the whole table (loadTotals), both as {total, discount, qty} strings. save() uses the
 * context field, which only the CartItem(Context) constructor sets, while loadCart builds its rows
 * with the no-argument constructor.
 */
package duka.pesapal.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import duka.pesapal.com.database.PosDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class for storing sale item in the cart
 **/
public class CartItem<T> {
    /**
     * Reassigned from PosDatabase.getDatabase by every method that touches the table.
     */
    private static SQLiteDatabase db;
    public double discount, price, total;
    public int pid, qty,  ptype, isProduct;
    public String id, name;
    public Context context;

    public CartItem() {
    }

    public CartItem(Context activity) {
        context = activity;
    }

    public static void clearCart(Context context) {
        db = PosDatabase.getDatabase(context);

        db.delete("cart", null, null);
    }

    public static void removeItem(Context context, String id) {
        db = PosDatabase.getDatabase(context);

        db.delete("cart", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns an empty list when the table is empty. Every row is read with the no-argument
     * constructor, so the loaded items have no context.
     */
    public static ArrayList<CartItem> loadCart(Context context) {
        db = PosDatabase.getDatabase(context);

        String sql = "SELECT * FROM cart ORDER BY ptype ASC";

        ArrayList<CartItem> items = new ArrayList<>();

        Cursor recordSet = db.rawQuery(sql, null);
        if (recordSet.moveToFirst()) {
            do {
                CartItem key = new CartItem();
                key.id = recordSet.getString(recordSet.getColumnIndex("id"));
                key.name = recordSet.getString(recordSet.getColumnIndex("name"));
                key.isProduct = recordSet.getInt(recordSet.getColumnIndex("isProduct"));
                key.pid = recordSet.getInt(recordSet.getColumnIndex("pid"));
                key.qty = recordSet.getInt(recordSet.getColumnIndex("qty"));
                key.price = recordSet.getDouble(recordSet.getColumnIndex("price"));
                key.discount = recordSet.getDouble(recordSet.getColumnIndex("discount"));
                key.total = recordSet.getDouble(recordSet.getColumnIndex("total"));
                key.ptype = recordSet.getInt(recordSet.getColumnIndex("ptype"));

                items.add(key);
            } while (recordSet.moveToNext());
        }
        recordSet.close();

        return items;
    }

    /**
     * Needs context to be set. replace() runs INSERT OR REPLACE, so a row that conflicts on a
     * unique key is overwritten rather than duplicated.
     */
    public void save() {
        db = PosDatabase.getDatabase(context);
        String cartTable = "cart";

        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("pid", pid);
        values.put("qty", qty);
        values.put("price", price);
        values.put("discount", discount);
        values.put("isProduct", isProduct);
        values.put("total", total);
        values.put("ptype", ptype);
        // replace() returns the new row id, or -1 on error. The value is only logged.
        long productId = db.replace(cartTable, "", values);

        Log.v("CART_ID", String.valueOf(productId));
    }

    /**
     * Returns 0 when no row matches, and also when more than one row matches.
     */
    public static int getQuantity(Context context, String id) {
        db = PosDatabase.getDatabase(context);
        int qty = 0;

        Cursor c = db.query("cart", new String[]{"qty"}, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        if (c.getCount() == 1) {
            c.moveToFirst();

            qty = c.getInt(c.getColumnIndex("qty"));
        }

        c.close();

        return qty;
    }


    /**
     * Matches on pid, not on the cart id. For pids [7, 3, 7], productId 7 gives 0, productId 3
     * gives 1, and productId 9 gives -1.
     */
    public int indexOfProduct(List<CartItem> values, int productId) {
        int id = 0;
        boolean found = false;
        for (CartItem key : values) {
            if (key.pid == productId) {
                found = true;
                break;
            }

            id++;
        }

        return found ? id : -1;
    }


    /**
     * Sums the list into {total, discount, qty}. Two items with totals 100.0 and 50.5 give
     * "150.5". An empty list gives "0.0", "0.0", "0".
     */
    public String[] calculateTotals(List<CartItem> values) {
        String[] totals = new String[3];
        double total = 0, discount = 0;
        int qty = 0;
        for (CartItem key : values) {
            total += key.total;
            discount += key.discount;
            qty += key.qty;
        }

        totals[0] = String.valueOf(total);
        totals[1] = String.valueOf(discount);
        totals[2] = String.valueOf(qty);

        return totals;
    }


    /**
     * Same layout as calculateTotals, but it sums every row in the cart table instead of a given
     * list.
     */
    public String[] loadTotals(Context context) {
        db = PosDatabase.getDatabase(context);

        String query = "SELECT SUM(total) AS total, SUM(discount) AS disc, SUM(qty) AS qty FROM cart";
        Cursor recordSet = db.rawQuery(query, null);
        double total = 0;
        double discount = 0;
        int qty = 0;
        if (recordSet != null) {
            recordSet.moveToFirst();
            total = recordSet.getDouble(recordSet.getColumnIndex("total"));
            discount = recordSet.getDouble(recordSet.getColumnIndex("disc"));
            qty = recordSet.getInt(recordSet.getColumnIndex("qty"));
            recordSet.close();
        }

        String[] totals = new String[3];
        totals[0] = String.valueOf(total);
        totals[1] = String.valueOf(discount);
        totals[2] = String.valueOf(qty);

        return totals;
    }

}
