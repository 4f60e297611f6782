/*
 * Lets the user pick English or Swahili and then continue. onActivityCreated opens the preferences
 * file and checks the radio button for the stored language. Each check change sets the locale at
 * once and reloads the button text. The next button stores the choice, sets the locale again and
 * tells the host through LanguageListener, which the host must implement or onAttach throws.
 */
package duka.pesapal.com.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import duka.pesapal.com.R;
import duka.pesapal.com.util.viewholders.LocaleHelper;

public class LanguageFragment extends Fragment {
    private Button nextButton;
    private RadioGroup languageGroup;
    private LanguageListener listener;
    private SharedPreferences prefs;
    /**
     * Starts as English until a radio button is checked; only "en" and "sw" are ever assigned to
     * it.
     */
    private String language = "en";

    public interface LanguageListener {
        void onLanguageChosen();
    }

    private void onNextClicked(View view) {
        // The choice is stored under the key "en", the same key onActivityCreated reads with "en" as the default.
        // commit() writes synchronously before the locale and callback run.
        prefs.edit().putString("en", language).commit();
        LocaleHelper.setLocale(getContext(), language);
        if (listener != null) {
            listener.onLanguageChosen();
        }
    }

    private void onLanguageChanged(RadioGroup radioGroup, int index) {
        Log.e("Language frag", "Oncheck changed called");
        // Any checked id other than R.id.en counts as Swahili.
        language = index == R.id.en ? "en" : "sw";
        LocaleHelper.setLocale(getContext(), language);
        // The label is fetched again after setLocale so that it is read under the locale just set.
        nextButton.setText(getResources().getString(R.string.start));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    protected void initPrefs() {
        prefs = getActivity().getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPrefs();
        // A stored value other than "en" selects Swahili, and with nothing stored the default "en"
        // selects English. Checking a button changes the group's checked id, which runs
        // onLanguageChanged and applies that locale.
        String lang = prefs.getString("en", "en");
        if (lang.equals("en")) {
            languageGroup.check(R.id.en);
        } else {
            languageGroup.check(R.id.sw);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (LanguageListener) context;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the host, so a host without LanguageListener fails
            // when the fragment attaches instead of later.
            throw new ClassCastException(context.toString() + " must implement OnLanguageListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.language, container, false);
        nextButton = view.findViewById(R.id.next);
        languageGroup = view.findViewById(R.id.language);
        nextButton.setOnClickListener(v -> onNextClicked(v));
        languageGroup.setOnCheckedChangeListener((radioGroup, index) -> onLanguageChanged(radioGroup, index));
        return view;
    }

}
