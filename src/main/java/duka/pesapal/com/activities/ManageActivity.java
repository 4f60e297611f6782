/*
 * Hosts two tabs, stores then services, for the store whose id comes from the "iahdi" preference,
 * and opens the matching form when a fragment reports an item through onItemUpdated. onCreate sets
 * the layout before initViews, because initViews looks up the toolbar, tabs and pager and then
 * builds the pager through setupPages. A SyncProcessReceiver listens for the sync action only
 * between onResume and onPause. Each page setup and each resume checks for unsynced data.
 */
package duka.pesapal.com.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import duka.pesapal.com.R;
import duka.pesapal.com.adapters.TabPagerAdapter;
import duka.pesapal.com.callbacks.ItemUpdateListener;
import duka.pesapal.com.fragments.ServicesFragment;
import duka.pesapal.com.fragments.StoresFragment;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.sync.SyncProcessReceiver;

public class ManageActivity extends AppCompatActivity implements ItemUpdateListener {

    /**
     * Static, so other classes can read the id last loaded by any instance's initViews.
     */
    public static int currentStoreId;
    ViewPager viewPager;
    TabLayout tabLayout;
    LinearLayout rootLayout;
    SharedPreferences prefs;
    public Store storeSession;
    private static ActionBar actionBar;
    private Toolbar toolbar;
    private SyncProcessReceiver syncReceiver;

    /**
     * Tab order follows the order of addFragment: stores at 0, services at 1.
     */
    private void setupPages() {
        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new StoresFragment(),
                getString(R.string.stores_label));
        adapter.addFragment(new ServicesFragment(),
                getString(R.string.services));

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        refreshSyncState();
    }

    protected void initViews() {
        syncReceiver = new SyncProcessReceiver();
        toolbar = findViewById(R.id.toolbar);
        prefs = getSharedPreferences("dpcpkP",
                Context.MODE_PRIVATE);
        // Both login paths reset this value to 0 on success, so right after a login the store
        // loaded here uses id 0.
        currentStoreId = prefs.getInt("iahdi", 0);
        storeSession = new Store(this);
        storeSession.load(currentStoreId);

        tabLayout = findViewById(R.id.tabs);
        rootLayout = findViewById(R.id.box);
        viewPager = findViewById(R.id.pager);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.manage_business));

        setupPages();
        if (tabLayout != null) {
            // setupPages already linked the tabs; the added listener moves the pager to the chosen
            // tab with a smooth scroll.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    ManageActivity.this.viewPager.setCurrentItem(tab.getPosition(), true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    protected void refreshSyncState() {
        // When unsynced data is reported, ReceiptUtils.reset is called for this activity.
        boolean hasUnsyncedReceipts = ReceiptUtils.hasUnsyncedData(this, rootLayout);
        if (hasUnsyncedReceipts) {
            ReceiptUtils.reset(this);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // The exit animation is set right after finish so it applies to this closing transition.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is set, so the entry animation applies to this launch.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_manage);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_manage, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_suppliers || item.getItemId() == R.id.action_add_supplier) {
            // The list item starts SupplierActivity with action "LIST"; the add item starts it
            // with no action.
            startActivity(new Intent(this, SupplierActivity.class).setAction(item.getItemId() == R.id.action_suppliers ? "LIST" : null));
            return true;
        }
        if (item.getItemId() == R.id.action_cashiers) {
            startActivity(new Intent(this, CashierActivity.class).setAction("LIST"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume, so the receiver is active only while the activity
        // is in the foreground.
        unregisterReceiver(syncReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(syncReceiver, new IntentFilter("duka.pesapal.com.sync.action"));
        refreshSyncState();
    }

    @Override
    public void onItemUpdated(int itemID, String mode) {
        Intent intent;
        // Only "store.form" and "service.form" open a screen; any other mode returns without
        // starting anything.
        switch (mode) {
            case "store.form":
                intent = new Intent(this, StoreActivity.class);
                break;
            case "service.form":
                intent = new Intent(this, AddServiceActivity.class);
                break;
            default:
                return;
        }
        // The item id travels under the "ID" extra for the form activity to load.
        startActivity(intent.putExtra("ID", itemID));
    }
}
