package app.reader;

import java.util.List;

import app.bluetooth.CommunicationManager;
import app.bluetooth.ExchangeCallback;
import reader.enums.Command;
import reader.enums.ErrorCode;
import reader.enums.ProgressStatus;
import util.Logger;

/**
 * Encapsulates a single card-reader command and its callback handling.
 */
final class CardReaderCommand extends CardStatusParser implements ExchangeCallback {

    private static final String TAG = "CardReaderCommand";

    /** Target device command */
    private Command device;

    /** Hex command string to send */
    private String command;

    /** Timeout for command execution (milliseconds) */
    private int timeoutMs;

    /** Listener for callbacks */
    private CardReaderCallback listener;

    /**
     * @param device           device to send the command to
     * @param command          command string in hex format
     * @param timeoutInSeconds timeout in seconds
     */
    CardReaderCommand(Command device, String command, int timeoutInSeconds) {
        this.device = device;
        this.command = command;
        // Seconds are converted to milliseconds, so 30 becomes 30000. The int product overflows
        // above 2147483 seconds.
        this.timeoutMs = timeoutInSeconds * 1000;
    }

    /** Convert hex string to bytes and send via communication manager */
    private void sendHex(String hexCommand, CommunicationManager manager, CardReaderCallback callback) {
        // onSend fires before conversion and before the manager check, even when nothing is sent.
        callback.onSend(getDevice(), hexCommand);
        // Spaces are removed first, so "C0 01" becomes "C001". An odd-length or non-hex command
        // gives null, which is passed on as is.
        List data = ByteUtil.hexToBytes(hexCommand.replaceAll(" ", ""));
        sendCommand(data, manager, callback);
    }

    /**
     * Send raw byte list over the communication channel with timeout.
     */
    private void sendCommand(List dataBytes, CommunicationManager manager, CardReaderCallback callback) {
        // A null manager returns with no callback at all.
        if (manager == null) {
            return;
        }

        // The listener must be set before sendData, because every ExchangeCallback method here
        // dereferences it.
        listener = callback;
        Logger.debug(TAG, "sendCmd::timeout" + timeoutMs);

        // A nonzero return from sendData is reported through onStatus as DeviceBusy, not through
        // onError.
        if (manager.sendData(dataBytes, timeoutMs, this) != 0) {
            listener.onStatus(device, ProgressStatus.DeviceBusy, null);
        }
    }

    /** Handle low-level error from channel */
    @Override
    public void onError(int errorCode, String message) {
        Logger.debug(TAG, "onError::msgInt::" + errorCode + "::msg::" + message);
        ErrorCode status = ErrorCode.fromCode(errorCode);

        if (message != null) {
            // These message prefixes replace whatever code was mapped from errorCode with
            // CardReaderNotConnected.
            if (message.startsWith("Bluetooth channel disconnected") || message.startsWith("No device detected")) {
                status = ErrorCode.CardReaderNotConnected;
            }
        }
        listener.onError(getDevice(), status, message, null);
    }

    /** Handle timeout event */
    @Override
    public void onTimeout() {
        Logger.debug(TAG, "onTimeout");
        listener.onTimeout(getDevice(), "Timeout exceeded");
    }

    /** Receive raw response bytes and parse APDU */
    @Override
    public void onReceive(byte[] rawData) {
        Logger.debug(TAG, "onReceive::data::" + ByteUtil.bytesToHex(rawData));

        try {
            // A response shorter than 2 bytes throws InvalidDataException. That exception, or one
            // thrown by onResponse itself, is reported as InvalidCommandResponse.
            ApduResponse response = new ApduResponse(rawData);
            if (response.isSuccess()) {
                // data is null when the response is only the 2-byte status word.
                listener.onResponse(getDevice(), response.getData());
            } else {
                String detail = response.getStatusWord();
                listener.onError(getDevice(), response.getStatus(), "Error Message: " + detail, response.getData());
            }
        } catch (Exception e1) {
            Logger.error(TAG, e1);
            listener.onError(getDevice(), ErrorCode.InvalidCommandResponse, "received empty response", null);
        }
    }

    /** Called when send succeeds */
    @Override
    public void onSendSuccess() {
        Logger.debug(TAG, "Send OK");
    }

    /** Called for progress/status updates */
    @Override
    public void onProgress(byte[] progressData) {
        // Progress bytes become uppercase hex, so {0xC0, 0x03} gives "C003" and then
        // FirstPinEntryPrompt.
        String hex = ByteUtil.bytesToHex(progressData);
        Logger.debug(TAG, "onProgress: " + hex);
        listener.onStatus(device, parseCardStatus(hex), hex);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact class. Equality then depends only on the identity of the device
        // Command, not on the command string or the timeout.
        if (CardReaderCommand.class != obj.getClass()) {
            return false;
        }
        CardReaderCommand other = (CardReaderCommand) obj;
        return getDevice() == other.getDevice();
    }

    @Override
    public String toString() {
        return device.toString();
    }

    /** Get the target device */
    public Command getDevice() {
        return device;
    }

    /**
     * Open device (if requested) then send command.
     *
     * @param shouldOpen if true, open device first
     * @param controller current device manager
     * @param callback   result callback
     */
    void open(boolean shouldOpen, BaseLandiReader controller, CardReaderCallback callback) {
        // A null command is reported as InvalidParameters before the controller is touched.
        if (command == null) {
            callback.onError(getDevice(), ErrorCode.InvalidParameters, "", null);
            return;
        }

        CommunicationManager comm = controller == null ? null : controller.communication;
        // A null controller, a null manager, or a manager that is not ready is reported as
        // CardReaderNotConnected, and nothing is sent.
        if (comm == null || !comm.isDeviceReady()) {
            callback.onError(getDevice(), ErrorCode.CardReaderNotConnected, "", null);
            return;
        }

        if (shouldOpen) {
            Logger.debug(TAG, "openDevice::" + shouldOpen);
            // The send after opening goes to the manager that was checked above, even if the
            // controller's field changes in the meantime.
            CommunicationManager openComm = comm;
            controller.startOpenDeviceTask(new BaseLandiReader.OpenDeviceCallback() {
                @Override
                public void onOpened(OpenDeviceResult result) {
                    // Every result except OPEN_DEVICE_SUCCESS, including UNKNOWN, is reported as
                    // CardReaderNotConnected.
                    switch (result) {
                        case OPEN_DEVICE_SUCCESS:
                            sendHex(command, openComm, callback);
                            break;
                        default:
                            callback.onError(getDevice(), ErrorCode.CardReaderNotConnected, "", null);
                            break;
                    }
                }
            });
        } else {
            sendHex(command, comm, callback);
        }
    }
}
