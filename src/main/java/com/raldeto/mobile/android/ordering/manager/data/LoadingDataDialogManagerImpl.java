/*
 * Runs a queue of managers' syncs strictly one after another, optionally showing a non-cancelable
 * loading dialog for each step. loadData fills the queue, chooses the NutritionClubsManager and
 * the stored club id, and calls loadNext, which starts the sync of the manager at the head of the
 * queue. The head stays queued until its matching updated event arrives on the main thread; that
 * handler removes it, closes the dialog and calls loadNext again. A failure event for nutrition
 * clubs, consumption plans or contacts drops the whole queue and resets loading and showDialog.
 * All run state lives in the singleton's fields, so a new loadData replaces a run in progress.
 */
package com.raldeto.mobile.android.ordering.manager.data;

import android.app.Dialog;
import android.content.Context;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.data.AbstractDatabaseHelper;
import com.raldeto.mobile.android.ordering.dialog.LoadingDataDialog;
import com.raldeto.mobile.android.ordering.event.database.ConsumptionPlansUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.database.ContactUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.database.NutritionClubsUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.network.ConsumptionPlansResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ContactsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.NutritionClubsResponseFailEvent;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.model.member.Operator;

import java.util.ArrayList;
import java.util.List;

public class LoadingDataDialogManagerImpl extends AbstractManager implements LoadingDataDialogManager {
    /**
     * Debug purpose constant.
     */
    public final static String TAG = "LoadingDataManager";

    /**
     * Manager instance.
     */
    public static LoadingDataDialogManager intance;

    /**
     * The current application context.
     */
    HlMainApplication context;

    /**
     * Manager that handles {@link com.raldeto.mobile.android.ordering.model.member.NutritionClub} model objects.
     */
    private NutritionClubsManager nutritionClubsManager;

    /**
     * Managers pending to be synchronized.
     */
    private List<AbstractManager> managersToLoad = null;

    /**
     * Current nutritionClubId.
     */
    private String nutritionClub;

    /**
     * Indicates if manager is loading data.
     */
    boolean loading = false;

    /**
     * Indicates if manager shows a dialog or not.
     */
    boolean showDialog = true;

    /**
     * Current loading dialog.
     */
    private LoadingDataDialog dialog;

    /**
     * Current context. This is not the application context.
     */
    private Context mContext;

    /**
     * Operator List received.
     */
    private List<Operator> operatorList;

    /**
     * Operator selected.
     */
    private Operator operator;

    private LoadingDataDialogManagerImpl(HlMainApplication context) {
        super(context);
        this.context = context;
    }

    /**
     * Manager instance getter.
     *
     * @param context The application context.
     * @return {@code LoadingDataDialogManager} instance.
     */
    public static LoadingDataDialogManager getIntance(HlMainApplication context) {
        // The first call creates the instance; later calls return it and ignore the context they
        // pass.
        if (intance == null)
            intance = new LoadingDataDialogManagerImpl(context);
        return intance;
    }

    /**
     * Get an {@code Operator} given an operator ID.
     *
     * @param operators List of {@code Operator}.
     * @param id Operator ID.
     * @return The matching {@code Operator}, or {@code null} if none matches.
     */
    private Operator getOperatorById(List<Operator> operators, String id){
        if(operators != null) {
            for (Operator operator : operators) {
                // The first operator whose member id equals the given id wins; a null list or no
                // match gives null.
                if (operator.getMemberId().equals(id))
                    return operator;
            }
        }
        return null;
    }

    @Override
    public void dismiss(){
        // Both the platform dismiss and LoadingDataDialog's own dismissMyDialog are called; the
        // dialog field still refers to the closed dialog afterwards.
        if(dialog != null) {
            dialog.dismiss();
            dialog.dismissMyDialog();
        }
    }

