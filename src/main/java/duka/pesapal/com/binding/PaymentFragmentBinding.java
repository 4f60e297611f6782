/*
 * Base binding type for the payment fragment layout, exposing its three payment-option text views
 * as public final fields. Each constructor parameter is stored under the same name.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PaymentFragmentBinding extends ViewDataBinding {
  public final TextView makePaymentStaff;

  public final TextView payOther;

  public final TextView paySupplier;

  protected PaymentFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView makePaymentStaff, TextView payOther, TextView paySupplier) {
    super(_bindingComponent, _root, _localFieldCount);
    this.makePaymentStaff = makePaymentStaff;
    this.payOther = payOther;
    this.paySupplier = paySupplier;
  }
}
