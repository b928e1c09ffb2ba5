package devices;

/**
 * The data channel of a reader, as a reader model may provide one (see Device.getLastError).
 */
public interface CommunicationChannel {
}
