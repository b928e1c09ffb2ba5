/*
 * Keeps a local copy of the product catalog and of states for lookups. sync starts a server
 * request for the catalog and, when the state table is empty, seeds it from a bundled JSON asset.
 * The server reply comes back through the onEventAsync handlers, which replace the stored
 * products. Lookups by SKU and locale, name search and state queries read the ORMLite DAOs, so
 * onDatabaseInitialized must set them before any other method runs.
 */
package com.raldeto.mobile.android.ordering.manager.data;

import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.data.AbstractDatabaseHelper;
import com.raldeto.mobile.android.ordering.event.network.CatalogResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.CatalogResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.model.catalog.Product;
import com.raldeto.mobile.android.ordering.model.contact.State;
import com.raldeto.mobile.android.ordering.model.response.CatalogResp;
import com.raldeto.mobile.android.ordering.model.response.StatesResp;
import com.raldeto.mobile.android.ordering.network.RestRequest;
import com.raldeto.mobile.android.ordering.network.mapper.JsonMapper;
import com.raldeto.mobile.android.ordering.service.listener.CatalogListener;
import com.raldeto.mobile.android.ordering.service.request.CatalogRequest;
import com.raldeto.mobile.android.ordering.util.AssetsUtil;
import com.raldeto.mobile.android.ordering.wrapper.RequestManagerAuthWrapper;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;

public class CatalogManagerImpl extends AbstractManager implements
        CatalogManager_ {
    public static final String TAG = "CatalogManagerImpl";
    /**
     * Same application object passed to the superclass; used here for asset loading and for
     * building requests.
     */
    HlMainApplication context;
    /**
     * Shared instance created lazily by getIntance; null until the first call.
     */
    public static CatalogManager_ intance;
    /**
     * Both DAOs stay null until onDatabaseInitialized succeeds, so every query and the state check
     * in sync depend on it having run first.
     */
    RuntimeExceptionDao productDao;
    RuntimeExceptionDao stateDao;

    private CatalogManagerImpl(HlMainApplication context) {
        super(context);
        this.context = context;
    }

    /**
     * Creates the instance on the first call only; the context argument of any later call is
     * ignored because the existing instance is returned.
     */
    public static CatalogManager_ getIntance(HlMainApplication context) {
        if (intance == null)
            intance = new CatalogManagerImpl(context);

        return intance;
    }

    @Override
    public void sync() {
        // Method 0 is passed straight to RestRequest.setMethod; this only starts the request, and
        // the products are stored later by onEventAsync.
        getCatalogFromServer(0);

        // States are seeded only while the table is empty, so a single existing row skips the
        // asset load entirely.
        if (this.stateDao.countOf() == 0)
            this.loadStates();

    }

    private void loadStates() {
        String json;
        json = AssetsUtil.loadJSONFromAsset(context, "states_us.json");
        // The asset holds a bare JSON array; wrapping it as an object with an array key, e.g. [..]
        // becoming {"array":[..]}, lets Gson map it onto StatesResp, whose getArray returns the
        // list.
        json = "{\"array\":" + json + "}";
        final Gson gson = new GsonBuilder().create();
        final StatesResp statesResp = gson.fromJson(json, StatesResp.class);

        if(statesResp.getArray() != null){
            for (State state : statesResp.getArray()){
                // createOrUpdate replaces a row with the same id, so a repeated load does not
                // duplicate states.
                this.stateDao.createOrUpdate(state);
            }
        }
    }

    private void getCatalogFromServer(int method) {
        RestRequest<Void> request = new CatalogRequest(context);
        request.setMethod(method);
        CatalogListener listener = new CatalogListener(context, CatalogResp.class);
        request.setTimeout(200000);
        // Headers carry the auth cookies from AbstractManager, and JsonMapper decodes the reply.
        new RequestManagerAuthWrapper(context).executeRequest(request, listener, this.getHeadersWithAuthCookies(), null, new JsonMapper<>());
    }

    @Override
    public void onDatabaseInitialized(AbstractDatabaseHelper helper) {
        try {
            // Both tables are keyed by String ids, matching the String id that getState queries
            // with.
            productDao = helper.getRuntimeDaoByType(Product.class, String.class);
            stateDao = helper.getRuntimeDaoByType(State.class, String.class);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to init  Manager");
        }
    }

//region Events

    public void onEventAsync(CatalogResponseSuccessEvent event) {
        // A reply without an array leaves the stored catalog untouched, while an empty array
        // leaves the table cleared.
        if (event.getResp().getArray() != null) {
            try {
                // The whole Product table is wiped first, so products absent from the reply
                // disappear; if clearing fails, the loop still upserts over the old rows.
                TableUtils.clearTable(productDao.getConnectionSource(), Product.class);
            } catch (SQLException e) {

            }

            for (Product prod : event.getResp().getArray()) {

                productDao.createOrUpdate(prod);
            }

        }
    }

    public void onEventAsync(CatalogResponseFailEvent event) {
        Log.e(TAG, "Error getting catalog");
    }
//endregion

    @Override
    public Product getProduct(String locale, String sku) {
        QueryBuilder<Product, String> builder = productDao.queryBuilder();

        try {
            // Underscores in the locale become hyphens, so en_US is compared as en-US; locale must
            // not be null.
            builder.where().eq("sku", sku).and().eq("locale", locale.replace("_", "-"));

            List<Product> list = productDao.query( builder.prepare());

            // When several rows match, the first one the query returns wins; no match or an SQL
            // error gives null.
            if (list != null && list.size() > 0)
                return list.get(0);

        } catch (SQLException e) {
        }

        return null;
    }

    @Override
    public List<State> getStates(){
        return this.stateDao.queryForAll();
    }

    @Override
    public State getState(String id){
        // A null id returns null without touching the database.
        if(id != null)
            return (State) this.stateDao.queryForId(id);
        else return null;
    }


    @Override
    public List<Product> search(String text) {
        QueryBuilder<Product, String> builder = productDao.queryBuilder();


        try {
            // The text is embedded in a LIKE pattern, so this is a substring match on sku_name and
            // any % or _ the caller passes act as wildcards.
            builder.where().like("sku_name", "%" + text + "%");
            return productDao.query( builder.prepare());
        } catch (SQLException e) {

        }
        // Reached only after an SQLException.
        return null;
    }
}
