package app.reader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import app.bluetooth.CommunicationManager;
import app.bluetooth.DeviceInfo;
import app.device.version.DeviceFileRecord;
import reader.listeners.ConnectionCallback;
import devices.CommunicationChannel;
import reader.devices.KeyDescriptor;
import reader.enums.ConnectionType;
import util.Logger;

/**
 * Abstract manager for Landi devices
 */
abstract class LandiDeviceManager extends BaseLandiReader
        implements CommunicationManager.SearchListener {

    private static final String TAG = "LandiDeviceManager";

    /**
     * Subclasses provide key info
     */
    protected KeyDescriptor subChannel;

    /**
     * Subclasses provide communication channel
     */
    protected CommunicationChannel communicationChannel;

    protected LandiDeviceManager() {
        // Runs once for each subclass singleton and logs the library version.
        Logger.debug(TAG, "Landi API version::" + CommunicationManager.getVersion());
    }

    /**
     * Cleanly disconnect and unregister receivers
     */
    @Override
    public boolean stop() {
        Logger.debug(TAG, "release::" + deviceType.toString());

        try {
            // Close device
            startCloseDeviceTask(null);
            // The receiver is only unregistered for the audio jack while headsetMode is set.
            // Errors here are logged so that super.stop still runs.
            if (deviceType == CommunicationManager.DeviceType.AUDIOJACK && headsetMode) {
                context.unregisterReceiver(headsetReceiver);
            }
            // Both flags are reset so that a later start begins from a clean state.
            headsetMode = false;
            openAfterHeadsetPlug = false;
        } catch (Exception e1) {
            Logger.error(TAG, e1);
        }

        return super.stop();
    }

    /**
     * Initialize manager and register headset or auto-open
     */
    @Override
    public boolean start(Context context, ConnectionCallback connectionListener) {
        // Drops the receiver from an earlier start before the context is replaced, so it is not
        // registered twice.
        if (this.context != null && headsetMode) {
            this.context.unregisterReceiver(headsetReceiver);
        }

        this.context = context.getApplicationContext();
        this.connectionListener = connectionListener;

        Logger.debug(TAG, "initialize::communicationChannel::" + deviceType.toString());

        // Create communication manager instance
        communication = CommunicationManager.createManager(deviceType, this.context);

        // Initialize channels
        communicationChannel = getLastError();
        // This must come after the communication manager is created, because subclasses pass that
        // manager into the channel objects they build.
        subChannel = getKeyInfo();

        IntentFilter filter = new IntentFilter();

        // Bluetooth opens the device at once. Every other type registers for headset plug and
        // noisy-audio events and sets headsetMode.
        if (deviceType == CommunicationManager.DeviceType.BLUETOOTH) {
            startOpenDeviceTask(null);
        } else {
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            this.context.registerReceiver(headsetReceiver, filter);
            headsetMode = true;
        }
        // Set on both paths; stop clears it.
        openAfterHeadsetPlug = true;

        return true;
    }

    /**
     * Device discovery listener
     */
    @Override
    public void onDeviceFound(DeviceInfo deviceInfo) {
        // The record is only logged. AUDIOJACK maps to ConnectionType.AudioJack and every other type
        // maps to Bluetooth.
        DeviceFileRecord record = deviceInfo.getType() == CommunicationManager.DeviceType.AUDIOJACK
                ? new DeviceFileRecord(getModel(), ConnectionType.AudioJack, deviceInfo.getName(), deviceInfo.getAddress())
                : new DeviceFileRecord(getModel(), ConnectionType.Bluetooth, deviceInfo.getName(), deviceInfo.getAddress());

        Logger.debug(TAG, "discoverOneDevice::" + record.toString());
    }

    /**
     * Device discovery completed callback
     */
    @Override
    public void onSearchFinished() {
        // Nothing to do
    }
}
