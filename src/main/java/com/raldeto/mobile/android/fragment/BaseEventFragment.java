package com.raldeto.mobile.android.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.raldeto.mobile.android.application.BaseApplication;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Dialog fragment that registers itself on the application's EventBus while in use. The activity's
 * application context must be an BaseApplication, or onCreate throws ClassCastException.
 */
public class BaseEventFragment extends DialogFragment {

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
        // onPause unregisters and clears eventEnabled, so this restores registration when the
        // dialog comes back; the flag prevents a second register call.
        if (!eventEnabled) initializeEventSupport();
    }

    @Override
    public void onStart() {
        super.onStart();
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
        }
    }

    public void initializeEventSupport() {
        Log.d(getClass().getName(), "Initializing event support...");
        try {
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
        try {
            if (eventEnabled) {
                getEventBus().unregister(this);
                eventEnabled = false;
            }
        } catch (EventBusException e) {
            Log.d(getActivity().getClass().getName(), "Event support was not uninitialized onDestroy. No \"onEvent\" methods found");
            eventEnabled = false;
        }

    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * wP and hP are fractions of the display size. For example, 0.8 and 0.5 on a 1080x1920 display
     * give an 864x960 window, centered. Call it only once the dialog exists, because getDialog()
     * supplies the window.
     */
    protected void setPercentageSize(float wP, float hP) {
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = (int) (size.x * wP);
        int height = (int) (size.y * hP);
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

}
