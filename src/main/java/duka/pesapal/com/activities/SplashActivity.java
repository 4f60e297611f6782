/*
 * Shows an animated splash, prepares stored identifiers and a repeating sync alarm, then routes
 * the user after two seconds. onCreate reads the stored user type, license key and install id,
 * creates the install id when missing, schedules the alarm and applies the stored language.
 * onPostCreate posts routeNext on a Handler, and onDestroy removes it. With no user type,
 * routeNext creates a key and shows the language fragment, whose callback opens registration;
 * otherwise an empty license key leads to registration and a stored one to the dashboard.
 */
package duka.pesapal.com.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;
import duka.pesapal.com.fragments.LanguageFragment;
import duka.pesapal.com.log.DukaLog;
import duka.pesapal.com.util.Authentication;
import duka.pesapal.com.util.sync.SyncReceiver;
import duka.pesapal.com.util.viewholders.LocaleHelper;

import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class SplashActivity extends AppCompatActivity implements LanguageFragment.LanguageListener {
    LanguageFragment welcomeFragment; // declare the fragment class
    FragmentManager fragmentManager; // declare a fragment manager to hold the fragments on the stack
    /**
     * Static holder of the application context, set at the end of setupSplash and passed by
     * routeNext to key creation.
     */
    private static Context appContext;
    private Handler handler;
    private String userType = ""; // Check user type
    private String licenseKey = "";
    String installId = "";
    SharedPreferences prefs; // Use sharedPreference for data persistence
    // Route to next page after performing partial setup
    // Without a user type, generate the key and show the welcome fragment
    private void routeNext() {
        // userType is empty when pust was never stored, because setupSplash reads it with an empty
        // default.
        if (TextUtils.isEmpty(userType)) {
            DukaLog.logError("DEBUG B4 Authentication.generateKey");
            try {
                DukaLog.logError("DEBUG B4 Authentication.generateKey2");
                Authentication.createKey(appContext);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                DukaLog.logError("DEBUG inside NoSuchAlgorithmException");
                // When key creation throws this exception, KS is stored as false and the welcome
                // fragment is still shown.
                prefs.edit().putBoolean("KS", false).apply();
            }
            DukaLog.logError("DEBUG After Authentication.generateKey");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

            fragmentTransaction.replace(R.id.content_frame, welcomeFragment);

            // Runs from a delayed Handler callback, possibly after state has been saved;
            // commitAllowingStateLoss avoids the exception a plain commit throws in that case.
            fragmentTransaction.commitAllowingStateLoss();

        } else {

            Intent intent;
            if(TextUtils.isEmpty(licenseKey)){
                DukaLog.logError("DEBUG Inside SplashActivity onPostCreate B4 RegistrationActivity start going to Registration activity");
                intent = new Intent(this, RegistrationActivity.class);

            }else {
                DukaLog.logError("DEBUG Inside SplashActivity onPostCreate B4 MainActivity start");
                intent = new Intent(this, DashBoardHost.class);

            }
            startActivity(intent);
            // Finished so that back from the next screen does not return to the splash.
            finish();

        }
    }
    // set up the animation constant when the splash begins
    protected void setupSplash() {
        setContentView(R.layout.splash);
        ImageView logo = (ImageView) findViewById(R.id.title_logo);
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wobble);
        logo.startAnimation(animation1);
        // Fades the second logo from transparent to opaque over 900 ms after a 20 ms delay, played
        // once.
        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setDuration(900);
        alpha.setStartOffset(20);
        alpha.setRepeatMode(0);
        alpha.setRepeatCount(0);
        logo = (ImageView) findViewById(R.id.sabi_logo);
        logo.startAnimation(alpha);
        welcomeFragment = new LanguageFragment();
        fragmentManager = getSupportFragmentManager();
        prefs = getSharedPreferences("dpcpkP", MODE_PRIVATE);
        // pGt is overwritten with an empty string on every launch.
        prefs.edit().putString("pGt", "").apply();
        userType = prefs.getString("pust", "");
        licenseKey = prefs.getString("lk","");
        installId = prefs.getString("ity", "");
        // The 2005 key is likewise reset to an empty string on every launch.
        prefs.edit().putString("2005", "").apply();
        // The install id is generated only when none is stored, so later launches keep the same
        // value.
        if(TextUtils.isEmpty(installId)){
            generateInstallId();
        }
        // appContext is static and holds the application context; routeNext passes it to key generation.
        appContext = getApplicationContext();
    }

    protected  void  generateInstallId(){

        // A random UUID string, stored under ity.
        installId = UUID.randomUUID().toString();
        prefs.edit().putString("ity", installId).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupSplash();
        scheduleSync();
        LocaleHelper.setLocale(this, getSharedPreferences("dpcpkP", Context.MODE_PRIVATE).getString("en", "en"));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        handler = new Handler();
        // Two-second delay before routing; onDestroy removes this callback so routeNext never runs
        // for a destroyed activity.
        handler.postDelayed(() -> {
            routeNext();
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onLanguageChosen() {
        // Stores the fixed value en under lg, then opens registration and finishes.
        prefs.edit().putString("lg", "en").apply();
        Intent intent = new Intent(this, RegistrationActivity.class);
        startActivity(intent);
        finish();
    }

    protected void scheduleSync(){
        Intent intent = new Intent(this, SyncReceiver.class);
        // Request code 300 with FLAG_UPDATE_CURRENT gives the same PendingIntent on each launch,
        // so the alarm set below replaces the earlier one instead of adding another; it wakes the
        // device to broadcast to SyncReceiver starting now and roughly every 30000 ms (30
        // seconds).
        PendingIntent pintent = PendingIntent.getBroadcast(this, 300, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        // Inexact repeating allows Android to optimize the energy consumption
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                30000, pintent);
    }
}
