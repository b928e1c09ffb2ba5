/*
 * Sends analytics page states with a colon-separated state name and a context-data map describing
 * locale and login. trackState copies the caller's data, then adds country, language, membership
 * type, user id and login status. These overwrite any caller entries with the same keys. The state
 * is sent only while enabled is true.
 */
package com.raldeto.mobile.android.ordering.manager;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.model.HlUser;

import java.util.HashMap;
import java.util.Map;

import analytics.CommandSender;

public class OmnitureManager {

    public static final String STATE_NAME_PREFIX = "myhlpos";
    public static final String STATE_NAME_APLICATION = "pos";

    public static final String ANALYTICS_POS_COUNTRY = "AnalyticsPOS.Country";
    public static final String ANALYTICS_POS_LANGUAGE = "AnalyticsPOS.Language";
    public static final String ANALYTICS_POS_DS_ID = "AnalyticsPOS.DsId";
    public static final String ANALYTICS_POS_LOGGED_IN_STATUS = "AnalyticsPOS.LoggedInStatus";
    public static final String ANALYTICS_POS_MB_TYPE = "AnalyticsPOS.MbType";

    public static final String ANALYTICS_POS_PAYMENT_TYPE = "AnalyticsPOS.Swiper.StateTitle";
    public static final String ANALYTICS_POS_PAYMENT_TOTAL = "AnalyticsPOS.Swiper.StateTitle";
    public static final String ANALYTICS_POS_PAYMENT_PAYMENT_ERROR = "AnalyticsPOS.Swiper.StateTitle";
    public static final String ANALYTICS_POS_DEVICE_TYPE = "AnalyticsPOS.Swiper.StateTitle";
    public static final String ANALYTICS_POS_LOGIN_STATUS = "AnalyticsPOS.Login.Mode";
    public static final String ANALYTICS_POS_LOGIN_ERROR_MESSAGE = "AnalyticsPOS.Login.ErrorMessage";
    public static final String ANALYTICS_POS_SSO_STATE_TITLE = "AnalyticsPOS.StateTitle";

    static OmnitureManager instance;
    HlMainApplication context;

    /**
     * Gates only the final send; the map is still built when false.
     */
    boolean enabled = true;

    private OmnitureManager(HlMainApplication context) {
        this.context = context;
    }

    public static OmnitureManager getInstance(HlMainApplication context) {
        if (instance == null)
            instance = new OmnitureManager(context);
        return instance;
    }

    /**
     * Example: country US at index 1, language en at index 0 and state Home give
     * myhlpos:us:en:pos:Home, with country data myhlpos:us. A null country leaves the prefix bare,
     * giving myhlpos:en:pos:Home.
     */
    public void trackState(String state, Map<String, Object> data) {
        String stateName = STATE_NAME_PREFIX;
        Map<String, Object> contextData = new HashMap<>();

        if (data != null && data.size() > 0)
            contextData.putAll(data);

        // Index 1 is used as the country and lower-cased; index 0 is the language and kept as is.
        if (context.getCountryLang(1) != null) {
            contextData.put(ANALYTICS_POS_COUNTRY, STATE_NAME_PREFIX + ":" + context.getCountryLang(1).toLowerCase());
            stateName = STATE_NAME_PREFIX + ":" + context.getCountryLang(1).toLowerCase();
        }

        if (context.getCountryLang(0) != null) {
            contextData.put(ANALYTICS_POS_LANGUAGE, context.getCountryLang(0));
            stateName += ":" + context.getCountryLang(0);
        }

        stateName += ":" + STATE_NAME_APLICATION + ":" + state;

        if (context.getAuthTenticatedUser() != null) {
            // Casts to HlUser; customers are tagged MB and everyone else DS.
            if (((HlUser) context.getAuthTenticatedUser()).isCustomer())
                contextData.put(ANALYTICS_POS_MB_TYPE, "MB");
            else
                contextData.put(ANALYTICS_POS_MB_TYPE, "DS");

            if (context.getAuthTenticatedUser() != null)
                contextData.put(ANALYTICS_POS_DS_ID, context.getAuthTenticatedUser().getId());

            contextData.put(ANALYTICS_POS_LOGGED_IN_STATUS, "logged in");
        } else
            contextData.put(ANALYTICS_POS_LOGGED_IN_STATUS, "not logged in");

        // The raw state argument, without prefix or locale, is also sent as a data value.
        contextData.put(ANALYTICS_POS_SSO_STATE_TITLE, state);

        if (enabled) CommandSender.trackState(stateName, contextData);

    }
}
