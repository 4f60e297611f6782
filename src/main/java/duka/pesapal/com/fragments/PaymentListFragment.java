/*
 * Lists a customer's payments between two dates, optionally filtered, with date pickers for the
 * range and a slide-in search bar. onActivityCreated calls init, which fills the date fields and
 * does the first load that creates the payments list and its adapter. Every later load, from
 * onResume or the search button, refills that same list in place and fades the ListView in. The
 * host activity, cast to QuantityListener, is told when the search bar opens or closes and when
 * the new payment button is tapped.
 */
package duka.pesapal.com.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import duka.pesapal.com.R;
import duka.pesapal.com.adapters.PaymentAdapter;
import duka.pesapal.com.callbacks.QuantityListener;
import duka.pesapal.com.model.Payment;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PaymentListFragment extends Fragment implements View.OnClickListener {
    /**
     * Each instance holds its own views; onCreateView sets them to the newest views.
     */
    private Button newPaymentButton;
    private ListView paymentsList;
    private Context context;
    private EditText fromDateInput, toDateInput;
    private SimpleDateFormat dateFormat;
    private DatePickerDialog fromDatePicker, toDatePicker;
    /**
     * Cast from the host in onAttach and cleared in onDetach; stays null if the host is not a
     * QuantityListener.
     */
    private QuantityListener paymentListener;
    private PaymentAdapter paymentAdapter;
    /**
     * Passed unchanged to Payment.fetchPayments on every load.
     */
    public String customerName;
    /**
     * In loadPayments a positive typeFilter wins over statusFilter, and either one wins over the
     * search text.
     */
    public int typeFilter = 0;
    /**
     * Also handed to the host when a new payment is requested.
     */
    public int statusFilter = 0;
    /**
     * Reassigned in setupFromDate and setupToDate; it only seeds the pickers' starting dates.
     */
    Calendar calendar = Calendar.getInstance();
    AutoCompleteTextView searchInput;
    RelativeLayout.LayoutParams listLayoutParams;
    ImageView pointerIcon;
    private RelativeLayout searchBar;
    ImageView searchButton;
    /**
     * Created by loadPayments(false) and kept as the adapter's backing list, so refreshes change
     * its contents rather than replacing it.
     */
    private ArrayList<Payment> payments;


    private void setupFromDate() {
        this.calendar = Calendar.getInstance();
        // The from field defaults to six months back; a day in August shows the same day in
        // February.
        this.calendar.add(Calendar.MONTH, -6);
        fromDateInput.setOnClickListener(this);
        fromDateInput.setText(this.dateFormat.format(this.calendar.getTime()));
        // Reset to today before the picker is built, so the dialog opens on today's date, not on
        // the date shown in the field.
        this.calendar = Calendar.getInstance();
        // Month is zero-based in both the picker and Calendar.set, so it passes through unchanged.
        fromDatePicker = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // cal keeps the current time of day; only the date part reaches the yyyy-MM-dd
                // text.
                cal.set(year, month, dayOfMonth);
                fromDateInput.setText(dateFormat.format(cal.getTime()));
            }
        }, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH),
                this.calendar.get(Calendar.DAY_OF_MONTH));
    }


    private void setupToDate() {
        this.calendar = Calendar.getInstance();
        toDateInput.setOnClickListener(this);
        // The to field defaults to today.
        toDateInput.setText(this.dateFormat.format(new Date()));
        toDatePicker = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, dayOfMonth);
                toDateInput.setText(dateFormat.format(cal.getTime()));
            }
        }, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH),
                this.calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        paymentListener = null;

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume comes after onActivityCreated, so payments and paymentAdapter already exist
        // when this refresh runs.
        loadPayments(true);
    }



    protected void init() {
        setupFromDate();
        setupToDate();
        // Only this call passes false, which builds the list and the adapter; every other call
        // passes true and depends on them.
        loadPayments(false);
    }

    public void loadPayments(boolean refresh) {

        // Both dates are passed as the yyyy-MM-dd text currently in the fields.
        String from = fromDateInput.getText().toString();
        String to = toDateInput.getText().toString();
        String filter;
        // Example: typeFilter 2 and statusFilter 5 give "2"; typeFilter 0 and statusFilter 5 give
        // "5"; both 0 use the search text, which may be empty.
        if (this.typeFilter > 0 || this.statusFilter > 0) {
            if (this.typeFilter > 0) {
                filter = String.valueOf(typeFilter);
            } else {
                filter = String.valueOf(statusFilter);
            }
        } else {
            filter = searchInput.getText().toString();
        }
        if (!refresh) {
            payments = Payment.fetchPayments(context,this.customerName, from, to, filter);
            paymentAdapter = new PaymentAdapter(this.context, R.layout.payment_item_list, payments);
            paymentsList.setAdapter(paymentAdapter);
        } else {
            // Clearing and refilling the same list keeps paymentAdapter on current data;
            // notifyDataSetChanged then redraws the ListView.
            payments.clear();
            ArrayList<Payment> freshPayments = Payment.fetchPayments(context,this.customerName, from, to, filter);
            payments.addAll(freshPayments);
            paymentAdapter.notifyDataSetChanged();

            Animation fadeInAnim = AnimationUtils.loadAnimation(context,R.anim.abc_fade_in);
            fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            paymentsList.startAnimation(fadeInAnim);
        }
    }

    public void toggleSearchBar(boolean show) {
        if (show) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_top);
            // A value of 0 removes the ALIGN_PARENT_TOP rule from the list while the search bar is
            // shown.
            listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            searchBar.setVisibility(View.VISIBLE);
            paymentsList.setLayoutParams(listLayoutParams);
            searchBar.startAnimation(animation);
            // The host disables its controls while the bar is open; they are enabled again when
            // the slide-out ends.
            paymentListener.setEnabledState(false);

        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.abc_slide_out_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding the bar and re-aligning the list wait for the slide-out to finish, so
                    // the bar stays visible while it animates.
                    searchBar.setVisibility(View.GONE);
                    paymentListener.setEnabledState(true);
                    // -1 is RelativeLayout.TRUE, putting back the list's alignment to the parent's
                    // top.
                    listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
                    paymentsList.setLayoutParams(listLayoutParams);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            searchBar.startAnimation(animation);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        init();
    }

    public void onClick(View view) {
        if (view == fromDateInput) {
            fromDatePicker.show();
        }
        if (view == toDateInput) {
            toDatePicker.show();
        }
        if (view == pointerIcon) {
            toggleSearchBar(false);
        }
        // Reloads with the current dates and filter; the search bar stays open.
        if (view == searchButton) {
            loadPayments(true);
        }
        if (view == newPaymentButton) {
            // The host receives statusFilter, which is 0 when no status filter is set.
            this.paymentListener.add(statusFilter);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            this.paymentListener = (QuantityListener) getActivity();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.payment_list, container, false);
        fromDateInput = (EditText) view.findViewById(R.id.from);
        newPaymentButton = (Button)view.findViewById(R.id.new_payment);
        newPaymentButton.setOnClickListener(this);
        toDateInput = (EditText) view.findViewById(R.id.to);
        searchInput = (AutoCompleteTextView) view.findViewById(R.id.search);
        paymentsList = (ListView) view.findViewById(R.id.payments);
        paymentsList.setEmptyView(view.findViewById(R.id.empty));
        // This is the list's own LayoutParams object, edited and set again in toggleSearchBar.
        listLayoutParams = (RelativeLayout.LayoutParams) paymentsList.getLayoutParams();
        // Must exist before init runs setupFromDate and setupToDate, which format with it.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        NumberFormat.getNumberInstance(Locale.ENGLISH);
        pointerIcon = (ImageView) view.findViewById(R.id.pointer);
        searchButton = (ImageView) view.findViewById(R.id.search_btn);
        searchInput = (AutoCompleteTextView) view.findViewById(R.id.search);

        searchBar = (RelativeLayout) view.findViewById(R.id.search_bar);

        searchButton.setOnClickListener(this);
        pointerIcon.setOnClickListener(this);

        return view;
    }
}
