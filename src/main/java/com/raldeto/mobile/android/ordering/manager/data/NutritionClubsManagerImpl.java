/*
 * Stores nutrition clubs, their operators, and the selected club's receipt profile, settings and
 * distributors in local tables, and answers lookups from them. sync sends an authenticated
 * request; its success handler wipes the club, link and operator tables and rewrites them from the
 * response. If any club is then stored, syncSetting asks for the selected club's receipt profile
 * using its owner's member id, and that handler stores profile, settings and distributors keyed by
 * ncSelected. NutritionClubsUpdatedEvent is posted when the chain finishes without a failed
 * request. The DAOs must be set by onDatabaseInitialized first, and ncSelected must be set for the
 * per-club getters.
 */
package com.raldeto.mobile.android.ordering.manager.data;

import android.util.Log;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.data.AbstractDatabaseHelper;
import com.raldeto.mobile.android.ordering.data.PosDatabaseHelper;
import com.raldeto.mobile.android.ordering.event.database.NutritionClubsUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.network.ClubReceiptProfileResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ClubReceiptProfileResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.NutritionClubsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.NutritionClubsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.OperatorsListRefreshedEvent;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.manager.OperatingModelManager;
import com.raldeto.mobile.android.ordering.model.member.ClubSettings;
import com.raldeto.mobile.android.ordering.model.member.Distributor;
import com.raldeto.mobile.android.ordering.model.member.NutritionClub;
import com.raldeto.mobile.android.ordering.model.member.NutritionClubOperator;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.model.response.ClubReceiptProfileResp;
import com.raldeto.mobile.android.ordering.model.response.NutritionClubsResp;
import com.raldeto.mobile.android.ordering.network.RestRequest;
import com.raldeto.mobile.android.ordering.network.mapper.JsonMapper;
import com.raldeto.mobile.android.ordering.service.listener.ClubReceiptProfileListener;
import com.raldeto.mobile.android.ordering.service.listener.NutritionClubsListener;
import com.raldeto.mobile.android.ordering.service.request.ClubReceiptProfileRequest;
import com.raldeto.mobile.android.ordering.service.request.NutritionClubsRequest;
import com.raldeto.mobile.android.ordering.wrapper.RequestManagerAuthWrapper;

import com.j256.ormlite.table.TableUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manager that handles {@link NutritionClub} model objects.
 *
 */
