/*
 * Shows a club's waiting room of check-ins and lets the operator pick one customer, pick several
 * in multiple-customer mode, or remove a check-in by swiping. The club id is read in onCreateView.
 * On each resume the fragment asks whether the waiting room is enabled, and an ACTIVE reply starts
 * runnableCode, which requests the list every 5 seconds until onDestroy cancels it or the
 * authenticated user is null. Requests go out as events on the application's event bus, and their
 * replies come back to the matching onEventMainThread handlers. Picks are published as a sticky
 * WaitListContactSelectedStickyEvent, while checkIn and checkInList carry multi-select state
 * across a contact fetch.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import tracing.ClickTracer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raldeto.mobile.android.fragment.BaseDialogFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.HlAbstractActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.ClubConsumptionActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.dialog.LoadingDataDialog;
import com.raldeto.mobile.android.ordering.event.ContactDeletedEvent;
import com.raldeto.mobile.android.ordering.event.SelectTabsEvent;
import com.raldeto.mobile.android.ordering.event.SetCustomerContinueVisibilityEvent;
import com.raldeto.mobile.android.ordering.event.ShowCommonMsgDlgEvent;
import com.raldeto.mobile.android.ordering.event.SingleCustomerSelectedEvent;
import com.raldeto.mobile.android.ordering.event.WaitListContactSelectedStickyEvent;
import com.raldeto.mobile.android.ordering.event.network.ContactRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.ContactResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ContactResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.DeleteContactWaitingRoomRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.OpenNewCustomerEvent;
import com.raldeto.mobile.android.ordering.event.network.WaitingRoomEnabledRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.WaitingRoomEnabledResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.WaitingRoomEnabledResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.WaitingRoomRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.WaitingRoomResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.WaitingRoomResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.WaitingListAdapter;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.manager.data.LoadingDataDialogManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.model.contact.Address;
import com.raldeto.mobile.android.ordering.model.contact.CheckIn;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.member.ClubSettings;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.model.wrapper.DeleteCustomerWaitListWrap;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;

import touch.DragInterceptor;

/**
 * Registered as the click listener for the multiple-customer switch, the video link and the club
 * settings link, and as the refresh listener of the swipe container.
 */
