/*
 * Runs the app's side navigation drawer. It wires an ActionBarDrawerToggle to the host
 * DrawerLayout and fills an expandable RecyclerView from NavigationDrawerOptionsManager. Header
 * clicks and event-bus menu or sub-menu selections lead either to a fragment swap in
 * R.id.fragmentContainer or to an activity launch. Many paths share per-user SharedPreferences
 * keys such as titleBarText_, isHomeNeeded_, nutritionClubId_, NCLoadedFirstTime_ and
 * <id>_enteredConsumption, and onResume reads these to choose the starting content. setUp must run
 * before any path that closes the drawer, and onViewCreated must create the adapter before
 * onResume or the menu updaters refresh it.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.fragment.BaseDialogFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.HlAbstractActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.LearnNutritionClubsActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.SellConsumptionActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.SellConsumptionLandscapeActivity;
import com.raldeto.mobile.android.ordering.activity.profile.ConfigProfileActivity;
import com.raldeto.mobile.android.ordering.activity.receipt.CreateReceiptActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.dialog.HNMyClubDialog;
import com.raldeto.mobile.android.ordering.dialog.LoadingDataDialog;
import com.raldeto.mobile.android.ordering.event.LogoutEvent;
import com.raldeto.mobile.android.ordering.event.MenuItemSelectedEvent;
import com.raldeto.mobile.android.ordering.event.SubMenuItemSelectedEvent;
import com.raldeto.mobile.android.ordering.event.UpdateToolbarEvent;
import com.raldeto.mobile.android.ordering.event.database.NutritionClubsUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.network.NutritionClubsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.fragment.CommonWebFragment;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;
import com.raldeto.mobile.android.ordering.fragment.login.PromptPasswordFragment;
import com.raldeto.mobile.android.ordering.fragment.order.CartFragment;
import com.raldeto.mobile.android.ordering.fragment.order.HomeFragment;
import com.raldeto.mobile.android.ordering.fragment.order.NotificationsFragment;
import com.raldeto.mobile.android.ordering.fragment.order.adapter.NavigationRecyclerViewAdapter;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManagerImpl;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.manager.NativeKillSwitchManager;
import com.raldeto.mobile.android.ordering.manager.NavigationDrawerOptionsManager;
import com.raldeto.mobile.android.ordering.manager.data.CatalogManager_;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.model.HlUser;
import com.raldeto.mobile.android.ordering.model.member.ClubSettings;
import com.raldeto.mobile.android.ordering.model.member.OrderRestriction;
import com.raldeto.mobile.android.ordering.model.member.Restriction;
import com.raldeto.mobile.android.ordering.model.navigation.MenuItem;
import com.raldeto.mobile.android.ordering.model.navigation.SubMenuItem;

import tracing.ClickTracer;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.util.List;
import java.util.Locale;

/**
 * Extends BaseDialogFragment and acts as its own click listener for the three header views (sign
 * out, home, close). The onEventMainThread overloads receive bus events for menu selections and
 * nutrition-club data changes.
 */
