/*
 * Runs the main ordering screen: a navigation drawer fragment that is swapped for the page
 * content, a toolbar search, and handlers for event-bus events. onCreate rebuilds the drawer
 * fragment, posts sticky push-notification and shop-only events, and calls logout(false).
 * onActivityResult then handles the sign-in result (AUTH_REQUEST), the search result (9002) and
 * results meant for the drawer. onSessionIsValid sends pending push data either to the contacts
 * screen or to a new instance of this activity, and turns a pending CartChangedFromSearchEvent
 * into a CartChangedEvent. Search and drawer navigation go through a password prompt while the
 * user's operator-login flag is set.
 */
package com.raldeto.mobile.android.ordering.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.activity.contacts.ViewContactsActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.LogoutEvent;
import com.raldeto.mobile.android.ordering.event.NavigateToPageEvent;
import com.raldeto.mobile.android.ordering.event.PushNotificationEvent;
import com.raldeto.mobile.android.ordering.event.SyncCartIconEvent;
import com.raldeto.mobile.android.ordering.event.UpdateToolbarEvent;
import com.raldeto.mobile.android.ordering.event.network.CartChangedEvent;
import com.raldeto.mobile.android.ordering.event.network.CartChangedFromSearchEvent;
import com.raldeto.mobile.android.ordering.event.network.NavToCartEvent;
import com.raldeto.mobile.android.ordering.event.network.NavigatePategEvent;
import com.raldeto.mobile.android.ordering.event.network.ShopOnlyEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.NavigationDrawerFragment;
import com.raldeto.mobile.android.ordering.fragment.login.PromptPasswordFragment;
import com.raldeto.mobile.android.ordering.fragment.order.FavouritsFragment;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManagerImpl;

