package reader.listeners;

/**
 * Connection events of a card reader.
 */
public interface ConnectionCallback {
    void onConnected();

    void onDisconnected();

    void onError(String message);
}
