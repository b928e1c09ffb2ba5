/*
 * Base activity that gives its subclasses shared helpers: runtime permission requests with a
 * callback hook, membership tests against string-array resources, checks on the signed-in user's
 * membership flags, a reusable error dialog and a process-wide crash handler. onCreate must run
 * before showError, because it builds the dialog and fetches the localized string source that
 * showError reads. checkPermissions asks only for permissions not yet granted, and
 * onRequestPermissionsResult then either shows an alert or calls onPermissionGranted, which
 * subclasses override. onPause and onResume pause and resume CommandSender along with the activity
 * lifecycle.
 */
package com.raldeto.mobile.android.ordering.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.core.app.ActivityCompat;
import com.raldeto.mobile.android.activty.BaseActivity;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.SplunkLogRequestEvent;
import com.raldeto.mobile.android.ordering.manager.OmnitureManager;
import com.raldeto.mobile.android.ordering.manager.splunk.CrashSplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.manager.splunk.SplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.model.HlUser;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;
import androidx.core.content.ContextCompat;
import analytics.CommandSender;
import localization.LocalizedStrings;
import tracing.ClickTracer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class HlAbstractActivity extends BaseActivity {
    /**
     * Request code that links checkPermissions to onRequestPermissionsResult; results that carry
     * any other code are ignored.
     */
    public static final int MY_PERMISSIONS_REQUEST = 11;
    protected OmnitureManager omnitureManager;
    Dialog errorDialog;
    LocalizedStrings errorManager;
    /**
     * Static, so every instance shares it; it is set after the first crash report is posted and
     * the shown code never resets it.
     */
    public static boolean splunkSent;
    /**
     * Holds the default handler that existed before any of these activities installed one.
     */
    private static Thread.UncaughtExceptionHandler baseHandler;
    /**
     * A separate flag is needed because the captured handler may itself be null, so a null check
     * could not tell "not yet captured" apart from "captured null".
     */
    private static boolean baseHandlerCaptured;

    protected boolean isLarge() {
        // Keeps only the screen-size bits of screenLayout, so large and xlarge screens give true
        // and small or normal screens give false.
        int screen = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screen == Configuration.SCREENLAYOUT_SIZE_LARGE || screen == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Returns true only when nothing is missing, and a null or empty array counts as nothing
     * missing. Otherwise it requests only the denied permissions and returns false, and the answer
     * arrives later in onRequestPermissionsResult. For example, if two permissions are passed and
     * one is already granted, the system asks for one and this returns false.
     */
    protected boolean checkPermissions(String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();

        if (permissions != null && permissions.length > 0) {
            for (int x = 0; x < permissions.length; x++) {
                if (ContextCompat.checkSelfPermission(this, permissions[x]) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[x]);
                }
            }
        }

        String[] _permissions = new String[deniedPermissions.size()];
        _permissions = deniedPermissions.toArray(_permissions);

        if (deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, _permissions, MY_PERMISSIONS_REQUEST);

            return false;
        }

        return true;
    }

    /**
     * Hook for subclasses; it does nothing by default and runs only after every requested
     * permission was granted.
     */
    public void onPermissionGranted() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {

                // One refusal is enough to show the alert and return, so onPermissionGranted is
                // skipped. If grantResults is empty, the loop does not run and onPermissionGranted
                // is still called.
                for (int x = 0; x < grantResults.length; x++) {
                    if (grantResults[x] != PackageManager.PERMISSION_GRANTED) {
                        new AlertDialog.Builder(this).setTitle(R.string.error_title).setMessage(getString(R.string.error_permissions_required)).setPositiveButton(R.string.gbl_ok, null).setIcon(android.R.drawable.ic_dialog_alert).show();
                        return;
                    }
                }

                onPermissionGranted();

                // permission was granted, yay!
            } break;

            default:
                break;
        }
    }

    /**
     * Uses an exact, case-sensitive match against the array resource; a null value gives false
     * without scanning.
     */
    public boolean isStringInArray(String value, int arrayId) {
        String[] array = getResources().getStringArray(arrayId);
        if (value != null) {
            for (String str : array) {
                if (str.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turns the int into its decimal text, so 5 is matched against an entry "5". Any exception,
     * such as the resource not being found, gives false.
     */
    public boolean isInArray(int value, int arrayId) {
        try {
            return isStringInArray(String.valueOf(value), arrayId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Tests for an exact match in locales_only_shop; a null locale gives false because
     * String.equals(null) is false.
     */
    protected boolean isLocalWithOnlyShop(String locale) {
        boolean isLocalWithOnlyShop = false;

        String[] localesWithOnlyShop = getResources().getStringArray(R.array.locales_only_shop);

        for (String l : localesWithOnlyShop) {
            if (l.equals(locale)) {
                isLocalWithOnlyShop = true;
                break;
            }
        }

        return isLocalWithOnlyShop;
    }

    /**
     * A null user or null flags gives false rather than an exception.
     */
    public boolean isCustomer() {
        HlUser currentUser = (HlUser) ((HlMainApplication) getApplicationContext()).getAuthTenticatedUser();
        return currentUser != null && currentUser.getMemberShip().getFlags() != null && currentUser.getMemberShip().getFlags().isCustomer();
    }

    public boolean isDivorced() {
        HlUser currentUser = (HlUser) ((HlMainApplication) getApplicationContext()).getAuthTenticatedUser();

        return currentUser != null && currentUser.getMemberShip().getFlags() != null && currentUser.getMemberShip().getFlags().isLockedByDivorce();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        omnitureManager = ((HlMainApplication) getApplicationContext()).getOmnitureManager();

        // The dialog is built once per activity and reused by every showError call; the
        // translucent, title-less theme lets the dialog layout supply its own look.
        errorDialog = new Dialog(((HlAbstractActivity) getActivity()).getWindow().getContext(),
                android.R.style.Theme_Translucent_NoTitleBar);
        errorDialog.setContentView(R.layout.dialog_error);

        Button errorDialogButton = (Button) errorDialog.findViewById(R.id.errorDialogButton);
        errorDialogButton.setText(getString(R.string.gbl_ok));

        // The button only dismisses the dialog; try/finally makes sure the tracer's exit call
        // happens even if dismiss throws.
        errorDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracer.onClickEnter(v);
                try {
                    errorDialog.dismiss();
                } finally {
                    ClickTracer.onClickExit();
                }
            }
        });

        // Supplies the code-to-message lookup that showError uses.
        errorManager = LocalizedStrings.getInstance(getApplicationContext());

        // The default handler is process-wide. Each onCreate replaces the installed handler with
        // one that wraps the handler present before the first activity, so handlers do not chain.
        // Because splunkSent is static, only one crash report is sent per process.
        if (!baseHandlerCaptured) {
            baseHandler = Thread.getDefaultUncaughtExceptionHandler();
            baseHandlerCaptured = true;
        }
        final Thread.UncaughtExceptionHandler oldHandler = baseHandler;
        // Send the first crash report to Splunk, then hand the exception to the previous handler
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(final Thread thread, final Throwable throwable) {

                // Only the first uncaught exception in the process builds a report and posts it on
                // the event bus as a log request; later crashes skip straight to the handler
                // chain.
                if (! splunkSent) {
                    SplunkLogRequestModelWrapper splunkWrapper = new CrashSplunkLogRequestModelWrapper(
                            (HlMainApplication) getApplicationContext(), "Transaction Failed", "Info",
                            "Crash", "0", "failed", reportFor(HlAbstractActivity.this, throwable));

                    ((HlMainApplication) getApplicationContext()).getEventBus().post(new SplunkLogRequestEvent(splunkWrapper.getModel()));

                    splunkSent = true;
                }

                // After reporting, the exception goes to the handler captured before any activity
                // installed one; if there was none, the process exits with status 2.
                if (oldHandler != null) {
                    oldHandler.uncaughtException(thread, throwable);
                }
                else {
                    System.exit(2);
                }
            }
        });
    }

    /**
     * Static entry point that the anonymous crash handler uses to build the report text.
     */
    static String reportFor(HlAbstractActivity activity, Throwable thr) {
        return activity.getReport(thr);
    }

    /**
     * The report text holds the throwable's toString, a blank line, and each stack frame indented
     * by four spaces. It then adds the direct cause and its frames, one level only, so the cause
     * of a cause is left out. The section markers appear even when there is no cause.
     */
    private String getReport(Throwable thr) {
        StackTraceElement[] arr = thr.getStackTrace();
        String report = thr.toString()+"\n\n";
        report += "--------- Stack trace ---------\n\n";
        for (int i=0; i<arr.length; i++) {
            report += "    "+arr[i].toString()+"\n";
        }
        report += "-------------------------------\n\n";
        report += "--------- Cause ---------\n\n";
        Throwable cause = thr.getCause();
        if(cause != null)
        {
            report += cause.toString() + "\n\n";
            arr = cause.getStackTrace();
            for (int i=0; i<arr.length; i++) {
                report += "    "+arr[i].toString()+"\n";
            }
        }
        report += "-------------------------------\n\n";

        return report;
    }

    public void showError(DefaultErrorResponse error) {
        showError(error, null);
    }

    /**
     * The message is chosen in this order: the localized string for the error code, then the
     * error's own message, then R.string.error_unknown. For example, a code with no localized text
     * and a null message shows error_unknown. A null error shows nothing.
     */
    public void showError(DefaultErrorResponse error, String orderId) {
        if (error != null) {
            if (error.getCode() == null) {
                error.setCode("000000007");
            }

            // After the default above, the code here is never null.
            if (error.getCode() != null) {
                if (error.getCode().equals("000000009")) {
                    // When the device is offline, one specific code is swapped for another, so the
                    // lookup below finds a different message.
                    if (!getApplicationContext().isOnline()) {
                        error.setCode("000000011");
                    }
                }

                String errorMessage = errorManager.getString(error.getCode());

                if (errorMessage == null || errorMessage.equals("")) {
                    errorMessage = error.getMessage() != null ? error.getMessage() : getString(R.string.error_unknown);
                }

                // Final copies so the UI-thread Runnable can read the chosen message and code.
                final String shownMessage = errorMessage;
                final String shownCode = error.getCode();

                // Filling the texts and show() are posted to the UI thread, so showError may be
                // called from non-UI callbacks.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView errorMessageTextView = (TextView) errorDialog.findViewById(R.id.errorMessage);
                        errorMessageTextView.setText(shownMessage);

                        TextView errorMessageCode = (TextView) errorDialog.findViewById(R.id.errorCode);
                        errorMessageCode.setText(shownCode);

                        errorDialog.show();

                        // Replaces any earlier dismiss listener with one that does nothing.
                        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Fetches the manager from the application on each call instead of using the field, and always
     * returns null.
     */
    public String trackOmniture(String state, Map<String, Object> params){
        OmnitureManager omniture = ((HlMainApplication) getApplicationContext()).getOmnitureManager();
        omniture.trackState(state, params);
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommandSender.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommandSender.resume(this);
    }
}
