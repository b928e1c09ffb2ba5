/*
 * Volley success listener whose onResponse does nothing, so any response given to it is dropped.
 */
package com.raldeto.mobile.android.ordering.network;

import com.android.volley.Response;

public class HeaderResponseListener implements Response.Listener
{

    @Override
    public void onResponse(Object response)
    {
    }


}
