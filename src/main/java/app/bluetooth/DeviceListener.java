package app.bluetooth;

/**
 * Listener for device events of an open exchange (AudioJackManager.openExchange).
 */
public interface DeviceListener {
}
