/*
 * Names the kinds of characters a Parameter data object may hold.
 */
package reader.enums;

public enum DataFormat {
    ALPHABETIC, ALPHANUMERIC, ALPHANUMERIC_SPECIALCHARACTERS, BINARY
}
