package app.reader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import app.bluetooth.AudioJackManager;
import app.bluetooth.CommunicationManager;
import reader.listeners.ConnectionCallback;
import reader.devices.DeviceController;
import reader.devices.DeviceManager;
import reader.devices.KeyDescriptor;
import reader.enums.DeviceModel;
import util.Logger;

/**
 * Concrete RP350X device manager
 */
public final class Rp350xDeviceManager extends BaseLandiReader implements DeviceController {

    private static final String TAG = "RP350XDeviceManager";

    /**
     * One shared instance per process, exposed as DeviceManager.
     */
    private static DeviceManager instance;

    // Private constructor for singleton instance
    private Rp350xDeviceManager() {
        Logger.debug(TAG, "RP350x API version::" + CommunicationManager.getVersion());
    }

    /**
     * Singleton accessor
     */
    public static DeviceManager getInstance() {
        // No locking here, so the first call must not race with another thread.
        if (instance == null) {
            instance = new Rp350xDeviceManager();
        }
        return instance;
    }

    /**
     * Return enum value for RP350X
     */
    @Override
    public DeviceModel getModel() {
        return DeviceModel.RP350x;
    }

    /**
     * Return NULL key information object
     */
    @Override
    public KeyDescriptor getKeyInfo() {
        // No key information for RP350X
        return null;
    }

    /**
     * Cleanly disconnect and unregister receivers
     */
    @Override
    public boolean stop() {
        Logger.debug(TAG, "release");

        try {
            // The device is closed before the receiver is dropped. Errors from either step are
            // logged and swallowed so that super.stop always runs.
            startCloseDeviceTask(null);
            // headsetMode tracks whether the receiver is registered. Unregistering a receiver that
            // is not registered throws IllegalArgumentException.
            if (headsetMode) {
                context.unregisterReceiver(headsetReceiver);
            }
            // Both flags are reset so that a later start begins from a clean state.
            headsetMode = false;
            openAfterHeadsetPlug = false;
        } catch (Exception ex) {
            Logger.debug(TAG, ex.getMessage());
        }

        return super.stop();
    }

    /**
     * Initialize audio-jack manager and register headset receiver
     */
    @Override
    public boolean start(Context context, ConnectionCallback connectionListener) {
        Logger.debug(TAG, "initialize");

        // Drops the receiver registered by an earlier start, so a restart does not leave it
        // registered against the old context twice.
        if (this.context != null && headsetMode) {
            this.context.unregisterReceiver(headsetReceiver);
        }

        // The application context keeps the singleton from holding an Activity.
        this.context = context.getApplicationContext();

        this.connectionListener = connectionListener;

        this.adjustVolumeToMax();

        // Create communication manager instance
        communication = AudioJackManager.getInstance(this.context);

        IntentFilter filter = new IntentFilter();

        // The receiver is told about headset plug and unplug events and about audio becoming
        // noisy.
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        this.context.registerReceiver(headsetReceiver, filter);

        // Set after registration so that stop and the next start know to unregister.
        // openAfterHeadsetPlug is cleared again in stop.
        headsetMode = true;
        openAfterHeadsetPlug = true;

        return true;
    }
}
