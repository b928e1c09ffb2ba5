/*
 * Hosts the search screen: it reads the search text from the launching intent's "query" extra,
 * gives it to a new SearchFragment and places that fragment in the common layout's container,
 * hiding the actions layout. It also takes SyncCartIconEvent from the event bus and reposts it as
 * a sticky CartChangedEvent. Up navigation and click tracing follow the same pattern as the
 * saved-cards screen.
 */
package com.raldeto.mobile.android.ordering.activity.order;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.event.SyncCartIconEvent;
import com.raldeto.mobile.android.ordering.event.network.CartChangedEvent;
import com.raldeto.mobile.android.ordering.fragment.order.SearchFragment;

import tracing.ClickTracer;

/**
 * Displays search activity
 */
public class HlSearchActivity extends AbstractNavigationActivity {

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common;
    }

    @Override
    protected AbstractAuthActivity getActivity() {
        return this;
    }

    @Override
    protected void onSessionIsValid() {
    }

    /**
     * Handler for SyncCartIconEvent on the main thread; posting the CartChangedEvent as sticky
     * keeps it available to subscribers that register after the post.
     */
    public void onEventMainThread(SyncCartIconEvent event) {
        getEventBus().postSticky(new CartChangedEvent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.persistedLogin = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        // Unlike the saved-cards screen, a new fragment is built on every onCreate, including
        // recreation; replace swaps out any restored fragment instead of stacking another, and the
        // query is set before the transaction commits.
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = getIntent().getExtras();
        String key = "query";
        // Precondition: the launching intent must carry an extras bundle; a missing "query" key
        // gives a null query.
        String query = bundle.getString(key);
        searchFragment.setQuery(query);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, searchFragment,
                SearchFragment.class.getName()).commit();

        // INVISIBLE keeps the actions layout's space in the layout while hiding it, unlike GONE.
        findViewById(R.id.actionsLayout).setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracer.trackStart(item);
        try {
            // app icon in action bar clicked; go back.
            if (item.getItemId() == android.R.id.home) {
                this.onBackPressed();
            }
            return true;
        } finally {
            ClickTracer.trackEnd();
        }
    }

}
