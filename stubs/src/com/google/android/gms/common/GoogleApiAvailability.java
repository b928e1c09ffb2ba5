/*
 * Stand-in for Google Play services' availability check, which can't be had here. The check answers
 * from the package manager: 0 (success) when the Play services package is installed, 1 when it is
 * missing.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GoogleApiAvailability {

    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /** Missing (1), out of date (2), disabled (3) or invalid (9) Play services can be fixed by the user. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    /** A dialog whose button opens the Play services listing in the store, for result requestCode. */
    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode,
                                 DialogInterface.OnCancelListener cancelListener) {
        if (!isUserResolvableError(errorCode)) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("This app needs Google Play services.")
                .setPositiveButton("Get Google Play services", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE)), requestCode);
                    }
                })
                .setOnCancelListener(cancelListener)
                .create();
    }
}
