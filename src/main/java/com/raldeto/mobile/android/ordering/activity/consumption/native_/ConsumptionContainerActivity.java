/*
 * Runs the point-of-sale consumption screen for one club: it picks the operator, searches and
 * selects customers, shows receipt-sync status and opens the sale dialogs. onCreate reads the club
 * id and builds the loading dialog before loadUI, which needs both. loadUI gets the managers from
 * the application and chooses between a full reload and a diff of the saved operator list. After
 * that, event-bus handlers named onEventMainThread open dialog fragments, update the status bar,
 * rebuild the operator spinner and store a discovered printer. The operator field, the
 * spinner-origin flag and preference keys built from club id, user id, locale code and
 * contactsVersion are shared across these paths.
 */
package com.raldeto.mobile.android.ordering.activity.consumption.native_;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.activity.HlAbstractActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.native_.adpter.CustomSpinnerAdapter;
import com.raldeto.mobile.android.ordering.activity.consumption.native_.adpter.SearchCustomerRWAdapter;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.dialog.LoadingDataDialog;
import com.raldeto.mobile.android.ordering.event.AskPaymentPermissionEvent;
import com.raldeto.mobile.android.ordering.event.AskPaymentPermissionGrantedEvent;
import com.raldeto.mobile.android.ordering.event.CommonFailEvent;
import com.raldeto.mobile.android.ordering.event.CustomerAddedEvent;
import com.raldeto.mobile.android.ordering.event.CustomerWarningEvent;
import com.raldeto.mobile.android.ordering.event.HideMessageBarEvent;
import com.raldeto.mobile.android.ordering.event.LoadingContactsStikyEvent;
import com.raldeto.mobile.android.ordering.event.LogoutEvent;
import com.raldeto.mobile.android.ordering.event.NativeKillSwitchEvent;
import com.raldeto.mobile.android.ordering.event.NativeKillSwitchFlagUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.NewSaleEvent;
import com.raldeto.mobile.android.ordering.event.OpenCheckoutDoneEvent;
import com.raldeto.mobile.android.ordering.event.OpenCheckoutPrintCustomersEvent;
import com.raldeto.mobile.android.ordering.event.OpenSelectContactForEvent;
import com.raldeto.mobile.android.ordering.event.OpenSendReceiptEvent;
import com.raldeto.mobile.android.ordering.event.PaymentGoesToEvent;
import com.raldeto.mobile.android.ordering.event.PrinterFoundEvent;
import com.raldeto.mobile.android.ordering.event.ReceiptPendingSyncEvent;
import com.raldeto.mobile.android.ordering.event.ReceiptSyncFinishedEvent;
import com.raldeto.mobile.android.ordering.event.ReceiptToSyncEvent;
import com.raldeto.mobile.android.ordering.event.SelectOpertaorGoesToEvent;
import com.raldeto.mobile.android.ordering.event.ShowCommonMsgDlgEvent;
import com.raldeto.mobile.android.ordering.event.ShowMessageBarEvent;
import com.raldeto.mobile.android.ordering.event.ShowNoNetworkDlgEvent;
import com.raldeto.mobile.android.ordering.event.SingleCustomerSelectedEvent;
import com.raldeto.mobile.android.ordering.event.VolumeGoesToEvent;
import com.raldeto.mobile.android.ordering.event.WaitListContactSelectedStickyEvent;
import com.raldeto.mobile.android.ordering.event.consumption.DeleOperatorConatctStickyEvent;
import com.raldeto.mobile.android.ordering.event.consumption.OperatorCustomerDeleteFinishesEvent;
import com.raldeto.mobile.android.ordering.event.database.ContactUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.database.NutritionClubsUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.network.OpenItemDetailsEvent;
import com.raldeto.mobile.android.ordering.event.network.OpenNewCustomerEvent;
import com.raldeto.mobile.android.ordering.event.network.OperatorsListRefreshedEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.AllCustomerContainerDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.CheckOutDoneDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.CheckOutMultipleReceiptDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.CheckOutNoNetworkDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.CheckOutReceiptDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.CommonMessageDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.ContactWarningDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.ContactsForDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.ItemDetailsDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.NewCustomerDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.SelectOperatorForFragment;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManagerImpl;
import com.raldeto.mobile.android.ordering.manager.OperatorManager;
import com.raldeto.mobile.android.ordering.manager.PrinterManagerImpl;
import com.raldeto.mobile.android.ordering.manager.VolumeAndPaymentManager;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.manager.data.ConsumptionPlansManager;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.manager.data.LoadingDataDialogManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.model.contact.CheckIn;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.member.NutritionClub;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.model.operator.DelegateOperator;
import com.raldeto.mobile.android.ordering.model.wrapper.OperatorsPreferenceList;
import com.raldeto.mobile.android.ordering.printer.ModelCapability;
import com.raldeto.mobile.android.ordering.printer.PrinterSetting;
import com.raldeto.mobile.android.ordering.receiver.ProcessTimerReceiver;
import com.raldeto.mobile.android.ordering.service.DeletContactsSyncService;
import com.raldeto.mobile.android.ordering.service.ReceiptSyncService;
import com.raldeto.mobile.android.ordering.util.SharedPreferencesUtil;

