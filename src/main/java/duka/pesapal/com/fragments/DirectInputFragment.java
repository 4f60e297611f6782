/*
 * A numeric keypad: digit keys are appended to a buffer and shown in the display, which
 * InputValidator.formatAmountInput then formats, the c key clears, and the plus key sends the
 * displayed amount to the host through DirectListener.onAmountEntered with a null tag. onAttach
 * requires the host to implement the listener, onCreateView inflates the binding and resets the
 * display, and onActivityCreated sets the context and wires the key buttons. The context, display
 * and listener are static and so shared across instances.
 */
package duka.pesapal.com.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import duka.pesapal.com.R;
import duka.pesapal.com.binding.KeypadBinding;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class DirectInputFragment extends Fragment implements View.OnClickListener {
    /**
     * onDestroyView clears display and context only while they still point to this instance's view
     * and context, so a newer instance's values are kept.
     */
    private static Context context;
    public static TextView display;
    private static DirectListener listener;
    /**
     * Holds the keys typed since the last clear; setupViews starts it empty.
     */
    private StringBuilder input;

    KeypadBinding binding;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null && display == binding.sixthKeyLabel) {
            display = null;
        }
        if (context == getContext()) {
            context = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener=null;
    }

    protected void setupViews(){
        input = new StringBuilder();
        display = binding.sixthKeyLabel;
        binding.secondKeyLabel.setText(ReceiptUtils.getCurrencyPrefix(requireContext()));
        resetDisplay();
    }

    protected void resetDisplay(){
        display.setText("0");
        InputValidator.formatAmountInput("0", display);
    }

    /**
     * Pressing 1, 2 and 5 builds "125", shows it and formats the display; the c key empties the
     * buffer and shows "0"; the plus key parses the display text as a double and returns early, so
     * that text must parse or parseDouble throws.
     */
    public void handleInput(String pressedKey){
        if(TextUtils.equals(pressedKey, context.getResources().getString(R.string.c)) ||
                TextUtils.equals(pressedKey, context.getResources().getString(R.string.plus))){
            if (TextUtils.equals(pressedKey, context.getResources().getString(R.string.c))){
                input.setLength(0);
                display.setText("0");
            }else {
                listener.onAmountEntered(Double.parseDouble(display.getText().toString()), null);
                return;
            }
        }else{
            input.append(pressedKey);
            display.setText(input.toString());
        }

        InputValidator.formatAmountInput(input.toString(), display);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();

        // Twelve keys are wired here, after context is set for the resource lookups in
        // handleInput.
        binding.eighthKey.setOnClickListener(this);
        binding.thirteenthKey.setOnClickListener(this);
        binding.twelfthKey.setOnClickListener(this);
        binding.fifthKey.setOnClickListener(this);
        binding.fourthKey.setOnClickListener(this);
        binding.eleventhKey.setOnClickListener(this);
        binding.tenthKey.setOnClickListener(this);
        binding.thirdKey.setOnClickListener(this);
        binding.seventhKey.setOnClickListener(this);
        binding.firstKey.setOnClickListener(this);
        binding.fourteenthKey.setOnClickListener(this);
        binding.ninthKey.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every registered view must be an AppCompatButton, and its label text is the key value
        // passed on.
        AppCompatButton key = (AppCompatButton) view;
        handleInput(key.getText().toString());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Throws ClassCastException with a message when the host does not implement
            // DirectListener.
            listener = (DirectListener) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString()+" must implement DirectListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.direct_input, container, false);
        // setupViews needs the binding just inflated and a context for the currency prefix label.
        setupViews();
        return binding.getRoot();
    }

    public interface DirectListener{
        void onAmountEntered(double amount, Object tag);
    }

}
