package reader.devices;

import callback.ResponseCallback;

/**
 * Data channel between the SDK and the card reader.
 */
public interface Device2  {

	/**
	 * Set response listener type for this device instance
	 * @param responseCallback The listener implemented to handle ReaderAPI responses
	 */
	void setCallback(ResponseCallback responseCallback);
	/**
	 * @return A KeyDescriptor object containing the key information of the device
	 */
	KeyDescriptor getKeyInfo();
	/**
	 * @return The last error of this channel
	 */
	DeviceError getLastError();

}
