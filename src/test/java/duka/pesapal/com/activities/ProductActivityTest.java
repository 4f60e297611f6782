/*
 * Robolectric tests of the product form, driven as a logged-in merchant. form() opens the form
 * from the dashboard's add-product shortcut, fill() types into one EditText, and saved() reads the
 * main store's products back, so assertions check what was stored and not only what the form
 * shows. addAndEditProduct covers a gallery photo, a new category, reopening by id to edit, and
 * the "more" button. emptyNameOrPriceRefused checks the validation errors.
 */
package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.model.Category;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Every test here runs under Robolectric's native graphics mode, so bitmaps such as the picked PNG
 * go through real native code instead of stubs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductActivityTest {
    /**
     * JUnit makes a new test instance, and so a new Accounts.Api rule, for each test method.
     */
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    /** The product form, opened by the home tab's "add new product" shortcut. */
    private static Activity form() throws Exception {
        // The order matters: the merchant must be logged in before the shortcut exists, and the
        // started intent is only there after the click.
        Activity dashboard = Accounts.loginMerchant();
        dashboard.findViewById(R.id.add_new_product).performClick();
        Activity form = Screens.open(Screens.nextStarted());
        Screens.idle(1);
        return form;
    }

    /**
     * The cast assumes that the id names an EditText; any other view type throws
     * ClassCastException.
     */
    private static void fill(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * The test expects the newest product at index 0: after Juice is added, get(0) is Juice.
     */
    private static ArrayList<Product> saved(Activity form) {
        return Product.listByStore(form, Store.findMainStore(form).id);
    }

    /** Job 6: a product with a photo from the gallery and a new category is saved; editing it shows its fields. */
    @Test
    public void addAndEditProduct() throws Exception {
        Activity form = form();
        // The permissions are granted before the photo click, so the click goes straight to the
        // chooser without a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.profile_pic).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        // The chooser must be started for a result with this request code, or the result below
        // would not be routed back to the form.
        assertEquals(3210, chooser.requestCode);
        File photo = File.createTempFile("soda", ".png");
        // A real 4×4 RGB PNG is written, so the form gets a readable image file from the file URI
        // returned as the gallery result.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        fill(form, R.id.add_name, "Soda");
        fill(form, R.id.add_serial, "S-1");
        fill(form, R.id.add_amount, "50");
        fill(form, R.id.add_desc, "Cold");
        fill(form, R.id.min_qty, "2");
        fill(form, R.id.category, "Drinks");
        form.findViewById(R.id.add_btn).performClick();
        // Polls until the completion layout shows, which marks the end of the save.
        Screens.waitFor(() -> form.findViewById(R.id.relative_layout_complete).isShown());
        Product soda = saved(form).get(0);
        assertEquals("Soda", soda.getName());
        assertEquals(50.0, soda.getAmount(), 0);
        assertEquals(photo.getPath(), soda.getPhoto());
        // A positive id shows that "Drinks" was created as a category, and the next line ties that
        // id to the name.
        assertTrue(soda.getCategoryId() > 0);
        assertEquals(soda.getCategoryId(), Category.getIdByName(form, "Drinks"));

        // Passing the "ID" extra opens the same activity on the edit path with Soda's stored
        // fields.
        Activity edit = Screens.open(new Intent(form, ProductActivity.class).putExtra("ID", soda.id));
        assertEquals("S-1", ((EditText) edit.findViewById(R.id.add_serial)).getText().toString());
        assertEquals("Drinks", ((EditText) edit.findViewById(R.id.category)).getText().toString());
        assertEquals("Cold", ((EditText) edit.findViewById(R.id.add_desc)).getText().toString());
        fill(edit, R.id.add_amount, "55");
        edit.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        // The amount changes from 50 to 55, the photo path is kept, and the count stays 1, so
        // editing updated the row instead of inserting a new one.
        assertEquals(55.0, saved(edit).get(0).getAmount(), 0);
        assertEquals(photo.getPath(), saved(edit).get(0).getPhoto());
        assertEquals(1, saved(edit).size());

        // Add more starts a new product, without Soda's photo.
        form.findViewById(R.id.more).performClick();
        // Only the name and serial are typed. The save must still finish, because the wait needs
        // exactly two products.
        fill(form, R.id.add_name, "Juice");
        fill(form, R.id.add_serial, "J-1");
        form.findViewById(R.id.add_btn).performClick();
        Screens.waitFor(() -> saved(form).size() == 2);
        assertEquals("Juice", saved(form).get(0).getName());
        // A null photo on the newest product shows that "more" cleared Soda's photo from the form.
        assertEquals(null, saved(form).get(0).getPhoto());
    }

    /** An empty name or an empty price is refused: nothing is saved and the form stays. */
    @Test
    public void emptyNameOrPriceRefused() throws Exception {
        Activity form = form();
        fill(form, R.id.add_amount, "50");
        // The name is empty while the price is set, so only the name field should get an error.
        form.findViewById(R.id.add_btn).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.add_name)).getError());
        fill(form, R.id.add_name, "Soda");
        // Clearing the price field after setting the name checks the second rule on its own.
        fill(form, R.id.add_amount, "");
        form.findViewById(R.id.add_btn).performClick();
        Screens.idle(2);
        assertNotNull(((EditText) form.findViewById(R.id.add_amount)).getError());
        // The list is empty, and the add button is still shown, so the completion layout never
        // replaced the form.
        assertTrue(saved(form).isEmpty());
        assertTrue(form.findViewById(R.id.add_btn).isShown());
    }
}
