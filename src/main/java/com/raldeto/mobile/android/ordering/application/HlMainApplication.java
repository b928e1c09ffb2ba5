/*
 * Starts the app process. onCreate creates the app controller and fetches one shared instance of
 * each manager, then registers the data managers with the POS or catalog database helper. It then
 * loads the locale and analytics configuration, clears the PayPal failure flag, and restores a
 * saved signed-in user into the session together with that user's databases. Android calls
 * attachBaseContext before onCreate, so the forced en_US context is in place before any of this
 * runs. Other components reach the managers through the getters, which return what onCreate
 * stored, and getAuthTenticatedUser repeats the session restore on demand.
 */
package com.raldeto.mobile.android.ordering.application;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.webkit.CookieSyncManager;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.application.Session;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.controller.HlAppController;
import com.raldeto.mobile.android.ordering.data.CatalogDatabaseHelper;
import com.raldeto.mobile.android.ordering.data.PosDatabaseHelper;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManager;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.manager.FingerPrintManager;
import com.raldeto.mobile.android.ordering.manager.InputValidationManager;
import com.raldeto.mobile.android.ordering.manager.InputValidationManagerImpl;
import com.raldeto.mobile.android.ordering.manager.KeystoreManager;
import com.raldeto.mobile.android.ordering.manager.NativeKillSwitchManager;
import com.raldeto.mobile.android.ordering.manager.NativeKillSwitchManagerImpl;
import com.raldeto.mobile.android.ordering.manager.NavigationDrawerOptionsManager;
import com.raldeto.mobile.android.ordering.manager.NavigationDrawerOptionsManagerImpl;
import com.raldeto.mobile.android.ordering.manager.OmnitureManager;
import com.raldeto.mobile.android.ordering.manager.OperatingModelManagerImpl;
import com.raldeto.mobile.android.ordering.manager.OperatorManager;
import com.raldeto.mobile.android.ordering.manager.OperatorManagerImpl;
import com.raldeto.mobile.android.ordering.manager.PaymentsManager;
import com.raldeto.mobile.android.ordering.manager.PushNotificationsManager;
import com.raldeto.mobile.android.ordering.manager.PushNotificationsManagerImpl;
import com.raldeto.mobile.android.ordering.manager.TokenExpirationManager;
import com.raldeto.mobile.android.ordering.manager.TokenExpirationManagerImpl;
import com.raldeto.mobile.android.ordering.manager.VolumeAndPaymentManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.CatalogManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.CatalogManager_;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.ConsumptionPlansManager;
import com.raldeto.mobile.android.ordering.manager.data.ConsumptionPlansManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.manager.data.ContactManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.FlavorsManager;
import com.raldeto.mobile.android.ordering.manager.data.FlavorsManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.LoadingDataDialogManager;
import com.raldeto.mobile.android.ordering.manager.data.LoadingDataDialogManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManagerImpl;
import com.raldeto.mobile.android.ordering.manager.data.ReceiptManager;
import com.raldeto.mobile.android.ordering.manager.data.ReceiptManagerImpl;
import com.raldeto.mobile.android.ordering.model.HlUser;
import com.raldeto.mobile.android.ordering.network.OkHTTPRequestManager_;
import com.raldeto.mobile.android.ordering.network.RequestManager;
import com.raldeto.mobile.android.ordering.util.SharedPreferencesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import analytics.CommandSender;

import com.raldeto.mobile.android.models.User;

import com.raldeto.mobile.android.controller.AppLifecycle;

import localization.LocalizedStrings;

import tracing.ClickTracer;

public class HlMainApplication extends BaseApplication {

