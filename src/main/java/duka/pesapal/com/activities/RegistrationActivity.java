/*
 * Hosts the sign-up flow in one content frame: an introduction screen, then a registration form.
 * onNext moves forward only while the introduction is showing, and goBack returns from the form to
 * the introduction or otherwise finishes. A finished registration writes "m" under "pust" in the
 * "dpcpkP" preferences, opens DashBoardHost and closes this screen. onLogin instead opens
 * SettingsActivity with request code 2001.
 */
package duka.pesapal.com.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;
import duka.pesapal.com.fragments.IntroductionFragment;
import duka.pesapal.com.fragments.RegisterFragment;
import duka.pesapal.com.model.UserAccount;

public class RegistrationActivity extends AppCompatActivity implements IntroductionFragment.IntroductionListener, RegisterFragment.OnRegisterListener {

    private FragmentManager fragmentManager;
    private IntroductionFragment firstFragment;
    private RegisterFragment registerFragment;
    public static Toolbar toolbar;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        // Clears the static toolbar only if it still points at this instance's toolbar, so a newer
        // instance's reference is not wiped.
        if (toolbar == findViewById(R.id.toolbar)) {
            toolbar = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRegistered(UserAccount merchant) {

        preferences.edit().putString("pust", "m").apply();
        Intent dashBoard = new Intent(RegistrationActivity.this, DashBoardHost.class);
        startActivity(dashBoard);
        finish();
    }

    @Override
    public void onLogin() {
        Intent settings = new Intent(this, SettingsActivity.class);
        startActivityForResult(settings, 2001);
    }

    @Override
    public void onNext() {
        if (firstFragment!=null && firstFragment.isAdded()){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.replace(R.id.content_frame, registerFragment);
            transaction.commit();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void goBack(){
        if (registerFragment!=null && registerFragment.isAdded()){
            // Leaving the form resets the fragment's registering flag before the introduction
            // replaces it.
            registerFragment.registering = false;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.content_frame, firstFragment);
            transaction.commit();
        }else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home){
            finish();
            return true;
        }
        if (id == R.id.action_forward){
            // The form must validate before moving on, and onNext then acts only while the
            // introduction is added.
            if (registerFragment.validateInputs()) {
                onNext();
            }
        }

        return super.onOptionsItemSelected(item);

    }

    public void showFragment(Fragment f){
        // Uses add rather than replace, so it must run only on an empty frame; setupViews calls it
        // only when no fragment is there.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction introTransaction = fragmentManager.beginTransaction();
        introTransaction.add(R.id.content_frame, f);
        introTransaction.commit();
    }

    protected void setupViews(){
        setContentView(R.layout.registration);
        preferences = getSharedPreferences("dpcpkP", MODE_PRIVATE);
        String accountType = preferences.getString("pust","");
        fragmentManager = getSupportFragmentManager();
        firstFragment = new IntroductionFragment();
        registerFragment = new RegisterFragment();
        // After recreation the restored fragment is reused, so the isAdded checks in onNext and
        // goBack see the one actually shown.
        Fragment current = fragmentManager.findFragmentById(R.id.content_frame);
        if (current instanceof IntroductionFragment) {
            firstFragment = (IntroductionFragment) current;
        } else if (current instanceof RegisterFragment) {
            registerFragment = (RegisterFragment) current;
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (current == null) {
            showFragment(firstFragment);
        }



    }
}
