/*
 * Shows a ResetPasswordFragment, filled from the PROFILE_NAME and RESET_PWD_TOKEN intent extras,
 * under an action bar with the up arrow. The screen closes through onBackPressed either when a
 * ResetPasswordEvent arrives or when the home item is chosen.
 */
package com.raldeto.mobile.android.ordering.activity.login;

import tracing.ClickTracer;

import android.os.Bundle;
import android.view.MenuItem;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.event.network.ResetPasswordEvent;
import com.raldeto.mobile.android.ordering.fragment.login.ResetPasswordFragment;

public class ResetPasswordActivity extends AbstractNavigationActivity {

    @Override
    protected AbstractAuthActivity getActivity() {
        return ResetPasswordActivity.this;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any read of it during the base onCreate already sees
        // false.
        secured = false;
        super.onCreate(savedInstanceState);

        ResetPasswordFragment fragment = new ResetPasswordFragment();
        // A missing extra passes null to the fragment setter.
        fragment.setUserName(getIntent().getStringExtra("PROFILE_NAME"));
        fragment.setToken(getIntent().getStringExtra("RESET_PWD_TOKEN"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment, ResetPasswordFragment.class.getName()).commit();
    }

    @Override
    protected void onSessionIsValid() {

    }

    /**
     * Any ResetPasswordEvent closes the screen; the event's content is not read.
     */
    public void onEventMainThread(final ResetPasswordEvent event) {
        onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        ClickTracer.onOptionsItemSelectedEnter(item);
        try {
            if (item.getItemId() == android.R.id.home) {
                this.onBackPressed();
            }
            // Returns true for every item, not only home; the finally block always ends the click
            // trace.
            return true;
        } finally {
            ClickTracer.onOptionsItemSelectedExit();
        }
    }
}
