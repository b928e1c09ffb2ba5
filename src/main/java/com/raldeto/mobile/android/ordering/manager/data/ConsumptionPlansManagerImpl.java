/*
 * Stores a nutrition club's consumption plans in local tables and keeps a sorted in-memory list of
 * them for list screens. sync records the club and starts a server request; the success handler
 * empties the three plan tables, rewrites plans, items and the link rows between them, reloads the
 * list for that club and posts ConsumptionPlansUpdatedEvent. The loaders get, getByNcId and
 * getBySearch each replace the shared list, which getCount, getItem, getPosition, moveItem and
 * addExtraItems then read, so a loader must run first. moveItem renumbers the list, saves it and
 * sends the new order to the server.
 */
package com.raldeto.mobile.android.ordering.manager.data;

import android.util.Log;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.data.AbstractDatabaseHelper;
import com.raldeto.mobile.android.ordering.data.PosDatabaseHelper;
import com.raldeto.mobile.android.ordering.event.database.ConsumptionPlansUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.network.ConsumptionPlansResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ConsumptionPlansResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionItem;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlanItem;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlanReorder;
import com.raldeto.mobile.android.ordering.model.member.NutritionClub;
import com.raldeto.mobile.android.ordering.model.response.ConsumptionPlansResp;
import com.raldeto.mobile.android.ordering.network.RestRequest;
import com.raldeto.mobile.android.ordering.network.mapper.JsonMapper;
import com.raldeto.mobile.android.ordering.service.listener.ConsumptionPlansListener;
import com.raldeto.mobile.android.ordering.service.listener.ConsumptionPlansReorderListener;
import com.raldeto.mobile.android.ordering.service.request.ConsumptionPlansReorderRequest;
import com.raldeto.mobile.android.ordering.service.request.ConsumptionPlansRequest;
import com.raldeto.mobile.android.ordering.wrapper.RequestManagerAuthWrapper;

import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.j256.ormlite.dao.RuntimeExceptionDao;

public class ConsumptionPlansManagerImpl extends AbstractManager implements ConsumptionPlansManager {
    public static final String TAG = "ConsumptionPlansManager";
    HlMainApplication context;
    /**
     * Cached list shared by the positional methods; null until a loader succeeds, and replaced
     * wholesale by each load.
     */
    List<ConsumptionPlan> consumptionPlanList;
    /**
     * DAOs for plans, items and the plan-to-item link rows; all three are set together in
     * onDatabaseInitialized.
     */
    RuntimeExceptionDao consumptionPlanDao;
    RuntimeExceptionDao consumptionItemsDao;
    RuntimeExceptionDao consumptionPlanItemsDao;
    public static ConsumptionPlansManager instance;
    PosDatabaseHelper posDatabaseHelper;
    /**
     * Club from the last sync or test setup; the success handler and an empty search both read its
     * id, so it must be set before either runs.
     */
    NutritionClub nutritionClub;
    private String textToSearch;

    /**
     * Used only by getTestInstance; it calls the superclass's no-argument constructor instead of
     * passing a context.
     */
    private ConsumptionPlansManagerImpl() {
    }

    /**
     * Creates the instance on the first call only; later context arguments are ignored.
     */
    public static ConsumptionPlansManager getInstance(HlMainApplication context) {
        if (instance == null)
            instance = new ConsumptionPlansManagerImpl(context);

        return instance;
    }

    private ConsumptionPlansManagerImpl(HlMainApplication context) {
        super(context);
        this.context = context;
    }

    public static ConsumptionPlansManagerImpl testInstance;

    /**
     * Separate from the getInstance instance; each call overwrites its context and club, so the
     * last caller's values win.
     */
    public static ConsumptionPlansManagerImpl getTestInstance(HlMainApplication context, NutritionClub nutritionClub) {
        if (testInstance == null)
            testInstance = new ConsumptionPlansManagerImpl();

        testInstance.context = context;
        testInstance.nutritionClub = nutritionClub;
        return testInstance;
    }

