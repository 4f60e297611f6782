/*
 * A read-only provider that returns customers or suppliers from the app's database, merged with
 * device contact rows when contacts permission is granted. The URI matcher maps the customer path
 * to code 1 and the supplier path to code 2, and that code picks both the MIME type and the table.
 * The static context must be set before query runs, since the database and the contacts lookup
 * both use it. insert, update and delete change nothing.
 */
package duka.pesapal.com.adapters;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import duka.pesapal.com.database.PosDatabase;

public class CustomContentProvider extends ContentProvider {
    /**
     * Set from outside; query reads it on every call.
     */
    public static Context context;
    public static final Uri customerUri = Uri.parse("content://duka.pesapal.com.Person/customer");
    public static final Uri supplierUri = Uri.parse("content://duka.pesapal.com.Person/supplier");
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static SQLiteDatabase database;
    private static String nameColumn;
    private static String dataColumn;
    private String[] projection;
    private String selection;

    static {
        int sdkVersion=Build.VERSION.SDK_INT;
        nameColumn = ContactsContract.Contacts.DISPLAY_NAME;
        // Contacts are filtered on this column's length, and it is the third column of the
        // contacts projection.
        dataColumn = ContactsContract.CommonDataKinds.Phone.DATA4;

        uriMatcher.addURI("duka.pesapal.com.Person", "customer", 1);
        uriMatcher.addURI("duka.pesapal.com.Person", "supplier", 2);

    }

    public CustomContentProvider() {
        // Keeps only contact rows whose DATA4 value is longer than nine characters.
        selection = "length(" + dataColumn + ") > 9";
        String nameOrder = String.format("%1$s COLLATE NOCASE", nameColumn);

        // Used only for the contacts query; the database query uses the caller's projection
        // instead.
        projection = new String[]{
                ContactsContract.Contacts._ID,
                nameColumn,
                dataColumn};

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.duka.pesapal.com.Person.customer";
            case 2:
                return "vnd.android.cursor.dir/vnd.duka.pesapal.com.Person.supplier";
            default:
                // Only the two registered paths are served; any other URI fails here.
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returning false reports that the provider did not start. query still runs as long as the
        // static context is set.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        database = PosDatabase.getDatabase(context);
        Cursor cursor = null;

        // selectionArgs must be non-null with at least one element, or this line throws.
        String name = selectionArgs[0];
        String key = selectionArgs[0];

        String searchString = selection;
        Uri contactUri = Uri.withAppendedPath(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                Uri.encode(searchString));

        Cursor dukaCursor;
        // Without READ_CONTACTS only the database rows come back, and MergeCursor skips the null
        // entry.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            dukaCursor = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, this.projection,
                    this.selection, null, null);
        }else {
            dukaCursor = null;
        }

        switch (uriMatcher.match(uri)) {
            case 1:
                Cursor[] customers = {
                        database.query("customer", projection, null, null, null, null, sortOrder),
                        dukaCursor
                };
                cursor = new MergeCursor(customers);
                break;
            case 2:
                Cursor[] suppliers = {
                        database.query("supplier", projection, null, null, null, null, sortOrder),
                        dukaCursor
                };
                cursor = new MergeCursor(suppliers);
                break;
            // An unmatched URI yields a null cursor.
            default:
                break;
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
