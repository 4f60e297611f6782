/*
 * Base binding type for the stock-complete layout, exposing five of its views under renamed
 * fields.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class CompleteStockBinding extends ViewDataBinding {
  public final TextView amountText;

  public final Button closeButton;

  public final Button moreButton;

  public final TextView supplierText;

  public final TextView titleText;

  /**
   * Parameter names differ from field names: amount, close, more, supplier and title1 are stored
   * as amountText, closeButton, moreButton, supplierText and titleText. The guidelines, image and
   * message view are not stored.
   */
  protected CompleteStockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView amount, Button close, Guideline leftGuideline, Button more, Guideline rightGuideline,
      ImageView successImg, TextView successMessage, TextView supplier, TextView title1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amountText = amount;
    this.closeButton = close;
    this.moreButton = more;
    this.supplierText = supplier;
    this.titleText = title1;
  }
}
