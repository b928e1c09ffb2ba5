/*
 * Main consumption screen: a navigation drawer plus a ViewPager holding one
 * ConsumptionHomeFragment page. onCreate links page selection to the drawer's menu highlight. If
 * no user is signed in, it posts a LogoutEvent and stops early. Otherwise it records that this
 * user entered consumption, clears the sticky cancel-swipe event, sets the pager adapter and
 * restarts pending payment processing. Each time the screen resumes, it stops the kill-switch
 * manager and shows an error once if an order-already-processed sticky event is waiting.
 */
package com.raldeto.mobile.android.ordering.activity.consumption;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.CancelSwipeStickyEvent;
import com.raldeto.mobile.android.ordering.event.LogoutEvent;
import com.raldeto.mobile.android.ordering.event.OrderAlreadyProcessedStickyEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.ConsumptionHomeFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.NavigationDrawerFragment;
import com.raldeto.mobile.android.ordering.fragment.order.CartFragment;
import com.raldeto.mobile.android.ordering.manager.PaymentsManager;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;
import tracing.ClickTracer;

import java.util.HashMap;
import java.util.Map;

public class ConsumptionMainActivity extends AbstractNavigationActivity {
    public static final String TAG = ConsumptionMainActivity.class.getCanonicalName();

    DrawerLayout drawerLayout;
    NavigationDrawerFragment mDrawerFragment;
    ViewPager pager;
    Map<Integer, String> titles;
    CartFragment cartFragment;
    Bundle data;
    private View cartLyt;

    /**
     * Only index 0 has a title, which matches the single page in the adapter.
     */
    private Map<Integer, String> getTitles() {
        Map<Integer, String> titles = new HashMap<>();
        titles.put(0, getString(R.string.home_nutrition_club_customer_sales));
        return titles;
    }

    @Override
    protected AbstractAuthActivity getActivity() {
        return this;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_cordova_consumption;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the toolbar's cart area on this screen.
        cartLyt = toolbar.findViewById(R.id.cartLayout);
        cartLyt.setVisibility(View.GONE);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigationDrawerFragment);
        mDrawerFragment.setUp(drawerLayout, this);
        pager = (ViewPager) findViewById(R.id.pager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        titles = getTitles();
        // Selecting a page updates the drawer's menu selection so the two stay in step.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ClickTracer.onPageSelectedEnter(position);
                try {
                    mDrawerFragment.updateMenuSelection(position);
                } finally {
                    ClickTracer.onPageSelectedExit();
                }
            }
        });
        // Returning early leaves the pager without an adapter and skips payment processing.
        if (((HlMainApplication)getApplicationContext()).getAuthTenticatedUser() == null) {
            getActivity().getApplicationContext().getEventBus().post(new LogoutEvent());
            return;
        }

        ((HlMainApplication)getApplicationContext()).getSharedPreferences()
                .edit()
                .putBoolean(((HlMainApplication)getApplicationContext()).getAuthTenticatedUser().getId() + "_enteredConsumption", true)
                .commit();
        // Removes the sticky cancel-swipe event so that later subscribers do not receive a stale
        // copy.
        getActivity().getApplicationContext().getEventBus().removeStickyEvent(CancelSwipeStickyEvent.class);

        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        PaymentsManager paymentManager = ((HlMainApplication) getApplicationContext()).getPaymentManager();
        // Clears the processing flag before asking the manager to handle any pending payment;
        // ReportsConsumptionActivity.onSessionIsValid runs the same sequence.
        paymentManager.setProcessing(false);
        paymentManager.processPendingPayment();


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * getCount is 1, so the pager only ever asks for index 0; any other index would return null.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int index) {
            switch (index) {
                case 0:
                    return new ConsumptionHomeFragment();
            }
            return null;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracer.onOptionsItemSelectedEnter(item);
        try {
            // The drawer toggle gets the first chance at the item, for example the home icon;
            // other items fall through to the superclass.
            if (mDrawerFragment.getDrawerToggle().onOptionsItemSelected(item)) {
                return true;
            }
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracer.onOptionsItemSelectedExit();
        }
    }

    public ViewPager getPager() {
        return pager;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keeps the restored state bundle in the data field.
        data = savedInstanceState;
    }

    @Override
    protected void onSessionIsValid() {


    }

    @Override
    public void onResume() {
        super.onResume();
        ((HlMainApplication) getApplicationContext()).getNativeKillSwitchManager().stop();
        // Removing the sticky event returns it or null, so the error dialog appears once per
        // posted event rather than on every resume.
        OrderAlreadyProcessedStickyEvent event = getEventBus().removeStickyEvent(OrderAlreadyProcessedStickyEvent.class);
        if (event != null)
            showError(new DefaultErrorResponse("000000401", null));

    }

    @Override
    public void onStop() {
        super.onStop();
    }



}