public class WaitingRoomCustomerFragment extends BaseDialogFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used as the log tag when removing the polling callbacks fails.
     */
    public static final String TAG = "WaitingRoomFragment";
    ContactManager contactManager;
    NutritionClubsManager nutritionClubsManager;
    HlMainApplication application;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment, and runnableCode runs on that thread.
     */
    Handler handler = new Handler();
    WaitingListAdapter myItemAdapter;
    SwitchCompat multipleCustomersSwitch;
    TextView seeHowText;
    TextView statusText;
    /**
     * Cleared by the first list reply, empty or not, so only that reply chooses which tab is
     * shown.
     */
    boolean firstTimeLoad = true;
    /**
     * Stays "" when no club id is stored for the current user and locale, and that value is still
     * sent in every request.
     */
    String nutritionClub;
    /**
     * Read when the adapter is built in onViewCreated and each time a fetched contact is saved.
     */
    Operator operator;
    LinearLayout stepsLayout;
    LinearLayout waitListLayout;

    /**
     * Created by initDialog when a contact fetch starts, and dismissed by either contact reply
     * handler.
     */
    LoadingDataDialog mDialog;

    /**
     * Holds the tapped check-in while a contact fetch started in multi mode is pending. Null means
     * the fetch came from single mode, which is how onEventMainThread(ContactResponseSuccessEvent)
     * chooses its branch.
     */
    CheckIn checkIn;
    /**
     * Check-ins picked in multi mode, kept in step with the contact manager's selection. Its
     * contents are what the sticky selection event carries.
     */
    List<CheckIn> checkInList = new ArrayList<>();

    /**
     * Not cancelable, so the user cannot dismiss it while a contact fetch is pending. Only the
     * contact reply handlers close it.
     */
    public void initDialog(String text) {
        mDialog = new LoadingDataDialog(getActivity(), text);
        mDialog.setCancelable(false);

        mDialog.show();
    }

    // Swipe management

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerViewSwipeManager mRecyclerViewSwipeManager;
    /**
     * Enabled with dragging allowed, and attached to the list before the swipe manager.
     */
    private DragInterceptor mRecyclerViewTouchActionGuardManager;
    /**
     * The swipe-aware wrapper around myItemAdapter. It is the adapter actually set on the
     * RecyclerView.
     */
    private RecyclerView.Adapter mWrappedAdapter;

    private LoadingDataDialogManager loadingDataDialogManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View view) {

        ClickTracer.onClickEnter(view);
        try {
            // Toggling the mode empties both the contact manager's selection and checkInList, so
            // every mode starts with nothing picked.
            if (view.getId() == R.id.multipleCustomersSwitch) {
                myItemAdapter.filterMultiple(multipleCustomersSwitch.isChecked());

                contactManager.clearSelection();
                checkInList.clear();

                if (multipleCustomersSwitch.isChecked()) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(getString(R.string.ntv_nc_multicontact_waitroom_warning));

                    ((HlMainApplication) this
                            .getActivity().getApplicationContext())
                            .getEventBus().post(new SetCustomerContinueVisibilityEvent(true));

                } else {
                    statusText.setVisibility(View.GONE);
                    ((HlMainApplication) this
                            .getActivity().getApplicationContext())
                            .getEventBus().post(new SetCustomerContinueVisibilityEvent(false));
                }

            } else if (view.getId() == R.id.seeHowText) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_waiting_room_video))));
            } else if (view.getId() == R.id.clubSettingsText) {

                Intent intent = new Intent(getActivity(), ClubConsumptionActivity.class);
                getActivity().startActivity(intent);
            }
        } finally {
            ClickTracer.onClickExit();
        }

    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so it must stay.
     */
    public WaitingRoomCustomerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout_ attributes are not resolved
        // against container.
        View v = inflater.inflate(R.layout.fragment_waiting_room, null);

        // The key joins the prefix, user id and locale code. For user id 7 and locale code L it is
        // "nutritionClubId_7_L"; a missing entry gives "".
        nutritionClub = ((HlMainApplication) (this.getActivity().getApplicationContext())).getSharedPreferences().getString("nutritionClubId_" + ((HlMainApplication) (this.getActivity().getApplicationContext())).getAuthTenticatedUser().getId() + "_" + ((HlMainApplication) (this.getActivity().getApplicationContext())).getLocaleCode(), "");

        contactManager = ((HlMainApplication) (this.getActivity().getApplicationContext())).getContactManager();
        nutritionClubsManager = ((HlMainApplication) (this.getActivity().getApplicationContext())).getNutritionClubsManager();
        application = ((HlMainApplication) (this.getActivity().getApplicationContext()));

        // The swipe container only triggers onRefresh; the list itself is filled by the response
        // handler.
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.common_blue_dark);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Drops any pending poll so runnableCode cannot run after the fragment is gone.
            handler.removeCallbacks(runnableCode);
        } catch (Exception e) {
            Log.e(TAG, "Error stopping runableCode thread");

        }
    }

    public void onEventMainThread(ContactDeletedEvent event) {

    }

    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onRefresh() {

        ClickTracer.startRefresh();
        try {
            // The spinner is stopped at once. The new list arrives later through
            // onEventMainThread(WaitingRoomResponseSuccessEvent), like a regular poll.
            mSwipeRefreshLayout.setRefreshing(false);

            ((HlMainApplication) (this.getActivity().getApplicationContext())).getEventBus().post(new WaitingRoomRequestEvent(nutritionClub));
        } finally {
            ClickTracer.endRefresh();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume while online. That is why the ACTIVE handler first removes any
        // running poll before starting a new one.
        if (((HlMainApplication) (this.getActivity().getApplicationContext())).isOnline()) {
            ((HlMainApplication) (this.getActivity().getApplicationContext())).getEventBus().post(new WaitingRoomEnabledRequestEvent(nutritionClub));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the dialog fragment's background so only the inflated layout is visible.
        getView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        multipleCustomersSwitch = (SwitchCompat) view.findViewById(R.id.multipleCustomersSwitch);
        multipleCustomersSwitch.setOnClickListener(this);

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        // Dragging is allowed and enabled from the start.
        mRecyclerViewTouchActionGuardManager = new DragInterceptor();
        mRecyclerViewTouchActionGuardManager.setCanDrag(true);
        mRecyclerViewTouchActionGuardManager.setEnabled(true);
        mRecyclerViewSwipeManager = new RecyclerViewSwipeManager();

        stepsLayout = (LinearLayout) view.findViewById(R.id.stepsLayout);
        waitListLayout = (LinearLayout) view.findViewById(R.id.waitListLayout);

        View clubSettingsText = view.findViewById(R.id.clubSettingsText);
        clubSettingsText.setOnClickListener(this);

        statusText = (TextView) view.findViewById(R.id.statusText);

        seeHowText = (TextView) view.findViewById(R.id.seeHowText);
        seeHowText.setOnClickListener(this);

        // The adapter receives the operator value held at this moment, so setOperator must be
        // called before the view is created for the adapter to see it.
        myItemAdapter = new WaitingListAdapter(((HlMainApplication) (this.getActivity().getApplicationContext())), nutritionClub, operator);

        myItemAdapter.setEventListener(new WaitingListAdapter.EventListener() {
            @Override
            public void onItemViewClicked(View v) {


                // NO_POSITION means the row is no longer bound to an adapter item, for example
                // during a layout pass, so the tap is ignored.
                int position = mRecyclerView.getChildAdapterPosition(v);

                if (position != RecyclerView.NO_POSITION) {
                    // The sticky selection is removed before either mode posts its replacement, so
                    // subscribers only see the latest pick.
                    final CheckIn item = myItemAdapter.getList().get(position);

                    ((HlMainApplication) (WaitingRoomCustomerFragment.this.getActivity().getApplicationContext()))
                            .getEventBus().removeStickyEvent(WaitListContactSelectedStickyEvent.class);

                    // Multi mode toggles the tapped customer and then reposts checkInList as the
                    // sticky event, even when nothing changed.
                    if (multipleCustomersSwitch.isChecked()) {

                        // Check-ins without a contact id cannot be picked in multi mode; only the
                        // sticky event is reposted.
                        if (item.getContact().getId() != null) {

                            Contact contact = contactManager.getById(item.getContact().getId());

                            // The contact is not stored locally, so it is fetched first. The
                            // selection toggle is finished in the ContactResponseSuccessEvent
                            // handler.
                            if (contact == null) {

                                initDialog(getString(R.string.gbl_pleasewait));
                                // Marks the pending fetch as a multi-mode one for the reply
                                // handler.
                                checkIn = item;
                                application.getEventBus().post(new ContactRequestEvent(item.getContact().getId(), item.getContact().getOwnerId()));
                            } else {

                                // A tap on a selected contact deselects it, with no limit check.
                                if (contact.isSelected()) {
                                    contactManager.setSelect(contact, false);
                                    checkInList.remove(item);
                                } else {
                                    // At most 50 contacts can be selected. With 50 already picked,
                                    // a tap on an unselected one shows the warning and changes
                                    // nothing.
                                    if (contactManager.getSelectedContacts().size() < 50) {
                                        contactManager.setSelect(contact, true);
                                        if (checkInList != null) {
                                            checkInList.add(item);
                                        }
                                    } else {

                                        ((HlMainApplication) (WaitingRoomCustomerFragment.this.getActivity().getApplicationContext())).getEventBus()
                                                .post(new ShowCommonMsgDlgEvent(getString(R.string.gbl_warning), getString(R.string.ntv_nc_customer_limit_message)));

                                    }
                                }
                            }

                        }

                        ((HlMainApplication) (WaitingRoomCustomerFragment.this.getActivity().getApplicationContext()))
                                .getEventBus().removeStickyEvent(WaitListContactSelectedStickyEvent.class);

                        ((HlMainApplication) (WaitingRoomCustomerFragment.this.getActivity().getApplicationContext()))
                                .getEventBus().postSticky(new WaitListContactSelectedStickyEvent(checkInList));

                    } else {

                        // Single mode publishes a one-item list right away, before the contact
                        // lookup and even for check-ins with no contact id.
                        List<CheckIn> list = new ArrayList<>();

                        list.add(item);

                        ((HlMainApplication) (WaitingRoomCustomerFragment.this.getActivity().getApplicationContext()))
                                .getEventBus().removeStickyEvent(WaitListContactSelectedStickyEvent.class);


                        ((HlMainApplication) (WaitingRoomCustomerFragment.this.getActivity().getApplicationContext()))
                                .getEventBus().postSticky(new WaitListContactSelectedStickyEvent(list));

                        // A contact id means a known customer; no id means the check-in is for
                        // someone not yet saved as a contact.
                        if (item.getContact().getId() != null) {

                            Contact contact = contactManager.getById(item.getContact().getId());

                            if (contact == null) {

                                initDialog(getString(R.string.gbl_pleasewait));
                                // Null tells the reply handler to run the single-customer path.
                                checkIn = null;
                                application.getEventBus().post(new ContactRequestEvent(item.getContact().getId(), item.getContact().getOwnerId()));

                            } else {

                                // The validation result travels with the selection. The contact is
                                // read again by id for the event.
                                boolean valid = contactManager.validateContact(contact, WaitingRoomCustomerFragment.this.getContext());

                                //Select the new contact...
                                ((HlMainApplication) (WaitingRoomCustomerFragment.this.getActivity().getApplicationContext())).getEventBus().post(new SingleCustomerSelectedEvent(contactManager.getById(item.getContact().getId()), valid));
                            }
                        } else {

                            // Starts a new customer from the check-in's first address. It needs at
                            // least one address, since get(0) throws on an empty list.
                            Contact newNew = new Contact();

                            Address newAddress = new Address();

                            newAddress.setFirstName(item.getContact().getAddresses().get(0).getFirstName());
                            newAddress.setLastName(item.getContact().getAddresses().get(0).getLastName());
                            newAddress.setEmailAddress(item.getContact().getAddresses().get(0).getEmailAddress());
                            newAddress.setPhoneType(item.getContact().getAddresses().get(0).getPhoneType());
                            newAddress.setPhoneNumber(item.getContact().getAddresses().get(0).getPhoneNumber());
                            newAddress.setReferrerName(item.getContact().getAddresses().get(0).getReferrerName());

                            newNew.setAddress(newAddress);

                            OpenNewCustomerEvent e = new OpenNewCustomerEvent(newNew, true);

                            // Attaches the check-in so the new-customer flow can refer back to it.
                            e.setCheckIn(item);


                            ((HlMainApplication) (WaitingRoomCustomerFragment.this.getActivity().getApplicationContext())).getEventBus().post(e);
                        }
                    }


                }
            }

            @Override
            public void onItemPinned(int position) {
            }

            @Override
            public void onAddSwipeableViewButtonClicked(View v) {
            }

            @Override
            public void onEditSwipeableViewButtonClicked(View v) {
            }

            // The swipe button deletes the check-in from the waiting room and undoes any selection
            // of it.
            @Override
            public void onUnderSwipeableViewButtonClicked(View v) {
                final int position = mRecyclerView.getChildAdapterPosition(v);

                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                CheckIn item = myItemAdapter.getList().get(position);

                // Stops here for a null entry in the adapter's list.
                if (item != null) {

                    // Only stored contacts can be deselected; an unknown id is skipped.
                    if (item.getContact().getId() != null) {

                        Contact contact = contactManager.getById(item.getContact().getId());
                        if (contact != null) {
                            contactManager.setSelect(contact, false);
                        }
                    }

                    // remove returns true only if the item was picked, so the sticky event is
                    // reposted only when the selection really changed and multi mode is on.
                    if (checkInList.remove(item) && multipleCustomersSwitch.isChecked()) {
                        application.getEventBus().removeStickyEvent(WaitListContactSelectedStickyEvent.class);
                        application.getEventBus().postSticky(new WaitListContactSelectedStickyEvent(checkInList));
                    }

                    // Formats the current time with a four-digit year and 24-hour clock, using the
                    // device's default locale and time zone.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Date date = Calendar.getInstance().getTime();
                    String currentTime = dateFormat.format(date);

                    DeleteCustomerWaitListWrap wrap = new DeleteCustomerWaitListWrap();
                    // The contact id sent is the check-in's own id turned into a string, not the
                    // contact's id.
                    wrap.setContactId(String.valueOf(item.getId()));
                    wrap.setDelete(true);
                    wrap.setHmsClubId(nutritionClub);
                    wrap.setCheckInTime(currentTime);
                    wrap.setPreCheckInId(item.getPreCheckInId());

                    ((HlMainApplication) (WaitingRoomCustomerFragment.this.getActivity().getApplicationContext())).getEventBus().post(new DeleteContactWaitingRoomRequestEvent(wrap));

                    // Removed from both lists at once, without waiting for the delete reply. The
                    // next poll replaces the list through setList anyway.
                    myItemAdapter.getList().remove(item);
                    myItemAdapter.getOriginalList().remove(item);
                }

            }

        });

        // The swipe manager wraps myItemAdapter, and only this wrapper can handle swipe gestures.
        mWrappedAdapter = mRecyclerViewSwipeManager.createWrappedAdapter(myItemAdapter);
        final SimpleItemAnimator animator = new SwipeDismissItemAnimator();
        // Change animations are off, so item updates redraw in place and only swipe dismissals are
        // animated.
        animator.setSupportsChangeAnimations(false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mRecyclerView.setItemAnimator(animator);

        // The touch guard is attached before the swipe manager.
        mRecyclerViewTouchActionGuardManager.attach(mRecyclerView);
        mRecyclerViewSwipeManager.attachRecyclerView(mRecyclerView);

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // With no club settings, the multiple-customer layout keeps the visibility set in its
        // layout file.
        ClubSettings clubSettings = nutritionClubsManager.getClubSettings();

        if (clubSettings != null) {

            // Multiple-customer mode is offered only to club setting types listed in the
            // models_that_allow_multiple_customer array.
            if (((HlAbstractActivity) getActivity()).isInArray(clubSettings.getSettingType(), R.array.models_that_allow_multiple_customer)) {

                View multipleCustomerLayout = view.findViewById(R.id.multipleCustomerLayout);

                multipleCustomerLayout.setVisibility(View.VISIBLE);

            } else {

                View multipleCustomerLayout = view.findViewById(R.id.multipleCustomerLayout);
                multipleCustomerLayout.setVisibility(View.GONE);

            }

        }

    }

    /**
     * Must be called before onViewCreated for the adapter to receive the operator.
     */
    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public void onEventMainThread(WaitingRoomEnabledResponseSuccessEvent event) {

        // Only the exact, case-sensitive status "ACTIVE" starts polling; any other status shows
        // the setup steps.
        if (event.getResp().getStatus().equals("ACTIVE")) {
            //Start loop to get wait list

            try {
                // Since each resume requests the status again, a second ACTIVE reply would
                // otherwise start a second chain and double the polling rate.
                handler.removeCallbacks(runnableCode);
            } catch (Exception e) {
                Log.e(TAG, "Error stopping runableCode thread");

            }

            // A delay of 0 fetches the first list at once; runnableCode then schedules itself
            // every 5000 ms.
            handler.postDelayed(runnableCode, 0);

            stepsLayout.setVisibility(View.GONE);
            waitListLayout.setVisibility(View.VISIBLE);
        } else {
            //Show steps
            stepsLayout.setVisibility(View.VISIBLE);
            waitListLayout.setVisibility(View.GONE);
        }

    }

    /**
     * If the status request fails, the setup steps are shown as if the waiting room were not
     * active.
     */
    public void onEventMainThread(WaitingRoomEnabledResponseFailEvent event) {
        //Show steps
        waitListLayout.setVisibility(View.GONE);
        stepsLayout.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(WaitingRoomResponseSuccessEvent event) {

        // A null response, a null array or an empty array all lead to the "no items" branch. That
        // branch leaves the adapter's current list unchanged.
        if (event.getResp() != null && event.getResp().getArray() != null && event.getResp().getArray().size() > 0) {

            // The filter is applied again after each refresh, so new data follows the current
            // switch state.
            myItemAdapter.setList(event.getResp().getArray());
            myItemAdapter.filterMultiple(multipleCustomersSwitch.isChecked());

            // The first non-empty reply selects tab 0.
            if (firstTimeLoad) {
                firstTimeLoad = false;

                ((HlMainApplication) (WaitingRoomCustomerFragment.this.getActivity().getApplicationContext()))
                        .getEventBus()
                        .post(new SelectTabsEvent(0));
            }

            if (multipleCustomersSwitch.isChecked()) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.ntv_nc_multicontact_waitroom_warning));
            } else {
                statusText.setVisibility(View.GONE);
            }


        } else {

            // The first empty reply selects tab 1 instead.
            if (firstTimeLoad) {
                ((HlMainApplication) (WaitingRoomCustomerFragment.this.getActivity().getApplicationContext()))
                        .getEventBus()
                        .post(new SelectTabsEvent(1));
                firstTimeLoad = false;
            }

            // The "no items" text replaces the multi-mode warning whatever the switch state.
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.ntv_nc_multicontact_waitroom_no_items));

        }
    }

    /**
     * Nothing on screen changes on failure. While polling runs, the next request is sent 5 seconds
     * later anyway.
     */
    public void onEventMainThread(WaitingRoomResponseFailEvent event) {

        new DefaultErrorResponse();

    }

    /**
     * Each run posts one list request and reschedules itself. It is started only by the ACTIVE
     * handler and removed in onDestroy.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {


            // When the authenticated user is null the runnable does not reschedule, so polling
            // stays stopped until another ACTIVE reply starts it.
            if (((HlMainApplication) WaitingRoomCustomerFragment.this.getActivity().getApplicationContext()).getAuthTenticatedUser() != null) {

                ((HlMainApplication) WaitingRoomCustomerFragment.this.getActivity().getApplicationContext())
                        .getEventBus()
                        .post(new WaitingRoomRequestEvent(nutritionClub));

                // Repeat this the same runnable code block again another 5 seconds
                // 'this' is referencing the Runnable object
                handler.postDelayed(this, 5000);

            }
        }
    };

    /**
     * Handles the reply to a contact fetch started by a row tap. It relies on initDialog having
     * set mDialog when that fetch began.
     */
    public void onEventMainThread(ContactResponseSuccessEvent event) {

        // The fetched contact is saved first, so the later getById call finds it.
        Contact newContact = contactManager.save(event.getResp(), nutritionClubsManager.getById(nutritionClub), operator);

        // Both dismiss calls run so the loading dialog is closed.
        mDialog.dismiss();
        mDialog.dismissMyDialog();

        // A non-null checkIn means the fetch came from multi mode. The sticky event is not
        // reposted here, only checkInList and the manager's selection change.
        if (checkIn != null) {

            //THis is to handle the multicontact selection functionality
            if (newContact.isSelected()) {
                contactManager.setSelect(newContact, false);
                checkInList.remove(checkIn);
            } else {
                // Same 50-contact limit as a direct tap in multi mode.
                if (contactManager.getSelectedContacts().size() < 50) {
                    contactManager.setSelect(newContact, true);
                    if (checkInList != null) {
                        checkInList.add(checkIn);
                    }
                } else {
                    application.getEventBus()
                            .post(new ShowCommonMsgDlgEvent(getString(R.string.gbl_warning), getString(R.string.ntv_nc_customer_limit_message)));
                }
            }

        } else {

            // Single mode ends like a tap on a stored contact: it validates and posts the
            // selection.
            boolean valid = contactManager.validateContact(newContact, WaitingRoomCustomerFragment.this.getContext());

            //Select the new contact...
            ((HlMainApplication) (WaitingRoomCustomerFragment.this.getActivity().getApplicationContext())).getEventBus().post(new SingleCustomerSelectedEvent(contactManager.getById(newContact.getId()), valid));
        }
    }

    public void onEventMainThread(ContactResponseFailEvent event) {

        // On failure only the dialog closes; checkIn keeps its value until the next tap sets it
        // again.
        mDialog.dismiss();
        mDialog.dismissMyDialog();

    }


}
