/*
 * Shows the contacts web page in a ViewContactsFragment and maps the action bar and back key onto
 * navigation inside that page. Back either leaves the screen, from a list URL or when opened with
 * push notification data, or asks the page to step back by loading one of two string-resource
 * URLs. setActionMenu shows a single edit or save item or, after setIntentUrl, hands that URL to
 * the receipt or order screen and finishes. Menu items are captured in onCreateOptionsMenu and may
 * still be null before that.
 */
package com.raldeto.mobile.android.ordering.activity.contacts;

import tracing.ClickTracer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractNoDrawerActivity;
import com.raldeto.mobile.android.ordering.activity.order.HlMainActivity;
import com.raldeto.mobile.android.ordering.activity.receipt.ReceiptMainActivity;
import com.raldeto.mobile.android.ordering.fragment.contacts.ImportContactsFragment;
import com.raldeto.mobile.android.ordering.fragment.contacts.ViewContactsFragment;

public class ViewContactsActivity extends AbstractNoDrawerActivity {

    public static final String TAG = "ViewContactsActivity";
    /**
     * Push notification bundle from the launching intent; null when the screen was opened
     * normally. onBackPressed uses it to choose between in-page navigation and leaving.
     */
    Bundle dataPushNotitication;
    ViewContactsFragment fragment;
    ImportContactsFragment importContactsFragmentfragment;
    /**
     * Captured in onCreateOptionsMenu; null until the menu is first built.
     */
    MenuItem actionEdit, actionSave, actionAdd, actionImport;

    /**
     * Passed as the "url" extra when setActionMenu moves to the receipt or order screen; null if
     * setIntentUrl was never called.
     */
    String intentUrl;

    @Override
    protected ViewContactsActivity getActivity() {
        return ViewContactsActivity.this;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common;
    }

    @Override
    public void onBackPressed() {
        // Example: opened from a notification, the first back press clears the bundle and leaves
        // at once; otherwise the page URL picks the branch, with a URL containing "/list" leaving
        // the screen and one containing "/profile/edit" loading gauge_contact_prev.
        if (dataPushNotitication == null) {
            String currentHash = "";

            if (fragment.getWebView().getUrl() != null) {
                currentHash = fragment.getWebView().getUrl();
            }

            if (fragment.getWebView().getUrl() != null && fragment.getWebView().getUrl().contains("/list")) {
                // clear the web history before leaving the contacts list
                fragment.getWebView().getEngine().clearHistory();
                super.onBackPressed();
            }
            else if (fragment.getWebView().getUrl() != null && fragment.getWebView().getUrl().contains("/profile/edit")) {
                fragment.getWebView().loadUrl(getString(R.string.gauge_contact_prev));
            } else {
                // Any other URL, including a null one, asks the page to go back by loading
                // gauge_contact_back, so the activity stays open.
                fragment.getWebView().loadUrl(getString(R.string.gauge_contact_back));
            }
        } else {
            dataPushNotitication = null;
            super.onBackPressed();
        }
    }

    @Override
    protected void onSessionIsValid() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        persistedLogin = false;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        dataPushNotitication = getIntent().getBundleExtra("pushNotificationData");
        // A new fragment is created on every onCreate, and replace drops any fragment restored
        // into the container, so the push data reaches the fragment on screen.
        fragment = new ViewContactsFragment();
        fragment.setDataPushNotification(dataPushNotitication);

        importContactsFragmentfragment = new ImportContactsFragment();

        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment,
                ViewContactsFragment.class.getName()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contacts, menu);
        actionEdit = menu.findItem(R.id.action_contacts_edit);
        actionSave = menu.findItem(R.id.action_contacts_save);
        actionAdd = menu.findItem(R.id.action_contacts_add);
        actionImport = menu.findItem(R.id.action_contacts_import);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        ClickTracer.onOptionsItemSelectedEnter(item);
        try {
            if (item.getItemId() == android.R.id.home) {
                // Routed through onBackPressed so the up button follows the same in-page back
                // rules.
                ViewContactsActivity.this.onBackPressed();
            } else if (item.getItemId() == R.id.action_contacts_edit) {
                fragment.getWebView().loadUrl(getString(R.string.gauge_contact_edit));
            } else if (item.getItemId() == R.id.action_contacts_save) {
                fragment.getWebView().loadUrl(getString(R.string.gauge_contact_save));
            } else if (item.getItemId() == R.id.action_contacts_add) {
                Intent intent = new Intent(getActivity(), AddContactsActivity.class);
                getActivity().startActivity(intent);
            } else if (item.getItemId() == R.id.action_contacts_import) {
                Intent intent = new Intent(getActivity(), ImportContactsActivity.class);
                getActivity().startActivity(intent);
            }
            // Every item, recognised or not, is reported as handled; the finally block ends the
            // click trace even if a branch throws.
            return true;
        } finally {
            ClickTracer.onOptionsItemSelectedExit();
        }
    }

    public enum MenuActionItems {
        ACTION_EDIT,
        ACTION_SAVE,
        ACTION_NONE,
        ACTION_TO_RECEIPT,
        ACTION_TO_ORDER
    }

    public void removeMenuItems() {
        if(actionAdd != null) {
            actionAdd.setVisible(false);
        }
        if (actionEdit != null) {
            actionEdit.setVisible(false);
        }
        if(actionSave != null) {
            actionSave.setVisible(false);
        }
        if(actionImport != null) {
            actionImport.setVisible(false);
        }
    }

    public void setActionMenu(MenuActionItems actionitem) {
        // All four items are hidden first, so afterwards at most one of edit or save is visible,
        // and the other cases leave none showing.
        removeMenuItems();
        switch (actionitem) {
            case ACTION_EDIT:
                if (actionEdit != null) actionEdit.setVisible(true);
                break;
            case ACTION_SAVE:
                if (actionSave != null) actionSave.setVisible(true);
                break;
            case ACTION_TO_RECEIPT:
                Intent receipt = new Intent(getActivity(), ReceiptMainActivity.class);
                receipt.putExtra("url", intentUrl);
                startActivity(receipt);
                // finish removes this screen from the back stack, so backing out of the receipt
                // screen does not return here.
                finish();
                break;
            case ACTION_TO_ORDER:
                Intent order = new Intent(getActivity(), HlMainActivity.class);
                order.putExtra("url", intentUrl);
                startActivity(order);
                finish();
            case ACTION_NONE:
            default:
                break;
        }
    }

    public void setIntentUrl(String param){
        intentUrl = param;
    }
}
