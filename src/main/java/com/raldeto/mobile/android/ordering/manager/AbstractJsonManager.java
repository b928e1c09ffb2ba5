/*
 * Base for managers whose data is a JSON array of MODEL objects, read from a string the caller
 * supplies or from an assets file the subclass names. initData parses the array with Gson into the
 * shared data list, which stays null until a parse succeeds. Subclasses also get a helper that
 * posts an error code on the application's event bus and builders for request headers that carry
 * the stored auth token as a cookie.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.CommonFailEvent;
import com.raldeto.mobile.android.ordering.network.AbstractHeaderBuilder;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;
import com.raldeto.mobile.android.ordering.service.header.HLHeaderBuilder;
import com.raldeto.mobile.android.ordering.util.AssetsUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public abstract class AbstractJsonManager<MODEL> {
    /**
     * Null until initData parses something; each later successful parse replaces the whole list.
     */
    protected List<MODEL> data = null;
    String fileName;
    protected HlMainApplication context;
    public static final String OS_COOKIE = "os=android";

    public AbstractJsonManager(HlMainApplication context) {
        this.context = context;
    }

    /**
     * Inits data of MODEL type.
     *
     * @param tClass MODEL type
     */
    public void initData(Class<MODEL> tClass) {
        initData(tClass, null);
    }

    /**
     * Throws an error event with code parameter.
     * @param code Error code.
     */
    protected void sendError(String code) {
        DefaultErrorResponse err = new DefaultErrorResponse();
        err.setCode(code);
        context.getEventBus().post(new CommonFailEvent(err));
    }

    /**
     * Inits data of MODEL type parsing JSON from assets file.
     *
     * @param tClass MODEL type
     * @param json   JSON to parse
     */
    public void initData(Class<MODEL> tClass, String json) {
        // An explicit json string wins; only when it is null is the getFile asset read, with its
        // path lower-cased, e.g. capability_US.json becomes capability_us.json.
        if (json == null && getFile() != null) {
            json = AssetsUtil.loadJSONFromAsset(context, getFile().toLowerCase());
        }
        if (json != null) {
            // Gson needs a parameterized List<MODEL> type because generic type arguments are
            // erased at runtime.
            Type collectionType = TypeToken.getParameterized(List.class, tClass).getType();
            Gson gson = new GsonBuilder().create();
            // Malformed JSON makes Gson throw here, which leaves the previous data untouched.
            data = gson.fromJson(json, collectionType);
        }
    }

    /**
     * @return JSON file where data is stored.
     */
    public abstract String getFile();

    protected Map<String, String> getHeadersWithAuthCookies() {
        AbstractHeaderBuilder headerBuilder = new HLHeaderBuilder(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences();
        String token = context.getKeystoreManager().getSecurePreference(sharedPreferences, "PREFERENCE_WT");
        if(token != null && token.length() > 0) {
            // Added only for a non-empty stored token, e.g. token abc gives
            // .ASPXAUTH=abc;os=android; without one the builder's default headers are returned
            // unchanged.
            headerBuilder.getHeaders().put("Cookie", ".ASPXAUTH=" + token + ";" + OS_COOKIE);
        }
        return headerBuilder.getHeaders();
    }

    protected Map<String, String> getHeadersWithAuthCookies(String countryCode) {
        AbstractHeaderBuilder headerBuilder = new HLHeaderBuilder(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences();
        String token = context.getKeystoreManager().getSecurePreference(sharedPreferences, "PREFERENCE_WT");
        if(token != null && token.length() > 0) {
            headerBuilder.getHeaders().put("Cookie", ".ASPXAUTH=" + token + ";" + OS_COOKIE);
            // ClubId is set only together with the cookie, so a call without a token sends no
            // country code either.
            headerBuilder.getHeaders().put("ClubId", countryCode);
        }
        return headerBuilder.getHeaders();
    }

}
