package reader.enums;

/**
 * Why a reader command failed.
 */
public enum ErrorCode {
    CardReaderNotConnected, CommandCancelledUponReceiptOfACancelWaitCommand, ERROR_READING_VERSION,
    InvalidCommandResponse, InvalidParameters, ReaderNotInitialized, ReaderTimeout, TRACK_READ_ERROR,
    UnsupportedCommand, UnknownError;

    /**
     * A transport error code: 12 is a cancel that succeeded, 20 a lost link, -2 an unacknowledged
     * send.
     */
    public static ErrorCode fromCode(int code) {
        switch (code) {
            case 12:
                return CommandCancelledUponReceiptOfACancelWaitCommand;
            case 20:
                return CardReaderNotConnected;
            case -2:
                return ReaderTimeout;
            default:
                return UnknownError;
        }
    }

    /**
     * An ISO 7816 status word other than 9000: wrong length or parameters, or an instruction or
     * class the reader does not know.
     */
    public static ErrorCode fromStatus(String statusWord) {
        String sw = statusWord == null ? "" : statusWord.toUpperCase();
        if (sw.equals("6700") || sw.startsWith("6A") || sw.equals("6B00")) {
            return InvalidParameters;
        }
        if (sw.equals("6D00") || sw.equals("6E00")) {
            return UnsupportedCommand;
        }
        return UnknownError;
    }
}
