/*
 * Runs the shop's home dashboard: it shows today's sales total, a store picker, a rotating
 * announcement pager and shortcut cards that open the sales, payment, stock, customer, product and
 * service screens. onCreate takes the shared preferences from an activity-scoped view model and
 * reads the role. onCreateView binds the views and builds the date formats and Handler that later
 * steps use. Each onResume registers two sync receivers, checks the saved login, rebuilds the
 * store picker, then starts the pager loop and the balance refresh. onPause removes those
 * registrations. The chosen store id and the last fetched total are kept in preferences, so they
 * survive restarts of the hosting activity.
 */
package duka.pesapal.com.activities.DashBoard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import androidx.transition.TransitionInflater;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.AddServiceActivity;
import duka.pesapal.com.activities.CustomerActivity;
import duka.pesapal.com.activities.PaymentActivity;
import duka.pesapal.com.activities.ProductActivity;
import duka.pesapal.com.activities.Sales.DashboardActivity;
import duka.pesapal.com.activities.SplashActivity;
import duka.pesapal.com.activities.Stock.StockActivity;
import duka.pesapal.com.adapters.InfoPagerAdapter;
import duka.pesapal.com.binding.SalesBaseBinding;
import duka.pesapal.com.model.CartItem;
import duka.pesapal.com.model.Notification2;
import duka.pesapal.com.model.Order;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.model.UserAccount;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.network.ApiService;
import duka.pesapal.com.util.sync.SyncProcessReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Index of the last announcement page, set to announcements.size() - 1 in setupAnnouncements,
     * so it is -1 when there are no announcements.
     */
    int lastPageIndex;
    /**
     * Static and only created in initViews, so showCachedBalance and refreshBalance must not run
     * before the view has been created.
     */
    private static SimpleDateFormat DATEFORMAT;
    // Moves the announcement pager one page on, wrapping to the first page after the last one
    Runnable autoScrollTask = new Runnable() {
        public void run() {
            if (lastPageIndex == HomeFragment.this.bannerPager.getCurrentItem()) {
                HomeFragment.this.bannerPager.setCurrentItem(0, true);
            } else {
                HomeFragment.this.bannerPager.setCurrentItem(HomeFragment.this.bannerPager.getCurrentItem() + 1, true);
            }
            // Re-posting itself keeps the loop going until onPause removes it; with 3 pages
            // (lastPageIndex 2) the pager shows 0, 1, 2, 0, … one step every refreshDelayMs.
            HomeFragment.this.handler.postDelayed(this, (long) HomeFragment.this.refreshDelayMs);

        }
    };
    Calendar c;
    private Context context;
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    Handler handler;
    int loginFlag;
    /**
     * Set to true when a result for request code 2003 arrives, and set back to false once
     * refreshBalance has sent a server request.
     */
    boolean refreshBalance = false;
    private UserAccount account;
    ArrayList<Store> stores;
    /**
     * Filled from viewModel.getPushStatus() in onCreate; the value "m" switches the balance to the
     * server total, the store title to the account name and the stock screen to its non-cashier
     * mode when there are several stores.
     */
    private String uRole = "";
    private SharedPreferences prefs;
    SimpleDateFormat timestampFormat;

    private TextView balanceText;
    private CardView salesCard;
    private CardView paymentCard;

    private TextView stockText;
    private TextView productText;
    private TextView addServiceText;
    private TextView customerText;
    private TextView storeTitle;
    private ImageView storesButton;
    private View emptyMenuAnchor;
    ImageView nextButton;
    ViewPager bannerPager;
    ImageView logoutButton;
    ArrayList<Notification2> announcements;
    InfoPagerAdapter announcementAdapter;
    RelativeLayout announcementLayout;
    Store currentStore;
    /**
     * Local id of the selected store, mirrored to the preference key "iahdi"; 0 means none chosen
     * yet.
     */
    int storeId;
    private DashBoardViewModel viewModel;

    private SyncProcessReceiver syncReceiver;
    private SalesBaseBinding binding;
    /**
     * Used both as the delay before the first auto-scroll and as the gap between pages.
     */
    private int refreshDelayMs = 7000;

    /**
     * Recomputes the displayed total whenever a local "sync.done" broadcast arrives while the
     * fragment is resumed.
     */
    private BroadcastReceiver syncDoneReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBalance();
        }
    };

    /**
     * Menu items are added with their order equal to their index in stores, so getOrder() maps the
     * clicked item back to its Store. Picking the store that is already selected does nothing.
     * Returning false reports the click as not consumed.
     */
    private boolean onStoreMenuItemSelected(MenuItem menuItem) {
        currentStore = HomeFragment.this.stores.get(menuItem.getOrder());
        if (currentStore.id != storeId) {
            storeId = currentStore.id;
            prefs.edit().putInt("iahdi", storeId).apply();
            // Blanks the fetch timestamp written by refreshBalance, so the time saved for the
            // previous store is not kept for the new one.
            prefs.edit().putString("pGt", "").apply();
            balanceText.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context),
                    InputValidator.formatAmount(0.0)));
            balanceText.clearAnimation();

            // Relaunches the hosting activity's own intent in a cleared task, so the whole
            // dashboard is rebuilt for the new store id just saved.
            Intent intent = getActivity().getIntent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().finish();
            startActivity(intent);

            // The store named "Main" is shown under the account name, and any other store under
            // its own name.
            if (TextUtils.equals(currentStore.getName(), "Main")) {
                prefs.edit().putString("bn", account.getName()).apply();
            } else {
                prefs.edit().putString("bn", currentStore.getName()).apply();
            }

            ReceiptUtils.startSync(context);
        }
        return false;

    }

    /**
     * Fallback display used when the server total cannot be fetched. A positive value under "2004"
     * (the last server total) wins. Otherwise today's orders for storeId are summed locally.
     * Because onCreate resets "2004" to 0, a fresh fragment shows the local sum until a server
     * reply arrives.
     */
    private void showCachedBalance() {
        float balance = prefs.getFloat("2004", 0.0f);
        if (balance > 0) {
            balanceText.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(this.context),
                    InputValidator.formatAmount(balance)));
        } else {
            String dateString = DATEFORMAT.format(new Date());
            double amount = Order.sumAmount(getContext(), dateString, "", 0, storeId);
            balanceText.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(this.context),
                    InputValidator.formatAmount(amount)));
        }
        // Stops the blinking loading animation started in initViews.
        balanceText.clearAnimation();
    }

    /**
     * Clears the saved login and returns to the splash screen
     */
    private void logout() {
        Intent goToLogin = new Intent(getContext(), SplashActivity.class);
        prefs.edit().remove("pust").apply();
        prefs.edit().remove("lk").apply();
        startActivity(goToLogin);
        getActivity().finish();
    }

    /**
     * Undoes everything onResume registers or posts, so each resume does not add a second receiver or a
     * second auto-scroll loop.
     */
    @Override
    public void onPause() {
        super.onPause();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(syncDoneReceiver);
        requireActivity().unregisterReceiver(syncReceiver);
        handler.removeCallbacks(autoScrollTask);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both receivers are registered here and removed in onPause, so they only fire while the
        // fragment is visible.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncDoneReceiver, new IntentFilter("sync.done"));
        getActivity().registerReceiver(syncReceiver, new IntentFilter("duka.pesapal.com.sync.action"));

        account.loadUser();
        Store.countStores(requireContext());

        // Read on every resume, because another screen may have changed the store or login flag.
        storeId = prefs.getInt("iahdi", 0);
        loginFlag = prefs.getInt("lgt", 0);
        // An expired login skips all setup and sends the user back to the splash screen.
        if (!ReceiptUtils.isLoginExpired(requireContext(), prefs)) {
            setupStoreSelector();
            if (storeId > 0) {
                // Deleting old records runs on AsyncTask's background executor, off the main
                // thread, and only once a store is chosen.
                AsyncTask.execute(this::refreshLocalData);
            }
            // The pager loop and balance refresh start only when the "lgt" flag is 0.
            if (loginFlag == 0) {
                handler.postDelayed(autoScrollTask, (long) refreshDelayMs);
                refreshBalance();
            }
        } else {
            logout();
        }
    }

    /**
     * For role "m" with a network, posts {"from": today, "to": today, "store":
     * currentStore.onlineId}, with both dates in yyyy-MM-dd, and shows the returned total. For
     * every other role it shows the local sum of today's orders. A network loss, a failed call or
     * an empty body all fall back to showCachedBalance.
     */
    public void refreshBalance() {
        // Kept in a field so the callback stamps "pGt" with the time at which the request was
        // built.
        c = Calendar.getInstance();
        if (TextUtils.equals(uRole, "m")) {
            if (!ReceiptUtils.isNetworkAvailable(context)) {
                showCachedBalance();
                return;
            }
            String startDate = dayFormat.format(c.getTime());
            String endDate = dayFormat.format(c.getTime());
            Log.d("MainActivity", startDate + " " + endDate + " " + currentStore.onlineId);
            if (ReceiptUtils.isNetworkAvailable(context)) {
                JsonObject salesRequest = new JsonObject();
                salesRequest.addProperty("from", startDate);
                salesRequest.addProperty("to", endDate);
                salesRequest.addProperty("store", currentStore.onlineId);
                ApiService apiService = ReceiptUtils.createDefaultRetrofit().create(ApiService.class);

                Log.d("MainActivity", salesRequest.toString());
                apiService.getSales(salesRequest.toString()).enqueue(new Callback<JsonPrimitive>() {
                    @Override
                    public void onFailure(Call<JsonPrimitive> call, Throwable t) {
                        showCachedBalance();
                    }

                    @Override
                    public void onResponse(Call<JsonPrimitive> call, Response<JsonPrimitive> response) {
                        if (response.body() != null) {
                            Log.d("MainActivity", new Gson().toJson(response.body()));
                            // The body is read as a string and parsed, so a primitive "1500.5"
                            // displays as the formatted 1500.5.
                            double total = Double.parseDouble(response.body().getAsString());
                            balanceText.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(HomeFragment.this.context),
                                    InputValidator.formatAmount(total)));
                            balanceText.clearAnimation();
                            // Saves the fetch time (format "yyyy-MM-dd H:m") and the total under
                            // "2004", which showCachedBalance prefers over the local sum while it
                            // is positive.
                            prefs.edit().putString("pGt", timestampFormat.format(c.getTime())).apply();
                            prefs.edit().putFloat("2004", (float) total).apply();
                        } else {
                            showCachedBalance();
                        }
                    }
                });
            }
            if (refreshBalance) {
                refreshBalance = false;
            }
            return;
        }
        // Roles other than "m" use only the local order table for today's total.
        String dateString = DATEFORMAT.format(new Date());
        double amount = Order.sumAmount(getContext(), dateString, "", 0, storeId);
        balanceText.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(this.context),
                InputValidator.formatAmount(amount)));
        balanceText.clearAnimation();
    }

    /**
     * Linear search for storeId that returns stores.size() when there is no match, which
     * setupStoreSelector reads as a stale id. For ids [4, 7, 9], storeId 7 gives 1 and storeId 5
     * gives 3.
     */
    protected int findSelectedStoreIndex() {
        int count = 0;
        for (Store selectStore : this.stores) {
            if (selectStore.id == this.storeId) {
                return count;
            }
            count++;
        }
        return count;
    }

    /**
     * Called from onCreateView. It binds the fragment's own views, looks up the toolbar views
     * (stores, title, logout, anchor) in the hosting activity, and sets context, the handler and
     * the date formats that onResume and refreshBalance rely on.
     */
    protected void initViews() {
        account = new UserAccount(requireContext());
        announcementLayout = binding.messageBox;
        bannerPager = binding.pager;
        nextButton = binding.navigator;
        nextButton.setOnClickListener(this);
        balanceText = binding.salesDefault;
        // Blinks the total only while it still shows the loading text: it fades from 0 to 1 over
        // 900 ms, and repeat mode 2 (REVERSE) with count -1 (INFINITE) keeps it going until
        // clearAnimation.
        if (balanceText.getText().equals(getString(R.string.loading))) {
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(900);
            animation.setStartOffset(20);
            animation.setRepeatMode(2);
            animation.setRepeatCount(-1);
            balanceText.startAnimation(animation);
        }

        salesCard = binding.makeSaleCard;
        storesButton = (ImageView) getActivity().findViewById(R.id.stores);
        emptyMenuAnchor = (View) getActivity().findViewById(R.id.empty_menu_anchor);
        storeTitle = (TextView) getActivity().findViewById(R.id.store_title);
        logoutButton = (ImageView) getActivity().findViewById(R.id.logout);
        productText = binding.addNewProduct;
        productText.setOnClickListener(this);
        salesCard.setOnClickListener(this);
        paymentCard = binding.makePaymentCard;
        paymentCard.setOnClickListener(this);
        stockText = binding.updateStock;
        stockText.setOnClickListener(this);
        customerText = binding.manageCustomers;
        customerText.setOnClickListener(this);
        addServiceText = binding.addNewService;
        addServiceText.setOnClickListener(this);

        context = requireContext();
        setupAnnouncements();
        c = Calendar.getInstance();
        DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd H:m", Locale.ENGLISH);
    }

    /**
     * Reloads the store list on each resume and fixes the selection. With one store it shows only
     * a title. With several it attaches a popup menu whose item id and order are the store's list
     * index, then inflates an extra menu resource into the same menu.
     */
    protected void setupStoreSelector() {
        stores = Store.listStores(context, true);
        logoutButton.setVisibility(View.GONE);

        // A storeId of 0, or of a store no longer listed, means no store is chosen yet, so the first
        // listed store is saved as the choice.
        if (storeId == 0 || findSelectedStoreIndex() >= stores.size()) {
            storeId = stores.get(0).id;
            prefs.edit().putInt("iahdi", storeId).apply();
        }

        // currentStore must be loaded here because refreshBalance sends its onlineId.
        currentStore = new Store(context);
        currentStore.load(storeId);

        // With a single store and role "m", the title is the account name rather than the store
        // name, both in upper case.
        if (stores.size() == 1) {
            storeTitle.setVisibility(View.VISIBLE);
            storesButton.setVisibility(View.GONE);

            if (TextUtils.equals(uRole, "m")) {
                storeTitle.setText(account.getName().toUpperCase());
            } else {
                storeTitle.setText(stores.get(0).getName().toUpperCase());
            }

        } else {
            storesButton.setVisibility(View.VISIBLE);
            storeTitle.setVisibility(View.VISIBLE);
            storeTitle.setText(stores.get(findSelectedStoreIndex()).getName());
            PopupMenu popupMenu = new PopupMenu(requireContext(), emptyMenuAnchor, Gravity.END);
            MenuInflater menuInflater = popupMenu.getMenuInflater();
            for (int i = 0; i < stores.size(); i++) {
                popupMenu.getMenu().add(Menu.NONE, i, i, stores.get(i).getName());
            }
            menuInflater.inflate(R.menu.menu_to_be_deleted, popupMenu.getMenu());
            storesButton.setOnClickListener(view -> popupMenu.show());
            popupMenu.setOnMenuItemClickListener(menuItem -> onStoreMenuItemSelected(menuItem));
        }
    }

    /**
     * The Handler is created here on the main thread and is used by autoScrollTask and onPause.
     * The announcement box is made visible only when there is at least one active announcement.
     */
    protected void setupAnnouncements() {
        handler = new Handler();
        announcements = Notification2.getActiveNotifications(requireContext());
        if (announcements.size() > 0) {
            announcementLayout.setVisibility(View.VISIBLE);
        }

        announcementAdapter = new InfoPagerAdapter(getContext(), getChildFragmentManager(), announcements);
        // layoutId is a static field, so setting it affects every InfoPagerAdapter, not just this
        // one.
        InfoPagerAdapter.layoutId = R.layout.announcement_pages;
        bannerPager.setAdapter(announcementAdapter);
        lastPageIndex = announcements.size();
        lastPageIndex--;
    }

    /**
     * Scoped to the activity, so the same view model and preferences are shared with the hosting
     * activity. It must run before any use of prefs, which is why onCreate calls it first.
     */
    void initViewModel() {
        viewModel = new ViewModelProvider(requireActivity()).get(DashBoardViewModel.class);
        prefs = viewModel.getPrefs();
    }


    /**
     * Runs on a background thread from onResume.
     */
    protected void refreshLocalData() {
        ReceiptUtils.deleteOldRecords(requireContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 2003) {
            this.refreshBalance = true;
        }
        // A store picked on another screen is saved, the current activity's intent is started
        // again and the cart is emptied. finishAffinity then closes the old task's activities,
        // leaving the new instance.
        if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {
            this.storeId = intent.getIntExtra("store", 0);
            this.prefs.edit().putInt("iahdi", this.storeId).apply();
            startActivity(getActivity().getIntent());
            CartItem.clearCart(getContext());
            androidx.core.app.ActivityCompat.finishAffinity(requireActivity());
        }
    }

    /**
     * The next button moves the pager by hand with the same wrap rule as autoScrollTask. Each
     * other view maps to one activity. Clicks from views that are not listed return without
     * starting anything.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        if (view == nextButton) {
            if (lastPageIndex == bannerPager.getCurrentItem()) {
                bannerPager.setCurrentItem(0, true);
                return;
            }
            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
        } else {
            if (view == salesCard) {
                intent = new Intent(getContext(), DashboardActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing DashboardActivity in the back
                // stack instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else if (view == paymentCard) {
                intent = new Intent(getContext(), PaymentActivity.class);
            } else if (view == stockText) {
                // IS_CASHIER is left off only for role "m" with more than one store; every other
                // case opens stock with it set to true.
                if (TextUtils.equals(uRole, "m") && stores.size() > 1) {
                    intent = new Intent(this.context, StockActivity.class);
                } else {
                    intent = new Intent(context, StockActivity.class);
                    intent.putExtra("IS_CASHIER", true);
                }
            } else if (view == customerText) {
                intent = new Intent(getContext(), CustomerActivity.class);
            } else if (view == productText) {
                intent = new Intent(getContext(), ProductActivity.class);
            } else if (view != addServiceText) {
                return;
            } else {
                intent = new Intent(getContext(), AddServiceActivity.class);
            }
            startActivity(intent);
        }
    }

    /**
     * Order matters: initViewModel must come before prefs and uRole are used. Resetting "2004" to
     * 0 keeps an earlier session's server total from being shown.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        syncReceiver = new SyncProcessReceiver();
        setHasOptionsMenu(true);
        initViewModel();
        final TransitionInflater transitionInflater = TransitionInflater.from(requireContext());
        setEnterTransition(transitionInflater.inflateTransition(R.transition.slide_out_top));
        uRole = viewModel.getPushStatus();
        prefs.edit().putFloat("2004", 0.0f).apply();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned root itself.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.main_activity, viewGroup, false);

        initViews();
        return binding.getRoot();
    }

}
