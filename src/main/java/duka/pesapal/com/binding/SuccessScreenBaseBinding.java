/*
 * Holds typed references to a success screen's two buttons and one message text, set once by a
 * subclass constructor that has already located the views. The guidelines, image and title
 * parameters are accepted but not stored.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class SuccessScreenBaseBinding extends ViewDataBinding {

    public final Button addMoreButton;

    public final Button closeButton;

    public final TextView titleText;


    protected SuccessScreenBaseBinding(Object bindingComponent, View root_, int localFieldCount
        , Button addMoreButton
        , Button closeButton
        , Guideline leftGuideline
        , Guideline rightGuideline
        , ImageView successImg
        , TextView successMsg
        , TextView successTitle
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.addMoreButton = addMoreButton;
        this.closeButton = closeButton;
        // titleText holds the successMsg view, not the successTitle view.
        this.titleText = successMsg;
    }
}
