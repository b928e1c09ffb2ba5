package reader.devices;

import android.content.Context;

import reader.enums.DeviceModel;
import reader.listeners.ConnectionCallback;

/**
 * Interface for communicating with and controlling the card reader device
 */
public interface DeviceManager {

	/**
     * @return DeviceModel of the current reader that the DM is controlling
     */
    DeviceModel getModel();

	/**
	 * Stops the card reader
	 * @return result of stopping the device
     */
	boolean stop();
    /**
     * Provide a listener to handle connection events
     * @param connectionCallback The listener implemented to handle connection events
     */
    void setListener(ConnectionCallback connectionCallback);

    /**
     * The controller is the object that implements card reader control operations
     * @return DeviceController instance that can be used to control the card reader
     */
    DeviceController getController();

	/**
	 * The channel is the object that encapsulates the data transmit / receive
	 * @return Device instance that can be used to perform data transfers between the SDK and the card reader
     */
	Device getDataChannel();

	/**
	 * Starts the card reader
	 * @return result of starting the device
	 */
	boolean start(Context context, ConnectionCallback connectionCallback);
}
