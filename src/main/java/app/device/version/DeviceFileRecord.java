/*
 * Holds a device model, a connection type, a title and a subtitle, all set once by the constructor
 * and read through getters; toString renders them as two text lines.
 */
package app.device.version;

import java.io.Serializable;

import reader.enums.ConnectionType;
import reader.enums.DeviceModel;

public final class DeviceFileRecord implements Serializable {

    private DeviceModel deviceInfo;

    /**
     * The constructor always overwrites this Bluetooth default, even when it is passed null.
     */
    private ConnectionType fileVersion = ConnectionType.Bluetooth;

    private String title;

    private String subtitle;

    public DeviceFileRecord(
            DeviceModel deviceInfo, ConnectionType fileVersion, String title, String subtitle) {
        this.deviceInfo = deviceInfo;
        this.fileVersion = fileVersion;
        this.title = title;
        this.subtitle = subtitle;
    }

    public ConnectionType getFileVersion() {
        return fileVersion;
    }

    public DeviceModel getDeviceInfo() {
        return deviceInfo;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // With title T and subtitle S this gives "model: T" and then "(S) type", and each line
        // ends in a newline.
        return getDeviceInfo() + ": " + getTitle() + "\n(" + getSubtitle() + ") " + getFileVersion() + "\n";
    }
}