public class NavigationDrawerFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Request code for ConfigProfileActivity, which starts on a first pinned nutrition-club tap
     * when no club is saved; onActivityResult matches it to store the new selection.
     */
    static final int CONFIG_PROFILE_REQUEST = 9003;
    /**
     * Request code for activities started with startActivityForResult; their result extra
     * MENU_SELECTED picks the cart (0) or the notifications (1) fragment in onActivityResult.
     */
    static final int NO_HAMBURGUER_ACTIVITY = 9004;
    /**
     * Null until setUp is called, and read from outside through getDrawerToggle.
     */
    public ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout mDrawerLayout;
    HlMainApplication application;
    Context context;
    CatalogManager_ catalogManager;
    NutritionClubsManager nutritionClubsManager;
    Toolbar toolbar;
    NativeKillSwitchManager nativeKillSwitchManager;
    private TextView signOutText;
    private TextView versionText;
    NavigationDrawerOptionsManager navigationDrawerOptionsManager;
    private NavigationRecyclerViewAdapter myItemAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private View homeView;
    LoadingDataDialog dialog;
    private CapabilitiesManager capabilitiesManager;
    /**
     * Read in onResume from the NCLoadedFirstTime_ preference (default true) and cleared after a
     * successful profile configuration; it gates the first-use steps of the pinned nutrition-club
     * item.
     */
    boolean isFirstTime;
    /**
     * Selected club id, loaded from the nutritionClubId_<user>_<locale> preference with default
     * "", so an empty string means no club; sign-out sets it to null.
     */
    String nutritionClub;
    /**
     * When non-empty, processCanNotBuyOrOrderRestrictionFlag passes it as the "url" extra with
     * Type "4" and then sets it to null, so it is used for at most one launch.
     */
    String intentUrl = "";
    /**
     * Set true by updateMenu when the user has no club; a pinned nutrition-club tap in first-time
     * mode then opens LearnNutritionClubsActivity instead of configuration. Sign-out resets it.
     */
    boolean linkToNCInfo = false;
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";
    boolean avoidFirstTimeSync = true;
    /**
     * Set true by a home click and false by any row click through the adapter's
     * RecyclerClickListener; currentPageIsHome reports it.
     */
    boolean inHome = false;
    /**
     * Group position currently expanded in the menu, or -1 when none; the MenuItemSelectedEvent
     * handler compares it with the tapped group to detect a second tap.
     */
    protected int menuExpandedPosition = -1;
    /**
     * Taken from the "isTest" argument; when true, onCreateView skips fetching the managers and
     * updateMenuNC skips the adapter refresh.
     */
    boolean isTest = false;
    /**
     * Raised at the end of onResume only in test mode, marking that the resume pass finished.
     */
    boolean readyForTest = false;

    public NavigationDrawerFragment() {

    }

    public boolean currentPageIsHome() {
        return inHome;
    }


    /**
     * Must be called by the host before any drawer interaction, because several handlers call
     * mDrawerLayout.closeDrawers(). The toggle is registered as a drawer listener so it follows
     * open/close transitions.
     */
    public void setUp(DrawerLayout drawerLayout, Activity baseActivity) {
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(baseActivity, drawerLayout, R.string.menu_open, R.string.menu_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the pending layout pass, when the drawer's current
        // open or closed state is settled.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }


    /**
     * Reads the test flag from the arguments, loads the locale before inflating, and in normal
     * mode takes every manager from HlMainApplication.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isTest = bundle.getBoolean("isTest");
        }
        ((BaseApplication) getActivity().getApplicationContext()).loadLocale();
        View v = inflater.inflate(R.layout.fragment_navigation, container, false);
        if (!isTest) {
            application = (HlMainApplication) getActivity().getApplicationContext();
            context = getActivity().getApplicationContext();
            navigationDrawerOptionsManager = application.getNavigationDrawerOptionsManager();
            nativeKillSwitchManager = application.getNativeKillSwitchManager();
            nutritionClubsManager = application.getNutritionClubsManager();
            catalogManager = application.getCatalogManager();
        }
        // In test mode application stays null at this point and is passed as is.
        capabilitiesManager = CapabilitiesManagerImpl.getInstance(application);
        v.findViewById(R.id.signOutLayout).setOnClickListener(this);
        homeView = v.findViewById(R.id.homeImageView);
        homeView.setOnClickListener(this);
        v.findViewById(R.id.closeMenuImageView).setOnClickListener(this);
        signOutText = (TextView) v.findViewById(R.id.signOutMenuText);
        // Looked up in the host activity rather than in v, because appBar belongs to the activity
        // layout.
        toolbar = (Toolbar) getActivity().findViewById(R.id.appBar);
        versionText = (TextView) v.findViewById(R.id.versionMenuText);
        return v;
    }


    /**
     * Returns false only for the locale code "pt-br", ignoring case; every other code returns
     * true, and with modal true it also shows HNMyClubDialog and closes the drawer. Example:
     * "PT-BR" lowercases to "pt-br" and gives false with no dialog, while "en-us" with modal true
     * shows the dialog and gives true.
     */
    private boolean isDecomTime(String codeLocale, boolean modal) {
        boolean result = false;

        if (codeLocale.toLowerCase().equals("pt-br")) {
            result = false;
        } else {
            if (modal) {
                showDecomDialog(true);
            }
            result = true;
        }

        return result;
    }

    /**
     * Handles the two request codes declared above; other codes, and any result other than
     * RESULT_OK, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CONFIG_PROFILE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Marks nutrition-club loading as done for this user and locale, so later onResume
                // passes read isFirstTime as false.
                String key = "NCLoadedFirstTime_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                application.getSharedPreferences().edit().putBoolean(key, false).apply();
                isFirstTime = false;
                avoidFirstTimeSync = false;

                // The "" default means nutritionClub is never null here; an empty id still goes to
                // setNcSelected.
                nutritionClub = application.getSharedPreferences().getString("nutritionClubId_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode(), "");
                nutritionClubsManager.setNcSelected(nutritionClub);
                // Hides every nutrition-club sub-item first, then shows them again only when the
                // "nativeModels" capability evaluates to "allow" for the club's setting type and
                // the view still exists.
                updateMenuNC(true);

                ClubSettings info = nutritionClubsManager.getClubSettings();
                if (info != null && getView() != null && capabilitiesManager.evaluateCapability("nativeModels", "model", info.getSettingType()).equals("allow")) {
                    updateMenuNC(false);
                }

                // isHomeNeeded true makes the next onResume choose the start content again, now
                // with the new club saved.
                key = "isHomeNeeded_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                application.getSharedPreferences().edit().putBoolean(key, true).apply();
                // commit() writes this flag synchronously, unlike the apply() calls around it.
                application.getSharedPreferences().edit().putBoolean((application.getAuthTenticatedUser().getId() + "_enteredConsumption"), true).commit();
            }
        }
        if (requestCode == NO_HAMBURGUER_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra reads as 0, which opens the cart; values other than 0 and 1 do
                // nothing.
                int menuSelected = data.getIntExtra("MENU_SELECTED", 0);
                if (menuSelected == 0) {
                    String key = "titleBarText_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                    application.getSharedPreferences().edit().putString(key, getString(R.string.menu_cart_label)).apply();
                    // commitAllowingStateLoss because onActivityResult can run before the activity
                    // is resumed, when its state may already be saved.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new CartFragment(), CartFragment.class.getName()).commitAllowingStateLoss();
                    mDrawerLayout.closeDrawers();
                } else if (menuSelected == 1) {
                    String key = "titleBarText_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                    application.getSharedPreferences().edit().putString(key, getString(R.string.notifications_enable_option)).apply();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new NotificationsFragment(), NotificationsFragment.class.getName()).commitAllowingStateLoss();
                    mDrawerLayout.closeDrawers();
                }
            }
        }
    }

    /**
     * Each branch needs an authenticated user; without one the click only posts LogoutEvent.
     */
    @Override
    public void onClick(View v) {
        ClickTracer.onClickEnter(v);
        try {

            if (application.getAuthTenticatedUser() != null) {
                // prefKey holds the isHomeNeeded key here. Further down it is reused for the
                // title key and then for isHomeNeeded again.
                String prefKey = "isHomeNeeded_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();

                if (v.getId() == R.id.signOutLayout) {
                    // For the "ja-jp" locale, sign-out first asks for confirmation; every other
                    // locale logs out at once with the same steps.
                    if (((BaseApplication) getActivity().getApplicationContext()).getLocaleCode().toLowerCase().equals("ja-jp")) {
                        // Copied into a final local because prefKey is reassigned later, so the
                        // anonymous listener cannot capture it directly.
                        final String key = prefKey;

                        new AlertDialog.Builder(getActivity()).setTitle(R.string.logout_confirmation)

                                .setPositiveButton(R.string.gbl_yes, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((BaseApplication) getActivity().getApplicationContext()).getEventBus().post(new LogoutEvent());
                                        // Setting isHomeNeeded to true makes the next onResume
                                        // choose the start content again after a new login.
                                        application.getSharedPreferences().edit().putBoolean(key, true).apply();
                                        linkToNCInfo = false;
                                        nutritionClub = null;
                                        // Collapses the menu and resets menuExpandedPosition so
                                        // the next group tap counts as a first tap.
                                        getExpandableItemManager(NavigationDrawerFragment.this).collapseAll();
                                        menuExpandedPosition = -1;
                                    }

                                }).setNegativeButton(R.string.gbl_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();

                    } else {
                        ((BaseApplication) getActivity().getApplicationContext()).getEventBus().post(new LogoutEvent());
                        application.getSharedPreferences().edit().putBoolean(prefKey, true).apply();
                        linkToNCInfo = false;
                        nutritionClub = null;
                        mRecyclerViewExpandableItemManager.collapseAll();
                        menuExpandedPosition = -1;
                    }


                } else if (v.getId() == R.id.homeImageView) {

                    // Once the user has entered the consumption area, going home runs through
                    // openPromptDialogInCase, which may ask for a password; otherwise the title is
                    // stored and HomeFragment replaces the content directly.
                    if (application.getSharedPreferences().getBoolean((application.getAuthTenticatedUser().getId() + "_enteredConsumption"), false)) {

                        openPromptDialogInCase(new HomeFragment(), HomeFragment.class.getName(), null, getString(R.string.home_place_dist_order));

                    } else {
                        prefKey = "titleBarText_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                        application.getSharedPreferences().edit().putString(prefKey, this.getString(R.string.home_place_dist_order)).apply();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new HomeFragment(), HomeFragment.class.getName()).commit();
                    }

                    // Cleared in both branches so onResume does not navigate home a second time.
                    prefKey = "isHomeNeeded_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                    application.getSharedPreferences().edit().putBoolean(prefKey, false).apply();
                    mDrawerLayout.closeDrawers();
                    mRecyclerViewExpandableItemManager.collapseAll();
                    menuExpandedPosition = -1;
                    inHome = true;


                } else if (v.getId() == R.id.closeMenuImageView) {

                    mDrawerLayout.closeDrawers();
                }
            } else {
                application.getEventBus().post(new LogoutEvent());
            }


        } finally {
            // finally keeps ClickTracer.onClickExit() paired with the ClickTracer.onClickEnter(v) call above, even when the body
            // throws.
            ClickTracer.onClickExit();
        }


    }

    /**
     * Returns "MB" when the membership flags mark the user as a customer, else "DS"; it needs an
     * authenticated HlUser.
     */
    protected String getCustomerType() {
        HlUser user = ((HlUser) ((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser());
        return user.getMemberShip().getFlags().isCustomer() ? "MB" : "DS";
    }


    public void updateMenuSelection(int position) {

    }

    /**
     * Needs the view to exist, because getView() is null before onCreateView or after the view is
     * destroyed.
     */
    public void setUserData(String name) {

        TextView text = (TextView) getView().findViewById(R.id.nameText);
        text.setText(name);
    }

    /**
     * Shows HNMyClubDialog with Parent.INSIDE and setBlock(false); give true also closes the
     * drawer, so setUp must have run. isDecomTime is the caller in this class and always passes
     * true.
     */
    protected void showDecomDialog(boolean give) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        HNMyClubDialog editNameDialog = HNMyClubDialog.newInstance(HNMyClubDialog.Parent.INSIDE);
        editNameDialog.setBlock(false);
        editNameDialog.show(fm, "fragment_edit_name");
        if (give) {
            mDrawerLayout.closeDrawers();
        }

    }

    /**
     * Reuses the home-button branch of onClick, so homeView must already be bound by onCreateView.
     */
    public void goToHome() {
        onClick(homeView);
    }

    /**
     * The <id>_loginAsOperator preference defaults to true, so a user with no stored value gets
     * the password prompt. After onAuthOK, or straight away when the flag is false, it stores
     * title under titleBarText_ and replaces the content with fragmentTarget under fragTag.
     * onAuthFailed leaves the screen as it is.
     */
    private void openPromptDialogInCase(final Fragment fragmentTarget, final String fragTag, final String omniKey, String titleToUse) {
        // Held in a final local so the anonymous listener can read it.
        final String title = titleToUse;
        if (((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences().getBoolean(((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser().getId() + "_loginAsOperator", true)) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            PromptPasswordFragment promptDialog = new PromptPasswordFragment();
            promptDialog.setListener(new PromptPasswordFragment.OnPromptPasswordListener() {

                @Override
                public void onAuthOK(String password) {
                    String keyAux = "titleBarText_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                    application.getSharedPreferences().edit().putString(keyAux, title).apply();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragmentTarget, fragTag).commit();
                    // Tracking runs only for a non-empty key; the home path passes null and skips
                    // it.
                    if (omniKey != null && !omniKey.equals("")) {
                        ((HlAbstractActivity) getActivity()).trackOmniture(omniKey, null);
                    }
                }

                @Override
                public void onAuthFailed() {

                }
            });
            promptDialog.show(fm, "Sample Fragment");
        } else {
            String keyAux = "titleBarText_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
            application.getSharedPreferences().edit().putString(keyAux, title).apply();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragmentTarget, fragTag).commit();
            ((HlAbstractActivity) getActivity()).trackOmniture(omniKey, null);
        }
    }

    /**
     * Uses the same operator-password rule as the fragment variant, but launches intent for a
     * result with NO_HAMBURGUER_ACTIVITY instead of swapping a fragment.
     */
    protected void openPromptDialogInCase(final Intent intent) {
        if (((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences().getBoolean(((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser().getId() + "_loginAsOperator", true)) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            PromptPasswordFragment promptDialog = new PromptPasswordFragment();
            promptDialog.setListener(new PromptPasswordFragment.OnPromptPasswordListener() {

                @Override
                public void onAuthOK(String password) {
                    getActivity().startActivityForResult(intent, NO_HAMBURGUER_ACTIVITY);
                }

                @Override
                public void onAuthFailed() {

                }
            });
            promptDialog.show(fm, "Sample Fragment");
        } else {
            getActivity().startActivityForResult(intent, NO_HAMBURGUER_ACTIVITY);
        }
    }

    /**
     * Sub-item ids above 500 first pass through isDecomTime in modal mode, so in any locale other
     * than pt-br, id 501 shows the dialog and the handler returns.
     */
    public void onEventMainThread(SubMenuItemSelectedEvent event) {

        ((BaseApplication) getActivity().getApplicationContext()).loadLocale();
        if (event.getSubMenuItem().getId() > 500) {
            if (isDecomTime(application.getLocaleCode(), true)) {
                return;
            }
        }
        try {

            // External items never touch the fragment container. With isUrlDomainRequired, the
            // link is the environment base URL, the default locale with "_" turned into "-" (en_US
            // gives en-US), and the item path. A url containing "mailto" goes to ACTION_SENDTO.
            // Otherwise the url is the name of a string resource holding the address.
            if (event.getSubMenuItem().isExternal()) {
                // let's open in a new browser window or email client depending of the url
                if (event.getSubMenuItem().isUrlDomainRequired()) {
                    String customUrl = EnvironmentManagerImpl.getInstance(getActivity()).getBaseUrl() + Locale.getDefault().toString().replace("_", "-") + event.getSubMenuItem().getUrl();
                    Intent nativeBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(customUrl));
                    getActivity().startActivity(nativeBrowser);
                } else if (event.getSubMenuItem().getUrl().contains("mailto")) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse(event.getSubMenuItem().getUrl()));
                    getActivity().startActivity(emailIntent);
                } else {

                    Intent nativeBrowser;

                    // For this one resource name, a fixed host prefix is added before the resolved
                    // string.
                    if(event.getSubMenuItem().getUrl().equals("url_faq_int_pdf")){
                        nativeBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example"+getString(getResources().getIdentifier(event.getSubMenuItem().getUrl(), "string", getActivity().getPackageName()))));

                    }else{
                        nativeBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(getResources().getIdentifier(event.getSubMenuItem().getUrl(), "string", getActivity().getPackageName()))));

                    }


                    getActivity().startActivity(nativeBrowser);
                }
                mDrawerLayout.closeDrawers();


                // Tracking only fires when the item has a non-empty state key.
                if (event.getSubMenuItem().getOmnitureState() != null && !event.getSubMenuItem().getOmnitureState().equals("")) {
                    ((HlAbstractActivity) getActivity()).trackOmniture(event.getSubMenuItem().getOmnitureState(), null);
                }

            } else {


                // Items that need validation skip reflection and go to the purchase-restriction
                // checks, which either show an error or start CreateReceiptActivity.
                if (event.getSubMenuItem().isValidationNeeded()) {
                    processCanNotBuyOrOrderRestrictionFlag();
                } else {

                    // For internal items, url holds a fully qualified class name that is loaded by
                    // reflection; a missing or non-instantiable class is caught at the end and
                    // ends the handler silently.
                    Class classToCall = Class.forName(event.getSubMenuItem().getUrl());

                    if (event.getSubMenuItem().isFragment()) {

                        CordovaFrament cordovaFragment;


                        // internalUrl names a format string resource that gets two arguments: the
                        // environment base URL and the application locale code with "_" replaced
                        // by "-".
                        if (event.getSubMenuItem().getUrl().equals("com.raldeto.mobile.android.ordering.fragment.CommonWebFragment")) {
                            CommonWebFragment commonFragment = (CommonWebFragment) classToCall.newInstance();
                            commonFragment.setWebUrl(String.format(getString(getResources().getIdentifier(event.getSubMenuItem().getInternalUrl(), "string", getContext().getPackageName())), EnvironmentManagerImpl.getInstance(getActivity()).getBaseUrl(), ((BaseApplication) getActivity().getApplicationContext()).getLocaleCode().replace("_", "-")));
                            cordovaFragment = commonFragment;

                        } else {
                            cordovaFragment = (CordovaFrament) classToCall.newInstance();

                        }

                        // A secured item is routed through the password prompt only once the user
                        // has entered the consumption area; the fragment is then tagged with
                        // ManageConsumptionFragment's name whatever its real class.
                        if (event.getSubMenuItem().isSecValidationRequired() && application.getSharedPreferences().getBoolean((application.getAuthTenticatedUser().getId() + "_enteredConsumption"), false)) {

                            // isReceipt is a String; Boolean.parseBoolean gives true only for
                            // "true" (any case), so any other non-empty value stores IS_RECEIPT
                            // false.
                            if (event.getSubMenuItem().isReceipt() != null && !event.getSubMenuItem().isReceipt().equals("")) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("IS_RECEIPT", Boolean.parseBoolean(event.getSubMenuItem().isReceipt()));
                                cordovaFragment.setArguments(bundle);
                            }
                            int resID = getResources().getIdentifier(event.getSubMenuItem().getTitle(), "string", getContext().getPackageName());

                            openPromptDialogInCase(cordovaFragment, ManageConsumptionFragment.class.getName(), event.getSubMenuItem().getOmnitureState(), getString(resID));


                        } else {

                            // Receipt and non-receipt items both store the title and replace the
                            // content tagged by the class name; only the non-receipt branch also
                            // posts UpdateToolbarEvent with the title and the item's
                            // nutrition-club flag.
                            if (event.getSubMenuItem().isReceipt() != null && !event.getSubMenuItem().isReceipt().equals("")) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("IS_RECEIPT", Boolean.parseBoolean(event.getSubMenuItem().isReceipt()));
                                cordovaFragment.setArguments(bundle);

                                String keyAux = "titleBarText_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                                application.getSharedPreferences().edit().putString(keyAux, getString(getResources().getIdentifier(event.getSubMenuItem().getTitle(), "string", getContext().getPackageName()))).apply();

                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, cordovaFragment, event.getSubMenuItem().getUrl()).commit();
                            } else {
                                application.getEventBus().post(new UpdateToolbarEvent(getString(application.getResources().getIdentifier(event.getSubMenuItem().getTitle(), "string", application.getPackageName())), event.getSubMenuItem().isNutritionClub()));
                                String keyAux = "titleBarText_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                                application.getSharedPreferences().edit().putString(keyAux, getString(getResources().getIdentifier(event.getSubMenuItem().getTitle(), "string", getContext().getPackageName()))).apply();
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, cordovaFragment, event.getSubMenuItem().getUrl()).commit();
                            }

                        }

                        if (event.getSubMenuItem().getOmnitureState() != null && !event.getSubMenuItem().getOmnitureState().equals("")) {
                            ((HlAbstractActivity) getActivity()).trackOmniture(event.getSubMenuItem().getOmnitureState(), null);
                        }
                    } else if (!classToCall.getName().equals("com.raldeto.mobile.android.ordering.activity.receipt.CreateReceiptActivity") && !classToCall.getName().equals("com.raldeto.mobile.android.ordering.activity.receipt.ViewReceiptsActivity")) {
                        // When the notificationNativeKillSwitch preference is true, the item only
                        // triggers getSystemNotification. Otherwise only URLs containing
                        // ConsumptionContainerActivity open anything; other kill-switch items do
                        // nothing.
                        if (event.getSubMenuItem().isKillSwitchRequired()) {
                            boolean nativeKill = application.getSharedPreferences().getBoolean("notificationNativeKillSwitch", false);
                            if (nativeKill) {
                                nativeKillSwitchManager.getSystemNotification();
                            } else {
                                if (event.getSubMenuItem().getUrl().contains("ConsumptionContainerActivity")) {

                                    if (application.getAuthTenticatedUser() != null) {
                                        nutritionClub = application.getSharedPreferences().getString("nutritionClubId_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode(), "");
                                        nutritionClubsManager.setNcSelected(nutritionClub);
                                        // A saved club whose receipt profile is marked invalid
                                        // blocks the launch with a warning; an empty id, or one
                                        // the manager does not know, lets the launch go ahead.
                                        if (nutritionClub != null && !nutritionClub.isEmpty() && nutritionClubsManager.getById(nutritionClub) != null && nutritionClubsManager.getById(nutritionClub).isInvalidClubReceiptProfile()) {

                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(R.string.gbl_warning).setMessage(getString(R.string.error_nc_setup_incomplete)).setPositiveButton(R.string.gbl_ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).setIcon(android.R.drawable.ic_dialog_alert).show();

                                        } else {
                                            Intent intent = new Intent(getActivity(), classToCall);
                                            getActivity().startActivity(intent);
                                            mDrawerLayout.closeDrawers();

                                        }
                                    } else {
                                        application.getEventBus().post(new LogoutEvent());
                                    }


                                }
                            }

                        } else {
                            Intent intent = new Intent(getActivity(), classToCall);
                            if (event.getSubMenuItem().isSecValidationRequired() && application.getSharedPreferences().getBoolean((application.getAuthTenticatedUser().getId() + "_enteredConsumption"), false)) {
                                openPromptDialogInCase(intent);
                            } else if (event.getSubMenuItem().getUrl().contains("SellConsumptionActivity")) {
                                if (application.getAuthTenticatedUser() != null) {
                                    nutritionClub = application.getSharedPreferences().getString("nutritionClubId_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode(), "");
                                    nutritionClubsManager.setNcSelected(nutritionClub);
                                    if (nutritionClub != null && !nutritionClub.isEmpty() && nutritionClubsManager.getById(nutritionClub) != null && nutritionClubsManager.getById(nutritionClub).isInvalidClubReceiptProfile()) {

                                        new AlertDialog.Builder(getContext())
                                                .setTitle(R.string.gbl_warning).setMessage(getString(R.string.error_nc_setup_incomplete)).setPositiveButton(R.string.gbl_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).setIcon(android.R.drawable.ic_dialog_alert).show();

                                    } else {
                                        if (isLarge()) {
                                            Intent i = new Intent(getActivity(), SellConsumptionLandscapeActivity.class);
                                            getActivity().startActivity(i);
                                        } else {
                                            Intent i = new Intent(getActivity(), SellConsumptionActivity.class);
                                            getActivity().startActivity(i);
                                        }
                                    }
                                } else {
                                    application.getEventBus().post(new LogoutEvent());
                                }

                            } else {
                                // Any other activity item starts for a result, so a MENU_SELECTED
                                // reply can switch to cart or notifications.
                                getActivity().startActivityForResult(intent, NO_HAMBURGUER_ACTIVITY);
                            }
                        }

                    } else {
                        String title = getString(getResources().getIdentifier(event.getSubMenuItem().getTitle(), "string", getActivity().getPackageName()));
                        Intent intent = new Intent(getActivity(), classToCall);
                        intent.putExtra("Title", title);
                        intent.putExtra("Type", event.getSubMenuItem().getType());
                        if (event.getSubMenuItem().isSecValidationRequired() && application.getSharedPreferences().getBoolean((application.getAuthTenticatedUser().getId() + "_enteredConsumption"), false)) {


                            openPromptDialogInCase(intent);
                        } else {

                            getActivity().startActivityForResult(intent, NO_HAMBURGUER_ACTIVITY);
                        }


                    }

                    // Reached by every internal, non-validated item, including paths that only
                    // showed a warning; a reflection exception skips it and leaves the drawer
                    // open.
                    mDrawerLayout.closeDrawers();


                }

            }
        } catch (ClassNotFoundException e) {
            return;
        } catch (IllegalAccessException e) {
            return;
        } catch (java.lang.InstantiationException e) {
            return;
        }

    }

    /**
     * Plain error alert titled error_title; its OK listener is empty, so the button only dismisses
     * the dialog.
     */
    private void showClientErrorMessage(int messageID) {
        new AlertDialog.Builder(getContext())

                .setTitle(R.string.error_title).setMessage(getString(messageID))
                .setPositiveButton(R.string.gbl_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Phone numbers in message become links. The movement method is set on the message TextView of
     * the dialog returned by show(), because that view exists only once the dialog is shown.
     */
    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        SpannableString text = new SpannableString(message);
        Linkify.addLinks(text, Linkify.PHONE_NUMBERS);
        // make the linkified message clickable
        ((TextView) builder.setMessage(text).setPositiveButton(getString(R.string.gbl_ok), null).show().findViewById(android.R.id.message))
                .setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * True when any ORDER_PURPOSE entry (case-insensitive) holds a restriction named "CD"
     * (case-insensitive); an empty list gives false.
     */
    private boolean isOrderRestricted(List<OrderRestriction> restrictions) {

        for (OrderRestriction restriction : restrictions) {
            if (restriction.getRestrictionType().equalsIgnoreCase("ORDER_PURPOSE")) {
                List<Restriction> rest = restriction.getRestrictions();
                for (Restriction restrictionObject : rest) {
                    if (restrictionObject.getName().equalsIgnoreCase("CD")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive scan for the CLAIMS_TRNG_PEND reason that stops at the first match; an
     * empty list gives false.
     */
    private boolean isTraingingPending(List<String> reasons) {
        boolean result = false;
        for (String reason : reasons) {
            if (reason.equalsIgnoreCase("CLAIMS_TRNG_PEND")) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Same scan as isTraingingPending, but for RCPT_TRNG_PENDING.
     */
    private boolean isReceiptsTraingingPending(List<String> reasons) {
        boolean result = false;
        for (String reason : reasons) {
            if (reason.equalsIgnoreCase("RCPT_TRNG_PENDING")) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The checks run in a fixed order, so the first match picks the message. Example: cantBuy true
     * with reasons ["RCPT_TRNG_PENDING"] and no order-restriction flag fails the first two checks
     * and shows the receipts-training message. Any remaining cant-buy reason shows the generic
     * restriction error. Only a user with no reasons reaches CreateReceiptActivity.
     */
    private void processCanNotBuyOrOrderRestrictionFlag() {

        HlUser user = (HlUser) application.getAuthTenticatedUser();
        if (user.getMemberShip().getFlags().isCantBuy() && isTraingingPending(user.getMemberShip().getCantBuyReasons())) {
            showClientErrorMessage(R.string.fpcs_cannot_buy_for_training);
        } else if (user.getMemberShip().getFlags().isOrderRestriction() && isOrderRestricted(user.getMemberShip().getOrderRestrictions())) {
            showClientErrorMessage(R.string.fpcs_order_restriction_error);
        } else if (user.getMemberShip().getFlags().isCantBuy() && isReceiptsTraingingPending(user.getMemberShip().getCantBuyReasons())) {
            showClientErrorMessage(R.string.cant_buy_message_receipts_training_pending);
        } else if (user.getMemberShip().getCantBuyReasons() != null && user.getMemberShip().getCantBuyReasons().size() > 0) {
            showClientErrorMessage(R.string.fpcs_order_restriction_error);
        } else {

            Intent intent = new Intent(getActivity(), CreateReceiptActivity.class);
            // A pending intentUrl launches the receipts view (Type "4") once and is then cleared;
            // otherwise the new-sale screen opens with Type "3".
            if (intentUrl != null && !intentUrl.isEmpty()) {
                intent.putExtra("Type", "4");
                intent.putExtra("Title", getString(R.string.home_receipts));
                intent.putExtra("url", intentUrl);
                intentUrl = null;
            } else {
                intent.putExtra("Type", "3");
                intent.putExtra("Title", getString(R.string.fpcs_create_new_sale_cust_dir_order));

            }

            getActivity().startActivityForResult(intent, NO_HAMBURGUER_ACTIVITY);
        }

    }


    /**
     * Sets the hidden state of every nutrition-club sub-item across all top-level items, persists
     * it with updateSavedData, and refreshes the adapter except in test mode. Callers pass true
     * and then false once the capability check allows it, so the items show only when permitted.
     */
    private void updateMenuNC(boolean hided) {

        if (navigationDrawerOptionsManager.getAll() != null) {
            for (MenuItem first : navigationDrawerOptionsManager.getAll()) {
                if (first.getSubMenuItems() != null && first.getSubMenuItems().size() > 0) {

                    for (SubMenuItem second : first.getSubMenuItems()) {
                        if (second != null && second.isNutritionClub()) {
                            second.setHided(hided);
                        }

                    }

                }

            }

            navigationDrawerOptionsManager.updateSavedData();
            if (isTest) {

            } else {
                myItemAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Same walk as updateMenuNC, but over settings sub-items; it refreshes the adapter in every
     * mode, so onViewCreated must have run.
     */
    private void updateMenuSettings(boolean hided) {

        if (navigationDrawerOptionsManager.getAll() != null) {
            for (MenuItem first : navigationDrawerOptionsManager.getAll()) {
                if (first.getSubMenuItems() != null && first.getSubMenuItems().size() > 0) {

                    for (SubMenuItem second : first.getSubMenuItems()) {
                        if (second != null && second.isSettings()) {
                            second.setHided(hided);
                        }

                    }

                }

            }

            navigationDrawerOptionsManager.updateSavedData();
            myItemAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Pins or unpins each top-level nutrition-club item through the manager by id, then persists
     * and refreshes.
     */
    private void updatePinnedNC(boolean pinned) {
        if (navigationDrawerOptionsManager.getAll() != null && navigationDrawerOptionsManager.getAll().size() > 0) {
            for (MenuItem first : navigationDrawerOptionsManager.getAll()) {
                if (first.isNutritionClub()) {
                    navigationDrawerOptionsManager.updateMenuItemPinned(first.getId(), pinned);
                }

            }

            navigationDrawerOptionsManager.updateSavedData();
            myItemAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Refreshed club data repeats the hide-then-reveal sequence: nutrition-club sub-items come
     * back only if club settings exist, the view is alive, and "nativeModels" evaluates to
     * "allow".
     */
    public void onEventMainThread(NutritionClubsUpdatedEvent event) {

        updateMenuNC(true);

        ClubSettings info = nutritionClubsManager.getClubSettings();

        if (info != null) {
            if (getView() != null) {
                if (capabilitiesManager.evaluateCapability("nativeModels", "model", info.getSettingType()).equals("allow")) {
                    updateMenuNC(false);
                }

            }
        }
    }

    /**
     * Closes the loading dialog that onResume opened before syncing, one second after a successful
     * club response; the Handler uses the current thread's looper, here the main thread.
     */
    public void onEventMainThread(NutritionClubsResponseSuccessEvent event) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.dismissMyDialog();
                }
            }
        }, 1000);
    }

    /**
     * All navigation work runs only with an authenticated user. It reloads menu and capability
     * data, reads isFirstTime and the saved club, and may sync, choose the starting fragment and
     * adjust the menu; updateMenu and the version label run every time.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (application.getAuthTenticatedUser() != null) {


            navigationDrawerOptionsManager.initData();
            capabilitiesManager.initData();
            myItemAdapter.notifyDataSetChanged();
            String key = "NCLoadedFirstTime_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
            isFirstTime = application.getSharedPreferences().getBoolean(key, true);

            nutritionClub = null;

            nutritionClub = application.getSharedPreferences().getString("nutritionClubId_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode(), "");


            nutritionClubsManager.setNcSelected(nutritionClub);

            // On large screens after the first load, the consumtionLoadSettings preference acts as
            // a one-shot trigger. It is cleared before syncing so later resumes skip the sync, and
            // a non-cancelable loading dialog stays up until NutritionClubsResponseSuccessEvent
            // closes it.
            if (isLarge() && !isFirstTime) {
                updateMenuNC(true);


                SharedPreferences prefs = application.getSharedPreferences();
                boolean mayLoadClubSettings = prefs.getBoolean("consumtionLoadSettings", false);

                if (mayLoadClubSettings && application.isOnline()) {
                    prefs.edit().putBoolean("consumtionLoadSettings", false).apply();

                    dialog = new LoadingDataDialog(getActivity(), getString(R.string.gbl_pleasewait));
                    dialog.setCancelable(false);

                    dialog.show();

                    nutritionClubsManager.sync(false);
                    catalogManager.sync();
                    application.getFlavorsManager().sync();

                } else {
                    ClubSettings info = nutritionClubsManager.getClubSettings();
                    if (info != null) {
                        if (getView() != null) {
                            if (capabilitiesManager.evaluateCapability("nativeModels", "model", info.getSettingType()).equals("allow")) {
                                updateMenuNC(false);
                            }

                        }
                    }
                }
            }

            if (isFirstTime) {
                if (signOutText != null) {
                    signOutText.setText(R.string.menu_sign_out_label);
                }
            }
            String userId = application.getAuthTenticatedUser().getId();
            String keyAux = "isFirstTimeLogging_" + userId;

            String localeCode = application.getLocaleCode();
            // With an empty container, a non-empty club in the pt-br locale starts
            // ConsumptionHomeFragment (non-modal check, so no dialog); any other case starts
            // HomeFragment.
            if (getActivity().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {

                if (nutritionClub != null && !nutritionClub.equals("") && !isDecomTime(application.getLocaleCode(), false)) {
                    application.getSharedPreferences().edit().putBoolean((application.getAuthTenticatedUser().getId() + "_enteredConsumption"), true).commit();

                    key = "titleBarText_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                    application.getSharedPreferences().edit().putString(key, this.getString(R.string.menu_nc_option)).apply();

                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new ConsumptionHomeFragment(), ConsumptionHomeFragment.class.getName()).commit();

                    application.getSharedPreferences().edit().putBoolean((application.getAuthTenticatedUser().getId() + "_enteredConsumption"), true).commit();
                } else {
                    key = "titleBarText_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                    application.getSharedPreferences().edit().putString(key, this.getString(R.string.home_place_dist_order)).apply();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new HomeFragment(), HomeFragment.class.getName()).commit();
                }

            } else if (getActivity().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getClass().toString().equals(ConsumptionHomeFragment.class.toString())) {
                if (nutritionClub != null && !nutritionClub.equals("")) {
                    application.getSharedPreferences().edit().putBoolean((application.getAuthTenticatedUser().getId() + "_enteredConsumption"), true).commit();
                }

            }


            // isHomeNeeded defaults to true and is set true again by sign-out and by profile
            // configuration. The decom check here is modal, so outside pt-br a user with a club
            // sees the dialog and takes the home branch. Both branches clear the flag afterwards.
            key = "isHomeNeeded_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
            if (application.getSharedPreferences().getBoolean(key, true)) {
                if (nutritionClub != null && !nutritionClub.equals("") && !isDecomTime(application.getLocaleCode(), true)) {
                    application.getSharedPreferences().edit().putBoolean((application.getAuthTenticatedUser().getId() + "_enteredConsumption"), true).commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new ConsumptionHomeFragment(), ConsumptionHomeFragment.class.getName()).commit();

                    application.getSharedPreferences().edit().putBoolean(key, false).apply();
                    key = "titleBarText_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                    application.getSharedPreferences().edit().putString(key, getString(R.string.menu_nc_option)).apply();

                    application.getSharedPreferences().edit().putBoolean((application.getAuthTenticatedUser().getId() + "_enteredConsumption"), true).commit();

                } else {


                    if (application.getSharedPreferences().getBoolean((application.getAuthTenticatedUser().getId() + "_enteredConsumption"), false)) {

                        openPromptDialogInCase(new HomeFragment(), HomeFragment.class.getName(), null, getString(R.string.home_place_dist_order));

                    } else {
                        key = "titleBarText_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                        application.getSharedPreferences().edit().putString(key, getString(R.string.home_place_dist_order)).apply();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new HomeFragment(), HomeFragment.class.getName()).commit();
                    }

                    key = "isHomeNeeded_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                    application.getSharedPreferences().edit().putBoolean(key, false).apply();
                }

            }

            // The drawer closes only when isFirstTimeLogging_<user> is stored as false; a missing
            // value reads as true and leaves it as it is.
            if (mDrawerLayout != null && !application.getSharedPreferences().getBoolean(keyAux, true)) {
                mDrawerLayout.closeDrawers();
            }


            // With a club: nutrition-club items unpinned and settings shown. Without one:
            // nutrition-club items pinned, settings hidden, and nutrition-club sub-items hidden.
            if (nutritionClub != null && !nutritionClub.equals("")) {
                updatePinnedNC(false);
                updateMenuSettings(false);
            } else {
                updatePinnedNC(true);
                updateMenuSettings(true);
                updateMenuNC(true);
            }

        }


        updateMenu();

        versionText.setText(getString(R.string.app_version_label) + ":2.2.66");
        if (isTest) {
            readyForTest = true;
        }
    }

    /**
     * Static accessor used from the sign-out confirmation listener; it returns null before
     * onViewCreated.
     */
    static RecyclerViewExpandableItemManager getExpandableItemManager(NavigationDrawerFragment navigationDrawer) {
        return navigationDrawer.mRecyclerViewExpandableItemManager;
    }

    /**
     * Does nothing without a session and a user. The first menu item's title becomes first and
     * last name joined by a space, with a null part skipped: first "A" and last "B" give "A B",
     * and a null first name gives " B".
     */
    private void updateMenu() {
        if (application.getSession() != null && application.getAuthTenticatedUser() != null) {
            HlUser user = (HlUser) application.getAuthTenticatedUser();

            String userInfo = "";
            if (application.getAuthTenticatedUser().getFirstName() != null) {
                userInfo += application.getAuthTenticatedUser().getFirstName();

            }
            if (application.getAuthTenticatedUser().getLastName() != null) {
                userInfo += " " + application.getAuthTenticatedUser().getLastName();
            }

            if (navigationDrawerOptionsManager.getAll() != null) {
                if (navigationDrawerOptionsManager.getAll().size() > 0) {
                    // index 0 of navigationDrawerOptionsManager.getAll()
                    // must be the user main menu
                    MenuItem um = navigationDrawerOptionsManager.getAll().get(0);
                    um.setTitle(userInfo);
                }

            }
            if (navigationDrawerOptionsManager.getAll() != null) {
                for (MenuItem menu : navigationDrawerOptionsManager.getAll()) {

                    // For users without a club, the nutrition-club item gets a learn-more title,
                    // given as a string resource name like the other titles, and sets
                    // linkToNCInfo.
                    if (menu.isNutritionClub()) {

                        if (!user.isHasNC()) {
                            linkToNCInfo = true;
                            menu.setTitle("home_nutrition_club_customer_sales_learn");

                            if (application.getAuthTenticatedUser() != null && ((HlUser) application.getAuthTenticatedUser()).getMemberShip().getFlags().isForeignSale() && menu.getSubMenuItems() != null && menu.getSubMenuItems().size() > 0) {
                                List<SubMenuItem> more = menu.getSubMenuItems();

                                for (SubMenuItem second : more) {
                                    if (second.isForeignSale()) {
                                        second.setHided(false);
                                    }
                                }

                            }

                        }

                    }

                }

            }
            // Foreign-sale users get foreign-sale sub-items shown under every top-level item, the
            // nutrition-club one included.
            if (navigationDrawerOptionsManager.getAll() != null && application.getAuthTenticatedUser() != null && ((HlUser) application.getAuthTenticatedUser()).getMemberShip().getFlags().isForeignSale()) {
                for (MenuItem menu : navigationDrawerOptionsManager.getAll()) {
                    if (menu.getSubMenuItems() != null && menu.getSubMenuItems().size() > 0) {
                        List<SubMenuItem> more = menu.getSubMenuItems();

                        for (SubMenuItem second : more) {
                            if (second.isForeignSale()) {
                                second.setHided(false);
                            }
                        }

                    }
                }
            }

            // Persists the changed menu model and redraws the list.
            navigationDrawerOptionsManager.updateSavedData();
            myItemAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Builds the expandable list. The item manager is restored from the Bundle under
     * SAVED_STATE_EXPANDABLE_ITEM_MANAGER, the adapter is wrapped by that manager, and the manager
     * is attached after the wrapped adapter is set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //noinspection ConstantConditions
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());

        final Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

        //adapter
        myItemAdapter = new NavigationRecyclerViewAdapter(application, navigationDrawerOptionsManager);
        // Any row click clears inHome, so currentPageIsHome turns false once the user leaves
        // through the menu.
        myItemAdapter.addRecyclerClickListener(new NavigationRecyclerViewAdapter.RecyclerClickListener() {
            @Override
            public void onRecyclerClick() {
                inHome = false;
            }
        });
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(myItemAdapter);      // wrap for expanding

        final SimpleItemAnimator animator = new RefactoredDefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);

        //setting layout, adapter and animator
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);
        mRecyclerView.setItemAnimator(animator);
        mRecyclerView.setHasFixedSize(false);

        mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
    }

    /**
     * Saves the expand/collapse state under the key that onViewCreated reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }


    /**
     * isExpanded is read before menuExpandedPosition changes, so it means this nutrition-club
     * group was already open. Example: group 2 tapped once expands and stores 2; a second tap
     * finds isExpanded true and opens ConsumptionHomeFragment.
     */
    public void onEventMainThread(final MenuItemSelectedEvent event) {


        boolean isExpanded = false;
        if (event.getMenuItem().isNutritionClub() && menuExpandedPosition == event.getGroupPosition()) {
            isExpanded = true;
        }

        // Tapping a different non-pinned group collapses all groups and expands only the tapped
        // one; tapping the open group again leaves the expansion as it is.
        if (menuExpandedPosition != event.getGroupPosition() && !event.getMenuItem().isPinned()) {
            mRecyclerViewExpandableItemManager.collapseAll();
            mRecyclerViewExpandableItemManager.expandGroup(event.getGroupPosition());
            menuExpandedPosition = event.getGroupPosition();
        }


        // Pinned items act as direct links instead of expanding.
        if (event.getMenuItem().isPinned()) {

            if (event.getMenuItem().isNutritionClub()) {
                if (isDecomTime(application.getLocaleCode(), true)) {

                } else {

                    // First-time mode runs through these cases in order: no club goes to
                    // LearnNutritionClubsActivity, a user locked by divorce sees a dialog, and no
                    // saved club id opens HomeFragment plus ConfigProfileActivity for a result. A
                    // saved id, even "", counts as configured here because the default is null,
                    // and the handler then ends.
                    if (isFirstTime) {
                        if (linkToNCInfo) {

                            Intent intent = new Intent(getActivity(), LearnNutritionClubsActivity.class);

                            getActivity().startActivity(intent);
                            return;
                        }
                        if (application.getAuthTenticatedUser() != null) {
                            HlUser user = (HlUser) application.getAuthTenticatedUser();
                            boolean isDivorced = user.getMemberShip().getFlags().isLockedByDivorce();

                            if (isDivorced) {
                                showDialog(getString(R.string.error_message_divorced));
                                return;
                            } else {
                                boolean configurated = application.getSharedPreferences().getString("nutritionClubId_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode(), null) == null ? false : true;

                                if (!configurated) {
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new HomeFragment(), HomeFragment.class.getName()).commit();
                                    Intent intent = new Intent(getActivity(), ConfigProfileActivity.class);

                                    getActivity().startActivityForResult(intent, CONFIG_PROFILE_REQUEST);
                                    return;

                                }
                            }
                        }

                    }

                }
            }
            // Non-club pinned items are resolved by reflection as in the sub-menu handler; the
            // CommonWebFragment address uses getLocaleCodeForBackendAPI instead of the "_"
            // replacement.
            if (!event.getMenuItem().isNutritionClub()) {
                try {
                    Class classToCall = Class.forName(event.getMenuItem().getUrl());


                    if (event.getMenuItem().isFragment()) {

                        CordovaFrament cordovaFragment;


                        if (event.getMenuItem().getUrl().equals("com.raldeto.mobile.android.ordering.fragment.CommonWebFragment")) {
                            CommonWebFragment commonFragment = (CommonWebFragment) classToCall.newInstance();
                            commonFragment.setWebUrl(String.format(getString(getResources().getIdentifier(event.getMenuItem().getInternalUrl(), "string", getContext().getPackageName())), EnvironmentManagerImpl.getInstance(getActivity()).getBaseUrl(), ((HlMainApplication) getActivity().getApplicationContext()).getLocaleCodeForBackendAPI()));
                            cordovaFragment = commonFragment;

                        } else {
                            cordovaFragment = (CordovaFrament) classToCall.newInstance();

                        }


                        if (event.getMenuItem().isSecValidationRequired() && application.getSharedPreferences().getBoolean((application.getAuthTenticatedUser().getId() + "_enteredConsumption"), false)) {
                            int resId = getResources().getIdentifier(event.getMenuItem().getTitle(), "string", getContext().getPackageName());
                            openPromptDialogInCase(cordovaFragment, ManageConsumptionFragment.class.getName(), null, getString(resId));
                        } else {
                            String keyAux = "titleBarText_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                            int resId = getResources().getIdentifier(event.getMenuItem().getTitle(), "string", getContext().getPackageName());
                            application.getSharedPreferences().edit().putString(keyAux, getString(resId)).apply();
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, cordovaFragment, event.getMenuItem().getUrl()).commit();
                        }
                        mDrawerLayout.closeDrawers();

                    } else {
                        // Activity items start without a result request unless they go through the
                        // password prompt, which uses NO_HAMBURGUER_ACTIVITY.
                        if (event.getMenuItem().isSecValidationRequired() && application.getSharedPreferences().getBoolean((application.getAuthTenticatedUser().getId() + "_enteredConsumption"), false)) {

                            Intent intent = new Intent(getActivity(), classToCall);
                            openPromptDialogInCase(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), classToCall);
                            getActivity().startActivity(intent);
                        }

                        mDrawerLayout.closeDrawers();
                        return;
                    }
                } catch (ClassNotFoundException e) {
                    return;
                } catch (IllegalAccessException e) {
                    return;
                } catch (java.lang.InstantiationException e) {
                    return;
                }

            }


        } else if (event.getMenuItem().isNutritionClub()) {


            // Non-pinned nutrition-club group: outside pt-br nothing happens and no dialog is
            // shown; otherwise the second tap on the open group opens ConsumptionHomeFragment,
            // resets the expanded position and closes the drawer.
            if (isDecomTime(application.getLocaleCode(), false)) {

            } else {
                if (isExpanded) {
                    application.getSharedPreferences().edit().putBoolean((application.getAuthTenticatedUser().getId() + "_enteredConsumption"), true).commit();
                    Fragment fragment = new ConsumptionHomeFragment();
                    String keyAux = "titleBarText_" + application.getAuthTenticatedUser().getId() + "_" + application.getLocaleCode();
                    application.getSharedPreferences().edit().putString(keyAux, this.getString(R.string.menu_nc_option)).apply();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment, ConsumptionHomeFragment.class.getName()).commit();
                    menuExpandedPosition = -1;
                    mDrawerLayout.closeDrawers();

                }
            }


        }
    }


}
