/*
 * Maps category rows to objects: lookups by name or id, a full list with an optional "All
 * categories" entry of id 0, and an insert of the object's own id and name. toString returns the
 * name, so adapters that display items through toString show it.
 */
package duka.pesapal.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import duka.pesapal.com.database.PosDatabase;

import java.util.ArrayList;

public class Category {
    public int id;
    public String name;
    private Context context;

    public Category(Context context, int id, String name) {
        this.id = id;
        this.name = name;
        this.context = context;
    }

    public Category() {
    }

    public static int getIdByName(Context context, String name) {
        SQLiteDatabase database = PosDatabase.getDatabase(context);
        // Lowercases both sides, so "Drinks" matches "drinks"; returns 0 when nothing matches and
        // the first row's id when several do.
        Cursor c = database.rawQuery("SELECT id FROM category WHERE lower(name) = ?", new String[]{name.toLowerCase()});
        int id = 0;
        if (c.moveToFirst()) {
            id = c.getInt(c.getColumnIndex("id"));
        }
        c.close();
        return id;
    }

    public static String getNameById(Context context, int categoryId) {
        SQLiteDatabase database = PosDatabase.getDatabase(context);
        // Returns an empty string when the id is absent.
        Cursor c = database.rawQuery("SELECT name FROM category WHERE id = " + categoryId, null);
        String name = "";
        if (c.moveToFirst()) {
            name = c.getString(c.getColumnIndex("name"));
        }
        c.close();
        return name;
    }

    public static ArrayList<Category> getAll(Context context, boolean showAll) {
        ArrayList<Category> categories = new ArrayList<Category>();
        SQLiteDatabase db = PosDatabase.getDatabase(context);
        String query = "SELECT *  FROM category";

        Cursor c = db.rawQuery(query, null);
        // The pseudo entry with id 0 is added before any database rows, so it always sits at index
        // 0.
        if (showAll) {
            Category category = new Category(context, 0, "All categories");
            categories.add(category);
        }
        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex("id"));
                String name = c.getString(c.getColumnIndex("name"));
                Category category = new Category();

                category.id = id;
                category.name = name;
                categories.add(category);
            } while (c.moveToNext());
        }
        c.close();
        return categories;
    }

    /**
     * Writes the id explicitly, even 0, with the context from the three-argument constructor;
     * insert reports a constraint failure by returning -1 rather than throwing.
     */
    public void save() {
        SQLiteDatabase database = PosDatabase.getDatabase(context);
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("id", id);
        database.insert("category", null, cv);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
