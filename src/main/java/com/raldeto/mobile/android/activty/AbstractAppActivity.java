/*
 * Base activity that keeps the locale code held by HlApplication applied to the activity's
 * resources and registers the concrete activity returned by getActivity with an EventBus as the
 * lifecycle runs. It also offers helpers for navigation, toasts, a progress dialog and a
 * translucent wait dialog. loadLocale runs on create and on each resume, and changeLocale turns
 * the code into a Locale, writes it back to the application and updates the configuration. The
 * eventEnabled flag links the callbacks: onResume registers whenever it is false, and onPause
 * unregisters and clears it.
 */
package com.raldeto.mobile.android.activty;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.raldeto.mobile.android.R;
import com.raldeto.mobile.android.application.HlApplication;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import java.util.Locale;

public abstract class AbstractAppActivity<A extends Activity> extends AppCompatActivity implements HlActivity {

    /**
     * Zero is the value of Toast.LENGTH_SHORT; it seeds a new toast and is the fallback duration
     * for a null message.
     */
    protected static final int DEFAULT_MESSAGE_DURANTION = 0;
    /**
     * One toast is reused for every message, so the gravity passed on its first creation sticks
     * and later gravity arguments are ignored.
     */
    protected Toast toast;
    private ProgressDialog progressDialog;
    /**
     * True only after a register call succeeded; the pause, stop and destroy paths consult it so
     * they unregister only a registered activity.
     */
    public boolean eventEnabled = false;
    private Dialog waitDialog;
    private String logicalPageName;

