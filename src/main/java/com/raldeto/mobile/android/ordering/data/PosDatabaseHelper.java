/*
 * Singleton ORMLite helper for the point-of-sale database, one file per pair of POS id and member
 * id. Only one helper is open at a time: asking for a different pair closes the current helper,
 * opens the new file and tells every registered manager about it. onCreate builds the full current
 * schema for a new file, and onUpgrade carries an older file forward one version step at a time up
 * to version 5.
 */
package com.raldeto.mobile.android.ordering.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionItem;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlanItem;
import com.raldeto.mobile.android.ordering.model.contact.Address;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.member.ClubSettings;
import com.raldeto.mobile.android.ordering.model.member.Distributor;
import com.raldeto.mobile.android.ordering.model.member.NutritionClub;
import com.raldeto.mobile.android.ordering.model.member.NutritionClubOperator;
import com.raldeto.mobile.android.ordering.model.member.Operator;
import com.raldeto.mobile.android.ordering.model.payment.CardAuthorizations;
import com.raldeto.mobile.android.ordering.model.receipt.PaymentOptions;
import com.raldeto.mobile.android.ordering.model.receipt.PaymentReceipt;
import com.raldeto.mobile.android.ordering.model.receipt.ReceiptId;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptAddress;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptItem;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptPlan;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptPrice;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.model.response.ClubReceiptProfileResp;
import com.raldeto.mobile.android.ordering.model.response.ReceiptProfileResp;
import com.raldeto.mobile.android.ordering.model.response.SaveReceiptResultResp;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import com.j256.ormlite.support.ConnectionSource;

