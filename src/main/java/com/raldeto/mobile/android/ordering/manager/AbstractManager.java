/*
 * Base for managers that subscribe to the application's event bus as soon as they are built and
 * that must implement onDatabaseInitialized to receive the database helper. It offers the same
 * error-posting helper and auth-header builders as the JSON manager base. Here the header maps
 * also get httponly and secure entries whenever a token is stored.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.content.SharedPreferences;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.data.AbstractDatabaseHelper;
import com.raldeto.mobile.android.ordering.event.CommonFailEvent;
import com.raldeto.mobile.android.ordering.network.AbstractHeaderBuilder;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;
import com.raldeto.mobile.android.ordering.service.header.HLHeaderBuilder;

import java.util.Map;

public abstract class AbstractManager {
    HlMainApplication context;
    public static final String OS_COOKIE = "os=android";

    public abstract void onDatabaseInitialized(AbstractDatabaseHelper databaseHelper);

    public AbstractManager(HlMainApplication context) {
        this.context = context;
        // Registering in the constructor lets subclass subscriber methods receive events at once;
        // this class never unregisters the object.
        context.getEventBus().register(this);
    }

    /**
     * Leaves context null and skips bus registration, so context must be assigned before the
     * header or error helpers run.
     */
    protected AbstractManager() {
    }

    protected Map<String, String> getHeadersWithAuthCookies() {
        AbstractHeaderBuilder headerBuilder = new HLHeaderBuilder(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences();
        String token = context.getKeystoreManager().getSecurePreference(sharedPreferences, "PREFERENCE_WT");
        if(token != null && token.length() > 0) {
            headerBuilder.getHeaders().put("Cookie", ".ASPXAUTH=" + token + ";" + OS_COOKIE);
            headerBuilder.getHeaders().put("httponly", "true");
            headerBuilder.getHeaders().put("secure", "true");
        }
        return headerBuilder.getHeaders();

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

    protected Map<String, String> getHeadersWithAuthCookies(String countryCode) {
        AbstractHeaderBuilder headerBuilder = new HLHeaderBuilder(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences();
        String token = context.getKeystoreManager().getSecurePreference(sharedPreferences, "PREFERENCE_WT");
        if(token != null && token.length() > 0) {
            headerBuilder.getHeaders().put("Cookie", ".ASPXAUTH=" + token + ";" + OS_COOKIE);
            // As in the no-argument variant, all extra headers depend on a non-empty token;
            // without one only the builder's defaults come back.
            headerBuilder.getHeaders().put("ClubId", countryCode);
            headerBuilder.getHeaders().put("httponly", "true");
            headerBuilder.getHeaders().put("secure", "true");
        }
        return headerBuilder.getHeaders();
    }

}
