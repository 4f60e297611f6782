package duka.pesapal.com.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import duka.pesapal.com.R;
import duka.pesapal.com.callbacks.ItemUpdateListener;
import duka.pesapal.com.fragments.AddStoreFragment;
import duka.pesapal.com.fragments.StoresFragment;

/**
 * Hosts either the stores list or the add-store form in one content frame; the intent action picks
 * which one shows first.
 */
public class StoreActivity extends AppCompatActivity implements ItemUpdateListener {
    /**
     * The variables hold fragments that are part of the Activity's lifecycle.
     * They are created when the Activity is created, and they replace each other in the content frame
     */
    private AddStoreFragment storeFragment;
    private StoresFragment listFragment;
    /**
     * Only one fragment is shown at a time.
     * A reference to Fragment Manager will help with swapping the fragments
     */
    private FragmentManager fragmentManager;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setupStoreUi();
    }
    private Toolbar toolbar;

    protected void setupStoreUi() {

        setContentView(R.layout.stores_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fragmentManager = this.getSupportFragmentManager();
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
       actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.title_activity_store);

        // Initialisation of the Activity's fragments in Activity lifecycle
        listFragment = new StoresFragment();
        storeFragment = new AddStoreFragment();

        // A fragment restored into the frame stays; the matching field points at it
        Fragment current = fragmentManager.findFragmentById(R.id.content_frame);
        if (current instanceof AddStoreFragment) {
            storeFragment = (AddStoreFragment) current;
            return;
        }
        if (current instanceof StoresFragment) {
            listFragment = (StoresFragment) current;
            return;
        }

        // Show the list fragment for the "LIST" action, otherwise the add store fragment
        if (TextUtils.equals("LIST", getIntent().getAction())) {
            // When listFragment.isAdded() holds, nothing is placed in the frame.
            if (listFragment.isAdded()) {
                return;
            }

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.add(R.id.content_frame, listFragment);

            // Commit the transaction
            fragmentTransaction.commit();

        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.add(R.id.content_frame, storeFragment);

            // Commit the transaction
            fragmentTransaction.commit();

        }



    }

    /**
     * If the store fragment is visible, the list fragment replaces it;
     * otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {

        if (storeFragment != null && storeFragment.isVisible()) {

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.content_frame, listFragment);
            // Commit the transaction
            fragmentTransaction.commit();
        } else {
            finish();
            // Reverses the open transition set in onCreate.
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_store, menu);

        return true;
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow takes the same path as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Capture key press
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumed here, so back always goes through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemUpdated(int id, String code) {
        // The id is written onto this activity's intent under "ID", so later reads of getIntent
        // see the latest value.
        getIntent().putExtra("ID", id);
        // Id 0 gets a new AddStoreFragment; any other id reuses the instance created in
        // setupStoreUi.
        if (id == 0) {
            // Creating for the first time
            storeFragment = new AddStoreFragment();

        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Slides the form in from the right, the reverse of the back animation.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction.replace(R.id.content_frame, storeFragment);

        // Commit the transaction
        fragmentTransaction.commit();
    }
}
