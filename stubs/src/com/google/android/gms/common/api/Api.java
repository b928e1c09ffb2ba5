/*
 * Stand-in for com.google.android.gms.common.api.Api of Google Play services, which no registry
 * serves: the name of a Play services API that a GoogleApiClient is built for.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
