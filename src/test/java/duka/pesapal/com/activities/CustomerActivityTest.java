package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.model.Customer;
import duka.pesapal.com.model.Order;
import duka.pesapal.com.util.sync.SynchronizeIntentService;
import merchantapi.MerchantApiServer;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {
    private MerchantApiServer api;
    private Context context;

    @Before
    public void startApi() throws Exception {
        api = Accounts.startApi();
        context = ApplicationProvider.getApplicationContext();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** A sale to the customer, part paid in cash and the rest on credit, as the checkout records it. */
    static Order creditSale(Context context, String name, String phone, double amount, double paid) {
        Order order = new Order(context);
        order.customer = new Customer();
        order.customer.name = name;
        order.customer.phone = phone;
        order.customer.email = "";
        order.cashier = Accounts.PHONE;
        order.amount = amount;
        order.cash = paid;
        order.credit = amount - paid;
        order.payCredit = true;
        order.paymentMethod = "credit";
        order.dueDate = "2027-01-5";
        order.save();
        return order;
    }

    /** Runs one pass of the app's background sync, as its alarm would. */
    static void sync(Context context) throws Exception {
        SynchronizeIntentService service = Robolectric.buildService(SynchronizeIntentService.class).create().get();
        Method handle = SynchronizeIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, new Intent(context, SynchronizeIntentService.class));
    }

    /** Logs in, then taps the home tab's customers shortcut: the customers screen. */
    static CustomerActivity openCustomers() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        Screens.idle(2);
        dashboard.findViewById(R.id.manage_customers).performClick();
        CustomerActivity activity = (CustomerActivity) Screens.open(Screens.nextStarted());
        Screens.idle(1);
        return activity;
    }

    static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.customers);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.name);
            if (label.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not in " + Screens.texts(activity));
    }

    /** Job 1: the store's customers are listed; the search narrows them; a tap opens that customer. */
    @Test
    public void listSearchAndOpenCustomer() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        creditSale(context, "Amina Ali", "0722000001", 500, 200);
        creditSale(context, "Baraka Otieno", "0722000002", 300, 300);
        CustomerActivity activity = openCustomers2(dashboard);
        List<String> texts = Screens.texts(activity);
        assertTrue(texts.toString(), texts.contains("Amina Ali") && texts.contains("Baraka Otieno"));

        ((MaterialSearchView) activity.findViewById(R.id.m_search_view)).setQuery("bar", false);
        Screens.idle(1);
        texts = Screens.texts(activity);
        assertFalse(texts.toString(), texts.contains("Amina Ali"));

        row(activity, "Baraka Otieno").performClick();
        Screens.idle(1);
        texts = Screens.texts(activity);
        assertTrue(texts.toString(), texts.contains("0722000002"));
        assertEquals("Baraka Otieno", CustomerActivity.currentSession.name);
    }

    static CustomerActivity openCustomers2(Activity dashboard) {
        Screens.idle(2);
        dashboard.findViewById(R.id.manage_customers).performClick();
        CustomerActivity activity = (CustomerActivity) Screens.open(Screens.nextStarted());
        Screens.idle(1);
        return activity;
    }
}
