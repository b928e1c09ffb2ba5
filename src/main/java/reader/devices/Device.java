package reader.devices;

import devices.CommunicationChannel;
import reader.listeners.ResponseCallback;

/**
 * Data channel between the SDK and the card reader.
 */
public interface Device  {

	/**
	 * Reads the reader's version; the response carries ReaderVersion and ReaderVersionInfo
	 * @param responseCallback The listener implemented to handle ReaderAPI responses
	 */
	void readVersion(ResponseCallback responseCallback);
	/**
	 * @return A KeyDescriptor object containing the key information of the device
	 */
	KeyDescriptor getKeyInfo();
	/**
	 * @return The last error of this channel
	 */
	CommunicationChannel getLastError();

}
