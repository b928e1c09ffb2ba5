package reader.devices;

import callback.ResponseCallback;

/**
 * Interface for a device control mechanism to manage the card reader device
 */
public interface DeviceController {

    /**
     * Provide a response listener to handle response for ReaderAPI commands
     * @param responseCallback The listener implemented to handle ReaderAPI responses
     */
	void setResponseListener(ResponseCallback responseCallback);

	/**
	 * Call this method when control of the card reader device is no longer required.
	 */
    void release();
}