    public void setPosDatabaseHelper(PosDatabaseHelper posDatabaseHelper) {
        this.posDatabaseHelper = posDatabaseHelper;
    }

    @Override
    public void sync(NutritionClub nutritionClub) {
        this.nutritionClub = nutritionClub;
        // The request is built from the club id; its reply arrives through the onEventAsync
        // handlers below.
        RestRequest<Void> request = new ConsumptionPlansRequest(context, nutritionClub.getId());
        ConsumptionPlansListener listener = new ConsumptionPlansListener(context, ConsumptionPlansResp.class);
        request.setTimeout(200000);
        new RequestManagerAuthWrapper(context).executeRequest(request, listener, this.getHeadersWithAuthCookies(), null, new JsonMapper<>());
    }


    @Override
    public List<ConsumptionPlan> get() {

        try {
            // Copies the stored plans of every club into a fresh list and sorts it by
            // ConsumptionPlan's natural order; unlike getByNcId it does not attach link rows or
            // items.
            this.consumptionPlanList = new ArrayList<>(consumptionPlanDao.queryForAll());
            Collections.sort(this.consumptionPlanList);
            return consumptionPlanList;
        } catch (Exception e) {
            Log.e(TAG, "Error Addresses");
        }

        return null;
    }

    @Override
    public int getCount() {
        if (this.consumptionPlanList != null)
            return this.consumptionPlanList.size();
        else
            return 0;
    }

    @Override
    public ConsumptionPlan getItem(int position) {
        // An out-of-range position is caught and gives null instead of throwing.
        if (this.consumptionPlanList != null)
            try {
                return this.consumptionPlanList.get(position);
            } catch (Exception e) {

            }

        return null;
    }

    @Override
    public int getPosition(ConsumptionPlan consumptionPlan) {

        // indexOf gives -1 for a plan not in the list; with no list loaded the result is 0.
        if (this.consumptionPlanList != null)
            return this.consumptionPlanList.indexOf(consumptionPlan);
        else return 0;
    }

    @Override
    public String getTextToSearch() {
        return textToSearch;
    }


    @Override
    public List<ConsumptionPlan> getByNcId(String ncId) {

        QueryBuilder<ConsumptionPlan, String> builder = consumptionPlanDao.queryBuilder();

        try {
            // Restricts to one club, then fills each plan in two steps: its link rows by
            // consumption_plan_id, then each linked ConsumptionItem by its id.
            builder.where().eq("nutrition_club_id", ncId);
            this.consumptionPlanList = consumptionPlanDao.query(builder.prepare());
            if (this.consumptionPlanList != null) {
                for (ConsumptionPlan item : this.consumptionPlanList) {
                    item.setConsumptionPlanItems(this.consumptionPlanItemsDao.queryForEq("consumption_plan_id", item.getId()));
                    if (item.getConsumptionPlanItems() != null) {
                        List<ConsumptionItem> consumptionItems = new ArrayList<>();

                        for (ConsumptionPlanItem consumptionPlanItem : item.getConsumptionPlanItems()) {
                            consumptionItems.add((ConsumptionItem) consumptionItemsDao.queryForId(consumptionPlanItem.getConsumptionItemId()));
                        }

                        // setConsumptionItems is skipped for a plan with no link rows.
                        if (consumptionItems.size() > 0)
                            item.setConsumptionItems(consumptionItems);
                    }
                }
                Collections.sort(this.consumptionPlanList);
            }

            return consumptionPlanList;


        } catch (Exception e) {
            Log.e(TAG, "Error Addresses");
        }

        return null;
    }


