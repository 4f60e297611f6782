/*
 * A sign-up screen for a merchant account: name, phone, email, password and a country picked from
 * a spinner. onCreateView wires the views and listeners; onActivityCreated loads the country
 * arrays, preselects the SIM or network country, and creates the progress dialog and input method
 * manager, so attemptRegister and validateInputs rely on it having run first. attemptRegister
 * validates, stores country and currency in preferences, and posts a JSON body to registerMerchant
 * through Retrofit. On success it saves the account, records the sign-up time and phone, and tells
 * the host activity through OnRegisterListener. The registering flag blocks a second request while
 * one is in flight.
 */
package duka.pesapal.com.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import com.google.android.material.textfield.TextInputLayout;

import duka.pesapal.com.R;
import duka.pesapal.com.adapters.CountryAdapter;
import duka.pesapal.com.status.StatusCode;
import duka.pesapal.com.log.DukaLog;
import duka.pesapal.com.model.UserAccount;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.network.ApiService;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener{


	private SharedPreferences prefs;
	/**
	 * True from sending the request until either callback finishes; attemptRegister does nothing
	 * while it is set.
	 */
	public boolean registering=false;
	RelativeLayout rootLayout;
	ScrollView scrollView;
	LinearLayout formLayout;
	TextView reportText;
	private TextInputLayout passwordlayout;
	private TextInputLayout nameLayout, phoneLayout;
	private Button nextButton;
	Context context;
	private Button showPasswordButton;
	/**
	 * Tracks which state the show-password button is in, so each click flips it.
	 */
	boolean passwordShown=false;
	ProgressDialog progressDialog;
	private EditText phoneEdit, passwordEdit, nameEdit,  emailEdit;
	InputMethodManager inputMethodManager;
	Spinner countrySpinner;
	CountryAdapter countryAdapter;
	/**
	 * Set together from the same spinner position, either by the selection listener or by
	 * selectDefaultCountry.
	 */
	String country, currency;
	/**
	 * Index-aligned with the country_name array in the spinner: position i maps to countryCodes[i]
	 * and currencyCodes[i].
	 */
	String[]countryCodes,currencyCodes;
	TypedArray countryLogos;
	/**
	 * The host activity, set in onAttach and cleared in onDetach; a success response notifies it
	 * only when it is not null.
	 */
	private OnRegisterListener listener;
	String simCountry;
	/**
	 * Captured once when the fragment is built, so the time saved under "lk" is the fragment's
	 * creation time, not the response time. The pattern does not zero-pad hour or minute, so 9:05
	 * becomes "9:5".
	 */
	Calendar calendar = Calendar.getInstance();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd H:m", Locale.ENGLISH);

	private void attemptRegister(){
		if(validateInputs()){
			if(!registering){
				// The account is filled from the raw field text, while the request body below uses
				// trimmed values.
				final UserAccount newUser = new UserAccount(context);
				newUser.setName(nameEdit.getText().toString());
				newUser.setCountry(country);
				newUser.setPhone(phoneEdit.getText().toString());
				newUser.setEmail(emailEdit.getText().toString());
				newUser.setPassword(passwordEdit.getText().toString());
				// Upper-cased after setCountry, so the account keeps the spinner's casing while
				// preferences and the request get upper case.
				country = country.toUpperCase();
				prefs.edit().putString("pco", country).apply();
				prefs.edit().putString("pc", currency).apply();
				// Offline, only a snackbar is shown: no request is sent and registering stays
				// false.
				if(ReceiptUtils.isNetworkAvailable(context)){
					registering = true;
					progressDialog.setMessage(context.getString(R.string.registering));
					// If the dialog cannot be shown, the same message goes into reportText
					// instead.
					try {
						progressDialog.show();
                    } catch (Exception e) {
						reportText.setText(R.string.registering);
                    }
					ApiService apiService=ReceiptUtils.createDefaultRetrofit().create(ApiService.class);
					JsonObject object =new JsonObject();
					object.addProperty( "name",nameEdit.getText().toString().trim());
					object.addProperty( "phone",phoneEdit.getText().toString().trim());
					object.addProperty( "email",emailEdit.getText().toString().trim());
					object.addProperty( "country",country);
					object.addProperty( "pass",passwordEdit.getText().toString().trim());
					// The device value is read from preferences under "ity" and is empty if
					// nothing was stored.
					object.addProperty( "device", prefs.getString("ity", ""));
					DukaLog.logError("Registration object");
					Call<JsonObject> call=apiService.registerMerchant(object.toString());
					// Runs asynchronously; one of the two callbacks ends the attempt by resetting
					// registering and closing the dialog.
					call.enqueue(new Callback<JsonObject>() {
						@Override
						public void onFailure(Call<JsonObject> call, Throwable t) {
							// A transport failure, such as no connection or a timeout, ends up
							// here rather than in onResponse.
							reportText.setText(R.string.error_network);
							registering = false;
							try{
								if(progressDialog.isShowing()){
									progressDialog.dismiss();
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}

						@Override
						public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
							reportText.setText("");
							// Retrofit gives a null body for a non-2xx response, which falls to
							// the generic error below.
							JsonObject responseObject=response.body();
							if(responseObject!=null) {
								DukaLog.logError("Registration response object");
								// The server reports the outcome in the "error" field, compared
								// against the StatusCode values.
								int error_code = responseObject.get("error").getAsInt();
								if (error_code == StatusCode.SUCCESS.getCode()) {
									String token = responseObject.get("token").getAsString();
									int userId = responseObject.get("id").getAsInt();
									newUser.token = token;
									newUser.userId = userId;
									newUser.saveUser(true, responseObject);
									// Stores the sign-up time under "lk" and the trimmed phone
									// under "ln" beside the saved account.
									prefs.edit().putString("lk", dateFormat.format(calendar.getTime())).apply();
									prefs.edit().putString("ln", phoneEdit.getText().toString().trim()).apply();
									if (listener != null) {
										listener.onRegistered(newUser);
									}
								} else if (error_code == StatusCode.FAIL.getCode() && getActivity() != null) {
									// Known server codes are replaced with localized messages; any
									// other text is shown as sent.
									String msg = responseObject.get(getString(R.string.msg)).getAsString();
									if (TextUtils.equals(msg, "unable")) {
										msg = getString(R.string.error);
									} else if (TextUtils.equals(msg, "name")) {
										msg = getString(R.string.register_error_phone);
									} else if (TextUtils.equals(msg, "email")) {
										msg = getString(R.string.register_error_email);
									} else if (TextUtils.equals(msg, "pass")) {
										msg = getString(R.string.register_error_pass);
									}else {
										msg=responseObject.get(getString(R.string.msg)).getAsString();
									}
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
									builder.setMessage(msg).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											// Dismissing the message also leaves this screen.
											getActivity().onBackPressed();
										}
									}).show();

								} else {
									reportText.setText(R.string.error);
								}
							}else{
								reportText.setText(R.string.error);
							}
							// Reset after every response outcome, so the user can submit again.
							registering = false;
							try{
								if(progressDialog.isShowing()){
									progressDialog.dismiss();
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					});
				}else{
					ReceiptUtils.showOfflineSnackbar(context, rootLayout);
				}
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so a response arriving after detach does not call into the old activity.
		listener = null;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_forward: attemptRegister();
				return true;			
			default:
			    return super.onOptionsItemSelected(item);
	    }
    }
    
    protected void selectDefaultCountry(){
		// The loop does not stop at a match, and TextUtils.equals is case-sensitive; with no match
		// the spinner keeps its default position.
		for(int i=0;i< countryCodes.length; i++) {
			if(TextUtils.equals(simCountry, countryCodes[i])){
				countrySpinner.setSelection(i);
				currency = currencyCodes[i];
				country = countryCodes[i];
			}
		}
	}

   /**
    * Checks name, then phone, then password, stopping at the first failure so only one error
    * shows. Returns true only when all pass. Relies on inputMethodManager having been set in onActivityCreated.
    */
   public boolean validateInputs(){
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        // cancel holds true while the checks pass, so it is the success flag returned below.
        boolean cancel=InputValidator.validateRequired(getContext(), nameEdit, nameLayout);
        if(cancel){
        	cancel=InputValidator.validatePhoneLayout(getContext(), phoneEdit, phoneLayout);
        }

    	if(cancel){
    	    cancel=InputValidator.validateRequired(getContext(), passwordEdit, passwordlayout);
	    }
        return cancel;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getContext();
		// Preferences used for the country, currency, device and sign-up values read and written
		// in attemptRegister.
		prefs = getActivity().getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
		TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String locale = context.getResources().getConfiguration().locale.getCountry();
        simCountry = tm.getSimCountryIso();
        // With no SIM country available, the network's country code is used instead.
        if (simCountry == null || simCountry.isEmpty()) {
            simCountry = tm.getNetworkCountryIso();
        }
		countryCodes = getContext().getResources().getStringArray(R.array.country_code);
		currencyCodes = getContext().getResources().getStringArray(R.array.currency_code);
		countryLogos = getContext().getResources().obtainTypedArray(R.array.country_logo);
		String[] country_names = getContext().getResources().getStringArray(R.array.country_name);
		List<CharSequence> countriesList = Arrays.asList(getContext().getResources().getTextArray(R.array.country_name));
		// The adapter takes the names and logos in array order, which keeps spinner positions
		// aligned with the code arrays.
		countryAdapter = new CountryAdapter(getActivity(), R.layout.country_item_default, countriesList, countryLogos);
		countryAdapter.setDropDownViewResource(R.layout.country_item);
		countrySpinner.setAdapter(countryAdapter);
		// Called after the adapter is set so setSelection has entries to select.
		selectDefaultCountry();
		progressDialog = new ProgressDialog(getContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP? R.style.AppTheme_Dark_Dialog:R.style.AlertDialog_Holo);
		// Not cancellable, so the user cannot dismiss it while the request is running.
		progressDialog.setCancelable(false);
		// inputMethodManager is assigned only in this branch, and validateInputs calls it
		// directly.
		if(nameEdit.isFocusable()){
			inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	@Override
	public void onClick(View v) {
		// Two separate checks, so each click handles at most one of the two buttons.
		if(v==nextButton){
			attemptRegister();
		}
		if(v==showPasswordButton){
			if(passwordShown){
				passwordShown=false;
				// Restoring the transformation masks the text again; null shows it in plain form.
				passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
				showPasswordButton.setText(R.string.register_show_pass);
			}else{
				passwordShown=true;
				passwordEdit.setTransformationMethod(null);
				showPasswordButton.setText(R.string.register_hide_pass);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			// Scrolls the form so the focused phone or email field stays in view.
			scrollView.requestChildFocus(formLayout, v);
		}
	}

	@Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
        	// If the host does not implement the interface, the cast fails, listener stays null,
        	// and a successful sign-up notifies no one.
        	listener = (OnRegisterListener) getActivity();
        } catch (ClassCastException e) {
        	e.printStackTrace();
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	};
	    	    
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_forward, menu);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    
	    View view = inflater.inflate(R.layout.register, container, false);
		nextButton = (Button)view.findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		rootLayout = (RelativeLayout)view.findViewById(R.id.box);
	    scrollView = (ScrollView)view.findViewById(R.id.register_scroll);
	    formLayout = (LinearLayout) view.findViewById(R.id.register_child);
		reportText = (TextView)view.findViewById(R.id.report);
	    showPasswordButton = (Button) view.findViewById(R.id.show_password);
	    showPasswordButton.setOnClickListener(this);
	    passwordEdit = (EditText)view.findViewById(R.id.password);
		// Created on the main thread, so the delayed checks run there and may touch the view.
		final Handler handler = new Handler();
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			    // Any edit clears a shown error right away; the length check runs again later.
			    passwordEdit.setError(null);
			}

			@Override
			public void afterTextChanged(Editable s) {
				final String value = s.toString().trim();
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						checkPassword(value);
					}
				};
				// Each change posts its own check two seconds later. Typing "abcd" quickly queues
				// four checks, and only the one whose value still matches the field acts.
				handler.postDelayed(runnable, 2000);
			}

			private void checkPassword(String value) {
				// Acts only when the field still holds this value, that is, when typing has paused
				// for two seconds. A nonempty value under four characters, such as "abc", gets the
				// error.
				if(value.equals(passwordEdit.getText().toString().trim())) {
					if (!value.isEmpty()) {
						if (value.length() < 4) {
							String msg = getString(R.string.validation_required);
							passwordEdit.setError(msg);
						}
					}
				}
			}
		};
		passwordEdit.addTextChangedListener(textWatcher);
	    passwordlayout = (TextInputLayout)view.findViewById(R.id.password_layout);
	    nameEdit = (EditText)view.findViewById(R.id.name);
	    phoneEdit = (EditText)view.findViewById(R.id.phone);
	    emailEdit = (EditText)view.findViewById(R.id.email);
		nameLayout = (TextInputLayout)view.findViewById(R.id.name_layout);
		phoneLayout = (TextInputLayout)view.findViewById(R.id.phone_layout);
	    countrySpinner = (Spinner) view.findViewById(R.id.country);
	    countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Keeps country and currency matched to the same row of the code arrays.
				country = countryCodes[position];
				currency = currencyCodes[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	    // Only phone and email get the scroll-into-view behaviour from onFocusChange.
	    phoneEdit.setOnFocusChangeListener(this);
		emailEdit.setOnFocusChangeListener(this);
	    return view;
	}


	/**
	 * The host activity implements this to receive the account after the server accepts the
	 * sign-up and it has been saved.
	 */
	public interface OnRegisterListener{
		public void onRegistered(UserAccount account);
	}

}
