/*
 * Shows a one-button alert dialog whose body is a message passed in through the fragment's
 * argument bundle. newInstance stores the message under "param1", onCreate reads it into a field,
 * and onCreateDialog, which the framework calls after onCreate, puts it into the inflated layout's
 * text view. Keeping the message in the arguments rather than in a constructor lets it come back
 * when the framework recreates the fragment.
 */
package duka.pesapal.com.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import duka.pesapal.com.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class InfoDialogFragment extends DialogFragment {

    /**
     * Stays null when the fragment was built without arguments, for example through the empty
     * constructor.
     */
    private String message;

    public InfoDialogFragment() {
        // Required empty public constructor
    }


    public static InfoDialogFragment newInstance(String message) {
        InfoDialogFragment fragment = new InfoDialogFragment();
        Bundle args = new Bundle();
        args.putString("param1", message);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment, null);
        TextView textView = v.findViewById(R.id.dialog_text);
        textView.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_AppCompat_Dialog_Alert);
        builder.setView(v);
        builder.setTitle(getString(R.string.manage_stock_info));

        // The listener does nothing: tapping "Ok" only closes the dialog, because AlertDialog
        // buttons dismiss it by default.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            message = getArguments().getString("param1");
        }
    }

}
