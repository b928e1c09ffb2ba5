package app.reader;

import reader.enums.Command;
import reader.enums.ErrorCode;
import reader.enums.ProgressStatus;

/**
 * Callback interface for receiving card-device command results and status updates.
 */
interface CardReaderCallback {
    /**
     * Called when data is received from the device after sending a command.
     *
     * @param device the device that responded
     * @param data   raw response bytes
     */
    void onResponse(Command device, byte[] data);

    /**
     * Called when the device reports an error condition.
     *
     * @param device     the device that produced the error
     * @param errorCode  error code
     * @param message    error message, if any
     * @param extraData  additional error data, if any
     */
    void onError(Command device, ErrorCode errorCode, String message, byte[] extraData);

    /**
     * Called when an operation times out.
     *
     * @param device   the device that timed out
     * @param message  description of the timeout
     */
    void onTimeout(Command device, String message);

    /**
     * Called when a command has been sent to the device.
     *
     * @param device  the target device
     * @param command the command string that was sent
     */
    void onSend(Command device, String command);

    /**
     * Called when the device's progress or status changes.
     *
     * @param device  the reporting device
     * @param status  current progress status
     * @param payload any associated payload data
     */
    void onStatus(Command device, ProgressStatus status, String payload);
}
