/*
 * Supplies the parent WhatsappSupportFragment with its page URL, built as getUrlPrefix() followed
 * by the url_send_invite string resource; page loads and creation add nothing beyond the parent.
 */
package com.raldeto.mobile.android.ordering.fragment.referring;

import android.os.Bundle;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.WhatsappSupportFragment;

public class SendInviteFragment extends WhatsappSupportFragment {

    @Override
    protected String getUrl() {
        return getUrlPrefix() + getString(R.string.url_send_invite);
    }

    @Override
    protected void onPageLoaded(String newURL) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
