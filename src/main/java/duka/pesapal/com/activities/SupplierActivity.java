/*
 * Supplier screen that holds either the add form or the supplier list in one frame and moves
 * between them. showInitialFragment reuses whatever fragment the frame already holds after a
 * restore; otherwise it adds the list when the intent action is "LIST" and the form for any other
 * action. onItemUpdated stores the chosen id in the intent and swaps in the form. Back, the up
 * arrow and the back key all return from the form to the list, or close the activity when the form
 * is not visible. Image results with request code 3210 are handed to SupplierAddFragment.
 */
package duka.pesapal.com.activities;

import android.content.Intent;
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
import duka.pesapal.com.fragments.SupplierAddFragment;
import duka.pesapal.com.fragments.SupplierListFragment;

public class SupplierActivity extends AppCompatActivity implements ItemUpdateListener {
    private FragmentManager fragmentManager;
    private SupplierAddFragment formFragment;
    private SupplierListFragment listFragment;

    protected void showInitialFragment() {
        setContentView(R.layout.suppliers);
        this.fragmentManager = getSupportFragmentManager();
        Fragment current = this.fragmentManager.findFragmentById(R.id.content_frame);
        // The fragment found in the frame is reused for its own type and a new instance is made
        // for the other type, so after a restore only one of the two is attached.
        this.formFragment = current instanceof SupplierAddFragment ? (SupplierAddFragment) current : new SupplierAddFragment();
        this.listFragment = current instanceof SupplierListFragment ? (SupplierListFragment) current : new SupplierListFragment();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ab.setTitle(R.string.title_activity_supplier);
        // After a restore the frame already holds a fragment, so nothing new is added.
        if (current != null) {
            return;
        }
        FragmentTransaction transaction;
        if (TextUtils.equals("LIST", getIntent().getAction())) {
            // When isAdded() is true for the chosen fragment, nothing is committed and the frame is
            // left as it is.
            if (this.listFragment.isAdded()) {
                return;
            }
            transaction = this.fragmentManager.beginTransaction();
            transaction.add(R.id.content_frame, this.listFragment);
        } else if (this.formFragment.isAdded()) {
            return;
        } else {
            transaction = this.fragmentManager.beginTransaction();
            transaction.add(R.id.content_frame, this.formFragment);
        }
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 3210 is passed on, and cancelled results are
        // dropped.
        if (resultCode == RESULT_OK && requestCode == 3210) {
            SupplierAddFragment.handleImageResult(data);
        }
    }

    @Override
    public void onBackPressed() {
        SupplierAddFragment supplierAddFragment = this.formFragment;
        // With no form fragment, or when isVisible() is false, back closes the activity; otherwise it
        // swaps the frame back to the list.
        if (supplierAddFragment == null || !supplierAddFragment.isVisible()) {
            finish();
            // The animation is set right after finish so that it applies to this closing
            // transition.
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
            return;
        }
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        // Back from a visible form always shows the list, sliding in from the left.
        transaction.replace(R.id.content_frame, this.listFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content is built, so the opening of this activity uses these animations.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        showInitialFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_supplier, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK, so the hardware back key runs the same logic as
        // onBackPressed; every other key gets the default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled the same way as back.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onItemUpdated(int id, String identifier) {
        // The id is stored in this activity's own intent under "ID" before the form is shown, so
        // it can be read from there.
        getIntent().putExtra("ID", id);
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // The swap is recorded on the back stack under "list", and the form slides in from the
        // right.
        transaction.addToBackStack("list");
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.replace(R.id.content_frame, this.formFragment);
        transaction.commit();
    }
}
