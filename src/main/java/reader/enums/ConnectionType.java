package reader.enums;

/**
 * How a reader is connected.
 */
public enum ConnectionType {
    AudioJack, Bluetooth
}
