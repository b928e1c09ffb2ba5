/*
 * Contract for choosing the server environment and reading its base, payment, push and reset URLs,
 * with the choice able to be persisted.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.content.Context;

import com.raldeto.mobile.android.ordering.model.HlEnvironment;

import java.util.List;

public interface EnvironmentManager {
    List<HlEnvironment> getEnvironments();
    void saveEnvironment(Context context, HlEnvironment env);
    String getBaseUrl();
    String getPropayPaymentUrl();
    String getPropayCert();
    void setEnvironment(HlEnvironment environment);
    String getPushUrl();
    String getResetUrl();
    String getCurrentEnvironmentName();
    boolean isLive();
}
