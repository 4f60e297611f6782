/*
 * Lists notifications whose expiry date is today or later and returns only each title and message.
 * DATE(expiry) drops the time, so a notice that expires at any hour today is still listed.
 * date('now') is the UTC date, and rows whose expiry SQLite cannot parse give NULL and are left
 * out.
 */
package duka.pesapal.com.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import duka.pesapal.com.database.PosDatabase;

import java.util.ArrayList;

public class Notification2 {
    public String message;
    public String title;
    public static SQLiteDatabase database;

    public static ArrayList<Notification2> getActiveNotifications(Context context) {
        database = PosDatabase.getDatabase(context);
        ArrayList<Notification2> notifications = new ArrayList<Notification2>();
        Cursor c = database.rawQuery("SELECT * FROM notification WHERE DATE(expiry) >= date('now')", null);
        if (c.moveToFirst()) {
            do {
                Notification2 notification = new Notification2();
                notification.title = c.getString(c.getColumnIndex("title"));
                notification.message = c.getString(c.getColumnIndex("message"));
                notifications.add(notification);
            } while (c.moveToNext());
        }
        c.close();
        return notifications;
    }
}
