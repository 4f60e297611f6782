/*
 * Shows the screen that follows a finished payment, inflated from complete_make_payment, with a
 * "more" button and a "close" button. The "more" button is passed on to the host's
 * onMoreRequested. The "close" button opens DashBoardHost and finishes the current activity.
 * onAttach casts the host context to the listener, and onDetach clears it. onActivityCreated
 * caches the activity that the close path later uses.
 */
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
 * The host context must implement OnCompleteMakePaymentListener. The cast in onAttach throws otherwise.
 */
public class PaymentCompleteFragment extends Fragment implements  View.OnClickListener{
    Activity activity;
    OnCompleteMakePaymentListener listener;
    private Button moreButton;
    private Button closeButton;

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the listener is null, so onClick's null check skips the "more" callback
        // instead of calling a stale host.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

    }

    @Override
    public void onClick(View source) {
        // Buttons are told apart by reference, using the fields onCreateView fills.
        if (source == moreButton){
            if (listener != null){
                listener.onMoreRequested();
            }
        } else if (source == closeButton){

            // activity is only set in onActivityCreated, so this path needs that callback to have
            // run first.
            Intent dash = new Intent(activity, DashBoardHost.class);
            startActivity(dash);
            activity.finish();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            listener = (OnCompleteMakePaymentListener)context;
        } catch (ClassCastException ce) {
            throw  new ClassCastException(context.toString() + " must implement OnCompleteMakePaymentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.complete_make_payment, container, false);
        moreButton = (Button) v.findViewById(R.id.more);
        closeButton = (Button) v.findViewById(R.id.close);
        moreButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        return v;
    }

    /**
     * Implemented by the host; onMoreRequested is its only callback.
     */
    public  interface OnCompleteMakePaymentListener {

        void onMoreRequested();

    }
}
