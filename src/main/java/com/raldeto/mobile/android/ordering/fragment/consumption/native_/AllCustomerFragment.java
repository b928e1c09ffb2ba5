/*
 * Presents the signed-in user's nutrition-club customers in a searchable list and lets the user
 * pick one customer or, where the club's setting type allows it, several. onCreateView loads the
 * club id and the shared managers from the application, then resets the contact manager's search,
 * operator and skip state. onViewCreated builds the adapter and restores multi-select mode from
 * the manager's current selection, so it relies on the fields onCreateView set. Clicks, search
 * text, swipe refresh and distributor changes either reload contacts through
 * LoadingDataDialogManager or post a FilterContactsEvent. Results come back through the
 * onEventMainThread handlers, which push the active operator, CRM flag and last query into the
 * adapter.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raldeto.mobile.android.fragment.BaseDialogFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.HlAbstractActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.dialog.LoadingDataDialog;
import com.raldeto.mobile.android.ordering.event.ContactDeletedEvent;
import com.raldeto.mobile.android.ordering.event.DistributorSelectedEvent;
import com.raldeto.mobile.android.ordering.event.FilterContactsEvent;
import com.raldeto.mobile.android.ordering.event.LogoutEvent;
import com.raldeto.mobile.android.ordering.event.SetCustomerContinueVisibilityEvent;
import com.raldeto.mobile.android.ordering.event.SetCustomerCountEvent;
import com.raldeto.mobile.android.ordering.event.ShowCommonMsgDlgEvent;
import com.raldeto.mobile.android.ordering.event.SingleCustomerSelectedEvent;
import com.raldeto.mobile.android.ordering.event.database.ContactUpdatedEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.CustomersOptAdapter;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.manager.data.LoadingDataDialogManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.member.ClubSettings;
import com.raldeto.mobile.android.ordering.model.member.Operator;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import tracing.ClickTracer;

import java.util.List;

public class AllCustomerFragment extends BaseDialogFragment implements
        SearchView.OnQueryTextListener,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    LinearLayout nonClubLayout;
    Switch nonClubSwitch;
    SwitchCompat multipleCustomersSwitch;
    boolean crm = false;
    private RecyclerView mRecyclerView;
    CustomersOptAdapter myItemAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    SearchView editSearch;
    private LoadingDataDialogManager loadingDataDialogManager;
    String nutritionClub;
    NutritionClubsManager nutritionClubsManager;
    HlMainApplication application;
    ContactManager contactManager;
    Operator operator;
    CapabilitiesManager capabilitiesManager;
    /**
     * Cap on how many contacts can be selected at once in multi-select mode.
     */
    public static final int MAX_CONTACTS = 50;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        viewAllLinearLayout = (LinearLayout) getView().findViewById(R.id.viewAllLinearLayout);
        viewAllLinearLayout.setOnClickListener(this);

        mRecyclerView.setOnClickListener(this);

        // Any scroll start or stop drops search focus and hides the keyboard, so the list is not
        // covered while browsing.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
                editSearch.clearFocus();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
            }
        });

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        // The adapter exists only when onCreateView found an authenticated user; with no stored
        // preference the club id is the empty string, not null, so an adapter is still built.
        if(nutritionClub!=null) {
            myItemAdapter = new CustomersOptAdapter(getActivity(), ((HlMainApplication)getActivity().getApplicationContext()).getContactManager(), nutritionClub,nutritionClubsManager.getOperators(nutritionClub));
            if (((HlMainApplication) getActivity().getApplicationContext()) != null&&myItemAdapter!=null) {
                myItemAdapter.setSignedId(((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser().getId());
            }
            myItemAdapter.setEventListener(new CustomersOptAdapter.EventListener() {
                @Override
                public void onContactClicked(Contact contact) {
                    if (null == contact) {
                        return;
                    }
                    // In multi-select mode a tap toggles the contact. A new selection is refused
                    // once 50 are chosen: with 50 selected, a 51st tap shows the limit warning
                    // instead. The count event reports the new total either way.
                    if (myItemAdapter.isMultipleSelection()) {
                        if (contact.isSelected()) {
                            //Deselect contact
                            contactManager.setSelect(contact, false);
                        } else {
                            //Select contact
                            if (contactManager.getSelectedContacts().size() < MAX_CONTACTS) {
                                contactManager.setSelect(contact, true);
                            } else {
                                application.getEventBus().post(new ShowCommonMsgDlgEvent(getString(R.string.gbl_warning),
                                        getString(R.string.ntv_nc_customer_limit_message)));
                            }
                        }
                        myItemAdapter.notifyDataSetChanged();
                        application.getEventBus().post(new SetCustomerCountEvent(contactManager.getSelectedContacts().size()));
                    } else {
                        // In single mode the contact is validated first, and the result travels
                        // with the selection event so listeners can decide whether to allow
                        // continuing.
                        selectedContact = contact;
                        boolean allowToContinue = contactManager.validateContact(selectedContact, getContext());
                        selectedContact.setSelected(true);
                        contactManager.setSelect(selectedContact, true);
                        myItemAdapter.notifyDataSetChanged();

                        ((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(new SingleCustomerSelectedEvent(selectedContact, allowToContinue));
                    }
                }
            });

        }

        //set animator
        RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(myItemAdapter);
        mRecyclerView.setItemAnimator(animator);
        nonClubLayout = (LinearLayout) view.findViewById(R.id.nonClubLayout);
        nonClubSwitch = (Switch) view.findViewById(R.id.nonClubSwitch);
        nonClubSwitch.setOnClickListener(this);
        // Tapping empty space in the fragment hides the keyboard for the search field.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracer.startClick(v);
                try {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
                } finally {
                    ClickTracer.endClick();
                }
            }
        });
        // Multi-select mode is restored from the manager: two or more selected contacts turn it on
        // and show the continue control, while zero or one leaves single mode.
        List<Contact> selectedContactsList = contactManager.getSelectedContacts();
        if(selectedContactsList!=null&&selectedContactsList.size()>1) {
            multipleCustomersSwitch.setChecked(true);
            if (myItemAdapter != null) myItemAdapter.setMultipleSelection(true);
            application.getEventBus().post(new SetCustomerContinueVisibilityEvent(true));
        } else {
            multipleCustomersSwitch.setChecked(false);
            if (myItemAdapter != null) myItemAdapter.setMultipleSelection(false);
        }

    }

    LinearLayout viewAllLinearLayout;
    @Override
    public void onClick(View v) {
        ClickTracer.startClick(v);
        try {
            // Toggling the non-club switch with a query reloads contacts from the manager for that
            // text. With no query, it posts a filter event for the current operator, which the
            // FilterContactsEvent handler applies to the adapter.
            if(v.getId()==R.id.nonClubSwitch) {
                if(editSearch.getQuery().toString().length()>0) {
                    contactManager.setSearchText(editSearch.getQuery().toString());
                    loadingDataDialogManager.loadData(getActivity(), new AbstractManager[]{(AbstractManager) contactManager});
                } else {
                    application.getEventBus().post(new FilterContactsEvent(contactManager.getOperatorIdFor(), nonClubSwitch.isChecked()));
                }
            } else if(v.getId()==R.id.recycler_view) {
                //do nothing.
            } else if(v.getId()==R.id.multipleCustomersSwitch) {
                // Leaving multi-select mode also clears every selection in the manager, so single
                // mode starts empty.
                if(multipleCustomersSwitch.isChecked()) {
                    application.getEventBus().post(new SetCustomerContinueVisibilityEvent(true));
                    myItemAdapter.setMultipleSelection(true);
                    myItemAdapter.notifyDataSetChanged();
                } else {
                    application.getEventBus().post(new SetCustomerContinueVisibilityEvent(false));
                    myItemAdapter.setMultipleSelection(false);
                    contactManager.clearSelection();
                    myItemAdapter.notifyDataSetChanged();
                }
            } else if(v.getId()==R.id.viewAllLinearLayout) {
                // View-all works only with a non-empty query. It loads matching contacts with the
                // progress dialog shown and existing tables kept, then hides its own row.
                if(editSearch.getQuery().toString().length()>0) {
                    contactManager.setSearchText(editSearch.getQuery().toString());
                    contactManager.setClearTables(false);
                    contactManager.setShowDialog(true);
                    loadingDataDialogManager.loadData(getActivity(), new AbstractManager[]{(AbstractManager) contactManager});
                    if(getView()!=null&&getView().findViewById(R.id.viewAllLinearLayout)!=null) {
                        getView().findViewById(R.id.viewAllLinearLayout).setVisibility(View.GONE);
                    }
                }

            }
        } finally {
            ClickTracer.endClick();
        }
    }


    Contact selectedContact;
    LoadingDataDialog dialog;
    String operatorFor;
    boolean showDialog = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_customers, null);
        application = (HlMainApplication) getActivity().getApplicationContext();
        if(application.getAuthTenticatedUser()!=null) {
            // The club id is read from a preference keyed by user id and locale code and defaults
            // to the empty string. With no authenticated user a logout event is posted and the
            // club id stays null.
            nutritionClub = application.getSharedPreferences().getString("nutritionClubId_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode(), "");
        } else {
            application.getEventBus().post(new LogoutEvent());
        }
        contactManager = ((HlMainApplication) getActivity().getApplicationContext()).getContactManager();
        nutritionClubsManager = ((HlMainApplication) getActivity().getApplicationContext()).getNutritionClubsManager();
        loadingDataDialogManager = ((HlMainApplication) getActivity().getApplicationContext()).getLoadingDataDialogManager();
        capabilitiesManager = CapabilitiesManagerImpl.getInstance(application);

        editSearch = (SearchView) view.findViewById(R.id.searchView);
        editSearch.setOnQueryTextListener(this);
        editSearch.setQueryHint(getString(R.string.ntv_nc_search_by_hint));
        // The search view is expanded but not focused, so the keyboard does not open on entry.
        editSearch.setIconified(false);

        editSearch.clearFocus();
        TextView queryTextView = (EditText) editSearch.findViewById(R.id.search_src_text);
        queryTextView.setTextColor(getResources().getColor(R.color.common_black));
        queryTextView.setHintTextColor(getResources().getColor(R.color.common_gray));
        multipleCustomersSwitch = (SwitchCompat) view.findViewById(R.id.multipleCustomersSwitch);
        multipleCustomersSwitch.setOnClickListener(this);
        // Clears search text, operator filter and paging skip left in the shared manager, so each
        // new view starts unfiltered.
        contactManager.setSearchText(null);
        contactManager.setOperatorIdFor(null);
        contactManager.clearSkip();

        ClubSettings clubSettings = nutritionClubsManager.getClubSettings();
        // The multiple-customer control is shown only for setting types listed in the resource
        // array; without club settings the layout's own visibility is kept.
        if(clubSettings!=null) {
            int settingType =clubSettings.getSettingType();
            if(((HlAbstractActivity)getActivity()).isInArray(settingType, R.array.models_that_allow_multiple_customer)) {
                view.findViewById(R.id.multipleCustomerLayout).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.multipleCustomerLayout).setVisibility(View.GONE);
            }
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.common_blue_dark);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


    }
    SwipeRefreshLayout mSwipeRefreshLayout;

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
    String queryString;
    @Override
    public boolean onQueryTextChange(String newText) {
        // The last query is kept so later event handlers can filter the adapter with it.
        queryString = newText;
        // A remote search runs only for non-empty text with the non-club switch on, with no
        // progress dialog and existing tables kept.
        if(newText.length()>0&&nonClubSwitch.isChecked()) {
            contactManager.setSearchText(newText);
            contactManager.setShowDialog(false);
            contactManager.setClearTables(false);
            loadingDataDialogManager.loadData(getActivity(), new AbstractManager[]{(AbstractManager) contactManager});
        } else {
            contactManager.setSearchText(null);
        }
        // The local filter returns a match count. Fewer than four, for example three matches,
        // reveals the view-all row on top so the user can search further.
        if(myItemAdapter.filter(newText)<4) {
            viewAllLinearLayout.setVisibility(View.VISIBLE);
            viewAllLinearLayout.bringToFront();
        } else {
            viewAllLinearLayout.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Applies a filter event to the adapter using this fragment's crm field (initially false) and
     * the last query.
     */
    public void onEventMainThread(FilterContactsEvent filterContactsEvent) {
        myItemAdapter.updateData(filterContactsEvent.getOperator(), crm, queryString);
    }
    public void onEventMainThread(ContactUpdatedEvent contactUpdatedEvent) {
        // After contact data changes, a remembered distributor id is reapplied to the manager
        // before refreshing the adapter, and any held loading dialog is closed.
        if(operatorFor!=null) {
            contactManager.setOperatorIdFor(operatorFor);
            myItemAdapter.updateData(operatorFor, contactManager.isCrm(), queryString);
            if(dialog!=null) {
                dialog.dismissMyDialog();
            }
        } else {
            myItemAdapter.updateData(null, contactManager.isCrm(), queryString);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onRefresh() {
        ClickTracer.startRefresh();
        try {
            // The swipe spinner is stopped at once, and the manager's refresh flag is set before
            // the load so the load runs as a refresh.
            mSwipeRefreshLayout.setRefreshing(false);
            contactManager.setRefresh(true);
            loadingDataDialogManager.loadData(getActivity(), new AbstractManager[]{(AbstractManager) contactManager});
        } finally {
            ClickTracer.endRefresh();
        }
    }

    public void onEventMainThread(DistributorSelectedEvent distributorSelectedEvent) {
        // Paging restarts for a new operator. A distributor's member id becomes the active filter
        // and the non-club option appears. Otherwise the filter is cleared. Either way a query
        // triggers a reload, and no query triggers a filter event.
        contactManager.clearSkip();
        if(distributorSelectedEvent.getOperator().isDistributor()) {
            operatorFor = distributorSelectedEvent.getOperator().getMemberId();
            contactManager.setOperatorIdFor(distributorSelectedEvent.getOperator().getMemberId());
            nonClubLayout.setVisibility(View.VISIBLE);
            if(editSearch.getQuery().toString().length()>0) {
                contactManager.setSearchText(editSearch.getQuery().toString());
                contactManager.setOperatorIdFor(distributorSelectedEvent.getOperator().getMemberId());
                loadingDataDialogManager.loadData(getActivity(), new AbstractManager[]{(AbstractManager) contactManager});
            } else {
                application.getEventBus().post(new FilterContactsEvent(distributorSelectedEvent.getOperator().getMemberId(), nonClubSwitch.isChecked()));
            }
        } else {
            operatorFor = null;
            contactManager.setOperatorIdFor(null);
            if(editSearch.getQuery().toString().length()>0) {
                contactManager.setSearchText(editSearch.getQuery().toString());
                loadingDataDialogManager.loadData(getActivity(), new AbstractManager[]{(AbstractManager) contactManager});
            } else {
                application.getEventBus().post(new FilterContactsEvent(distributorSelectedEvent.getOperator().getMemberId(), nonClubSwitch.isChecked()));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onEventMainThread(ContactDeletedEvent contactDeletedEvent) {
    }

    public static final int INTERVAL = 2000;

}
