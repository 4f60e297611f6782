package duka.pesapal.com.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;

/**
 * The host context must implement OnCompleteMakePaymentListener. The cast in q0 throws otherwise.
 */
public class PaymentCompleteFragment extends Fragment implements  View.OnClickListener{
    Activity activity;
    OnCompleteMakePaymentListener listener;
    private Button moreButton;
    private Button closeButton;

    @Override
    public void B0() {
        super.B0();
        // After this, More does nothing, because the listener is checked for null.
        listener = null;
    }

    @Override
    public void n0(Bundle savedInstanceState) {
        super.n0(savedInstanceState);
        activity = u();

    }

    @Override
    public void onClick(View source) {
        if (source == moreButton){
            if (listener != null){
                listener.onMoreRequested();
            }
        } else if (source == closeButton){

            // Close opens DashBoardHost and finishes the current activity, so Back does not return
            // here.
            Intent dash = new Intent(activity, DashBoardHost.class);
            K1(dash);
            activity.finish();
        }
    }


    @Override
    public void q0(Context context) {
        super.q0(context);
        try{
            listener = (OnCompleteMakePaymentListener)context;
        } catch (ClassCastException ce) {
            // The rethrow keeps the exception type but names the host that lacks the interface.
            throw  new ClassCastException(context.toString() + " must implement OnCompleteMakePaymentListener");
        }
    }

    @Override
    public View x0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.complete_make_payment, container, false);
        moreButton = (Button) v.findViewById(R.id.more);
        closeButton = (Button) v.findViewById(R.id.close);
        moreButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        return v;
    }

    public  interface OnCompleteMakePaymentListener {

        void onMoreRequested();

    }
}
