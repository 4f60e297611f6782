/*
 * Lets the user change their password by sending phone, security code, new password and a stored
 * token to the changePassword endpoint, and reports the outcome in a text view. The next button
 * drives the flow: validateAndReset checks the password and security fields, then resetPassword
 * shows a non-cancelable full-screen progress dialog and enqueues the call. After a response with
 * error 0, resetDone turns the same button into a close action that calls
 * PasswordResetListener.onPasswordReset on the host. setupViews, run from onActivityCreated,
 * creates prefs and the dialog that resetPassword relies on.
 */
package duka.pesapal.com.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import com.google.android.material.textfield.TextInputLayout;

import duka.pesapal.com.R;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.network.ApiService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordSecurityFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout boxLayout;
    private EditText phoneInput;
    private TextInputLayout passwordLayout;
    private EditText passwordInput;
    private TextInputLayout securityLayout;
    private EditText securityInput;
    private Button showPasswordButton;
    private TextView errorView;
    private Button nextButton;
    Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd H:m",
            Locale.ENGLISH);
    private boolean passwordVisible = false;

    /**
     * Set only after a response with error 0; from then on the next button closes instead of
     * sending another reset.
     */
    private boolean resetDone = false;

    /**
     * Stays null if the host activity does not implement PasswordResetListener, because onAttach
     * only prints the cast failure.
     */
    private PasswordResetListener listener;
    boolean isLoading;
    ProgressDialog progressDialog;
    private SharedPreferences prefs;
    Context context;

    protected void resetPassword() {

        // With no network no request is made and an offline snackbar is shown on boxLayout.
        if (ReceiptUtils.isNetworkAvailable(context)) {
            progressDialog.setMessage(getString(R.string.changing_password));
            try {
                // If show throws, the progress message is written to errorView instead and the
                // request still goes ahead.
                progressDialog.show();
            } catch (Exception ex) {
                errorView.setText(getString(R.string.changing_password));
            }

            // The token read under "pco" is sent unchanged; the empty string is sent when nothing
            // is stored.
            String token = prefs.getString("pco", "");
            ApiService service = ReceiptUtils.createDefaultRetrofit().create(ApiService.class);

            // All three fields are trimmed before sending; phoneInput was prefilled in setupViews.
            Call<JsonObject> loginCall = service.changePassword(phoneInput.getText().toString().trim(),
                    securityInput.getText().toString().trim(),
                    passwordInput.getText().toString().trim(),
                    token);
            loginCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A failed call leaves resetDone false, so the next tap validates and retries.
                    errorView.setText(R.string.reset_failed);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Retrofit gives a null body for non-2xx responses, which lands in the
                    // reset_failed branch below.
                    JsonObject result = response.body();
                    if (result != null) {
                        // Default for any error code other than 0, and for code 1 with an
                        // unrecognized msg.
                        int txtViewID = R.string.reset_failed;
                        // Example: {"error":1,"msg":"no user"} shows reset_no_user,
                        // {"error":1,"msg":"failed"} shows changing_invalid_token, and {"error":2}
                        // shows reset_failed.
                        int errorCode = result.get("error").getAsInt();
                        if (errorCode == 0) {
                            errorView.setText(R.string.changing_password_success);
                            resetDone = true;
                            // The relabelled button now closes; handleClick sends its next tap to
                            // the listener.
                            nextButton.setText(R.string.close);
                        } else {
                            if (errorCode == 1) {
                                String msg = result.get("msg").getAsString();
                                if (TextUtils.equals(msg, "no user")) {
                                    txtViewID = R.string.reset_no_user;
                                } else if (TextUtils.equals(msg, "failed")) {
                                    txtViewID = R.string.changing_invalid_token;
                                }
                            }
                            errorView.setText(txtViewID);
                        }

                    } else {
                        errorView.setText(R.string.reset_failed);
                    }
                    isLoading = false;
                    // Exceptions from dismissing the dialog are ignored; the result text is already
                    // set.
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {

                    }
                }
            });
        } else {
            ReceiptUtils.showOfflineSnackbar(context, boxLayout);
        }
    }

    protected void handleClick(View view) {
        if (view == showPasswordButton) {
            if (view == this.showPasswordButton) {
                if (this.passwordVisible) {
                    this.passwordVisible = false;
                    // PasswordTransformationMethod masks the text; setting null in the other
                    // branch shows it as typed.
                    this.passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                    this.showPasswordButton.setText(R.string.login_show_pin);
                } else {
                    this.passwordVisible = true;
                    this.passwordInput.setTransformationMethod(null);
                    this.showPasswordButton.setText(R.string.login_hide_pin);
                }
            }
        }
        if (view == nextButton) {
            if (!resetDone) {
                // Until a reset succeeds, each tap validates again and sends a new request.
                validateAndReset();
            } else {
                /*If the reset was already successful, notify our listener
                 */
                this.listener.onPasswordReset();
            }
        }
    }

    protected void setupViews() {
        prefs = context.getSharedPreferences("dpcpkP",
                Context.MODE_PRIVATE);
        // Prefills the phone from the value stored under "ln"; the field can still be edited
        // before sending.
        phoneInput.setText(prefs.getString("ln", ""));
        // Full-screen progress dialog.
        progressDialog = new ProgressDialog(context, R.style.full_screen_dialog) {

            // Sizing the window in onCreate makes the dialog cover the screen instead of wrapping
            // its content.
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getWindow().setGravity(Gravity.CENTER);
            }
        };
        // Not cancelable, so it can't be dismissed while the request runs; it goes away only
        // through dismiss.
        progressDialog.setCancelable(false);
    }

    public void validateAndReset() {
        // The security field is checked only once the password passes; the phone field is not
        // checked here.
        boolean isValidInput = InputValidator.validateRequired(getContext(), passwordInput, passwordLayout);
        if (isValidInput) {
            isValidInput = InputValidator.validateRequired(getContext(), securityInput, securityLayout);
            if (isValidInput) {
                resetPassword();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        context = getContext();
        setupViews();
    }

    public void onClick(View v) {
        handleClick(v);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            listener = (PasswordResetListener)getActivity();
        }
        catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_password_security, viewGroup, false);

        boxLayout = (RelativeLayout)inflate.findViewById(R.id.box);
        phoneInput = (EditText)inflate.findViewById(R.id.phone);

        passwordLayout = (TextInputLayout)inflate.findViewById(R.id.password_layout);
        passwordInput = (EditText)inflate.findViewById(R.id.password);

        securityLayout = (TextInputLayout)inflate.findViewById(R.id.security_layout);
        securityInput = (EditText)inflate.findViewById(R.id.security);

        showPasswordButton = (Button)inflate.findViewById(R.id.show_password);
        showPasswordButton.setOnClickListener(this);
        errorView = (TextView)inflate.findViewById(R.id.error);

        nextButton = (Button)inflate.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        // This fragment adds no options menu items of its own.
        setHasOptionsMenu(false);
        return inflate;

    }

    public interface PasswordResetListener {
        void onPasswordReset();
    }



}
