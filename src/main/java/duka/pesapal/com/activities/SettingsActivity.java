/*
 * Runs in one of two modes chosen by the launch intent action. With action as, it shows account
 * settings: radio groups for language, a USD option, list or grid layout and payment integration
 * start from stored values and write each change straight to SharedPreferences, and Save applies
 * the chosen language and returns to the dashboard. Otherwise it is the setup screen: it stores a
 * user type and preselects a country from the SIM or network country, which the spinner can
 * change. Next stores the country and currency codes before opening login, and back returns to the
 * dashboard in account mode.
 */
package duka.pesapal.com.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;
import duka.pesapal.com.adapters.CountryAdapter;
import duka.pesapal.com.util.PreferenceHelper;
import duka.pesapal.com.util.viewholders.LocaleHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    Spinner countrySpinner;
    Button nextButton, saveButton;
    /**
     * countryCodes and currencyCodes are parallel to the country name and logo arrays: index i in
     * each describes one country.
     */
    String[] countryCodes;
    String[] currencyCodes;
    String countryCode, currencyCode;
    String language = "en";
    /**
     * True only when launched with action as; decides what back does.
     */
    boolean accountMode = false;
    Locale locale;
    TypedArray countryLogos; // holds the country logos
    CountryAdapter countryAdapter; // holds the country adapter
    private ActionBar actionBar;
    String simCountry; //Keep the detected country
    private SharedPreferences prefs; // Use sharedPreference for data persistence

    /**
     * Writes the choice at once under the key en, storing sw for any button other than en; the
     * locale itself only changes when Save is pressed.
     */
    private void setLanguage(RadioGroup group, int i) {
        if (i == R.id.en) {
            prefs.edit().putString("en", "en").apply();
            language = "en";
        } else {
            prefs.edit().putString("en", "sw").apply();
            language = "sw";
        }
    }

    private void saveOrientation(RadioGroup group, int i) {
        if (i == R.id.grid) {
            prefs.edit().putString("orientation", "grid").apply();
        } else {
            prefs.edit().putString("orientation", "list").apply();
        }
    }

    /**
     * Stores yes under the key no for any button other than R.id.no.
     */
    private void saveUsdOption(RadioGroup group, int i) {
        if (i == R.id.no) {
            prefs.edit().putString("no", "no").apply();
        } else {
            prefs.edit().putString("no", "yes").apply();
        }
    }
    private void savePaymentIntegration(RadioGroup group, int i) {
        if (i == R.id.enable) {
            prefs.edit().putBoolean(getString(R.string.payment_integration), true).apply();
        } else {
            prefs.edit().putBoolean(getString(R.string.payment_integration), false).apply();
        }
    }
    /**
     * Stores m under pust for the merchant button and c for any other.
     */
    private void saveUserType(RadioGroup group, int i) {
        if (i == R.id.merchant) {
            prefs.edit().putString("pust", "m").apply();
        } else {
            prefs.edit().putString("pust", "c").apply();
        }
    }

    protected void detectCountry() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Tries the SIM country first and the network country when the SIM gives none; both are
        // lowercase two-letter ISO codes, so country_code entries must use the same case for
        // TextUtils.equals to match.
        simCountry = tm.getSimCountryIso();
        if (simCountry == null || simCountry.isEmpty()) {
            simCountry = tm.getNetworkCountryIso();
        }

        countryCodes = getResources().getStringArray(R.array.country_code);
        currencyCodes = getResources().getStringArray(R.array.currency_code);
        countryLogos = getResources().obtainTypedArray(R.array.country_logo);
        String[] countries = getResources().getStringArray(R.array.country_name);
        List<CharSequence> countryNames = Arrays.asList(getResources().getTextArray(R.array.country_name));
        countryAdapter = new CountryAdapter(
                this, R.layout.country_item_default, countryNames, countryLogos);
        countryAdapter.setDropDownViewResource(R.layout.country_item);
        countrySpinner.setAdapter(countryAdapter);

        // No break: if several codes match, the last index wins; with no match, neither the
        // selection nor the codes change here, leaving them to the spinner listener.
        for (int i = 0; i < countryCodes.length; i++) {
            if (TextUtils.equals(simCountry, countryCodes[i])) {

                countrySpinner.setSelection(i);
                countryCode = countryCodes[i];

                currencyCode = currencyCodes[i];
            }
        }
    }

    protected void goToDashboard() {
        Intent intent = new Intent(this, DashBoardHost.class);
        intent.setAction("MAIN");
        startActivity(intent);
        finish();
    }

    protected void setupUi() {
        prefs = PreferenceHelper.getPreferences(this);
        // The as action selects account settings; any other or missing action selects setup.
        if (getIntent().getAction() != null && getIntent().getAction().equals("as")) {
            accountMode = true;
            setContentView(R.layout.account_settings);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.account_settings);
            }
            RadioGroup lang = (RadioGroup) findViewById(R.id.language);
            RadioGroup usdOption = (RadioGroup) findViewById(R.id.usd);
            RadioGroup orientation = (RadioGroup) findViewById(R.id.orientation);
            RadioGroup paymentIntegration = (RadioGroup) findViewById(R.id.payment_integration);
            saveButton = (Button) findViewById(R.id.save);
            saveButton.setOnClickListener(this);

            // Each group is checked from its stored value before its listener is attached, so
            // these initial checks do not write preferences back.
            if (TextUtils.equals(prefs.getString("no", "no"), "no"))
                usdOption.check(R.id.no);
            else
                usdOption.check(R.id.yes);

            // Language comes from the current configuration locale, not from the en preference: an
            // English locale checks en, and anything else checks sw.
            locale = getResources().getConfiguration().locale;
            if (TextUtils.equals(locale.getLanguage(), "en")) {
                lang.check(R.id.en);
                language = "en";
            } else {
                lang.check(R.id.sw);
                language = "sw";
            }

            // Upper-casing both sides makes the match case-insensitive; with nothing stored, list
            // is assumed.
            if (TextUtils.equals(prefs.getString("orientation", "list").toUpperCase(), "list".toUpperCase()))
                orientation.check(R.id.list);
            else
                orientation.check(R.id.grid);

            // Payment integration counts as enabled when nothing has been stored.
            if (prefs.getBoolean(getString(R.string.payment_integration), true))
                paymentIntegration.check(R.id.enable);
            else
                paymentIntegration.check(R.id.disable);


            lang.setOnCheckedChangeListener((radioGroup, id) -> {
                setLanguage(radioGroup, id);
            });

            orientation.setOnCheckedChangeListener((radioGroup, id) -> {
                saveOrientation(radioGroup, id);
            });

            usdOption.setOnCheckedChangeListener((radioGroup, id) -> {
                saveUsdOption(radioGroup, id);
            });

            paymentIntegration.setOnCheckedChangeListener((radioGroup, id) -> {
                savePaymentIntegration(radioGroup, id);
            });

        } else {
            setContentView(R.layout.settings);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
            RadioGroup merchant = (RadioGroup) findViewById(R.id.user);
            nextButton = (Button) findViewById(R.id.next);
            nextButton.setOnClickListener(this);
            // Stored before the listener is attached, so a user who never touches the group is
            // saved as m.
            prefs.edit().putString("pust", "m").apply();
            merchant.setOnCheckedChangeListener((radioGroup, id) -> {
                saveUserType(radioGroup, id);
            });

            countrySpinner = (Spinner) findViewById(R.id.country);
            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position indexes the parallel arrays, so the spinner order must match
                    // country_code and currency_code.
                    countryCode = countryCodes[position];
                    currencyCode = currencyCodes[position];

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            detectCountry();

        }
        // Runs in both modes; actionBar comes from the toolbar passed to setSupportActionBar
        // above.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

    }

    @Override
    public void onBackPressed() {
        if (accountMode) {
            // Account settings always leave for the dashboard, and goToDashboard also finishes
            // this activity.
            goToDashboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            finishSetup();
        } else if (v == saveButton) {
            // Applies the locale and saves the language again before leaving.
            LocaleHelper.setLocale(this, language);
            prefs.edit().putString("en", language).apply();
            goToDashboard();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setupUi();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to onBackPressed so the account-mode rule applies to
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void finishSetup() {
        // Requires countryCode to have been set by detectCountry or the spinner listener, or this
        // call throws; the country is stored upper case under pco and the currency under pc.
        countryCode = countryCode.toUpperCase();
        prefs.edit().putString("pco", countryCode).apply();
        prefs.edit().putString("pc", currencyCode).apply();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setAction("MAIN");
        // This activity is not finished, so back from login returns to setup.
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("SettingActivity", "Config is called");
        Resources resources = getResources();
        // Pushes the new configuration into the activity's Resources so later lookups use it.
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
    }

}
