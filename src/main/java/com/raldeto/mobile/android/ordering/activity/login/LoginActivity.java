/*
 * Runs the login screen: it checks the entered credentials, posts an AuthRequestEvent on the event
 * bus, and handles the success and failure events that come back through the onEventMainThread
 * methods. On success it builds an HlUser, stores the tokens through KeystoreManager and shared
 * preferences, and may start fingerprint enrolment before goHome either finishes with RESULT_OK or
 * shows the loyalty dialog. Fingerprint login state is shared between the preference keys
 * "fingerPrintSecret", "fingerPrintUser" and "fingerPrintEnabled" and the fields status,
 * cipherInitialized and authByFp. A fingerprint success decrypts the stored secret and sends it
 * through the same auth request path as the login button. onCreate must run before onResume,
 * because onResume uses the views and the locale list that onCreate assigns.
 */
package com.raldeto.mobile.android.ordering.activity.login;

import tracing.ClickTracer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.raldeto.mobile.android.activty.BaseActivity;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.HlAbstractActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.dialog.AppSystemNotificationDialog;
import com.raldeto.mobile.android.ordering.dialog.LoyaltyRedirectDialog;
import com.raldeto.mobile.android.ordering.event.FingerprintFailEvent;
import com.raldeto.mobile.android.ordering.event.LogoutEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.FingerprintSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.LoyaltyEntryRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.LoyaltyEntryResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.LoyaltyEntryResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.RecreateEvent;
import com.raldeto.mobile.android.ordering.manager.FingerPrintManager;
import com.raldeto.mobile.android.ordering.manager.KeystoreManager;
import com.raldeto.mobile.android.ordering.manager.NavigationDrawerOptionsManager;
import com.raldeto.mobile.android.ordering.manager.splunk.FingerprintSplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.model.HlUser;
import com.raldeto.mobile.android.ordering.model.LocaleModel;
import com.raldeto.mobile.android.ordering.model.SystemNotification;
import com.raldeto.mobile.android.ordering.model.SystemNotificationAction;
import com.raldeto.mobile.android.ordering.model.auth.Promotion;
import com.raldeto.mobile.android.ordering.model.member.NutritionClubData;
import com.raldeto.mobile.android.ordering.model.request.AuthRequest;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;
import com.raldeto.mobile.android.ordering.util.RootCheck;
import com.raldeto.mobile.android.ordering.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The activity is its own click listener for every tappable view it registers, and it receives the
 * two button callbacks of LoyaltyRedirectDialog.
 */
public class LoginActivity extends HlAbstractActivity implements View.OnClickListener, LoyaltyRedirectDialog.LoyaltyDialogListener {

    /**
     * Request code for starting FingerprintActivity; onActivityResult matches only on this code
     * and ignores the result code.
     */
    public static final int FINGERPINT_REQUEST = 1;

    public final static String TAG = "LoginActivity";

    public static final String stateName = "DitributorLogging";

    /**
     * Compared by string equality with the failure response's getCode(); a match opens the
     * reset-password prompt instead of the generic error.
     */
    public static final String RESET_PASS_CODE = "3016";

    /**
     * A failure with this code opens LoyaltyRedirectDialog with false, so onLetsGoButtonClick
     * later opens the loyalty page directly.
     */
    private static final String LOYALTY_REDIRECTION = "5901";

    Button loginButton;
    EditText userEditText;
    EditText passwordEditText;
    ProgressBar waitProgressBar = null;
    TextView localeText;
    LinearLayout loginLayout;
    LinearLayout bottomBarLayout;
    ImageView showPassImg;

    /**
     * True while the password is shown as plain text; only showPlainPass flips it, together with
     * the eye icon.
     */
    boolean passIsPlain = false;

    TextView versionText;

    List<LocaleModel> localeModelList = null;
    NavigationDrawerOptionsManager navigationDrawerOptionsManager;
    /**
     * LISTENING while this activity has started the fingerprint manager listening, null otherwise;
     * the username watcher reads it so it starts or stops listening only once.
     */
    FingerprintActivity.Status status = null;
    /**
     * Set to true only when a request is built from the decrypted fingerprint secret and to false
     * by the login button, so the failure handler wipes stored fingerprint data only after a
     * failed fingerprint attempt.
     */
    boolean authByFp = false;
    /**
     * Becomes true only after initCipher(DECRYPT_MODE) succeeds in enableFingerprintIfAvailable;
     * the username watcher starts or stops listening only while it is set.
     */
    boolean cipherInitialized = false;
    /**
     * Copied from isLoyaltyEligible on a successful login; while it is true, goHome shows the
     * loyalty dialog instead of finishing, and both dialog callbacks reset it.
     */
    private boolean mShowLoyaltyPopup = false;

    @Override
    protected LoginActivity getActivity() {
        return this;
    }

    /**
     * Resources come from the base context, so every string and array lookup in this activity uses
     * the configuration that context holds.
     */
    @Override
    public Resources getResources() {
        return getBaseContext().getResources();
    }

    /**
     * Only a result code of 0, the library's success code, counts as available; any other code
     * returns false.
     */
    private boolean checkPlayServices() {
        int resultCode = com.google.android.gms.common.GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this.getApplicationContext());
        if (resultCode != 0) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Each entry is split on commas and its second part is passed first to LocaleModel, so an
     * entry "X,Y" becomes LocaleModel("Y", "X"). An entry without a comma throws
     * ArrayIndexOutOfBoundsException. A null array gives null; otherwise the list is sorted by
     * LocaleModel's natural order.
     */
    private List<LocaleModel> createLocales(String[] localeStrings) {
        List<LocaleModel> locales = null;
        if (localeStrings != null) {
            locales = new ArrayList<>();
            for (String localeString : localeStrings) {
                String[] vals = localeString.split(",");
                LocaleModel localeModel = new LocaleModel(vals[1], vals[0]);
                locales.add(localeModel);
            }
        }
        if (locales != null) {
            Collections.sort(locales);
        }

        return locales;
    }