    @Override
    public List<ConsumptionPlan> getBySearch(String search) {
        // A null or empty search falls back to the synced club's full list, which needs
        // nutritionClub to be set.
        if (search == null || search.length() == 0)
            return getByNcId(this.nutritionClub.getId());

        try {
            QueryBuilder<ConsumptionPlan, String> builder = consumptionPlanDao.queryBuilder();
            // Unlike the fallback, this title match is not limited to one club, and any % or _ in
            // the search text act as LIKE wildcards.
            builder.where().like("title", "%" + search + "%");
            PreparedQuery<ConsumptionPlan> preparedQuery = builder.prepare();

            this.consumptionPlanList = consumptionPlanDao.query(preparedQuery);
            if (this.consumptionPlanList != null) {
                for (ConsumptionPlan item : this.consumptionPlanList) {
                    item.setConsumptionPlanItems(this.consumptionPlanItemsDao.queryForEq("consumption_plan_id", item.getId()));
                    if (item.getConsumptionPlanItems() != null) {
                        List<ConsumptionItem> consumptionItems = new ArrayList<>();

                        for (ConsumptionPlanItem consumptionPlanItem : item.getConsumptionPlanItems()) {
                            consumptionItems.add((ConsumptionItem) consumptionItemsDao.queryForId(consumptionPlanItem.getConsumptionItemId()));
                        }

                        if (consumptionItems.size() > 0)
                            item.setConsumptionItems(consumptionItems);
                    }
                }
                Collections.sort(this.consumptionPlanList);
            }

            return consumptionPlanList;

        } catch (SQLException e) {

        }

        // Reached only after an SQLException; other exceptions propagate to the caller.
        return null;
    }

    @Override
    public void onDatabaseInitialized(AbstractDatabaseHelper helper) {
        try {
            consumptionPlanDao = helper.getRuntimeDaoByType(ConsumptionPlan.class, String.class);
            consumptionItemsDao = helper.getRuntimeDaoByType(ConsumptionItem.class, String.class);
            consumptionPlanItemsDao = helper.getRuntimeDaoByType(ConsumptionPlanItem.class, String.class);

        } catch (SQLException e) {
            Log.e(TAG, "Unable to init  Manager");
        }
    }

    //region Events
    public void onEventAsync(ConsumptionPlansResponseSuccessEvent event) {

        if (event != null && event.getResp() != null) {

            try {
                // Clears link rows, then items, then plans; a clearing error is ignored and the
                // writes below still run as upserts.
                TableUtils.clearTable(this.consumptionPlanItemsDao.getConnectionSource(), ConsumptionPlanItem.class);
                TableUtils.clearTable(this.consumptionItemsDao.getConnectionSource(), ConsumptionItem.class);
                TableUtils.clearTable(this.consumptionPlanDao.getConnectionSource(), ConsumptionPlan.class);

            } catch (SQLException e) {

            }
            // Sorts the reply in place so rows are written in the plans' natural order.
            Collections.sort(event.getResp().getArray());
            for (ConsumptionPlan plan : event.getResp().getArray()) {
                // Every plan is tagged with the club from the last sync, not one read from the
                // reply.
                plan.setNutritionClub(nutritionClub);
                consumptionPlanDao.createOrUpdate(plan);
                if (plan.getConsumptionItems() != null) {
                    for (ConsumptionItem consumptionItem : plan.getConsumptionItems()) {

                        ConsumptionPlanItem consumptionPlanItem = new ConsumptionPlanItem();
                        consumptionPlanItem.setConsumptionItemId(consumptionItem.getItem());
                        consumptionPlanItem.setConsumptionPlanId(plan.getId());
                        consumptionPlanItem.setQuantity(consumptionItem.getQuantity());
                        consumptionPlanItem.setTotalEarnBase(consumptionItem.getTotalEarnBase());
                        // Total volume is unit volume times quantity, e.g. 2.5 per unit and
                        // quantity 4 give 10.0; the earn base values are copied unchanged.
                        consumptionPlanItem.setTotalVolume(consumptionItem.getUnitVolume() * consumptionItem.getQuantity());
                        consumptionPlanItem.setUnitEarnBase(consumptionItem.getUnitEarnBase());
                        // The item gets a reference back to its plan before it is saved.
                        consumptionItem.setConsumptionPlan(plan);
                        this.consumptionItemsDao.createOrUpdate(consumptionItem);
                        this.consumptionPlanItemsDao.createOrUpdate(consumptionPlanItem);
                    }
                }
            }
        }
        // Runs even when the event or its reply is null, so listeners always receive the update
        // event after the cache is reloaded for the synced club.
        this.getByNcId(this.nutritionClub.getId());
        context.getEventBus().post(new ConsumptionPlansUpdatedEvent());


    }


