package com.raldeto.mobile.android.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raldeto.mobile.android.controller.AppLifecycle;
import com.raldeto.mobile.android.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * This class provides access to the application and the services associated with it. All the services should be
 * accessed via this class.
 */
public abstract class BaseApplication extends Application {

    public static final String LOCALE = "locale";
    public static final String DEFAULT_LOCAL = "en-US";
    protected AppLifecycle appController;
    protected AppConfig appConfig;
    /**
     * For keeping the current authenticated user information handy.
     */
    protected Session session;
    /**
     * This event bus can be used across all activities in the app.
     */
    protected EventBus eventBus;
    protected SharedPreferences preferences;
    /**
     * Cached locale code; when it has no length, getLocaleCode reloads it from preferences.
     */
    String locale;

    @Override
    public void onCreate() {
        super.onCreate();
        this.eventBus = createEventBus();
        // Must run before getLocaleCode or setLocale, which read and write these preferences.
        preferences = getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        this.session = new Session();
    }

    protected abstract String getPreferencesName();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    protected abstract AppLifecycle createAppController(BaseApplication application);

    private EventBus createEventBus() {
        return EventBus.getDefault();
    }

    public AppLifecycle getAppController() {
        return this.appController;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // appController must have been set through setAppController before this runs.
        this.appController.stop();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only mobile and Wi-Fi are checked; any other transport reports offline.
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((netInfo != null && netInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected()))
            return true;
        else
            return false;

    }

    /**
     * A safe way to get an instance of the Camera object.
     */

    public Camera getCameraInstance() {
        Camera c = null;
        try {
            // A non-null camera belongs to the caller, who must release it.
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * @return the session
     */
    public Session getSession() {
        return this.session;
    }

    /**
     * Returns the application event bus. It's the single global event bus in the app, which can be used to for all
     * application events. All activities should register themselves on this bus in order to receive and respond to
     * application events.
     */
    public EventBus getEventBus() {
        return this.eventBus;
    }

    /**
     * @return the appConfig
     */
    public AppConfig getAppConfig() {
        return this.appConfig;
    }

    public Locale getLocale() {
        Configuration config = getResources().getConfiguration();
        Locale sysLocale = config.locale;

        return sysLocale;
    }

    public String getLocaleCode() {
        // Resolution order: cached field, then stored preference, then "en-US".
        if (!StringUtil.hasLenght(this.locale)) {
            if(!preferences.getString(LOCALE,"").equals(""))
                this.locale = preferences.getString(LOCALE,"");
            else
                this.locale = DEFAULT_LOCAL;
        }
        return this.locale;
    }

    /**
     * For "en-US", index 0 gives "en" and 1 gives "US"; an index outside the split, such as 1 for
     * "en", gives null.
     */
    public String getCountryLang(int lang) {
        String locale = this.getLocaleCode();
        String part = null;
        if (locale != null) {
            try {
                String[] sa = locale.split("-");
                part = sa[lang];
            } catch (Exception e) {
                part=null;
            }
        }
        return part;
    }

    public void setLocale(String locale) {
        this.locale = locale;
        // commit writes synchronously, so the code is persisted before this returns.
        preferences.edit().putString(LOCALE,locale).commit();
    }

    public void setLocale(final Locale locale) {
        setLocale(StringUtil.getLocaleCode(locale));
    }

    public String getCountryCode() {
        String[] sa = processLocale(getLocaleCode());
        // Only a code with exactly two parts yields a country: "en-US" gives "US", "en" gives
        // null.
        return (sa != null && sa.length == 2 ? sa[1] : null);
    }

    public String getLanguageCode() {
        String[] sa = processLocale(getLocaleCode());
        return (sa != null && sa.length == 2 ? sa[0] : null);
    }

    private String[] processLocale(final String locale) {
        String[] result = null;
        // Codes without a hyphen give null rather than a one-element array.
        if (locale.contains("-")) {
            result = locale.split("-");
        }

        return result;
    }

    /**
     * @param appConfig the appConfig to set
     */
    public void setAppConfig(final AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * @param session the session to set
     */
    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * @param eventBus the eventBus to set
     */
    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * @param appController the appController to set
     */
    public void setAppController(AppLifecycle appController) {
        this.appController = appController;
    }

    public void loadLocale() {
        String lang = getLocaleCode();
        if (lang != null) {
            changeLocale(lang);
        }
    }

    public void changeLocale(String locale) {
        // An empty code leaves the current locale untouched.
        if (locale.equalsIgnoreCase(""))
            return;
        String lang = null;
        String country = null;
        String[] split = locale.split("-");
        if (split.length > 0 && split[0] != null)
            lang = split[0];
        if (split.length > 1 && split[1] != null)
            country = split[1];
        Locale loc;
        if (lang != null && country != null)
            loc = new Locale(lang, country);
        else
            loc = new Locale(lang);
        // Persisted before applying, so getLocaleCode already returns the new code.
        saveLocale(locale);
        Locale.setDefault(loc);
        Configuration config = new Configuration();
        config.locale = loc;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    public void saveLocale(String lang) {
        setLocale(lang);
    }
    /**
     * All three checks must pass: not a low-RAM device, at least 4 cores, and a large memory class
     * of at least 128 MB.
     */
    public boolean isHighPerformingDevice() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        boolean isLowRamDevice = activityManager.isLowRamDevice();
        if(isLowRamDevice)
            return false;

        int availProcessoc = Runtime.getRuntime().availableProcessors();
        if(availProcessoc < 4)
            return false;
        int memClass = activityManager.getLargeMemoryClass();
        if( memClass < 128)
            return false;

        return true;
    }

}
