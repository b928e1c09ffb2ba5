/*
 * Shows one report screen chosen by the REPORT_SELECTED intent extra: 1 for
 * ReportsConsumptionFragment, 2 for ClubHealthReportFragment, 3 for CustomerConsumptionsReport.
 * Once the session is valid, it clears the payment manager's processing flag and processes any
 * pending payment.
 */
package com.raldeto.mobile.android.ordering.activity.consumption;

import android.os.Bundle;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;
import com.raldeto.mobile.android.ordering.fragment.consumption.ClubHealthReportFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.CustomerConsumptionsReport;
import com.raldeto.mobile.android.ordering.fragment.consumption.ReportsConsumptionFragment;
import com.raldeto.mobile.android.ordering.manager.PaymentsManager;

public class ReportsConsumptionActivity extends AbstractNavigationActivity {
    private static final String TAG = ReportsConsumptionActivity.class.getCanonicalName();
    @Override
    protected void onSessionIsValid() {
        PaymentsManager paymentManager = ((HlMainApplication) getApplicationContext()).getPaymentManager();
        paymentManager.setProcessing(false);
        paymentManager.processPendingPayment();
    }
    CordovaFrament fragment;

    @Override
    protected AbstractAuthActivity getActivity() {
        return this;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // An absent extra defaults to 1, the general reports fragment.
        int selected = getIntent().getIntExtra("REPORT_SELECTED", 1);
        switch (selected){
            case 1: {
                fragment = new ReportsConsumptionFragment();
            } break;
            case 2: {
                fragment = new ClubHealthReportFragment();
            } break;
            case 3: {
                fragment = new CustomerConsumptionsReport();
            } break;
        }
        // The tag is the chosen class's name, so after recreation the restored fragment replaces
        // the new instance, which is then discarded without being added.
        CordovaFrament restored = (CordovaFrament) getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName());
        if (restored != null) {
            fragment = restored;
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment, fragment.getClass().getName()).commit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
}
