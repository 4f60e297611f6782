/*
 * Shows the stored user's details for editing and sends changes to the server. initViews looks up
 * the views, loads a UserAccount and calls bindAccount, which fills the fields and picks the
 * matching country name and logo. On Next, onClick validates the name and phone, builds a JSON
 * body and posts it with ApiService.updateUser. The callback either shows a message chosen by the
 * server's "msg", or saves a fresh UserAccount and binds the form again. The busy flag and a
 * progress dialog that cannot be cancelled keep one update in flight at a time, and onRegistered
 * saves an account passed from RegisterFragment and closes.
 */
package duka.pesapal.com.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;

import com.google.gson.JsonObject;
import duka.pesapal.com.R;
import duka.pesapal.com.fragments.RegisterFragment;
import duka.pesapal.com.model.UserAccount;
import duka.pesapal.com.util.Authentication;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.network.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountActivity extends AppCompatActivity implements RegisterFragment.OnRegisterListener, View.OnClickListener {
    /**
     * Display names read in parallel with countryCodes and countryLogos, so index x in each of the
     * three arrays refers to the same country.
     */
    String[] countryNames;
    ImageView logoView;
    private EditText nameField, phoneField, emailField, pinField;
    private TextInputLayout nameLayout, phoneLayout;
    private Button nextButton;
    TextView countryView, errorView;
    /**
     * Loaded from storage in initViews, and replaced by the newly saved UserAccount after a
     * successful update so that bindAccount shows the new values.
     */
    private UserAccount accountModel;
    /**
     * Reads the "dpcpkP" preferences file, which supplies the country, token and device values
     * sent with an update.
     */
    SharedPreferences prefs;
    /**
     * Opened on the same "dpcpkP" file as prefs, and read only in the success callback for the
     * token copied into the saved account.
     */
    private SharedPreferences prefsSecondary;
    /**
     * Copied from the loaded account in bindAccount and carried into the new UserAccount on
     * success, because the response is never read for an id.
     */
    private int userId;
    public static Toolbar toolbar;
    private ActionBar actionBar;
    CoordinatorLayout boxLayout;
    String countryCode;
    String[] countryCodes;
    /**
     * True from sending an update until one of its callbacks runs; onClick ignores taps on Next in
     * the meantime.
     */
    boolean busy = false;
    Context context;
    TypedArray countryLogos;
    ProgressDialog progressDialog;


    /**
     * Saves the account delivered by RegisterFragment with saveUser(false, null), then closes the
     * screen.
     */
    @Override
    public void onRegistered(UserAccount account) {
        account.saveUser(false, null);
        finish();
    }

    /**
     * Fills the form from accountModel. The loop has no break, so if a code appears twice the last
     * match wins. If no code matches, the country text and logo keep whatever the layout set. A
     * logo entry that is not a resource gives -1 from getResourceId.
     */
    protected void bindAccount() {
        for (int x = 0; x < this.countryCodes.length; x++) {
            if (TextUtils.equals(this.countryCode, this.countryCodes[x])) {
                this.countryView.setText(this.countryNames[x]);
                this.logoView.setImageResource(this.countryLogos.getResourceId(x, -1));
            }
        }
        userId = this.accountModel.userId;
        this.nameField.setText(this.accountModel.getName());
        this.phoneField.setText(this.accountModel.getPhone());
        this.emailField.setText(this.accountModel.getEmail());
    }

    /**
     * Must run after setContentView because it looks up views. It loads accountModel and the three
     * country arrays before the final bindAccount call, which reads all of them.
     */
    protected void initViews() {

        progressDialog = new ProgressDialog(this, R.style.full_screen_dialog);
        // Cannot be cancelled, so the user cannot dismiss it while the update runs; only the two
        // callbacks dismiss it.
        progressDialog.setCancelable(false);
        boxLayout = (CoordinatorLayout) findViewById(R.id.box);
        nameField = (EditText) findViewById(R.id.name);
        nameLayout = (TextInputLayout) findViewById(R.id.name_layout);
        phoneField = (EditText) findViewById(R.id.phone);
        phoneLayout = (TextInputLayout) findViewById(R.id.phone_layout);
        emailField = (EditText) findViewById(R.id.email);
        logoView = (ImageView) findViewById(R.id.country_logo);
        pinField = (EditText) findViewById(R.id.pin);
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        countryView = (TextView) findViewById(R.id.country);
        errorView = (TextView) findViewById(R.id.error);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.bar_my_account));
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        this.accountModel = new UserAccount(this);
        this.accountModel.loadUser();
        // Lowercased here, while bindAccount compares it to the country_code entries with an
        // exact, case-sensitive match.
        this.countryCode = this.accountModel.getCountry().toLowerCase();
        this.countryCodes = getResources().getStringArray(R.array.country_code);
        this.countryLogos = getResources().obtainTypedArray(R.array.country_logo);
        this.countryNames = getResources().getStringArray(R.array.country_name);
        this.prefs = getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        this.context = this;
        this.prefsSecondary = getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        bindAccount();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }


    @Override
    public void onClick(View view) {
        if (view == this.nextButton) {
            // Drops repeat taps while a request is outstanding, so only one update can be sent at
            // a time.
            if (this.busy) {
                return;
            }
            // The phone is checked only when the name passes, so the first failing check stops the
            // rest.
            boolean isValid = InputValidator.validateRequired(this, this.nameField, this.nameLayout);
            if (isValid) {
                isValid = InputValidator.validatePhoneLayout(this, this.phoneField, this.phoneLayout);
            }
            if (isValid) {
                // When offline, the offline snackbar is shown and nothing is sent, and busy stays
                // false.
                if (ReceiptUtils.isNetworkAvailable(this)) {
                    this.progressDialog.setMessage(getString(R.string.account_updating));
                    this.progressDialog.show();
                    this.busy = true;
                    // The country sent comes from the "pco" preference, not from the loaded
                    // account, and is empty when that preference is unset.
                    String country = this.prefs.getString("pco", "");
                    ApiService api = ReceiptUtils.createDefaultRetrofit().create(ApiService.class);
                    final String phone = this.phoneField.getText().toString().trim();
                    final String pin = this.pinField.getText().toString().trim();
                    JsonObject obj = new JsonObject();
                    obj.addProperty("name", nameField.getText().toString().trim());
                    obj.addProperty("email", emailField.getText().toString().trim());
                    // newphone is sent empty when the field is blank or equals the stored phone.
                    // For example, if the stored and typed values are both "0700000000", "" is
                    // sent.
                    if (TextUtils.isEmpty(phone) || TextUtils.equals(phone, this.accountModel.getPhone())) {
                        obj.addProperty("newphone", "");
                    } else {
                        obj.addProperty("newphone", phone);
                    }
                    obj.addProperty("password", this.accountModel.getPassword());
                    // newpass is sent empty when no PIN is typed.
                    if (!TextUtils.isEmpty(pin)) {
                        obj.addProperty("newpass", pin);
                    } else {
                        obj.addProperty("newpass", "");
                    }
                    obj.addProperty("country", country);
                    // Uses the same "password" key as above. Gson's JsonObject keeps the last
                    // value added under a key, so this token string is the value sent.
                    obj.addProperty("password", this.prefs.getString(getString(R.string.token_identifier), ""));
                    obj.addProperty("device", this.prefs.getString("ity", ""));
                    api.updateUser(obj.toString()).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            TextView textView;
                            int i;
                            JsonObject body = response.body();
                            if (body != null) {
                                // An error of 0 means success and 1 selects a message from "msg".
                                // Any other code shows nothing, but busy and the dialog are still
                                // cleared below.
                                int errCode = body.get("error").getAsInt();
                                if (errCode != 0) {
                                    if (errCode == 1) {
                                        String msg = body.get("msg").getAsString();
                                        if (TextUtils.equals(msg, "notoken")) {
                                            textView = AccountActivity.this.errorView;
                                            i = R.string.no_authentication;
                                        } else if (TextUtils.equals(msg, "invalidtoken")) {
                                            textView = AccountActivity.this.errorView;
                                            i = R.string.invalid_authentication;
                                        } else if (TextUtils.equals(msg, "user")) {
                                            textView = AccountActivity.this.errorView;
                                            i = R.string.account_update_phone;
                                        } else if (TextUtils.equals(msg, "no user")) {
                                            textView = AccountActivity.this.errorView;
                                            i = R.string.account_update_invalid;
                                        } else if (TextUtils.equals(msg, "password")) {
                                            textView = AccountActivity.this.errorView;
                                            i = R.string.account_update_password;
                                        } else {
                                            textView = AccountActivity.this.errorView;
                                            i = R.string.account_update_failed;
                                        }
                                        textView.setText(AccountActivity.this.getString(i));
                                    }
                                } else {
                                    // Builds a new account from the form instead of editing
                                    // accountModel, then saves it and swaps it in so that
                                    // bindAccount shows what was stored.
                                    UserAccount userAccount = new UserAccount(AccountActivity.this.context);
                                    userAccount.setName(nameField.getText().toString().trim());
                                    userAccount.setPhone(phone);
                                    userAccount.setEmail(emailField.getText().toString().trim());
                                    // Stored encrypted, as loadUser leaves it, so getPassword can decrypt it.
                                    userAccount.setPassword(Authentication.encrypt(AccountActivity.this.context, pin));
                                    // The token comes from the preferences, not from the response.
                                    userAccount.token = AccountActivity.this.prefsSecondary.getString(getString(R.string.token_identifier), "");
                                    userAccount.userId = AccountActivity.this.userId;
                                    userAccount.saveUser(false, null);
                                    AccountActivity.this.accountModel = userAccount;
                                    AccountActivity.this.bindAccount();
                                    AccountActivity.this.errorView.setText(AccountActivity.this.getString(R.string.account_update_success));
                                }
                            } else {
                                // A null body, as Retrofit gives for a non-2xx status, shows the
                                // generic error.
                                AccountActivity.this.errorView.setText(AccountActivity.this.getString(R.string.error));
                            }
                            AccountActivity.this.busy = false;
                            AccountActivity.this.progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // A transport failure shows the generic error and releases busy and
                            // the dialog, the same as a response does.
                            errorView.setText(getString(R.string.error));
                            AccountActivity.this.busy = false;
                            AccountActivity.this.progressDialog.dismiss();
                        }
                    });
                } else {
                    ReceiptUtils.showOfflineSnackbar(this, boxLayout);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the entry animation; onBackPressed plays the matching exit pair.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_account);
        initViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back, including the exit animation, and then still
        // passes the item to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