import printer.PrinterFactory;
import printer.bluetooth.PrinterInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ConsumptionContainerActivity extends AbstractNavigationActivity implements View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Assigned in scheduleBackgroudTask and used only there to cancel the receiver's alarm.
     */
    private AlarmManager manager;
    HlMainApplication application;
    TextView newSaleButton;
    SearchView editsearch;
    CheckOutManager checkOutManager;
    OperatorManager operatorManager;
    ContactManager contactManager;
    NutritionClubsManager nutritionClubsManager;
    ConsumptionPlansManager consumptionPlansManager;
    /**
     * Read in loadUI from the dateLoadedFirstTime key, which defaults to true. The first
     * ContactUpdatedEvent clears it after asking checkOutManager to sync the receipt profile, so
     * that sync runs at most once per activity instance.
     */
    boolean isFirstTime;
    /**
     * Holds the last positive count delivered by ReceiptToSyncEvent. A zero count hides the bar
     * but leaves this value as it was.
     */
    long receiptsToSyncCount = 0;
    ArrayAdapter<Operator> operatorArrayAdapter;
    RecyclerView searchList;
    SearchCustomerRWAdapter searchCustomerAdapter;
    LinearLayout statusReceiptLayout;
    TextView statusReceiptText;
    List<CheckIn> checkInList;
    /**
     * The current operator. loadUI, spinner selection, initOperatorSpinner and
     * NutritionClubsUpdatedEvent all set it. It is handed to checkOutManager and to each customer
     * dialog. It is null when the saved or user id matches no operator in the list.
     */
    Operator operator;
    /**
     * Club id read in onCreate with an empty-string default. It is part of every per-club
     * preference key and is passed to the managers and the search adapter.
     */
    String nutritionClub;
    ImageButton searchButton;
    ImageButton closeIcon;
    ImageButton customersRefreshButton;
    LinearLayout searchLayout;
    LinearLayout searchListLayout;
    TextView customerLabelText;
    LoadingDataDialogManager loadingDataDialogManager;
    /**
     * True means the next spinner selection was made by code. The touch listener sets it to false,
     * so only a selection the user makes by touch removes the sticky
     * WaitListContactSelectedStickyEvent and then sets the flag back.
     */
    boolean spinnerSelectedProg = true;
    TextView titleNCText;
    private LoadingDataDialog dialogLoadingContacts;
    Spinner operatorSpinner;
    List<Contact> contacts;
    /**
     * Appended to the operator-list, first-load and last-update preference keys, so values saved
     * under another suffix are never read by this screen.
     */
    String contactsVersion = "2";

    /**
     * These printer fields are filled by the PrinterFoundEvent handler and written out together by
     * registerPrinter.
     */
    String mModelName;
    String mPortSettings;
    PrinterFactory.PrinterModel mEmulation;
    String mPortName;
    String mMacAddress;
    Boolean mDrawerOpenStatus;

    private PendingIntent pendingIntent;

    AlarmManager alarmManager;
    /**
     * Compares the operator list saved in preferences with operatorsSV by member id. Saved
     * operators missing from the server go to a delete list, and server operators not saved go to
     * an add list. Example: saved {A,B} and server {B,C} give delete {A}, add {C}, and then {B,C}
     * is saved. When nothing is saved, both lists stay empty, so nothing is posted, loaded or
     * saved here.
     */
    private void adminContactsByOperator(List<Operator> operatorsSV){
        List<Operator> operatorsToDelete = new ArrayList<>();
        List<Operator> operatorsToAdd = new ArrayList<>();
        OperatorsPreferenceList operatorsOld=(OperatorsPreferenceList) SharedPreferencesUtil.getPreference(application.getSharedPreferences(), "operatorList_" + nutritionClub +  ((HlMainApplication)getApplicationContext()).getAuthTenticatedUser().getId()  +"_" + getApplicationContext().getLocaleCode()+ "_" + contactsVersion, OperatorsPreferenceList.class);

        if(operatorsOld!=null) {
            boolean canAdd;
            for (Operator operatorOld : operatorsOld.getOperators()) {
                canAdd = true;
                for (Operator opServer : operatorsSV) {
                    if (operatorOld.getMemberId().equals(opServer.getMemberId())) {
                        canAdd = false;
                        break;
                    }
                }
                if (canAdd) operatorsToDelete.add(operatorOld);
            }
            for (Operator opServer : operatorsSV) {
                canAdd = true;
                for (Operator operatorOld : operatorsOld.getOperators()) {
                    if (operatorOld.getMemberId().equals(opServer.getMemberId())) {
                        canAdd = false;
                        break;
                    }
                }
                if (canAdd) operatorsToAdd.add(opServer);
            }
        }
        // Points contactManager at the saved selected operator, falling back to the logged-in
        // user's id when no selection is stored.
        contactManager.setOperator(nutritionClubsManager.getOperatorById((application.getSharedPreferences().getString(application.getAuthTenticatedUser().getId() + "operatorSelected", application.getAuthTenticatedUser().getId()))));

        boolean needUpdate=false;
        if(operatorsToDelete.size()>0){
            // Deletion is deferred through a sticky event. onResume finds it, shows a wait dialog
            // and starts DeletContactsSyncService.
            application.getEventBus().postSticky(new DeleOperatorConatctStickyEvent(operatorsToDelete));
            needUpdate =true;
        }

        if(operatorsToAdd.size()>0){
            // The loading dialog stays up until ContactUpdatedEvent dismisses it, or until
            // onResume finds no LoadingContactsStikyEvent.
            dialogLoadingContacts.show();
            contactManager.addContactsByOperator(this, operatorsToAdd);
            needUpdate =true;
        }
        // The new list becomes the baseline for the next diff only when something changed.
        // Otherwise the saved list is left untouched.
        if(needUpdate&&operatorsSV!=null){
            OperatorsPreferenceList operatorsNew=new OperatorsPreferenceList();
            operatorsNew.setOperators(operatorsSV);
            SharedPreferencesUtil.setPreference(application.getSharedPreferences(), "operatorList_" + nutritionClub +  ((HlMainApplication)getApplicationContext()).getAuthTenticatedUser().getId()  +"_" + getApplicationContext().getLocaleCode()+ "_" + contactsVersion, operatorsNew, OperatorsPreferenceList.class);
        }
    }

    @Override
    protected void onSessionIsValid() {
    }

    /**
     * Builds the screen and decides how much data to load. A full reload happens when the club has
     * no operators, when the first-load flag is set, or when no consumption plans are stored.
     * Otherwise only plans are loaded, and operator changes are applied through
     * adminContactsByOperator. Afterwards it wires the spinner, the search views and the
     * listeners, starts receipt sync, sets up a default printer if none is stored, sets the title
     * and starts a new sale.
     */
    private void loadUI() {

        operatorManager = application.getOperatorManager();
        nutritionClubsManager = application.getNutritionClubsManager();
        consumptionPlansManager = application.getConsumptionPlansManager();
        contactManager = application.getContactManager();
        checkOutManager = application.getCheckOutManager();
        loadingDataDialogManager = application.getLoadingDataDialogManager();


        // The selected club must be set on the manager before its operators are read on the next
        // lines.
        nutritionClubsManager.setNcSelected(nutritionClub);
        newSaleButton = (TextView) findViewById(R.id.newSaleButton);
        newSaleButton.setOnClickListener(this);

        findViewById(R.id.newSaleLayout).setOnClickListener(this);

        operatorSpinner = (Spinner) findViewById(R.id.operatorSpinner);
        final List<Operator> operators = nutritionClubsManager.getOperators(nutritionClub);

        String shared = "dateLoadedFirstTime_" + nutritionClub + "_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode()+"_"+ contactsVersion;

        isFirstTime = application.getSharedPreferences().getBoolean(shared, true);


        checkOutManager.setNutritionClub(nutritionClubsManager.getById(nutritionClub));
        contactManager.setNutritionClub(nutritionClubsManager.getById(nutritionClub));
        contactManager.setOperatorIdFor(null);

        statusReceiptText = (TextView) findViewById(R.id.statusReceiptText);
        statusReceiptLayout = (LinearLayout) findViewById(R.id.statusReceiptsLayout);

        // Any one of these four conditions forces the full reload path.
        if(operators == null || operators.size() == 0 || isFirstTime || (consumptionPlansManager.getCount() <= 0)) {


            // Removing the contacts last-update date makes the contact load that follows fetch
            // from scratch rather than incrementally.
            application.getSharedPreferences().edit().remove("getContactsLastUpdateDate_" + application.getAuthTenticatedUser().getId() + "_" + nutritionClub + "_" + application.getLocaleCode()+ contactsVersion).apply();
            // Writes true under the same key that was read into isFirstTime just above.
            application.getSharedPreferences().edit().putBoolean("dateLoadedFirstTime_" + nutritionClub + "_" +  ((HlMainApplication)getApplicationContext()).getAuthTenticatedUser().getId() + "_" + getApplicationContext().getLocaleCode()+"_"+ contactsVersion,
                    true).apply();
            contactManager.setFirstTime(true);

            // The full path reloads clubs, consumption plans and contacts through the loading
            // dialog manager.
            loadingDataDialogManager.loadData(ConsumptionContainerActivity.this, (AbstractManager) nutritionClubsManager, (AbstractManager) consumptionPlansManager, (AbstractManager) contactManager);

            // On a full reload the selected operator is reset to the logged-in user.
            application.getSharedPreferences().edit().putString(application.getAuthTenticatedUser().getId() + "operatorSelected", application.getAuthTenticatedUser().getId()).apply();
            // Saves the current operators as the baseline that adminContactsByOperator diffs
            // against on a later start.
            if(operators!=null){
                OperatorsPreferenceList operatorsNew=new OperatorsPreferenceList();
                operatorsNew.setOperators(operators);
                SharedPreferencesUtil.setPreference(application.getSharedPreferences(), "operatorList_" + nutritionClub +  ((HlMainApplication)getApplicationContext()).getAuthTenticatedUser().getId()  +"_" + getApplicationContext().getLocaleCode()+ "_" + contactsVersion, operatorsNew, OperatorsPreferenceList.class);
            }
        } else {
            // The incremental path reloads only the consumption plans.
            loadingDataDialogManager.loadData(ConsumptionContainerActivity.this, false, (AbstractManager) consumptionPlansManager);
            // Sorting fixes the order used by the spinner adapters built later.
            Collections.sort(operators);
            // getString falls back to the user's id, so oSelected is null only when a null value
            // was stored under this key.
            String oSelected = application.getSharedPreferences().getString(application.getAuthTenticatedUser().getId() + "operatorSelected", application.getAuthTenticatedUser().getId());
            if(oSelected == null) {
                operator = getOperatorById(operators, application.getAuthTenticatedUser().getId());
            } else {
                operator = getOperatorById(operators, oSelected);
            }
            // The selection is written back only when a matching operator was found, leaving the
            // stored id in place otherwise.
            if(operator != null)
                application.getSharedPreferences().edit().putString(application.getAuthTenticatedUser().getId() + "operatorSelected", (this.operator != null) ? this.operator.getMemberId() : application.getAuthTenticatedUser().getId()).apply();
            // checkOutManager may receive null here when no operator matched.
            checkOutManager.setOperator(operator);

            initOperatorSpinner(operators);

            // Both events are posted with null before the operator diff runs.
            getEventBus().post(new VolumeGoesToEvent(null));
            getEventBus().post(new PaymentGoesToEvent(null));

            adminContactsByOperator(operators);

        }

        operatorSpinner.setOnTouchListener(new View.OnTouchListener() {
            // Only real touches clear the flag, so selections made by setSelection in code keep it
            // true.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                spinnerSelectedProg = false;
                return false;
            }
        });

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            // The position is resolved through nutritionClubsManager rather than the adapter, so
            // the manager's operator order must match the order shown in the spinner. The result
            // is stored as the selection, falling back to the user's id when it is null.
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long lng) {

                // Without an authenticated user, a selection logs the session out instead of
                // changing the operator.
                if(application.getAuthTenticatedUser() != null) {
                    operator = nutritionClubsManager.getOperatorByPos(position);

                    ((HlMainApplication)getApplicationContext()).getSharedPreferences().edit().putString(application.getAuthTenticatedUser().getId() + "operatorSelected",
                            (operator != null) ? operator.getMemberId() : application.getAuthTenticatedUser().getId()).apply();

                    checkOutManager.setOperator(operator);
                    // The operator-choice event fires only when the sale already has a first,
                    // non-null contact.
                    if(checkOutManager.getContactList() != null) {
                        if(checkOutManager.getContactList().size() > 0 && checkOutManager.getContactList().get(0) != null) {
                            application.getEventBus().post(new SelectOpertaorGoesToEvent());
                        }
                    }

                    // A selection the user made by touch drops the sticky waiting-list contact and
                    // re-arms the flag for code-driven selections.
                    if(!spinnerSelectedProg) {
                        spinnerSelectedProg = true;
                        getEventBus().removeStickyEvent(WaitListContactSelectedStickyEvent.class);
                    }
                }else{
                    getEventBus().post(new LogoutEvent());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        findViewById(R.id.addCustomerLayout).setOnClickListener(this);
        searchButton = (ImageButton) findViewById(R.id.searchButton);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        searchButton.setOnClickListener(this);




        searchList =  (RecyclerView) findViewById(R.id.recycler_view_customers);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        searchList.setLayoutManager(mLayoutManager);// set LayoutManager to RecyclerView
        searchList.setItemAnimator(new DefaultItemAnimator());
        searchListLayout = (LinearLayout) findViewById(R.id.searchListLayout);
        customerLabelText = (TextView) findViewById(R.id.customerLabelText);
        editsearch = (SearchView) findViewById(R.id.searchView);
        editsearch.setOnQueryTextListener(this);
        closeIcon = (ImageButton) findViewById(R.id.closeIcon);
        closeIcon.setOnClickListener(this);
        setSearchViewOnClickListener(editsearch, this);
        customersRefreshButton = (ImageButton) findViewById(R.id.customersRefreshButton);
        customersRefreshButton.setOnClickListener(this);


        // The search adapter is created only when an operator was resolved. Otherwise it stays
        // null until ContactUpdatedEvent builds one, and onQueryTextChange skips searching in the
        // meantime.
        if(operator != null) {
            searchCustomerAdapter = new SearchCustomerRWAdapter(this, contactManager, new SearchCustomerRWAdapter.OnItemSelectedListener() {
                @Override
                public void onCustomerSelected(Contact contact) {
                    onSelecCustomerFromSeachList(contact);
                }
            },nutritionClub);

            contactManager.clearSelection();

            searchList.setAdapter(searchCustomerAdapter);
        }
        findViewById(R.id.viewContactsLayout).setOnClickListener(this);



        // The receipt sync service is started on every loadUI call.
        startService(new Intent(getApplicationContext(), ReceiptSyncService.class));


        PrinterSetting printerSetting = new PrinterSetting(this.getActivity());
        // An empty stored model name means no printer was saved, so a default printer is set up
        // first.
        if (printerSetting.getModelName().isEmpty()){
            PrinterManagerImpl printerManager = new PrinterManagerImpl((HlMainApplication) getActivity().getApplicationContext(), null);
            printerManager.initDefaultPrinter();
        }

        titleNCText=((TextView) findViewById(R.id.titleNCText));
        // The title stays empty when the club is unknown or has no name.
        // Read once: the reload that loadData started above may clear the club table meanwhile.
        NutritionClub club = nutritionClubsManager.getById(nutritionClub);
        if(club!=null){
            titleNCText.setText((club.getName()!=null?club.getName():""));
        }else{
            titleNCText.setText("");
        }
        // Each time the screen is built it starts from a fresh sale with no selected contact.
        checkOutManager.newSale();
        contactManager.clearSelection();

    }

    /**
     * Returns a value in the range min to max, both inclusive. Example: min 1 and max 6 give
     * nextInt(6), which yields 0 to 5; adding 1 shifts that to 1 to 6. A Random is created on each
     * call.
     */
    private static int randInt(int min, int max) {

        Random rand = new Random();
        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive

        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }
    /**
     * Clears any earlier selection first, so only this contact ends up selected. It then shows the
     * contact, empties and collapses the search UI, and posts the contact together with whether
     * contactManager accepts it for swiping.
     */
    private void onSelecCustomerFromSeachList(Contact contact) {

        contactManager.clearSelection();
        contact.setSelected(true);
        customerLabelText.setText(contact.toString());
        editsearch.setIconified(false);
        editsearch.clearFocus();
        clearData(editsearch);
        hideSoftKeyboard(this);
        searchListLayout.setVisibility(View.GONE);
        customersRefreshButton.setVisibility(View.GONE);
        boolean swipable = contactManager.validateContact(contact, getBaseContext());
        getEventBus().post(new SingleCustomerSelectedEvent(contact, swipable));
    }
    /**
     * Linear search by member id. It returns the first match, or null for a null list or when
     * nothing matches.
     */
    private Operator getOperatorById(List<Operator> operatorList, String id) {
        if(operatorList != null) {
            for(Operator operator: operatorList) {
                if (operator.getMemberId().equals(id)) {
                    return operator;
                }
            }
        }
        return null;
    }
    /**
     * Walks child views recursively, descending only into LinearLayout and RelativeLayout, and
     * blanks every TextView it reaches. EditText is a TextView subclass, so the search query field
     * is cleared as well. Other ViewGroup types are not entered.
     */
    public void clearData(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;

            for (int i = 0; i < vg.getChildCount(); i++) {

                View child = vg.getChildAt(i);

                if (child instanceof LinearLayout || child instanceof RelativeLayout) {

                    clearData(child);
                }


                if (child instanceof TextView) {
                    ((TextView) child).setText("");
                }
            }
        }
    }
    /**
     * Sets no click listener: onClickListener is only passed down the recursion. Each child
     * visited has its ImageView drawable removed and gets a focus listener. Gaining focus shows
     * the close icon, result list and refresh button; losing focus clears the text and hides them.
     */
    public void setSearchViewOnClickListener(View v, View.OnClickListener onClickListener) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;

            for (int i = 0; i < vg.getChildCount(); i++) {

                View child = vg.getChildAt(i);

                if (child instanceof LinearLayout || child instanceof RelativeLayout) {

                    setSearchViewOnClickListener(child, onClickListener);
                }
                if(child instanceof ImageView){
                    ((ImageView) child).setImageResource(0);
                }
                child.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            closeIcon.setVisibility(View.VISIBLE);
                            searchListLayout.setVisibility(View.VISIBLE);
                            customersRefreshButton.setVisibility(View.VISIBLE);

                        } else {
                            clearData(editsearch);
                            closeIcon.setVisibility(View.GONE);
                            searchListLayout.setVisibility(View.GONE);
                            customersRefreshButton.setVisibility(View.GONE);

                        }
                    }
                });
            }
        }
    }

    @Override
    protected HlAbstractActivity getActivity() {
        return this;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_consumption_container;
    }
    /**
     * Builds the broadcast PendingIntent for ProcessTimerReceiver with FLAG_CANCEL_CURRENT, which
     * replaces any existing one. It then cancels both the intent and its alarm. The net effect is
     * that no alarm for that receiver stays scheduled.
     */
    private void scheduleBackgroudTask() {
        manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, new Intent(this, ProcessTimerReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        broadcast.cancel();
        manager.cancel(broadcast);
    }

    /**
     * Static entry point that forwards to the private selection handler.
     */
    static void handleCustomerSelected(ConsumptionContainerActivity self, Contact cur){
        self.onSelecCustomerFromSeachList(cur);
    }
    /**
     * The order matters here. application and nutritionClub must be set, and dialogLoadingContacts
     * created, before loadUI, because loadUI and adminContactsByOperator use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        application = (HlMainApplication) getActivity().getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The club id is stored per user and locale. When no club is stored it defaults to an
        // empty string, which then becomes part of every key built from it.
        nutritionClub = application.getSharedPreferences().getString("nutritionClubId_" + ((HlMainApplication)this.getActivity().getApplicationContext()).getAuthTenticatedUser().getId() + "_" + getApplicationContext().getLocaleCode(), "");
        dialogLoadingContacts = new LoadingDataDialog(this, getString(R.string.ntv_nc_dialog_loading_contacts));
        dialogLoadingContacts.setCancelable(false);
        loadUI();

        scheduleBackgroudTask();
        CapabilitiesManagerImpl.getInstance(application).initData();

        // Sets a static flag on the base navigation activity, shared by every instance.
        AbstractNavigationActivity.isPOS=true;



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches by view id. viewContactsLayout is the only view registered in this file that
     * reaches the final branch, which opens the search results.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.searchButton) {
            searchLayout.setVisibility(View.GONE);
            editsearch.setVisibility(View.VISIBLE);
            searchListLayout.setVisibility(View.VISIBLE);
            editsearch.setIconified(false);
            customersRefreshButton.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.addCustomerLayout) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            AllCustomerContainerDlgFragment alertDialog = new AllCustomerContainerDlgFragment();
            alertDialog.setOperator(operator);
            alertDialog.show(fm, "");
        } else if (v.getId() == R.id.newSaleButton || v.getId() == R.id.newSaleLayout) {
            getEventBus().post(new NewSaleEvent());
        } else if (v.getId() == R.id.customersRefreshButton) {
            // Resets paging, search text and the operator filter before reloading only the
            // contacts.
            contactManager.clearSkip();
            contactManager.setSearchText(null);
            contactManager.setOperatorIdFor(null);
            loadingDataDialogManager.loadData(ConsumptionContainerActivity.this, (AbstractManager) contactManager);
        } else if (v.getId() == R.id.closeIcon) {
            v.setVisibility(View.GONE);
            searchListLayout.setVisibility(View.GONE);
            customersRefreshButton.setVisibility(View.GONE);
            editsearch.setIconified(false);
            editsearch.clearFocus();
            clearData(editsearch);
        } else {
            closeIcon.setVisibility(View.VISIBLE);
            searchListLayout.setVisibility(View.VISIBLE);
            customersRefreshButton.setVisibility(View.VISIBLE);
            editsearch.setIconified(false);
        }
    }

    /**
     * Starts a sale from scratch by resetting the checkout and contact selection and clearing the
     * selected distributor. It opens the customer dialog as non-cancelable, so it must be closed
     * from inside, and checks the session when online.
     */
    private void newSale() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        checkOutManager.newSale();
        contactManager.clearSelection();
        AllCustomerContainerDlgFragment alertDialog = new AllCustomerContainerDlgFragment();
        alertDialog.setCancelable(false);
        alertDialog.setOperator(operator);
        alertDialog.show(fm, "");

        if(getApplicationContext().isOnline()) {
            checkSession();
        }
        application.getOperatingModelManager().setDistributorSelected(null);

        statusReceiptLayout.setVisibility(View.GONE);
    }

    /**
     * Same dialog and session check as newSale, but the checkout, selection, distributor and
     * status bar are kept as they are.
     */
    private void newSaleNoClear() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        AllCustomerContainerDlgFragment alertDialog = new AllCustomerContainerDlgFragment();
        alertDialog.setCancelable(false);
        alertDialog.setOperator(operator);
        alertDialog.show(fm, "");
        if(getApplicationContext().isOnline()) {
            checkSession();
        }
    }




    /**
     * Does nothing for a null or empty list, or before nutritionClubsManager is set. The club
     * receipt profile's delegated owner is parsed as JSON, and its distributor id, or an empty
     * string, goes to the adapter. The saved operator is used only if checkOutManager knows it;
     * otherwise the logged-in user is used. With fewer than two entries the spinner is hidden and
     * a static label shows the first operator.
     */
    public void initOperatorSpinner(List<Operator> operators) {
        spinnerSelectedProg = true;
        DelegateOperator delegateOperator = null;
        if (operators != null && operators.size() > 0 && nutritionClubsManager != null) {
            if (nutritionClubsManager.getClubReceiptProfileResp() != null && nutritionClubsManager.getClubReceiptProfileResp().getDelegatedOwner() != null) {
                delegateOperator = new Gson().fromJson(nutritionClubsManager.getClubReceiptProfileResp().getDelegatedOwner(), DelegateOperator.class);
            }

            String oSelected = application.getSharedPreferences().getString(application.getAuthTenticatedUser().getId() + "operatorSelected", application.getAuthTenticatedUser().getId());
            if (oSelected != null && checkOutManager.operatorExist(oSelected)) {
                operator = getOperatorById(operators, oSelected);
            } else {
                operator = getOperatorById(operators, application.getAuthTenticatedUser().getId());
            }
            operatorArrayAdapter = new CustomSpinnerAdapter(application, R.layout.operator_spinner_item, R.id.text1, operators, null, application.getAuthTenticatedUser().getId(), (delegateOperator == null) ? "" : delegateOperator.getDistributorId());
            operatorSpinner.setAdapter(operatorArrayAdapter);
            operatorSpinner.setSelection(operatorArrayAdapter.getPosition(operator));
            spinnerSelectedProg = true;

            if (operatorArrayAdapter.getCount() < 2) {
                operatorSpinner.setVisibility(View.GONE);
                findViewById(R.id.operatorItemLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.operatorName)).setText(operators.get(0).toString());
                ((TextView) findViewById(R.id.operatorRole)).setText(getString(R.string.ntv_nc_bar_club_operator));
            }
        }
    }
    /**
     * keepData chooses whether the current sale is kept or reset before the customer dialog opens.
     */
    public void onEventMainThread(NewSaleEvent event) {
        if(event.keepData()) {
            newSaleNoClear();
        } else {
            newSale();
        }
    }

    public void onEventMainThread(OpenSendReceiptEvent event) {

        FragmentManager fm = getActivity().getSupportFragmentManager();

        // More than one contact on the checkout opens the multiple-receipt dialog. Zero, one or a
        // null list opens the single-receipt dialog.
        if(checkOutManager.getContactList() != null && checkOutManager.getContactList().size() > 1) {
            CheckOutMultipleReceiptDlgFragment alertDialog = new CheckOutMultipleReceiptDlgFragment();
            alertDialog.show(fm, "");

        } else {
            CheckOutReceiptDlgFragment alertDialog = new CheckOutReceiptDlgFragment();
            alertDialog.show(fm, "");

        }


    }

    public void onEventMainThread(OpenCheckoutDoneEvent event) {

        FragmentManager fm = getActivity().getSupportFragmentManager();

        CheckOutDoneDlgFragment alertDialog = new CheckOutDoneDlgFragment();
        alertDialog.show(fm, "");

    }

    public void onEventMainThread(OpenItemDetailsEvent event) {

        FragmentManager fm = getActivity().getSupportFragmentManager();

        ItemDetailsDlgFragment alertDialog = new ItemDetailsDlgFragment();
        alertDialog.setConsumptionPlan(event.getConsumptionPlan());
        alertDialog.show(fm, "");
    }

    public void onEventMainThread(OpenNewCustomerEvent event) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        NewCustomerDlgFragment alertDialog = new NewCustomerDlgFragment();
        alertDialog.setCustomer(event.getCustomer());
        alertDialog.setCreate(event.isCreate());
        alertDialog.setCheckIn(event.getCheckIn());

        alertDialog.show(fm, "");
    }

    public void onEventMainThread(OpenCheckoutPrintCustomersEvent event) {

        FragmentManager fm = getActivity().getSupportFragmentManager();

        CheckOutMultipleReceiptDlgFragment alertDialog = new CheckOutMultipleReceiptDlgFragment();
        alertDialog.show(fm, "");

    }

    public void onEventMainThread(CustomerAddedEvent event) {
        customerLabelText.setText(event.getCustomer().toString());
    }
    /**
     * First fills the spinner with a plain adapter and resolves the operator. The
     * initOperatorSpinner call at the end then replaces that adapter with the custom one and
     * resolves the operator again, so the custom adapter and its selection are what remain.
     */
    public void onEventMainThread(NutritionClubsUpdatedEvent event) {

        List<Operator> operators = nutritionClubsManager.getOperators(nutritionClub);
        if(operators != null && operators.size() > 0) {
            Collections.sort(operators);
            operatorArrayAdapter = new ArrayAdapter<>(this,
                    R.layout.support_simple_spinner_dropdown_item,
                    operators);

            Spinner operatorSpinner = (Spinner) findViewById(R.id.operatorSpinner);
            operatorSpinner.setAdapter(operatorArrayAdapter);
            if(operatorArrayAdapter.getCount() < 2) {
                operatorSpinner.setEnabled(false);
            }
            String oSelected = ((HlMainApplication)getApplicationContext()).getSharedPreferences().getString(((HlMainApplication) this.getActivity().getApplicationContext()).getAuthTenticatedUser().getId() + "operatorSelected", application.getAuthTenticatedUser().getId());
            if (oSelected == null) {
                operator = getOperatorById(operators, ((HlMainApplication)getApplicationContext()).getAuthTenticatedUser().getId());
                ((HlMainApplication)getApplicationContext()).getSharedPreferences().edit().putString(((HlMainApplication)getApplicationContext()).getAuthTenticatedUser().getId() + "operatorSelected", null).commit();
            } else {
                operator = getOperatorById(operators, oSelected);
            }
            checkOutManager.setOperator(operator);
            operatorSpinner.setSelection(operatorArrayAdapter.getPosition(operator));
             spinnerSelectedProg = true;


        }

        nutritionClubsManager.getById(nutritionClub);

        if(operators != null && operators.size() > 0) {
            initOperatorSpinner(operators);
        }
    }

    /**
     * Fired when contacts finish loading. It closes the loading dialog and rebuilds the search
     * adapter so that searches use the new contacts.
     */
    public void onEventMainThread(ContactUpdatedEvent event) {

        dialogLoadingContacts.dismiss();
        dialogLoadingContacts.dismissMyDialog();
        searchCustomerAdapter = new SearchCustomerRWAdapter(this, contactManager, new SearchCustomerRWAdapter.OnItemSelectedListener() {
            @Override
            public void onCustomerSelected(Contact contact) {
                onSelecCustomerFromSeachList(contact);
            }
        },nutritionClub);
        searchList.setAdapter(searchCustomerAdapter);

        if(isFirstTime) {
            isFirstTime = false;
            checkOutManager.syncReceiptProfile();
        }
    }

    /**
     * Events without an error response are ignored.
     */
    public void onEventMainThread(CommonFailEvent event) {

        if(event.getErrorResponse() != null)
            showError(event.getErrorResponse());
    }

    /**
     * The operator-choice dialog opens only when the operating model's volume target is "CHOOSE".
     */
    public void onEventMainThread(SelectOpertaorGoesToEvent event) {
        if(application.getOperatingModelManager().getVolumeGoesTo().equals("CHOOSE")) {
            VolumeAndPaymentManager volumeAndPaymentManager = application.getVolumeAndPaymentManager();
            FragmentManager fm = getActivity().getSupportFragmentManager();

            SelectOperatorForFragment selectOperatorForFragment = new SelectOperatorForFragment();
            selectOperatorForFragment.setDistributors(volumeAndPaymentManager.getSelecitonList());
            selectOperatorForFragment.show(fm, "");
        }
    }

    public void onEventMainThread(AskPaymentPermissionEvent event) {
        // When the permissions are already granted, the granted event is posted at once. Otherwise
        // this handler posts nothing, and onPermissionGranted posts the same event after a
        // one-second delay.
        if(checkPermissions(event.getPermissionsList())) {
            getEventBus().post(new AskPaymentPermissionGrantedEvent());
        }
    }

    /**
     * Shows the bar in red while receipts await sync, keeping whatever text it last had. A zero
     * count hides it.
     */
    public void onEventMainThread(ReceiptPendingSyncEvent event) {
        if(event.getCount() > 0) {
            statusReceiptLayout.setVisibility(View.VISIBLE);
            statusReceiptText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.sdk_white));
            statusReceiptLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.common_red));
        } else {
            statusReceiptLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the given message on the red bar.
     */
    public void onEventMainThread(ShowMessageBarEvent event) {
        statusReceiptLayout.setVisibility(View.VISIBLE);
        statusReceiptText.setText(event.getMessage());
        statusReceiptText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.sdk_white));
        statusReceiptLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.common_red));
    }

    public void onEventMainThread(HideMessageBarEvent event) {
        statusReceiptLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the bar in green and records the count when receipts are queued. A zero count hides
     * the bar.
     */
    public void onEventMainThread(ReceiptToSyncEvent event) {
        if(event.getCount() > 0) {
            receiptsToSyncCount = event.getCount();
            statusReceiptText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.sdk_white));
            statusReceiptLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.common_green));
            statusReceiptLayout.setVisibility(View.VISIBLE);

        } else {
            statusReceiptLayout.setVisibility(View.GONE);
        }
    }
    public void onEventMainThread(CustomerWarningEvent event) {


        FragmentManager fm = getActivity().getSupportFragmentManager();

        ContactWarningDlgFragment alertDialog = new ContactWarningDlgFragment();
        alertDialog.setMessage(event.getMessage());
        alertDialog.setShowEdit(event.isEdit());
        alertDialog.show(fm, "");
    }

    /**
     * Clears the text and resets the bar to green before hiding it, so the next display starts
     * empty.
     */
    public void onEventMainThread(ReceiptSyncFinishedEvent event) {
        statusReceiptText.setText("");
        statusReceiptText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.sdk_white));
        statusReceiptLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.common_green));

        statusReceiptLayout.setVisibility(View.GONE);
    }

    public void onEventMainThread(ShowCommonMsgDlgEvent event) {


        FragmentManager fm = getActivity().getSupportFragmentManager();
        CommonMessageDlgFragment commonMessageDlgFragment = new CommonMessageDlgFragment();
        commonMessageDlgFragment.setTitle(event.getTitle());
        commonMessageDlgFragment.setMessage(event.getMessage());
        commonMessageDlgFragment.show(fm, "");

    }

    public void onEventMainThread(OpenSelectContactForEvent event) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        ContactsForDlgFragment contactDialogFragment = new ContactsForDlgFragment();
        contactDialogFragment.show(fm, "");
    }

    public void onEventMainThread(ShowNoNetworkDlgEvent event) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        CheckOutNoNetworkDlgFragment checkOutNoNetworkDlgFragment = new CheckOutNoNetworkDlgFragment();
        checkOutNoNetworkDlgFragment.show(fm, "");
    }
    /**
     * Closes the screen as soon as the kill switch is reported on.
     */
    public void onEventMainThread(NativeKillSwitchFlagUpdatedEvent event) {
        if(event.isKillSwwitch()){
            finish();
        }
    }

    /**
     * Rebuilds the spinner from the club's current operators. An empty or missing list leaves the
     * spinner as it is.
     */
    public void onEventMainThread(OperatorsListRefreshedEvent event) {
        List<Operator> operators = nutritionClubsManager.getOperators(nutritionClub);
        if(operators != null && operators.size() > 0) {
            Collections.sort(operators);
            initOperatorSpinner(operators);
        }
    }

    /**
     * Waits one second, then tells listeners that payment permission was granted.
     */
    @Override
    public void onPermissionGranted() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getEventBus().post(new AskPaymentPermissionGrantedEvent());
            }
        }, 1000);
    }

    /**
     * Returning false leaves submit handling to the SearchView.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Searches on every change in the query text, scoped to the current club. Before an adapter
     * exists, typing has no effect.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if(searchCustomerAdapter != null) {
            searchCustomerAdapter.search( nutritionClub,newText);
        }

        return false;
    }
    /**
     * Uses only the first discovered port. For a port name starting with "BT:", the model name is
     * the rest of the port name and the port is rebuilt from the MAC address. Example: port
     * "BT:Printer1" gives model "Printer1" and port "BT:" followed by the MAC. The model then
     * determines port settings and emulation, and everything is saved. The method is synchronized
     * on the activity.
     */
    public synchronized void onEventMainThread(PrinterFoundEvent event) {
        final List<PrinterInfo> ports = event.getPortInfoList();

        if (ports != null && ports.size() > 0) {
            PrinterInfo printerInfo = ports.get(0);

            mModelName = printerInfo.getModelName();
            if (printerInfo.getPortName().startsWith("BT:")) {
                mModelName = printerInfo.getPortName().substring(3);
                mPortName = "BT:" + printerInfo.getMacAddress();
                mMacAddress = printerInfo.getMacAddress();
            } else {
                mModelName = printerInfo.getModelName();
                mPortName = printerInfo.getPortName();
                mMacAddress = printerInfo.getMacAddress();
            }
            int model = ModelCapability.getModel(mModelName);
            mPortSettings = ModelCapability.getPortSettings(model);
            mEmulation = ModelCapability.getEmulation(model);
            mDrawerOpenStatus = true;
            registerPrinter();
        }
    }
    /**
     * Writes the fields from the last PrinterFoundEvent to the stored printer settings.
     */
    private void registerPrinter() {
        PrinterSetting printerSetting = new PrinterSetting(this.getActivity());
        printerSetting.write(mModelName, mPortName, mMacAddress, mPortSettings, mEmulation, mDrawerOpenStatus);
    }
    /**
     * Runs on every return to the screen. It closes the contacts dialog unless a contact load is
     * still flagged by its sticky event, applies the stored kill switch, and resumes any pending
     * contact deletion.
     */
    @Override
    public void onResume() {
        super.onResume();


        if(application.getEventBus().getStickyEvent(LoadingContactsStikyEvent.class)==null){
            dialogLoadingContacts.dismiss();
            dialogLoadingContacts.dismissMyDialog();
        }

        // A stored kill switch finishes the activity. Otherwise a NativeKillSwitchEvent is posted.
        if(application.getSharedPreferences().getBoolean("notificationNativeKillSwitch", false )){
            finish();
        }else{
            getEventBus().post(new NativeKillSwitchEvent(true));
        }

        // While the deletion sticky event stays posted, each resume replaces the wait dialog and
        // starts DeletContactsSyncService again after two seconds.
        if(application.getEventBus().getStickyEvent(DeleOperatorConatctStickyEvent.class)!=null){
            if(dialogDelete!=null){
                dialogDelete.dismiss();
                dialogDelete.dismissMyDialog();
            }
            dialogDelete = new LoadingDataDialog(this, getString(R.string.gbl_pleasewait));
            dialogDelete.setCancelable(false);
            dialogDelete.show();
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    Intent intent = new Intent(ConsumptionContainerActivity.this, DeletContactsSyncService.class);
                    startService(intent);
                }
            }, 2000);

        }

    }
    /**
     * Stops the contacts timer while the screen is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        contactManager.stopGetContactsTimer();
    }

    /**
     * The wait dialog shown during contact deletion. It is replaced on each resume and dismissed
     * when OperatorCustomerDeleteFinishesEvent arrives.
     */
    LoadingDataDialog dialogDelete;
    public void onEventMainThread(OperatorCustomerDeleteFinishesEvent event) {
        if(dialogDelete!=null){
            dialogDelete.dismiss();
            dialogDelete.dismissMyDialog();
        }
    }

}
