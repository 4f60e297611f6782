/*
 * Runs the sign-in screen for two kinds of account, chosen by the saved userType: the value "m"
 * loads the merchant layout and sends merchant requests, and any other value loads the plain
 * layout and sends cashier requests. setupViews reads saved preferences, builds the Retrofit
 * ApiService and wires the inputs before anything else runs. The next button leads to
 * attemptLogin, which validates phone and password, shows the progress dialog and enqueues the
 * matching request. Each response callback writes failures to errorView, or saves a UserAccount,
 * commits several preference values and calls goToDashboard. The problem link, which only the
 * merchant layout has, sends a password reset and opens PasswordActivity.
 */
package duka.pesapal.com.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;

import com.google.gson.JsonObject;
import duka.pesapal.com.R;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;
import duka.pesapal.com.log.DukaLog;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.model.UserAccount;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.network.ApiService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A login screen that offers login via phone number/password.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    /**
     * Static, so it holds the toolbar of whichever LoginActivity instance ran setupViews last.
     */
    public static Toolbar toolbar;
    String country;
    ApiService apiService;
    /**
     * Captured once when the activity object is built; both login success paths format this same
     * instant, not the moment the response arrives.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Minute precision with unpadded hours and minutes; it both writes and parses the stored "lk"
     * and "tk" values, so writers and readers must keep this one pattern.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd H:m", Locale.ENGLISH);

    CoordinatorLayout rootLayout;
    ProgressDialog progressDialog;
    private String userType = "";
    private SharedPreferences prefs;
    private EditText nameInput;
    private TextInputLayout nameLayout;
    private EditText passwordInput;
    private TextInputLayout passwordLayout;
    private Button nextButton;
    private TextView problemView;
    /**
     * Set back to false by the response callbacks of the cashier, merchant and reset requests.
     */
    boolean busy;
    private TextView errorView;
    /**
     * Holds the result of the latest validation pass in attemptLogin.
     */
    private boolean inputValid;
    Context context;
    private String savedPhone;
    /**
     * Assigned in setupViews only when one of the inputs is focusable; attemptLogin uses it to
     * hide the keyboard.
     */
    InputMethodManager inputMethodManager;

    private void setupViews() {
        context = LoginActivity.this;
        // ManageActivity opens the same preferences file and reads the "iahdi" value that both
        // login paths reset to 0.
        prefs = getSharedPreferences("dpcpkP", MODE_PRIVATE);
        userType = prefs.getString("pust", "");
        savedPhone = prefs.getString("ln", "");

        inputValid = false;

        country = prefs.getString("pco", "");
        apiService = ReceiptUtils.createDefaultRetrofit().create(ApiService.class);
        // The layout must be set before any findViewById below, since each layout supplies the
        // views; only the merchant layout wires problemView, so for cashiers it stays null and
        // onClick's reset branch cannot match.
        if (TextUtils.equals(userType, "m")) {
            setContentView(R.layout.merchant_login);
            problemView = findViewById(R.id.problem);
            problemView.setOnClickListener(this);
            CheckBox sendSms = findViewById(R.id.sendtoken);

        } else {
            setContentView(R.layout.login);

        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar();

        // Picks the dark dialog theme on Lollipop and later, the Holo alert style on older
        // devices.
        progressDialog = new ProgressDialog(this, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.style.AppTheme_Dark_Dialog : R.style.AlertDialog_Holo);
        // Not cancelable, so the dialog closes only through the dismiss calls in the response
        // callbacks.
        progressDialog.setCancelable(false);

        errorView = findViewById(R.id.error);

        rootLayout = findViewById(R.id.box);
        nameInput = findViewById(R.id.name);
        passwordInput = findViewById(R.id.password);
        // Created on the UI thread during onCreate, so delayed checks run on the main thread and
        // may touch the views.
        final Handler handler = new Handler();
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // user typed: start the timer
                final String ss = s.toString().trim();
                Runnable runnable = () -> {
                    checkPasswordLength(ss);
                };
                // Each keystroke posts another check two seconds later; earlier posts stay queued,
                // so several checks can run, each holding its own snapshot of the text.
                handler.postDelayed(runnable, 2000);
            }

            private void checkPasswordLength(String password) {
                int eb_len = password.length();
                String passwordValue = passwordInput.getText().toString().trim();
                // Only a check whose snapshot still equals the field acts, so the error appears
                // once typing pauses: typing "1" then "12" and waiting queues two checks; the "1"
                // check is skipped, the "12" check sets the error since 2 < 4.
                if (password.equals(passwordValue)) {
                    // An empty field is skipped, so clearing the password raises no error.
                    if (!password.isEmpty()) if (eb_len < 4)
                        passwordInput.setError(getString(R.string.validation_required));
                }
            }

        });
        nameLayout = findViewById(R.id.name_layout);
        passwordLayout = findViewById(R.id.password_layout);
        nextButton = findViewById(R.id.next);
        // Prefills the phone stored under "ln" by an earlier successful login or reset request.
        if (!savedPhone.equals("")) nameInput.setText(savedPhone);
        nextButton.setOnClickListener(this);
        // The activity itself also watches both fields, so its onTextChanged clears errorView
        // whenever either one changes; the password field thus has two watchers.
        nameInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        // The name field gets the keyboard first; the password field is tried only when the name
        // field is not focusable.
        if (nameInput.isFocusable()) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
        } else if (passwordInput.isFocusable()) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any edit wipes the previous server or network message.
        errorView.setText("");
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * With the action "MAIN", finishAffinity closes this activity and the ones below it in the
     * task; otherwise CLEAR_TOP and NEW_TASK flags are used and only this activity finishes.
     */
    protected void goToDashboard() {

        if (getIntent().getAction() != null && getIntent().getAction().equals("MAIN")) {
            Intent intent = new Intent(LoginActivity.this, DashBoardHost.class);
            startActivity(intent);
            finishAffinity();
        } else {
            final Intent intent = new Intent(LoginActivity.this, DashBoardHost.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Posts phone, pin, country, store and device as a JSON string; the store is the online id of
     * the main store, or 0 when none is found locally.
     */
    protected void sendCashierLogin() {
        Store mainStore = Store.findMainStore(context);

        final String phone = nameInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        int storeId = mainStore != null ? mainStore.onlineId : 0;
        JsonObject payload = new JsonObject();
        payload.addProperty("phone", nameInput.getText().toString().trim());
        payload.addProperty("pin", passwordInput.getText().toString().trim());
        payload.addProperty("country", country);
        payload.addProperty("store", storeId);
        payload.addProperty("device", prefs.getString("ity", ""));

        DukaLog.logError("Cashier login request");
        // Retrofit on Android delivers these callbacks on the main thread, so they may update
        // errorView and the dialog directly.
        apiService.loginCashier(payload.toString()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // busy is left as is here, unlike onResponse; the dismiss is wrapped so a closed
                // window cannot crash the callback.
                errorView.setText(R.string.error_network);
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                final JsonObject apiResponse = response.body();
                if (apiResponse != null) {
                    DukaLog.logError("Cashier login response received");
                    // Code 0 means success and 1 carries a msg; any other code shows nothing but
                    // still clears busy and dismisses the dialog below.
                    int error = apiResponse.get("error").getAsInt();
                    switch (error) {
                        case 0:
                            errorView.setText("");
                            final String name = apiResponse.get("name").getAsString();
                            final String token = apiResponse.get("token").getAsString();
                            final int id = apiResponse.get("id").getAsInt();
                            final UserAccount user = new UserAccount(context);
                            user.setName(name);

                            user.token = token;
                            user.userId = id;
                            user.setCountry(country);
                            user.setPhone(phone);
                            user.setEmail("");
                            user.setPassword("");

                            // A store in the response wipes every local table and saves the user
                            // as new (true); without one, an existing local user is updated
                            // (false), or saved as new when none exists.
                            if (apiResponse.get("store") != null) {
                                ReceiptUtils.clearAllTables(context);
                                user.saveUser(true, apiResponse);
                            } else {
                                if (user.hasUser()) {
                                    user.saveUser(false, apiResponse);
                                } else {
                                    user.saveUser(true, apiResponse);
                                }
                            }
                            // Each value is committed synchronously before goToDashboard, so the
                            // next screen reads the new values.
                            prefs.edit().putString("lk", dateFormat.format(calendar.getTime())).commit();
                            prefs.edit().putString("ln", phone).commit();
                            prefs.edit().putInt("iahdi", 0).commit();
                            prefs.edit().putInt("lgt", 0).commit();
                            prefs.edit().putString("pGt", "").commit();
                            // The token is stored under a key taken from string resources.
                            prefs.edit().putString(getString(R.string.token_identifier), token)
                                    .commit();
                            goToDashboard();
                            break;
                        case 1:
                            String msg = apiResponse.get("msg").getAsString();
                            // Only the exact lowercase "invalid" maps to the localized message;
                            // any other msg is shown as the server sent it.
                            if (TextUtils.equals(msg, "invalid"))
                                errorView.setText(R.string.login_invalid);
                            else errorView.setText(msg);
                            break;
                    }
                } else
                    errorView.setText(R.string.error);
                busy = false;
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Unlike the cashier request, this sends "password" instead of "pin" and no store id.
     */
    protected void sendMerchantLogin() {
        JsonObject payload = new JsonObject();
        payload.addProperty("phone", nameInput.getText().toString().trim());
        payload.addProperty("password", passwordInput.getText().toString().trim());
        payload.addProperty("country", country);
        payload.addProperty("device", prefs.getString("ity", ""));

        DukaLog.logError("merchant login request");
        apiService.loginMerchant(payload.toString()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorView.setText(R.string.error_network);
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                final JsonObject apiResponse = response.body();

                if (apiResponse != null) {
                    DukaLog.logError("Merchant login response received");
                    // A missing or wrongly typed field in the body lands in the catch and shows
                    // the generic error.
                    try {
                        int error = apiResponse.get("error").getAsInt();
                        switch (error) {
                            case 0:
                                // Clearing tables and saving the account run in a background task,
                                // so the main thread is not blocked.
                                MerchantLoginTask loginTask = new MerchantLoginTask();
                                loginTask.execute(apiResponse);
                                break;
                            case 1:
                                String msg = apiResponse.get("msg").getAsString();
                                // Matches capital "Invalid", unlike the cashier path; other
                                // messages show the generic error rather than the server text.
                                if (TextUtils.equals(msg, "Invalid"))
                                    errorView.setText(R.string.login_invalid);
                                else
                                    errorView.setText(R.string.error);
                                break;
                            default:
                                errorView.setText(R.string.error);
                                break;
                        }
                    } catch (Exception e) {
                        errorView.setText(R.string.error);
                        e.printStackTrace();
                    }
                } else
                    errorView.setText(R.string.error);

                // Runs right after the task starts, so the dialog closes while the background save
                // may still be running; navigation comes later from onPostExecute.
                busy = false;
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * An inner class, so it reads the activity's context, prefs, country and views directly.
     */
    public class MerchantLoginTask extends AsyncTask<JsonObject, String, String> {
        @Override
        protected String doInBackground(JsonObject... jsonObjects) {
            JsonObject userInfo = jsonObjects[0];
            DukaLog.logError("login merchant response received");
            // Every merchant login wipes all local tables, whatever the response holds.
            ReceiptUtils.clearAllTables(context);
            final UserAccount user = new UserAccount(context);
            final String token = userInfo.get("token").getAsString();
            final int id = userInfo.get("id").getAsInt();

            user.token = token;
            user.userId = id;
            Log.e("LoginActivity", "The id from login is" + id);
            // When the isJsonNull() check holds for a field, a single space is stored instead of its value.
            String name = userInfo.get("name").isJsonNull() ? " " : userInfo.get("name").getAsString();
            String phone = userInfo.get("phone").isJsonNull() ? " " : userInfo.get("phone").getAsString();
            String email = userInfo.get("email").isJsonNull() ? " " : userInfo.get("email").getAsString();

            user.setName(name);
            user.setCountry(country);
            user.setPhone(phone);
            user.setEmail(email);
            user.setPassword("");
            user.saveUser(true, userInfo);

            prefs.edit().putString("lk", dateFormat.format(calendar.getTime())).commit();
            // Stores the phone from the response, which may be the single-space placeholder, not
            // the typed value.
            prefs.edit().putString("ln", phone).commit();
            prefs.edit().putInt("iahdi", 0).commit();
            prefs.edit().putInt("lgt", 0).commit();
            prefs.edit().putString("pGt", "").commit();
            prefs.edit().putString(getString(R.string.token_identifier), token)
                    .commit();

            // Only the merchant path stores the name under "bn".
            prefs.edit().putString("bn", name).commit();

            return "" + id;
        }

        @Override
        protected void onPostExecute(String id) {
            // Runs on the main thread once the background save has returned.
            goToDashboard();

        }

        @Override
        protected void onCancelled() {
            errorView.setText(R.string.error);
        }

        @Override
        protected void onPreExecute() {
            errorView.setText("");
        }
    }

    /**
     * Builds its own Retrofit instance and ApiService and reads country again rather than reusing
     * the fields.
     */
    protected void requestPasswordReset() {
        if (ReceiptUtils.isNetworkAvailable(this)) {
            errorView.setText(R.string.sending_password_token);
            String country = prefs.getString("pco", "");
            Retrofit retrofit = ReceiptUtils.createDefaultRetrofit();
            ApiService apiService = retrofit.create(ApiService.class);
            apiService.resetPassword(nameInput.getText().toString().trim(), country).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable
                        t) {
                    errorView.setText(R.string.reset_failed);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject apiResponse = response.body();
                    if (apiResponse != null) {
                        int error = apiResponse.get("error").getAsInt();
                        switch (error) {
                            case 0:
                                errorView.setText("");
                                // Records when the last successful reset request went out; onClick
                                // parses this value to work out the minutes since.
                                prefs.edit().putString("tk", dateFormat.format(new Date())).apply();
                                prefs.edit().putString("ln", nameInput.getText().toString().trim()).apply();
                                // PasswordActivity is started without finishing this screen, so
                                // finishing it returns here.
                                Intent intent = new Intent(context, PasswordActivity.class);
                                startActivity(intent);
                                break;
                            case 1:
                                String msg = apiResponse.get("msg").getAsString();
                                if (TextUtils.equals(msg, "no user"))
                                    errorView.setText(R.string.reset_no_user);
                                else
                                    errorView.setText(R.string.reset_failed);
                                break;
                            default:
                                errorView.setText(R.string.reset_failed);
                                break;
                        }
                    } else errorView.setText(R.string.reset_failed);
                    busy = false;
                }
            });
        } else {
            // Without a network the request is never built and a snackbar is shown in rootLayout.
            ReceiptUtils.showOfflineSnackbar(this, rootLayout);
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes the activities below this one in the task, so back leaves the app.
        finishAffinity();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == problemView) {

            if (!InputValidator.validatePhoneLayout(this, nameInput, nameLayout)) return;
            // Read only after the phone passes validation; an empty value leaves minutes at 0 and
            // can_reset true.
            String lastResetSaved = prefs.getString("tk", "");
            int minutes = 0;
            boolean can_reset = true;
            if (!TextUtils.isEmpty(lastResetSaved)) {


                Date lastResetDate;
                try {
                    lastResetDate = dateFormat.parse(lastResetSaved);
                    // Now is formatted then parsed so both values are cut to whole minutes: stored
                    // 9:05 and now 9:40 give 35 minutes, and 35 >= 30 sets can_reset true.
                    Date currentDate = dateFormat.parse(dateFormat.format(new Date()));
                    minutes = (int) ((currentDate.getTime() - lastResetDate.getTime()) / (1000 * 60));
                    can_reset = minutes >= 30;

                } catch (ParseException e) {
                    // An unparsable stored value only prints the trace, leaving minutes 0 and
                    // can_reset true.
                    e.printStackTrace();
                }


            }

            requestPasswordReset();

        }
        if (view == nextButton) {
            attemptLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed and is consumed, so super never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void attemptLogin() {
        inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        inputValid = InputValidator.validatePhoneLayout(this, nameInput, nameLayout);
        if (inputValid) {
            inputValid = InputValidator.validateRequired(this, passwordInput, passwordLayout);
            // Counts the untrimmed text: "12 " has length 3 and is rejected, while "123 " has
            // length 4 and passes although the request sends the trimmed "123".
            if (passwordInput.getText().length() < 4) {
                inputValid = false;
                passwordInput.setError(InputValidator.requiredMessage);
            }
        }
        if (inputValid) {
            if (ReceiptUtils.isNetworkAvailable(this)) {
                final UserAccount user = new UserAccount(this);
                user.loadCredentials(nameInput.getText().toString().trim());
                progressDialog.setTitle("");
                progressDialog.setMessage(getString(R.string.logging));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // If the dialog cannot be shown, the logging message goes to errorView instead.
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    errorView.setText(R.string.logging);
                }

                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The same "m" test as in setupViews, so the request always matches the layout
                // shown.
                if (TextUtils.equals(userType, "m")) sendMerchantLogin();
                else sendCashierLogin();
                // The flag is applied right after the request is enqueued, before any response
                // arrives.
                prefs.edit().putBoolean("refresh", true).apply();
            } else {
                ReceiptUtils.showOfflineSnackbar(this, rootLayout);
            }
        }
    }

}