    /**
     * Inits the current Loading data dialog.
     *
     * @param msg Message to set to the current loading dialog.
     */
    public void initDialog(String msg) {
        // Built on mContext, the context given to loadData, so loadData must have run first;
        // setCancelable(false) means only dismiss or the event handlers close it.
        dialog = new LoadingDataDialog(mContext, msg);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void loadData(Context context, AbstractManager... managers) {
        // Shows dialogs by default.
        loadData(context, true, managers);
    }

    /**
     * Loads the next manager to sync.
     */
    public void loadNext() {
        // Needs the queue set by loadData; after a failure event it is null. Only the head is
        // started here, and it stays at index 0 until its updated event removes it; an empty queue
        // ends the run.
        if (managersToLoad.size() > 0) {
            // Each type check is a separate if, so a manager implementing several of these
            // interfaces gets every matching sync started. Passing false asks the club manager not
            // to show error dialogs.
            if (managersToLoad.get(0) instanceof NutritionClubsManager) {
                if (showDialog) initDialog(mContext.getString(R.string.ntv_nc_dialog_loading_data));
                ((NutritionClubsManager) managersToLoad.get(0)).sync(false);
            }
            // Consumption plans are synced for the club entity found by the id read in loadData.
            if (managersToLoad.get(0) instanceof ConsumptionPlansManager) {
                if (showDialog)
                    initDialog(mContext.getString(R.string.ntv_nc_dialog_loading_consumption_plan));
                ((ConsumptionPlansManager) managersToLoad.get(0)).sync(nutritionClubsManager.getById(nutritionClub));
            }
            if (managersToLoad.get(0) instanceof ContactManager) {
                // The contacts dialog appears only when the contact manager's own flag and this
                // run's showDialog are both true.
                if (((ContactManager) managersToLoad.get(0)).isShowDialog() && showDialog)
                    initDialog(mContext.getString(R.string.ntv_nc_dialog_loading_contacts));

                // The saved operator is stored under the user id followed by "operatorSelected",
                // so user U1 reads key U1operatorSelected; with nothing saved the user's own id is
                // the default.
                final String operatorId = context.getSharedPreferences().getString(context.getAuthTenticatedUser().getId() + "operatorSelected", context.getAuthTenticatedUser().getId());
                // Refreshes the operator list of the current club, which also becomes the list
                // handed to the contact manager below.
                operatorList = nutritionClubsManager.getOperators(nutritionClub);
                // With a null or empty operator list, operator is null. A list with no match sets
                // it to null.
                operator = null;
                if (operatorList != null && operatorList.size() > 0) {
                    // A null saved id falls back to the logged-in user's id as the operator to
                    // look for.
                    if (operatorId == null) {
                        operator = getOperatorById(operatorList, context.getAuthTenticatedUser().getId());
                    } else {
                        operator = getOperatorById(operatorList, operatorId);
                    }
                }

                // When the manager asks for it, its data is cleared before the operators are set
                // and its sync starts.
                if (((ContactManager) managersToLoad.get(0)).isClearTables()) {
                    ((ContactManager) managersToLoad.get(0)).clearData();
                }
                ((ContactManager) managersToLoad.get(0)).setOperators(operatorList);
                ((ContactManager) managersToLoad.get(0)).sync(nutritionClubsManager.getById(nutritionClub), operator);
            }

        } else {
            // An empty queue only clears loading; showDialog keeps the value set by loadData.
            loading = false;
        }

    }

    @Override
    public void onDatabaseInitialized(AbstractDatabaseHelper databaseHelper) {}

    /**
     * Fired when {@link com.raldeto.mobile.android.ordering.event.network.NutritionClubsResponseFailEvent} occurred.
     *
     * @param nutritionClubsResponseFailEvent The updated {@link com.raldeto.mobile.android.ordering.event.network.NutritionClubsResponseFailEvent} occurred.
     */
    public void onEventAsync(NutritionClubsResponseFailEvent nutritionClubsResponseFailEvent) {
        // A club failure cancels the rest of the queue, so later managers are never started;
        // showDialog goes back to its default.
        managersToLoad = null;
        loading = false;
        if (dialog != null && showDialog) {
            dialog.dismiss();
            dialog.dismissMyDialog();
        }
        showDialog = true;
    }

    /**
     * Fired when {@link com.raldeto.mobile.android.ordering.event.database.NutritionClubsUpdatedEvent} occurred.
     *
     * @param nutritionClubsUpdatedEvent The updated {@link com.raldeto.mobile.android.ordering.event.database.NutritionClubsUpdatedEvent}.
     */
    public void onEventMainThread(NutritionClubsUpdatedEvent nutritionClubsUpdatedEvent) {
        // When the event arrives with no queued run, only the flags are reset and nothing else
        // starts.
        if (managersToLoad != null && managersToLoad.size() > 0) {
            managersToLoad.remove(0);
            if (showDialog) {
                // The finished step's dialog is closed before loadNext may open the next one.
                dialog.dismiss();
                dialog.dismissMyDialog();
            }
            loadNext();
        } else {
            loading = false;
            showDialog = true;
        }

    }

    @Override
    public void loadData(Context context, boolean showDialog, AbstractManager... managers) {
        // The flags and context are stored before loadNext reads them; dismiss closes any dialog
        // still open from an earlier run.
        this.showDialog = showDialog;
        dismiss();
        loading = true;
        mContext = context;
        // The varargs are copied into a list so the event handlers can remove the head. At least
        // one manager must be passed, since index 0 is read right after.
        managersToLoad = new ArrayList<AbstractManager>();
        for (AbstractManager manager : managers) {
            managersToLoad.add(manager);
        }
        // A club manager at the head of the queue is reused; otherwise the application's shared
        // one is taken. Later steps use it for getById and getOperators.
        if (managersToLoad.get(0) instanceof NutritionClubsManager) {
            nutritionClubsManager = (NutritionClubsManager) managersToLoad.get(0);
        } else {
            nutritionClubsManager = ((HlMainApplication) context.getApplicationContext()).getNutritionClubsManager();
        }

        // Key is nutritionClubId_ plus user id, an underscore and the locale code: user U1 with
        // locale en_US reads nutritionClubId_U1_en_US. An empty string is the default when nothing
        // is stored.
        nutritionClub = ((HlMainApplication) context.getApplicationContext()).getSharedPreferences().getString("nutritionClubId_" + ((HlMainApplication) context
                .getApplicationContext()).getAuthTenticatedUser().getId() + "_" + ((HlMainApplication) context.getApplicationContext()).getLocaleCode(), "");


        loadNext();
    }


    /**
     * Fired when {@link com.raldeto.mobile.android.ordering.event.network.ConsumptionPlansResponseFailEvent} occurred.
     *
     * @param consumptionPlansResponseFailEvent The updated {@link com.raldeto.mobile.android.ordering.event.network.ConsumptionPlansResponseFailEvent}.
     */
    public void onEventAsync(ConsumptionPlansResponseFailEvent consumptionPlansResponseFailEvent) {
        // Unlike the other two failure handlers, this closes any existing dialog whether or not
        // showDialog is set.
        managersToLoad = null;
        loading = false;
        showDialog = true;
        if (dialog != null) {
            dialog.dismiss();
            dialog.dismissMyDialog();
        }
    }

    /**
     * Fired when {@link com.raldeto.mobile.android.ordering.event.database.ConsumptionPlansUpdatedEvent} occurred.
     *
     * @param consumptionPlansUpdatedEvent The updated {@link com.raldeto.mobile.android.ordering.event.database.ConsumptionPlansUpdatedEvent}.
     */
    public void onEventMainThread(ConsumptionPlansUpdatedEvent consumptionPlansUpdatedEvent) {
        if (managersToLoad != null && managersToLoad.size() > 0) {
            managersToLoad.remove(0);
            // The null check keeps a run started with showDialog false, which never built a
            // dialog, from failing here.
            if (dialog != null && showDialog) {
                dialog.dismiss();
                dialog.dismissMyDialog();
            }
            loadNext();
        } else {
            loading = false;
            showDialog = true;
        }
    }

    /**
     * Fired when {@link com.raldeto.mobile.android.ordering.event.network.ContactsResponseFailEvent} occurred.
     *
     * @param contactsResponseFailEvent The updated {@link com.raldeto.mobile.android.ordering.event.network.ContactsResponseFailEvent}.
     */
    public void onEventAsync(ContactsResponseFailEvent contactsResponseFailEvent) {
        managersToLoad = null;
        // The dialog is closed only when this run shows dialogs.
        if (dialog != null && showDialog) {
            dialog.dismiss();
            dialog.dismissMyDialog();
        }
        loading = false;
        showDialog = true;
    }

    /**
     * Fired when {@link com.raldeto.mobile.android.ordering.event.database.ContactUpdatedEvent} occurred.
     *
     * @param contactUpdatedEvent The updated {@link com.raldeto.mobile.android.ordering.event.database.ContactUpdatedEvent}.
     */
    public void onEventMainThread(ContactUpdatedEvent contactUpdatedEvent) {
        if (managersToLoad != null && managersToLoad.size() > 0) {
            managersToLoad.remove(0);
            if (dialog != null && showDialog) {
                dialog.dismiss();
                dialog.dismissMyDialog();
            }
            // After contacts sync, false is stored under a key built from club, user and locale:
            // club C7, user U1, locale en_US gives dateLoadedFirstTime_C7_U1_en_US_2.
            String key = "dateLoadedFirstTime_" + nutritionClub + "_" + context.getAuthTenticatedUser().getId() + "_" + context.getLocaleCode() + "_2";
            // apply writes the preference in the background and does not wait for it.
            context.getSharedPreferences().edit().putBoolean(key, false).apply();
            loadNext();
        } else {
            loading = false;
            showDialog = true;
        }
    }



}
