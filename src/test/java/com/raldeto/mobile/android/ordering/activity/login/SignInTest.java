/*
 * Covers the password sign-in from the app's start against a local server. Setup launches the app,
 * chooses the en-US locale, taps the agree button and points the app at the server's base URL,
 * which leaves the sign-in screen ready. Each test signs in seeded users whose answers lead to
 * different outcomes: a stored session and token, refusals shown on screen, a password-reset page,
 * a loyalty invitation, a system notification and signing out from the drawer. Assertions read the
 * app's session and preferences, the intents the activities started and what the server recorded
 * in its store.
 */
package com.raldeto.mobile.android.ordering.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.application.HlPreferences;
import com.raldeto.mobile.android.ordering.cordova.WebPagesTest;
import com.raldeto.mobile.android.ordering.host.AppStart;
import com.raldeto.mobile.android.ordering.host.Phone;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Signing in from the app's start, against the stand-in server chosen in the environment dialog. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StandInServer server;
    private HlMainApplication app;
    private Activity main;
    /**
     * Kept from setup so that tests can hand the sign-in result back to main with
     * Phone.returnResult.
     */
    private Intent toLogin;
    private Activity login;

    @Before
    public void startTheApp() throws Exception {
        server = StandInServer.start(0);
        app = (HlMainApplication) RuntimeEnvironment.getApplication();
        main = Phone.launch();
        // Peeking leaves the intent queued for Phone.next on the next line.
        toLogin = shadowOf(main).peekNextStartedActivity();
        login = AppStart.chooseLocale(Phone.next(main), "en-US");
        // Taps the agree button in the dialog that is showing once the locale is chosen.
        Phone.tapInDialog(R.id.btnAgree);
        AppStart.pointAt(login, server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    private void signIn(String user, String password) {
        AppStart.signIn(login, user, password);
    }

    @Test
    public void aDistributorSignsInAndTheMainScreenOpens() {
        // Confirms that the chosen environment reached the environment manager before any request
        // is made.
        assertEquals(server.baseUrl(), EnvironmentManagerImpl.getInstance(app).getBaseUrl());
        signIn("ann", "ann-pass-1");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("D1000001", app.getSession().getAuthenticatedUser().getId());
        assertNotNull(app.getSharedPreferences().getString(HlPreferences.LOGGED_USER, null));
        // The access token is read through the keystore manager as a secure preference rather than
        // from the plain preferences.
        assertNotNull(app.getKeystoreManager().getSecurePreference(app.getSharedPreferences(), "PREFERENCE_AT"));

        Phone.returnResult(login, main, toLogin);
        // Once main has the result, it holds the navigation drawer fragment and stays open.
        assertNotNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.navigationDrawerFragment));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void refusedSignInsShowWhyAndStoreNoUser() throws Exception {
        signIn("ann", "wrong");
        // A wrong password shows the server's own message on the sign-in screen.
        assertTrue(Phone.screen(login).contains("The user name or password is incorrect."));

        // a status other than COMPLETE is refused by the app itself
        signIn("dan", "dan-pass-4");
        // The app shows its own message for dan's status and leaves the session empty.
        assertTrue(Phone.screen(login).contains(login.getString(R.string.error_message_deleted_receipts)));
        assertNull(app.getSession().getAuthenticatedUser());

        // 3016: the password must be reset, on its page
        signIn("eve", "eve-pass-5");
        // The reset answer shows an alert whose positive button starts the reset page, passing the
        // user name and the reset token as extras.
        AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
        Phone.tap(reset.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("eve", page.getStringExtra("PROFILE_NAME"));
        assertNotNull(page.getStringExtra("RESET_PWD_TOKEN"));
        // with nobody signed in, the reset page loads from the server for eve and her token
        String resetPage = WebPagesTest.webView(WebPagesTest.page(Phone.start(page))).getUrl();
        // The URL must start with the server's base URL and end with the locale's reset path,
        // carrying eve's name and her token as query parameters.
        assertTrue(resetPage, resetPage.startsWith(server.baseUrl())
                && resetPage.endsWith("/en-US/Account/ResetPassword?user=eve&token=" + page.getStringExtra("RESET_PWD_TOKEN")));
        // Fetching the URL checks that the server really serves eve's reset page.
        assertTrue(served(resetPage).contains("Choose a new password for eve."));

        // 5901: the loyalty redirect
        signIn("finn", "finn-pass-6");
        assertNotNull(((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("fragment_loyalty"));

        // None of the four refused sign-ins leaves a user in the session.
        assertNull(app.getSession().getAuthenticatedUser());
    }

    @Test
    public void aMemberInvitedToTheLoyaltyProgramJoinsAndIsSentToItsPage() {
        signIn("cara", "cara-pass-3");
        DialogFragment invitation = (DialogFragment) ((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("fragment_loyalty");
        Phone.tap(invitation.requireView().findViewById(R.id.loyalty_redirect_btn));
        // the entry is sent, the loyalty page opens in the browser and the member is signed out
        assertTrue(Phone.waitFor(() -> app.getSession().getAuthenticatedUser() == null));
        // The server's store holds the loyalty entry under C2000003.
        assertTrue(server.store().loyaltyEntries.contains("C2000003"));
        Intent page = shadowOf(login).getNextStartedActivity();
        // Other activities may be started before the browser, so started intents are taken in
        // order until the first ACTION_VIEW one.
        while (!Intent.ACTION_VIEW.equals(page.getAction())) {
            page = shadowOf(login).getNextStartedActivity();
        }
        assertTrue(page.getDataString(), page.getDataString().endsWith("en-US/loyalty"));
        assertNull(app.getSession().getAuthenticatedUser());
    }

    @Test
    public void aSystemNotificationAtSignInShowsWithItsActions() throws Exception {
        signIn("gia", "gia-pass-7");
        String screen = Phone.screen(login);
        assertTrue(screen, screen.contains("Scheduled maintenance"));
        assertTrue(screen, screen.contains("Ordering is unavailable on Sunday from 01:00 to 03:00."));

        // "Read more" opens the notice's page on the server
        Phone.tapInDialog(R.id.actionButton2);
        Intent link = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The string is plain concatenation, so the base URL must already end with a slash for the
        // link to match.
        assertEquals(server.baseUrl() + "en-US/maintenance", link.getDataString());
        assertTrue(served(link.getDataString()).contains("<h1>/en-US/maintenance</h1>"));
    }

    /** The page that the server answers for this URL. */
    private static String served(String url) throws Exception {
        // The page is read directly over the JVM's URL connection, outside the app, and
        // try-with-resources closes the stream; readAllBytes needs Java 9 or later.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void signingOutFromTheDrawerEndsTheSession() throws Exception {
        signIn("ann", "ann-pass-1");
        Phone.returnResult(login, main, toLogin);

        // sign out from the drawer: the user is forgotten and the sign-in screen opens again
        Phone.tap(main.findViewById(R.id.signOutLayout));
        assertNull(app.getSession().getAuthenticatedUser());
        // The next activity main starts after signing out is the sign-in screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
