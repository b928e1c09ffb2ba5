/*
 * Walks the user through turning on fingerprint login as a small state machine held in status,
 * with updateView redrawing the screen for each state. From DETECTION the enable button prepares
 * an encrypt-mode cipher and starts listening. A FingerprintSuccessEvent then encrypts the "Data"
 * intent extra with the event's cipher and stores it, with the user name and an enabled flag, in
 * shared preferences. Cancel stores the flag as false and finishes with RESULT_CANCELED, while the
 * enable button in other states finishes with RESULT_OK. onPause stops listening and onResume
 * restarts it only while status is still LISTENING.
 */
package com.raldeto.mobile.android.ordering.activity.login;

import tracing.ClickTracer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.HlAbstractActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.FingerprintFailEvent;
import com.raldeto.mobile.android.ordering.event.network.FingerprintSuccessEvent;
import com.raldeto.mobile.android.ordering.manager.FingerPrintManager;
import com.raldeto.mobile.android.ordering.manager.splunk.FingerprintSplunkLogRequestModelWrapper;

import javax.crypto.Cipher;

public class FingerprintActivity extends HlAbstractActivity implements View.OnClickListener {

    public static final String stateName = "DitributorLogging";
    /**
     * Value of the "Data" intent extra; this is what gets encrypted and stored once a fingerprint
     * is accepted.
     */
    String data;
    ProgressBar waitProgressBar = null;
    /**
     * Starts in DETECTION; onClick and the event handlers move it forward and then call
     * updateView.
     */
    Status status = Status.DETECTION;

    public static enum Status {
        LISTENING, ASOCCIATING, SUCCESS, DETECTION, ERROR
    }

    @Override
    protected HlAbstractActivity getActivity() {
        return FingerprintActivity.this;
    }

