/*
 * A form for creating or editing a cashier: a name, a phone, a store chosen from a spinner and a
 * profile photo. onCreateView inflates the layout, wires the listeners and reads the "ID"
 * argument; onActivityCreated keeps the context and host activity; onStart calls populateForm,
 * which fills the store spinner and, for an ID above zero, loads that cashier into the fields. The
 * add button and the forward menu action both reach saveCashier, which validates, writes the
 * cashier and goes back. A photo result arrives through the static handlePhotoResult, which works
 * only through the static view and activity fields set by the latest instance.
 */
package duka.pesapal.com.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import duka.pesapal.com.R;
import duka.pesapal.com.log.DukaLog;
import duka.pesapal.com.model.Cashier;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.ImageHelper;
import duka.pesapal.com.util.InputValidator;

public class CashierFragment extends Fragment implements View.OnClickListener{

	private Spinner storeSpinner;
    TextInputLayout nameLayout;
    TextInputLayout phoneLayout;
    private EditText phoneEdit;
    private TextInputEditText nameEdit;
    private Context context;
    private Cashier cashier;
    private Button addButton;
    private Button photoButton;
    /**
     * Static so that handlePhotoResult, which has no instance, can reach the view; each
     * onCreateView overwrites it with the newest instance's view.
     */
    private static ImageView photoView;
    private static Uri photoUri;
    private static Uri cameraUri;
	private static int cashierId;
	/**
	 * Set in onActivityCreated and used by handlePhotoResult for its content resolver, so a photo
	 * result must not arrive before that callback has run.
	 */
	private static Activity hostActivity;
    /**
     * Set only by the spinner's selection listener; saveCashier reads its id as the cashier's
     * store.
     */
    private Store selectedStore;
    /**
     * Holds the text typed before onStop so onStart can put it back; null until the first stop of
     * the current view.
     */
    private String typedName;
    private String typedPhone;