    /**
     * Acts only when a fingerprint secret is stored. The && chain short-circuits, so initCipher
     * runs only on a device where the manager is available, and listening starts only when the
     * cipher is ready, fingerprint auth is available and the enabled flag (default true) is set.
     * Any failed check drops the stored user and secret, turns the flag off and posts a log
     * record, so the fingerprint option stays hidden until the next enrolment.
     */
    private void enableFingerprintIfAvailable() {
        SharedPreferences pref = ((HlMainApplication) getApplicationContext()).getSharedPreferences();

        if (pref.getString("fingerPrintSecret", null) != null) {
            FingerPrintManager fingerPrintManager =
                    ((HlMainApplication) getApplicationContext()).getFingerPrintManager();

            if (fingerPrintManager.isFingerPrintManagerAvailable() && fingerPrintManager.initCipher(Cipher.DECRYPT_MODE) &&
                    fingerPrintManager.isFingerprintAuthAvailable() && pref.getBoolean("fingerPrintEnabled", true)) {
                findViewById(R.id.fingerprintLyt).setVisibility(View.VISIBLE);
                fingerPrintManager.startListening();
                status = FingerprintActivity.Status.LISTENING;
                cipherInitialized = true;
            } else {
                // Each edit is committed on its own, and commit writes synchronously, so the
                // removals are on disk before the log record is posted.
                pref.edit().remove("fingerPrintUser").commit();
                pref.edit().remove("fingerPrintSecret").commit();
                pref.edit().putBoolean("fingerPrintEnabled", false).commit();
                FingerprintSplunkLogRequestModelWrapper fpSplunkManager = new FingerprintSplunkLogRequestModelWrapper(((HlMainApplication) getApplicationContext()),
                        "Finger print detected", "Info", "na", "0", "success", "false", "false");
                fpSplunkManager.post();
            }
        }
    }

