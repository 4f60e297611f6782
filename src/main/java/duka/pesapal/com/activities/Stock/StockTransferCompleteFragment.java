/*
 * Shows a completion message after a stock transfer. The string template is filled with the
 * activity-scoped StockViewModel's query and reference, and the screen offers two exits: back for
 * adding more, or finishing the activity. The view model is obtained in onCreate and the views are
 * bound in onCreateView. The message and button listeners are set in onActivityCreated, once
 * context is stored.
 */
package duka.pesapal.com.activities.Stock;

import android.content.Context;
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
import duka.pesapal.com.binding.SuccessScreenBaseBinding;

public class StockTransferCompleteFragment extends Fragment {

    StockViewModel viewModel;
    TextView messageView;
    Context context;
    Button doneButton;
    SuccessScreenBaseBinding binding;


    /**
     * Goes back to the previous screen, while onCloseClicked finishes the whole activity.
     */
    private void onBackClicked(View view) {
        requireActivity().onBackPressed();
    }

    private void onCloseClicked(View view) {
        requireActivity().finish();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Needs context, which onActivityCreated sets just before calling this. The template takes the
     * query and then the reference, in that order.
     */
    protected void showCompletionMessage() {
        String template = context.getString(R.string.stock_transfer_done_message);
        String message = String.format(template, viewModel.getQuery(), viewModel.getReference());
        messageView.setText(message);
        binding.addMoreButton.setOnClickListener(view -> onBackClicked(view));
        doneButton.setOnClickListener(view -> onCloseClicked(view));
    }


    void setupViewModel() {
        // Activity scope gives the same StockViewModel instance that the activity's other
        // fragments use, and the query and reference are read from it.
        viewModel = new ViewModelProvider(requireActivity()).get(StockViewModel.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViewModel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        showCompletionMessage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_stock_transfer_complete, container, false);
        final View v = binding.getRoot();

        messageView = binding.titleText;
        doneButton = binding.closeButton;
        return v;
    }
}
