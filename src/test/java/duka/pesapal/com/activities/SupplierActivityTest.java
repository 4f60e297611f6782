/*
 * Drives the supplier screens from the manage-business screen under Robolectric, against the
 * rule-provided account API. The test logs in a merchant, seeds one supplier with a debt and fakes
 * a camera app. It then adds a supplier with a photo, edits it and deletes the other supplier
 * through each row's popup. Along the way it checks what the list shows and what the store's
 * supplier records hold. The static helpers take the photo, open a row's popup action and share
 * FileProvider setup; the instance helpers read suppliers of the current store and the screen's
 * texts.
 */
package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.Taps;
import duka.pesapal.com.model.Supplier;
import duka.pesapal.com.util.ImageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SupplierActivityTest {
    /**
     * The rule object is also the API the login and screens talk to during each test.
     */
    @Rule
    public final Accounts.Api api = new Accounts.Api();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing after each test keeps file roots from this test's folders out of the next test.
        forgetFileRoots();
    }

    /** Manage business, opened from the account tab after a merchant's login. */
    static Activity openManage(Context context) throws Exception {
        return Taps.fromAccount(Accounts.loginMerchant(), R.id.manage_business);
    }

    /**
     * FileProvider keeps the folders it shares in a static map, and Robolectric gives each test new
     * folders while keeping the statics: forgotten before and after each test that shares a photo.
     */
    static void forgetFileRoots() throws Exception {
        // The field is private and static, so reflection opens it and reads it with a null
        // instance.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** A phone that has a camera app, so the photo chooser offers the camera. */
    static void installCamera(Context context) throws Exception {
        // Cleared before the fake camera is registered, so the photo file shared later resolves
        // against this test's folders.
        forgetFileRoots();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Once registered, package-manager queries for an image-capture intent find this activity,
        // so the chooser includes the camera.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera answers the chooser the app opened for request 3210, having written its photo. */
    static Uri takePhoto(Activity host) throws Exception {
        host.findViewById(R.id.add_photo).performClick();
        // The chooser is started for a result, so it is read from the started-for-result queue
        // rather than the plain started queue.
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(3210, chooser.requestCode);
        // Read after the click, by which time the app has set the path it asked the camera to
        // write.
        File photo = new File(ImageHelper.lastPhotoPath);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // A real 4 by 4 PNG is written so the file exists and decodes as an image, as one from
            // a camera would.
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries RESULT_OK and a null data intent, so the photo is only the file
        // written above.
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // The caller compares this file Uri with the photo stored on the supplier.
        return Uri.fromFile(photo);
    }

    /** Taps the "more" arrow of the row showing the name and picks an item of the popup it opens. */
    static void rowAction(Activity activity, String name, String action) {
        ListView list = activity.findViewById(android.R.id.list);
        // Lets the list lay out its rows first: only laid-out children are searched, so the wanted
        // row must be on screen.
        Screens.idle(1);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row with the name gets its arrow clicked, not just the first.
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) {
                row.findViewById(R.id.arrow).performClick();
            }
        }
        Screens.idle(1);
        // The popup is the application's latest popup window, and its content view is the list of
        // menu items.
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            if (((MenuItem) popup.getAdapter().getItem(i)).getTitle().toString().equals(action)) {
                // The click passes position i and id i, with the child at i as the view.
                popup.performItemClick(popup.getChildAt(i), i, i);
            }
        }
        // Lets the chosen action, such as opening the form or a dialog, finish before the caller
        // checks the screen.
        Screens.idle(1);
    }

    private Supplier byName(String name) {
        // The store id comes from shared preferences and is 0 when unset. The first supplier with
        // an equal name is returned, or null when none matches.
        for (Supplier s : Supplier.getSuppliersByStore(context, context.getSharedPreferences("dpcpkP", 0).getInt("iahdi", 0))) {
            if (name.equals(s.name)) return s;
        }
        return null;
    }

    private static List<String> rows(Activity activity) {
        // Idles first so the list shows the latest save or delete before the texts are read.
        Screens.idle(1);
        return Screens.texts(activity);
    }

    /**
     * Manage business opens the supplier form: a supplier is added with a photo and then listed
     * with the other suppliers and their balances; edited and deleted through the row's popup.
     */
    @Test
    public void addsListsEditsAndDeletesSuppliers() throws Exception {
        Activity manage = openManage(context);
        // Seeds a second supplier with a debt, shown below as a balance of -1,000.
        PaymentActivityTest.supplierOwed(context, "Maziwa Ltd", "0722000111");
        // The camera has to be installed before the form opens its photo chooser.
        installCamera(context);

        shadowOf(manage).clickMenuItem(R.id.action_add_supplier);
        // Opens the activity that the menu item started.
        Activity suppliers = Screens.open(Screens.nextStarted());
        ((EditText) suppliers.findViewById(R.id.add_name)).setText("Unga Millers");
        ((EditText) suppliers.findViewById(R.id.add_phone)).setText("0733000222");
        ((EditText) suppliers.findViewById(R.id.add_email)).setText("unga@millers.test");
        // The photo is taken before saving, so the add button stores it with the other fields.
        Uri photo = takePhoto(suppliers);
        suppliers.findViewById(R.id.add_btn).performClick();

        List<String> texts = rows(suppliers);
        assertTrue(texts.toString(), texts.contains("Unga Millers"));
        assertTrue(texts.toString(), texts.contains("Maziwa Ltd"));
        assertTrue(texts.toString(), texts.contains("-1,000"));
        Supplier added = byName("Unga Millers");
        // The saved supplier keeps the photo as the string form of the file Uri.
        assertEquals(photo.toString(), added.getPhoto());
        assertEquals("0733000222", added.phone);

        // Edit loads the row back into the same form, and the same add button then saves it.
        rowAction(suppliers, "Unga Millers", "Edit");
        assertEquals("Unga Millers", ((EditText) suppliers.findViewById(R.id.add_name)).getText().toString());
        ((EditText) suppliers.findViewById(R.id.add_name)).setText("Unga Millers Ltd");
        suppliers.findViewById(R.id.add_btn).performClick();
        texts = rows(suppliers);
        assertTrue(texts.toString(), texts.contains("Unga Millers Ltd"));
        // Two suppliers remain, so the edit changed the row in place rather than adding a new one.
        assertEquals(2, Supplier.getSuppliersByStore(context, context.getSharedPreferences("dpcpkP", 0).getInt("iahdi", 0)).size());

        rowAction(suppliers, "Maziwa Ltd", "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        texts = rows(suppliers);
        assertTrue(texts.toString(), !texts.contains("Maziwa Ltd"));
        assertTrue(texts.toString(), texts.contains("Unga Millers Ltd"));
        // The supplier is gone from storage as well as from the list.
        assertEquals(null, byName("Maziwa Ltd"));

        shadowOf(manage).clickMenuItem(R.id.action_suppliers);
        Intent list = Screens.nextStarted();
        // The suppliers menu item opens the list with action "LIST" rather than the form.
        assertEquals("LIST", list.getAction());
        texts = rows(Screens.open(list));
        assertTrue(texts.toString(), texts.contains("Unga Millers Ltd"));
        // The remaining supplier, which owes nothing, is listed with a balance shown as +0.
        assertTrue(texts.toString(), texts.contains("+0"));

        // The next supplier added without a photo doesn't get the last one's.
        shadowOf(manage).clickMenuItem(R.id.action_add_supplier);
        // A fresh form instance, opened after a photo was taken in an earlier one.
        Activity next = Screens.open(Screens.nextStarted());
        ((EditText) next.findViewById(R.id.add_name)).setText("Pwani Oil");
        ((EditText) next.findViewById(R.id.add_phone)).setText("0733000444");
        next.findViewById(R.id.add_btn).performClick();
        assertEquals(null, byName("Pwani Oil").getPhoto());
    }
}
