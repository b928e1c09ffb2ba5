/*
 * Manages one shared RP170c reader that talks over the audio jack. initialize keeps the
 * application context and status handler, drops any earlier headset receiver registration, raises
 * the volume, gets the audio-jack communication manager and listens for headset-plug and
 * audio-becoming-noisy broadcasts. release closes the device, unregisters that receiver, clears
 * the flags and then runs the superclass release. The registration flag shared by these two
 * methods keeps the receiver registered at most once. Search reports one fixed device without
 * scanning, and there is no display or keypad control.
 */
package com.valnetia.roamreaderunifiedapi.magstripereaders;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.landicorp.emv.comm.api.AudioJackManager;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.TransactionManager;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.emvreaders.ContactlessLandiReader;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

/**
 * This class manages device initialization and control for the RP170c device.
 */
public final class RP170cDeviceManager extends ContactlessLandiReader implements TransactionManager {
    private static final String logTag = "RP170cDeviceManager";
    /**
     * Holds the single instance that getInstance creates on its first call and returns on every
     * later call.
     */
    private static DeviceManager instance;

    /**
     * Private, so instances can only come from getInstance.
     */
    private RP170cDeviceManager(){
        LogUtils.write(logTag, "RP170c API version::" + CommunicationManagerBase.getLibVersion());
    }

    public static DeviceManager getInstance(){
        if(instance == null){
            instance = new RP170cDeviceManager();
        }
        return instance;
    }

    @Override
    public DeviceType getType() {
        return DeviceType.RP170c;
    }

    @Override
    public boolean initialize(Context context, DeviceStatusHandler currentDeviceStatusHandler) {
        LogUtils.write(logTag, "initialize");
        // A null context throws here before any state changes, and the application context is what
        // the receiver is registered and unregistered on.
        this.context = context.getApplicationContext();
        this.currentDeviceStatusHandler = currentDeviceStatusHandler;

        /**
         * Unregister the headset plug receiver left over from a previous initialization.
         */

        if( this.context != null && isRegisteredForHeadsetPlugStateUpdates) {
            this.context.unregisterReceiver(mHeadsetPlugStateReceiver);
        }

        /**
         * Raise the audio volume so the reader can be read over the audio jack.
         */
        raiseVolume();

        /**
         * Communicate with the reader over the audio jack.
         */
        mCommManager = AudioJackManager.getInstance(this.context);

        /**
         * This registers the headset plugin state receiver.
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // This registration is undone by release or by the next initialize, both guarded by the
        // flag set on the next line.
        this.context.registerReceiver(mHeadsetPlugStateReceiver, filter);
        isRegisteredForHeadsetPlugStateUpdates = true;
        isInitialized = true;
        return true;
    }

    @Override
    public boolean release() {
        LogUtils.write(logTag, "release");
        try {
            // Closing is requested with a null argument, and any exception from here on jumps to
            // the catch block.
            startCloseDeviceTask(null);

            if(isRegisteredForHeadsetPlugStateUpdates)
                context.unregisterReceiver(mHeadsetPlugStateReceiver);
            isRegisteredForHeadsetPlugStateUpdates = false;
            isInitialized = false;

            return super.release();
        } catch (Exception e){
            LogUtils.write("RP170XDeviceManager", e.getMessage());
            // The superclass release still runs when a step fails, but the method then returns
            // false instead of its result.
            super.release();
            return false;
        }
    }

    @Override
    public void searchDevices(Context context, SearchListener listener) {
        DeviceType type = getType();
       // No discovery takes place, so the listener gets exactly one audio-jack device and then
       // completion, both synchronously on the calling thread.
       listener.onDeviceDiscovered(new Device(type, CommunicationType.AudioJack, "RP170c", "Audio Jack"));
       listener.onDiscoveryComplete();
    }

    @Override
    public DisplayControl getDisplayControl() {
        // This reader has no display control, so callers must handle null.
        return null;
    }

    @Override
    public KeyPadControl getKeypadControl() {
        return null;
    }

}
