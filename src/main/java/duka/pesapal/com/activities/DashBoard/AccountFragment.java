/*
 * Account tab of the dashboard: it shows the signed-in user's name, initials and phone, and links
 * to the manage, reports, settings and account screens. onCreateView inflates the binding and
 * calls initViews, which reads the "pust" preference to hide the manager items unless it equals
 * "m" and looks up header views that belong to the host activity. onResume sets up that header
 * each time. Taps on the store switch or the logout icon both go through handleLogout, which
 * either writes logout preferences and restarts DashBoardHost, or shows the unsynced count and
 * starts a sync.
 */
package duka.pesapal.com.activities.DashBoard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import androidx.transition.TransitionInflater;

import com.google.android.material.snackbar.Snackbar;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.AccountActivity;
import duka.pesapal.com.activities.ManageActivity;
import duka.pesapal.com.activities.Reports.ReportActivity;
import duka.pesapal.com.activities.SettingsActivity;
import duka.pesapal.com.binding.AccountFragmentBinding;
import duka.pesapal.com.model.UserAccount;
import duka.pesapal.com.util.PreferenceHelper;
import duka.pesapal.com.util.ReceiptUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AccountFragment extends Fragment implements View.OnClickListener {
    AccountFragmentBinding binding;
    ImageView logoutButton;
    SharedPreferences prefs;
    private TextView storeSwitchView, storeTitle;
    private ImageView storesIcon;
    private UserAccount session;
    private String pushStatus;

    // Logs out only when nothing is left to sync; otherwise starts a sync.
    private void handleLogout() {
        int unsynced = ReceiptUtils.countUnsynced(getContext());
        if (unsynced == 0) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd H:m",
                    Locale.ENGLISH);
            // The stored "lk" value is the current time moved back 40 days, written with the
            // pattern above.
            calendar.add(Calendar.DAY_OF_YEAR, -40);
            prefs.edit().putInt("lgt", 1).apply();
            prefs.edit().putString("lk", simpleDateFormat.format(calendar.getTime())).apply();
            // A fresh DashBoardHost is started and the current activity is finished, so back does
            // not return to it.
            Intent intent = new Intent(getContext(), DashBoardHost.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            // The unsynced count is put into the message text; nothing is written to the
            // preferences on this path.
            Snackbar.make(binding.getRoot(), String.format(getContext().getResources().getString(R.string.connect_to_push_logout), String.valueOf(unsynced)), Snackbar.LENGTH_LONG).show();
            ReceiptUtils.startSync(getContext());
        }
    }

    /**
     * These header views belong to the host activity, not to this fragment, so they are set up
     * again every time onResume runs.
     */
    private void setupHeader() {
        storeTitle.setText(R.string.account);
        logoutButton.setVisibility(View.VISIBLE);
        storesIcon.setVisibility(View.GONE);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupHeader();
    }

    /**
     * Called for any "pust" value other than "m", including the empty default when the key is
     * missing.
     */
    void hideUnusedItems() {
        binding.managerSection.setVisibility(View.GONE);
        binding.accountItem.setVisibility(View.GONE);
        binding.manageItem.setVisibility(View.GONE);
        binding.reportsItem.setVisibility(View.GONE);
    }

    public void initViews() {
        prefs = PreferenceHelper.getPreferences(getContext());
        pushStatus = prefs.getString("pust", "");
        // These lookups go through the host activity, since the title, stores icon and logout
        // button live in its layout rather than in this fragment's binding.
        storeTitle = getActivity().findViewById(R.id.store_title);
        storesIcon = getActivity().findViewById(R.id.stores);
        logoutButton = getActivity().findViewById(R.id.logout);
        storeSwitchView = binding.storeSwitchView;
        storeSwitchView.setOnClickListener(this);

        if (!TextUtils.equals(pushStatus, "m")) {
            hideUnusedItems();
        }

        // Loads the stored user so that the name, initials and phone below come from it.
        session = new UserAccount(getContext());
        session.loadUser();
        TypedArray logos = getResources().obtainTypedArray(R.array.country_logo);
        String[] codes = getResources().getStringArray(R.array.country_code);
        String[] details = getResources().getStringArray(R.array.country_name);
        String ccode = session.getCountry().toLowerCase();
        binding.versionText.setText("V35.4");

        binding.nameText.setText(session.getName());
        binding.initialsText.setText(ReceiptUtils.getInitials(session.getName()));
        binding.phoneText.setText(session.getPhone());
        binding.manageItem.setOnClickListener(this);
        binding.reportsItem.setOnClickListener(this);
        binding.settingsItem.setOnClickListener(this);
        binding.accountItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any id other than the store switch or the logout icon is a navigation tap; those two
        // both fall through to handleLogout.
        if ((id != storeSwitchView.getId()) && (id != logoutButton.getId())) {
            Intent intent = null;
            if (id == binding.manageItem.getId()) {
                intent = new Intent(getContext(), ManageActivity.class);
            } else if (id == binding.reportsItem.getId()) {
                intent = new Intent(getContext(), ReportActivity.class);
            } else if (id == binding.settingsItem.getId()) {
                // Settings opens with action "as" after "pGt" is cleared, and the host activity is
                // finished, unlike the other items, which leave it in place.
                Intent settingsIntent = new Intent(getContext(), SettingsActivity.class);
                settingsIntent.setAction("as");
                prefs.edit().putString("pGt", "").apply();
                getContext().startActivity(settingsIntent);
                getActivity().finish();
                return;
            } else if (id == binding.accountItem.getId()) {
                intent = new Intent(getContext(), AccountActivity.class);
            } else {
                // Taps on unknown ids do nothing.
                return;
            }
            startActivity(intent);
            return;
        }
        handleLogout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides the fragment in from the bottom when it enters.
        setEnterTransition(TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_in_bottom));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.account_fragment, container, false);
        // initViews reads binding, so it must run after the inflate and before the root is
        // returned.
        initViews();
        return binding.getRoot();
    }

}
