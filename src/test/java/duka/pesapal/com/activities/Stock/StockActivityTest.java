package duka.pesapal.com.activities.Stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.activities.ProductActivity;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.fragments.CompleteStockFragment;
import duka.pesapal.com.model.Contact;
import duka.pesapal.com.model.Payment;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Supplier;
import merchantapi.MerchantApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The stock screens, reached from the home tab's stock shortcut after a merchant login. */
@RunWith(RobolectricTestRunner.class)
public class StockActivityTest {
    private MerchantApiServer api;
    private StockActivity stock;
    private Activity dashboard;

    @Before
    public void setUp() throws Exception {
        api = Accounts.startApi();
        StockActivity.selectedStoreId = 0;
        JsonObject account = JsonParser.parseString(Accounts.post("RegisterMerchant", "{\"name\":\"Mama Duka\",\"phone\":\""
                + Accounts.PHONE + "\",\"email\":\"mama@duka.test\",\"country\":\"KE\",\"pass\":\"" + Accounts.PASSWORD
                + "\",\"device\":\"other\"}")).getAsJsonObject();
        int main = account.getAsJsonObject("store").get("id").getAsInt();
        // Another install synced a second store and two products of the main store: Sugar has 3 (minimum 5), Rice 12.
        Accounts.post("Syncronize", "{\"stores\":[{\"Id\":1,\"ID\":0,\"name\":\"Branch\",\"main\":0,\"merchant\":"
                + account.get("id").getAsInt() + "}],\"products\":["
                + product("Sugar", "S1", main) + "," + product("Rice", "R1", main) + "]}");
        int sugar = 0, rice = 0;
        for (JsonObject p : api.rows("products")) {
            if (p.get("name").getAsString().equals("Sugar")) sugar = p.get("ID").getAsInt();
            else rice = p.get("ID").getAsInt();
        }
        Accounts.post("Syncronize", "{\"stock\":[{\"Id\":1,\"ID\":0,\"product\":" + sugar + ",\"qty\":3,\"store\":" + main
                + "},{\"Id\":2,\"ID\":0,\"product\":" + rice + ",\"qty\":12,\"store\":" + main + "}]}");
        dashboard = Accounts.loginMerchant();
        Screens.idle(2);
        // The home tab starts on the first store listed (the branch); the user picks the main one.
        openStock("Mama Duka");
    }

    /** Picks the store on the home tab, then opens the stock shortcut. */
    private void openStock(String store) throws Exception {
        dashboard.findViewById(R.id.stores).performClick();
        Screens.idle(1);
        pick(store);
        dashboard = Screens.open(Screens.nextStarted());
        Screens.idle(2);
        dashboard.findViewById(R.id.update_stock).performClick();
        stock = (StockActivity) Screens.open(Screens.nextStarted());
        Screens.idle(1);
    }

