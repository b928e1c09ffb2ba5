/*
 * Gathers version and identity data read from a device into an object that serializes to JSON. A
 * DeviceInfoBuilder starts from a hardware type and fills a private scratch DeviceInfo through
 * chained setters. Those setters turn raw file-version strings into FileVersion objects with
 * FileVersion.parse, and build() copies every field of the scratch object into a new instance.
 * Fields have only private setters, so a built object's scalar fields cannot be changed from
 * outside, but the getters return the stored lists themselves. toString emits only the fields that
 * are set and nests each FileVersion as a JSON object.
 */
package app.device.version;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo implements Serializable {

    private String hardwareType;

    /**
     * Null when no boot version was given or when the raw string failed FileVersion.parse.
     */
    private FileVersion bootFileVersion;

    private FileVersion controlFileVersion;

    /**
     * Elements may be null, one for each raw string that failed to parse; toString drops them.
     */
    private List<FileVersion> userFileVersions;

    /**
     * Follows the same null-element rule as the user file list.
     */
    private List<FileVersion> parameterFileVersions;

    private String keyVersion;

    private String pedVersion;

    private String emvKernelVersion;

    private String fontFileVersion;

    private String productSerialNumber;

    private String bluetoothMacAddress;

    private void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    private void setUserFileVersions(List<FileVersion> userFileVersions) {
        this.userFileVersions = userFileVersions;
    }

    private void setBootFileVersion(FileVersion bootFileVersion) {
        this.bootFileVersion = bootFileVersion;
    }

    private void setKeyVersion(String keyVersion) {
        this.keyVersion = keyVersion;
    }

    private void setParameterFileVersions(List<FileVersion> parameterFileVersions) {
        this.parameterFileVersions = parameterFileVersions;
    }

    private void setControlFileVersion(FileVersion controlFileVersion) {
        this.controlFileVersion = controlFileVersion;
    }

    private void setPedVersion(String pedVersion) {
        this.pedVersion = pedVersion;
    }

    private void setFontFileVersion(String fontFileVersion) {
        this.fontFileVersion = fontFileVersion;
    }

    private void setProductSerialNumber(String productSerialNumber) {
        this.productSerialNumber = productSerialNumber;
    }

    private void setBluetoothMacAddress(String bluetoothMacAddress) {
        this.bluetoothMacAddress = bluetoothMacAddress;
    }

    private void setEmvKernelVersion(String emvKernelVersion) {
        this.emvKernelVersion = emvKernelVersion;
    }

    public String getFontFileVersion() {
        return fontFileVersion;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public String getKeyVersion() {
        return keyVersion;
    }

    public List<FileVersion> getParameterFileVersions() {
        return parameterFileVersions;
    }

    public String getPedVersion() {
        return pedVersion;
    }

    public String getProductSerialNumber() {
        return productSerialNumber;
    }

    public List<FileVersion> getUserFileVersions() {
        return userFileVersions;
    }


    @Override
    public String toString() {
        // Keys are added only for non-null fields, so a builder given only a hardware type yields
        // a one-key object.
        JSONObject info = new JSONObject();

        try {
            if (getEmvKernelVersion() != null) {
                info.put("emv_kernel_version", getEmvKernelVersion());
            }

            if (getHardwareType() != null) {
                info.put("hardware_type", getHardwareType());
            }

            if (getPedVersion() != null) {
                info.put("ped_version", getPedVersion());
            }

            if (getKeyVersion() != null) {
                info.put("key_version", getKeyVersion());
            }

            if (getFontFileVersion() != null) {
                info.put("font_file_version", getFontFileVersion());
            }

            if (getProductSerialNumber() != null) {
                info.put("product_serial_number", getProductSerialNumber());
            }

            if (getBluetoothMacAddress() != null) {
                info.put("bluetooth_mac_address", getBluetoothMacAddress());
            }

            if (getBootFileVersion() != null) {
                // FileVersion.toString already returns JSON text, so it is parsed back into a
                // JSONObject and nested as an object rather than as a quoted string.
                info.put("boot_file_version", new JSONObject(getBootFileVersion().toString()));
            }

            if (getControlFileVersion() != null) {
                info.put("control_file_version", new JSONObject(getControlFileVersion().toString()));
            }

            // Both the size check and the later length check matter. A list holding only nulls,
            // such as two raw strings that were not 64 characters long, produces an empty array,
            // and the key is then left out.
            if (getUserFileVersions() != null && getUserFileVersions().size() != 0) {
                JSONArray userFileVersionsJSONArray = new JSONArray();
                for (FileVersion version : getUserFileVersions()) {
                    if (version != null) {
                        userFileVersionsJSONArray.put(new JSONObject(version.toString()));
                    }
                }

                if (userFileVersionsJSONArray.length() != 0) {
                    info.put("user_file_version", userFileVersionsJSONArray);
                }
            }

            if (getParameterFileVersions() != null && getParameterFileVersions().size() != 0) {
                JSONArray parameterFileVersionsJSONArray = new JSONArray();
                for (FileVersion version : getParameterFileVersions()) {
                    if (version != null) {
                        parameterFileVersionsJSONArray.put(new JSONObject(version.toString()));
                    }
                }

                if (parameterFileVersionsJSONArray.length() != 0) {
                    info.put("parameter_file_version", parameterFileVersionsJSONArray);
                }
            }
        } catch (JSONException e) {
            // On a JSON error the keys added so far are kept and returned; the failure is only
            // printed.
            e.printStackTrace();
        }

        return info.toString();
    }

    public String getBluetoothMacAddress() {
        return bluetoothMacAddress;
    }

    public FileVersion getBootFileVersion() {
        return bootFileVersion;
    }

    public FileVersion getControlFileVersion() {
        return controlFileVersion;
    }

    public String getEmvKernelVersion() {
        return emvKernelVersion;
    }

    /**
     * Creates the builder's scratch instance.
     */
    private DeviceInfo() {
    }

    /**
     * Copies the builder's scratch object field by field. Lists are shared by reference, so two
     * build() calls with no list setter in between return instances that hold the same list
     * objects.
     */
    private DeviceInfo(DeviceInfoBuilder deviceInfoBuilder) {
        this.setHardwareType(deviceInfoBuilder.info.getHardwareType());
        this.setBootFileVersion(deviceInfoBuilder.info.getBootFileVersion());
        this.setControlFileVersion(deviceInfoBuilder.info.getControlFileVersion());
        this.setUserFileVersions(deviceInfoBuilder.info.getUserFileVersions());
        this.setParameterFileVersions(deviceInfoBuilder.info.getParameterFileVersions());
        this.setKeyVersion(deviceInfoBuilder.info.getKeyVersion());
        this.setPedVersion(deviceInfoBuilder.info.getPedVersion());
        this.setFontFileVersion(deviceInfoBuilder.info.getFontFileVersion());
        this.setProductSerialNumber(deviceInfoBuilder.info.getProductSerialNumber());
        this.setBluetoothMacAddress(deviceInfoBuilder.info.getBluetoothMacAddress());
        this.setEmvKernelVersion(deviceInfoBuilder.info.getEmvKernelVersion());
    }

    /**
     * Each setter returns the builder for chaining. Setters may be called in any order, and a
     * later call replaces an earlier value.
     */
    public static class DeviceInfoBuilder {

        /**
         * Scratch instance, changed through DeviceInfo's private setters, which this nested class
         * is allowed to call.
         */
        private DeviceInfo info = new DeviceInfo();

        /**
         * The hardware type is the only value required up front.
         */
        public DeviceInfoBuilder(String hardwareType) {
            info.setHardwareType(hardwareType);
        }

        public DeviceInfoBuilder setBluetoothMacAddress(String bluetoothMacAddress) {
            info.setBluetoothMacAddress(bluetoothMacAddress);
            return this;
        }

        public DeviceInfoBuilder setBootFileVersion(String rawBootFileVersion) {
            // A string that is null or not exactly 64 characters long stores null here.
            info.setBootFileVersion(FileVersion.parse(rawBootFileVersion));
            return this;
        }

        public DeviceInfo build() {
            return new DeviceInfo(this);
        }

        public DeviceInfoBuilder setControlFileVersion(String rawControlFileVersion) {
            info.setControlFileVersion(FileVersion.parse(rawControlFileVersion));
            return this;
        }

        public DeviceInfoBuilder setEmvKernelVersion(String rawEmvKernelVersion) {
            info.setEmvKernelVersion(rawEmvKernelVersion);
            return this;
        }

        public DeviceInfoBuilder setFontFileVersion(String fontFileVersion) {
            info.setFontFileVersion(fontFileVersion);
            return this;
        }

        public DeviceInfoBuilder setKeyVersion(String keyVersion) {
            info.setKeyVersion(keyVersion);
            return this;
        }

        public DeviceInfoBuilder setParameterFileVersions(List<String> rawParameterFileVersions) {
            // The raw list must not be null, because toFileVersions reads its size.
            info.setParameterFileVersions(toFileVersions(rawParameterFileVersions));
            return this;
        }

        public DeviceInfoBuilder setPedVersion(String pedVersion) {
            info.setPedVersion(pedVersion);
            return this;
        }

        public DeviceInfoBuilder setProductSerialNumber(String rawProductSerialNumber) {
            info.setProductSerialNumber(rawProductSerialNumber);
            return this;
        }

        public DeviceInfoBuilder setUserFileVersions(List<String> rawUserFileVersions) {
            info.setUserFileVersions(toFileVersions(rawUserFileVersions));
            return this;
        }

        private ArrayList<FileVersion> toFileVersions(List<String> rawFileVersions) {
            // The result has one entry per input string, in the same order, with null wherever
            // parsing failed; for example, [a 64-character string, ""] gives [FileVersion, null].
            ArrayList<FileVersion> versions = new ArrayList<>(rawFileVersions.size());
            for (String version : rawFileVersions) {
                versions.add(FileVersion.parse(version));
            }
            return versions;
        }
    }
}
