/*
 * Edits one store record through a name and location form. onCreateView inflates the form and
 * resets store to null. onStart then creates a Store and reads an "ID" extra from the host
 * activity's intent; when that id is positive, it loads the store and fills both fields. The add
 * button and the forward menu item both run saveStore. saveStore writes only when the name passes
 * validation, then clears the form, replaces store with an empty Store and goes back. The store
 * field carries the record between these steps, so onStart must run after onCreateView and before
 * any save.
 */
package duka.pesapal.com.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import duka.pesapal.com.R;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.InputValidator;

public class AddStoreFragment extends Fragment implements View.OnClickListener {
    private Button addButton;
    private EditText nameInput, locationInput;
    Store store;
    TextInputLayout nameLayout;

    /**
     * Asks the input method to show the soft keyboard for nameInput; SHOW_IMPLICIT makes this a
     * request that the system may decline.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
    }

    private void fillFields() {
        nameInput.setText(store.getName());
        locationInput.setText(store.getLocation());
    }

    /**
     * Validate and save store item
     */
    private void saveStore() {
        // Nothing is written and the screen stays open unless the name passes validation; the
        // location is not checked and may be saved empty.
        if (InputValidator.validateRequired(getContext(), nameInput, nameLayout)) {
            store.setName(nameInput.getText().toString());
            store.setLocation(locationInput.getText().toString());
            // save store
            store.save();
            // clear all the fields
            nameInput.setText("");
            locationInput.setText("");
            //empty a store instance
            store = new Store();
            // go back
            getActivity().onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_forward) {
            saveStore();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        getContext();
        // A non-null store means onStart already ran for the current view, so returning here keeps
        // the loaded id and any typed text across a stop and start.
        if (store != null) {
            return;
        }
        store = new Store(getContext());
        // retrieve the id of the store from intent
        store.id = getActivity().getIntent().getIntExtra("ID", 0);
        // getIntExtra gives 0 when the intent has no "ID" extra, so 0 or less means a new store
        // and the fields stay empty; for example, ID 5 loads store 5 and fills the form.
        if (store.id > 0) {
            store.load(store.id);
            // populate fields
            fillFields();
        }
    }

    @Override
    public void onClick(View v) {
        saveStore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and the forward item that saves
        // would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_forward, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store, container, false);
        // A new view loads the store again in onStart; only a restart of this view keeps typed text.
        store = null;
        // initialize views
        addButton = (Button) view.findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);
        nameInput = (EditText) view.findViewById(R.id.add_name);
        nameInput.requestFocus();
        // show keyboard
        nameInput.post(() -> {
            showKeyboard();
        });
        nameLayout = (TextInputLayout) view.findViewById(R.id.name_layout);
        locationInput = (EditText) view.findViewById(R.id.add_location);
        return view;
    }

}
