package reader.devices;

import reader.listeners.ResponseCallback;

/**
 * Interface for a device control mechanism to manage the card reader device
 */
public interface DeviceController {

    /**
     * Waits for a card swipe; the swiped card's data goes to the response listener
     * @param responseCallback The listener implemented to handle ReaderAPI responses
     */
	void waitForSwipe(ResponseCallback responseCallback);

	/**
	 * Stops waiting for a card swipe.
	 */
    void stopWaitingForSwipe();
}
