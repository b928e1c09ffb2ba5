package com.raldeto.mobile.android.ordering.service.header;

import android.content.Context;

import com.raldeto.mobile.android.ordering.network.AbstractHeaderBuilder;

/**
 * Headers of the sign-in calls (sign-in, renew, logout, session check, loyalty entry, contact
 * import): the client OS and device headers; callers add the token that each call sends.
 */
public class HlAuthHeaderBuilder extends AbstractHeaderBuilder {

    public HlAuthHeaderBuilder(Context context) {
        super(context);
    }
}
