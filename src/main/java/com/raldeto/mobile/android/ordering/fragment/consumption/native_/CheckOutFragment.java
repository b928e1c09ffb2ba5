package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import tracing.ClickTracer;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.fragment.BaseDialogFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.HlAbstractActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.dialog.LoadingDataDialog;
import com.raldeto.mobile.android.ordering.event.ActivateReceiptElementsEvent;
import com.raldeto.mobile.android.ordering.event.CommonFailEvent;
import com.raldeto.mobile.android.ordering.event.ConsumptionSelectedEvent;
import com.raldeto.mobile.android.ordering.event.ConsumptionUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.CustomerAddedEvent;
import com.raldeto.mobile.android.ordering.event.CustomerRemovedEvent;
import com.raldeto.mobile.android.ordering.event.HideMessageBarEvent;
import com.raldeto.mobile.android.ordering.event.MultipleCustomerSelectedEvent;
import com.raldeto.mobile.android.ordering.event.NewSaleEvent;
import com.raldeto.mobile.android.ordering.event.OpenSendReceiptEvent;
import com.raldeto.mobile.android.ordering.event.OperatorDeletedErrorEvent;
import com.raldeto.mobile.android.ordering.event.PaymentByCashStickyEvent;
import com.raldeto.mobile.android.ordering.event.PaymentGoesToEvent;
import com.raldeto.mobile.android.ordering.event.ProfitReceviedEvent;
import com.raldeto.mobile.android.ordering.event.SelectOpertaorGoesToEvent;
import com.raldeto.mobile.android.ordering.event.ShowMessageBarEvent;
import com.raldeto.mobile.android.ordering.event.ShowNoNetworkDlgEvent;
import com.raldeto.mobile.android.ordering.event.SingleCustomerSelectedEvent;
import com.raldeto.mobile.android.ordering.event.VolumeGoesToEvent;
import com.raldeto.mobile.android.ordering.event.network.CheckOutItemChangedEvent;
import com.raldeto.mobile.android.ordering.event.network.ConsumptionDeletedEvent;
import com.raldeto.mobile.android.ordering.event.network.OpenItemDetailsEvent;
import com.raldeto.mobile.android.ordering.event.network.OperatorsListRefreshedEvent;
import com.raldeto.mobile.android.ordering.event.network.RefreshOperatorListEvent;
import com.raldeto.mobile.android.ordering.event.network.RemoveItemFromChecOutEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveReceiptResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.UpdateItemFromChecOutEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.CheckoutCustomersListAdapter;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.RecieptItemSwipeableButtonAdapter;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManagerImpl;
import com.raldeto.mobile.android.ordering.manager.InputValidationManager;
import com.raldeto.mobile.android.ordering.manager.InputValidationManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.member.ClubSettings;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;
import com.raldeto.mobile.android.ordering.util.Formatter;
import com.raldeto.mobile.android.ordering.widget.ExpandableLinearLayout;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;

import de.greenrobot.event.EventBus;

import touch.DragInterceptor;

/**
 * Dialog fragment that also acts as the click listener for the checkout, customer-group header,
 * add-customer, clear-cart and show-profit views; onClick tells them apart by view id.
 */
