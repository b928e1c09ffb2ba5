package com.raldeto.mobile.android.ordering.fragment.consumption.native_;

import android.os.Bundle;

import com.raldeto.mobile.android.ordering.R;

/**
 * Tells the operator that the sale step needs a network connection (ShowNoNetworkDlgEvent): the
 * common message dialog with the no-network title and message and an OK button.
 */
public class CheckOutNoNetworkDlgFragment extends CommonMessageDlgFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.ntv_nc_no_network_title));
        setMessage(getString(R.string.ntv_nc_no_network_message));
    }
}
