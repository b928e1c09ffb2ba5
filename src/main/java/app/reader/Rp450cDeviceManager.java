package app.reader;

import devices.CommunicationChannel;
import reader.devices.DeviceManager;
import reader.devices.KeyDescriptor;
import reader.enums.DeviceModel;

/**
 * Concrete RP450C device manager
 */
public final class Rp450cDeviceManager extends LandiDeviceManager {

    /**
     * getKeyInfo and getLastError both return null, so the channels stored by
     * LandiDeviceManager.start stay null for this model.
     */
    private static DeviceManager instance;

    // Private constructor for singleton instance
    private Rp450cDeviceManager() {
    }

    /**
     * Singleton accessor
     */
    public static DeviceManager getInstance() {
        // No locking here, so the first call must not race with another thread.
        if (instance == null) {
            instance = new Rp450cDeviceManager();
        }
        return instance;
    }

    /**
     * Return enum value for RP450C
     */
    @Override
    public DeviceModel getModel() {
        return DeviceModel.RP450c;
    }

    /**
     * Return NULL key information object
     */
    @Override
    public KeyDescriptor getKeyInfo() {
        // No key information for RP450C
        return null;
    }

    /**
     * Return NULL communication channel
     */
    @Override
    public CommunicationChannel getLastError() {
        // No communication channel for RP450C
        return null;
    }
}
