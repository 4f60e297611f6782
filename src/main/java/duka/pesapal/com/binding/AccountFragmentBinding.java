package duka.pesapal.com.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the account screen exposed to callers; fields are final and set only by the constructor.
 */
public abstract class AccountFragmentBinding extends ViewDataBinding {
  public final TextView accountItem;

  public final TextView initialsText;

  public final View managerSection;

  public final TextView manageItem;

  public final TextView nameText;

  public final TextView phoneText;

  public final TextView reportsItem;

  public final TextView settingsItem;

  public final TextView storeSwitchView;

  public final TextView versionText;

  /**
   * Positional: AccountFragmentBindingImpl passes slots in exactly this order. cardViewCashierDetails,
   * framelayout and the guidelines receive no field.
   */
  protected AccountFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardViewCashierDetails, TextView cashierName, View dividerView, TextView editProfile,
      FrameLayout framelayout, TextView initalsTv, Guideline leftGuideline, TextView logOut,
      TextView manageBusiness, TextView phone, TextView reports, Guideline rightGuideline,
      TextView settings, TextView version) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountItem = editProfile;
    this.initialsText = initalsTv;
    this.managerSection = dividerView;
    this.manageItem = manageBusiness;
    this.nameText = cashierName;
    this.phoneText = phone;
    this.reportsItem = reports;
    this.settingsItem = settings;
    this.storeSwitchView = logOut;
    this.versionText = version;
  }
}
