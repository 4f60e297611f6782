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

import b.n.a.a_2;

import c.a.b.m;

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

/**
 * Shows the current customer session's summary and activity list fetched from the API. It passes
 * itself to the adapter as both the empty-state and item-click listener.
 */
public

class CustomerFragment2 extends Fragment implements ActivitiesAdapter.OnEmptyStateListener, ActivitiesAdapter.OnItemClickListener {

    private Context activity, context;
    private TextView advanceText, creditText, customerText;

    TextView emptyText;
    CustomerFragment2 self;
    private RecyclerView purchaseList;

    private SyncProcessReceiver syncReceiver;



    public ArrayList<ActivityEntry> purchases;
    ApiService apiService;
    Call<m> pendingCall;
    private ActivitiesAdapter purchaseAdapter;

    private CustomerCallbacks listener;

    /**
     * Fires on the local "sync.done" broadcast and reloads activity for the current session, which
     * must be non-null by then.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent return_intent) {
            Log.e("CustomerFragment", "OnReceive");
            loadPurchases(CustomerActivity.currentSession.getId());

        }

    };

    @Override
    public void B0() {
        super.B0();
    }


    @Override
    public void J0() {
        super.J0();
        // Both receivers are registered in O0 and unregistered here. Keep the two paired, since
        // unregistering a receiver that is not registered throws.
        a_2.b(B()). e(refreshReceiver);
        B().unregisterReceiver(syncReceiver);
    }

    @Override
    public void O0() {
        super.O0();
        a_2.b(B()).
                c(refreshReceiver,
                        new IntentFilter("sync.done"));
        B().registerReceiver(syncReceiver,
                new IntentFilter("duka.pesapal.com.sync.action"));
    }


    protected void refreshCustomer() {
        // Reset before the summary is drawn. It is a static, so the reset is shared by every
        // adapter.
        BaseModelAdapter.count = 0;
        //show customer summary
        if (CustomerActivity.currentSession != null) {
            showCustomerSummary();
        }

    }

    protected void showCustomerSummary() {
        //show customer name
        customerText.setText(String.format("%s / %s", CustomerActivity.currentSession.name, CustomerActivity.currentSession.phone));
        //show advance amount or credit amount
        if (CustomerActivity.currentSession.balance > 0) {
            advanceText.setText(InputValidator.formatAmount(CustomerActivity.currentSession.balance));
        } else {
            creditText.setText(InputValidator.formatAmount(Math.abs(CustomerActivity.currentSession.balance)));
        }
        //show list transactions
        loadPurchases(CustomerActivity.currentSession.getId());

    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick2(ActivityEntry item) {

    }


    protected void loadPurchases(int customerId) {
        // Offline, the network error is shown and no request is sent.
        if (ReceiptUtils.isNetworkAvailable(context)) {
            //show Loading
            emptyText.setText(Y(R.string.loading));


            // Kept so y0 can cancel it. apiService must already exist, which n0 ensures.
            pendingCall = apiService.getCustomerActivity(customerId);
            pendingCall.enqueue(new Callback<m>() {
                @Override
                public void onResponse(Call<m> call, Response<m> response) {
                    // Got data. Send it to initialize data
                    m res = response.body();
                    if (res != null) {

                        //check if the purchase list is present
                        if (!res.r("PurchaseItemsList").j()) {
                            if (res.r("PurchaseItemsList").e().size() != 0) {
                                // A new adapter is built per response. It uses self, which x0
                                // sets.
                                purchases = ActivityEntry.groupActivitiesByDate(context, res);
                                //update screen adapter
                                purchaseAdapter =
                                        new ActivitiesAdapter(context,
                                                null, purchases,
                                                self, self);
                                purchaseList.setAdapter(purchaseAdapter);
                            } else {

                                emptyText.setText(Y(R.string.no_items));
                            }
                        } else {
                            //check if customer  is pending sync
                            int count = ReceiptUtils.countUnsynced(activity);
                            if (count != 0) {
                                Snackbar.H(purchaseList,
                                        String.format(activity.getResources().
                                                getString(R.string.connect_to_push_logout), String.valueOf(count)), Snackbar.LENGTH_LONG).
                                        x();
                                //trigger sync
                                ReceiptUtils.startSync(activity);
                            } else {
                                Log.e("CustomerActivity", "Customer already in database");
                            }

                            emptyText.setText(Y(R.string.null_purchases));

                        }

                    } else {
                        // Retrofit gives a null body for unsuccessful responses, so those show as
                        // a network error.
                        emptyText.setText(Y(R.string.error_network));
                    }
                }

                @Override
                public void onFailure(Call<m> call, Throwable t) {
                    // We got an error
                    emptyText.setText(t.getMessage());

                }
            });
        } else {
            emptyText.setText(Y(R.string.error_network));
        }
    }

    @Override
    public void n0(Bundle savedInstanceState) {

        super.n0(savedInstanceState);
        context = B();

        apiService = ReceiptUtils
                .createDefaultRetrofit()
                .create(ApiService.class);


        // Runs after apiService is created, because loadPurchases needs it.
        refreshCustomer();


    }

    @Override
    public void q0(Context context) {
        super.q0(context);

        //get the Activity
        try {
            // A host that does not implement CustomerCallbacks leaves listener null.
            listener = (CustomerCallbacks) u();
        } catch (ClassCastException ce) {
            ce.printStackTrace();
        }


    }

    @Override
    public void t0(Bundle savedInstanceState) {

        super.t0(savedInstanceState);
        // Created here so it exists before O0 registers it.
        syncReceiver = new SyncProcessReceiver();

    }


    @Override
    public void y0() {
        super.y0();
        if (pendingCall != null) {
            //cancel network calls
            pendingCall.cancel();
        }

    }


    @Override
    public View x0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater
                .inflate(R.layout.customer_activity, container, false);

        advanceText = (TextView) v.findViewById(R.id.advance);
        creditText = (TextView) v.findViewById(R.id.credit);
        customerText = (TextView) v.findViewById(R.id.customer);
        purchaseList = (RecyclerView) v.findViewById(R.id.activity);
        emptyText = (TextView) v.findViewById(R.id.empty);
        activity = u();
        self = this;


        return v;

    }

    public interface CustomerCallbacks {
    }

}
