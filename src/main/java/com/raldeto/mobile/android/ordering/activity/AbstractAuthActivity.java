package com.raldeto.mobile.android.ordering.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;


import com.raldeto.mobile.android.models.User;
import com.raldeto.mobile.android.ordering.activity.login.LoginActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.application.HlPreferences;
import com.raldeto.mobile.android.ordering.data.CatalogDatabaseHelper;
import com.raldeto.mobile.android.ordering.data.PosDatabaseHelper;
import com.raldeto.mobile.android.ordering.event.LogoutEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthLogoutRequestEvent;
import com.raldeto.mobile.android.util.DateUtils;

import java.util.Date;

/**
 * An activity that needs a signed-in user. On every resume the session is checked: with a user,
 * onSessionIsValid runs; without one, the sign-in screen opens for result 9001. A LogoutEvent ends
 * the session and opens the sign-in screen.
 */
public abstract class AbstractAuthActivity extends HlAbstractActivity {

    public static final int AUTH_REQUEST = 9001;

    /**
     * Whether a user saved in the preferences by an earlier sign-in counts as signed in.
     */
    protected boolean persistedLogin = true;
    /**
     * Whether this screen needs a signed-in user at all.
     */
    protected boolean secured = true;

    protected abstract void onSessionIsValid();

    @Override
    public void onResume() {
        super.onResume();
        checkSession();
    }

    /**
     * The session's clock stops while the screen is away; the time it left is kept for screens
     * that do not keep a persisted login.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getSharedPreferences().edit().putString(HlPreferences.AUHT_SESSION_ON_PAUSE_DATE, DateUtils.formatISODate(new Date())).apply();
        ((HlMainApplication) getApplicationContext()).getTokenExpirationManager().stop();
    }

    /**
     * Runs onSessionIsValid when a user is signed in (or the screen is not secured); otherwise opens
     * the sign-in screen, whose result comes back to onActivityResult with 9001.
     */
    protected void checkSession() {
        User user = getAuthenticatedUser();
        if (user != null) {
            openUserDatabases(user);
            // the tokens are renewed while a signed-in screen shows
            ((HlMainApplication) getApplicationContext()).getTokenExpirationManager().start(persistedLogin, 0);
        }
        if (!secured || user != null) {
            onSessionIsValid();
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), AUTH_REQUEST);
        }
    }

    /**
     * The point-of-sale and catalog databases of the signed-in user (the same user's stay open).
     */
    private void openUserDatabases(User user) {
        HlMainApplication application = (HlMainApplication) getApplicationContext();
        PosDatabaseHelper.getHelper(application, user.getId(), application.getLocaleCode());
        CatalogDatabaseHelper.getHelper(application);
    }

    public User getAuthenticatedUser() {
        HlMainApplication application = (HlMainApplication) getApplicationContext();
        return persistedLogin ? application.getAuthTenticatedUser() : application.getSession().getAuthenticatedUser();
    }

    /**
     * Ends the session: the server is told (with the refresh token) unless the web page, which ends
     * its own session, asked for the logout; the saved user is forgotten.
     */
    protected void logout(boolean fromCordovaFragment) {
        HlMainApplication application = (HlMainApplication) getApplicationContext();
        SharedPreferences preferences = application.getSharedPreferences();
        if (!fromCordovaFragment && application.getSession().getAuthenticatedUser() != null) {
            getEventBus().post(new AuthLogoutRequestEvent(
                    application.getKeystoreManager().getSecurePreference(preferences, "PREFERENCE_RT")));
        }
        application.getTokenExpirationManager().stop();
        application.getSession().setAuthenticatedUser(null);
        preferences.edit().remove(HlPreferences.LOGGED_USER).commit();
    }

    public void onEventMainThread(LogoutEvent event) {
        logout(event.isFromCodovaFragment());
        checkSession();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the sign-in screen without signing in closes the screen that needed it.
        if (requestCode == AUTH_REQUEST && resultCode != RESULT_OK) {
            finish();
        }
    }

    public SharedPreferences getSharedPreferences() {
        return ((HlMainApplication) getApplicationContext()).getSharedPreferences();
    }

    public void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