    /**
     * Name handed to the base class through getPreferencesName; changing it points the app at
     * different preferences, so the saved user and flags read below would no longer be found.
     */
    public static final String ORDERING_PREFERENCES = "OrderingPrefs";
    /**
     * Both database helpers stay null until a saved user is restored in onCreate or
     * getAuthTenticatedUser, or until setPosDatabaseHelper is called.
     */
    PosDatabaseHelper posDatabaseHelper;
    CatalogDatabaseHelper catalogDatabaseHelper;
    /**
     * Assigned in onCreate, so getRequestManager returns null if called before the application has
     * been created.
     */
    RequestManager requestManager = null;
    EnvironmentManager environmentManager;
    ContactManager contactManager;
    /**
     * Exposed as getErrorManager even though it holds the LocalizedStrings instance.
     */
    private LocalizedStrings errorManager;
    KeystoreManager keystoreManager;
    CheckOutManager checkOutManager;
    ConsumptionPlansManager consumptionPlansManager;
    NutritionClubsManager nutritionClubsManager;
    TokenExpirationManager tokenExpirationManager;
    OperatorManager operatorManager;
    CatalogManager_ catalogManager;
    FlavorsManager flavorsManager;
    LoadingDataDialogManager loadingDataDialogManager;
    VolumeAndPaymentManagerImpl volumeAndPaymentManager;
    ReceiptManager receiptManager;
    OperatingModelManagerImpl operatingModelManager;
    NavigationDrawerOptionsManager navigationDrawerOptionsManager;
    private PaymentsManager paymentManager;
    private boolean keystoreAvailable = false;
    OmnitureManager omnitureManager = null;
    NativeKillSwitchManager nativeKillSwitchManager;
    FingerPrintManager fingerPrintManager;
    PushNotificationsManager pushNotificationsManager;
    /**
     * Not filled in onCreate; it is assigned only when getInputValidationManager is called.
     */
    InputValidationManager inputValidationManager;

