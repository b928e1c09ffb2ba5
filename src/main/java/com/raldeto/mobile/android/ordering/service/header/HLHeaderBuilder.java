package com.raldeto.mobile.android.ordering.service.header;

import android.content.Context;

import com.raldeto.mobile.android.ordering.network.AbstractHeaderBuilder;

/**
 * Headers of the app's API calls: the client OS and device headers; callers add the auth cookie or
 * tokens that each call needs.
 */
public class HLHeaderBuilder extends AbstractHeaderBuilder {

    public HLHeaderBuilder(Context context) {
        super(context);
    }
}