    /**
     * Each state sets the visibility and text of the shared views. ERROR changes nothing beyond
     * the first line, which turns the info text white and so also clears the red set by the fail
     * handler.
     */
    private void updateView() {
        ((TextView) findViewById(R.id.info1Text)).setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.sdk_white));
        switch (status) {
            case LISTENING:
                findViewById(R.id.gratNewsLayout).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.titleText)).setText(getString(R.string.fingerprint_confirm));
                ((TextView) findViewById(R.id.info1Text)).setText(getString(R.string.fingerprint_set_your_fp));
                ((TextView) findViewById(R.id.info2Text)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.cancelButton)).setText(getString(R.string.gbl_cancel));
                findViewById(R.id.enableButton).setVisibility(View.GONE);
                findViewById(R.id.waitProgressBar).setVisibility(View.GONE);
                break;
            case ASOCCIATING:
                findViewById(R.id.gratNewsLayout).setVisibility(View.INVISIBLE);
                findViewById(R.id.infoLayout).setVisibility(View.GONE);
                findViewById(R.id.waitProgressBar).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.titleText)).setText(getString(R.string.fingerprint_associating));
                ((TextView) findViewById(R.id.info1Text)).setText(getString(R.string.fingerprint_set_your_fp));
                ((TextView) findViewById(R.id.cancelButton)).setText(getString(R.string.gbl_cancel));
                findViewById(R.id.enableButton).setVisibility(View.GONE);
                break;
            case SUCCESS:
                findViewById(R.id.gratNewsLayout).setVisibility(View.INVISIBLE);
                findViewById(R.id.infoLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.waitProgressBar).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.titleText)).setText(getString(R.string.fingerprint_success));
                ((TextView) findViewById(R.id.info1Text)).setText(getString(R.string.fingerprint_next_time));
                ((TextView) findViewById(R.id.info2Text)).setVisibility(View.GONE);
                findViewById(R.id.cancelButton).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.enableButton)).setText(getString(R.string.gbl_continue));
                findViewById(R.id.enableButton).setVisibility(View.VISIBLE);
                break;
            case ERROR:
                break;
            case DETECTION:
                findViewById(R.id.gratNewsLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.infoLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.waitProgressBar).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.titleText)).setText(getString(R.string.fingerprint_great_news));
                ((TextView) findViewById(R.id.info1Text)).setText(getString(R.string.fingerprint_info1));
                ((TextView) findViewById(R.id.info2Text)).setText(getString(R.string.fingerprint_info2));
                ((TextView) findViewById(R.id.info2Text)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.cancelButton)).setText(getString(R.string.fingerprint_no_thanks));
                findViewById(R.id.cancelButton).setVisibility(View.VISIBLE);
                findViewById(R.id.enableButton).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.enableButton)).setText(getString(R.string.fingerprint_enable_button_label));
        }
    }

    @Override
    public void onClick(final View v) {
        ClickTracer.onClickEnter(v);
        try {
            if (v.getId() == R.id.enableButton) {
                // Example: the first tap in DETECTION with a usable sensor and cipher goes to
                // LISTENING. If either check fails, the state becomes ERROR and the screen keeps
                // its content apart from the text colour. In any other state the same button
                // finishes with RESULT_OK.
                if (status == Status.DETECTION) {
                    FingerPrintManager fpManager = ((HlMainApplication) getApplicationContext()).getFingerPrintManager();
                    // initCipher runs only if authentication is available, because && stops at the
                    // first false.
                    if (fpManager.isFingerprintAuthAvailable() && fpManager.initCipher(Cipher.ENCRYPT_MODE)) {
                        fpManager.startListening();
                        status = Status.LISTENING;
                    } else {
                        status = Status.ERROR;
                    }

                    updateView();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (v.getId() == R.id.cancelButton) {
                // Listening is stopped only when it was started, and before the preference is
                // written.
                if (status == Status.LISTENING) {
                    FingerPrintManager fpManager = ((HlMainApplication) getApplicationContext()).getFingerPrintManager();
                    fpManager.stopListening();
                }
                SharedPreferences sp = ((HlMainApplication) getApplicationContext()).getSharedPreferences();
                // commit writes synchronously, so the flag is stored before finish runs.
                sp.edit().putBoolean("fingerPrintEnabled", false).commit();
                // Log request for the declined setup; the same message is sent with "true" in
                // place of the first "false" after a successful setup.
                new FingerprintSplunkLogRequestModelWrapper(((HlMainApplication) getApplicationContext()), "Finger print detected", "Info", "na", "0", "success", "false", "false").post();
                setResult(RESULT_CANCELED);
                finish();
            }
        } finally {
            ClickTracer.onClickExit();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);

        data = this.getIntent().getStringExtra("Data");
        findViewById(R.id.enableButton).setOnClickListener(this);
        findViewById(R.id.cancelButton).setOnClickListener(this);

        String label1 = getString(R.string.fingerprint_info1);
        ((TextView) findViewById(R.id.info1Text)).setText(label1);
    }

    public void onEventMainThread(final FingerprintSuccessEvent successEvent) {
        // ASOCCIATING is drawn first, so the progress bar shows while the secret is encrypted and
        // saved.
        status = Status.ASOCCIATING;
        updateView();

        FingerPrintManager fpManager = ((HlMainApplication) getApplicationContext()).getFingerPrintManager();
        // The secret is written only if the manager is still in encrypt mode; otherwise the screen
        // stays in ASOCCIATING.
        if (fpManager.isFingerprintAuthAvailable() && fpManager.getEncryptMode() == Cipher.ENCRYPT_MODE) {
            String encryptedSecret = fpManager.tryEncrypt(data, successEvent.getCipher());
            SharedPreferences sp = ((HlMainApplication) getApplicationContext()).getSharedPreferences();
            // The name stored under loggedUserName is saved as fingerPrintUser next to the secret.
            String user = sp.getString("loggedUserName", "unknowm");
            // Three separate commits write the user, the secret and the flag in that order, so the
            // enabled flag is set only after the secret is in place.
            sp.edit().putString("fingerPrintUser", user).commit();
            sp.edit().putString("fingerPrintSecret", encryptedSecret).commit();
            sp.edit().putBoolean("fingerPrintEnabled", true).commit();

            new FingerprintSplunkLogRequestModelWrapper(((HlMainApplication) getApplicationContext()), "Finger print detected", "Info", "na", "0", "success", "true", "false").post();
            status = Status.SUCCESS;
            updateView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // status is left unchanged, so onResume can tell that listening was active.
        FingerPrintManager fpManager = ((HlMainApplication) getApplicationContext()).getFingerPrintManager();
        if (fpManager.isFingerPrintManagerAvailable()) {
            fpManager.stopListening();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (status == Status.LISTENING) {
            FingerPrintManager fpManager = ((HlMainApplication) getApplicationContext()).getFingerPrintManager();
            // The cipher is set up again before listening restarts, because onPause stopped the
            // earlier session; a failure moves to ERROR.
            if (fpManager.isFingerPrintManagerAvailable() && fpManager.initCipher(Cipher.ENCRYPT_MODE)) {
                fpManager.startListening();
                status = Status.LISTENING;
            } else {
                status = Status.ERROR;
            }

            updateView();
        }
    }

    /**
     * Shows the reason in red in the info text; the next updateView call turns it back to white.
     */
    public void onEventMainThread(final FingerprintFailEvent successEvent) {
        // error code 5 is not shown to the user
        if(successEvent.getErrorCode() != 5) {
            ((TextView) findViewById(R.id.info1Text)).setText(successEvent.getErrorMessage());
            ((TextView) findViewById(R.id.info1Text)).setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.common_red_dark));
        }
    }
}
