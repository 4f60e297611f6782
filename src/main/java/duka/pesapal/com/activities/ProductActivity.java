/*
 * Lets the user enter or edit a product with its name, code, price, description, stock levels,
 * store, category and photo, and then save it. A positive "ID" extra loads an existing product
 * into the form; otherwise a blank Product is filled on save. Saving resolves the category text to
 * a local id. When no id exists, it first creates the category on the server and assigns the
 * returned id before the product is saved locally and a sync starts. After a save the completion
 * layout is shown, and its more button resets the form to a fresh Product.
 */
package duka.pesapal.com.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import duka.pesapal.com.R;
import duka.pesapal.com.adapters.CategoryAdapter;
import duka.pesapal.com.binding.AddProductBaseBinding;
import duka.pesapal.com.model.Category;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.model.UserAccount;
import duka.pesapal.com.util.ImageHelper;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.PermissionUtils;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.network.ApiService;
import duka.pesapal.com.views.CustomAutoCompleteTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {

    EditText priceField;
    EditText descriptionField;
    EditText quantityField;
    EditText minStockField;
    CustomAutoCompleteTextView categoryInput;
    ImageView photoView;
    Spinner storeSpinner;
    private Store selectedStore;
    LinearLayout rootLayout;
    InputMethodManager inputMethodManager;
    ArrayList<Store> stores;
    /**
     * File path of the last picked or captured photo; null means a save keeps the product's
     * existing photo.
     */
    String imagePath;
    private Product product;
    private int storeId;
    UserAccount merchant;
    Context context;
    CategoryAdapter categoryAdapter;
    /**
     * Category id returned by the server in saveCategoryAndProduct.
     */
    int categoryId;
    Toolbar toolbar;


    /**
     * Static, so the values outlive this activity instance; setupViews resets imageUri when a new
     * product is started.
     */
    private static Uri imageUri;
    private static Uri cameraUri;

    /**
     * listLayout holds the entry form and formLayout the post-save view; showProductForm and
     * showProductList toggle them in opposite ways.
     */
    RelativeLayout listLayout;
    RelativeLayout formLayout;

    AddProductBaseBinding binding;

    Button saveButton;
    Button addItemButton;
    Button cancelButton;

    EditText nameInput;
    EditText codeInput;


    private String tag = ProductActivity.class.getSimpleName();
    /**
     * True while a category request is in flight; onBackPressed ignores back presses until either
     * callback clears it.
     */
    boolean saving = false;
    ArrayList<Category> categories = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        overridePendingTransition(R.anim.up_go_in, R.anim.up_go_out);
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.product);




        // bindViews fills the view fields from the binding, so it must run before setupViews,
        // which uses them.
        bindViews();
        setupViews();
    }


    private void onAddItemClicked(View view){

        showProductForm();

    }

    private void onCancelClicked(View view){
        finish();
    }
    /**
     * Returns false so the touch is not consumed and the field still handles it normally after the
     * dropdown opens.
     */
    private boolean onCategoryTouch(View v, MotionEvent event) {
        categoryInput.showDropDown();
        categoryInput.requestFocus();
        return false;
    }



    protected void bindViews() {
        saveButton = binding.addBtn;
        nameInput = binding.addName;
        codeInput = binding.addSerial;
        priceField = binding.addAmount;
        descriptionField = binding.addDesc;
        storeSpinner = binding.addStore;
        quantityField = binding.minQty;
        minStockField = binding.reorderQty;
        photoView = binding.profilePic;
        rootLayout = binding.container;
        categoryInput = binding.category;

        addItemButton = binding.moreButton;
        cancelButton = binding.closeButton;


        listLayout = binding.relativeLayout;
        formLayout = binding.relativeLayoutComplete;



    }

    protected void setupViews(){
        context = this;
        stores = Store.listStores(this, true);
        Log.e("Product", "Stores size is " + stores.size());
        Intent data = getIntent();
        // Store to preselect; 0 when no "store" extra was passed, which skips preselection.
        storeId = data.getIntExtra("store", 0);
        PermissionUtils.requestCameraPermission(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.add_new_item));


        addItemButton.setOnClickListener(view -> onAddItemClicked(view));

        cancelButton.setOnClickListener(view -> onCancelClicked(view));



        saveButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        ArrayAdapter<Store> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, stores);
        adapter.setDropDownViewResource(R.layout.simple_custom_single_item);
        storeSpinner.setAdapter(adapter);

        // findStorePosition returns stores.size() when no store matches, so this check skips the
        // selection for an unknown id.
        if (storeId > 0 && findStorePosition() < stores.size()){
            storeSpinner.setSelection(findStorePosition());
        }
        // selectedStore stays null until the spinner reports a selection, and onClick refuses to
        // save while it is null.
        storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Store store = (Store) parent.getItemAtPosition(position);
                selectedStore = store;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        product = new Product<ProductActivity>(this);
        // A positive "ID" means editing, so the product is reloaded and its values are copied into
        // the form. Any other value starts a new product and drops a photo left in the static
        // imageUri.
        product.id = data.getIntExtra("ID", 0);

        if (product.id > 0){
            product.reload();
            fillForm();
        }else {
            imageUri = null;
        }

        // inputMethodManager is set only here, and onClick later uses it to hide the keyboard.
        if (nameInput.isFocusable()){
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);


        }
        priceField.setOnFocusChangeListener(this);
        descriptionField.setOnFocusChangeListener(this);
        storeSpinner.setOnFocusChangeListener(this);

        categories = Category.getAll(this, false);
        categoryAdapter = new CategoryAdapter(this, R.layout.country_item_default, categories);
        categoryInput.setAdapter(categoryAdapter);
        categoryInput.setOnTouchListener((v, e) -> onCategoryTouch(v, e));

        // The field shows the product's category name, or the text Default when the product has no
        // positive category id; on save this text is looked up again by name.
        if (product.getCategoryId() > 0){
            categoryInput.setText(Category.getNameById(this, product.getCategoryId()));
        }
        else {
            categoryInput.setText("Default");
        }


    }



    /**
     * Linear scan by id: with store ids 3, 7 and 9, storeId 7 gives 1, while storeId 5 runs to the
     * end and returns 3, the list size.
     */
    protected int findStorePosition(){
        int index = 0;
        for (Store store : stores){
            if (store.id == storeId){
                break;
            }
            ++index;
        }
        return index;


    }

    /**
     * Shown after a successful save: the completion layout replaces the entry form, and the title
     * shows the saved name and price. For example, Soap with prefix P and 50.0 gives "Soap -
     * P50.0".
     */
    void showProductList(){
        formLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        toolbar.setNavigationIcon(R.drawable.ic_clear_white);

        String locale = ReceiptUtils.getCurrencyPrefix(this);
        toolbar.setTitle(product.getName() + " - "+locale+product.getAmount());

    }
    /**
     * Shows the entry layout again for another item, a new product without the last one's photo.
     */
    void showProductForm(){
        // A fresh Product replaces the saved one, so the next save does not reuse the previous
        // object's id or fields.
        product = new Product<ProductActivity>(this);
        imageUri = null;
        imagePath = null;
        photoView.setImageDrawable(null);
        formLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back_inverted);
        toolbar.setTitle(getString(R.string.add_new_item));


    }

    protected void fillForm(){
        nameInput.setText(product.getName());
        codeInput.setText(product.getSerial());
        priceField.setText(String.valueOf(product.getAmount()));
        quantityField.setText(String.valueOf(product.minimumBalance));
        minStockField.setText(String.valueOf(product.reorderBalance));
        descriptionField.setText(product.description);
        // A local photo path takes precedence over a remote one; the remote URL is built from
        // Product.imageBaseUrl and loaded by Picasso at 200 by 200 with a placeholder.
        if (!TextUtils.isEmpty(product.getPhoto())){
            File photoFile = new File(product.getPhoto());
            Uri uri = Uri.fromFile(photoFile);
            photoView.setImageURI(uri);


        }
        else
        if (!TextUtils.isEmpty(product.photoUrl)){
            String imageUrl = Product.imageBaseUrl + product.photoUrl;
            RequestCreator creator = Picasso.get().load(imageUrl);
            creator.placeholder(R.drawable.ic_product_camera);
            creator.resize(200, 200);
            creator.into(photoView);

        }

        // fillForm runs after setupViews' own store preselection, so the product's stored store
        // decides the spinner position.
        storeSpinner.setSelection(product.findSpinnerPosition(storeSpinner));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while a category request runs; the activity stays open until a
        // callback clears saving.
        if (!saving){
            finish();
            overridePendingTransition(R.anim.up_back_in, R.anim.up_back_out);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Asks the scroll container to bring the newly focused field into view.
            binding.scrollContainer.requestChildFocus(binding.childContainer, view);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes directly, without the saving check or the exit animation used by
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {

        if (view == saveButton){
            inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            // Name, price presence and price format are checked in turn, each only if the previous
            // one passed. The store check below always runs, so a missing store is reported even
            // alongside other errors.
            boolean allIncluded = InputValidator.checkRequired(this, nameInput);
            if (allIncluded){
                allIncluded = InputValidator.checkRequired(this, priceField);
            }
            if (allIncluded){
                try {
                    // Parsed here only to validate; the value is parsed again when the product is
                    // filled.
                    Double.parseDouble(priceField.getText().toString());
                } catch (NumberFormatException e) {
                    // A lone "." is refused like an empty price.
                    priceField.setError(InputValidator.requiredMessage);
                    allIncluded = false;
                }
            }

            boolean storeSelected = selectedStore!=null;
            if (!storeSelected){
                // The message shown depends on network availability; either way the save is
                // refused.
                Snackbar snackbar = !ReceiptUtils.isNetworkAvailable(this) ? Snackbar.make(rootLayout, "2131689883. 2131689595", Snackbar.LENGTH_SHORT) :  Snackbar.make(rootLayout, R.string.select_store, Snackbar.LENGTH_SHORT);
                snackbar.show();
                allIncluded = false;
            }


            if (allIncluded){
                product.setName(nameInput.getText().toString());
                product.setSerial(codeInput.getText().toString());
                product.description = descriptionField.getText().toString();
                // The category is reset to 0 here and set for real in saveCategoryAndProduct from
                // the category field's text.
                product.setCategoryId(0);
                product.storeId = selectedStore.id;
                // Empty stock fields default to 0; the quantity field feeds minimumBalance and the
                // reorder field feeds reorderBalance.
                product.minimumBalance = !TextUtils.isEmpty(quantityField.getText().toString()) ? Integer.parseInt(quantityField.getText().toString()):0;
                product.reorderBalance = !TextUtils.isEmpty(minStockField.getText().toString()) ? Integer.parseInt(minStockField.getText().toString()):0;                product.setAmount(Double.parseDouble(priceField.getText().toString()));
                // Only a newly picked photo replaces the stored one, so editing without a new
                // photo keeps the existing path.
                if (imagePath != null) {
                    product.setPhoto(imagePath);
                }
                boolean updating = product.id > 0;
                saveCategoryAndProduct();






            }
        }
        else
        if (view == photoView && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            cameraUri = ImageHelper.createMediaUri(1);
            ImageHelper.startCaptureChooser(this, cameraUri);
        }
    }


    public void saveCategoryAndProduct(){


        // The typed category name decides the path: a known local name saves immediately, while an
        // unknown one, id 0, needs the network.
        String name = categoryInput.getText().toString();
        int currentCategoryId = Category.getIdByName(this, name);


        Log.e(tag,"Category ID is "+currentCategoryId);

        // Unknown category: create it on the server first, then save the product
        if (currentCategoryId == 0){
            if (ReceiptUtils.isNetworkAvailable(this)) {
                Log.e(tag,"Connected");
                // Set before the request, so onBackPressed ignores back until a callback resets
                // it.
                saving = true;

                ApiService api = ReceiptUtils.createDefaultRetrofit().create(ApiService.class);
                merchant = new UserAccount(this);
                merchant.loadUser();

                // The request body carries the merchant's userId, loaded from the stored account,
                // and the category name.
                JsonObject response = new JsonObject();
                response.addProperty("merchantId", merchant.userId);
                response.addProperty("name", name);
                Call<JsonObject> call = api.createMerchantCategory(response);

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        Snackbar snackbar = Snackbar.make(rootLayout, getString(R.string.error_network), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                        saving = false;

                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> rawResponse) {
                        JsonObject apiResponse = rawResponse.body();
                        Log.e(tag,"Raw json response is "+  rawResponse.toString());

                        // Retrofit gives a null body for a non-2xx response, which is reported
                        // here as a network error.
                        boolean successful = apiResponse != null;

                        String message;

                        if (successful){
                            categoryId = apiResponse.get("CategoryId").getAsInt();

                            int statusCode = apiResponse.get("Status").getAsInt();
                            Log.e(tag,"The product id category from call is "+categoryId);
                            // A positive CategoryId saves the product under that id even when
                            // Status is not 200; only a Status of 200 also stores the category
                            // locally.
                            if (categoryId > 0){
                                product.setCategoryId(categoryId);
                                product.save();
                                Log.e(tag,"The product id is greater than 0");
                                if (statusCode == 200){
                                    Category category = new Category(context, categoryId, name);
                                    category.save();
                                    Log.e(tag,"Category is saved");
                                }

                                ReceiptUtils.startSync(context);
                                showProductList();

                            }
                            else {
                                // A non-positive id shows the server's Message, leaves the product
                                // unsaved and keeps the form in place.
                                message = apiResponse.get("Message").getAsString();
                                Snackbar snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }

                        }else {
                            message = getString(R.string.error_network);
                            Snackbar snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }

                        // Reached on every response path, so saving is cleared whether or not the
                        // server accepted the category.
                        saving = false;


                    }
                });
            }else {
                // When offline with an unknown category, only the offline snackbar appears and the
                // product is not saved.
                ReceiptUtils.showOfflineSnackbar(this, rootLayout);
            }
        }
        else {
            Log.e(tag,"No network call");
            // Known category: the product is saved locally without a request, then the completion
            // layout is shown and a sync starts.
            product.setCategoryId(currentCategoryId);
            product.save();
            showProductList();
            ReceiptUtils.startSync(this);

        }




    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only an OK result with request code 3210 is handled; a cancelled capture leaves the
        // current photo.
        if (resultCode == RESULT_OK && requestCode == 3210){
            // A null result intent counts as a camera capture, as does a result carrying the
            // capture action; anything else is treated as a picked image.
            boolean isCamera = true;
            if (result != null){
                String action = result.getAction();
                isCamera = action == null ? false : action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
            if (isCamera){
                // Camera photos are read from the path ImageHelper recorded for the last capture.
                imageUri = Uri.fromFile(new File(ImageHelper.lastPhotoPath));
                imagePath = imageUri.getPath();

            } else {
                try (InputStream in = getContentResolver().openInputStream(result.getData())) {
                }
                catch (IOException e){

                }
                imageUri = result.getData();


                if (imageUri != null){
                    try {
                        // Asks the media provider for the file path in the DATA column; a null
                        // value or any failure, such as a null cursor, falls back to the URI's own
                        // path.
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(imageUri, filePath, null, null, null);
                        try {
                            int columnIndex = c.getColumnIndex(filePath[0]);
                            c.moveToFirst();
                            imagePath = c.getString(columnIndex);
                            if (imagePath == null){
                                imagePath = imageUri.getPath();
                            }
                        } finally {
                            c.close();
                        }
                    }catch (Exception e){
                        imagePath = imageUri.getPath();
                    }

                }
            }
            // The preview shows the chosen image at once, but it is attached to the product only
            // on the next save.
            photoView.setImageURI(imageUri);


        }

    }
}
