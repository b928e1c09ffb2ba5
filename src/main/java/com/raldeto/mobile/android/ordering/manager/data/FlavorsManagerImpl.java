/*
 * Keeps a local table of flavors keyed by SKU and answers which flavors belong to the same product
 * as a given SKU. sync fills the table from a bundled JSON asset parsed with Gson, copying each
 * group's name onto its flavors as their product name before upserting them. flavorDao is set in
 * onDatabaseInitialized, which must run before sync or getFavorsBySKU, and one shared instance is
 * made lazily by getIntance.
 */
package com.raldeto.mobile.android.ordering.manager.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.data.AbstractDatabaseHelper;
import com.raldeto.mobile.android.ordering.event.network.FlavorsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.model.catalog.FlavorGroup;
import com.raldeto.mobile.android.ordering.model.consumption.Flavor;
import com.raldeto.mobile.android.ordering.model.response.FlavorsResp;
import com.raldeto.mobile.android.ordering.network.RestRequest;
import com.raldeto.mobile.android.ordering.network.mapper.JsonMapper;
import com.raldeto.mobile.android.ordering.service.listener.FlavorsListener;
import com.raldeto.mobile.android.ordering.service.request.FlavorsRequest;
import com.raldeto.mobile.android.ordering.util.AssetsUtil;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

public class FlavorsManagerImpl extends AbstractManager implements FlavorsManager{

    public final static String TAG ="FlavorsManagerImpl";

    /**
     * Set by the first getIntance call; later calls return it and ignore the context they pass.
     */
    public static FlavorsManager intance;

    RuntimeExceptionDao flavorDao;
    HlMainApplication context;

    private FlavorsManagerImpl(HlMainApplication context) {
        super(context);
        this.context= context;
    }

    @Override
    public List<Flavor> getFavorsBySKU(String sku) {
        // The SKU is the row id, and its product name then selects every flavor of that product,
        // the queried one included: if group Shake holds SKUs A and B, asking for A returns both.
        // An unknown SKU gives null rather than an empty list.
        Flavor flavor = (Flavor) flavorDao.queryForId(sku);
        if(flavor!= null)
            return flavorDao.queryForEq("product_name", flavor.getProductName());
        else return null;
    }

    private void getFlavorsFromNetwork(int method) {
        RestRequest<Void> request = new FlavorsRequest(context);
        request.setMethod(method);
        FlavorsListener listener = new FlavorsListener(context, FlavorsResp.class);
        context.getRequestManager().executeRequest(request, listener, getHeadersWithAuthCookies(),
                null, new JsonMapper());
    }

    @Override
    public void onDatabaseInitialized(AbstractDatabaseHelper databaseHelper) {
        try {
            // On SQLException only a log line is written and flavorDao stays null.
            flavorDao = databaseHelper.getRuntimeDaoByType(Flavor.class, String.class);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to init  Manager");
        }
    }
    public static FlavorsManager getIntance(HlMainApplication context){
        if(intance == null)
            intance = new FlavorsManagerImpl(context);
        return intance;
    }

    @Override
    public void sync() {
        loadFlavors();
    }

    public void onEventAsync(FlavorsResponseSuccessEvent event){
    }

    /**
     * Loads the flavors from the bundled asset file and stores them.
     */
    private void loadFlavors(){
        String json = AssetsUtil.loadJSONFromAsset(context, context.getString(R.string.flavors_file_name));
        FlavorsResp resp ;
        Gson gson = new GsonBuilder().create();
        resp = gson.fromJson(json, FlavorsResp.class);
        for(FlavorGroup group : resp.getFlavors()){
            for(Flavor flavor : group.getFlavors()){
                // The group name becomes the product name that getFavorsBySKU matches on;
                // createOrUpdate keys on the id, so running sync again overwrites rows instead of
                // adding copies.
                flavor.setProductName(group.getName());
                flavorDao.createOrUpdate(flavor);
            }

        }
    }




}
