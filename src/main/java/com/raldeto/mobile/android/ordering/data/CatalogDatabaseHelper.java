/*
 * Singleton ORMLite helper for the catalog database file hrbl_catalog.db, which holds the State,
 * Product and Flavor tables. The first getHelper call builds the instance and tells every manager
 * registered before it that the database is ready. Later calls return that same instance without
 * notifying anyone, so managers must register before the first call to be told.
 */
package com.raldeto.mobile.android.ordering.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.model.catalog.Product;
import com.raldeto.mobile.android.ordering.model.consumption.Flavor;
import com.raldeto.mobile.android.ordering.model.contact.State;

import com.j256.ormlite.support.ConnectionSource;

import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton over the catalog database: the State, Product and Flavor tables.
 */
public class CatalogDatabaseHelper extends AbstractDatabaseHelper {
    private static final String TAG = "CatalogDatabaseHelper";
    public static final String DATABASE_NAME = "hrbl_catalog.db";
    private static CatalogDatabaseHelper helper;
    private static  final int DATABASE_VERSION = 1;
    /**
     * Managers to notify in getHelper; register creates the list lazily, so it stays null until
     * the first registration.
     */
    private static List<AbstractManager> managers;
    private   String databaseName ;
    private CatalogDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
        this.databaseName = DATABASE_NAME;
    }

    private CatalogDatabaseHelper(Context context,String databaseName) {
        super(context, databaseName, DATABASE_VERSION);
        this.databaseName = databaseName;
    }

    /**
     * The context of the first call is the one kept, because later calls return the cached
     * instance before the context is used.
     */
    public static synchronized CatalogDatabaseHelper getHelper(Context context) {
        if (helper != null) {
            return helper;
        }
        helper = new CatalogDatabaseHelper(context, DATABASE_NAME);
        if(managers != null){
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
        return databaseName;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Tables are created one after another, so an exception on an earlier table leaves the
        // tables after it uncreated.
        try {
            // A failure here is only logged, so the database can open without its tables.
            TableUtils.createTable(connectionSource, State.class);
            TableUtils.createTable(connectionSource, Product.class);
            TableUtils.createTable(connectionSource, Flavor.class);
        } catch (SQLException sqle) {
            Log.e(TAG, "Error creating tables", sqle);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVer, int newVer) {
    }
    /**
     * Changes only the name that getDatabaseName returns; the name already passed to the
     * superclass constructor stays as it was.
     */
    public void setDatabaseName(String databaseName){
        this.databaseName = databaseName;
    }
}
