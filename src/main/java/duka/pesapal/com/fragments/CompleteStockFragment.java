/*
 * Shows the confirmation screen after a stock entry. The product name and amount come from the
 * static StockActivity.selectedItem. Two buttons either step back within the host or open the
 * dashboard and finish the host. The views are bound in onCreateView and filled in
 * onActivityCreated, after the activity reference is stored.
 */
package duka.pesapal.com.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;
import duka.pesapal.com.activities.Stock.StockActivity;
import duka.pesapal.com.activities.Stock.StockViewModel;
import duka.pesapal.com.binding.CompleteStockBinding;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

public class CompleteStockFragment extends Fragment implements View.OnClickListener {

    Activity activity;
    TextView itemNameText, totalText, stockInfoText;
    CompleteStockBinding binding;
    private Button backButton, dashboardButton;



    public CompleteStockFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtains the StockViewModel scoped to the host activity.
        initViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        binding = DataBindingUtil.inflate(inflater, R.layout.complete_stock, container, false);
        View view = binding.getRoot();

        backButton = binding.moreButton;
        backButton.setOnClickListener(this);

        dashboardButton = binding.closeButton;
        dashboardButton.setOnClickListener(this);

        itemNameText = binding.titleText;
        stockInfoText = binding.supplierText;
        totalText = binding.amountText;


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before showStockDetails, which uses it for the currency prefix, and before
        // onClick, which finishes it.
        activity = getActivity();
        showStockDetails();
    }

    void initViewModel(){
        StockViewModel viewModel = new ViewModelProvider(requireActivity()).get(StockViewModel.class);
    }

    protected void showStockDetails(){
        // Without a product, the three text views stay as the layout defines them. The supplier
        // text is made visible, but its text is not set here.
        if (StockActivity.selectedItem.product != null) {
            itemNameText.setVisibility(View.VISIBLE);
            totalText.setVisibility(View.VISIBLE);
            stockInfoText.setVisibility(View.VISIBLE);

            itemNameText.setText(StockActivity.selectedItem.product.getName());
            totalText.setText(ReceiptUtils.getCurrencyPrefix(activity) + InputValidator.formatAmount(StockActivity.selectedItem.amount));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton){
            // Hands the back press to the host activity, which returns to its previous step or
            // screen.
            requireActivity().onBackPressed();
        } else if (v == dashboardButton){
            // Opens the dashboard with no intent flags, then finishes the stock host so it is not
            // left below.
            startActivity(new Intent(activity, DashBoardHost.class));
            activity.finish();
        }
    }


}
