package app.reader;

import app.bluetooth.CommunicationManager;
import devices.CommunicationChannel;
import reader.devices.DeviceManager;
import reader.devices.KeyDescriptor;
import reader.enums.DeviceModel;

/**
 * Concrete RP750X device manager
 */
public final class Rp750xDeviceManager extends LandiDeviceManager {

    /**
     * One shared instance per process, exposed as DeviceManager.
     */
    private static DeviceManager instance;

    // Private constructor for singleton instance
    private Rp750xDeviceManager() {
    }

    /**
     * Singleton accessor
     */
    public static DeviceManager getInstance() {
        // No locking here, so the first call must not race with another thread.
        if (instance == null) {
            instance = new Rp750xDeviceManager();
        }
        return instance;
    }

    /**
     * Return enum value for RP750X
     */
    @Override
    public DeviceModel getModel() {
        return DeviceModel.RP750x;
    }

    /**
     * Return Rp750x-specific key information object
     */
    @Override
    public KeyDescriptor getKeyInfo() {
        // Built on the first call and then cached. It keeps the communication manager that was
        // current at that time, even if a later start creates a new one.
        if (subChannel == null) {
            subChannel = new Rp750xSubChannel(communication);
        }
        return subChannel;
    }

    /**
     * Return Rp750x-specific communication channel
     */
    @Override
    public CommunicationChannel getLastError() {
        // Built once and cached like subChannel, and bound to the communication manager that was
        // current at the first call.
        if (communicationChannel == null) {
            communicationChannel = new Rp750xChannel(communication);
        }
        return communicationChannel;
    }

    /**
     * Sub-channel for key information
     */
    private class Rp750xSubChannel extends KeyDescriptor {
        /**
         * Holds the manager passed at construction; it is never reassigned.
         */
        private CommunicationManager channel;

        public Rp750xSubChannel(CommunicationManager channel) {
            this.channel = channel;
        }
    }

    /**
     * Communication channel for device control
     */
    private class Rp750xChannel implements CommunicationChannel {
        /**
         * Holds the manager passed at construction; it is never reassigned.
         */
        private CommunicationManager channel;

        public Rp750xChannel(CommunicationManager channel) {
            this.channel = channel;
        }
    }
}
