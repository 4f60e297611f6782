/*
 * Base binding type for the sales screen layout, exposing ten of its views as public final fields:
 * the action cards, a message box, a pager and shortcut text views.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class SalesBaseBinding extends ViewDataBinding {
  public final TextView addNewProduct;

  public final TextView addNewService;

  public final CardView makeSaleCard;

  public final CardView makePaymentCard;

  public final TextView manageCustomers;

  public final RelativeLayout messageBox;

  public final ImageView navigator;

  /**
   * Filled from slot 9 of SalesBindingImpl's array, the R.id.pager view.
   */
  public final ViewPager pager;

  public final TextView salesDefault;

  public final TextView updateStock;

  /**
   * The two guidelines, salesTitle and view are accepted but not stored. The card parameters map
   * to makeSaleCard and makePaymentCard, which SalesBindingImpl fills from R.id.make_a_sale and
   * R.id.make_payment.
   */
  protected SalesBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addNewProduct, TextView addNewService, Guideline leftGuideline,
      CardView makeSaleCard, CardView makePaymentCard, TextView manageCustomers,
      RelativeLayout messageBox, ImageView navigator, ViewPager pager, Guideline rightGuideline,
      TextView salesDefault, TextView salesTitle, TextView updateStock, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addNewProduct = addNewProduct;
    this.addNewService = addNewService;
    this.makeSaleCard = makeSaleCard;
    this.makePaymentCard = makePaymentCard;
    this.manageCustomers = manageCustomers;
    this.messageBox = messageBox;
    this.navigator = navigator;
    this.pager = pager;
    this.salesDefault = salesDefault;
    this.updateStock = updateStock;
  }
}
