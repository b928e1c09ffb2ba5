package app.reader;

/**
 * Exception thrown when data is invalid or not properly formatted.
 */
final class InvalidDataException extends Exception {
    
    /**
     * Constructs a new InvalidDataException with the specified detail message.
     *
     * @param message the detail message explaining the exception
     */
    InvalidDataException(String message) {
        // Checked; ApduResponse throws it for a null response or one shorter than 2 bytes.
        super(message);
    }
}