    /** Taps the item of that text in the popup list shown last. */
    @SuppressWarnings("unchecked")
    private static void pick(String item) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
        ListView list = find(roots.get(roots.size() - 1), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(item)) list.performItemClick(null, i, i);
        }
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String product(String name, String serial, int store) {
        return "{\"Id\":0,\"ID\":0,\"name\":\"" + name + "\",\"serial\":\"" + serial + "\",\"desc\":\"\",\"price\":100,"
                + "\"min\":5,\"reorder\":20,\"max\":100,\"category_id\":0,\"store\":" + store + ",\"active\":1}";
    }

    @After
    public void stopApi() {
        api.stop();
    }

    private RecyclerView list() {
        RecyclerView list = stock.findViewById(R.id.products_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The row showing the product of that name. */
    private View row(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.name);
            if (text != null && name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private Fragment shown() {
        return stock.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private int stockOf(String name, int store) {
        for (Product p : Product.listByStore(stock, store)) if (p.getName().equals(name)) return p.stock;
        return -1;
    }

    /** Products of the store with their levels, with no "No items" over them; search and category narrow them (a bare "cat:" to none); a tap opens the entry form, add the product form. */
    @Test
    public void productListOpensEntryAndForm() {
        assertEquals(2, list().getChildCount());
        assertTrue(!Screens.texts(stock).contains(stock.getString(R.string.no_items)));
        ((MaterialSearchView) stock.findViewById(R.id.m_search_view)).setQuery("rice", false);
        Screens.idle(1);
        assertEquals(1, list().getChildCount());
        ((MaterialSearchView) stock.findViewById(R.id.m_search_view)).setQuery("cat:", false);
        Screens.idle(1);
        assertEquals(0, list().getChildCount());
        ((MaterialSearchView) stock.findViewById(R.id.m_search_view)).setQuery("", false);
        Screens.idle(1);
        assertEquals(2, list().getChildCount());

        stock.findViewById(R.id.stock_floating).performClick();
        Intent form = shadowOf(stock).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(0, form.getIntExtra("ID", -1));

        row("Rice").performClick();
        Screens.idle(1);
        assertTrue(shown() instanceof StockEntryFragment);
        assertTrue(Screens.texts(stock).contains("Rice"));
    }

    /** Levels under the minimum are marked and shown whole. */
    @Test
    public void levelsBelowMinimumAreMarked() {
        View sugar = row("Sugar");
        assertEquals("3", ((TextView) sugar.findViewById(R.id.stock)).getText().toString());
        assertEquals(View.VISIBLE, sugar.findViewById(R.id.warning).getVisibility());
        View rice = row("Rice");
        assertEquals("12", ((TextView) rice.findViewById(R.id.stock)).getText().toString());
        assertEquals(View.GONE, rice.findViewById(R.id.warning).getVisibility());
    }

    private void type(int id, String text) {
        ((EditText) stock.findViewById(id)).setText(text);
    }

    /** Receives stock on the entry form; returns what the done screen shows. */
    private List<String> receive(String product, String quantity, String amount, boolean credit) {
        row(product).performClick();
        Screens.idle(1);
        type(R.id.quantity_et, quantity);
        type(R.id.amount, amount);
        if (credit) {
            stock.findViewById(R.id.credit).performClick();
            type(R.id.supplier_name, "Juma Supplies");
            type(R.id.supplier_phone, "0722000111");
        }
        stock.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        return Screens.texts(stock);
    }

    /** Sugar received on credit from Juma Supplies, then Rice's entry form, which is prefilled with Juma. */
    private void receiveRiceAfterJuma() {
        receive("Sugar", "10", "500", true);
        stock.onBackPressed();
        stock.onBackPressed();
        Screens.idle(1);
        row("Rice").performClick();
        Screens.idle(1);
        assertEquals("Juma Supplies", ((TextView) stock.findViewById(R.id.supplier_name)).getText().toString());
    }

    private double supplierBalance() {
        try (android.database.Cursor c = PosDatabase.getDatabase(stock).rawQuery(
                "SELECT b.credit FROM supplier_balance b JOIN supplier s ON s.id = b.supplier_id WHERE s.phone = ?",
                new String[]{"0722000111"})) {
            return c.moveToFirst() ? c.getDouble(0) : 0;
        }
    }

    /** Stock received on credit: an empty quantity is refused, then the entry is recorded and the done screen shows it. */
    @Test
    public void receiveStockOnCredit() {
        int main = stock.storeId;
        List<String> texts = receive("Sugar", "", "500", true);
        assertTrue(shown() instanceof StockEntryFragment);
        assertEquals(3, stockOf("Sugar", main));

        type(R.id.quantity_et, "10");
        stock.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        assertTrue(shown() instanceof CompleteStockFragment);
        texts = Screens.texts(stock);
        assertTrue(texts.contains("Sugar"));
        assertEquals(13, stockOf("Sugar", main));
        assertEquals(500, supplierBalance(), 0.001);
    }

    /** The prefilled supplier's name typed over: the receipt goes to the typed supplier, not the prefilled one. */
    @Test
    public void typedSupplierReplacesThePrefilledOne() {
        receiveRiceAfterJuma();
        type(R.id.supplier_name, "Chebet Farm");
        type(R.id.supplier_phone, "0788000222");
        type(R.id.quantity_et, "1");
        type(R.id.amount, "100");
        stock.findViewById(R.id.credit).performClick();
        stock.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        assertEquals(500, supplierBalance(), 0.001);
    }

    /** A supplier typed on a cash receipt gets a balance row, so a pay-out to it is kept. */
    @Test
    public void payOutToCashReceiptSupplierIsKept() {
        row("Rice").performClick();
        Screens.idle(1);
        type(R.id.quantity_et, "1");
        type(R.id.amount, "100");
        type(R.id.supplier_name, "Chebet Farm");
        stock.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        Payment payment = new Payment(stock);
        payment.userType = "supplier";
        payment.userId = Supplier.getSuppliersByStore(stock, stock.storeId).get(0).id;
        payment.amount = 250;
        payment.save("pay_out");
        assertEquals(1, DatabaseUtils.queryNumEntries(PosDatabase.getDatabase(stock), "payment", "amount = ?", new String[]{"250"}));
    }

    /** A second credit purchase from the same supplier, prefilled, offered by the autocomplete and picked from the supplier list over another prefilled one, adds to what is owed; a unit cost above the price asks first; Add more returns to the products. */
    @Test
    public void creditPurchaseRaisesSupplierBalance() {
        receiveRiceAfterJuma();
        AutoCompleteTextView name = stock.findViewById(R.id.supplier_name);
        Screens.waitFor(() -> name.getAdapter() != null);
        assertEquals("Juma Supplies", ((Contact) name.getAdapter().getItem(0)).getName());
        // A later receipt from Chebet Farm would leave it prefilled.
        Supplier chebet = new Supplier(stock);
        chebet.name = "Chebet Farm";
        chebet.phone = "0788000222";
        chebet.save();
        StockActivity.selectedStoreId = chebet.id;
        stock.onBackPressed();
        Screens.idle(1);
        row("Rice").performClick();
        Screens.idle(1);
        assertEquals("Chebet Farm", ((TextView) stock.findViewById(R.id.supplier_name)).getText().toString());
        // The supplier can also be picked from the supplier list; the receipt goes to the one picked.
        stock.findViewById(R.id.icon_phone).performClick();
        Screens.idle(1);
        ListView suppliers = stock.findViewById(android.R.id.list);
        for (int i = 0; i < suppliers.getCount(); i++) {
            if (((Supplier) suppliers.getItemAtPosition(i)).name.equals("Juma Supplies")) suppliers.performItemClick(null, i, i);
        }
        Screens.idle(1);
        assertEquals("Juma Supplies", ((TextView) stock.findViewById(R.id.supplier_name)).getText().toString());
        type(R.id.quantity_et, "2");
        stock.findViewById(R.id.price_per_item).performClick();
        type(R.id.amount, "150");
        stock.findViewById(R.id.credit).performClick();
        stock.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(12, stockOf("Rice", stock.storeId));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(1);
        assertEquals(14, stockOf("Rice", stock.storeId));
        assertEquals(800, supplierBalance(), 0.001);
        // Add more returns to the products, with no supplier list left over them.
        stock.findViewById(R.id.more).performClick();
        Screens.idle(1);
        assertTrue(shown() instanceof ProductsFragment && stock.findViewById(R.id.total_container) == null);
    }

    /** Transfers from the TRANSFER STOCK tab's picker: the branch gets a copy of the product, then the same one; both levels change. */
    @Test
    public void transferMovesStockToAnotherStore() {
        TabLayout tabs = stock.findViewById(R.id.tabbar);
        tabs.getTabAt(1).select();
        Screens.idle(1);
        assertTrue(shown() instanceof SelectStockFragment);
        // The picker's search opens from its shown icon and closes from the one in its search row; both show a placeholder.
        ImageView open = stock.findViewById(R.id.cancel_search), close = stock.findViewById(R.id.search_icon);
        assertTrue(open.isShown() && open.getDrawable() != null && close.getDrawable() != null);
        open.performClick();
        assertTrue(close.isShown() && stock.findViewById(R.id.search).isShown() && !open.isShown());
        close.performClick();
        assertTrue(open.isShown() && !close.isShown());
        int branch = transfer("5");
        assertTrue(Screens.texts(stock).contains("Stock moved from Mama Duka to Branch."));
        assertTrue(shown().getView().getBackground() != null && shown().getView().isClickable());
        assertEquals(7, stockOf("Rice", stock.storeId));
        assertEquals(5, stockOf("Rice", branch));

        stock.findViewById(R.id.add_more_items).performClick();
        Screens.idle(1);
        assertTrue(shown() instanceof SelectStockFragment && stock.findViewById(R.id.add_more_items) == null);
        transfer("3");
        assertEquals(4, stockOf("Rice", stock.storeId));
        assertEquals(8, stockOf("Rice", branch));
        assertEquals(1, Product.listByStore(stock, branch).size());
    }

    /** The receipt's done screen: Add more goes back to the product list, every time. */
    @Test
    public void addMoreGoesBackToTheList() {
        for (int i = 0; i < 2; i++) {
            receive("Rice", "1", "100", false);
            stock.findViewById(R.id.more).performClick();
            Screens.idle(1);
            assertTrue(shown() instanceof ProductsFragment && stock.findViewById(R.id.more) == null);
        }
    }

    /** With the home tab on the branch, the picker lists the branch's Rice and the transfer takes it from the branch: moving it to the branch is refused. */
    @Test
    public void transferFromTheBranchTakesTheBranchsStock() throws Exception {
        ((TabLayout) stock.findViewById(R.id.tabbar)).getTabAt(1).select();
        Screens.idle(1);
        int branch = transfer("5");
        openStock("Branch");
        ((TabLayout) stock.findViewById(R.id.tabbar)).getTabAt(1).select();
        Screens.idle(1);
        transfer("2");
        assertTrue(Screens.texts(stock).contains(stock.getString(R.string.stock_transfer_same)));
        assertEquals(5, stockOf("Rice", branch));
    }

    /** Moves the quantity of Rice to Branch; returns Branch's local id. */
    private int transfer(String quantity) {
        row("Rice").performClick();
        Screens.idle(1);
        assertTrue(shown() instanceof StockTransferFragment);
        Spinner stores = stock.findViewById(R.id.to_store);
        int branch = 0;
        for (int i = 0; i < stores.getCount(); i++) {
            if (stores.getItemAtPosition(i).toString().equals("Branch")) {
                stores.setSelection(i);
                branch = ((duka.pesapal.com.model.Store) stores.getItemAtPosition(i)).id;
            }
        }
        Screens.idle(1);
        type(R.id.qty, quantity);
        type(R.id.price, "80");
        stock.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        return branch;
    }
}
