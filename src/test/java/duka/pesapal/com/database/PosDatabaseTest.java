/*
 * Checks that the app database's schema takes one row in each of seventeen tables and gives a
 * column back. Each row array holds the table name followed by column and value pairs;
 * insertOrThrow raises if the schema rejects a column or constraint. The first named column is
 * then read back and compared with the value written.
 */
package duka.pesapal.com.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PosDatabaseTest {

    /** The schema takes and gives back a row of each table that a job writes. */
    @Test
    public void schemaAcceptsARowOfEachTable() {
        SQLiteDatabase db = PosDatabase.getDatabase(ApplicationProvider.getApplicationContext());
        String[][] rows = {
                {"store", "name", "Main"}, {"cashier", "name", "Ann", "phone", "0700", "storeid", "1"},
                {"supplier", "name", "Acme"}, {"services", "name", "Repair"}, {"product", "name", "Soap"},
                {"product_stock", "product_id", "1", "stock", "5"}, {"stock", "productid", "1", "quantity", "5"},
                {"credit", "amount", "10"}, {"customer_credit", "customer_id", "1", "credit", "10"},
                {"supplier_balance", "supplier_id", "1", "credit", "10"}, {"order_in", "amount", "20"},
                {"order_items", "order_id", "1", "name", "Soap"}, {"payment", "amount", "20"},
                {"cart", "id", "a1", "name", "Soap"}, {"customer", "name", "Bo", "phone", "0711", "email", "b@x"},
                {"user", "id", "1", "name", "Me", "phone", "0722", "email", "m@x", "password", "p", "token", "t"},
                {"category", "id", "1", "name", "Food"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            // Pairs start at index 1: for the stock row, productid gets "1" and quantity gets "5".
            for (int i = 1; i < row.length; i += 2) values.put(row[i], row[i + 1]);
            db.insertOrThrow(row[0], null, values);
            // Only the first named column is read, from the first row the query returns. Values go
            // in as strings, and a numeric column still reads "1" back as "1".
            try (Cursor c = db.rawQuery("SELECT " + row[1] + " FROM " + row[0], null)) {
                c.moveToFirst();
                // The table name is the failure message, so a failure names the table.
                assertEquals(row[0], row[2], c.getString(0));
            }
        }
    }
}
