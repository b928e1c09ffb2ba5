package reader.listeners;

/**
 * Connection events plus the start and end of reader detection (audio jack plugged or unplugged).
 */
public interface SwiperDeviceStatusListener extends ConnectionCallback {
    void onDetectionStarted();

    void onDetectionStopped();
}
