/*
 * Reads Google sign-in accounts saved as JSON in a private SharedPreferences file through a lazily
 * created singleton. getDefaultAccount looks up the stored default id, builds the per-account key
 * from it and parses that entry; missing or unparseable data yields null. A static lock guards
 * creation and an instance lock guards each read.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import common.Checks;

public class SignInAccountStore {
    private static final Lock staticLock = new ReentrantLock();
    private static SignInAccountStore instance;

    private final Lock lock = new ReentrantLock();
    private final SharedPreferences preferences;

    private SignInAccountStore(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static SignInAccountStore getInstance(Context context) {
        Checks.checkNotNull(context);
        Lock lock = staticLock;
        lock.lock();
        try {
            if (instance == null) {
                instance = new SignInAccountStore(context.getApplicationContext());
            }
            SignInAccountStore result = instance;
            return result;
        } finally {
            staticLock.unlock();
        }
    }

    /**
     * Joins the parts with a colon, so buildKey("googleSignInAccount", "42") gives
     * googleSignInAccount:42; a null part becomes the text null.
     */
    private static String buildKey(String str, String str2) {
        return new StringBuilder((String.valueOf(str).length() + 1) + String
                .valueOf(str2).length()).append
                (str).append(":").append(
                str2).toString();
    }

    private final String getPreference(String str) {
        this.lock.lock();
        try {
            String string = this.preferences.getString(str, null);
            return string;
        } finally {
            this.lock.unlock();
        }
    }

    private final GoogleSignInAccount loadAccount(String str) {
        GoogleSignInAccount googleSignInAccount = null;
        // A null or empty id, a missing entry, or JSON that fails to parse all return null.
        if (!TextUtils.isEmpty(str)) {
            String json = getPreference(buildKey("googleSignInAccount", str));
            if (json != null) {
                try {
                    googleSignInAccount = GoogleSignInAccount.j(json);
                } catch (JSONException e) {
                    // stored account could not be parsed
                }
            }
        }
        return googleSignInAccount;
    }

    public GoogleSignInAccount getDefaultAccount() {
        // The default key stores an account id, not the account itself; its value feeds
        // loadAccount.
        return loadAccount(getPreference("defaultGoogleSignInAccount"));
    }
}