    /**
     * A null intent is taken as a camera result and uses the file the capture intent was given
     * (ImageHelper.lastPhotoPath). Otherwise the picked image's URI is resolved to its file path through the MediaStore
     * DATA column.
     */
    public static void handlePhotoResult(Intent data){
        // A camera result is recognised either by a null intent or by the ACTION_IMAGE_CAPTURE
        // action. A gallery pick usually has no action and lands in the false branch.
        boolean isCamera;
        if(data == null){
            isCamera = true;
        }else{
            String action = data.getAction();
            if(action == null){
                isCamera = false;
            }else{
                isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
        }
        //to check the URI of the image to show
        if(isCamera){
            // The camera writes to a file chosen before capture, so the result carries no URI and
            // the path kept by ImageHelper is used instead.
            photoUri = Uri.fromFile(new java.io.File(ImageHelper.lastPhotoPath));
        }else{
            photoUri = data == null ? null : data.getData();
            if(photoUri != null) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The MediaStore DATA column is queried to turn a content URI into a file path; if
                // the cursor is null or empty, the picked URI is shown unchanged.
                Cursor cursor = hostActivity.getContentResolver().query(photoUri,
                        filePathColumn, null, null, null);
                if(cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String picturePath  = cursor.getString(columnIndex);
                            // When the row has no path, photoUri keeps the content URI from the
                            // intent.
                            if (picturePath != null) photoUri = Uri.parse(picturePath);
                        }
                    } finally {
                        // Closed in finally so the cursor is released even if reading the column
                        // throws.
                        cursor.close();
                    }
                }
            }
        }

        photoView.setImageURI(photoUri);
    }

    /**
     * Name is checked before phone, and nothing is saved unless both checks pass.
     */
    private void saveCashier(){
        if (InputValidator.validateRequired(getContext(), nameEdit, nameLayout)) {
            if (InputValidator.validatePhoneLayout(getContext(), phoneEdit, phoneLayout)) {
                // onCreateView and populateForm normally leave cashier set already, so this
                // rebuild from the arguments runs only when it has been cleared.
                if(cashier == null){
                    Bundle bundle = getArguments();
                    if(bundle != null){
                        int cashierId = bundle.getInt("ID", 0);
                        DukaLog.logError("CashierFragment "+getArguments().getInt("ID", 0));
                        cashier = new Cashier(getActivity());
                        cashier.id = cashierId;
                        if(cashierId > 0){
                            cashier.load(cashierId);
                        }
                    }

                }
                // The form values replace whatever the loaded record held; the store comes from
                // the spinner's last selection.
                cashier.setName(nameEdit.getText().toString());
                cashier.setPhone(phoneEdit.getText().toString());
                cashier.setStoreId(selectedStore.id);
                cashier.save();
                // After saving, leaving the screen returns the user to the previous one.
                getActivity().onBackPressed();
            }
        }
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_forward) {
			saveCashier();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

    protected void handleClick(View v){
        if(v.getId() == addButton.getId()){
            saveCashier();
        }else if(v.getId() == photoButton.getId()){
            // The URI is kept in the static cameraUri and handed to the chooser so the capture app
            // has a destination.
            cameraUri = ImageHelper.createMediaUri(1);
            ImageHelper.startCaptureChooser(context, cameraUri);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        populateForm();
        // typedName is non-null only after an onStop, so this runs on a return to the screen and
        // not on first display. It comes after populateForm so the typed text replaces the stored
        // values: a name edited to "Ann" survives a trip out to pick a photo.
        if(typedName != null){
            nameEdit.setText(typedName);
            phoneEdit.setText(typedPhone);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The fields are emptied here; onStart refills them with the typed values the next time it runs.
        typedName = nameEdit.getText().toString();
        typedPhone = phoneEdit.getText().toString();
        nameEdit.setText("");
		phoneEdit.setText("");
    }

    protected void populateForm(){
        // The adapter is rebuilt on every onStart, so a store added elsewhere appears on return.
        ArrayAdapter<Store> adapter = new ArrayAdapter<Store>(context, android.R.layout.simple_spinner_item, Store.listStores(context, true));
        adapter.setDropDownViewResource(R.layout.simple_custom_single_item);
        storeSpinner.setAdapter(adapter);
        Bundle bundle = getArguments();
        if(bundle != null){
            // A missing ID defaults to 0, which gives a new, unsaved cashier and leaves the fields
            // blank.
            int cashierId = bundle.getInt("ID", 0);
            DukaLog.logError("CashierFragment "+getArguments().getInt("ID", 0));
            cashier = new Cashier(getActivity());
            cashier.id = cashierId;
            if(cashierId > 0){
                cashier.load(cashierId);
                fillFields();
            }

        }

    }

    protected void fillFields(){
        nameEdit.setText(cashier.getName());
        phoneEdit.setText(cashier.getPhone());
        // The cashier's store is matched against the spinner's entries so the saved store shows as
        // selected.
        storeSpinner.setSelection(cashier.findStorePosition(storeSpinner));
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        context = getContext();
        hostActivity = getActivity();
	}

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called and the forward action to appear.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_forward, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.cashier, container, false);
        // Typed text is kept only across a stop and start of this same view.
        typedName = null;
        typedPhone = null;
		addButton = (Button) view.findViewById(R.id.add_btn);
		addButton.setOnClickListener(this);

        Bundle bundle = getArguments();
        if(bundle != null){
            // Stored in the static field, so the most recently created instance decides its value.
            cashierId = bundle.getInt("ID", 0);
        }else{
            cashierId = 0;
        }
        DukaLog.logError("CashierFragment "+cashierId);
        cashier = new Cashier(getActivity());
        cashier.id = cashierId;
        if(cashierId > 0){
            cashier.load(cashierId);
        }

        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.box);
		nameEdit = (TextInputEditText) view.findViewById(R.id.add_name);
		phoneEdit = (EditText) view.findViewById(R.id.add_phone);
		storeSpinner = (Spinner) view.findViewById(R.id.add_store);
		nameLayout = (TextInputLayout) view.findViewById(R.id.name_layout);
		phoneLayout = (TextInputLayout) view.findViewById(R.id.phone_layout);
		photoView = (ImageView) view.findViewById(R.id.profile_pic);
		photoButton = (Button) view.findViewById(R.id.add_photo);
		photoButton.setOnClickListener(this);
        // The listener only records the chosen Store; nothing is saved until saveCashier runs.
        storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedStore = (Store)parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
		return view;
	}

}