    /**
     * showLayout(curLayout) always lands on INPUT, because showLayout treats a request for the
     * current panel as a request for INPUT; for example, curLayout INFO becomes INPUT.
     */
    @Override
    public void onResume() {
        super.onResume();
        showLayout(curLayout);
        enableFingerprintIfAvailable();
        // The password field is cleared on every resume, including a return from
        // FingerprintActivity.
        passwordEditText.setText("");
        setLocaleText(getApplicationContext().getLocaleCode());
        setVersionText();

        // The first-run flag defaults to true and is set to false only when a locale is picked
        // from the list, so the locale panel keeps reappearing until the user chooses one.
        if (((HlMainApplication) getApplicationContext()).getSharedPreferences().getBoolean("firstTimeApplicationOpenV2", true)) {
            showLayout(Layout.LOCALES);
        } else {
            // Otherwise the one-time disclosure dialog is checked; it shows only for some locales
            // and only until it is accepted.
            showPaypalProminentDosclosure();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPermissionGranted() {
        showFingerprint();
    }


    public void setVersionText() {
        versionText.setText(getString(R.string.app_version_label) + ": 2.2.66");
    }

    /**
     * Passes the current password text as the "Data" extra to FingerprintActivity. When
     * fingerprint auth is unavailable it skips enrolment and goes to goHome, so login still
     * completes.
     */
    public void showFingerprint() {
        if (((HlMainApplication) getApplicationContext()).getFingerPrintManager().isFingerprintAuthAvailable()) {
            Intent finger = new Intent(this, FingerprintActivity.class);
            String userfp = passwordEditText.getText().toString();
            finger.putExtra("Data", userfp);
            startActivityForResult(finger, FINGERPINT_REQUEST);
        } else {
            goHome();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever FingerprintActivity returns, login continues to goHome.
        if (requestCode == FINGERPINT_REQUEST) {
            goHome();
        }
    }

    /**
     * Two exits: with mShowLoyaltyPopup set, it shows the loyalty dialog and leaves the activity
     * open, with the form still disabled, until a dialog callback runs; otherwise it re-enables
     * the form, sets RESULT_OK and finishes.
     */
    private void goHome() {
        if (mShowLoyaltyPopup) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            LoyaltyRedirectDialog dialog = LoyaltyRedirectDialog.newInstance(true);
            dialog.show(fm, "fragment_loyalty");
            waitProgressBar.setVisibility(View.INVISIBLE);
        } else {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            waitProgressBar.setVisibility(View.INVISIBLE);
            BaseActivity.enableDisableView(loginLayout, true);
            BaseActivity.enableDisableView(bottomBarLayout, true);
            finish();
        }


    }

    /**
     * The user field is checked before the password field, so only the first empty field gets the
     * "required" error per tap, and nothing is posted while either field is empty.
     */
    private boolean validate() {
        if (userEditText.getText() == null || userEditText.getText().toString().length() == 0) {
            userEditText.setError(getString(R.string.error_required));
            return false;
        }
        if (passwordEditText.getText() == null || passwordEditText.getText().toString().length() == 0) {
            passwordEditText.setError(getString(R.string.error_required));
            return false;
        }
        return true;
    }

    void showSetEnvDialog() {
        FragmentManager fm = getSupportFragmentManager();
        SetEnvFragment alertDialog = new SetEnvFragment();
        alertDialog.show(fm, "setEnvDialog");
    }

    /**
     * Dispatches on the tapped view's id. The ClickTracer enter and exit calls wrap the body in
     * try/finally, so exit is recorded even after the early return on root detection.
     */
    @Override
    public void onClick(View view) {
        ClickTracer.onClickEnter(view);
        try {
            HlMainApplication hlMainApplication = (HlMainApplication) getActivity().getApplicationContext();
            String locale = hlMainApplication.getLocaleCodeForBackendAPI();

            // Mode 0 is MODE_PRIVATE; these preferences are used only by the locale branch below.
            final SharedPreferences prefs = getActivity().getSharedPreferences("CONFPOPUP", 0);

            if (view.getId() == R.id.loginButton) {
                // The root check runs before validation; a rooted device gets an error and no
                // request is posted.
                RootCheck rootCheck = new RootCheck();
                rootCheck.currentActivity = this;
                if (rootCheck.isDeviceRooted()) {
                    showError(new DefaultErrorResponse("099999999", getString(R.string.error_login_root_detected)));
                    return;
                }
                // The progress bar is shown and both layouts are disabled while the request is
                // pending; the failure handler and goHome enable them again.
                if (validate()) {
                    waitProgressBar.setVisibility(View.VISIBLE);
                    BaseActivity.enableDisableView(loginLayout, false);
                    BaseActivity.enableDisableView(bottomBarLayout, false);
                    authByFp = false;
                    // The locale here comes from getLocaleCodeForBackendAPI, captured at the top
                    // of onClick.
                    getEventBus().post(new AuthRequestEvent(
                                    new AuthRequest(userEditText.getText().toString(), passwordEditText.getText().toString(), locale)
                            )
                    );
                }
            } else if (view.getId() == R.id.localeText) {
                showLayout(Layout.LOCALES);
                // Opening the locale panel sets both popup flags in "CONFPOPUP" to true.
                prefs.edit().putBoolean("COSTUMERSPOPUOPENABLED", true).apply();
                prefs.edit().putBoolean("DECOMISSIONPOPUPENABLED", true).apply();

            } else if (view.getId() == R.id.infoImg) {
                showLayout(Layout.INFO);

            } else if (view.getId() == R.id.touText) {
                try {
                    Intent openLink = null;
                    // When the terms string resource is exactly "/terms", the link uses a
                    // different host and a separate string resource; otherwise the resource is
                    // appended to the default host.
                    if (getString(R.string.url_terms_of_use).equals("/terms")) {
                        openLink = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.company-kr.example" + getString(R.string.url_terms_of_use_kr)));
                    } else {
                        openLink = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.members.example/" + getString(R.string.url_terms_of_use)));
                    }
                    startActivity(openLink);
                } catch (Exception e) {
                    DefaultErrorResponse defaultErrorResponse = new DefaultErrorResponse("000000101", "Unable to open Link");
                    showError(defaultErrorResponse);
                }
            } else if (view.getId() == R.id.privacyText) {
                try {
                    Intent openLink = null;
                    // Same host choice as the terms link, keyed on the privacy resource being
                    // exactly "/privacy".
                    if (getString(R.string.url_privacy_policy).equals("/privacy")) {
                        openLink = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.company-kr.example" + getString(R.string.url_privacy_policy)));
                    } else {
                        openLink = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.members.example/" + getString(R.string.url_privacy_policy)));
                    }
                    startActivity(openLink);
                } catch (Exception e) {
                    DefaultErrorResponse defaultErrorResponse = new DefaultErrorResponse("000000101", "Unable to open Link");
                    showError(defaultErrorResponse);
                }
            } else if (view.getId() == R.id.privacyCaText) {
                try {
                    // Same privacy page with a fragment anchor; this view only gets a listener for
                    // "-US" locale codes in onCreate.
                    Intent openLink = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.members.example/" + getString(R.string.url_privacy_policy) + "#CaliforniaSupplement"));
                    startActivity(openLink);
                } catch (Exception e) {
                    DefaultErrorResponse defaultErrorResponse = new DefaultErrorResponse("000000101", "Unable to open Link");
                    showError(defaultErrorResponse);
                }
            } else if (view.getId() == R.id.forgotUserText) {
                try {
                    // The base URL comes from the environment manager, and String.format inserts
                    // the backend locale into the url_forgot_user pattern.
                    String domain = hlMainApplication.getEnvironmentManager().getResetUrl();
                    Intent openLink = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(domain + String.format(getString(R.string.url_forgot_user), locale)));
                    startActivity(openLink);
                    omnitureManager.trackState("DistributorLogging:ForgotUser", null);

                } catch (Exception e) {
                    DefaultErrorResponse defaultErrorResponse = new DefaultErrorResponse("000000101", "Unable to open Link");
                    showError(defaultErrorResponse);
                }

            } else if (view.getId() == R.id.forgotPasswordText) {
                try {
                    // Same as the forgot-user link, using the url_forgot_password pattern.
                    String domain = hlMainApplication.getEnvironmentManager().getResetUrl();
                    Intent openLink = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(domain + String.format(getString(R.string.url_forgot_password), locale)));
                    startActivity(openLink);
                    omnitureManager.trackState("DistributorLogging:ForgotUser", null);

                } catch (Exception e) {
                    DefaultErrorResponse defaultErrorResponse = new DefaultErrorResponse("000000101", "Unable to open Link");
                    showError(defaultErrorResponse);
                }

            } else if (view.getId() == R.id.faqText) {
                // The locale is appended to the end of the FAQ URL. This branch has no try/catch,
                // so a failure to start the browser is not turned into an error dialog.
                String helpLink = getString(R.string.url_domain_faq) + getString(R.string.url_faq) + locale;
                Intent openLink = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(helpLink));
                startActivity(openLink);
                omnitureManager.trackState("DistributorLogging:HelpFaq", null);
            } else if (view.getId() == R.id.versionText) {
                // Tapping the version label opens the environment selection dialog.
                showSetEnvDialog();
            } else if (view.getId() == R.id.showPassImg) {
                showPlainPass();
            }
        } finally {
            ClickTracer.onClickExit();
        }
    }

    /**
     * The selection is read before the transformation method changes and set again afterwards, so
     * the cursor position survives the switch between masked and plain text.
     */
    private void showPlainPass() {
        if (passIsPlain) {
            int selectionStart = passwordEditText.getSelectionStart();
            int selectionEnd = passwordEditText.getSelectionEnd();
            passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
            passwordEditText.setSelection(selectionStart, selectionEnd);
            showPassImg.setImageResource(R.drawable.ic_eye_show);
            passIsPlain = false;
        } else {
            int selectionStart = passwordEditText.getSelectionStart();
            int selectionEnd = passwordEditText.getSelectionEnd();
            passwordEditText.setTransformationMethod(null);
            passwordEditText.setSelection(selectionStart, selectionEnd);
            showPassImg.setImageResource(R.drawable.ic_eye_hide);
            passIsPlain = true;
        }
    }

    /**
     * When the dialog came from goHome (flag set), a LoyaltyEntryRequestEvent is posted and the
     * response handler opens the page. When it came from a login failure (flag clear), the page
     * opens at once. The flag is reset on both paths.
     */
    @Override
    public void onLetsGoButtonClick() {
        if (mShowLoyaltyPopup) {
            getEventBus().post(new LoyaltyEntryRequestEvent());
        } else {
            gotoLoyaltyPage();
        }
        mShowLoyaltyPopup = false;
    }

    @Override
    public void onRemindLaterButtonClick() {
        // The flag is cleared before goHome, so goHome takes the finish path instead of showing
        // the dialog again.
        mShowLoyaltyPopup = false;
        goHome();

    }

    private void gotoLoyaltyPage() {
        // Uses the default Locale, not the app's locale setting, with underscores turned into
        // hyphens; for example "en_US" becomes "en-US", which String.format inserts into
        // url_loyalty.
        String locale = Locale.getDefault().toString().replace("_", "-");
        String loyaltyUrl = "https://www.company.example/" + String.format(getString(R.string.url_loyalty), locale);
        Intent loyaltyIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(loyaltyUrl));
        startActivity(loyaltyIntent);
    }

    /**
     * Scans the whole list with no early exit, so the last entry whose getLocale() equals the code
     * sets the label; with no match the label keeps its old text.
     */
    private void setLocaleText(String code) {
        for (LocaleModel localeModel : localeModelList
                ) {
            if (localeModel.getLocale().equals(code)) {
                localeText.setText(localeModel.getName());
            }

        }
    }

    /**
     * Runs in three stages: an account whose distributor status is not "COMPLETE" gets a blocking
     * dialog and RESULT_CANCELED; in some locales eligible promotions become notifications; then
     * either the first notification is shown or the session, tokens and fingerprint choice are set
     * up.
     */
    public void onEventMainThread(AuthResponseSuccessEvent event) {
        // The status is upper-cased before the comparison, so "complete" in any letter case
        // passes.
        if (event.getAuthResp() != null && !event.getAuthResp().getData().getMembership().getFlags().getDistributorStatus().toUpperCase().equals("COMPLETE")) {
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            SpannableString msg = new SpannableString(getString(R.string.error_message_deleted_receipts));
            // Phone numbers in the message become links; the message TextView exists only after
            // show(), so the movement method that makes the links tappable is set afterwards.
            Linkify.addLinks(msg, Linkify.PHONE_NUMBERS);
            androidx.appcompat.app.AlertDialog dialog = dialogBuilder.setMessage(msg)
                    .setPositiveButton(getString(R.string.gbl_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }).show();
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return;
        } else if (event.getAuthResp().getData().getElegiblePromotions() != null
                && event.getAuthResp().getData().getElegiblePromotions().size() > 0
                && getActivity().isStringInArray(getActivity().getApplicationContext().getLocaleCode(), R.array.locales_only_promotions)) {
            // Runs only for locales listed in locales_only_promotions. Each promotion with rule
            // "GENERAL_REWARD" and flag "Y" adds an info notification, so the notification branch
            // below shows it. Removal waits until after the loop, because removing while iterating
            // would throw ConcurrentModificationException; promotionToRemove holds only the last
            // match.
            Promotion promotionToRemove = null;
            for (Promotion promotion : event.getAuthResp().getData().getElegiblePromotions()
                    ) {
                if (promotion.getPromotionRule().equals("GENERAL_REWARD")
                        && promotion.getEligibleFlag().equals("Y")) {
                    SystemNotificationAction systemNotificationAction =
                            new SystemNotificationAction(getString(R.string.gbl_ok), "continue", null, true);
                    ArrayList<SystemNotificationAction> actions = new ArrayList<SystemNotificationAction>();
                    actions.add(systemNotificationAction);
                    String message = getString(R.string.promotion_free_shipping_1) + "\n" +
                            getString(R.string.promotion_free_shipping_2) + "\n" +
                            getString(R.string.promotion_free_shipping_3) + "\n" +
                            getString(R.string.promotion_free_shipping_4) + "\n" +
                            getString(R.string.promotion_free_shipping_5) + "\n";
                    SystemNotification systemNotification = new SystemNotification(getString(R.string.promotion_title), "InfoAlertStyle", message, actions);
                    // A null notification list is replaced by a new one, so the size check below
                    // sees the added entry.
                    if (event.getAuthResp().getData().getNotifications() == null) {
                        List<SystemNotification> notifications = new ArrayList<SystemNotification>();
                        notifications.add(systemNotification);
                        event.getAuthResp().getData().setNotifications(notifications);
                    } else {
                        event.getAuthResp().getData().getNotifications().add(systemNotification);
                    }
                    promotionToRemove = promotion;

                }

            }
            if (promotionToRemove != null) {
                event.getAuthResp().getData().getElegiblePromotions().remove(promotionToRemove);
            }

        }

        // Only the first notification is shown, in a dialog that cannot be cancelled and that
        // receives the whole event; this branch itself stores no user, token or preference.
        if (event.getAuthResp() != null && event.getAuthResp().getData().getNotifications() != null && event.getAuthResp().getData().getNotifications().size() > 0) {
            SystemNotification systemNotification = event.getAuthResp().getData().getNotifications().get(0);
            Dialog dialog = new AppSystemNotificationDialog(systemNotification, event, getActivity());
            dialog.setCancelable(false);
            dialog.show();
        } else {

            // Reached only when there is no notification to show: the user is built from the
            // response's membership, volume and club data.
            mShowLoyaltyPopup = event.getAuthResp().getData().isLoyaltyEligible();
            HlUser hlUser = new HlUser(event.getAuthResp().getData().getMembership().getMemberId());
            ((HlMainApplication) getApplicationContext()).getSharedPreferences().edit()
                    .putString("authSessionExpDate", com.raldeto.mobile.android.util.DateUtils.formatISODate(new Date())).apply();
            // Any exception while reading or storing the expiration seconds is swallowed, so the
            // login time stored as authSessionExpDate just above is kept without a matching
            // seconds value.
            try {
                ((HlMainApplication) getApplicationContext()).getSharedPreferences().edit()
                        .putInt("authSessionExpSecs", event.getAuthResp().getData().getTokenExpiration()).apply();
            } catch (Exception e) {
            }
            // English first and last names are copied only when both the names object and its
            // English entry exist; otherwise they stay unset.
            if (event.getAuthResp().getData().getMembership().getNames() != null) {
                if (event.getAuthResp().getData().getMembership().getNames().getEnglish() != null) {
                    hlUser.setFirstName(event.getAuthResp().getData().getMembership().getNames().getEnglish().getFirst());
                    hlUser.setLastName(event.getAuthResp().getData().getMembership().getNames().getEnglish().getLast());
                }
            }
            hlUser.setMemberShip(event.getAuthResp().getData().getMembership());
            hlUser.setVolumeData(event.getAuthResp().getData().getVolumeData());
            NutritionClubData clubData = event.getAuthResp().getData().getNutritionClubData();
            hlUser.setNutritionClubData(clubData);
            // hasNC is true only when club data exists and its club list is non-null and
            // non-empty.
            hlUser.setHasNC(clubData != null && clubData.getNutritionClubs() != null && !clubData.getNutritionClubs().isEmpty());
            // The session gets the user before any token is saved.
            getApplicationContext().getSession().setAuthenticatedUser(hlUser);

            SharedPreferences preferences = ((HlMainApplication) getApplicationContext()).getSharedPreferences();
            KeystoreManager keystoreManager = ((HlMainApplication) getApplicationContext()).getKeystoreManager();
            // Tokens are stored through KeystoreManager in the same preferences that hold the
            // fingerprint keys.
            keystoreManager.saveSecurePreference(preferences, "PREFERENCE_AT", event.getAuthResp().getData().getToken());
            keystoreManager.saveSecurePreference(preferences, "PREFERENCE_WT", event.getAuthResp().getData().getAspxAuth());
            //Refresh Token
            keystoreManager.saveSecurePreference(preferences, "PREFERENCE_RT", event.getAuthResp().getData().getRefreshToken());
            // When present, the seamless token is saved with "&BrowseScheme=" and the member's
            // dsType appended.
            if (event.getAuthResp().getData().getSeamlessToken() != null) {
                keystoreManager.saveSecurePreference(preferences, "PREFERENCE_ST", event.getAuthResp().getData().getSeamlessToken().toString() +
                        "&BrowseScheme=" + hlUser.getMemberShip().getDsType());
            }
            // The serialized user and the typed username are both saved; onCreate uses
            // "loggedUserName" to prefill the username field.
            SharedPreferencesUtil.setPreference(preferences, "loggedUser", hlUser, HlUser.class);
            if (userEditText.getText() != null) {
                ((HlMainApplication) getApplicationContext()).getSharedPreferences().edit().putString("loggedUserName", userEditText.getText().toString()).commit();
            }
            //Reset the user's profile refresh flag
            preferences.edit().putBoolean(hlUser.getId() + "_isRefreshDone", false).commit();
            //Reset the flag telling whether the user has entered consumption info
            preferences.edit().putBoolean(hlUser.getId() + "_enteredConsumption", false).commit();

            // With fingerprint permission: if no secret is stored and the enabled flag (default
            // true) is set, enrolment starts. Otherwise, if the flag is set and the stored
            // fingerprint user differs from the typed name, the stored data is dropped; for
            // example, stored user "a" and login as "b" disables fingerprint. Every path except
            // enrolment ends in goHome.
            if (checkPermissions(new String[]{Manifest.permission.USE_FINGERPRINT})) {
                if (preferences.getString("fingerPrintSecret", null) == null
                        && preferences.getBoolean("fingerPrintEnabled", true)) {
                    showFingerprint();
                } else {
                    if (preferences.getBoolean("fingerPrintEnabled", true)
                            && !preferences.getString("fingerPrintUser", "").equals(userEditText.getText().toString())) {
                        preferences.edit().putBoolean("fingerPrintEnabled", false).commit();
                        preferences.edit().remove("fingerPrintUser").commit();
                        preferences.edit().remove("fingerPrintSecret").commit();
                        FingerprintSplunkLogRequestModelWrapper fpSplunkManager = new FingerprintSplunkLogRequestModelWrapper(((HlMainApplication) getApplicationContext()),
                                "Finger print detected", "Info", "na", "0", "success", "false", "false");
                        fpSplunkManager.post();
                    }
                    goHome();
                }
            } else {
                goHome();
            }
        }
    }

    /**
     * A failed fingerprint login (authByFp true) wipes the stored fingerprint user, secret and
     * flag and hides the option, so the same secret is not tried again.
     */
    public void onEventMainThread(AuthResponseFailEvent event) {
        if (authByFp) {
            SharedPreferences preferences = ((HlMainApplication) getApplicationContext()).getSharedPreferences();
            preferences.edit().remove("fingerPrintUser").commit();
            preferences.edit().remove("fingerPrintSecret").commit();
            preferences.edit().putBoolean("fingerPrintEnabled", false).commit();
            FingerprintSplunkLogRequestModelWrapper fpSplunkManager = new FingerprintSplunkLogRequestModelWrapper(((HlMainApplication) getApplicationContext()),
                    "Finger print detected", "Info", "na", "0", "success", "false", "false");
            fpSplunkManager.post();
            findViewById(R.id.fingerprintLyt).setVisibility(View.GONE);
        }
        waitProgressBar.setVisibility(View.INVISIBLE);
        BaseActivity.enableDisableView(loginLayout, true);
        BaseActivity.enableDisableView(bottomBarLayout, true);
        // The analytics state records the failure together with the error message, or null when
        // the error response is null.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("AnalyticsPOS.Login.Mode", "fail");
        map.put("AnalyticsPOS.Login.ErrorMessage", event.getErrorResponse() != null ? event.getErrorResponse().getMessage() : null);
        omnitureManager.trackState("DistributorLogging", map);

        // With no error response, only the form is re-enabled and no dialog appears.
        if (event.getErrorResponse() != null) {
            if (event.getErrorResponse().getCode().equals(RESET_PASS_CODE)) {
                // The positive button opens ResetPasswordActivity, passing the error data's
                // "profileName" and "resetPwdToken" values as strings; the login screen stays
                // below it.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
                                intent.putExtra("PROFILE_NAME", event.getErrorResponse().getData().get("profileName").toString());
                                intent.putExtra("RESET_PWD_TOKEN", event.getErrorResponse().getData().get("resetPwdToken").toString());
                                getActivity().startActivity(intent);
                                break;
                        }
                    }
                };
                new androidx.appcompat.app.AlertDialog.Builder(this).setMessage(getString(R.string.login_reset_password))
                        .setPositiveButton(getString(R.string.gbl_ok), dialogClickListener).show();
            } else if (event.getErrorResponse().getCode().equals(LOYALTY_REDIRECTION)) {
                // The dialog is created with false, and mShowLoyaltyPopup is still false on this
                // path, so "let's go" opens the loyalty page without posting an entry request.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                LoyaltyRedirectDialog dialog = LoyaltyRedirectDialog.newInstance(false);
                dialog.show(fm, "fragment_loyalty");
            } else {
                showError(event.getErrorResponse());
            }
        }
    }

    /**
     * Needs fingerprint auth to be available and a stored secret. The decrypted secret is sent as
     * the password with the username currently in the field. The locale here is getLocaleCode with
     * "_" replaced by "-", not the backend locale that the button path uses.
     */
    public void onEventMainThread(FingerprintSuccessEvent event) {
        FingerPrintManager fingerPrintManager =
                ((HlMainApplication) getApplicationContext()).getFingerPrintManager();
        if (fingerPrintManager.isFingerprintAuthAvailable()) {
            String secret =
                    ((HlMainApplication) getApplicationContext()).getSharedPreferences().
                            getString("fingerPrintSecret", null);
            if (secret != null) {
                waitProgressBar.setVisibility(View.VISIBLE);
                BaseActivity.enableDisableView(loginLayout, false);
                BaseActivity.enableDisableView(bottomBarLayout, false);

                String pass = fingerPrintManager.decrypt(secret);
                authByFp = true;
                String locale = ((HlMainApplication) getActivity().getApplicationContext()).getLocaleCode().replace("_", "-");
                getEventBus().post(new AuthRequestEvent(
                        new AuthRequest(userEditText.getText().toString(), pass, locale)));
            }
        }
    }

    /**
     * Errors with code 5 are ignored; any other code is logged and its message shown in dark red
     * on the fingerprint status line.
     */
    public void onEventMainThread(FingerprintFailEvent event) {
        if (event.getErrorCode() != 5) {
            Log.e(TAG, event.toString());
            ((TextView) findViewById(R.id.fingerprintStatusText)).setText(event.getErrorMessage());

            ((TextView) findViewById(R.id.fingerprintStatusText)).setTextColor
                    (androidx.core.content.ContextCompat.getColor(this, R.color.common_red_dark));
        }

    }

    /**
     * The loyalty page opens and a LogoutEvent is posted whether or not isSuccess() is true.
     */
    public void onEventMainThread(LoyaltyEntryResponseSuccessEvent event) {
        if (event.getLoyaltyEntryResp().isSuccess()) {
            /**
             * Loyalty entry successfully added
             */

        }
        gotoLoyaltyPage();
        getEventBus().post(new LogoutEvent());

    }

    /**
     * A failed loyalty entry triggers no action here.
     */
    public void onEventMainThread(LoyaltyEntryResponseFailEvent event) {
        /**
         * Loyalty entry failed
         */
    }

    /**
     * From the locale or info panel, Back returns to the input form; from the form it finishes the
     * activity and ends the process with System.exit(0).
     */
    @Override
    public void onBackPressed() {
        if (curLayout != Layout.INPUT) {
            showLayout(Layout.INPUT);
        } else {
            this.finish();
            System.exit(0);
        }
    }

    /**
     * The three panels that showLayout switches between; curLayout holds the one on screen.
     */
    enum Layout {
        INPUT,
        LOCALES,
        INFO
    }

    Layout curLayout = Layout.INPUT;

    /**
     * Asking for the panel already on screen shows INPUT instead, so tapping the locale label
     * twice toggles the list open and closed. INFO makes the input form INVISIBLE, so it keeps its
     * space, while LOCALES makes it GONE and also hides the headers.
     */
    private void showLayout(Layout layout) {
        if (curLayout == layout) {
            layout = Layout.INPUT;
        }

        findViewById(R.id.loginHeadersLyt).setVisibility(layout != Layout.LOCALES ? View.VISIBLE : View.GONE);
        findViewById(R.id.loginInputLyt).setVisibility(layout == Layout.INPUT ? View.VISIBLE :
                layout == Layout.INFO ? View.INVISIBLE : View.GONE);
        findViewById(R.id.localeLyt).setVisibility(layout == Layout.LOCALES ? View.VISIBLE : View.GONE);
        findViewById(R.id.infoLyt).setVisibility(layout == Layout.INFO ? View.VISIBLE : View.GONE);
        curLayout = layout;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.mainLayout).setFitsSystemWindows(true);

        // The locale list is built here, before onResume calls setLocaleText, which iterates over
        // it.
        localeModelList = createLocales(getResources().getStringArray(R.array.locale_list));

        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);

        userEditText = (EditText) findViewById(R.id.userEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);

        waitProgressBar = (ProgressBar) findViewById(R.id.waitProgressBar);
        loginLayout = (LinearLayout) findViewById(R.id.loginMainLyt);
        bottomBarLayout = (LinearLayout) findViewById(R.id.bottomBarLayout);

        localeText = (TextView) findViewById(R.id.localeText);
        localeText.setOnClickListener(this);

        showPassImg = (ImageView) findViewById(R.id.showPassImg);
        showPassImg.setOnClickListener(this);

        // Sets the tracer's privacy options before the username watcher and item listeners below
        // are registered.
        ClickTracer.applyPrivacyOptions(tracing.PrivacyOptions.builder()
                .withDataCollectionLevel(tracing.PrivacyOptions.DataCollectionLevel.USER_BEHAVIOR)
                .withCrashReportingOptedIn(true)
                .build());

        // Shows or hides the fingerprint option as the typed username matches or stops matching
        // the stored fingerprint user.
        userEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                FingerPrintManager fingerPrintManager =
                        ((HlMainApplication) getApplicationContext()).getFingerPrintManager();

                String fpUsername = ((HlMainApplication) getApplicationContext()).getSharedPreferences().
                getString("fingerPrintUser", null);

                // On a match, listening starts only if it is not running yet and the cipher was
                // initialized; otherwise the fingerprint layout is hidden.
                if (fingerPrintManager.isFingerPrintManagerAvailable() && fpUsername !=
                        null && s.toString().equals(fpUsername)) {
                    if (status == null && cipherInitialized) {
                        fingerPrintManager.startListening();
                        status = FingerprintActivity.Status.LISTENING;
                        findViewById(R.id.fingerprintLyt).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.fingerprintLyt).setVisibility(View.GONE);
                    }
                } else {
                    // On a mismatch, listening stops only when this activity started it, and
                    // status is reset so a later match can start it again.
                    if (fingerPrintManager.isFingerPrintManagerAvailable() &&
                            status != null && cipherInitialized && status == FingerprintActivity.Status.LISTENING) {
                        fingerPrintManager.stopListening();
                        status = null;
                        findViewById(R.id.fingerprintLyt).setVisibility(View.GONE);
                    }
                }
            }
        });
        findViewById(R.id.forgotUserText).setOnClickListener(this);
        findViewById(R.id.forgotPasswordText).setOnClickListener(this);
        findViewById(R.id.faqText).setOnClickListener(this);
        // setText fires the watcher above, but cipherInitialized is still false at this point in a
        // new instance, so listening does not start until onResume runs
        // enableFingerprintIfAvailable.
        if (((HlMainApplication) getApplicationContext()).getSharedPreferences().getString("loggedUserName", null) != null) {
            userEditText.setText(((HlMainApplication) getApplicationContext()).getSharedPreferences().getString("loggedUserName", null));
        }
        ///Set Click listeners
        findViewById(R.id.touText).setOnClickListener(this);
        findViewById(R.id.privacyText).setOnClickListener(this);
        // The California privacy link is active only for locale codes ending in "-US" and is
        // hidden for all others.
        if (getApplicationContext().getLocaleCode().endsWith("-US")) {
            findViewById(R.id.privacyCaText).setOnClickListener(this);
        } else {
            findViewById(R.id.privacyCaText).setVisibility(View.GONE);
        }

        findViewById(R.id.infoImg).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.localeListView);
        // ArrayAdapter labels each row with LocaleModel's toString().
        final ArrayAdapter<LocaleModel> adapter = new ArrayAdapter<LocaleModel>(this, android.R.layout.simple_list_item_1, localeModelList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                ClickTracer.onItemSelectedEnter(view, position);
                try {
                    // Picking a locale clears the first-run flag, reloads the locale, and drops
                    // the stored fingerprint secret and user while leaving the enabled flag
                    // unchanged.
                    getApplicationContext().setLocale(adapter.getItem(position).getLocale());
                    // Turn off first time application open flag
                    ((HlMainApplication) getApplicationContext()).getSharedPreferences().edit().putBoolean("firstTimeApplicationOpenV2", false).commit();
                    getApplicationContext().loadLocale();
                    analytics.CommandSender.setContext(getApplicationContext());
                    ((HlMainApplication) getApplicationContext()).getSharedPreferences().edit().remove("fingerPrintSecret").commit();
                    ((HlMainApplication) getApplicationContext()).getSharedPreferences().edit().remove("fingerPrintUser").commit();
                    // A log record is posted only if fingerprint listening was active.
                    if (status == FingerprintActivity.Status.LISTENING) {
                        FingerprintSplunkLogRequestModelWrapper fpSplunkManager = new FingerprintSplunkLogRequestModelWrapper(((HlMainApplication) getApplicationContext()),
                                "Finger print detected", "Info", "na", "0", "success", "false", "false");
                        fpSplunkManager.post();
                    }
                    recreate();
                    // The RecreateEvent is posted sticky, so subscribers that register after
                    // recreate() still receive it.
                    getEventBus().postSticky(new RecreateEvent());
                    navigationDrawerOptionsManager = ((HlMainApplication) getApplicationContext()).getNavigationDrawerOptionsManager();
                    if (navigationDrawerOptionsManager != null) {
                        // The drawer manager, when present, is marked to refresh its options for
                        // the new locale.
                        navigationDrawerOptionsManager.setUpdate(true);
                    }
                } finally {
                    ClickTracer.onItemSelectedExit();
                }
            }
        });
        // On first run, curLayout becomes LOCALES. onResume then calls showLayout(LOCALES), which
        // toggles to INPUT, and the still-set first-run flag shows LOCALES again, so the list
        // stays visible.
        if (((HlMainApplication) getApplicationContext()).getSharedPreferences().getBoolean("firstTimeApplicationOpenV2", true)) {
            showLayout(Layout.LOCALES);
        } else {
            trackOmniture("DistributorLogging", null);
        }

        // Terms and privacy links are hidden for locales listed in the matching string arrays.
        if (getActivity().isStringInArray(((HlMainApplication) getActivity().getApplicationContext()).getLocaleCode(), R.array.locales_hide_terms_of_use)) {
            findViewById(R.id.touText).setVisibility(View.GONE);
        }
        if (getActivity().isStringInArray(((HlMainApplication) getActivity().getApplicationContext()).getLocaleCode(), R.array.locales_hide_privacy_policy)) {
            findViewById(R.id.privacyText).setVisibility(View.GONE);
        }
        // versionText is assigned only here, at the end; onResume's setVersionText relies on
        // onCreate having run.
        versionText = (TextView) findViewById(R.id.versionText);
    }

    /**
     * Shows the custom disclosure dialog, which cannot be cancelled, only for three locale codes
     * and only until the flag in "oneTimePrefs" is set. Agree sets the flag; Cancel only
     * dismisses, so the dialog returns on the next resume.
     */
    private void showPaypalProminentDosclosure() {
        final SharedPreferences pref = getSharedPreferences("oneTimePrefs", MODE_PRIVATE);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        pref.edit().putBoolean("warningPaypal", true).apply();
                        dialog.dismiss();
                        break;

                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Important!").setCancelable(false).setMessage(R.string.paypal_prominent_disclosure).setPositiveButton(R.string.btn_string_confirm, dialogClickListener).create();


        final Dialog dialogPaypal = new Dialog(this);
        dialogPaypal.setCancelable(false);
        dialogPaypal.setContentView(R.layout.alert_dialog_custom_paypal_prominent_disclosure);
        // The window background is made transparent, so only the custom layout's own background is
        // visible.
        dialogPaypal.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        Button btnCancelDialogPaypal = (Button) dialogPaypal.findViewById(R.id.btnCancel);
        Button btnAgreeDialogPaypal = (Button) dialogPaypal.findViewById(R.id.btnAgree);
        btnAgreeDialogPaypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracer.onClickEnter(v);
                try {
                    pref.edit().putBoolean("warningPaypal", true).apply();
                    dialogPaypal.dismiss();
                } finally {
                    ClickTracer.onClickExit();
                }
            }
        });

        btnCancelDialogPaypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracer.onClickEnter(v);
                try {
                    dialogPaypal.dismiss();
                } finally {
                    ClickTracer.onClickExit();
                }
            }
        });

        boolean showPaypalProminentDisclosure = false;
        // Only the three locale codes en-US, es-US and es-PR enable the dialog; the flag check
        // below then decides whether it actually appears.
        if (getApplicationContext().getLocaleCode().equals("en-US") ||
                getApplicationContext().getLocaleCode().equals("es-US") ||
                getApplicationContext().getLocaleCode().equals("es-PR")) {
            showPaypalProminentDisclosure = true;
        }

        if (!pref.getBoolean("warningPaypal", false) && showPaypalProminentDisclosure) {
            dialogPaypal.show();
        }
    }

}