public class NutritionClubsManagerImpl extends AbstractManager implements
        NutritionClubsManager {

    /**
     * Debug purpose constant.
     */
    public final static String TAG = "NutritionClubsManager";

    /**
     * Variable that stores the instance of this {@link NutritionClubsManager}
     */
    public static NutritionClubsManager instance;

    /**
     * Made by getTestInstance through the no-argument constructor, so AbstractManager's context
     * constructor never runs for it; only the context field is filled.
     */
    public static NutritionClubsManagerImpl testInstance;

    /**
     * An instance of {@link PosDatabaseHelper}.
     */
    PosDatabaseHelper posDatabaseHelper;

    /**
     * Query for the operators of the selected nutrition club.
     */
    private PreparedQuery operatorsForNCQuery = null;

    /**
     * Command Sender interacting with nutrition club storage layer.
     */
    RuntimeExceptionDao nutritionClubsDao;

    /**
     * Command Sender interacting with operator name of the nutrition club storage layer.
     */
    RuntimeExceptionDao nutritionClubsOperatorsDao;

    /**
     * Command Sender interacting with operator storage layer.
     */
    RuntimeExceptionDao operatorDao;

    /**
     * Command Sender interacting with club receipt profile storage layer.
     */
    RuntimeExceptionDao clubReceiptProfileDao;

    /**
     * Command Sender interacting with ClubSettings storage layer.
     */
    RuntimeExceptionDao clubSettingsDao;

    /**
     * Command Sender interacting with Distributor storage layer.
     */
    RuntimeExceptionDao distributorsDao;

    /**
     * The nutrition club selected Id.
     */
    String ncSelected;

    /**
     * A list of {@link Operator}s
     */
    List<Operator> operators;

    /**
     * Operating Model Manager.
     */
    OperatingModelManager operatingModelManager;

    /**
     * The current application context.
     */
    HlMainApplication context;


    /**
     * Called only from getTestInstance.
     */
    private NutritionClubsManagerImpl(){}
    /**
     * Private constructor
     */
    private NutritionClubsManagerImpl(HlMainApplication context) {
        super(context);
        this.context = context;
    }

    /**
     * Return a new instance of {@link NutritionClubsManager}. If the instance
     * already exist, it returns it.
     *
     * @return NutritionClubsManager
     */
    public static NutritionClubsManager getInstance(HlMainApplication context) {
        // The first call creates the instance; later calls return it and ignore the context.
        if (instance == null)
            instance = new NutritionClubsManagerImpl(context);
        return instance;
    }

    public static NutritionClubsManagerImpl getTestInstance(HlMainApplication context) {
        if (testInstance == null)
            testInstance = new NutritionClubsManagerImpl();
        // Unlike getInstance, the context is replaced on every call.
        testInstance.context = context;
        return testInstance;
    }


    /**
     * Look up the operators assigned to a nutrition club.
     *
     * @return The {@link List} of all {@link Operator}s
     */
    private List<Operator> lookupOperatorsForNC(final NutritionClub nutritionClub) {
        List<Operator> operatorList = new ArrayList<Operator>();

        // Selects the link rows whose nc_id column refers to the given club; each row pairs one
        // operator with its role in that club.
        final List<NutritionClubOperator> fk = nutritionClubsOperatorsDao.queryForEq(
                "nc_id", nutritionClub);
        for (NutritionClubOperator nutritionClubOperator : fk) {
            try {
                // The role lives on the link row, so it is copied onto the Operator before
                // returning it; the same operator read for another club carries that club's role.
                // A link with a null operator throws and is skipped.
                nutritionClubOperator.getOperator().setOperatorRole(nutritionClubOperator.getOperatorRole());
                operatorList.add(nutritionClubOperator.getOperator());
            } catch (NullPointerException ne) {
            }
        }

        // Empty when the club has no links.
        return operatorList;
    }

    /*
        @see
        com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager#get()
         */
    @Override
    public List<NutritionClub> get() {
        try {
            // Any exception is logged and null returned, so callers must handle null as well as an
            // empty list.
            return nutritionClubsDao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "Error Addresses");
        }
        return null;
    }

    /*
            @see
            com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager#getById(java.lang.String)
             */
    @Override
    public NutritionClub getById(String id) {
        QueryBuilder fnd;
        fnd = this.nutritionClubsDao.queryBuilder();
        try {
            fnd.where().eq("id", id);
            // Gives the first row with that id, or null when none matches.
            return (NutritionClub) this.nutritionClubsDao.queryForFirst(fnd.prepare());
        } catch (Exception e) {
            Log.e(TAG, "Error Addresses");
        }
        return null;
    }

    @Override
    public ClubReceiptProfileResp getClubReceiptProfileResp() {
        // The profile is saved with ncSelected as its id, so this returns the selected club's
        // profile, or null if none has been stored for it.
        ClubReceiptProfileResp resp = (ClubReceiptProfileResp) clubReceiptProfileDao.queryForId(ncSelected);
        return resp;
    }

    @Override
    public ClubSettings getClubSettings() {
        ClubSettings clubSettings = (ClubSettings) clubSettingsDao.queryForId(ncSelected);
        if (clubSettings != null) {
            // Distributors are not part of the settings row; they are attached on every call from
            // the distributor table by club_id.
            clubSettings.setDistributors(distributorsDao.queryForEq("club_id", ncSelected));
        }

        return clubSettings;
    }

    @Override
    public String getNcSelected() {
        return ncSelected;
    }

    /*
        @see
        com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager#getOperatorById(java.lang.String)
         */
    @Override
    public Operator getOperatorById(String id) {

        // Plain primary-key lookup; null when no operator has that id.
        return (Operator) operatorDao.queryForId(id);
    }

    @Override
    public Operator getOperatorByPos(int pos) {

        // Reads the list cached by the last getOperators call, so positions refer to that sorted
        // list; a position past its end gives null.
        if (operators != null && operators.size() > 0) {
            if (pos < operators.size()) {
                return operators.get(pos);
            }
        }
        return null;
    }

    /*
         * @see com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager#getOperators(java.lang.String)
         */
    @Override
    public List<Operator> getOperators(String id) {
        try {
            NutritionClub nutritionClub = null;
            // An unknown club id skips this block and returns null, not an empty list.
            if ((nutritionClubsDao.queryForEq("id", id) != null) && (nutritionClubsDao.queryForEq("id", id).size() > 0)) {

                nutritionClub = (NutritionClub) nutritionClubsDao.queryForEq("id", id).get(0);
                // The result is also cached in operators for getOperatorByPos, then ordered by
                // Operator's compareTo.
                operators = lookupOperatorsForNC(nutritionClub);
                if (operators != null) {
                    Collections.sort(operators);
                }
                return operators;
            }

        } catch (IndexOutOfBoundsException e) {
            // Lookup and storage errors are logged and turned into a null result.
            Log.e(TAG, "Error Addresses");
        } catch (RuntimeException e) {
            Log.e(TAG, "Error Addresses");
        }
        return null;
    }

    @Override
    public Operator getOwnerByNcId(String clubId) {
        // A null clubId falls back to the selected club; getOperators also refreshes the cached
        // operator list.
        List<Operator> operators = getOperators((clubId == null ? ncSelected : clubId));
        if (operators != null) {
            for (Operator operator : operators) {
                // The first operator with role 1 is returned as the owner.
                if (operator.getOperatorRole() == 1) {
                    return operator;
                }
            }
        }
        // With no club match or no role-1 operator, the operator whose id is the logged-in user's
        // id is returned, or null if that id is not stored.
        return getOperatorById(context.getAuthTenticatedUser().getId());
    }

    @Override
    public void onDatabaseInitialized(AbstractDatabaseHelper databaseHelper) {

        try {
            // Every DAO uses String ids. A SQLException is only logged, leaving the DAOs after the
            // failing one null.
            nutritionClubsDao = databaseHelper.getRuntimeDaoByType(
                    NutritionClub.class, String.class);
            operatorDao = databaseHelper.getRuntimeDaoByType(
                    Operator.class, String.class);
            clubReceiptProfileDao = databaseHelper.getRuntimeDaoByType(
                    ClubReceiptProfileResp.class, String.class);
            clubSettingsDao = databaseHelper.getRuntimeDaoByType(
                    ClubSettings.class, String.class);
            nutritionClubsOperatorsDao = databaseHelper.getRuntimeDaoByType(NutritionClubOperator.class, String.class);
            distributorsDao = databaseHelper.getRuntimeDaoByType(
                    Distributor.class, String.class);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to init Address Manager");
        }

    }

    /**
     * Fired when {@link NutritionClubsResponseSuccessEvent} occurred.
     *
     * @param event The updated response {@link NutritionClubsResponseSuccessEvent}.
     */
    public void onEventAsync(NutritionClubsResponseSuccessEvent event) {
        // A null event or response skips storage but still reaches the count check below, so clubs
        // kept from an earlier sync can still drive syncSetting.
        if (event != null && event.getResp() != null) {
            try {
                // All three tables are emptied first so clubs and operators missing from the
                // response do not linger.
                TableUtils.clearTable(nutritionClubsDao.getConnectionSource(), NutritionClub.class);
                TableUtils.clearTable(nutritionClubsOperatorsDao.getConnectionSource(), NutritionClubOperator.class);
                TableUtils.clearTable(operatorDao.getConnectionSource(), Operator.class);
                for (NutritionClub nc : event.getResp().getArray()) {
                    nutritionClubsDao.createOrUpdate(nc);
                    if (nc.getOperators() != null) {
                        for (Operator operator : nc.getOperators()) {
                            NutritionClubOperator nutritionClubOperator = new NutritionClubOperator();
                            // The role from the response is kept on the link row, where
                            // lookupOperatorsForNC reads it back.
                            nutritionClubOperator.setOperatorRole(operator.getOperatorRole());
                            // createOrUpdate lets an operator that works in several clubs be
                            // stored once, while each club gets its own link row to it.
                            operatorDao.createOrUpdate(operator);
                            nutritionClubOperator.setNutritionClub(nc);
                            nutritionClubOperator.setOperator(operator);
                            nutritionClubsOperatorsDao.createOrUpdate(nutritionClubOperator);
                        }
                    }
                }

            } catch (SQLException e) {
                Log.e(TAG, "Error storing Nutrition Clubs", e);
                // A storage failure becomes a fail event, and the return skips syncSetting and the
                // refresh event; LoadingDataDialogManagerImpl ends its run on the same event.
                context.getEventBus().post(new NutritionClubsResponseFailEvent(null));
                return;
            }
        }

        // Counts stored rows rather than response entries: with clubs stored, the settings step
        // runs; with none, the updated event is posted at once.
        if (nutritionClubsDao.countOf() > 0) {
            syncSetting();
        } else {
            context.getEventBus().post(new NutritionClubsUpdatedEvent());
        }
        if (event != null)
            context.getEventBus().post(new OperatorsListRefreshedEvent(event.isCheckout()));
    }

    /*
       @see
       com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager#setNcSelected(java.lang.String)
     */
    @Override
    public void setNcSelected(String ncSelected) {
        this.ncSelected = ncSelected;

    }

    /**
     * Sets the {@code PosDatabaseHelper} that is used for direct database access.
     *
     * @param posDatabaseHelper {@code PosDatabaseHelper} that is used for direct database access.
     */
    public void setPosDatabaseHelper(PosDatabaseHelper posDatabaseHelper) {
        this.posDatabaseHelper = posDatabaseHelper;
    }

    /*
    @see
    com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager#sync(boolean)
    */
    @Override
    public void sync(boolean showDialog) {
        RestRequest<Void> request = new NutritionClubsRequest(context);
        // The response is parsed as NutritionClubsResp by NutritionClubsListener, which receives
        // the showDialog flag.
        NutritionClubsListener listener = new NutritionClubsListener(context, NutritionClubsResp.class, showDialog);
        request.setTimeout(200000l);
        RequestManagerAuthWrapper requestManagerAuthWrapper = new RequestManagerAuthWrapper(context);
        requestManagerAuthWrapper.executeRequest(request, listener,
                getHeadersWithAuthCookies(), null, new JsonMapper<>());
    }

    public void syncSetting() {
        // With no selected club or no owner found, no request is sent and the updated event is
        // posted directly, so a waiting sequence still moves on.
        if (ncSelected != null) {
            Operator owner = getOwnerByNcId(ncSelected);
            if (owner == null) {
                context.getEventBus().post(new NutritionClubsUpdatedEvent());
                return;
            }
            // The profile request needs both the selected club id and its owner's member id.
            ClubReceiptProfileRequest request = new ClubReceiptProfileRequest(context, ncSelected, owner.getMemberId());
            ClubReceiptProfileListener listener = new ClubReceiptProfileListener(context, ClubReceiptProfileResp.class);
            RequestManagerAuthWrapper requestManagerAuthWrapper = new RequestManagerAuthWrapper(context);
            requestManagerAuthWrapper.executeRequest(request, listener,
                    getHeadersWithAuthCookies(), null, new JsonMapper<>());
        } else
            context.getEventBus().post(new NutritionClubsUpdatedEvent());
    }

    /**
     * Fired when {@link NutritionClubsResponseFailEvent} occurred.
     *
     * @param event The updated response {@link NutritionClubsResponseFailEvent}.
     */
    public void onEventAsync(NutritionClubsResponseFailEvent event) {
        Log.e(TAG, "Error Requesting Nutrition Clubs");
        // Only logs and reports through sendError; no updated event is posted.
        sendError("000000308");
    }


    /**
     * Fired when {@link ClubReceiptProfileResponseSuccessEvent} occurred.
     *
     * @param event The updated response {@link ClubReceiptProfileResponseSuccessEvent}.
     */
    public void onEventAsync(ClubReceiptProfileResponseSuccessEvent event) {
        ClubReceiptProfileResp clubReceiptProfileResp = event.getResp();
        // The profile id is set to ncSelected as read when the response is handled, which is the
        // key getClubReceiptProfileResp later queries by.
        clubReceiptProfileResp.setId(ncSelected);
        clubReceiptProfileDao.createOrUpdate(clubReceiptProfileResp);
        if (event.getResp().getClubSettings() != null) {
            event.getResp().getClubSettings().setClubSettingId(ncSelected);
            clubSettingsDao.createOrUpdate(event.getResp().getClubSettings());
            try {
                // The whole distributor table is emptied, not just this club's rows, so only the
                // selected club's distributors remain; a failed clear is only logged and the
                // inserts still run.
                TableUtils.clearTable(distributorsDao.getConnectionSource(), Distributor.class);
            } catch (SQLException e) {
                Log.e(TAG, "Error clearing table");
            }
            if (event.getResp().getClubSettings().getDistributors() != null && event.getResp().getClubSettings().getDistributors().size() > 0) {
                for (Distributor distributor : event.getResp().getClubSettings().getDistributors()) {
                    // club_id is set so getClubSettings can find these rows for the selected club.
                    distributor.setClubId(ncSelected);
                    distributorsDao.createOrUpdate(distributor);
                }
            }
        }
        // Posted whether or not settings were present, marking the end of the club sync chain.
        context.getEventBus().post(new NutritionClubsUpdatedEvent());
    }

    /**
     * Fired when {@link ClubReceiptProfileResponseFailEvent} occurred.
     *
     * @param event The updated response {@link ClubReceiptProfileResponseFailEvent}.
     */
    public void onEventAsync(ClubReceiptProfileResponseFailEvent event) {
        Log.e(TAG, "Error Requesting Club Receipt Profile");
        // Same as the club failure: log and sendError, with no updated event.
        sendError("000000309");
    }
}