    /**
     * Returns the activity that implements this interface
     * @return Activity - this activity
     */
    protected abstract A getActivity();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLocale();
    }

    @Override
    public void initializeEventSupport() {
        // onPause always leaves eventEnabled false, so onResume calls this on every resume;
        // waitDialog is created only the first time.
        Log.d(getActivity().getClass().getName(), "Initializing event support...");
        try {
            // The exception is caught because, as the log text below states, it signals a
            // subscriber class with no onEvent methods.
            getEventBus().register(getActivity());
            eventEnabled = true;
        } catch (EventBusException e) {
            Log.d(getActivity().getClass().getName(), "Event support was not initialized. No \"onEvent\" methods found");
            eventEnabled = false;
        }
        if (waitDialog == null) {
            // Created once and kept, so showWhiteDialog does nothing until this method has run at
            // least once.
            waitDialog = new Dialog(getActivity().getWindow().getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            waitDialog.setContentView(R.layout.z01_wait_view);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(getActivity().getClass().getName(), "Restarting activity...");
        if (eventEnabled) {
            EventBus bus = getEventBus();
            bus.register(getActivity());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (eventEnabled) {
                EventBus bus = getEventBus();
                bus.unregister(getActivity());
                eventEnabled = false;
            }
        } catch (EventBusException e) {
            Log.d(getActivity().getClass().getName(), "Event support was not uninitialized onPause. No \"onEvent\" methods found");
            eventEnabled = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String locale = getApplicationContext().getLocaleCode();
        if (locale != null) {
            Locale locale2 = getAndroidLocale(locale);
            // Writes the same code back to the application before applying it.
            saveLocale(locale);

            Locale.setDefault(locale2);
            // This is the same object the system passed in, so the incoming configuration is
            // changed in place before being pushed to the base context's resources.
            Configuration conf = newConfig;
            conf.locale = locale2;
            getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Reapplied on every resume so a locale changed while this activity was in the background
        // shows up when it returns.
        loadLocale();
        if (!eventEnabled) {
            initializeEventSupport();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.d(getActivity().getClass().getName(), "Stopping activity...");
        if (eventEnabled) {
            getEventBus().unregister(getActivity());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (eventEnabled) {
                getEventBus().unregister(getActivity());
                eventEnabled = false;
            }
        } catch (EventBusException e) {
            Log.d(getActivity().getClass().getName(), "Event support was not uninitialized onDestroy. No \"onEvent\" methods found");
            eventEnabled = false;
        }
    }

    @Override
    public HlApplication getApplicationContext() {
        return (HlApplication) super.getApplicationContext();
    }

    /**
     * The application's bus is requested but its result is not used; the bus returned is always
     * EventBus.getDefault(), which the register and unregister calls in this class use.
     */
    public EventBus getEventBus() {
        getApplicationContext().getEventBus();
        return EventBus.getDefault();
    }

    @Override
    public void navigateTo(Class<? extends Activity> activity) {
        final Intent intent = new Intent(getApplicationContext(), activity);
        startActivity(intent);
    }

    @Override
    public void navigateToAndClearTop(Class<? extends Activity> activity) {
        final Intent intent = new Intent(getApplicationContext(), activity);
        // CLEAR_TOP finishes any activities above an existing instance of the target in its task,
        // so the target ends up on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void showMessage(String message) {
        final int dur = calculateMessageDuration(message);
        showMessage(message, dur);
    }

    public void showMessage(String message, int withDuration) {
        showMessage(message, withDuration, Gravity.BOTTOM);
    }

    public void showMessage(final String message, int withDuration, final int gravity) {

        // A zero or negative duration falls back to the length-based value, e.g. "Saved" has 5
        // characters, giving 5 * 60 = 300.
        final int dur = withDuration > 0 ? withDuration : calculateMessageDuration(message);
        // Posting to the UI thread lets callers, such as event handlers, call this from a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(getActivity(), message, AbstractAppActivity.DEFAULT_MESSAGE_DURANTION);
                    toast.setGravity(gravity, 0, 0);
                } else {
                    toast.setText(message);
                }
                toast.setDuration(dur);
                toast.show();
            }
        });
    }

    /**
     * Show a progress dialog with title
     *
     * @param title
     */
    public void showProgress(String title) {
        // Built lazily as non-cancellable and indeterminate; a call while it is already showing
        // returns early and leaves the old title in place.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        } else if (progressDialog.isShowing()) {
            return;
        }

        progressDialog.setTitle(title);
        progressDialog.show();
    }

    /**
     * Safe to call before any progress was shown, since a null or hidden dialog is skipped.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private final int calculateMessageDuration(String message) {
        // A null message yields 0, the same value as DEFAULT_MESSAGE_DURANTION.
        return message != null ? message.length() * 60 : DEFAULT_MESSAGE_DURANTION;
    }

    @Override
    public String getCurrentLocaleCode() {
        String code = this.getApplicationContext().getLocaleCode();
        return code;
    }

    /**
     * Recurses through the whole tree, so the root view and every descendant get the same enabled
     * state.
     */
    public static void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }
    public final void showWhiteDialog(boolean visible, boolean cancellable) {
        if (visible) {
            if (waitDialog != null) {
                waitDialog.setCancelable(cancellable);
                waitDialog.show();
            }
        } else {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
        }
    }
    public void loadLocale() {
        String lang = getApplicationContext().getLocaleCode();
        if (lang != null) {
            changeLocale(lang);
        }
    }

    /**
     * Stores the code in the application, sets the JVM default Locale and pushes a fresh
     * Configuration carrying only this locale to the base context's resources.
     */
    public void changeLocale(String locale) {
        Locale loc = getAndroidLocale(locale);

        saveLocale(locale);
        Locale.setDefault(loc);
        Configuration config = new Configuration();
        config.locale = loc;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Splits on "-" and uses at most two parts: "en-US" gives Locale("en", "US"), "de" gives
     * Locale("de"), and "zh-Hant-TW" gives Locale("zh", "Hant"); an empty code returns null.
     */
    private Locale getAndroidLocale(String locale) {
        if (locale.equalsIgnoreCase(""))
            return null;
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
        return loc;
    }

    /**
     * The application keeps this code, and loadLocale and getCurrentLocaleCode read it back from
     * there.
     */
    public void saveLocale(String lang) {
        getApplicationContext().setLocale(lang);

    }

    /**
     * All resource lookups for this activity go to the application's Resources object rather than
     * the activity's own.
     */
    @Override
    public Resources getResources() {
        return getApplicationContext().getResources();
    }

}
