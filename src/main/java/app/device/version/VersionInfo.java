package app.device.version;

import java.io.Serializable;
import java.util.List;

/**
 * What a Landi reader's ReadVersion reply tells: its hardware type and the vendor, model, version
 * and kernel fields of its version block. Built through Builder.
 */
public final class VersionInfo implements Serializable {

    private final String hardwareType;
    private String vendor;
    private String models;
    private String hardwareVersion;
    private String sredVersion;
    private String hardwareId;
    private String terminalName;
    private String availableMemory;
    private String additionalInfo;
    private List<String> emvKernelVersions;
    private List<String> onlineEmvKernelVersions;

    private VersionInfo(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public static class Builder {
        private final VersionInfo info;

        public Builder(String hardwareType) {
            info = new VersionInfo(hardwareType);
        }

        public Builder vendor(String vendor) {
            info.vendor = vendor;
            return this;
        }

        public Builder models(String models) {
            info.models = models;
            return this;
        }

        public Builder hardwareVersion(String hardwareVersion) {
            info.hardwareVersion = hardwareVersion;
            return this;
        }

        public Builder sredVersion(String sredVersion) {
            info.sredVersion = sredVersion;
            return this;
        }

        public Builder hardwareId(String hardwareId) {
            info.hardwareId = hardwareId;
            return this;
        }

        public Builder terminalName(String terminalName) {
            info.terminalName = terminalName;
            return this;
        }

        public Builder availableMemory(String availableMemory) {
            info.availableMemory = availableMemory;
            return this;
        }

        public Builder additionalInfo(String additionalInfo) {
            info.additionalInfo = additionalInfo;
            return this;
        }

        public Builder emvKernelVersions(List<String> emvKernelVersions) {
            info.emvKernelVersions = emvKernelVersions;
            return this;
        }

        public Builder onlineEmvKernelVersions(List<String> onlineEmvKernelVersions) {
            info.onlineEmvKernelVersions = onlineEmvKernelVersions;
            return this;
        }

        public VersionInfo build() {
            return info;
        }
    }
}