    /* Initialize the managers and restore the logged-in user session */
    @Override
    public void onCreate() {

        // Runs before super.onCreate, so tracing is set up before the base class does its own
        // startup work.
        ClickTracer.init(this);

        super.onCreate();

        // appController is inherited; createAppController stores the controller as well as
        // returning it and reuses an existing one, so a single HlAppController exists.
        appController = createAppController(this);
        // Each manager is a shared instance obtained with this application as its context, and all
        // of them are fetched before any of them is registered below.
        requestManager = OkHTTPRequestManager_.getInstance(this);
        environmentManager = EnvironmentManagerImpl.getInstance(this);
        paymentManager = PaymentsManager.getInstace(this);
        errorManager = LocalizedStrings.getInstance(this);
        CookieSyncManager.createInstance(this);
        keystoreManager = KeystoreManager.getInstance(this);
        omnitureManager = OmnitureManager.getInstance(this);
        operatorManager = OperatorManagerImpl.getInstance(this);
        checkOutManager = CheckOutManagerImpl.getInstance(this);
        nutritionClubsManager = NutritionClubsManagerImpl.getInstance(this);
        contactManager = ContactManagerImpl.getInstance(this);
        consumptionPlansManager = ConsumptionPlansManagerImpl.getInstance(this);
        loadingDataDialogManager = LoadingDataDialogManagerImpl.getIntance(this);
        operatingModelManager = OperatingModelManagerImpl.getInstance(this);
        receiptManager = ReceiptManagerImpl.getIntance(this);
        pushNotificationsManager = PushNotificationsManagerImpl.getInstance(this);
        tokenExpirationManager = TokenExpirationManagerImpl.getInstance(this);
        navigationDrawerOptionsManager = NavigationDrawerOptionsManagerImpl.getInstance(this);

        // These five managers are registered with the POS database helper before any helper is
        // opened at user restore; the cast throws ClassCastException at startup if an
        // implementation is not an AbstractManager.
        PosDatabaseHelper.register((AbstractManager) checkOutManager);
        PosDatabaseHelper.register((AbstractManager) nutritionClubsManager);
        PosDatabaseHelper.register((AbstractManager) contactManager);
        PosDatabaseHelper.register((AbstractManager) consumptionPlansManager);
        PosDatabaseHelper.register((AbstractManager) receiptManager);

        // The catalog and flavors managers go to the catalog database helper rather than the POS
        // one.
        catalogManager = CatalogManagerImpl.getIntance(this);
        CatalogDatabaseHelper.register((AbstractManager) catalogManager);
        flavorsManager = FlavorsManagerImpl.getIntance(this);
        CatalogDatabaseHelper.register((AbstractManager) flavorsManager);

        volumeAndPaymentManager = VolumeAndPaymentManagerImpl.getInstance(this);
        nativeKillSwitchManager = NativeKillSwitchManagerImpl.getInstance(this);
        fingerPrintManager = FingerPrintManager.getIntance(this);


        // An IOException from opening or loading the configuration skips the rest of this block,
        // including CommandSender.initialize, and startup continues without it.
        try {
            loadLocale();

            // The asset path is the omniture folder plus a file name taken from a string resource.
            InputStream configurationStream = getAssets().open("omniture/" + getString(R.string.omniture_file_name));
            // The finally block closes the stream even when load throws.
            try {
                CommandSender.load(configurationStream);
            } finally {
                configurationStream.close();
            }
            // Called only after load has read the configuration without throwing.
            CommandSender.initialize(this);

        } catch (IOException e) {
        }

        // Reset to false on every launch; commit writes it synchronously before the session is
        // restored.
        getSharedPreferences().edit().putBoolean(HlPreferences.PAYPAL_PAIRED_BUT_FAILED, false).commit();

        //Restore Session
        HlUser user = (HlUser) SharedPreferencesUtil.getPreference(((HlMainApplication) getApplicationContext()).getSharedPreferences(),
                HlPreferences.LOGGED_USER, HlUser.class);
        //If exist a user logged in.
        if (user != null) {
            // The saved user becomes the session user before the databases are opened for that
            // user.
            session.setAuthenticatedUser(user);
            // The POS database is chosen by user id and locale code, so a different user or locale
            // gets a different helper; the catalog helper below takes neither.
            posDatabaseHelper = PosDatabaseHelper.getHelper(this, user.getId(), getLocaleCode());
            catalogDatabaseHelper = CatalogDatabaseHelper.getHelper(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every context built from the base carries the en_US configuration returned by
        // changeLang.
        base = changeLang(base);
        super.attachBaseContext(base);
    }

    /**
     * Forces en_US on both the JVM default locale and the returned context; for example, on a
     * device set to fr_FR, resources loaded through the returned context still resolve as en_US.
     */
    public static ContextWrapper changeLang(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = new Locale("en", "US");
        Locale.setDefault(locale);
        configuration.setLocale(locale);

        // createConfigurationContext returns a new context with the changed configuration, and
        // that context is what gets wrapped and returned.
        context = context.createConfigurationContext(configuration);
        ContextWrapper contextWrapper = new ContextWrapper(context);
        return contextWrapper;
    }

    public RequestManager getRequestManager() {
        return this.requestManager;
    }

    public ConsumptionPlansManager getConsumptionPlansManager() {
        return consumptionPlansManager;
    }

    public OperatorManager getOperatorManager() {
        return operatorManager;
    }

    public ContactManager getContactManager() {
        return contactManager;
    }

    public LocalizedStrings getErrorManager() {
        return this.errorManager;
    }

    public KeystoreManager getKeystoreManager() {
        return keystoreManager;
    }

    public OmnitureManager getOmnitureManager() {
        return omnitureManager;
    }

    public CheckOutManager getCheckOutManager() {
        return checkOutManager;
    }

    /**
     * Replaces the helper this class holds; the class has no matching getter.
     */
    public void setPosDatabaseHelper(PosDatabaseHelper posDatabaseHelper) {
        this.posDatabaseHelper = posDatabaseHelper;
    }

    public NutritionClubsManager getNutritionClubsManager() {
        return nutritionClubsManager;
    }

    /**
     * This and the two setters below change only what the getters return; the instances registered
     * with PosDatabaseHelper in onCreate stay registered, and a newly set manager is not
     * registered here.
     */
    public void setNutritionClubsManager(NutritionClubsManager nutritionClubsManager) {
        this.nutritionClubsManager = nutritionClubsManager;
    }

    public void setConsumptionPlansManager(ConsumptionPlansManager consumptionPlansManager) {
        this.consumptionPlansManager = consumptionPlansManager;
    }

    public void setContactManager(ContactManager contactManager) {
        this.contactManager = contactManager;
    }

    public EnvironmentManager getEnvironmentManager() {
        return this.environmentManager;
    }

    /**
     * Supplies ORDERING_PREFERENCES as the preferences name the base class asks for.
     */
    @Override
    protected String getPreferencesName() {
        return ORDERING_PREFERENCES;
    }

    /**
     * Returns the inherited preferences field; this class uses it to read LOGGED_USER and to reset
     * the PayPal flag.
     */
    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public PaymentsManager getPaymentManager() {
        return this.paymentManager;
    }

    /**
     * The session's user; with none, the user saved by the last sign-in is restored into the
     * session (with its databases) and returned, or null where none was saved.
     */
    public User getAuthTenticatedUser() {
        // session is inherited; a null one is replaced by an empty Session so that the restore
        // below has somewhere to store the user.
        if (session == null) {
            session = new Session();
        }
        if (session != null) {
            if (session.getAuthenticatedUser() != null) {
                return session.getAuthenticatedUser();
            }
            // Reads the same LOGGED_USER entry as onCreate, so a user saved at sign-in is found
            // again after the session has lost it.
            User user = (HlUser) SharedPreferencesUtil.getPreference(((HlMainApplication) getApplicationContext()).getSharedPreferences(),
                    HlPreferences.LOGGED_USER, HlUser.class);
            //If exist a user logged in, restore it.
            if (user != null) {
                session.setAuthenticatedUser(user);
                // Reopens the helpers for the restored user, just as onCreate does.
                posDatabaseHelper = PosDatabaseHelper.getHelper(this, user.getId(), getLocaleCode());
                catalogDatabaseHelper = CatalogDatabaseHelper.getHelper(this);
            }
        }
        return session.getAuthenticatedUser();
    }

    /**
     * Reuses an existing controller, so calling this more than once still yields the same
     * HlAppController.
     */
    protected AppLifecycle createAppController(BaseApplication application) {
        if (appController == null) {
            appController = new HlAppController((HlMainApplication) application);
        }
        return appController;
    }

    /**
     * Turns the underscore form into a hyphen form: for example, "pt_BR" becomes "pt-BR", and
     * "iw_IL" becomes "iw-IL" and then "he-IL".
     */
    public String getLocaleCodeForBackendAPI() {
        String localeCode = getLocaleCode().replace("_", "-");
        return localeCode.equals("iw-IL") ? "he-IL" : localeCode;
    }

    public CatalogManager_ getCatalogManager() {
        return this.catalogManager;
    }

    public boolean isKeystoreAvailable() {
        return keystoreAvailable;
    }

    public FlavorsManager getFlavorsManager() {
        return flavorsManager;
    }

    /**
     * Calls getInstance on every call and overwrites the field each time.
     */
    public InputValidationManager getInputValidationManager() {
        // Built on first use, as the screens do, so the rules are those of the locale chosen by then.
        inputValidationManager = InputValidationManagerImpl.getInstance(this);
        return inputValidationManager;
    }

    /**
     * This getter and the ones below return the instances stored by onCreate, so they return null
     * if called before it has run.
     */
    public LoadingDataDialogManager getLoadingDataDialogManager() {
        return loadingDataDialogManager;
    }

    public VolumeAndPaymentManagerImpl getVolumeAndPaymentManager() {
        return volumeAndPaymentManager;
    }

    public OperatingModelManagerImpl getOperatingModelManager() {
        return operatingModelManager;
    }

    public NativeKillSwitchManager getNativeKillSwitchManager() {
        return nativeKillSwitchManager;
    }

    public ReceiptManager getReceiptManager() {
        return receiptManager;
    }

    public PushNotificationsManager getPushNotificationsManager() {
        return pushNotificationsManager;
    }

    public TokenExpirationManager getTokenExpirationManager() {
        return tokenExpirationManager;
    }

    public NavigationDrawerOptionsManager getNavigationDrawerOptionsManager() {return navigationDrawerOptionsManager;}

    public FingerPrintManager getFingerPrintManager() {
        return fingerPrintManager;
    }

}
