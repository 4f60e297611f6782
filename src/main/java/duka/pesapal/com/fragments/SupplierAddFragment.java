/*
 * Form for creating or editing a supplier's name, phone, email and photo. The views, context,
 * activity and both Uris are static, so the static handleImageResult can set the chosen photo and
 * preview without a fragment instance. onActivityCreated stores context and activity, then
 * initSupplier loads and shows the supplier when the host intent has a positive "ID" extra. The
 * photo button opens a capture chooser, and its result lands in imageUri. The save button checks
 * the name and then the phone, copies the fields and imageUri into the supplier, saves it and
 * leaves the screen. onDestroyView clears the statics only while they still belong to this view.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.SupplierActivity;
import duka.pesapal.com.model.Supplier;
import duka.pesapal.com.util.ImageHelper;
import duka.pesapal.com.util.InputValidator;

public class SupplierAddFragment extends Fragment implements View.OnClickListener {
    /**
     * These are static, so the latest onCreateView overwrites them for every instance.
     */
    private static Button saveButton, photoButton;
    private static EditText nameField, phoneField, emailField;
    private static ImageView photoPreview;
    Supplier supplier;
    private static Context context;
    private static Activity activity;
    /**
     * imageUri holds the picked photo until the next save, and onCreate clears it only on a fresh
     * creation.
     */
    private static Uri pendingCaptureUri, imageUri;

    /**
     * Given the result of the capture chooser, it works out whether the result came from the
     * camera or the gallery.
     */
    public static void handleImageResult(Intent data) {

        boolean isCamera;
        //check if user came from camera or gallery
        if (data == null) {
            isCamera = true;
        } else {
            final String action = data.getAction();
            if (action == null) {
                isCamera = false;
            } else {
                isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
        }
        //if camera provide captured Uri
        //else use data from gallery
        if (isCamera) {
            // Camera results use the file the capture intent was given (ImageHelper.lastPhotoPath).
            imageUri = Uri.fromFile(new java.io.File(ImageHelper.lastPhotoPath));
        } else {
            imageUri = data == null ? null : data.getData();
            if (imageUri != null) {
                //get Uri string from cursor
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The gallery Uri is resolved to a file path through the DATA column. The preview
                // and the saved photo then hold that path parsed back into a Uri. This needs
                // activity, which onActivityCreated sets.
                Cursor cursor = activity.getContentResolver().query(
                        imageUri, filePathColumn, null, null, null);
                try {
                    // An empty cursor or a null path leaves imageUri as the content Uri the
                    // gallery returned.
                    if (cursor.moveToFirst()) {
                        int columIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String path = cursor.getString(columIndex);
                        if (path != null) {
                            imageUri = Uri.parse(path);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        // After onDestroyView the preview is null, but imageUri is still kept for a later save.
        if (photoPreview != null) {
            photoPreview.setImageURI(imageUri);
        }
    }

    @Override
    public void onDestroyView() {
        View v = getView();
        // The statics are cleared only when saveButton is this view's button, so a newer instance
        // that already replaced them is not wiped.
        if (v != null && v.findViewById(R.id.add_btn) == saveButton) {
            saveButton = null;
            photoButton = null;
            nameField = null;
            phoneField = null;
            emailField = null;
            photoPreview = null;
            context = null;
            activity = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();


    }


    protected void showSupplier() {
        nameField.setText(supplier.getName());
        phoneField.setText(supplier.getPhone());
        emailField.setText(supplier.getEmail());

        //show the saved photo
        if (!"".equals(supplier.getPhoto()) && supplier.getPhoto() != null) {
            photoPreview.setImageURI(Uri.parse(supplier.getPhoto()));
        }
    }


    protected void initSupplier() {

        // Without an "ID" extra the id stays 0 and the form starts empty.
        supplier = new Supplier(context);
        //check if supplier is passed for edit
        int supplierId = getActivity().getIntent().getIntExtra("ID", 0);
        supplier.id = supplierId;
        //load the supplier for edit
        if (supplier.id > 0) {
            supplier.load();
            showSupplier();

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        context = getContext();
        activity = getActivity();
        initSupplier();
    }

    @Override
    public void onClick(View view) {
        //listen for button press
        if (view.getId() == saveButton.getId()) {
            if (InputValidator.checkRequired(getContext(), nameField)) {
               // The phone is validated only after the name passes, so each press reports at most
               // one failing check.
               if (InputValidator.validatePhone(getContext(), phoneField, true)) {
                    supplier.setName(nameField.getText().toString());
                    supplier.setPhone(phoneField.getText().toString());
                    supplier.setEmail(emailField.getText().toString());
                    //save photo
                    if (imageUri != null) {
                        supplier.setPhoto(imageUri.toString());
                    }


                    //save supplier
                    supplier.save();
                    //go back
                    if (getActivity() instanceof SupplierActivity) {
                        getActivity().onBackPressed();
                    } else {
                        getActivity().finish();
                    }

               }

            }

        } else if (view.getId() == photoButton.getId()) {

            // handleImageResult reads the camera file from ImageHelper.lastPhotoPath, not from
            // this field.
            pendingCaptureUri = ImageHelper.createMediaUri(1);

            ImageHelper.startCaptureChooser(context, pendingCaptureUri);
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A fresh form drops any image left by an earlier one, and a recreated fragment keeps its
        // picked image.
        if (savedInstanceState == null) {
            imageUri = null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater
                .inflate(R.layout.supplier, container, false);
        // Each view creation rebinds the shared static views and sets this fragment as their click
        // listener.
        saveButton = (Button) v.findViewById(R.id.add_btn);
        saveButton.setOnClickListener(this);
        nameField = (EditText) v.findViewById(R.id.add_name);
        phoneField = (EditText) v.findViewById(R.id.add_phone);
        emailField = (EditText) v.findViewById(R.id.add_email);
        photoPreview = (ImageView) v.findViewById(R.id.profile_pic);
        photoButton = (Button) v.findViewById(R.id.add_photo);
        photoButton.setOnClickListener(this);

        return v;

    }
}