import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PosDatabaseHelper extends AbstractDatabaseHelper {
    private static final String TAG = "PosDatabaseHelper";
    public static final String DATABASE_NAME = "hrbl_pos.db";
    /**
     * The single instance handed out by both getHelper overloads; replacing it is the only way to
     * switch files.
     */
    private static PosDatabaseHelper helper;
    /**
     * onUpgrade has one case per older version, 1 through 4, so raising this number needs a
     * matching new case there.
     */
    private static  final int DATABASE_VERSION = 5;
    /**
     * Notified only by the three-argument getHelper, and only when it creates a new helper.
     */
    private static List<AbstractManager> managers;
    private   String databaseName ;
    /**
     * Kept for onUpgrade, which casts its application context to HlMainApplication to reach the
     * user, locale and shared preferences.
     */
    Context context;
    private PosDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
        this.databaseName = DATABASE_NAME;
        this.context = context;
    }

    private PosDatabaseHelper(Context context,String databaseName) {
        super(context, databaseName, DATABASE_VERSION);
        this.databaseName = databaseName;
        this.context = context;
    }

    /**
     * Returns whatever helper is current, even one opened for a POS and member pair; only when
     * none exists does it open plain hrbl_pos.db, and it does not notify managers.
     */
    public static synchronized PosDatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new PosDatabaseHelper(context);
        }
        return helper;
    }
    /**
     * The file name joins the two ids before the base name: posId "12" and memberId "A7" give
     * "12_A7_hrbl_pos.db". If the current helper already has that name it is reused; otherwise a
     * new one is made.
     */
    public static synchronized PosDatabaseHelper getHelper(Context context,String posId,String memberId) {
        String dbName1 = posId+"_"+memberId+"_"+DATABASE_NAME;
        if(helper!= null && helper.getDatabaseName().equals(dbName1)){
            return helper;
        }
        if(helper != null){
            // Closing releases the previous file before it is replaced; code still holding the old
            // reference is left with a closed helper.
            helper.close();
        }
        helper = new PosDatabaseHelper(context, dbName1);
        if(managers != null){
            // Managers registered after this point are not told about this helper until the next
            // switch to a different pair.
            for(AbstractManager manager:managers){
                manager.onDatabaseInitialized(helper);
            }
        }
        return helper;
    }
    public static void register(AbstractManager manager){
        if(managers == null){
            managers = new ArrayList<>();
        }
        managers.add(manager);
    }
    @Override
    public String getDatabaseName() {
        // The three-argument getHelper compares this value to decide whether to reuse the current
        // helper.
        return databaseName;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // A brand-new file gets onCreate rather than onUpgrade, so every table the migrations add,
        // such as PaymentReceipt, must also be listed here.
        try {
            TableUtils.createTable(connectionSource, NutritionClub.class);
            TableUtils.createTable(connectionSource, Operator.class);
            TableUtils.createTable(connectionSource, NutritionClubOperator.class);
            TableUtils.createTable(connectionSource, ConsumptionPlan.class);
            TableUtils.createTable(connectionSource, ConsumptionPlanItem.class);
            TableUtils.createTable(connectionSource, ConsumptionItem.class);
            TableUtils.createTable(connectionSource, Contact.class);
            TableUtils.createTable(connectionSource, Address.class);
            TableUtils.createTable(connectionSource, ReceiptProfileResp.class);
            TableUtils.createTable(connectionSource, PaymentOptions.class);
            TableUtils.createTable(connectionSource, ClubReceiptProfileResp.class);
            TableUtils.createTable(connectionSource, ClubSettings.class);
            TableUtils.createTable(connectionSource, Distributor.class);
            TableUtils.createTable(connectionSource, ReceiptRequest.class);
            TableUtils.createTable(connectionSource, ReceiptAddress.class);
            TableUtils.createTable(connectionSource, ReceiptItem.class);
            TableUtils.createTable(connectionSource, ReceiptPlan.class);
            TableUtils.createTable(connectionSource, ReceiptPrice.class);
            TableUtils.createTable(connectionSource, CardAuthorizations.class);
            TableUtils.createTable(connectionSource, ReceiptId.class);

            TableUtils.createTable(connectionSource, SaveReceiptResultResp.class);
            TableUtils.createTable(connectionSource, PaymentReceipt.class);
        } catch (SQLException sqle) {
            // An exception stops at the failing table, so the tables after it are not created, and
            // it is only logged.
            Log.e(TAG, "Error creating tables", sqle);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVer, int newVer) {

        // Cases fall through, so every step from the installed version onward runs in order.
        switch (oldVer) {
            // Example: a file at version 3 enters at case 3, runs case 4 as well, then stops at
            // the break. Version 1 files first get the PaymentReceipt table.
            case 1:
                try {
                    // The exception is swallowed so the steps in the later cases still run.
                    TableUtils.createTable(connectionSource, PaymentReceipt.class);
                } catch (SQLException e) {
                }
            case 2:

                try {
                    // Builds the key "dateLoadedFirstTime_<user id>_<locale code>" and removes it
                    // from shared preferences; any exception while doing so is ignored so the
                    // table rebuilds below still run.
                    String key = "dateLoadedFirstTime_"+((HlMainApplication) context.getApplicationContext()).getAuthTenticatedUser().getId()+"_" + ((HlMainApplication) context.getApplicationContext()).getLocaleCode();
                    ((HlMainApplication) context.getApplicationContext()).getSharedPreferences().edit().remove(key).apply();

                } catch (Exception e) {

                }
                try {
                    // Each table is dropped and created again empty, so its rows are lost; a
                    // failure at any step skips the rest of this block.
                    TableUtils.dropTable(connectionSource, Contact.class, false);
                    TableUtils.createTable(connectionSource, Contact.class);
                    TableUtils.dropTable(connectionSource, Address.class, false);
                    TableUtils.createTable(connectionSource, Address.class);

                    TableUtils.dropTable(connectionSource, Operator.class, false);
                    TableUtils.createTable(connectionSource, Operator.class);

                    TableUtils.dropTable(connectionSource, SaveReceiptResultResp.class, false);
                    TableUtils.createTable(connectionSource, SaveReceiptResultResp.class);
                } catch (SQLException e) {
                }
            // Adds the referrer_name column to the address table with raw SQL.
            case 3:
                RuntimeExceptionDao dao = getRuntimeExceptionDao(Address.class);
                // The runtime-exception DAO reports SQL errors as RuntimeException, which is
                // caught here so case 4 still runs.
                try {
                    dao.executeRaw("ALTER TABLE `address` ADD COLUMN referrer_name VARCHAR;");
                } catch (RuntimeException e) {
                }
            case 4:
                try {
                    // Passing true makes the drops ignore errors, so the recreation goes ahead
                    // even if a table is missing.
                    TableUtils.dropTable(connectionSource, Address.class, true);
                    TableUtils.dropTable(connectionSource, Contact.class, true);
                    TableUtils.createTable(connectionSource, Contact.class);
                    TableUtils.createTable(connectionSource, Address.class);
                    // Clearing deletes the rows of the receipt tables but keeps their schema.
                    TableUtils.clearTable(connectionSource, ReceiptRequest.class);
                    TableUtils.clearTable(connectionSource, ReceiptAddress.class);
                    TableUtils.clearTable(connectionSource, ReceiptItem.class);
                    TableUtils.clearTable(connectionSource, ReceiptPlan.class);
                    TableUtils.clearTable(connectionSource, ReceiptPrice.class);
                    TableUtils.clearTable(connectionSource, ReceiptRequest.class);
                    TableUtils.clearTable(connectionSource, SaveReceiptResultResp.class);
                    TableUtils.clearTable(connectionSource, PaymentReceipt.class);
                } catch (SQLException e) {
                }
                // Ends the chain after the last step; an oldVer outside 1 to 4 matches no case and
                // changes nothing.
                break;
        }


    }
    /**
     * Changes the name the three-argument getHelper compares, so a later request for that name
     * would reuse this helper.
     */
    public void setDatabaseName(String databaseName){
        this.databaseName = databaseName;
    }
}
