/*
 * Resolves bound layouts in two steps: getLayoutId turns the tag on an inflated root, such as
 * "layout/cart_0", into a layout id, and getDataBinder turns that id into a new binding over the
 * root. Both switches list the same 31 layouts, so a layout added to one must also be added to the
 * other. An unknown tag gives 0 and an unknown id gives null, and the caller reads either as a
 * layout that is not bound here. The array form and convertBrIdToString return null for every
 * input.
 */
package androidx.databinding;

import android.view.View;

import duka.pesapal.com.R;
import duka.pesapal.com.binding.*;

/**
 * The app's layout-to-binding map, which the runtime's DataBindingUtil instantiates: each bound
 * layout id gives its binding class, built over the inflated root.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Builds a new binding on every call and caches none. The view must be the root inflated from
     * layoutId. For example, R.layout.cart yields a CartBinding over that root.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The switch is on the resource id alone, so the view passed in is not checked against it.
        switch (layoutId) {
            case R.layout.account_fragment:
                return new AccountFragmentBindingImpl(component, view);
            case R.layout.activity_add_service:
                return new AddTransactionBinding(component, view);
            case R.layout.activity_card:
                return new AmountBinding(component, view);
            case R.layout.reports:
                return new ReportsBinding(component, view);
            case R.layout.reports_frame:
                return new FrameBinding(component, view);
            case R.layout.activity_dash_board_host:
                return new MainBinding(component, view);
            case R.layout.activity_item:
                return new OrderRowBindingImpl(component, view);
            case R.layout.add_to_cart_bottom_sheet:
                return new ProductQuantityBinding(component, view);
            case R.layout.cart:
                return new CartBinding(component, view);
            case R.layout.cash:
                return new CheckoutPaymentBinding(component, view);
            case R.layout.complete_payment:
                return new CompletePaymentBindingImpl(component, view);
            case R.layout.complete_stock:
                return new CompleteStockBindingImpl(component, view);
            case R.layout.credit:
                return new CustomerPaymentBinding(component, view);
            case R.layout.customer:
                return new EditCustomerBindingImpl(component, view);
            case R.layout.dashboard:
                return new ProductsBindingImpl(component, view);
            case R.layout.direct_input:
                return new CalculatorBinding(component, view);
            case R.layout.empty_view:
                return new TextBinding(component, view);
            case R.layout.fragment_products:
                return new ProductsBinding2(component, view);
            case R.layout.fragment_profit:
                return new ProfitReportBinding(component, view);
            case R.layout.fragment_sales_report:
                return new SalesReportBinding(component, view);
            case R.layout.fragment_stock_transfer:
                return new ItemQuantityBinding(component, view);
            case R.layout.fragment_stock_transfer_complete:
                return new SuccessScreenBinding(component, view);
            case R.layout.main_activity:
                return new SalesBindingImpl(component, view);
            case R.layout.make_payment_fragment:
                return new PaymentFragmentBindingImpl(component, view);
            case R.layout.mobile:
                return new PaymentMethodBinding(component, view);
            case R.layout.order:
                return new SaleDetailBindingImpl(component, view);
            case R.layout.orders:
                return new TransactionsBindingImpl(component, view);
            case R.layout.product:
                return new AddProductBinding(component, view);
            case R.layout.select_product:
                return new ProductsFragmentBinding(component, view);
            case R.layout.stock:
                return new StockBindingImpl(component, view);
            case R.layout.stock_list:
                return new SearchTabsBinding(component, view);
            // An id not listed here gets no binding.
            default:
                return null;
        }
    }

    /**
     * This form is asked for layouts whose inflation gives several root views. Returning null
     * leaves the caller with no binding for them.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No bound layout has a merge root.
        return null;
    }

    /**
     * Matches the whole tag exactly and case-sensitively, so "layout/cart_0" gives R.layout.cart,
     * but "layout/Cart_0" gives 0. A null tag throws NullPointerException, because a switch on a
     * String dereferences it.
     */
    @Override
    public int getLayoutId(String tag) {
        switch (tag) {
            case "layout/account_fragment_0":
                return R.layout.account_fragment;
            case "layout/activity_add_service_0":
                return R.layout.activity_add_service;
            case "layout/activity_card_0":
                return R.layout.activity_card;
            case "layout/reports_0":
                return R.layout.reports;
            case "layout/reports_frame_0":
                return R.layout.reports_frame;
            case "layout/activity_dash_board_host_0":
                return R.layout.activity_dash_board_host;
            case "layout/activity_item_0":
                return R.layout.activity_item;
            case "layout/add_to_cart_bottom_sheet_0":
                return R.layout.add_to_cart_bottom_sheet;
            case "layout/cart_0":
                return R.layout.cart;
            case "layout/cash_0":
                return R.layout.cash;
            case "layout/complete_payment_0":
                return R.layout.complete_payment;
            case "layout/complete_stock_0":
                return R.layout.complete_stock;
            case "layout/credit_0":
                return R.layout.credit;
            case "layout/customer_0":
                return R.layout.customer;
            case "layout/dashboard_0":
                return R.layout.dashboard;
            case "layout/direct_input_0":
                return R.layout.direct_input;
            case "layout/empty_view_0":
                return R.layout.empty_view;
            case "layout/fragment_products_0":
                return R.layout.fragment_products;
            case "layout/fragment_profit_0":
                return R.layout.fragment_profit;
            case "layout/fragment_sales_report_0":
                return R.layout.fragment_sales_report;
            case "layout/fragment_stock_transfer_0":
                return R.layout.fragment_stock_transfer;
            case "layout/fragment_stock_transfer_complete_0":
                return R.layout.fragment_stock_transfer_complete;
            case "layout/main_activity_0":
                return R.layout.main_activity;
            case "layout/make_payment_fragment_0":
                return R.layout.make_payment_fragment;
            case "layout/mobile_0":
                return R.layout.mobile;
            case "layout/order_0":
                return R.layout.order;
            case "layout/orders_0":
                return R.layout.orders;
            case "layout/product_0":
                return R.layout.product;
            case "layout/select_product_0":
                return R.layout.select_product;
            case "layout/stock_0":
                return R.layout.stock;
            case "layout/stock_list_0":
                return R.layout.stock_list;
            // 0 is not a valid resource id, so a caller can tell "not a bound layout" apart from
            // every real layout.
            default:
                return 0;
        }
    }

    /**
     * Every id, whatever its value, yields null.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // The layouts declare no variables.
        return null;
    }
}
