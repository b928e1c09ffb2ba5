/*
 * Stand-in for com.google.android.gms.appindexing.AppIndex of Google Play services, which no
 * registry serves: the App Indexing API a GoogleApiClient can be built for.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api<Void> API = new Api<>("AppIndex.API");

    private AppIndex() {
    }
}
