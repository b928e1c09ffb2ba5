/*
 * Starts the app under Robolectric with its manifest application and checks where launch leads.
 * The first test follows the main activity into the sign-in activity and through its first-start
 * locale choice. The second test stores a signed-in user in shared preferences before launch and
 * checks that launch clears both the session and the stored user.
 */
package com.raldeto.mobile.android.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeto.mobile.android.ordering.activity.login.LoginActivity;
import com.raldeto.mobile.android.ordering.activity.order.HlMainActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.application.HlPreferences;
import com.raldeto.mobile.android.ordering.controller.HlAppController;
import com.raldeto.mobile.android.ordering.host.AppStart;
import com.raldeto.mobile.android.ordering.host.Phone;
import com.raldeto.mobile.android.ordering.model.HlUser;
import com.raldeto.mobile.android.ordering.model.member.MemberShip;
import com.raldeto.mobile.android.ordering.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The app's start: the manifest's application and launcher lead to the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theLauncherSendsTheUserToTheSignInForm() throws Exception {
        // RuntimeEnvironment returns the manifest's application, so the cast to HlMainApplication
        // holds only while the manifest names it.
        HlMainApplication app = (HlMainApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getAppController() instanceof HlAppController);

        // Phone.launch returns the activity that the launcher started.
        Activity main = Phone.launch();
        assertTrue(main instanceof HlMainActivity);
        // Peeking leaves the started intent queued instead of taking it off the queue.
        ShadowActivity.IntentForResult signIn = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // The sign-in is started for a result with request code 9001.
        assertEquals(9001, signIn.requestCode);

        // the first start lists the locales; picking one shows the form
        Activity login = Phone.next(main);
        // On a first start the locale list shows, with one row for each entry of the locale_list
        // array resource.
        ListView locales = login.findViewById(R.id.localeListView);
        assertEquals(View.VISIBLE, login.findViewById(R.id.localeLyt).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.locale_list).length, locales.getCount());
        // chooseLocale returns the login activity to check from here on, so the variable is
        // reassigned.
        login = AppStart.chooseLocale(login, "es-US");
        // The choice is stored on the application, not only on the screen.
        assertEquals("es-US", app.getLocaleCode());
        // Once a locale is picked, the input layout shows and the locale layout is gone.
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginInputLyt).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.localeLyt).getVisibility());
        // The version line is the prefix "Version: " followed by the app's version name.
        assertEquals("Version: 2.2.66", ((TextView) login.findViewById(R.id.versionText)).getText().toString());
    }

    @Test
    public void aUserSavedByAnEarlierSignInIsSignedOutAtStart() throws Exception {
        HlMainApplication app = (HlMainApplication) RuntimeEnvironment.getApplication();
        // A user with an id and an empty membership is enough to store.
        HlUser saved = new HlUser("D1000001");
        saved.setMemberShip(new MemberShip());
        // The user is saved under LOGGED_USER, written through the HlUser class.
        SharedPreferencesUtil.setPreference(app.getSharedPreferences(), HlPreferences.LOGGED_USER, saved, HlUser.class);
        // Before launch the application reads the stored user back, which shows the save worked.
        assertEquals("D1000001", app.getAuthTenticatedUser().getId());

        Activity main = Phone.launch();
        // After launch the session holds no user and the LOGGED_USER entry is removed from
        // preferences.
        assertNull(app.getSession().getAuthenticatedUser());
        assertNull(app.getSharedPreferences().getString(HlPreferences.LOGGED_USER, null));
        // getNextStartedActivity takes the intent off the queue; it still points at the sign-in
        // activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