public class CheckOutFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set in onCreate from the activity's application context; supplies the event bus, the locale
     * used for every "%.2f" text, the online check and the shared preferences read during
     * checkout.
     */
    HlMainApplication application;
    private Button checkOutButton;
    private RecyclerView recipientItemList;
    /**
     * The raw item adapter; every cart change in this class notifies it together with
     * recipientItemWrappedAdapter, and it is nulled in onDestroyView, which is what the null check
     * in the ConsumptionUpdatedEvent handler relies on.
     */
    private RecyclerView.Adapter recipientItemAdapter;
    /**
     * Wraps recipientItemAdapter twice, first in the expandable manager's adapter and then in the
     * swipe manager's adapter; this outer wrapper is the one set on the RecyclerView.
     */
    private RecyclerView.Adapter recipientItemWrappedAdapter;
    /**
     * Built in initRecipientIelList from any state stored under
     * SAVED_STATE_EXPANDABLE_ITEM_MANAGER in the bundle; released and nulled in onDestroyView.
     */
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private RecyclerViewSwipeManager recipientItemRecyclerViewSwipeManager;
    private DragInterceptor mRecyclerViewTouchActionGuardManager;
    private TextView groupText;
    private TextView customersCountText;
    private RecyclerView.LayoutManager recieptItemLayoutManager;
    private CheckOutManager checkoutManager;
    private ContactManager contactManager;
    private NutritionClubsManager nutritionClubsManager;
    RadioButton currencySwitch;
    private TextView consumptionSubtotal;
    private EditText consumptionDiscount;
    private TextView consumptionTax;
    private TextView currencySimbol;
    private TextView percentageSimbol;
    RadioButton percentageSwitch;
    private TextView volGoesToText;
    private TextView payGoesToText;
    private EventBus eventBus;
    private LoadingDataDialog dialog;
    private ExpandableLinearLayout customerGroupContainer;
    private Button customerGroupHeaderButton;
    private RecyclerView customerGroupList;
    private Button checkoutAddCustomerButton;
    private Button checkoutClearCartButton;
    private RecyclerView.Adapter wrapperCustomerListAdapter;
    private CheckoutCustomersListAdapter customerListAdapter;
    private RecyclerView.LayoutManager customerListLayoutManager;
    private RecyclerViewSwipeManager customerListRecyclerViewSwipeManager;
    private DragInterceptor customerListRecyclerViewTouchActionGuardManager;
    /**
     * -1 works as a "no tax value" marker: updateTotals writes the tax text only when the
     * manager's calculated rate is greater than -1, otherwise the field keeps its previous text.
     */
    float taxRate = -1;
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";
    /**
     * True only while updateTotals runs, so that its own setText calls on the discount field do
     * not make afterTextChanged call updateTotals again.
     */
    boolean updating = false;
    /**
     * Set just before the checkout flow asks for profit; the ProfitReceviedEvent handler opens the
     * checkout dialog only while it is true and resets it to false on every result, failed or not.
     */
    boolean checkingOut = false;
    CapabilitiesManager capabilitiesManager;
    /**
     * Set when the non-profitable warning is shown; while it is true the checkout flow skips the
     * profit request and goes straight to the dialog, and updateTotals hides the message bar and
     * clears it after any total change.
     */
    boolean profitMessgaeShowed = false;
    private InputValidationManager inputValidationManager;
    private View fragmentView;
    private TextView volumePointsText;
    private TextView showProfitText;
    /**
     * Static, so the flag is shared by every instance; it is raised just before the watcher
     * rewrites the discount text, and the nested onTextChanged call that rewrite causes lowers it
     * instead of rounding again.
     */
    public static boolean changedInternally = false;


    /**
     * Gets the event bus and the checkout, contact and club managers from the application, and
     * refreshes the validator data before onCreateView registers the discount field's validation
     * rule.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (HlMainApplication) getActivity().getApplicationContext();
        eventBus = application.getEventBus();
        checkoutManager = application.getCheckOutManager();
        contactManager = application.getContactManager();
        nutritionClubsManager = application.getNutritionClubsManager();
        inputValidationManager = InputValidationManagerImpl.getInstance(application);
        inputValidationManager.refreshValidatorData();
        capabilitiesManager = CapabilitiesManagerImpl.getInstance(application);
    }

    /**
     * Finds and configures every view. Initial state: percentage mode checked, checkout button and
     * discount field disabled until updateTotals sees a positive total and subtotal, and the
     * profit, goes-to and tax sections shown or hidden by capability values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this view.

        fragmentView = inflater.inflate(
                R.layout.fragment_check_out, container, false);
        recipientItemList = fragmentView.findViewById(R.id.recycler_view);
        consumptionSubtotal = fragmentView.findViewById(R.id.consumptionSubtotal);
        consumptionDiscount = fragmentView.findViewById(R.id.consumptionDiscount);
        consumptionTax = fragmentView.findViewById(R.id.consumptionTax);
        groupText = (TextView) fragmentView.findViewById(R.id.groupText);
        customersCountText = fragmentView.findViewById(R.id.customersCountText);
        currencySwitch = fragmentView.findViewById(R.id.currencySwitch);
        percentageSwitch = fragmentView.findViewById(R.id.percentageSwitch);
        // Percentage is the default discount mode, so a bare number typed before any switch is
        // clicked is read as a percent by updateTotals.
        percentageSwitch.setChecked(true);
        currencySimbol = fragmentView.findViewById(R.id.currencySimbol);
        percentageSimbol = fragmentView.findViewById(R.id.percentageSimbol);
        customerGroupContainer = fragmentView.findViewById(R.id.customerGroupContainer);
        customerGroupHeaderButton = fragmentView.findViewById(R.id.customerGroupHeaderButton);
        customerGroupList = fragmentView.findViewById(R.id.customerGroupList);
        checkoutAddCustomerButton = fragmentView.findViewById(R.id.checkoutAddCustomerButton);
        checkoutClearCartButton = fragmentView.findViewById(R.id.checkoutClearCartButton);
        checkOutButton = fragmentView.findViewById(R.id.checkOutButton);
        // Stays disabled until updateTotals finds a positive total, or a non-empty cart whose
        // total is exactly zero.
        checkOutButton.setEnabled(false);
        volGoesToText = fragmentView.findViewById(R.id.volGoesToText);
        payGoesToText = fragmentView.findViewById(R.id.paymentGoesTo);
        volumePointsText = fragmentView.findViewById(R.id.volumePointsText);
        showProfitText = fragmentView.findViewById(R.id.showProfitText);
        showProfitText.setOnClickListener(this);
        customerGroupHeaderButton.setOnClickListener(this);
        checkoutAddCustomerButton.setOnClickListener(this);
        checkoutClearCartButton.setOnClickListener(this);
        // Registers the rule under the "checkOut"/"discount" keys; validUI checks the field with
        // the same keys before a checkout goes ahead.
        inputValidationManager.setEditTextValidation(consumptionDiscount, "checkOut", "discount");

        // Only the exact value "show" makes the profit and goes-to sections visible; any other
        // value hides both. updateTotals later re-evaluates the profit section alone.
        if (capabilitiesManager.evaluateCapability("profitFeature", "", 1).equals("show")) {
            fragmentView.findViewById(R.id.profitLayout).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.goesToLayout).setVisibility(View.VISIBLE);
        } else {
            fragmentView.findViewById(R.id.profitLayout).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.goesToLayout).setVisibility(View.GONE);
        }
        // Only "hide" acts here; there is no else branch, so for any other value the tax section
        // keeps its visibility from the layout.
        if (capabilitiesManager.evaluateCapability("showTaxes", "", 1).equals("hide")) {
            fragmentView.findViewById(R.id.taxLayout).setVisibility(View.GONE);
        }

        // Switching to amount mode swaps the colours and symbols and calls clearTotals; zeroing
        // the discount text there fires the watcher, so the totals are recomputed in the new mode
        // with a zero discount.
        currencySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracer.onClickEnter(v);
                try {
                    currencySwitch.setTextColor(Color.WHITE);
                    percentageSwitch.setTextColor(Color.BLACK);
                    currencySimbol.setVisibility(View.VISIBLE);
                    percentageSimbol.setVisibility(View.GONE);
                    clearTotals();
                } finally {
                    ClickTracer.onClickExit();
                }
            }
        });

        // Mirror of the amount-mode listener: percent symbol visible, colours swapped, discount
        // zeroed through clearTotals.
        percentageSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracer.onClickEnter(v);
                try {
                    percentageSwitch.setTextColor(Color.WHITE);
                    currencySwitch.setTextColor(Color.BLACK);
                    currencySimbol.setVisibility(View.GONE);
                    percentageSimbol.setVisibility(View.VISIBLE);
                    clearTotals();
                } finally {
                    ClickTracer.onClickExit();
                }
            }
        });

        // updateTotals enables the field once the manager reports a subtotal above zero.
        consumptionDiscount.setEnabled(false);
        ClubSettings clubSettings = nutritionClubsManager.getClubSettings();
        if (clubSettings != null) {
            // For club setting types 4 and 6 the add-customer button is hidden from the start;
            // with no club settings it keeps its layout visibility.
            if (clubSettings.getSettingType() == 4 || clubSettings.getSettingType() == 6) {
                checkoutAddCustomerButton.setVisibility(View.GONE);
            }
        }
        consumptionDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rounds the discount to two decimals; the flag skips the change this causes
                try {
                    // Rounding only happens for text with more than two digits after the dot and a
                    // value above zero; for example "3.14159" becomes "3.14", while "0.000" is
                    // left alone. Text such as "5." splits into one part, so reading index 1
                    // throws and the catch leaves the text unchanged.
                    if (!changedInternally) {
                        if (s.toString().contains(".")) {
                            String decimal = s.toString().split("\\.")[1];
                            if (decimal != null && decimal.length() > 2) {
                                float value = Float.valueOf(s.toString());
                                if (value > 0) {
                                    // Locale.US gives a dot as decimal separator and grouping is
                                    // off, so the rewritten text still matches the contains(".")
                                    // check and stays readable by Float.valueOf.
                                    NumberFormat nf1 = NumberFormat.getNumberInstance(Locale.US);
                                    nf1.setMaximumFractionDigits(2);
                                    nf1.setGroupingUsed(false);
                                    // Raised before setText because setText runs onTextChanged at
                                    // once; that nested call sees the flag, lowers it and leaves
                                    // the rounded text as it is.
                                    changedInternally = true;
                                    consumptionDiscount.setText(nf1.format(value));
                                }
                            }
                        }
                    } else {
                        changedInternally = false;
                    }

                } catch (Exception ex) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while updateTotals itself is rewriting the field; otherwise every edit,
                // including the rounding rewrite above, recomputes the totals.
                if (!updating) {
                    updateTotals();
                }
            }
        });

        return fragmentView;
    }

    /**
     * Resets the visible totals to zero in the app locale, disables checkout and hides any profit
     * result; it does not change the manager. Setting the discount text fires the watcher, so
     * unless updating is set, updateTotals runs at that step and recomputes the fields from the
     * manager, and only the tax and profit views set after it keep the values given here.
     */
    private void clearTotals() {
        checkOutButton.setText(getString(R.string.ntv_nc_checkout_total));
        checkOutButton.setEnabled(false);
        // In a locale with a comma decimal separator this writes "0,00"; Float.valueOf cannot read
        // that, so updateTotals takes its catch branch and applies a zero discount, which is the
        // same result.
        consumptionSubtotal.setText(String.format(application.getLocale(), "%.2f", 0f));
        consumptionDiscount.setText(String.format(application.getLocale(), "%.2f", 0f));
        consumptionTax.setText(String.format(application.getLocale(), "%.2f", 0f));
        // Needs the fragment's view to exist; every caller is a click or event handler that runs
        // after onCreateView.
        getView().findViewById(R.id.profitText).setVisibility(View.GONE);
        showProfitText.setText(getString(R.string.ntv_nc_checkout_show_profit));

    }

    /**
     * Builds the customer list: a LinearLayoutManager, a touch guard that may drag, a swipe
     * manager, the customer adapter with no-op listener methods, and the swipe-wrapped adapter set
     * on the RecyclerView. The touch guard is attached before the swipe manager, the same order
     * used for the item list, and the group container starts collapsed.
     */
    private void initCustomerList() {
        customerListLayoutManager = new LinearLayoutManager(getContext());
        customerListRecyclerViewTouchActionGuardManager = new DragInterceptor();
        customerListRecyclerViewTouchActionGuardManager.setCanDrag(true);
        customerListRecyclerViewTouchActionGuardManager.setEnabled(true);
        customerListRecyclerViewSwipeManager = new RecyclerViewSwipeManager();
        customerListAdapter = new CheckoutCustomersListAdapter(application, checkoutManager);
        customerListAdapter.setEventListener(new CheckoutCustomersListAdapter.EventListener() {
            @Override
            public void onItemViewClicked(View v) {

            }

            @Override
            public void onItemPinned(int position) {

            }

            @Override
            public void onUnderSwipeableViewButtonClicked(View view) {

            }

        });
        SimpleItemAnimator animator = new SwipeDismissItemAnimator();
        // With change animations off, notifyItemChanged rebinds a row in place rather than
        // cross-fading it, which keeps swiped rows from animating twice.
        animator.setSupportsChangeAnimations(false);
        wrapperCustomerListAdapter = customerListRecyclerViewSwipeManager.createWrappedAdapter(customerListAdapter);
        customerGroupList.setLayoutManager(customerListLayoutManager);
        customerGroupList.setAdapter(wrapperCustomerListAdapter);
        customerGroupList.setItemAnimator(animator);
        customerListRecyclerViewTouchActionGuardManager.attach(customerGroupList);
        customerListRecyclerViewSwipeManager.attachRecyclerView(customerGroupList);
        checkOutButton.setOnClickListener(this);
        customerGroupContainer.collapse();
    }

    /**
     * Builds the cart list: the expandable manager is restored from the saved bundle if present
     * and expands groups by default, the raw adapter is wrapped by the expandable manager and then
     * by the swipe manager, and the touch guard, swipe manager and expandable manager are attached
     * to the RecyclerView in that order.
     */
    private void initRecipientIelList(Bundle savedInstanceState) {
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        mRecyclerViewExpandableItemManager.setDefaultGroupsExpandedState(true);
        recieptItemLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewTouchActionGuardManager = new DragInterceptor();
        mRecyclerViewTouchActionGuardManager.setCanDrag(true);
        mRecyclerViewTouchActionGuardManager.setEnabled(true);
        recipientItemRecyclerViewSwipeManager = new RecyclerViewSwipeManager();

        RecieptItemSwipeableButtonAdapter recieptItemSwipeableButtonAdapter = new RecieptItemSwipeableButtonAdapter((HlMainApplication) getActivity().getApplicationContext(), mRecyclerViewExpandableItemManager, checkoutManager);
        recieptItemSwipeableButtonAdapter.setEventListener(new RecieptItemSwipeableButtonAdapter.EventListener() {
            @Override
            public void onItemPinned(int position) {

            }

            @Override
            public void onItemViewClicked(View v, int groupPosition) {
                ((BaseApplication) getActivity().getApplicationContext()).getEventBus().post(new OpenItemDetailsEvent(checkoutManager.getItem(groupPosition)));
            }

            @Override
            public void onUnderSwipeableViewButtonClicked(View view, int pos) {
                // The manager returns the removed plan, or null; with a plan the whole list is
                // refreshed and other screens are told, with null only the row at pos is rebound
                // so its swiped state is redrawn.
                ConsumptionPlan consumptionPlan = checkoutManager.remove(pos, true);
                if (consumptionPlan != null) {
                    recipientItemAdapter.notifyDataSetChanged();
                    recipientItemWrappedAdapter.notifyDataSetChanged();
                    ((BaseApplication) getActivity().getApplicationContext()).getEventBus().post(new CheckOutItemChangedEvent(consumptionPlan));
                } else {
                    recipientItemAdapter.notifyItemChanged(pos);
                    recipientItemWrappedAdapter.notifyItemChanged(pos);
                }
                // These three texts are written at once and then overwritten by updateTotals at
                // the end of this method, which always sets the subtotal, volume points and
                // checkout button text.
                consumptionSubtotal.setText(Formatter.formatCurrencyString(checkoutManager.getTotalAmount()));
                volumePointsText.setText(Formatter.formatCurrencyString(checkoutManager.getVolumePoints()));
                checkOutButton.setText(getString(R.string.ntv_nc_checkout_total) + " " + getString(R.string.gbl_currency) + Formatter.formatCurrencyString(checkoutManager.getTotalAmount()));
                if (consumptionPlan != null) {
                    // Posted after the list refresh; handlers of this event hide the message bar
                    // and show the non-HL product warning again only if the manager still reports
                    // such consumption.
                    eventBus.post(new ConsumptionDeletedEvent(consumptionPlan));
                }
                updateTotals();
            }

        });
        recipientItemAdapter = recieptItemSwipeableButtonAdapter;
        recipientItemWrappedAdapter = recipientItemRecyclerViewSwipeManager.createWrappedAdapter(mRecyclerViewExpandableItemManager.createWrappedAdapter(recipientItemAdapter));
        SimpleItemAnimator animator = new SwipeDismissItemAnimator();
        animator.setSupportsChangeAnimations(false);
        recipientItemList.setLayoutManager(recieptItemLayoutManager);
        recipientItemList.setAdapter(recipientItemWrappedAdapter);
        recipientItemList.setItemAnimator(animator);
        mRecyclerViewTouchActionGuardManager.attach(recipientItemList);
        recipientItemRecyclerViewSwipeManager.attachRecyclerView(recipientItemList);
        mRecyclerViewExpandableItemManager.attachRecyclerView(recipientItemList);
    }


    public CheckOutManager getDataProvider() {
        return null;
    }

    /**
     * True only when the manager holds more than one contact; a null list or a single contact
     * gives false, which lets the checkout flow request profit.
     */
    private boolean isMultipleCustomerSelection() {
        if (checkoutManager.getContactList() != null && checkoutManager.getContactList().size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * The paired ClickTracer calls stay balanced because onClickExit runs in finally even if a branch throws.
     */
    @Override
    public void onClick(View v) {
        ClickTracer.onClickEnter(v);
        try {
            // Checkout needs the device online. With a customer the manager flags through
            // hasDsCustomer, a warning dialog must be confirmed first; either way a loading dialog
            // opens and RefreshOperatorListEvent(true) is posted, and the sale continues in the
            // OperatorsListRefreshedEvent handler when that event reports the checkout option.
            if (v.getId() == R.id.checkOutButton) {
                if (application.isOnline()) {
                    if (checkoutManager.hasDsCustomer()) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        CommonMessageDlgFragment commonDialog = new CommonMessageDlgFragment();
                        commonDialog.setTitle(getString(R.string.ntv_nc_customer_vol_not_doc));
                        commonDialog.setMessage(getString(R.string.ntv_nc_customer_dist_warning));
                        commonDialog.setCancelText(getString(R.string.gbl_cancel));
                        commonDialog.setListenerOnOk(new CommonMessageDlgFragment.OnCommonDialogButtonClick() {
                            @Override
                            public void onButtonClicked() {
                                // Kept in the dialog field so that the profit, receipt and error
                                // handlers can dismiss it later.
                                dialog = new LoadingDataDialog(getActivity(), getString(R.string.gbl_pleasewait));
                                dialog.initDialog();
                                application.getEventBus().post(new RefreshOperatorListEvent(true));
                            }
                        });
                        commonDialog.show(fragmentManager, "");
                    } else {
                        dialog = new LoadingDataDialog(getActivity(), getString(R.string.gbl_pleasewait));
                        dialog.initDialog();
                        application.getEventBus().post(new RefreshOperatorListEvent(true));
                    }
                } else {
                    application.getEventBus().post(new ShowNoNetworkDlgEvent());
                }
            } else if (v.getId() == R.id.customerGroupHeaderButton) {
                // The mode is read after toggling, so the arrow shows "less" once the group is
                // expanded and "more" once collapsed.
                customerGroupContainer.toggle();
                if (customerGroupContainer.getMode().equals(ExpandableLinearLayout.Mode.EXPANDED)) {
                    customerGroupHeaderButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getContext().getResources().getDrawable(R.drawable.ic_expand_less, null), null);
                } else {
                    customerGroupHeaderButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getContext().getResources().getDrawable(R.drawable.ic_expand_more, null), null);

                }
            } else if (v.getId() == R.id.checkoutAddCustomerButton) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                AllCustomerContainerDlgFragment commonDialog = new AllCustomerContainerDlgFragment();
                // The customer picker starts from the operator currently set in the manager; its
                // choice comes back as a customer event.
                commonDialog.setOperator(checkoutManager.getOperator());
                commonDialog.show(fragmentManager, "");
            } else if (v.getId() == R.id.checkoutClearCartButton) {
                // The manager is emptied first so that the CheckOutItemChangedEvent with a null
                // plan and the two adapter refreshes all see the empty cart.
                checkoutManager.clearItems();
                clearTotals();
                ((BaseApplication) getActivity().getApplicationContext()).getEventBus().post(new CheckOutItemChangedEvent(null));
                recipientItemAdapter.notifyDataSetChanged();
                recipientItemWrappedAdapter.notifyDataSetChanged();
            } else if (v.getId() == R.id.showProfitText) {
                if (((HlMainApplication) getActivity().getApplicationContext()).isOnline()) {
                    // Profit is requested only when online, with at least one item, and when
                    // validation does not report a missing customer; otherwise nothing happens.
                    // The same test colours the link blue or gray elsewhere, so gray means a click
                    // here has no effect. The result arrives in the ProfitReceviedEvent handler,
                    // which hides the spinner.
                    if (checkoutManager.get() != null && checkoutManager.get().size() > 0 && !checkoutManager.validate().equals(CheckOutManagerImpl.ValiationResutl.ERROR_CUSTOMER_MISSING)) {
                        getView().findViewById(R.id.loadingProfit).setVisibility(View.VISIBLE);
                        checkoutManager.requestProfit();
                    }
                } else {
                    // Offline, any shown profit is hidden instead of requested.
                    getView().findViewById(R.id.profitText).setVisibility(View.GONE);
                }
            }
        } finally {
            ClickTracer.onClickExit();
        }
    }

    /**
     * Runs after onCreateView, so the list views already exist; the customer list is built before
     * the cart list, whose expandable state comes from the same bundle.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCustomerList();
        initRecipientIelList(savedInstanceState);
        view.findViewById(R.id.checkOutButton).setOnClickListener(this);
    }

    /**
     * Adds the customer with false as the second argument, unlike the selection handlers that pass
     * true, then recolours the show-profit link with the same test used in onClick; totals and the
     * group header are not refreshed here.
     */
    public void onEventMainThread(CustomerAddedEvent event) {
        checkoutManager.addCustomer(event.getCustomer(), false);
        if (checkoutManager.get() != null && checkoutManager.get().size() > 0 && !checkoutManager.validate().equals(CheckOutManagerImpl.ValiationResutl.ERROR_CUSTOMER_MISSING)) {
            showProfitText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.common_blue));
        } else {
            showProfitText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.common_gray));

        }
    }

    /**
     * Deselects the contact before removing it from the manager, then rebuilds the group header
     * from the manager's remaining contacts and recomputes the totals.
     */
    public void onEventMainThread(CustomerRemovedEvent event) {
        Contact contact = event.getCustomer();
        checkoutManager.getCustomerPosition(contact);
        contact.setSelected(false);
        checkoutManager.removeCustomer(event.getCustomer());
        updateGroupList(checkoutManager.getContactList());
        updateTotals();
    }

    /**
     * The message bar is always hidden first and the non-HL product warning shown again only when
     * the manager still reports such consumption, so removing the last such item leaves the bar
     * hidden.
     */
    public void onEventMainThread(RemoveItemFromChecOutEvent event) {
        checkoutManager.removeTotal(event.getConsumptionPlan());
        recipientItemAdapter.notifyDataSetChanged();
        recipientItemWrappedAdapter.notifyDataSetChanged();
        updateTotals();
        ((BaseApplication) getActivity().getApplicationContext()).getEventBus().post(new CheckOutItemChangedEvent(event.getConsumptionPlan()));
        application.getEventBus().post(new HideMessageBarEvent());
        if (checkoutManager.hasNotConsunmptionWithnotHLProduct()) {
            application.getEventBus().post(new ShowMessageBarEvent(getString(R.string.nc_ntv_non_hl_products_warning)));
        }
    }

    public void onEventMainThread(ConsumptionDeletedEvent event) {
        application.getEventBus().post(new HideMessageBarEvent());
        if (checkoutManager.hasNotConsunmptionWithnotHLProduct()) {
            application.getEventBus().post(new ShowMessageBarEvent(getString(R.string.nc_ntv_non_hl_products_warning)));
        }
    }

    /**
     * Only the changed row is rebound, at the position the manager reports for the plan, so the
     * plan must still be in the manager's list.
     */
    public void onEventMainThread(UpdateItemFromChecOutEvent event) {
        application.getEventBus().post(new HideMessageBarEvent());
        recipientItemAdapter.notifyItemChanged(checkoutManager.getPosition(event.getConsumptionPlan()));
        recipientItemWrappedAdapter.notifyItemChanged(checkoutManager.getPosition(event.getConsumptionPlan()));
        updateTotals();
        if (checkoutManager.hasNotConsunmptionWithnotHLProduct()) {
            application.getEventBus().post(new ShowMessageBarEvent(getString(R.string.nc_ntv_non_hl_products_warning)));
        }
    }

    /**
     * A NewSaleEvent with keepData true changes nothing here, which is what the customer-missing
     * branch of the checkout flow posts. The adapters are notified before newSale, but they rebind
     * on the next layout pass, after the manager has been reset in this same call.
     */
    public void onEventMainThread(NewSaleEvent event) {
        if (!event.keepData()) {
            recipientItemAdapter.notifyDataSetChanged();
            recipientItemWrappedAdapter.notifyDataSetChanged();
            checkoutManager.newSale();
            groupText.setText(getString(R.string.ntv_nc_customer_empty_label));
            customersCountText.setVisibility(View.GONE);
            // updateTotals first brings the discount field and button state in line with the empty
            // manager, then clearTotals zeroes the visible totals.
            updateTotals();
            clearTotals();
        }
    }

    /**
     * A single customer hides the add button and customer list and puts the contact's text in the
     * header; operator selection is asked for only when the event reports the contact valid.
     */
    public void onEventMainThread(SingleCustomerSelectedEvent event) {
        checkoutAddCustomerButton.setVisibility(View.GONE);
        customerGroupList.setVisibility(View.GONE);
        groupText.setText(event.getContact().toString());
        customersCountText.setVisibility(View.GONE);
        checkoutManager.addCustomer(event.getContact(), true);
        if (event.isValid()) {
            application.getEventBus().post(new SelectOpertaorGoesToEvent());
        }
        showProfitText.setVisibility(View.VISIBLE);
        clearTotals();
    }

    /**
     * The header is built from the event's list before those contacts are added to the manager, so
     * it reflects the selection even before the manager holds it.
     */
    public void onEventMainThread(MultipleCustomerSelectedEvent event) {
        updateGroupList(event.getContactList());
        checkoutManager.addCustomers(event.getContactList(), true);
        clearTotals();
    }

    /**
     * Both goes-to events redraw the two goes-to labels from the manager's current ids.
     */
    public void onEventMainThread(VolumeGoesToEvent event) {
        updatePaymentAndVolGoesTo();
    }

    public void onEventMainThread(PaymentGoesToEvent event) {
        updatePaymentAndVolGoesTo();
    }

    /**
     * Dismisses any loading dialog and the spinner first, whatever the outcome. On success a
     * positive profit is shown in green and, during checkout, opens the checkout dialog; zero or
     * negative shows the non-profitable warning and red text, so a profit of exactly 0 counts as
     * non-profitable. If formatting throws, the text falls back to "0".
     */
    public void onEventMainThread(ProfitReceviedEvent event) {
        if (dialog != null) {
            dialog.dismissMyDialog();
        }
        getView().findViewById(R.id.loadingProfit).setVisibility(View.GONE);
        if (!event.isFailed()) {
            showProfitText.setVisibility(View.GONE);
            getView().findViewById(R.id.profitText).setVisibility(View.VISIBLE);
            try {
                if (event.getProfit() > 0) {
                    ((TextView) getView().findViewById(R.id.profitText)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.common_green));
                    if (checkingOut) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        CheckOutDlgFragment dSCustomerDialog = new CheckOutDlgFragment();
                        dSCustomerDialog.show(fragmentManager, "");
                    }
                } else {
                    application.getEventBus().post(new ShowMessageBarEvent(getString(R.string.ntv_checkout_nonprofitable_warning)));
                    profitMessgaeShowed = true;
                    ((TextView) getView().findViewById(R.id.profitText)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.common_red));
                }
                ((TextView) getView().findViewById(R.id.profitText)).setText(Formatter.formatCurrencyString(event.getProfit()));
            } catch (Exception ex) {
                ((TextView) getView().findViewById(R.id.profitText)).setText("0");
            }
        }
        // Reset on every result, including a failed one, so a later manual profit request never
        // opens the checkout dialog.
        checkingOut = false;
    }

    public void onEventMainThread(ConsumptionUpdatedEvent event) {
        // The adapter is null before onViewCreated builds the list and after onDestroyView clears
        // it, so the event is ignored then.
        if (recipientItemAdapter != null) {
            recipientItemAdapter.notifyDataSetChanged();
            recipientItemWrappedAdapter.notifyDataSetChanged();
        }
    }


    /**
     * More than one contact shows the group label, list and count view; exactly one shows that
     * contact's text and the show-profit link; a null list changes nothing.
     */
    private void updateGroupList(List<Contact> contactList) {
        if (contactList != null) {
            if (contactList.size() > 1) {
                groupText.setText(getString(R.string.ntv_nc_customers_group_purchase));
                customerGroupList.setVisibility(View.VISIBLE);
                customersCountText.setVisibility(View.VISIBLE);
                ClubSettings clubSettings = nutritionClubsManager.getClubSettings();
                if (clubSettings != null) {
                    // The add button is shown only when the club's setting type is in the
                    // models_that_allow_multiple_customer array; with no club settings its
                    // visibility is left as it was.
                    if (((HlAbstractActivity) getActivity()).isInArray(clubSettings.getSettingType(), R.array.models_that_allow_multiple_customer)) {
                        checkoutAddCustomerButton.setVisibility(View.VISIBLE);
                    } else {
                        checkoutAddCustomerButton.setVisibility(View.GONE);
                    }
                }
                showProfitText.setVisibility(View.GONE);
            } else {
                customerGroupList.setVisibility(View.GONE);
                customersCountText.setVisibility(View.GONE);
                groupText.setText(contactList.get(0).toString());
                showProfitText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Nothing is drawn until both ids are set. The literal "CHOOSE" is shown as is for volume;
     * other ids are looked up as operators, and an unknown id leaves that label's previous text in
     * place.
     */
    private void updatePaymentAndVolGoesTo() {
        if (checkoutManager.getVolumeGoesTo() != null && checkoutManager.getPaymentGoesTo() != null) {
            if (checkoutManager.getVolumeGoesTo().equals("CHOOSE")) {
                volGoesToText.setText("CHOOSE");
            } else {
                Operator volOperator = nutritionClubsManager.getOperatorById(checkoutManager.getVolumeGoesTo());
                if (volOperator != null) {
                    volGoesToText.setText(volOperator.getFirstName() + " " + volOperator.getLastName());
                }
            }
            Operator payOpertaor = nutritionClubsManager.getOperatorById(checkoutManager.getPaymentGoesTo());
            if (payOpertaor != null) {
                payGoesToText.setText(payOpertaor.getFirstName() + " " + payOpertaor.getLastName());
            }
        }
    }

    /**
     * Recomputes every total from the manager after a change: discount state, goes-to labels, tax,
     * subtotal, volume points, checkout button, profit section and link colour. updating is held
     * true throughout so the discount rewrites here do not re-enter through the watcher.
     */
    private void updateTotals() {
        updating = true;
        // With no positive subtotal the discount is disabled and reset to zero, so a discount
        // cannot be entered on an empty or free cart.
        if (checkoutManager.getSubTotalAmount() <= 0) {
            consumptionDiscount.setEnabled(false);
            consumptionDiscount.setText(String.format(application.getLocale(), "%.2f", 0D));
        } else {
            consumptionDiscount.setEnabled(true);
        }
        try {
            // Text that Float.valueOf can't read, such as an empty field, throws; the discount
            // is then set to zero and the clamping below is skipped.
            float discountValue = Float.valueOf(consumptionDiscount.getText().toString());
            // The discount is passed to the manager before any clamping; when a clamp applies, the
            // recursive call below sets the manager again with the clamped value.
            checkoutManager.setDiscount(currencySwitch.isChecked(), discountValue);
            // Amount mode clamps to the subtotal: with a subtotal of 50 and a typed 80, the text
            // becomes the subtotal's string and updateTotals runs again, reading 50 this time,
            // which no longer exceeds the subtotal and so stops the recursion.
            if (currencySwitch.isChecked() && checkoutManager.getSubTotalAmount() > 0 && discountValue > checkoutManager.getSubTotalAmount()) {
                consumptionDiscount.setText(String.valueOf(checkoutManager.getSubTotalAmount()));
                updateTotals();
            }
            // Percent mode clamps to 100: a typed 150 is first set, then the text becomes "100"
            // and the recursive call sets 100, which passes the check.
            if (percentageSwitch.isChecked() && discountValue > 100) {
                consumptionDiscount.setText("100");
                updateTotals();
            }
        } catch (Exception ex) {
            // Reached when the text is not a number, such as an empty field or a comma-formatted
            // "0,00"; the manager then gets a zero discount in the current mode.
            checkoutManager.setDiscount(currencySwitch.isChecked(), 0f);
        }
        updatePaymentAndVolGoesTo();
        // Read after setDiscount so the tax reflects the new discount.
        taxRate = checkoutManager.getCalculatedTaxRate();
        if (taxRate > -1) {
            try {
                consumptionTax.setText(Formatter.formatCurrencyString(taxRate));
            } catch (Exception ex) {
                Log.e("CheckOutFragment", "Error parsing taxRate");
            }
        }
        consumptionSubtotal.setText(Formatter.formatCurrencyString(checkoutManager.getSubTotalAmount()));
        try {
            volumePointsText.setText(String.format(application.getLocale(), "%.2f", checkoutManager.getVolumePoints()));
        } catch (Exception ex) {
            volumePointsText.setText(String.format(application.getLocale(), "%.2f", 0));
        }
        checkOutButton.setText(getString(R.string.ntv_nc_checkout_total) + " " + getString(R.string.gbl_currency) + Formatter.formatCurrencyString(checkoutManager.getTotalAmount()));
        // The button is enabled for any positive total; the check below then re-enables it for a
        // non-empty cart whose total comes out exactly zero.
        if (checkoutManager.getTotalAmount() <= 0) {
            checkOutButton.setEnabled(false);
        } else {
            checkOutButton.setEnabled(true);
        }
        // A non-empty cart with a zero total shows "continue" instead of a price; the checkout
        // flow then saves the receipt with payment type "NONE" rather than opening the payment
        // dialog.
        if (checkoutManager.get() != null && checkoutManager.get().size() > 0 && checkoutManager.getTotalAmount() == 0) {
            checkOutButton.setText(getString(R.string.gbl_continue));
            checkOutButton.setEnabled(true);
        } else {
            checkOutButton.setText(getString(R.string.ntv_nc_checkout_total) + " " + getString(R.string.gbl_currency) + Formatter.formatCurrencyString(checkoutManager.getTotalAmount()));
        }
        if (capabilitiesManager.evaluateCapability("profitFeature", "", 1).equals("show")) {
            getView().findViewById(R.id.profitLayout).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.profitLayout).setVisibility(View.GONE);
        }
        // Any shown profit result is discarded whenever totals change, so the user must ask again
        // for the new amounts.
        showProfitText.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.profitText).setVisibility(View.GONE);
        // Blue marks the link as usable under the same conditions onClick checks before requesting
        // profit; gray marks a click that would do nothing.
        if (checkoutManager.get() != null && checkoutManager.get().size() > 0 && !checkoutManager.validate().equals(CheckOutManagerImpl.ValiationResutl.ERROR_CUSTOMER_MISSING)) {
            showProfitText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.common_blue));
        } else {
            showProfitText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.common_gray));

        }
        // A non-profitable warning belongs to the old totals, so it is hidden and the flag
        // cleared, which lets the next checkout request profit again.
        if (profitMessgaeShowed) {
            application.getEventBus().post(new HideMessageBarEvent());
            profitMessgaeShowed = false;
        }

        updating = false;
    }

    /**
     * For a non-empty, zero-total cart, the loading dialog is dismissed and the send-receipt
     * screen is opened.
     */
    public void onEventMainThread(ActivateReceiptElementsEvent event) {
        if (checkoutManager.get() != null && checkoutManager.get().size() > 0 && checkoutManager.getTotalAmount() == 0) {
            if (dialog != null) {
                dialog.dismissMyDialog();
            }
            application.getEventBus().post(new OpenSendReceiptEvent());
        }
    }

    /**
     * Uses the same "checkOut"/"discount" keys registered in onCreateView; on failure the discount
     * field is made focusable and focused so the user sees what to correct.
     */
    private boolean validUI() {
        if (!inputValidationManager.validate(consumptionDiscount, "checkOut", "discount")) {
            consumptionDiscount.setFocusable(true);
            consumptionDiscount.setFocusableInTouchMode(true);
            consumptionDiscount.requestFocus();
            return false;
        }
        return true;
    }

    public void onEventMainThread(OperatorsListRefreshedEvent event) {
        // Only refreshes triggered for checkout continue the sale; other refreshes are ignored
        // here.
        if (event.isCheckoutOption()) {
            SharedPreferences settings = application.getSharedPreferences();
            // The selected operator id is stored under the user id followed by "operatorSelected",
            // defaulting to the user id itself when nothing was stored.
            String operatorId = settings.getString(application.getAuthTenticatedUser().getId() + "operatorSelected",
                    application.getAuthTenticatedUser().getId());
            // If that operator is no longer in the refreshed list, the loading dialog is closed
            // and OperatorDeletedErrorEvent is posted instead of checking out.
            if (checkoutManager.operatorExist(operatorId)) {
                DefaultErrorResponse error = new DefaultErrorResponse();
                if (checkoutManager.validate() == CheckOutManagerImpl.ValiationResutl.SUCCESS) {
                    if (validUI()) {
                        // The profit route is taken only when no non-profitable warning is
                        // showing, there is at most one customer, and the capability is anything
                        // other than "hide"; note this differs from the "show" test used for the
                        // profit section's visibility.
                        if (!profitMessgaeShowed && !isMultipleCustomerSelection() && !capabilitiesManager.evaluateCapability("profitFeature", "", 1).equals("hide")) {

                            // Zero-total sale: the loading dialog is replaced by a saving one, the
                            // manager gets zero paid and payment type "NONE", and the receipt is
                            // saved with a sticky PaymentByCashStickyEvent when online, or the
                            // no-network dialog is posted otherwise.
                            if (checkoutManager.get() != null && checkoutManager.get().size() > 0 && checkoutManager.getTotalAmount() == 0) {
                                if (dialog != null) {
                                    dialog.dismissMyDialog();
                                }
                                dialog = new LoadingDataDialog(getActivity(), getString(R.string.ntv_nc_dialog_saving_receipt));
                                dialog.initDialog();
                                checkoutManager.setPaymentOutOf(0);
                                checkoutManager.setPaymentType("NONE");
                                if (application.isOnline()) {
                                    checkoutManager.saveReceipt(null);
                                    application.getEventBus().postSticky(new PaymentByCashStickyEvent());
                                } else {
                                    application.getEventBus().post(new ShowNoNetworkDlgEvent());
                                }
                            } else {
                                // The loading dialog stays open; the ProfitReceviedEvent handler
                                // dismisses it and opens the checkout dialog if the profit is
                                // positive.
                                checkingOut = true;
                                checkoutManager.requestProfit();
                            }
                        } else {
                            // The profit route is skipped here, so the loading dialog is closed
                            // and the sale goes straight to either the zero-total save or the
                            // checkout dialog.
                            if (dialog != null) {
                                dialog.dismissMyDialog();
                            }
                            if (checkoutManager.get() != null && checkoutManager.get().size() > 0 && checkoutManager.getTotalAmount() == 0) {
                                if (dialog != null) {
                                    dialog.dismissMyDialog();
                                }
                                dialog = new LoadingDataDialog(getActivity(), getString(R.string.ntv_nc_dialog_saving_receipt));
                                dialog.initDialog();
                                checkoutManager.setPaymentOutOf(0);
                                checkoutManager.setPaymentType("NONE");
                                if (application.isOnline()) {
                                    checkoutManager.saveReceipt(null);
                                    application.getEventBus().postSticky(new PaymentByCashStickyEvent());
                                } else {
                                    application.getEventBus().post(new ShowNoNetworkDlgEvent());
                                }
                            } else {
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                CheckOutDlgFragment dSCustomerDialog = new CheckOutDlgFragment();
                                dSCustomerDialog.show(fragmentManager, "");
                                application.getEventBus().post(new HideMessageBarEvent());
                                profitMessgaeShowed = false;
                            }
                        }
                        // Cleared after either route so the next checkout starts without the
                        // warning state.
                        profitMessgaeShowed = false;
                    } else {
                        if (dialog != null) {
                            dialog.dismissMyDialog();
                        }
                    }
                } else if (checkoutManager.validate() == CheckOutManagerImpl.ValiationResutl.ERROR_CUSTOMER_MISSING) {
                    dialog.dismissMyDialog();
                    eventBus.post(new NewSaleEvent(true));

                } else if (checkoutManager.validate() == CheckOutManagerImpl.ValiationResutl.ERROR_OPERATOR_MISSING) {
                    dialog.dismissMyDialog();
                    error.setCode("000000202");
                } else if (checkoutManager.validate() == CheckOutManagerImpl.ValiationResutl.ERROR_NO_CONSUMPTION) {
                    dialog.dismissMyDialog();
                    error.setCode("000000203");
                }
                // An error code is set only by the operator-missing and no-consumption branches,
                // so only they produce a CommonFailEvent.
                if (error.getCode() != null) {
                    ((BaseApplication) getActivity().getApplicationContext()).getEventBus().post(new CommonFailEvent(error));
                }
            } else {
                if (dialog != null) {
                    dialog.dismissMyDialog();
                }
                application.getEventBus().post(new OperatorDeletedErrorEvent());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Each part is released only once, and its field nulled, so a second call does nothing;
        // each list's animator and adapter are detached before its wrapped adapter is passed to
        // WrapperAdapterUtils.releaseAll.
        if (customerListRecyclerViewSwipeManager != null) {
            customerListRecyclerViewSwipeManager.release();
            customerListRecyclerViewSwipeManager = null;
        }

        if (customerListRecyclerViewTouchActionGuardManager != null) {
            customerListRecyclerViewTouchActionGuardManager.release();
            customerListRecyclerViewTouchActionGuardManager = null;
        }

        if (customerGroupList != null) {
            customerGroupList.setItemAnimator(null);
            customerGroupList.setAdapter(null);
        }

        if (wrapperCustomerListAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrapperCustomerListAdapter);
            wrapperCustomerListAdapter = null;
        }

        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager.release();
            mRecyclerViewExpandableItemManager = null;
        }

        if (recipientItemRecyclerViewSwipeManager != null) {
            recipientItemRecyclerViewSwipeManager.release();
            recipientItemRecyclerViewSwipeManager = null;
        }

        if (mRecyclerViewTouchActionGuardManager != null) {
            mRecyclerViewTouchActionGuardManager.release();
            mRecyclerViewTouchActionGuardManager = null;
        }

        if (recipientItemList != null) {
            recipientItemList.setItemAnimator(null);
            recipientItemList.setAdapter(null);
            recipientItemList = null;
        }

        if (recipientItemWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(recipientItemWrappedAdapter);
            recipientItemWrappedAdapter = null;
        }
        // Nulling the raw adapter is what makes the ConsumptionUpdatedEvent handler skip events
        // that arrive after the view is gone.
        recipientItemAdapter = null;
        recieptItemLayoutManager = null;
        super.onDestroyView();
    }
    /**
     * Uses onEvent rather than onEventMainThread, so under the EventBus naming scheme it runs on
     * the posting thread; it closes the loading dialog and reports a fixed error code through
     * CommonFailEvent.
     */
    public void onEvent(SaveReceiptResponseFailEvent event) {
        if (dialog != null) {
            dialog.dismissMyDialog();
        }
        DefaultErrorResponse error = new DefaultErrorResponse();
        error.setCode("000000204");
        application.getEventBus().post(new CommonFailEvent(error));
    }

    public void onEventMainThread(ConsumptionSelectedEvent event) {
        // The manager returns the added plan or null; only a non-null plan triggers the non-HL
        // warning and a list refresh, but the totals are recomputed either way.
        ConsumptionPlan consumptionPlan = checkoutManager.add(event.getItem());
        if (consumptionPlan != null) {
            if (consumptionPlan.hasNotHLProducs()) {
                application.getEventBus().post(new ShowMessageBarEvent(getString(R.string.nc_ntv_non_hl_products_warning)));
            }
            recipientItemAdapter.notifyDataSetChanged();
            recipientItemWrappedAdapter.notifyDataSetChanged();
        }
        updateTotals();
    }
}
