/*
 * Dashboard activity that swaps the home and account fragments in one frame according to the
 * bottom navigation, and opens the sales screen from its activity tab. onCreate loads the "pust"
 * value through DashBoardViewModel first, because a value of "c" replaces the menu with the
 * cashier menu before the listener is attached. Selecting the store tab at the end shows the home
 * fragment on start.
 */
package duka.pesapal.com.activities.DashBoard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.SalesActivity;
import duka.pesapal.com.binding.MainBaseBinding;

public class DashBoardHost extends AppCompatActivity {
    MainBaseBinding binding;
    DashBoardViewModel viewModel;
    BottomNavigationView bottomNav;
    HomeFragment homeFragment;
    AccountFragment accountFragment;
    FrameLayout contentFrame;
    private Toolbar toolbar;

    /**
     * Returning false for the activity tab leaves the current tab highlighted, since that tab
     * opens SalesActivity instead of changing the frame; ids with no branch return true and leave
     * the frame as it is.
     */
    private boolean onTabSelected(MenuItem menuItem) {
        FragmentTransaction transaction;
        int i = menuItem.getItemId();
        if (i == R.id.account) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(contentFrame.getId(), accountFragment);
            transaction.commit();
        } else {
            if (i == R.id.activity) {
                startActivity(new Intent(this, SalesActivity.class));
                return false;
            } else if (i == R.id.store) {
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                transaction2.replace(contentFrame.getId(), homeFragment);
                transaction2.commit();
            }
        }
        return true;
    }

    public void initViewModel() {
        viewModel = new ViewModelProvider(this).get(DashBoardViewModel.class);
        viewModel.loadPushStatus(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity and every activity below it in the same task instead of
        // returning to an earlier screen.
        androidx.core.app.ActivityCompat.finishAffinity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dash_board_host);
        initViewModel();
        toolbar = binding.toolbar;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        bottomNav = binding.bottomNav;
        contentFrame = binding.dashFrame;
        if (TextUtils.equals(viewModel.getPushStatus(), "c")) {
            bottomNav.getMenu().clear();
            bottomNav.inflateMenu(R.menu.bottom_nav_cashier);
        }
        // Both fragments are built once and reused, so each tab switch puts the same instance back
        // into the frame.
        homeFragment = new HomeFragment();
        accountFragment = new AccountFragment();
        bottomNav.setOnNavigationItemSelectedListener(item -> onTabSelected(item));
        // This fires the listener set above, which loads the home fragment, so it has to run after
        // both fragments exist.
        bottomNav.setSelectedItemId(R.id.store);
    }


}
