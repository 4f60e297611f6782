/*
 * Shows the current customer's name, phone and balance, then lists that customer's activity as
 * returned by the server. onCreateView binds the views and stores self. onActivityCreated builds
 * the Retrofit ApiService and calls refreshCustomer, which reads the static
 * CustomerActivity.currentCustomer and ends in loadPurchases. Each response either installs a new
 * ActivitiesAdapter or writes a status message into emptyText. While the fragment is resumed, a
 * local "sync.done" broadcast runs loadPurchases again. Taps on entries go to the host through
 * CustomerCallbacks.
 */
package duka.pesapal.com.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;

import com.google.android.material.snackbar.Snackbar;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.CustomerActivity;
import duka.pesapal.com.adapters.ActivitiesAdapter;
import duka.pesapal.com.adapters.BaseModelAdapter;
import duka.pesapal.com.model.ActivityEntry;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.network.ApiService;
import duka.pesapal.com.util.sync.SyncProcessReceiver;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public

class CustomerFragment2 extends Fragment implements ActivitiesAdapter.OnEmptyStateListener, ActivitiesAdapter.OnItemClickListener {

    /**
     * activity is the host Activity, set in onCreateView; context is set in onActivityCreated. The
     * response callback in loadPurchases uses both.
     */
    private Context activity, context;
    /**
     * advanceText receives a positive balance and creditText receives the absolute value of any
     * other balance, so each call writes only one of the two.
     */
    private TextView advanceText, creditText, customerText;

    TextView emptyText;
    /**
     * This fragment, passed to each new ActivitiesAdapter as both its empty-state listener and its
     * click listener.
     */
    CustomerFragment2 self;
    private RecyclerView purchaseList;

    private SyncProcessReceiver syncReceiver;



    /**
     * Rebuilt from every non-empty response by ActivityEntry.groupActivitiesByDate.
     */
    public ArrayList<ActivityEntry> purchases;
    ApiService apiService;
    /**
     * Each loadPurchases call replaces this, so onDestroy can cancel only the latest request.
     */
    Call<JsonObject> pendingCall;
    private ActivitiesAdapter purchaseAdapter;

    /**
     * The host cast to CustomerCallbacks in onAttach; it stays null when the cast fails.
     */
    private CustomerCallbacks listener;

