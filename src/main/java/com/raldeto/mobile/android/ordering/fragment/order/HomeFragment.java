/*
 * Loads the home page in the inherited web view, choosing one of two paths by whether the
 * authenticated user's membership flags mark a customer. After each page load it hands the
 * application to the HybridBridge plugin. Page starts and loads on cart URLs are turned into
 * event-bus posts. onCreate reads an optional isTest argument: when it is false the application
 * context is cached at once, otherwise getUrl fills it lazily.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.cordova.bridge.HybridBridge;
import com.raldeto.mobile.android.ordering.event.SyncCartIconEvent;
import com.raldeto.mobile.android.ordering.event.network.CartChangedEvent;
import com.raldeto.mobile.android.ordering.event.network.NavToCartEvent;
import com.raldeto.mobile.android.ordering.fragment.WhatsappSupportFragment;
import com.raldeto.mobile.android.ordering.model.HlUser;

public class HomeFragment extends WhatsappSupportFragment {
    /**
     * Application context used by getUrl; stays null until onCreate (non-test run) or the first
     * getUrl call sets it.
     */
    HlMainApplication context;
    /**
     * Taken from the isTest argument; when true, onCreate skips the context lookup.
     */
    boolean isTest=false;
    @Override
    protected void onPageLoaded(String url) {
        ((HybridBridge)appView.getPluginManager().getPlugin("HybridBridge")).setContext((HlMainApplication)getActivity().getApplicationContext());


        // Reaching the order confirmation page posts a SyncCartIconEvent carrying 0 on the
        // application's event bus.
        if(url.contains("Shop/Cart/Confirmation/Index")){
            ((HlMainApplication)getActivity().getApplicationContext()).getEventBus().post(new SyncCartIconEvent(0));
        }
    }

    @Override
    protected void onPageStarted(String url) {
        // Checked when a page starts loading rather than when it finishes, so CartChangedEvent and
        // NavToCartEvent both go out before the cart page renders. The match needs the leading and
        // trailing slashes.
        if(url.contains("/Shop/Cart/Home/Index/")){
            ((HlMainApplication)getActivity().getApplicationContext()).getEventBus().post(new CartChangedEvent());
            ((HlMainApplication)getActivity().getApplicationContext()).getEventBus().post(new NavToCartEvent());
        }
    }

    @Override
    protected String getUrl() {
        // This lazy fill covers the test path, where onCreate left the field unset.
        if(context==null){
            context = (HlMainApplication)getActivity().getApplicationContext();
        }

        // The authenticated user is cast to HlUser and dereferenced with no null check, so getUrl
        // needs a logged-in user.
        if(((HlUser)context.getAuthTenticatedUser()).getMemberShip().getFlags().isCustomer()){
            Log.e("HomeMBuRL",getUrlPrefix() + getString(R.string.url_home_mb));
            return getUrlPrefix() + getString(R.string.url_home_mb);
        }else {
            return getUrlPrefix() + getString(R.string.url_home_ds);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        swipeRefresh=true;
        //test
        Bundle param = getArguments();
        if(param!=null) {
            // getBoolean gives false for a missing key, so a bundle without isTest acts like a
            // normal run.
            isTest = param.getBoolean("isTest");
        }
        if(!isTest) {
            context = (HlMainApplication)getActivity().getApplicationContext();
        }

    }

    /**
     * Becomes true once onResume has run; this class never reads it.
     */
    boolean readyForTest=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View retval = super.onCreateView(inflater,container,savedInstanceState);

        // Every touch turns pull-to-refresh back on. Returning false leaves the event unconsumed,
        // so the view still handles scrolling and taps.
        retval.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setSwipeRefresh(true);
                return false;
            }
        });

        return retval;
    }


    @Override
    public void onResume(){
        super.onResume();
        readyForTest = true;
    }

}
