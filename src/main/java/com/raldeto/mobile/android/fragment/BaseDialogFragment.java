package com.raldeto.mobile.android.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.raldeto.mobile.android.application.BaseApplication;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Fragment that stays registered on the application's EventBus from start to stop. The activity's
 * application context must be an BaseApplication, or onCreate throws ClassCastException.
 */
public class BaseDialogFragment extends Fragment {

    EventBus eventBus;

    boolean eventEnabled = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.eventBus = ((BaseApplication) getActivity().getApplicationContext()).getEventBus();
        initializeEventSupport();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!eventEnabled) initializeEventSupport();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop unregisters and clears eventEnabled, so this registers again on restart; the flag
        // keeps onResume from registering a second time.
        if (!eventEnabled) initializeEventSupport();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (eventEnabled) {
                eventBus.unregister(this);
                eventEnabled = false;
            }
        } catch (EventBusException e) {
            Log.d(getClass().getName(), "Event support was not uninitialized onDestroy. No \"onEvent\" methods found");
            eventEnabled = false;
        }
    }

    public void onStop() {
        super.onStop();
        Log.d(getClass().getName(), "Stopping activity...");

        if (eventEnabled) {
            eventBus.unregister(this);
            eventEnabled = false;
        }
    }

    public void initializeEventSupport() {
        Log.d(getClass().getName(), "Initializing event support...");
        try {
            // Throws EventBusException when this class declares no onEvent methods; events then
            // stay disabled.
            eventBus.register(this);
            eventEnabled = true;
        } catch (EventBusException e) {
            Log.d(getClass().getName(), "Event support was not initialized. No \"onEvent\" methods found");
            eventEnabled = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected boolean isConnected() {
        ConnectivityManager cm = getActivity().getSystemService(Context.CONNECTIVITY_SERVICE) != null ? (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE) : null;

        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null && ni.isConnectedOrConnecting();
        }

        // Without a connectivity service the device is assumed to be online
        return true;
    }

    protected boolean isLarge() {
        // Only SCREENLAYOUT_SIZE_XLARGE counts as large; LARGE, NORMAL, SMALL and undefined sizes
        // all return false.
        int screenSize = (getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return false;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return false;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return false;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return true;
            default:
                return false;
        }
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
