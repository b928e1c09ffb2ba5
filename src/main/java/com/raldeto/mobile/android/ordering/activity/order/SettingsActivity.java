/*
 * Settings screen with two switches, push notifications and fingerprint login, each mirrored to a
 * boolean in shared preferences. The fingerprint row is visible only when a user is authenticated
 * and fingerprint auth is available. Switching fingerprint on does not save it directly: the
 * switch snaps back off, a password prompt opens, and a correct password launches
 * FingerprintActivity for a result. A RESULT_OK there stores true and re-checks the switch, with
 * fpEnabledLater telling the listener to ignore that programmatic change.
 */
package com.raldeto.mobile.android.ordering.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNoDrawerActivity;
import com.raldeto.mobile.android.ordering.activity.login.FingerprintActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.fragment.login.PromptPasswordFragment;
import com.raldeto.mobile.android.ordering.manager.FingerPrintManager;
import com.raldeto.mobile.android.ordering.manager.splunk.FingerprintSplunkLogRequestModelWrapper;

import tracing.ClickTracer;

/**
 * Display the settings action view
 */
public class SettingsActivity extends AbstractNoDrawerActivity {

    /**
     * Request code given to startActivityForResult in showFingerprint and matched again in
     * onActivityResult.
     */
    public final static int SERRINGS_FINGERPINT_REQUEST = 2;
    SwitchCompat notificationsSwitch;
    SwitchCompat fingerprintSwitch;
    FingerprintActivity.Status fingerPrintStatus;
    /**
     * True only between onActivityResult re-checking the switch and the listener clearing it, so
     * the listener skips that single callback instead of restarting the password flow.
     */
    boolean fpEnabledLater = false;

    @Override
    public int getLayout() {
        return R.layout.activity_settings;
    }

    @Override
    protected AbstractAuthActivity getActivity() {
        return this;
    }

    @Override
    protected void onSessionIsValid() {
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.consumption_security_settings);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {

            case SERRINGS_FINGERPINT_REQUEST:

                // Any result other than RESULT_OK leaves the preference and the switch as they
                // were, and the switch is already off from when the prompt opened.
                if (resultCode == RESULT_OK) {
                    fpEnabledLater = true;
                    // commit writes synchronously, so the stored flag is set before the switch
                    // change below runs the listener.
                    getSharedPreferences().edit().putBoolean("fingerPrintEnabled", true).commit();
                    // The switch was reset to off when the prompt opened, so this changes its
                    // state and runs the listener; the flag set above makes the listener skip its
                    // body.
                    fingerprintSwitch.setChecked(true);

                }
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.persistedLogin = false;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);

        notificationsSwitch = (SwitchCompat) findViewById(R.id.notificationsSwitch);
        fingerprintSwitch = (SwitchCompat) findViewById(R.id.fingerprintSwitch);
        FingerPrintManager fingerPrintManager = ((HlMainApplication) getApplicationContext()).getFingerPrintManager();

        // Both conditions must hold for the fingerprint row to show; otherwise it is GONE and
        // takes no space.
        if (((HlMainApplication) getApplicationContext()).getAuthTenticatedUser() != null && fingerPrintManager.isFingerprintAuthAvailable()) {
            findViewById(R.id.fingerprintLayout).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.fingerprintLayout).setVisibility(View.GONE);

        }

        // Each flag defaults to false when it has never been written. The switches get their
        // stored state before any listener is attached, so restoring them neither writes
        // preferences nor opens the password prompt.
        if (getSharedPreferences().getBoolean("pushMessageEnabled", false))
            notificationsSwitch.setChecked(true);
        else
            notificationsSwitch.setChecked(false);

        if (getSharedPreferences().getBoolean("fingerPrintEnabled", false))

            fingerprintSwitch.setChecked(true);
        else
            fingerprintSwitch.setChecked(false);


        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Every toggle, on or off, is written at once.
                getSharedPreferences().edit().putBoolean("pushMessageEnabled", isChecked)
                        .commit();
            }
        });

        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Skips the handling when the change came from onActivityResult rather than from
                // the user.
                if (!fpEnabledLater) {

                    if (isChecked) {

                        ((HlMainApplication) getApplicationContext()).getSharedPreferences().getString("fingerPrintSecret", null);
                        // getActivity returns this activity, so the prompt uses this screen's own
                        // fragment manager.
                        FragmentManager fm = getActivity().getSupportFragmentManager();

                        PromptPasswordFragment pppf = new PromptPasswordFragment();

                        // A correct password is passed to showFingerprint, while a failed one does
                        // nothing, so the switch stays off.
                        pppf.setListener(new PromptPasswordFragment.OnPromptPasswordListener() {
                            @Override
                            public void onAuthOK(String password) {
                                //enable fingerprint reader

                                showFingerprint(password);
                            }

                            @Override
                            public void onAuthFailed() {
                            }
                        });
                        pppf.show(fm, "Sample Fragment");

                        // Resetting the switch synchronously runs this same listener with
                        // isChecked false and fpEnabledLater false. The else branch then stores
                        // false and posts the log request before the prompt is answered.
                        fingerprintSwitch.setChecked(false);
                    } else {
                        // Switching off stores false and posts a log request through
                        // FingerprintSplunkLogRequestModelWrapper with fixed field values.
                        getSharedPreferences().edit().putBoolean("fingerPrintEnabled", isChecked).commit();
                        new FingerprintSplunkLogRequestModelWrapper((HlMainApplication) getApplicationContext(),
                                "Finger print detected", "Info", "na", "0", "success", "false", "false").post();
                    }

                }
                // Cleared after every callback, whichever branch ran, so only one change is ever
                // skipped.
                fpEnabledLater = false;
            }
        });
    }


    /**
     * Launches FingerprintActivity with the entered password in the "Data" extra. Fingerprint
     * availability is checked again here; if it is gone, nothing starts and the switch stays off.
     */
    public void showFingerprint(String data) {

        FingerPrintManager fingerPrintManager = ((HlMainApplication) getApplicationContext()).getFingerPrintManager();

        if (fingerPrintManager.isFingerprintAuthAvailable()) {


            Intent verifyfingerpinetIntent = new Intent(this, FingerprintActivity.class);
            verifyfingerpinetIntent.putExtra("Data", data);
            startActivityForResult(verifyfingerpinetIntent, SERRINGS_FINGERPINT_REQUEST);


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracer.trackStart(item);
        try {
            // app icon in action bar clicked; go back.
            if (item.getItemId() == android.R.id.home) {
                this.onBackPressed();
            }
            // As on the other screens, every item is reported as handled and trackEnd runs in
            // finally.
            return true;
        } finally {
            ClickTracer.trackEnd();
        }
    }

}
