/*
 * Keeps a local ORMLite copy of customer contacts and their addresses for a nutrition club and
 * operator, and keeps it in step with the server through event-bus messages and REST requests. A
 * contact sync starts in sync(), which stores the paging and filter state in fields. It then
 * either posts a ContactsRequestEvent at once, or first posts GetServerInfoEvent so the
 * server-info handler can store a timestamp and send the prepared request. Each page arrives in
 * the ContactsResponseSuccessEvent handler, which writes or deletes rows, may request the next
 * page or the next operator, and ends with finalizeLoading(), which resets the shared state.
 * Saving a customer takes two requests in order: save(SaveContact), then saveAddInfo() once the
 * first succeeds, then a local write and selection events. onDatabaseInitialized must run before
 * any method that uses the DAOs, since both DAO fields stay null until it does.
 */
package com.raldeto.mobile.android.ordering.manager.data;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.data.AbstractDatabaseHelper;
import com.raldeto.mobile.android.ordering.data.PosDatabaseHelper;
import com.raldeto.mobile.android.ordering.dialog.LoadingDataDialog;
import com.raldeto.mobile.android.ordering.event.CommonFailEvent;
import com.raldeto.mobile.android.ordering.event.ContactDeletedEvent;
import com.raldeto.mobile.android.ordering.event.CustomerWarningEvent;
import com.raldeto.mobile.android.ordering.event.GetServerInfoEvent;
import com.raldeto.mobile.android.ordering.event.LoadingContactsStikyEvent;
import com.raldeto.mobile.android.ordering.event.SavedContactSuccessEvent;
import com.raldeto.mobile.android.ordering.event.SingleCustomerSelectedEvent;
import com.raldeto.mobile.android.ordering.event.ValidationErrorsStikyEvent;
import com.raldeto.mobile.android.ordering.event.contact.DistributorFoundEvent;
import com.raldeto.mobile.android.ordering.event.contact.DuplicatedContactFoundEvent;
import com.raldeto.mobile.android.ordering.event.database.ContactUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.network.ContactsRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.ContactsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ContactsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.DeleteContactResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.DeleteContactsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.InitDatabaseHelperEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveContactAddInfoResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveContactAddInfoResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveContactResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveContactResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.SearchDsPmResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SearchDsPmResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.ServerInfoResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.WaitingRoomRequestEvent;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManagerImpl;
import com.raldeto.mobile.android.ordering.model.contact.Address;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.contact.ContactAdditionalData;
import com.raldeto.mobile.android.ordering.model.contact.Result;
import com.raldeto.mobile.android.ordering.model.contact.SaveContact;
import com.raldeto.mobile.android.ordering.model.member.NutritionClub;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.model.response.SaveContactAddInfoResp;
import com.raldeto.mobile.android.ordering.model.response.SaveContactResp;
import com.raldeto.mobile.android.ordering.network.RestRequest;
import com.raldeto.mobile.android.ordering.network.mapper.JsonMapper;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;
import com.raldeto.mobile.android.ordering.service.listener.DeleteReceiptListener;
import com.raldeto.mobile.android.ordering.service.listener.SaveContactAddInfoListener;
import com.raldeto.mobile.android.ordering.service.listener.SaveContactListener;
import com.raldeto.mobile.android.ordering.service.listener.SearchDsPmListener;
import com.raldeto.mobile.android.ordering.service.request.DeleteContactRequest;
import com.raldeto.mobile.android.ordering.service.request.SaveContactAddInfoRequest;
import com.raldeto.mobile.android.ordering.service.request.SaveContactRequest;
import com.raldeto.mobile.android.ordering.service.request.SearchDsPmRequest;
import com.raldeto.mobile.android.ordering.wrapper.RequestManagerAuthWrapper;

