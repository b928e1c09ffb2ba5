/*
 * The outcome of a reader command, either success or error.
 */
package reader.enums;

public enum ResponseCode {
    Success, Error
}
