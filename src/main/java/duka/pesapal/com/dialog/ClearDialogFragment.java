/*
 * Shows a confirm dialog with cancel and clear buttons, and reports a clear press to a
 * ClearListener supplied either through the constructor or by the host activity.
 */
package duka.pesapal.com.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import duka.pesapal.com.R;

public class ClearDialogFragment extends androidx.fragment.app.DialogFragment {

    ClearListener listener;

    /**
     * The framework needs a no-argument constructor to recreate the fragment.
     */
    public ClearDialogFragment(){
    }
    public ClearDialogFragment(ClearListener listener){
        this.listener = listener;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A dialog the system recreates has no listener; the host activity is the listener.
        if (listener == null && context instanceof ClearListener)
            listener = (ClearListener) context;
    }
    public interface ClearListener{
        void onClear();
    }
    private void onClearClicked(View view){
        // If neither the constructor nor the host activity supplied a listener, this call throws a
        // NullPointerException.
        listener.onClear();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater layoutInflater = requireActivity().getLayoutInflater();
        // Inflated with a null root because the builder, not a parent view, hosts the layout.
        View dialog = layoutInflater.inflate(R.layout.clear_item,null);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        Button deleteBtn = (Button) dialog.findViewById(R.id.clear_btn);
        builder.setView(dialog);
        AlertDialog d = builder.create();
        cancelBtn.setOnClickListener(v-> d.cancel());
        // Only cancel dismisses the dialog itself; after clear, the dialog stays open unless the
        // listener closes it.
        deleteBtn.setOnClickListener(v->this.onClearClicked(v));
        return d;
    }
}
