/*
 * Shows PasswordSecurityFragment in content_frame and finishes once the fragment reports a
 * completed reset through onPasswordReset. The forward menu action asks the fragment to validate
 * and submit, while up navigation simply finishes.
 */
package duka.pesapal.com.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import duka.pesapal.com.R;
import duka.pesapal.com.fragments.PasswordSecurityFragment;

public class PasswordActivity extends AppCompatActivity implements
        PasswordSecurityFragment.PasswordResetListener {


    private ActionBar actionBar;
    PasswordSecurityFragment resetFragment;
    private FragmentManager fragmentManager;
    /**
     * Static, so it holds the toolbar of whichever instance ran initViews last.
     */
    public static Toolbar toolbar;


    @Override
    public void onPasswordReset() {
        finish();
    }


    protected void initViews() {
        fragmentManager = getSupportFragmentManager();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        // After recreation the fragment manager has restored the fragment, so it is reused and no
        // second copy is added on top.
        if (fragmentManager.findFragmentById(R.id.content_frame) instanceof PasswordSecurityFragment) {
            resetFragment = (PasswordSecurityFragment) fragmentManager.findFragmentById(R.id.content_frame);
            return;
        }
        resetFragment = new PasswordSecurityFragment();

        // The slide animations apply only to this first add, not to a restored fragment.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction.add(R.id.content_frame, resetFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_forward) {
            // The forward action does not return true, so the item still reaches
            // super.onOptionsItemSelected.
            resetFragment.validateAndReset();
        }
        return super.onOptionsItemSelected(item);
    }
}