import tracing.ClickTracer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HlMainActivity extends AbstractNavigationActivity implements View.OnClickListener {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final int CONFIG_PROFILE_REQUEST = 9003;
    /**
     * Like CONFIG_PROFILE_REQUEST, results with this code are passed on to the drawer fragment.
     */
    private static final int NO_HAMBURGUER_ACTIVITY = 9004;
    /**
     * The FAVORITES name is compared with NavigateToPageEvent ids.
     */
    enum NavigationEvents{
        FAVORITES
    }

    /**
     * Compared with the "type" string of push data: LEAD_ACCEPT exactly, ITEM_IN_STOCK and
     * RECOMMENDED_BUNDLE after upper-casing.
     */
    public enum NotificationsTypes{

        SHIPMENT_NOTIFICATION,
        PAYMENT_RECEIVED,
        ITEM_IN_STOCK,
        RECOMMENDED_BUNDLE,
        URL_REDIRECT,
        LEAD_ACCEPT

    }

    public static final String TAG = HlMainActivity.class.getName();
    HlMainApplication application;
    /**
     * Push data that onSessionIsValid sets to null once it has routed it; onRestoreInstanceState
     * also replaces it.
     */
    Bundle dataPushNotitication;
    public static final String COOKIE_SO = "os=android";
    private static final int AUTH_REQUEST = 9001;

    public interface MenuSelected{
       public int CART=0;
       public int NOTIFICATIONS=1;
    }

    /**
     * These page indexes are the keys of the titles map.
     */
    public static final int PAGE_HOME = 0;
    public static final int PAGE_FAVORITES = 1;
    public static final int PAGE_SHOP = 2;
    public static final int PAGE_CART = 3;

    NavigationDrawerFragment mDrawerFragment;

    Map<Integer, String> titles;

    String intentUrl = "";
    private boolean recreate = false;

    /**
     * Reads string resources, so it is called in onCreate after super.onCreate.
     */
    private Map<Integer, String> getTitles() {
        Map<Integer, String> titles = new HashMap<>();
        titles.put(PAGE_HOME, getString(R.string.home_place_dist_order));
        titles.put(PAGE_FAVORITES, getString(R.string.menu_favorites_label));
        titles.put(PAGE_SHOP, getString(R.string.menu_shop_label));
        titles.put(PAGE_CART, getString(R.string.menu_cart_label));
        return titles;
    }

    /**
     * The answer is stored as the "pushMessageEnabled" preference; dismissing the dialog without a
     * button writes nothing.
     */
    private void showNotificationsDialog(){

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which){

                    case DialogInterface.BUTTON_POSITIVE:
                        ((HlMainApplication)getApplicationContext()).getSharedPreferences().edit()
                        .putBoolean("pushMessageEnabled", true).commit();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        ((HlMainApplication)getApplicationContext()).getSharedPreferences().edit()
                        .putBoolean("pushMessageEnabled", false).commit();
                        break;

                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(HlMainActivity.this);
        builder.setMessage(getString(R.string.notifications_question))
        .setPositiveButton(getString(R.string.gbl_yes), listener)
        .setNegativeButton(getString(R.string.gbl_no), listener)
        .show();

    }

    @Override
    protected AbstractAuthActivity getActivity() {
        return HlMainActivity.this;
    }

    @Override
    public int getLayout() {
        return  R.layout.activity_cordova_order;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AUTH_REQUEST)  {

            // The shop-only sticky event is removed whether sign-in succeeds or fails.
            getEventBus().removeStickyEvent(ShopOnlyEvent.class);

            if (resultCode == RESULT_OK) {
                onSessionIsValid();
                ((HlMainApplication) getApplicationContext()).getPushNotificationsManager().register(this);

                // The key is per user, so user id 42 gives "isFirstTimeLogging_42"; a missing key
                // reads as true, so that user's first sign-in opens the drawer.
                final String preferenceName = "isFirstTimeLogging_" + ((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser().getId();
                boolean isFirstLogging = ((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences().getBoolean(preferenceName, true);


                if(isFirstLogging) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                    // The drawer stays open for 4000 ms and is then closed, and the flag is stored
                    // as false so that user does not see it again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.closeDrawers();
                            ((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences().edit().putBoolean(preferenceName, false).commit();
                        }
                    }, 4000);
                }

            } else {

                // Any result other than RESULT_OK, including a cancel, finishes the activity and
                // ends the process.
                finish();
                System.exit(0);

            }
        }

        // 9002 is the search request started by openPromptDialogInCase(String): the search view is
        // collapsed, and on success a sticky CartChangedFromSearchEvent is posted for
        // onSessionIsValid to pick up.
        if (requestCode == 9002) {
            toolbar.collapseActionView();

            if(resultCode == RESULT_OK) {
                getEventBus().postSticky(new CartChangedFromSearchEvent());
            }
        }


        // These results are passed straight to the fragment in the drawer container.
        if(requestCode == CONFIG_PROFILE_REQUEST) {
            Fragment navFragment = getSupportFragmentManager().findFragmentById(R.id.navigationDrawerFragment);
            navFragment.onActivityResult(requestCode, resultCode, data);
        }
        if(requestCode == NO_HAMBURGUER_ACTIVITY){
            Fragment navFragment = getSupportFragmentManager().findFragmentById(R.id.navigationDrawerFragment);
            navFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // Back leaves the activity only from the home page; from any other page it returns to
        // home.
        if(mDrawerFragment.currentPageIsHome()) {
            super.onBackPressed();
        } else {
            mDrawerFragment.goToHome();
        }

    }

    @Override
    public void onClick(View view) {
        ClickTracer.onClickEnter(view);
        try {
            // A click while no user is authenticated posts a LogoutEvent.
            if (((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser() == null) {
                getEventBus().post(new LogoutEvent());
            }
        } finally {
            ClickTracer.onClickExit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        application = (HlMainApplication) getActivity().getApplicationContext();
        CapabilitiesManagerImpl.getInstance(application).initData();

        // intentUrl keeps its empty default when the intent has no extras.
        if(getIntent().getExtras() != null) {
            intentUrl = getIntent().getExtras().getString("url");
        }

        persistedLogin = false;

        dataPushNotitication = getIntent().getBundleExtra("pushNotificationData");

        // Posted sticky so that subscribers registering later still receive it, and only when the
        // push data has a message.
        if(dataPushNotitication != null) {
            if(dataPushNotitication.getString("message") != null) {

                getEventBus().postSticky(new PushNotificationEvent(dataPushNotitication.getString("type"), dataPushNotitication.getString("value")));


            }
        }

        // A drawer fragment restored after recreation is removed by its tag before a fresh one is
        // added, so only one is attached.
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(NavigationDrawerFragment.class.getName());
        if (existingFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(existingFragment).commit();
        }

        NavigationDrawerFragment mNavigationDrawerFragment = new NavigationDrawerFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.navigationDrawerFragment, mNavigationDrawerFragment, NavigationDrawerFragment.class.getName()).commit();
        // drawerLayout must be found before setUp receives it.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerFragment = mNavigationDrawerFragment;
        mDrawerFragment.setUp(drawerLayout, HlMainActivity.this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        titles = getTitles();

        // Customers, and locales that offer only the shop, get a sticky ShopOnlyEvent.
        if(isCustomer() || isLocalWithOnlyShop(getApplicationContext().getLocaleCode())){

            getEventBus().postSticky(new ShopOnlyEvent());
        }

        // update omniture tracking info
        trackOmniture("DsOrder", null);

        ((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences().edit().putBoolean("consumtionLoadSettings", true).apply();
        //this forces the logout when opening the app
        logout(false);

    }

    @Override
    protected void onDestroy(){


        // Logs out on destroy only while a user is still signed in.
        if(getApplicationContext().getSession().getAuthenticatedUser() != null) {

            logout(false);

        }

        super.onDestroy();
    }

    public void onEventMainThread(NavigatePategEvent event) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar's search: a submitted query opens the search page (request 9002).
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true from submit marks the query as handled; text changes are left to the
        // default behaviour.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                openPromptDialogInCase(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracer.onOptionsItemSelectedEnter(item);
        try {
            boolean handled;

            // The drawer toggle handles the home/hamburger item first; other items go to the
            // superclass.
            handled=mDrawerFragment.getDrawerToggle().onOptionsItemSelected(item);
            if(handled)
                return true;

            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracer.onOptionsItemSelectedExit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The whole restored state bundle becomes the pending push data that onSessionIsValid
        // reads.
        dataPushNotitication = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();

        // recreate is only reset in the code shown; when set, the session handling runs again on
        // resume.
        if (recreate) {
            onSessionIsValid();
            recreate = false;
        }

       String iso = application.getLocaleCode();

       // Locales listed in the locales_rtl array get a right-to-left layout, and all others
       // left-to-right.
       if(getActivity().isStringInArray(iso, R.array.locales_rtl)) {

           getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
       } else {

           getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
       }
    }

    @Override
    protected void onSessionIsValid() {

        ((HlMainApplication) getApplicationContext()).getSharedPreferences();

        if (dataPushNotitication != null) {

            if(dataPushNotitication.getString("type") != null) {

                if (NotificationsTypes.LEAD_ACCEPT.toString() != null) {

                // A LEAD_ACCEPT push opens the contacts screen; any other non-null type starts
                // this activity again carrying the bundle, and either way the pending data is
                // cleared.
                if (dataPushNotitication.getString("type").equals(NotificationsTypes.LEAD_ACCEPT.toString())) {

                        Intent intent = new Intent(getActivity(), ViewContactsActivity.class);
                        intent.putExtra("pushNotificationData", dataPushNotitication);
                        dataPushNotitication = null;
                        getActivity().startActivity(intent);



                } else {

                    Intent intent = new Intent(getActivity(), HlMainActivity.class);
                    intent.putExtra("pushNotificationData", dataPushNotitication);
                    getActivity().startActivity(intent);
                    dataPushNotitication = null;

                }

                }

            }

        }

        if(dataPushNotitication != null) {

            if(dataPushNotitication.getString("message") != null) {

                String type = dataPushNotitication.getString("type");

                if(type != null) {

                    if (!type.toUpperCase().equals(NotificationsTypes.ITEM_IN_STOCK.toString())) {

                        if (type.toUpperCase().equals(NotificationsTypes.RECOMMENDED_BUNDLE.toString())) {
                        }

                    }
                }

            }
        }

        // removeStickyEvent returns the removed event, so a cart change from search is turned into
        // a CartChangedEvent only once.
        CartChangedFromSearchEvent cc = (CartChangedFromSearchEvent) ((HlMainApplication) getActivity().getApplicationContext()).getEventBus().removeStickyEvent(CartChangedFromSearchEvent.class);

        if (cc != null) {
            getEventBus().postSticky(new CartChangedEvent());
        }
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }


    /**
     * The preference "<userId>_loginAsOperator" defaults to true, so the password prompt appears
     * unless it was stored as false. Either way the title is stored, the fragment replaces the
     * page content and the drawer closes, but only after a successful prompt when one is shown; a
     * failed prompt does nothing.
     */
    protected void openPromptDialogInCase(final Fragment _fragment, final String title){

            if (((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences().getBoolean(((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser().getId() + "_" + "loginAsOperator", true)) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                PromptPasswordFragment pwd = new PromptPasswordFragment();

                pwd.setListener(new PromptPasswordFragment.OnPromptPasswordListener() {
                    @Override
                    public void onAuthOK(String key) {

                        // For user 42 and locale "en" this builds "titleBarText_42_en", the same
                        // key that the NavigateToPageEvent handler writes.
                        String titleKey = (new StringBuilder()).append("titleBarText_").append(application.getAuthTenticatedUser().getId()).append("_").append(application.getLocaleCode()).toString();

                        application.getSharedPreferences().edit().putString(titleKey, title).apply();


                        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, _fragment, _fragment.getClass().getName()).commit();
                        drawerLayout.closeDrawers();
                    }

                    @Override
                    public void onAuthFailed() {

                    }

                });

                pwd.show(fm, "Sample Fragment");
            } else {

                String titleKey = (new StringBuilder()).append("titleBarText_").append(application.getAuthTenticatedUser().getId()).append("_").append(application.getLocaleCode()).toString();

                application.getSharedPreferences().edit().putString(titleKey, title).apply();

                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, _fragment, _fragment.getClass().getName()).commit();
                drawerLayout.closeDrawers();
            }

    }

    protected void openPromptDialogInCase(final String query){

        if (((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences().getBoolean(((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser().getId() + "_" + "loginAsOperator", true)) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            PromptPasswordFragment pwd = new PromptPasswordFragment();

            pwd.setListener(new PromptPasswordFragment.OnPromptPasswordListener() {
                @Override
                public void onAuthOK(String key) {

                    // Searches are throttled through the inherited lastSearchTime: a second submit
                    // within 1000 ms of the last accepted one is ignored.
                    long now = Calendar.getInstance().getTimeInMillis();
                    if (now > lastSearchTime + 1000) {
                        lastSearchTime = now;
                        Intent intent = new Intent(HlMainActivity.this, HlSearchActivity.class);
                        intent.putExtra("query", query);
                        startActivityForResult(intent, 9002);
                    }

                }

                @Override
                public void onAuthFailed() {

                }

            });

            pwd.show(fm, "Sample Fragment");
        } else {

            // The same throttle and search launch as above, without a password prompt.
            long now = Calendar.getInstance().getTimeInMillis();
            if (now > lastSearchTime + 1000) {
                lastSearchTime = now;
                Intent intent = new Intent(HlMainActivity.this, HlSearchActivity.class);
                intent.putExtra("query", query);
                startActivityForResult(intent, 9002);
            }

        }
    }




    /**
     * The badge is updated only while the cart layout is present and visible: a quantity of 0
     * hides it, and any other quantity shows the number.
     */
    public void onEventMainThread(SyncCartIconEvent event) {

        cartLyt=toolbar.findViewById(R.id.cartLayout);

        if((cartLyt!= null) && (cartLyt.getVisibility()==View.VISIBLE) ) {

            TextView bubble = (TextView) toolbar.findViewById(R.id.cartBubble);

            if (bubble != null) {

                if (event.getQty() == 0) {
                    bubble.setVisibility(View.GONE);
                } else {
                    bubble.setVisibility(View.VISIBLE);
                    try {
                        bubble.setText(String.format("%d", event.getQty()));
                    } catch (Exception e) {
                        // If formatting the quantity throws, the badge is hidden instead of
                        // showing stale text.
                        bubble.setVisibility(View.GONE);
                    }
                }

            }

        }

    }

    public void onEventMainThread(NavigateToPageEvent event) {
        // Only the FAVORITES id is handled: the favorites title is stored under the per-user,
        // per-locale title key and FavouritsFragment replaces the page content.
        if(event.getId().equals(NavigationEvents.FAVORITES.toString())) {
            application.getSharedPreferences().edit().putString("titleBarText_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode(), titles.get(PAGE_FAVORITES)).apply();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new FavouritsFragment(), FavouritsFragment.class.getName()).commit();
        }
    }

    /**
     * Navigating to the cart is done by posting a sticky CartChangedEvent.
     */
    public void onEventMainThread(NavToCartEvent event) {
        ((HlMainApplication)getActivity().getApplicationContext()).getEventBus().postSticky(new CartChangedEvent());
    }

    public void onEventMainThread(UpdateToolbarEvent event) {
        // The Nutrition Club view hides the toolbar's actions layout; any other view shows it.
        if (event.isNutritionClub()) {
            findViewById(R.id.actionsLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.actionsLayout).setVisibility(View.VISIBLE);
        }
    }
}
