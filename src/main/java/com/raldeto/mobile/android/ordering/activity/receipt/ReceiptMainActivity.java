/*
 * Receipts home screen that hosts ReceiptHomeFragment in the common layout and keeps the optional
 * url extra of its starting intent. The url is read in onCreate before the fragment is added, so
 * the fragment can pick it up through getIntentUrl once attached. setIntentUrl can replace or
 * clear the value, and the toolbar's up arrow acts as back.
 */
package com.raldeto.mobile.android.ordering.activity.receipt;

import android.os.Bundle;
import android.view.MenuItem;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.fragment.receipt.ReceiptHomeFragment;

/**
 * Receipts home: hosts ReceiptHomeFragment. The "url" extra (a receipt page that the contacts screen
 * handed over) is kept until ReceiptHomeFragment takes it to open that receipt.
 */
public class ReceiptMainActivity extends AbstractNavigationActivity {

    String intentUrl;

    @Override
    protected void onSessionIsValid() {
    }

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
        // With no extras intentUrl stays null; with extras but no url key, Bundle.getString also
        // gives null.
        if (getIntent().getExtras() != null) {
            // Read again on every creation, including after rotation, because the field is not
            // saved in the instance state; a value changed by setIntentUrl is replaced by the
            // intent's url then.
            intentUrl = getIntent().getExtras().getString("url");
        }
        // Adds the fragment only on a fresh start, since after recreation the restored fragment is
        // already in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new ReceiptHomeFragment(),
                    ReceiptHomeFragment.class.getName()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String getIntentUrl() {
        return intentUrl;
    }

    /**
     * Changes only this field and leaves the intent's extra as it was.
     */
    public void setIntentUrl(String intentUrl) {
        this.intentUrl = intentUrl;
    }
}
