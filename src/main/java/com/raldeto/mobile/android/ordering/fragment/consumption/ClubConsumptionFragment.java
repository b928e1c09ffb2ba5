/*
 * A Cordova screen that shows the consumption page of the club chosen for the current user and
 * locale. The club id is stored in shared preferences under the key
 * nutritionClubId_<userId>_<localeCode>. The ConsumptionSetClubIdEvent handler writes that key,
 * and getUrl reads it to fill the url_consumption_club template. A PromptPasswordEvent runs
 * openPromptDialogInCase. That method either asks for the operator password or at once sends
 * ACTION_AUTH_SUCCESS to the page through the HybridBridge plugin.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.cordova.bridge.HybridBridge;
import com.raldeto.mobile.android.ordering.event.ConsumptionSetClubIdEvent;
import com.raldeto.mobile.android.ordering.event.network.PromptPasswordEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;
import com.raldeto.mobile.android.ordering.fragment.login.PromptPasswordFragment;

import org.apache.cordova.CordovaWebView;

public class ClubConsumptionFragment extends CordovaFrament {


    String url;

    /**
     * Exposes the base class's appView so the plugin lookup below, and any other caller, can reach
     * the Cordova plugin manager.
     */
    public CordovaWebView getWebView() {
        return super.appView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //update nutritionClubId to preference
    public void onEventMainThread(ConsumptionSetClubIdEvent event) {
        ((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences().edit().putString("nutritionClubId_"+((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser().getId()+"_" +((BaseApplication) getActivity().getApplicationContext()).getLocaleCode(), event.getClubId()).commit();
    }

    @Override
    protected String getUrl() {

        // Example: user id 42 with locale code en_US reads the key nutritionClubId_42_en_US. If
        // nothing is stored under that key, an empty string goes into the template.
        return getUrlPrefix() + String.format(getString(R.string.url_consumption_club), ((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences().getString("nutritionClubId_"+((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser().getId()+"_" +((BaseApplication) getActivity().getApplicationContext()).getLocaleCode(), ""));

    }

    @Override
    protected void onPageLoaded(String url) {

    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void onEventMainThread(PromptPasswordEvent event) {
        openPromptDialogInCase();
    }
    private void openPromptDialogInCase() {
        // The plugin is looked up by its registered name and given the application context before
        // any message is sent to the page.
        final HybridBridge hybridBrige = (HybridBridge) getWebView().getPluginManager().getPlugin("HybridBridge");
        hybridBrige.setContext((HlMainApplication) getActivity().getApplicationContext());
        SharedPreferences preferences = ((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences();
        // The per-user loginAsOperator flag defaults to true, so a user with no stored flag is
        // asked for the password.
        if (preferences.getBoolean(((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser().getId() + "_" + "loginAsOperator", true)) {
            // show the prompt password dialog
            FragmentManager fm = getActivity().getSupportFragmentManager();
            PromptPasswordFragment promptPasswordFragment = new PromptPasswordFragment();

            promptPasswordFragment.setListener(new PromptPasswordFragment.OnPromptPasswordListener() {
                @Override
                public void onAuthOK(String operatorToken) {
                    // The page is only told of success after a good password; onAuthFailed sends
                    // nothing.
                    hybridBrige.commonEventNativeToWeb("ACTION_AUTH_SUCCESS", "SUCCESS");
                }

                @Override
                public void onAuthFailed() {

                }
            });
            promptPasswordFragment.show(fm, "Sample Fragment");
        }else{
            // With operator login off, the page gets the same success event straight away, with no
            // dialog.
            hybridBrige.commonEventNativeToWeb("ACTION_AUTH_SUCCESS", "SUCCESS");
        }
    }

}
