package com.raldeto.mobile.android.ordering.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.model.LocaleModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The start command (README): starts the stand-in server on 127.0.0.1, starts the app from its
 * manifest, and does what a person at the phone would: picks the locale on first start, points the
 * app at the server through the environment dialog (tap the version text, CUSTOM, the server's URL,
 * Save), and, given -Dapp.user and -Dapp.password, signs in. It prints each screen. Run with
 * {@code mvn -B -q test -Dtest=AppStart} (not part of the test run: the name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("server.port", 0));
        try {
            System.out.println("stand-in server: " + server.baseUrl());
            if (System.getProperty("app.qualifiers") != null) {
                RuntimeEnvironment.setQualifiers(System.getProperty("app.qualifiers")); // e.g. xlarge-land: a tablet
            }
            Activity main = Phone.launch();
            Intent toLogin = shadowOf(main).peekNextStartedActivity();
            Activity login = Phone.next(main);
            login = chooseLocale(login, System.getProperty("app.locale", "en-US"));
            // the card-payment disclosure that some locales show once
            Phone.tapInDialog(R.id.btnAgree);
            pointAt(login, server.baseUrl());
            System.out.println(Phone.screen(login));
            String user = System.getProperty("app.user");
            if (user != null) {
                signIn(login, user, System.getProperty("app.password", ""));
                System.out.println(Phone.screen(login));
                if (login.isFinishing()) {
                    Phone.returnResult(login, main, toLogin);
                    System.out.println(Phone.screen(main));
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * From the app's start, as a person would: the locale (en-US), the server in the environment
     * dialog, the user and password; the sign-in result goes back to the main screen, which is returned.
     */
    public static Activity signedIn(StandInServer server, String user, String password) throws Exception {
        return signedIn(server, user, password, "en-US");
    }

    /** The same in another locale (e.g. pt-BR, where the club's entries open). */
    public static Activity signedIn(StandInServer server, String user, String password, String locale) throws Exception {
        Activity main = Phone.launch();
        Intent toLogin = shadowOf(main).peekNextStartedActivity();
        Activity login = chooseLocale(Phone.next(main), locale);
        Phone.tapInDialog(R.id.btnAgree);
        pointAt(login, server.baseUrl());
        if (!signIn(login, user, password)) {
            throw new AssertionError("not signed in: " + Phone.screen(login));
        }
        Phone.returnResult(login, main, toLogin);
        return main;
    }

    /** Types the user and password and taps sign in; true once the sign-in screen closed, false if it shows why not. */
    public static boolean signIn(Activity login, String user, String password) {
        Phone.type((EditText) login.findViewById(R.id.userEditText), user);
        Phone.type((EditText) login.findViewById(R.id.passwordEditText), password);
        int dialogs = ShadowDialog.getShownDialogs().size();
        Phone.tap(login.findViewById(R.id.loginButton));
        Phone.waitFor(() -> login.isFinishing() || ShadowDialog.getShownDialogs().size() > dialogs
                || ((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("fragment_loyalty") != null);
        return login.isFinishing();
    }

    /** On the first start the sign-in screen lists the locales; the person taps theirs. */
    public static Activity chooseLocale(Activity login, String code) throws Exception {
        if (login.findViewById(R.id.localeLyt).getVisibility() != View.VISIBLE) {
            return login;
        }
        ListView list = login.findViewById(R.id.localeListView);
        for (int i = 0; i < list.getCount(); i++) {
            if (((LocaleModel) list.getItemAtPosition(i)).getLocale().equals(code)) {
                Phone.pick(list, i);
                break;
            }
        }
        return Phone.now(login);
    }

    /** The environment dialog: CUSTOM, with the server's URL for the base, reset and push URLs. */
    public static void pointAt(Activity login, String url) {
        Phone.tap(login.findViewById(R.id.versionText));
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("setEnvDialog");
        View view = dialog.requireView();
        Spinner envs = view.findViewById(R.id.setEnvPicker);
        for (int i = 0; i < envs.getCount(); i++) {
            if ("CUSTOM".equals(envs.getItemAtPosition(i))) {
                envs.setSelection(i);
            }
        }
        Phone.idle();
        Phone.type(view.findViewById(R.id.setEnvBaseEdit), url);
        Phone.type(view.findViewById(R.id.setEnvResetEdit), url);
        Phone.type(view.findViewById(R.id.setEnvPushEdit), url);
        Phone.tap(view.findViewById(R.id.setEnvSaveBtn));
    }
}