    /**
     * Registered for "sync.done" on the local broadcast manager. It reloads using
     * currentCustomer's id, so currentCustomer must be set whenever this fires.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent return_intent) {
            Log.e("CustomerFragment", "OnReceive");
            loadPurchases(CustomerActivity.currentCustomer.getId());

        }

    };

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Both receivers are registered in onResume and unregistered here. Keep the two paired, since
        // unregistering a receiver that is not registered throws.
        LocalBroadcastManager.getInstance(getContext()). unregisterReceiver(refreshReceiver);
        getContext().unregisterReceiver(syncReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getContext()).
                registerReceiver(refreshReceiver,
                        new IntentFilter("sync.done"));
        getContext().registerReceiver(syncReceiver,
                new IntentFilter("duka.pesapal.com.sync.action"));
    }


    protected void refreshCustomer() {
        // Resets the shared static counter on BaseModelAdapter before the summary and list are
        // rebuilt.
        BaseModelAdapter.count = 0;
        //show customer summary
        if (CustomerActivity.currentCustomer != null) {
            showCustomerSummary();
        }

    }

    protected void showCustomerSummary() {
        //show customer name
        customerText.setText(String.format("%s / %s", CustomerActivity.currentCustomer.name, CustomerActivity.currentCustomer.phone));
        //show advance amount or credit amount
        if (CustomerActivity.currentCustomer.balance > 0) {
            advanceText.setText(InputValidator.formatAmount(CustomerActivity.currentCustomer.balance));
        } else {
            creditText.setText(InputValidator.formatAmount(Math.abs(CustomerActivity.currentCustomer.balance)));
        }
        //show list transactions
        loadPurchases(CustomerActivity.currentCustomer.getId());

    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        // ActivitiesAdapter calls this so the empty message shows only while the list has no
        // entries.
        emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEntryClicked(ActivityEntry item) {
        listener.onEntrySelected(item);
    }


    protected void loadPurchases(int customerId) {
        // When offline, no request is sent and only the network error text is shown.
        if (ReceiptUtils.isNetworkAvailable(context)) {
            //show Loading
            emptyText.setText(getString(R.string.loading));


            // Kept so onDestroy can cancel it. apiService must already exist, which onActivityCreated ensures.
            pendingCall = apiService.getCustomerActivity(customerId);
            pendingCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Got data. Send it to initialize data
                    JsonObject res = response.body();
                    // Retrofit gives a null body for unsuccessful responses, and those are shown
                    // as a network error.
                    if (res != null) {

                        //check if the purchase list is present
                        if (!res.get("PurchaseItemsList").isJsonNull()) {
                            // An empty array keeps whatever adapter is already set and only shows
                            // the no-items text.
                            if (res.get("PurchaseItemsList").getAsJsonArray().size() != 0) {
                                // A new adapter is built per response. It uses self, which onCreateView
                                // sets.
                                purchases = ActivityEntry.groupActivitiesByDate(context, res);
                                //update screen adapter
                                purchaseAdapter =
                                        new ActivitiesAdapter(context,
                                                null, purchases,
                                                self, self);
                                purchaseList.setAdapter(purchaseAdapter);
                            } else {

                                emptyText.setText(getString(R.string.no_items));
                            }
                        } else {
                            //check if customer  is pending sync
                            int count = ReceiptUtils.countUnsynced(activity);
                            if (count != 0) {
                                Snackbar.make(purchaseList,
                                        String.format(activity.getResources().
                                                getString(R.string.connect_to_push_logout), String.valueOf(count)), Snackbar.LENGTH_LONG).
                                        show();
                                //trigger sync
                                ReceiptUtils.startSync(activity);
                            } else {
                                Log.e("CustomerActivity", "Customer already in database");
                            }

                            emptyText.setText(getString(R.string.null_purchases));

                        }

                    } else {
                        emptyText.setText(getString(R.string.error_network));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // We got an error
                    emptyText.setText(t.getMessage());

                }
            });
        } else {
            emptyText.setText(getString(R.string.error_network));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Set before refreshCustomer, because loadPurchases passes context to the network check
        // and the adapter.
        context = getContext();

        // A new ApiService is built each time the host activity is created, and only after that
        // can loadPurchases run.
        apiService = ReceiptUtils
                .createDefaultRetrofit()
                .create(ApiService.class);


        refreshCustomer();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //get the Activity
        try {
            // The host is expected to implement CustomerCallbacks. A ClassCastException is printed
            // and leaves listener null.
            listener = (CustomerCallbacks) getActivity();
        } catch (ClassCastException ce) {
            ce.printStackTrace();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created here so it exists before onResume registers it.
        syncReceiver = new SyncProcessReceiver();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no request was ever sent, for example when offline or when there is no current
        // customer.
        if (pendingCall != null) {
            //cancel network calls
            pendingCall.cancel();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater
                .inflate(R.layout.customer_activity, container, false);

        advanceText = (TextView) v.findViewById(R.id.advance);
        creditText = (TextView) v.findViewById(R.id.credit);
        customerText = (TextView) v.findViewById(R.id.customer);
        purchaseList = (RecyclerView) v.findViewById(R.id.activity);
        emptyText = (TextView) v.findViewById(R.id.empty);
        activity = getActivity();
        // Stored so the anonymous Callback can pass the fragment itself to the adapter.
        self = this;


        return v;

    }

    /**
     * Implemented by the host to receive the entry tapped in the activity list.
     */
    public interface CustomerCallbacks {
        void onEntrySelected(ActivityEntry entry);
    }

}
