/*
 * Abstract binding that exposes a fourteen-key keypad. A subclass passes fifteen views in a fixed
 * order, and the constructor stores fourteen of them as public final fields for callers to wire
 * up. Twelve of the stored views are AppCompatButton keys; two, in the second and sixth positions,
 * are TextView labels.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class KeypadBinding extends ViewDataBinding  {

    @NonNull
    public final androidx.appcompat.widget.AppCompatButton firstKey;
    /**
     * Typed as TextView, not AppCompatButton, so code that treats every key as a button must
     * handle this field and sixthKeyLabel separately.
     */
    @NonNull
    public final android.widget.TextView secondKeyLabel;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton thirdKey;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton fourthKey;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton fifthKey;
    @NonNull
    public final android.widget.TextView sixthKeyLabel;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton seventhKey;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton eighthKey;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton ninthKey;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton tenthKey;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton eleventhKey;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton twelfthKey;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton thirteenthKey;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton fourteenthKey;
    /**
     * row2 sits between ninthKey and tenthKey in the parameter list and is not kept. A subclass
     * must still supply a value in that position so that the later keys stay aligned.
     */
    protected KeypadBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatButton firstKey
        , android.widget.TextView secondKeyLabel
        , androidx.appcompat.widget.AppCompatButton thirdKey
        , androidx.appcompat.widget.AppCompatButton fourthKey
        , androidx.appcompat.widget.AppCompatButton fifthKey
        , android.widget.TextView sixthKeyLabel
        , androidx.appcompat.widget.AppCompatButton seventhKey
        , androidx.appcompat.widget.AppCompatButton eighthKey
        , androidx.appcompat.widget.AppCompatButton ninthKey
        , android.widget.LinearLayout row2
        , androidx.appcompat.widget.AppCompatButton tenthKey
        , androidx.appcompat.widget.AppCompatButton eleventhKey
        , androidx.appcompat.widget.AppCompatButton twelfthKey
        , androidx.appcompat.widget.AppCompatButton thirteenthKey
        , androidx.appcompat.widget.AppCompatButton fourteenthKey
    ) {
        // The binding component, root view and observed-field count go to ViewDataBinding before
        // any view field is set.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstKey = firstKey;
        this.secondKeyLabel = secondKeyLabel;
        this.thirdKey = thirdKey;
        this.fourthKey = fourthKey;
        this.fifthKey = fifthKey;
        this.sixthKeyLabel = sixthKeyLabel;
        this.seventhKey = seventhKey;
        this.eighthKey = eighthKey;
        this.ninthKey = ninthKey;
        this.tenthKey = tenthKey;
        this.eleventhKey = eleventhKey;
        this.twelfthKey = twelfthKey;
        this.thirteenthKey = thirteenthKey;
        this.fourteenthKey = fourteenthKey;
    }
}
