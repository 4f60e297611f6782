/*
 * Shows cashier screens in one content frame, switching between an edit form (CashierFragment) and
 * a list (CashiersFragment). onCreate sets the layout first, then initFragments, because
 * initFragments looks up the toolbar and content_frame views. initFragments reuses whatever
 * fragment the frame already holds, and only fills an empty frame. onItemUpdated passes the chosen
 * id to the form and slides it in. Back, the hardware back key and the toolbar Up arrow all go
 * through onBackPressed, which goes from form to list or closes the activity.
 */
package duka.pesapal.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import duka.pesapal.com.R;
import duka.pesapal.com.callbacks.ItemUpdateListener;
import duka.pesapal.com.fragments.CashierFragment;
import duka.pesapal.com.fragments.CashiersFragment;

public class CashierActivity extends AppCompatActivity implements ItemUpdateListener {

    /**
     * Belongs to this instance of the activity; initFragments sets it.
     */
    private FragmentManager fragmentManager;
    /**
     * Fresh instances are created in initFragments; whichever one matches the fragment already in
     * the frame is swapped for that existing instance.
     */
    private CashierFragment cashierFormFragment;
    private CashiersFragment cashierListFragment;

    /**
     * Must run after setContentView, since it needs R.id.toolbar and R.id.content_frame to exist.
     */
    protected void initFragments() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.title_activity_cashier);
        }

        cashierFormFragment = new CashierFragment();
        cashierListFragment = new CashiersFragment();


        fragmentManager = getSupportFragmentManager();

        // After recreation the fragment manager restores the old fragment into the frame, and
        // pointing the field at it makes the isVisible check in onBackPressed see the attached
        // instance.
        Fragment current = fragmentManager.findFragmentById(R.id.content_frame);
        if (current instanceof CashierFragment) {
            cashierFormFragment = (CashierFragment) current;
        } else if (current instanceof CashiersFragment) {
            cashierListFragment = (CashiersFragment) current;
        }

        FragmentTransaction transaction;

        // An empty frame gets the list when the intent action is "LIST", and gets the form for any
        // other action, including none. A frame that already holds a fragment gets nothing new.
        if (current == null && TextUtils.equals("LIST", getIntent().getAction())) {
            if (!cashierListFragment.isAdded()) {
                transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.content_frame, cashierListFragment);
                transaction.commit();
            }
        } else if (current == null) {
            transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content_frame, cashierFormFragment);
            transaction.commit();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a RESULT_OK reply to request 3210 is passed on, and it goes to a static handler on
        // CashierFragment rather than through the field.
        if (resultCode == RESULT_OK && requestCode == 3210) {
            CashierFragment.handlePhotoResult(intent);
        }

    }

    @Override
    public void onBackPressed() {

        // A visible form slides back to the list. Any other state, such as the list showing,
        // closes the activity with its own exit animation.
        if (cashierFormFragment != null && cashierFormFragment.isVisible()) {

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.content_frame, cashierListFragment);
            transaction.commit();

        } else {
            finish();
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Called before setContentView so this enter animation replaces the default one.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.cashiers);
        initFragments();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cashier, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The back key is consumed by returning true, so the default handling does not also close
        // the activity.
        if (i != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(i, keyEvent);
        }
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onItemUpdated(int id, String type) {

        // The id is stored under the "ID" key and the type argument is not used.
        Bundle cashierBundle = new Bundle();
        cashierBundle.putInt("ID", id);
        cashierFormFragment.setArguments(cashierBundle);

        Log.e("Cashieractivity", "Editing item");

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.replace(R.id.content_frame, cashierFormFragment);
        transaction.commit();
    }
}
