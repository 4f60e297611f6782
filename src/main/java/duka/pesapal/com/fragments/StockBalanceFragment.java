/*
 * Lists the stock balance per product in an expandable list, with the overall total shown above
 * it. In onActivityCreated, setupList reads the store id from preferences, loads that Store, and
 * queries the product rows into a fresh SalesTotals. It then reads the total from that same
 * SalesTotals, after the query has used it. The group indicator is placed near the right edge
 * using the screen width.
 */
package duka.pesapal.com.fragments;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import duka.pesapal.com.R;
import duka.pesapal.com.adapters.SaleItemExpandableAdapter;
import duka.pesapal.com.model.ActivityEntry;
import duka.pesapal.com.model.SalesTotals;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.model.Summary2;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

import java.util.ArrayList;

public class StockBalanceFragment extends Fragment {
    public ArrayList<Summary2> stockItems;
    public SaleItemExpandableAdapter adapter;
    SharedPreferences preferences;
    ExpandableListView balanceList;
    TextView balanceText;
    SalesTotals stockSummary;
    Store stockSettings;
    private Context context;

    public StockBalanceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stock_balance, container, false);
        balanceText = view.findViewById(R.id.sales_default);
        balanceList = view.findViewById(R.id.sales);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        // setupList needs this context, so it must be captured first.
        setupList();

    }

    protected void setupList(){
        preferences = context.getSharedPreferences("dpcpkP", MODE_PRIVATE);
        // The store id falls back to 0 when no id is stored.
        int storeId = preferences.getInt("iahdi", 0);

        stockSettings = new Store(context);
        stockSettings.load(storeId);
        // A new SalesTotals is passed to queryProducts, and its getTotal() is read only after that
        // call.
        stockSummary = new SalesTotals();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;

        // Places the group indicator between 50dp and 10dp from the right edge. For example, a
        // width of 1080px at density 2 gives bounds of 980 to 1060.
        balanceList.setIndicatorBounds(width - dpToPx(50f), width - dpToPx(10f));

        stockItems = ActivityEntry.queryProducts(context, stockSettings.id, stockSummary);

        adapter = new SaleItemExpandableAdapter(context, stockItems, true);
        balanceList.setAdapter(adapter);
        // The displayed text is the currency prefix followed by the formatted total.
        balanceText.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(stockSummary.getTotal())));

    }

    public int dpToPx(float dp){
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 5dp at density 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dp * density + 0.5f);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
}
