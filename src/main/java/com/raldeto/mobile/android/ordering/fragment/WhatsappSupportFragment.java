/*
 * Lets the page inside the Cordova web view pass text to Android's share chooser. After the base
 * class has built the view, onViewCreated turns on JavaScript and registers a JavaScriptAction
 * object under the name JSAction. The page then calls JSAction.action with the text, and that
 * method starts an ACTION_SEND intent.
 */
package com.raldeto.mobile.android.ordering.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public abstract class WhatsappSupportFragment extends CordovaFrament {

    /**
     * Asks the package manager for the package's info; a NameNotFoundException means it is not
     * installed, and the method returns false.
     */
    private boolean isWhatsappInstalled() {
        PackageManager pm = getActivity().getPackageManager();
        String packageName = "com.whatsapp";
        try {
            pm.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // The cast assumes the Cordova engine's view is a plain WebView.
        WebView wv = ((WebView) appView.getView());
        wv.getSettings().setJavaScriptEnabled(true);

        wv.addJavascriptInterface(new JavaScriptAction(),
                "JSAction");

    }

    public class JavaScriptAction {

        @JavascriptInterface
        public void action(String string) {
            // The text travels as EXTRA_TEXT with type text/plain, so any app that takes plain
            // text can receive it.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, string
                    );
            try {
                // If no app can handle the intent, the exception is swallowed and the call from
                // the page does nothing.
                startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {

            }
        }
    }
}