import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class ContactManagerImpl extends AbstractManager implements ContactManager {

    public static final String TAG = "ContactManagerImpl";
    /**
     * Appended to the shared-preferences key for the last update date, so a different value makes
     * earlier stored dates unreachable.
     */
    public static final String CONTACTS_VERISON = "2";
    /**
     * 30 minutes in milliseconds (1,800,000), the delay between periodic refresh syncs.
     */
    public static final int INTERVAL_GET_CONTACTS = 30 * 60 * 1000;
    /**
     * 5 seconds in milliseconds, the delay between waiting-room requests.
     */
    public static final int INTERVAL = 5 * 1000;
    public static final int TAKE_FOR_PAGINATION = 30;
    /**
     * Page size used while fetching contacts operator by operator on a first-time load.
     */
    public static final int MAX_TAKE = 1000;
    /**
     * Default page size for ordinary syncs.
     */
    public static final int BIG_TAKE = 10000;
    /**
     * Running-count cap that ends a limited first-time load early.
     */
    public static final int LIMIT_TAKE = 5000;
    /**
     * Paging offset and page size of the request in progress; the response handler advances skip
     * and resets take.
     */
    int skip = 0;
    int take = 0;
    String searchText = null;
    Operator operator;
    NutritionClub nutritionClub;
    ContactsRequestEvent requestEvent;
    String contactId = null;
    /**
     * When false, cursor queries return only club customers; it is forced false for first-time
     * loads on devices that are not high performing and reset to true by finalizeLoading.
     */
    boolean crm = true;
    List<Operator> operators;
    HlMainApplication context;
    String operatorIdFor = "";
    /**
     * Set during a first-time load on a slower device so the response handler stops once
     * LIMIT_TAKE contacts have arrived.
     */
    boolean limited = false;
    boolean clearTables = false;
    boolean showDialog = true;
    /**
     * Number of contacts received in the current load, compared against LIMIT_TAKE and reset to 0
     * when loading ends.
     */
    long lastCount = 0;
    /**
     * True from the moment a sync sends or prepares a request until a response handler clears it;
     * the periodic refresh skips its turn while it is true.
     */
    boolean loading = false;
    boolean refresh;
    /**
     * Marks an operator-by-operator initial load, which changes page size and how responses are
     * chained.
     */
    boolean firstTime = false;
    Handler handlerWaitingRoom;
    Handler handlerGetContacts;
    Contact selectedContact;
    CapabilitiesManager capabilitiesManager;
    List<Operator> operatorsAdded;
    List<Contact> contactList;
    public static ContactManager instance;//Avoid two instances.
    /**
     * Separate from instance, so tests get an object built without handlers or a capabilities
     * manager.
     */
    private static ContactManagerImpl testInstance; // for test cases
    protected LoadingDataDialog dialog;
    SaveContact saveContact;
    SaveContact savedContact;
    String operatorID;
    RuntimeExceptionDao addressDao;
    RuntimeExceptionDao contactDao;
    Context mContext;
    Activity currentActivity;
    PosDatabaseHelper posDatabaseHelper;
    /**
     * One open iterator per caller key; getCursorByNcIdAndOperatorId closes the previous one for a
     * key before opening a new one.
     */
    Map<String, CloseableIterator> iteratorsMap = new HashMap();

    CloseableIterator iterator;

    /**
     * Used only by getTestInstance; leaves the handlers, capabilitiesManager and context unset.
     */
    private ContactManagerImpl() {

    }

    /**
     * Handler() binds to the looper of the constructing thread, so both timer runnables run on
     * that thread.
     */
    private ContactManagerImpl(HlMainApplication context) {
        super(context);
        this.context = context;
        handlerWaitingRoom = new Handler();
        handlerGetContacts = new Handler();
        capabilitiesManager = CapabilitiesManagerImpl.getInstance(context);
    }

    /**
     * Creates the singleton on first call; the context passed on later calls is ignored.
     */
    public static ContactManager getInstance(HlMainApplication context) {
        if (instance == null) {
            instance = new ContactManagerImpl(context);
        }
        return instance;
    }


    /**
     * Reuses one test object but replaces its context on every call.
     */
    protected static ContactManagerImpl getTestInstance(HlMainApplication context) {
        if (ContactManagerImpl.testInstance == null) {
            ContactManagerImpl.testInstance = new ContactManagerImpl();
        }
        testInstance.context = context;
        return testInstance;
    }

    /**
     * Both DAOs use String ids; on SQLException the failure is only logged and the fields keep
     * their previous values, null on first use.
     */
    @Override
    public void onDatabaseInitialized(final AbstractDatabaseHelper databaseHelper) {

        try {
            contactDao =
                    databaseHelper.getRuntimeDaoByType(Contact.class, String.class);
            addressDao =
                    databaseHelper.getRuntimeDaoByType(Address.class, String.class);
        } catch (SQLException ex) {
            Log.e(TAG, "Unable to init  Manager");
        }
    }

    public void setPosDatabaseHelper(PosDatabaseHelper posDatabaseHelper) {
        this.posDatabaseHelper = posDatabaseHelper;
    }

    /**
     * Chooses the page size before delegating: MAX_TAKE from offset 0 for a first-time load with
     * an operator list, otherwise BIG_TAKE with the operator list dropped. A first-time load gets
     * MAX_TAKE again in the five-argument sync.
     */
    @Override
    public void sync(final NutritionClub nutritionClub, final Operator operator) {
        if (firstTime && operators != null) {
            //Custom take for when is fetching for first inside operators list
            take = MAX_TAKE;
            skip = 0;
        } else {
            take = BIG_TAKE;
            operators = null;
        }
        // A null or empty operatorIdFor is passed on as "".
        if (operatorIdFor != null && operatorIdFor.length() > 0) {
            sync(nutritionClub, operator, skip, crm, operatorIdFor);
        } else {
            sync(nutritionClub, operator, skip, crm, "");
        }
        showDialog = true;
    }

    /**
     * Address rows are cleared before contact rows, so no address is left pointing at a missing
     * contact through fg_contact_id. If clearing fails, clearTables stays set.
     */
    @Override
    public void clearData() {
        try {
            TableUtils.clearTable(contactDao.getConnectionSource(), Address.class);
            TableUtils.clearTable(contactDao.getConnectionSource(), Contact.class);
            clearTables = false;
        } catch (SQLException ex) {
        }


    }

    @Override
    public long getCount() {
        return contactDao.countOf();
    }

    /**
     * A null activity keeps the previously stored one. The list must be non-empty because its
     * first operator's member id is read. The stored nutritionClub and operator are reused, so
     * they must have been set first. The sticky loading event posted here is removed when loading
     * ends or fails.
     */
    @Override
    public void addContactsByOperator(Activity activity, List<Operator> operators) {
        this.currentActivity = activity == null ? currentActivity : activity;
        this.operators = operators;
        operatorIdFor = this.operators.get(0).getMemberId();
        firstTime = true;
        context.getEventBus().postSticky(new LoadingContactsStikyEvent());
        sync(nutritionClub, operator, 0, crm, operatorIdFor);
    }

    /**
     * For each operator, addresses are deleted through a subquery on their contacts before the
     * contacts themselves, both limited to the given club; escapeSql keeps each value inside its
     * quoted literal.
     */
    @Override
    public void removeContactsByOperator(String clubId, List<Operator> operators) {
        for (Operator operator : operators) {
            addressDao.executeRaw("DELETE FROM address WHERE fg_contact_id IN (SELECT _id FROM contact WHERE owner_id = '" + escapeSql(operator.getMemberId()) + "' AND nutrition_club_id = '" + escapeSql(clubId) + "')");
            contactDao.executeRaw("DELETE FROM contact WHERE owner_id = '" + escapeSql(operator.getMemberId()) + "' AND nutrition_club_id = '" + escapeSql(clubId) + "'");
        }
    }

    //Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Stores every argument in fields so the response and server-info handlers can reuse them when
     * paging. There are three paths. First-time and refresh each build requestEvent but send only
     * GetServerInfoEvent, and the server-info handler posts requestEvent later. A plain sync posts
     * its request straight away, always from offset 0 and with refresh false.
     */
    @Override
    public void sync(final NutritionClub nutritionClub, final Operator operator, final int skip, boolean crm, final String operatorIdFor) {
        this.nutritionClub = nutritionClub;
        this.operator = operator;
        this.skip = skip;
        this.crm = crm;
        this.operatorIdFor = operatorIdFor;
        if (take == 0) {
            this.take = BIG_TAKE;
        }
        if (firstTime) {
            this.take = MAX_TAKE;
            // On slower devices the load is capped at LIMIT_TAKE and crm is turned off both for
            // this request and for later cursor queries, until finalizeLoading restores it.
            if (!context.isHighPerformingDevice()) {
                limited = true;
                crm = false;
                this.crm = false;
            }
            requestEvent = new ContactsRequestEvent(nutritionClub, operator, skip, take, crm, operatorIdFor, searchText, this.refresh);
            // With an operator list, the request always targets the list's first operator whatever
            // operatorIdFor says. The response handler relies on this: it passes null and removes
            // finished operators from the front.
            if (operators != null && operators.size() > 0) {
                requestEvent.setOperatorIdFor(operators.get(0).getMemberId());
            }
            context.getEventBus().post(new GetServerInfoEvent());
            this.loading = true;
        } else {
            if (refresh) {
                requestEvent = new ContactsRequestEvent(nutritionClub, operator, skip, take, crm, operatorIdFor, searchText, refresh);
                // The key combines user id, club id, locale code and CONTACTS_VERISON with no
                // separator before the version. For user 7, club 3 and locale en_US it is
                // "getContactsLastUpdateDate_7_3_en_US2". The value is null when nothing was
                // stored for that combination.
                String date = context.getSharedPreferences().getString("getContactsLastUpdateDate_" + context.getAuthTenticatedUser().getId() + "_" + nutritionClub.getId() + "_" + context.getLocaleCode() + CONTACTS_VERISON, null);
                requestEvent.setLastUpdateDate(date);
                context.getEventBus().post(new GetServerInfoEvent());
                this.loading = true;
            } else {
                this.loading = true;
                context.getEventBus().post(new ContactsRequestEvent(nutritionClub, operator, 0, take, crm, operatorIdFor, searchText, false));
            }
        }
    }

    /**
     * The contact is written first so it exists before its addresses are linked to it. The loop
     * then rebuilds the name and primary address from each address in turn, so the last address
     * with a first name sets the name. For example, first name "Ana" with no last name gives
     * "Ana". The second write stores those derived values.
     */
    @Override
    public Contact save(final Contact contact, final NutritionClub nutritionClub, final Operator operator) {
        contact.setNutritionClub(nutritionClub);
        contactDao.createOrUpdate(contact);
        if (contact.getAddresses() != null) {
            for (final Address address : contact.getAddresses()) {
                address.setContact(contact);
                //Mark name on Contact
                if (address.getFirstName() != null) {
                    if (address.getLastName() != null) {
                        contact.setName(address.getFirstName() + " " + address.getLastName());
                    } else {
                        contact.setName(address.getFirstName());
                    }
                }
                //Save address
                contact.setAddress(address);
                addressDao.createOrUpdate(address);
            }


        }
        contactDao.createOrUpdate(contact);
        return contact;
    }

    /**
     * Changes the selection flag on the object and writes it to the database at once.
     */
    @Override
    public void setSelect(Contact contact, boolean select) {
        contact.setSelected(select);
        contactDao.update(contact);
    }

    /**
     * Runs a single UPDATE that sets selected to false on every contact row; a SQLException is
     * ignored.
     */
    @Override
    public void clearSelection() {

        UpdateBuilder update = contactDao.updateBuilder();
        try {
            update.updateColumnValue("selected", Boolean.FALSE);
            update.update();
        } catch (SQLException e) {
        }
    }

    @Override
    public void setCrm(boolean crm) {
        this.crm = crm;
    }

    /**
     * Returns null both for an unknown id and for any exception. When addresses exist, the first
     * one becomes the primary address and all of them are attached.
     */
    @Override
    public Contact getById(String id) {
        Contact contact;
        try {
            contact = (Contact) contactDao.queryForId(id);

            if (contact != null) {
                //Grab address for Contact
                addressDao.queryBuilder();
                List addresses = addressDao.queryForEq("fg_contact_id", contact.getId());
                if (addresses != null && addresses.size() > 0) {

                    contact.setAddress((Address) addresses.get(0));
                    contact.setAddresses(addresses);
                }
            }
            return contact;
        } catch (Exception e) {
            //Null Pointer exception could be launched Address.
            Log.e(TAG, "Error getting Contact by id");
            return null;
        }

    }

    /**
     * The result is also kept in contactList, which setPinned indexes into.
     */
    @Override
    public List<Contact> get() {

        try {
            contactList = contactDao.queryForAll();
            return contactList;
        } catch (Exception e) {
            Log.e(TAG, "Error Addresses");
            return null;
        }

    }

    /**
     * A null ownerId matches every owner. isClubCustomer false adds no filter on that column,
     * rather than selecting non-club customers. Each returned contact costs one more address
     * query, and the list is cached in contactList; null is returned on any exception.
     */
    @Override
    public List<Contact> getByNcIdAndOperatorId(String ncId, String ownerId, boolean isClubCustomer) {
        QueryBuilder contactQb = contactDao.queryBuilder();

        try {
            if (ownerId != null) {
                if (isClubCustomer) {
                    contactQb.where().
                            eq("nutrition_club_id", ncId).and().
                            eq("owner_id", ownerId).and().
                            eq("is_club_customer", isClubCustomer);
                } else {
                    contactQb.where().
                            eq("nutrition_club_id", ncId).and().
                            eq("owner_id", ownerId);
                }
            } else {
                if (isClubCustomer) {
                    contactQb.where().
                            eq("nutrition_club_id", ncId).and().
                            eq("is_club_customer", isClubCustomer);
                } else {
                    contactQb.where().
                            eq("nutrition_club_id", ncId);
                }
            }
            // The query result replaces the cached contactList, so later setPinned positions refer
            // to this list.
            contactList = contactDao.query(contactQb.prepare());
            //Grab address for every single contact
            if (contactList != null) {
                for (Contact contact : contactList) {
                    //Grab address for Contact
                    addressDao.queryBuilder();
                    final List addresses = addressDao.queryForEq("fg_contact_id", contact.getId());
                    if (addresses != null && addresses.size() > 0) {
                        contact.setAddress((Address) addresses.get(0));
                        contact.setAddresses(addresses);
                    }
                }
            }
            return contactList;
        } catch (Exception e) {
            Log.e(TAG, "Error Addresses");
            return null;
        }
    }

    /**
     * The returned Cursor is backed by the iterator stored under iteratorKey, so it stays usable
     * only until the next call with the same key closes that iterator. The searchText argument is
     * used here, not the field of the same name.
     */
    @Override
    public Cursor getCursorByNcIdAndOperatorId(String iteratorKey, String ncId, String ownerId, String searchText) {
        QueryBuilder contactQb = contactDao.queryBuilder();
        // With crm off, lt is true and the queries below keep only rows where is_club_customer is
        // true.
        boolean lt = !crm;
        if (iteratorsMap.get(iteratorKey) != null) {
            iteratorsMap.get(iteratorKey).closeQuietly();
            this.iteratorsMap.remove(iteratorKey);
        }
        try {
            Where where;
            // Unlike getByNcIdAndOperatorId, an empty ownerId is treated like null and matches
            // every owner.
            if (ownerId != null && ownerId.length() > 0) {
                if (!crm) {

                    where = contactQb.where().
                            eq("nutrition_club_id", ncId).and().
                            eq("owner_id", ownerId).and().
                            eq("is_club_customer", lt);
                } else {

                    where = contactQb.where().
                            eq("nutrition_club_id", ncId).and().
                            eq("owner_id", ownerId);
                }
            } else {

                if (!crm) {

                    where = contactQb.where().
                            eq("nutrition_club_id", ncId).and().
                            eq("is_club_customer", lt);
                } else {

                    where = contactQb.where().
                            eq("nutrition_club_id", ncId);
                }
            }
            //Refine search to only grab For Search Text, empty results returns everyone
            if (searchText != null) {
                //Clean any Quotes for a clean query
                searchText = searchText.replace("'", "");
                // Single quotes are stripped first, so "O'Neil" searches for "ONeil" with pattern
                // "%%ONeil%%". The three LIKE tests on name, phone and email form one OR group,
                // and and(2) joins the club/owner clause and that group with AND.
                if (searchText.length() > 0) {
                    where.like("name", "%%" + searchText + "%%").
                            or().like("phone", "%%" + searchText + "%%").
                            or().like("email", "%%" + searchText + "%%");
                    where.and(2);
                }
            }
            // Rows come back sorted by name ascending.
            contactQb.orderBy("name", true);
            // The new iterator replaces the field and is registered under the key so a later call
            // can close it.
            iterator = contactDao.iterator(contactQb.prepare());
            iteratorsMap.put(iteratorKey, iterator);

        } catch (Exception e) {
            Log.e(TAG, "Error Addresses");
            return null;
        }
        Cursor cursor = null;
        try {
            // If the raw cursor cannot be reached, null is returned while the iterator stays
            // registered.
            cursor = ((AndroidDatabaseResults) iterator.getRawResults()).getRawCursor();
        } catch (Exception e) {
        }

        return cursor;
    }

    public long getLastCount() {
        return lastCount;
    }

    @Override
    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    @Override
    public void setNutritionClub(NutritionClub nutritionClub) {
        this.nutritionClub = nutritionClub;
    }

    @Override
    public void setOperators(List<Operator> operators) {
        this.operators = operators;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Ends a load. It drops the sticky loading event, posts ContactUpdatedEvent so listeners
     * reread the table, and resets paging, mode and counters to their defaults so the next sync
     * starts fresh. A null operatorIdFor is later sent as "" by the two-argument sync.
     */
    private void finalizeLoading() {
        context.getEventBus().removeStickyEvent(LoadingContactsStikyEvent.class);
        context.getEventBus().post(new ContactUpdatedEvent());
        operatorIdFor = null;
        loading = false;
        firstTime = false;
        refresh = false;
        operators = null;
        skip = 0;
        crm = true;
        lastCount = 0;
        limited = false;
    }

    @Override
    public boolean isCrm() {
        return crm;
    }

    @Override
    public void clearSkip() {
        skip = 0;
    }

    @Override
    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    @Override
    public boolean isClearTables() {
        return clearTables;
    }

    @Override
    public void setClearTables(boolean clearTables) {
        this.clearTables = clearTables;
    }


    @Override
    public boolean isShowDialog() {
        return showDialog;
    }

    @Override
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    @Override
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public String getOperatorIdFor() {
        return operatorIdFor;
    }

    @Override
    public void setOperatorIdFor(String operatorIdFor) {
        this.operatorIdFor = operatorIdFor;
    }

    /**
     * The first run starts after 500 ms; the runnable then reschedules itself every INTERVAL.
     */
    @Override
    public void startWaitngTimer() {
        handlerWaitingRoom.postDelayed(runnableCodeWaitingRroom, 500);
    }

    /**
     * The first run starts after one second; the runnable then reschedules itself every
     * INTERVAL_GET_CONTACTS.
     */
    @Override
    public void startGetContactsTimer() {
        handlerGetContacts.postDelayed(runnableCodeGetContacts, 1000);
    }

    @Override
    public void stopWaitingTimer() {
        try {
            handlerWaitingRoom.removeCallbacks(runnableCodeWaitingRroom);
        } catch (Exception e) {
            Log.e(TAG, "Error stopping runableCode thread");
        }
    }

    @Override
    public void stopGetContactsTimer() {
        try {
            handlerGetContacts.removeCallbacks(runnableCodeGetContacts);
        } catch (Exception e) {
            Log.e(TAG, "Error stopping runableCode thread");
        }
    }

    /**
     * Runs and reschedules only while a user is authenticated; once no user is found the cycle
     * stops until startWaitngTimer is called again. The club id comes from preferences and
     * defaults to "".
     */
    private Runnable runnableCodeWaitingRroom = new Runnable() {
        @Override
        public void run() {
            if (context.getAuthTenticatedUser() != null) {
                String waitingRoomNc = context.getSharedPreferences().getString("nutritionClubId_" + context.getAuthTenticatedUser().getId() + "_" + context.getLocaleCode(), "");
                context.getEventBus().post(new WaitingRoomRequestEvent(waitingRoomNc));
                handlerWaitingRoom.postDelayed(this, INTERVAL);
            }
        }
    };

    /**
     * Forces a refresh sync, which sends the stored last update date. If any check fails (no user,
     * a load in progress, or no club or operator), this run does not reschedule, which ends the
     * cycle.
     */
    private Runnable runnableCodeGetContacts = new Runnable() {
        @Override
        public void run() {
            if (context.getAuthTenticatedUser() != null && !loading && nutritionClub != null && operator != null) {
                refresh = true;
                sync(nutritionClub, operator, skip, crm, "");
                handlerGetContacts.postDelayed(this, INTERVAL_GET_CONTACTS);
            }
        }
    };

    /**
     * Handle Response Event
     *
     * @param event
     */
    public synchronized void onEventAsync(ContactsResponseSuccessEvent event) {
        // A limited load finishes once the running count plus this page reaches LIMIT_TAKE. For
        // example, 4,500 already received plus a page of 1,000 gives 5,500, which is at least
        // 5,000.
        boolean finished = limited && event.getResp().getArray() != null && lastCount + event.getResp().getArray().size() >= LIMIT_TAKE;
        //Whether loading may be finalized once this page is saved
        boolean done = true;
        // In operator-by-operator mode, a full page (exactly take = 1,000 rows) asks for the next
        // page of the same operator. A short page moves on to the next operator from offset 0. The
        // load is done only when no operator is left. The follow-up request is sent before this
        // page is stored; the method is synchronized, so a quick next response waits for this one
        // to finish.
        if (!finished && firstTime && operators != null) {
            //Changes for take = maxTake and skip
            take = MAX_TAKE;
            if (event.getResp() != null && event.getResp().getArray() != null && event.getResp().getArray().size() == take) {
                skip += take;
                sync(nutritionClub, operator, skip, crm, null);
                done = false;
            } else {
                skip = 0;
                operators.remove(0);
                if (operators.size() > 0) {
                    sync(nutritionClub, operator, skip, crm, null);
                    done = false;
                }
            }
        } else {
            done = finished;
        }
        // Every contact in the page is counted, including ones skipped below.
        if (event != null && event.getResp() != null) {
            if (event.getResp().getArray() != null) {
                lastCount += event.getResp().getArray().size();
            }
            //Save Resp
            if (event.getResp().getArray() != null && event.getResp().getArray().size() > 0) {


                for (Contact contact : event.getResp().getArray()) {
                    // Contacts are processed only when their first address has a non-empty first
                    // name; others are ignored.
                    if (contact != null && contact.getAddresses() != null && contact.getAddresses().get(0).getFirstName() != null && contact.getAddresses().get(0).getFirstName().length() > 0) {
                        // A deleted date means the server removed the contact, so its addresses
                        // and then the contact are deleted locally.
                        if (contact.getDeletedDate() != null) {
                            for (final Address address : contact.getAddresses()) {
                                address.setContact(contact);
                                addressDao.delete(address);
                            }
                            contactDao.delete(contact);
                        } else {


                            // Incoming contacts are tied to the club and operator of the sync that
                            // requested them.
                            contact.setNutritionClub(nutritionClub);
                            contact.setOperator(operator);

                            contactDao.createOrUpdate(contact);
                            if (contact.getAddresses() != null) {
                                for (final Address address : contact.getAddresses()) {
                                    address.setContact(contact);
                                    //Mark name on Contact
                                    if (address.getFirstName() != null) {
                                        if (address.getLastName() != null) {
                                            contact.setName(address.getFirstName() + " " + address.getLastName());
                                        } else {
                                            contact.setName(address.getFirstName());
                                        }
                                    }
                                    // Phone and email are copied from each address in turn, so the
                                    // last address wins, just as for the name.
                                    contact.setPhone(address.getPhoneNumber());
                                    contact.setEmail(address.getEmailAddress());
                                    //Save address
                                    addressDao.createOrUpdate(address);
                                }
                            }
                            contactDao.createOrUpdate(contact);
                        }
                    }
                }
            }
        }
        // Only an operator-by-operator load waits for done; every other response ends loading
        // right away.
        if (firstTime && operators != null) {
            if (done) {
                finalizeLoading();
            }
        } else {
            finalizeLoading();
        }

    }


    /**
     * Clears only the loading flag and sticky event; skip, firstTime, operators and the other
     * paging fields keep their values for the next sync.
     */
    public void onEventAsync(ContactsResponseFailEvent event) {
        Log.e(TAG, "Error requesting Contacts Plans");
        context.getEventBus().removeStickyEvent(LoadingContactsStikyEvent.class);
        loading = false;
    }

    /**
     * Changes only the in-memory list from the last get() or getByNcIdAndOperatorId call and does
     * not write to the database. The position must be within that list.
     */
    @Override
    public void setPinned(int position, boolean pinned) {
        if (contactList != null) {
            contactList.get(position).setSelected(pinned);
        }
    }

    @Override
    public List<Contact> getSelectedContacts() {
        // Reads the persisted selected column, so it reflects setSelect and clearSelection but not
        // setPinned.
        List<Contact> result = contactDao.queryForEq("selected", Boolean.TRUE);
        //Grab address for every single contact
        if (result != null) {
            for (Contact contact : result) {
                //Grab address for Contact
                addressDao.queryBuilder();
                final List addresses = addressDao.queryForEq("fg_contact_id", contact.getId());
                if (addresses != null && addresses.size() > 0) {
                    contact.setAddress((Address) addresses.get(0));
                    contact.setAddresses(addresses);
                }
            }
        }
        return result;
    }

    public void onEventAsync(InitDatabaseHelperEvent event) {

    }

    /**
     * Needs setActivityContext to have been called first, since the progress dialog is built from
     * mContext. The owner is the coach id when one is given, otherwise the checkout operator. The
     * matching success and fail events are handled further down.
     */
    @Override
    public void save(SaveContact saveContact) {
        dialog = new LoadingDataDialog(mContext, context.getString(R.string.ntv_nc_dialog_saving_customer));
        dialog.initDialog();
        savedContact = null;
        this.saveContact = saveContact;
        operatorID = context.getCheckOutManager().getOperator().getMemberId();
        final String ownerId = saveContact.getCoachId() != null && saveContact.getCoachId().length() > 0 ? saveContact.getCoachId() : context.getCheckOutManager().getOperator().getMemberId();
        SaveContactRequest requestContacts = new SaveContactRequest(context, saveContact.getClubId(), ownerId);
        requestContacts.setPayload(saveContact);

        // A positive contact id marks the request as an update of an existing contact.
        if (saveContact.getContactId() > 0L) {
            requestContacts.setUpdate(true);
        }

        SaveContactListener listenerContacts = new SaveContactListener(context, SaveContactResp.class);
        // Timeout of 120,000 ms, two minutes.
        requestContacts.setTimeout(120000L);
        RequestManagerAuthWrapper requestManagerContacts = new RequestManagerAuthWrapper(context);
        requestManagerContacts.executeRequest(requestContacts, listenerContacts, getHeadersWithAuthCookies(), null, new JsonMapper());


    }

    /**
     * Any result whose code is not 1 is an error; for codes [1, 3, 1] only the code-3 result is
     * returned. The method returns null rather than an empty list when there are no errors or no
     * input.
     */
    private List<Result> getErrors(List<Result> ret) {
        List<Result> errors = new ArrayList<>();
        if (ret != null) {
            for (Result result : ret) {
                if (result.getCode() != 1) {
                    errors.add(result);
                }
            }
        }
        if (errors.size() > 0) {
            return errors;
        }
        return null;

    }

    /**
     * Duplicates stop the flow and are posted for the UI to resolve. Otherwise a positive contact
     * id leads on to the additional-info request, after any validation errors are posted as a
     * sticky event.
     */
    public void onEventAsync(SaveContactResponseSuccessEvent event) {
        if (event.getResp().getDuplicatedContacts() != null) {

            context.getEventBus().post(new DuplicatedContactFoundEvent(event.getResp().getDuplicatedContacts()));
            dialog.dismissMyDialog();
        } else {

            if (event.getResp().getData().getContactId() > 0) {
                // Kept in a field because saveAddInfo and its success handler build the local
                // contact from it.
                savedContact = event.getResp().getData();
                savedContact.setExperianVerified(event.getResp().isExperianVerified());
                if (getErrors(event.getResp().getResult()) != null && getErrors(event.getResp().getResult()).size() > 0) {
                    context.getEventBus().postSticky(
                            new ValidationErrorsStikyEvent(getErrors(event.getResp().getResult())));
                }
                saveAddInfo(saveContact);
            } else {
                dialog.dismissMyDialog();
                Log.e(TAG, "Error Saving Contact ");
                sendError("000000306");
            }
        }
    }

    public void onEventAsync(SaveContactResponseFailEvent event) {
        if (dialog != null) {
            dialog.dismissMyDialog();
        }
        Log.e(TAG, "Error Saving Contact ");
        sendError("000000306");
    }


    /**
     * Requires savedContact from the first save response, whose contact id links the additional
     * data. The club id comes from the stored saveContact field, while the other values come from
     * the argument.
     */
    public void saveAddInfo(SaveContact saveContact) {
        final ContactAdditionalData data = new ContactAdditionalData();
        data.setCoachId(saveContact.getCoachId());
        data.setContactID(savedContact.getContactId());
        data.setLocale(context.getLocaleCode());
        data.setNutritionClubID(this.saveContact.getClubId());
        data.setShared(saveContact.isShared());
        final String ownerId = saveContact.getCoachId() != null && saveContact.getCoachId().length() > 0 ? saveContact.getCoachId() : context.getCheckOutManager().getOperator().getMemberId();
        RestRequest<ContactAdditionalData> requestContacts = new SaveContactAddInfoRequest(context, saveContact.getClubOwnerId(), ownerId);
        // operatorID is overwritten with the club owner id of this request.
        operatorID = saveContact.getClubOwnerId();
        requestContacts.setPayload(data);
        SaveContactAddInfoListener listenerCouponCode = new SaveContactAddInfoListener(context, SaveContactAddInfoResp.class);
        // Timeout of 200,000 ms.
        requestContacts.setTimeout(200000L);
        RequestManagerAuthWrapper requestManager = new RequestManagerAuthWrapper(context);
        requestManager.executeRequest(requestContacts, listenerCouponCode, getHeadersWithAuthCookies(), null, new JsonMapper());


    }

    public void onEventAsync(SaveContactAddInfoResponseSuccessEvent event) {

        // A body status of "400" counts as a failure even though the request succeeded, and is
        // passed to the fail handler with the server message.
        if (event.getResp().getStatus().equals("400")) {
            dialog.dismissMyDialog();
            onEventAsync(new SaveContactAddInfoResponseFailEvent(new DefaultErrorResponse("400", event.getResp().getMessage())));


        } else {

            final NutritionClub club;
            final Operator clubOperator;
            //Update Corresponding Contact
            final String operatorId = context.getSharedPreferences().getString(context.getAuthTenticatedUser().getId() + "operatorSelected", context.getAuthTenticatedUser().getId());
            dialog.dismissMyDialog();
            club = context.getNutritionClubsManager().getById(saveContact.getClubId());
            clubOperator = context.getNutritionClubsManager().getOperatorById(operatorId);


            // The contact is built from the server's saved data, not from the form that was sent.
            Contact contact = savedContact.parseToContact(club, clubOperator);
            //Save Contact
            contactDao.createOrUpdate(contact);

            // When this contact already has an address stored locally, its wuid is carried onto
            // the new address before the write, so that value is kept.
            final List addresses = addressDao.queryForEq("fg_contact_id", contact.getId());
            if (addresses != null && addresses.size() > 0) {
                contact.getAddress().setWuid(((Address) addresses.get(0)).getWuid());
            }
            addressDao.createOrUpdate(contact.getAddress());
            //Show Corresponding Pop
            context.getEventBus().post(new SavedContactSuccessEvent(contact));
            //Select Contact
            context.getEventBus().post(new SingleCustomerSelectedEvent(contact, true));
        }
    }

    /**
     * Forwards the server's error response to listeners.
     */
    public void onEventAsync(SaveContactAddInfoResponseFailEvent event) {
        if (dialog != null) {
            dialog.dismissMyDialog();
        }
        context.getEventBus().post(new CommonFailEvent(event.getErrorResponse()));

    }

    /**
     * The id is stored in a field because the success handler reads it back; only the most recent
     * id is kept. Timeout of 200,000 ms.
     */
    @Override
    public void delete(String contactId) {
        this.contactId = contactId;
        RestRequest<Void> requestCapabilities = new DeleteContactRequest(context, contactId);
        DeleteReceiptListener listenerAuth = new DeleteReceiptListener(context, Void.class);
        requestCapabilities.setTimeout(200000);
        RequestManagerAuthWrapper requestManagerAuth = new RequestManagerAuthWrapper(context);
        requestManagerAuth.executeRequest(requestCapabilities, listenerAuth, getHeadersWithAuthCookies(), null, new JsonMapper());

    }

    public void onEventAsync(DeleteContactResponseSuccessEvent event) {
        // The local copy is removed only if it still exists. Otherwise an error is posted instead
        // of ContactDeletedEvent.
        Contact contact = (Contact) contactDao.queryForId(contactId);
        if (contact != null) {
            contactDao.deleteById(contactId);
            context.getEventBus().post(new ContactDeletedEvent(contact));
        } else {
            context.getEventBus().post(new CommonFailEvent(new DefaultErrorResponse("000000000", "")));

        }
    }

    /**
     * Reports a failed delete through sendError with a fixed code.
     */
    public void onEventAsync(DeleteContactsResponseFailEvent event) {
        Log.e(TAG, "Error Deleting Contact ");
        sendError("000000306");
    }


    /**
     * Searches the server by the two identifiers; a found result is posted as
     * DistributorFoundEvent, and a failure as CommonFailEvent.
     */
    @Override
    public void syncSearchDs(String ds, String pm){
        RestRequest<Void> requestContacts = new SearchDsPmRequest(context, ds, pm);
        SearchDsPmListener listenerContacts = new SearchDsPmListener(context, Contact.class);
        requestContacts.setTimeout(120000L);
        RequestManagerAuthWrapper requestManagerContacts = new RequestManagerAuthWrapper(context);
        requestManagerContacts.executeRequest(requestContacts, listenerContacts, getHeadersWithAuthCookies(), null, new JsonMapper());

    }

    public void onEventAsync(SearchDsPmResponseSuccessEvent event) {
        context.getEventBus().post(new DistributorFoundEvent(event.getResp()));
    }

    public void onEventAsync(SearchDsPmResponseFailEvent event) {
        context.getEventBus().post(new CommonFailEvent(new DefaultErrorResponse("000000311", null)));
    }

    /**
     * Stored for building dialogs in save(SaveContact); it should be an activity context that can
     * show them.
     */
    @Override
    public void setActivityContext(Context context) {
        this.mContext = context;
    }

    /**
     * Returns true only when the experianErrors capability evaluates to "show" and the contact
     * passes those checks; otherwise submit stays false. The experianValidEmail block can only
     * post warnings and never changes the result. The context argument supplies strings, while the
     * application context supplies the event bus.
     */
    @Override
    public boolean validateContact(Contact contact, Context context) {

        boolean submit = false;
        if (contact != null) {
            //Experian Validations
            capabilitiesManager.initData();
            final String visibility = capabilitiesManager.evaluateCapability("experianErrors", "", 1);

            if (visibility != null && visibility.equals("show")) {
                // Checks in order: all fields filled and all valid allows submit. Two or three
                // missing warns. Two or three invalid warns. Anything else allows submit.
                if (contact.areAllFilled()) {
                    if (!contact.areAllExperianValid()) {

                        final String message = context.getString(R.string.ntv_nc_customer_warning_invalid);
                        this.context.getEventBus().post(new CustomerWarningEvent(message));
                    } else {
                        submit = true;
                    }

                } else if (contact.isTwoOfTrheeMissing() || contact.areAllMissing()) {

                    this.context.getEventBus().post(new CustomerWarningEvent(context.getString(R.string.ntv_nc_customer_warning_submitting_two_of_three)));
                } else if (contact.areTwoOfTrheeExperianInvalid() || contact.areAllExperianInvalid()) {

                    final String message = context.getString(R.string.ntv_nc_customer_warning_invalid);
                    this.context.getEventBus().post(new CustomerWarningEvent(message));
                } else {

                    submit = true;
                }
            }
            final String visibilityEmailExperian = capabilitiesManager.evaluateCapability("experianValidEmail", "", 1);

            if (visibilityEmailExperian != null && visibilityEmailExperian.equals("show")) {

                // With that capability shown, a missing field from the pair warns first; otherwise
                // an address email not valid by Experian warns.
                if (contact.isOneOfTwoMissing()) {
                    this.context.getEventBus().post(new CustomerWarningEvent(context.getString(R.string.ntv_nc_customer_warning_submitting_two_of_three)));
                } else if (!contact.getAddress().isExperianValidEmail()) {
                    this.context.getEventBus().post(new CustomerWarningEvent(context.getString(R.string.ntv_nc_customer_warning_invalid)));
                }

            }
        }
        return submit;
    }

    public void onEventAsync(ServerInfoResponseSuccessEvent event) {

        // Drops the text from the first '.' onward, reads the rest as a time at offset -0700, and
        // writes it back in UTC with no offset. For example, 10:00:00 becomes 17:00:00.
        String serverDate = event.getResp().getServerDate();
        String date_a = serverDate.substring(0, serverDate.indexOf("."));
        date_a += " -0700";
        try {

            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z", context.getLocale()).parse(date_a);
            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", context.getLocale());
            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            final String out = outputFormat.format(date);
            // The value goes under the same key that the refresh path of sync reads, built from
            // the stored nutritionClub.
            context.getSharedPreferences().edit()
                    .putString("getContactsLastUpdateDate_" + context.getAuthTenticatedUser().getId() + "_" + nutritionClub.getId() + "_" + context.getLocaleCode() + CONTACTS_VERISON, out)
                    .apply();
            // requestEvent was built earlier in sync and already carries the previous date. The
            // server time stored above is used only by the next refresh.
            context.getEventBus().post(requestEvent);
        } catch (ParseException e) {
        }


    }
}
