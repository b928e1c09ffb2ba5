/*
 * Hosts an AddContactsFragment under an action bar with the up arrow and lets a save action drive
 * the fragment's web view. onCreate reuses the fragment that the fragment manager restored under
 * its class-name tag, or adds a new one, so saveContact relies on onCreate having run first.
 */
package com.raldeto.mobile.android.ordering.activity.contacts;

import android.os.Bundle;
import android.view.View;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractNoDrawerActivity;
import com.raldeto.mobile.android.ordering.fragment.contacts.AddContactsFragment;

public class AddContactsActivity extends AbstractNoDrawerActivity {

    AddContactsFragment fragment;

    @Override
    protected AddContactsActivity getActivity() {
        return AddContactsActivity.this;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common_contacts;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        persistedLogin = false;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Looking the fragment up by tag keeps a recreated activity from stacking a second
        // fragment in the container.
        fragment = (AddContactsFragment) getSupportFragmentManager().findFragmentByTag(AddContactsFragment.class.getName());
        if (fragment == null) {
            fragment = new AddContactsFragment();

            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment, AddContactsFragment.class.getName()).commit();
        }
    }

    @Override
    protected void onSessionIsValid() {

    }

    public void saveContact(View view) {
        // Saving is left to the page: the web view loads the URL held in the gauge_contact_save
        // string resource.
        fragment.getWebView().loadUrl(getString(R.string.gauge_contact_save));
    }
}
