/*
 * Lets the user pick phone contacts in an ImportContactsFragment and uploads the selection through
 * the activity's event bus. uploadContacts builds one ImportContactsRequestModel per selected
 * contact, adds the logged-in member id and an overwrite action, and posts an
 * ImportContactsRequestEvent. The success or fail event that comes back on the main thread closes
 * the progress dialog. On success the activity goes back and opens ViewContactsActivity; on
 * failure it shows the error and checks the session again. A granted contacts permission refreshes
 * the fragment's phone list.
 */
package com.raldeto.mobile.android.ordering.activity.contacts;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractNoDrawerActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.ImportContactsFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ImportContactsRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.ImportContactsSuccessEvent;
import com.raldeto.mobile.android.ordering.fragment.contacts.ImportContactsFragment;
import com.raldeto.mobile.android.ordering.model.HlUser;
import com.raldeto.mobile.android.ordering.model.member.Contacts;
import com.raldeto.mobile.android.ordering.model.request.ImportContactsRequestModel;
import com.raldeto.mobile.android.ordering.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class ImportContactsActivity extends AbstractNoDrawerActivity {

    static final String TAG = "ImportContactsActivity";
    ImportContactsFragment fragment;
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored.
     */
    final private int APP_REQUEST_PERMISSION_READ_CONTACTS = 444;

    @Override
    protected ImportContactsActivity getActivity() {
        return ImportContactsActivity.this;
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

        // Reusing the restored fragment by tag avoids a duplicate after recreation; the field must
        // be set before uploadContacts or the permission callback uses it.
        fragment = (ImportContactsFragment) getSupportFragmentManager().findFragmentByTag(ImportContactsFragment.class.getName());
        if (fragment == null) {
            fragment = new ImportContactsFragment();

            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment, ImportContactsFragment.class.getName()).commit();
        }
    }

    public void onEventMainThread(final ImportContactsSuccessEvent event) {
        // Hide the progress
        dismissProgress();
        //show the result message
        if (event.getResponse().getCreated() > 0 || event.getResponse().getUpdated() > 0) {
            showMessage(getString(R.string.contacts_uploaded_successfully));
        } else if (event.getResponse().getNoAction() > 0){
            // The "no changes" message is shown only when nothing was created or updated. If every
            // count is zero, no message is shown.
            showMessage(getString(R.string.contacts_no_records_changed));
        }
        // The import screen is closed first and the contacts list is then started as a new
        // activity.
        ImportContactsActivity.this.onBackPressed();
        Intent intent = new Intent(getActivity(), ViewContactsActivity.class);
        getActivity().startActivity(intent);

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case APP_REQUEST_PERMISSION_READ_CONTACTS: {
                // An empty grantResults array counts as not granted, and the list is left as it
                // was.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fragment.refreshPhoneContacts();
                }
                return;
            }
        }
    }

    @Override
    protected void onSessionIsValid() {

    }

    public void saveContact(View view) {
        this.uploadContacts();
    }

    public void uploadContacts(){

        // The progress dialog is shown before the selection is checked, so the empty-selection
        // branch has to dismiss it again.
        showProgress(getString(R.string.contacts_saving_contacts));

        //get selected items
        ArrayList<Contacts> listContacts = fragment.getSelectedContacts();

        //upload if there are selected items
        if (listContacts.size() > 0) {

            //create list of members to upload
            ArrayList<ImportContactsRequestModel> items = new ArrayList<ImportContactsRequestModel>();
            for (Contacts contact : listContacts) {
                items.add(new ImportContactsRequestModel(this, contact));
            }

            //set remaining params
            String action = getString(R.string.import_contact_action_overwrite);
            // The logged-in user is read back from shared preferences under "loggedUser", and the
            // member id from its membership goes into the request.
            HlUser user = SharedPreferencesUtil.getPreference(((HlMainApplication) ImportContactsActivity.this.getApplicationContext()).getSharedPreferences(), "loggedUser", HlUser.class);
            String memberId = user.getMemberShip().getMemberId();

            //notify event to upload contacts
            getActivity().getEventBus().post(new ImportContactsRequestEvent(action, memberId, items));
        } else {
            //cancel if there are no selected items
            dismissProgress();
            showMessage(getString(R.string.contact_not_selected));
        }
    }

    public void onEventMainThread(final ImportContactsFailEvent event) {
        // Hide the progress
        dismissProgress();

        // Show the error
        showError(event.getDefaultErrorResponse());

        //Check Session
        checkSession();
    }
}