    public void onEventAsync(ConsumptionPlansResponseFailEvent event) {
        Log.e(TAG, "Error requesting Consumption Plans");
        // The code is handed to AbstractManager.sendError unchanged.
        sendError("000000304");
    }
    //endregion

    @Override
    public void setTextToSearch(String textToSearch) {
        this.textToSearch = textToSearch;
    }

    @Override
    public void moveItem(int srcPosition, int destPosition) {
        // Equal positions return early, so nothing is saved or sent.
        if (srcPosition == destPosition)
            return;

        // Removes, then inserts at the destination index of the shortened list, e.g. [A,B,C]
        // moving 0 to 2 gives [B,C,A]; both indexes must be in range.
        ConsumptionPlan item = this.consumptionPlanList.remove(srcPosition);

        // This value stays only on entries whose id is not positive; the loop below renumbers all
        // the others.
        item.setPosition(destPosition);

        this.consumptionPlanList.add(destPosition, item);

        // Renumbers from 1 and skips ids of 0 or below, such as the link entry, so [B,link,C,A]
        // gives B=1, C=2, A=3.
        int position = 1;
        for (ConsumptionPlan plan : this.consumptionPlanList) {
            if (plan.getId() > 0) {
                plan.setPosition(position);
                position++;
            }

        }

        // Maps each plan id, as a string, to its new position for the reorder payload; only plans
        // with a positive id are saved and included.
        HashMap<String, Integer> hashMapPlansOrder = new HashMap<>();
        String ncId = null;
        for (ConsumptionPlan plan : this.consumptionPlanList) {
            if (plan.getId() > 0) {
                consumptionPlanDao.createOrUpdate(plan);
                hashMapPlansOrder.put(Integer.toString(plan.getId()), plan.getPosition());
                // ncId ends up as the club of the last plan that has one, or null when none does.
                if (plan.getNutritionClub() != null)
                    ncId = plan.getNutritionClub().getId();
            }
        }

        //region Server
        ConsumptionPlanReorder consumptionPlanReorder = new ConsumptionPlanReorder();
        consumptionPlanReorder.setPlansOrder(hashMapPlansOrder);
        consumptionPlanReorder.setHmsClubId(ncId);
        RestRequest<ConsumptionPlanReorder> request = new ConsumptionPlansReorderRequest(context);
        request.setPayload(consumptionPlanReorder);
        request.setTimeout(120000);
        ConsumptionPlansReorderListener listener = new ConsumptionPlansReorderListener(Void.class, context);
        // Timeout is 120000, and the auth headers are built for that club id.
        new RequestManagerAuthWrapper(context).executeRequest(request, listener, this.getHeadersWithAuthCookies(ncId), null, new JsonMapper<>());

        //endregion
    }

    @Override
    public void addExtraItems() {
        // The link entry (negative id) is added only once
        boolean found = false;
        // Without a loaded list there is nothing to append to.
        if (consumptionPlanList != null) {
            // Any negative id counts as the link entry already being present.
            for (ConsumptionPlan consumptionPlan : this.consumptionPlanList)
                if (consumptionPlan.getId() < 0)
                    found = true;
        } else
            return;

        if (!found) {
            ConsumptionPlan consumptionPlan = new ConsumptionPlan();
            // Id -1 marks the link entry; it is added only to the cached list, never saved, and
            // its negative id keeps it out of moveItem's renumbering, save and payload.
            consumptionPlan.setId(-1);
            consumptionPlan.setTitle(context.getString(R.string.ntv_nc_co_to_consumption));
            consumptionPlan.setType(ConsumptionPlan.Type.LINK);
            this.consumptionPlanList.add(consumptionPlan);
        }
    }
}
