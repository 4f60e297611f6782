/*
 * Base binding type for the payment-complete layout, holding ten of its views as public final
 * fields for screen code to reach directly.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class CompletePaymentBinding extends ViewDataBinding {
  /**
   * The layout's root RelativeLayout, passed in typed form alongside the untyped _root that the
   * base class receives.
   */
  public final RelativeLayout root;

  public final TextView cashChange;

  public final LinearLayout cashContainer;

  public final TextView changeOutOf;

  public final Button closeButton;

  public final Button newSaleButton;

  public final TextView noteText;

  public final TextView sendEmailText;

  public final TextView sendSmsText;

  public final TextView successMessage;

  /**
   * Only the ten parameters assigned below become fields. The button row, guidelines and success
   * image arrive as arguments but are not kept, so exposing one of them means adding a field and
   * an assignment here.
   */
  protected CompletePaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout root, LinearLayout btns, TextView cashChange, LinearLayout cashContainer,
      TextView changeOutOf, Button closeButton, Guideline leftGuideline,
      Guideline leftGuidelineCard, Button newSaleButton, TextView noteText, Guideline rightGuideline,
      Guideline rightGuidelineCard, TextView sendEmailText, TextView sendSmsText,
      ImageView successImg, TextView successMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.cashChange = cashChange;
    this.cashContainer = cashContainer;
    this.changeOutOf = changeOutOf;
    this.closeButton = closeButton;
    this.newSaleButton = newSaleButton;
    this.noteText = noteText;
    this.sendEmailText = sendEmailText;
    this.sendSmsText = sendSmsText;
    this.successMessage = successMessage;
  }
}
