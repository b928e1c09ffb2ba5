/*
 * Presents a dialog where the operator picks customers from two tabs, a waiting list and all
 * customers, each a page of a non-swipeable pager of child fragments. onCreateView takes the
 * contact, club and loading managers from the application object and reads the operator, so
 * setOperator must run before the view is built. The contact refresh timer runs only between
 * onResume and onPause. Event bus handlers show or hide the continue bar, the selected-count text
 * and the first tab, switch tabs, and close the dialog when a contact is saved or a single
 * customer is selected.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.raldeto.mobile.android.fragment.BaseEventFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.CustomerWarningEvent;
import com.raldeto.mobile.android.ordering.event.DistributorSelectedEvent;
import com.raldeto.mobile.android.ordering.event.HideOnlineTabsEvent;
import com.raldeto.mobile.android.ordering.event.MultipleCustomerSelectedEvent;
import com.raldeto.mobile.android.ordering.event.SavedContactSuccessEvent;
import com.raldeto.mobile.android.ordering.event.SelectTabsEvent;
import com.raldeto.mobile.android.ordering.event.SetCustomerContinueVisibilityEvent;
import com.raldeto.mobile.android.ordering.event.SetCustomerCountEvent;
import com.raldeto.mobile.android.ordering.event.SingleCustomerSelectedEvent;
import com.raldeto.mobile.android.ordering.event.network.OpenNewCustomerEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.CustomersPagerAdapter;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.manager.data.LoadingDataDialogManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.widget.CustomerViewPager;
import tracing.ClickTracer;

import java.util.List;

public class AllCustomerContainerDlgFragment extends BaseEventFragment implements View.OnClickListener {

    /**
     * Tab index 0 is the waiting list and index 1 is all customers; other code selects tabs by
     * these positions.
     */
    TabLayout tabLayout;
    LinearLayout customerOptionsLayout;
    LinearLayout continueLayout;
    /**
     * Read only once, when onCreateView builds the pager adapter, so a later setOperator call does
     * not reach the pages.
     */
    Operator operator;
    boolean onlyOneUser = false;
    String nutritionClub;
    HlMainApplication application;
    NutritionClubsManager nutritionClubsManager;
    ContactManager contactManager;
    private LoadingDataDialogManager loadingDataDialogManager;
    TextView selectedCountText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Handles the close, continue and create-customer buttons, all wired to this listener.
     */
    @Override
    public void onClick(View view) {
        ClickTracer.trackClick(view);
        try {

            if (view.getId() == R.id.continueButton) {
                List<Contact> selectedContactList = contactManager.getSelectedContacts();
                // More than one contact posts a multiple-selection event on this fragment's bus
                // and a warning on the application bus, then closes. For example, 3 selected
                // contacts take this branch, 1 takes the next one, and 0 or a null list does
                // nothing.
                if (selectedContactList != null && selectedContactList.size() > 1) {
                    getEventBus().post(new MultipleCustomerSelectedEvent(selectedContactList));
                    ((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(new CustomerWarningEvent(getString(R.string.ntv_nc_customer_multiple_warning), false));
                    dismiss();
                }

                // One contact is validated first and the result travels with the event. This
                // branch does not dismiss; the SingleCustomerSelectedEvent handler below does if
                // this fragment receives that event.
                if (selectedContactList != null && selectedContactList.size() == 1) {
                    boolean validOfflineContact = contactManager.validateContact(selectedContactList.get(0),getContext());
                    ((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(new SingleCustomerSelectedEvent(selectedContactList.get(0), validOfflineContact));
                }
            } else if (view.getId() == R.id.closeText) {
                dismiss();
            } else if (view.getId() == R.id.createCustomer) {
                // Posts with a null contact and leaves the dialog open; it closes later on
                // SavedContactSuccessEvent.
                getEventBus().post(new OpenNewCustomerEvent(null, true));
            }
        } finally {
            // Runs in finally so every trackClick is paired with finishTrack, even if a branch
            // throws.
            ClickTracer.finishTrack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_all_customers_container_dlg, null);

        // The managers are null until this point. onResume and onPause use contactManager, and
        // they run after view creation.
        this.application = (HlMainApplication) getActivity().getApplicationContext();
        nutritionClubsManager = application.getNutritionClubsManager();
        loadingDataDialogManager = application.getLoadingDataDialogManager();
        contactManager = application.getContactManager();

        tabLayout = rootView.findViewById(R.id.tab_layout);
        customerOptionsLayout = rootView.findViewById(R.id.customerOptionsLayout);

        // Insertion order fixes the positions: waiting list at 0, all at 1.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.ntv_nc_customer_waiting_list)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.ntv_nc_customer_all)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Tapping the dialog background dismisses the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracer.trackClick(v);
                try {

                    // Closes software keyboard
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                } finally {
                    ClickTracer.finishTrack();
                }
            }
        });

        final CustomerViewPager viewPager = rootView.findViewById(R.id.customerPager);
        // Swiping is off, so pages change only through the tab listener below.
        viewPager.setSwipeable(false);
        viewPager.setAdapter(new CustomersPagerAdapter(getChildFragmentManager(), operator));
        // Keeps the tab indicator in step with the pager, and the tab listener moves the pager the
        // other way.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // The customer options row appears only on the all-customers tab.
                if (tab.getPosition() == 1) {
                    customerOptionsLayout.setVisibility(View.VISIBLE);
                } else {
                    customerOptionsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rootView.findViewById(R.id.closeText).setOnClickListener(this);
        rootView.findViewById(R.id.continueButton).setOnClickListener(this);

        // The continue bar starts hidden. SetCustomerContinueVisibilityEvent later switches it
        // between VISIBLE and INVISIBLE, never back to GONE.
        rootView.findViewById(R.id.continueLayout).setVisibility(View.GONE);
        continueLayout = rootView.findViewById(R.id.continueLayout);

        selectedCountText = rootView.findViewById(R.id.selectedCountText);

        // The tab listener is already installed, so selecting tab 1 here also moves the pager to
        // it and shows the options row.
        tabLayout.getTabAt(1).select();
        // Keeps the keyboard closed on opening and pans the window instead of resizing it when the
        // keyboard appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return rootView;
    }

    public void onEventMainThread(DistributorSelectedEvent distributorSelectedEvent) {
    }

    @Override
    public void onPause() {
        // Stopping here pairs with the start in onResume, so the timer runs only while the dialog
        // is in the foreground.
        super.onPause();

        // Stops getting contacts periodically on timer
        contactManager.stopGetContactsTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is applied again on each resume, with both fractions at 0.9.
        setPercentageSize(0.9f, 0.9f);

        // Starts getting contacts periodically on timer
        contactManager.startGetContactsTimer();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A transparent window background lets the inflated layout define the visible shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The create-customer button gets its listener here, after the view exists, not in
        // onCreateView.
        view.findViewById(R.id.createCustomer).setOnClickListener(this);
    }

    /**
     * Must be called before onCreateView to reach the pager adapter.
     */
    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    // Closes customer dialog as customer saved successfully
    public void onEventMainThread(SavedContactSuccessEvent savedContactSuccessEvent) {
        dismiss();
    }

    // Closes customer dialog as user selected single customer
    public void onEventMainThread(SingleCustomerSelectedEvent singleCustomerSelectedEvent) {
        dismiss();
    }

    /**
     * Hides the first tab view (the waiting list) inside the TabLayout's first child, then forces
     * the all-customers tab. This relies on that child being the strip that holds the tab views in
     * order.
     */
    public void onEventMainThread(HideOnlineTabsEvent hideOnlineTabsEvent) {
        ((ViewGroup)tabLayout.getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
        tabLayout.getTabAt(1).select();
    }

    public void onEventMainThread(SelectTabsEvent selectTabEvent) {
        // The index must be 0 or 1; getTabAt returns null for any other value.
        tabLayout.getTabAt(selectTabEvent.getIndexToSelect()).select();
    }

    // Toggles multiple customer continue button visibility
    public void onEventMainThread(SetCustomerContinueVisibilityEvent setCustomerContinueVisibilityEvent) {
        // INVISIBLE keeps the bar's space in the layout, so content does not shift when it
        // toggles.
        if (setCustomerContinueVisibilityEvent.isVisible()) {
            continueLayout.setVisibility(View.VISIBLE);
        } else {
            continueLayout.setVisibility(View.INVISIBLE);
        }
    }

    // Shows the selected count text only while customers are selected
    @SuppressLint("StringFormatInvalid")
    public void onEventMainThread(SetCustomerCountEvent setCustomerCountEvent) {
        // Zero or a negative count hides the text. This handler changes only visibility, not the
        // text content.
        if (setCustomerCountEvent.getCount() > 0) {
            selectedCountText.setVisibility(View.VISIBLE);
        } else {
            selectedCountText.setVisibility(View.GONE);
        }
    }
}
