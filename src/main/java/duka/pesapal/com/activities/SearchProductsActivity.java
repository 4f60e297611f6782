/*
 * Lists products matching a search query in a ListView, binding each cursor row's name, serial and
 * amount to the matching views. A search intent, whether it starts the activity or arrives later
 * through onNewIntent, is turned into a cursor by Product.searchCursor and wrapped in a fresh
 * adapter. The cursor of the replaced adapter is closed, and so is the current one on destroy. The
 * search menu item opens the search UI.
 */
package duka.pesapal.com.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;

import duka.pesapal.com.R;
import duka.pesapal.com.model.Product;

public class SearchProductsActivity extends AppCompatActivity {
    private static ListView resultsList;
    /**
     * Paired by position with viewIds (name to R.id.name, serial to R.id.serial, amount to
     * R.id.amount), so both arrays must keep the same order; SimpleCursorAdapter also needs the
     * cursor to carry an _id column.
     */
    private static final String[] resultColumns = new String[]{
            "name",
            "serial", "amount"};
    private static final int[] viewIds = new int[]{
            R.id.name,
            R.id.serial,
            R.id.amount,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_products);
        resultsList = (ListView) findViewById(R.id.prod_list);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running instance is searched the same way as the
        // launching one.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // Intents that are not searches leave the list as it was.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            runSearch(query);
        }
    }
    private void runSearch(String query) {
        Cursor products = Product.searchCursor(query);
        SimpleCursorAdapter adapter = new SimpleCursorAdapter (this,
                R.layout.search_product,
                products, resultColumns, viewIds);
        Object previous = resultsList.getAdapter();
        // The new adapter is set before the old cursor is closed, so the list is never bound to a
        // closed cursor.
        resultsList.setAdapter(adapter);
        if (previous instanceof SimpleCursorAdapter && ((SimpleCursorAdapter) previous).getCursor() != null) {
            ((SimpleCursorAdapter) previous).getCursor().close();
        }

    }

    @Override
    protected void onDestroy() {
        ListView list = (ListView) findViewById(R.id.prod_list);
        // Closes the cursor of whichever adapter is current, since no later search will replace
        // it.
        if (list != null && list.getAdapter() instanceof SimpleCursorAdapter) {
            Cursor cursor = ((SimpleCursorAdapter) list.getAdapter()).getCursor();
            if (cursor != null) cursor.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_products, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) return onSearchRequested();

        return super.onOptionsItemSelected(item);
    }
}
