package reader.enums;

/**
 * The card-reader models.
 */
public enum DeviceModel {
    G2x, G4x, RP100x, RP170c, RP350x, RP450c, RP750x;

    public String getName() {
        return name();
    }

    /**
     * True when the hardware type a reader reports (its version block starts with it, padded with
     * zero bytes) names this model, in either case.
     */
    public boolean matchesHardwareType(String hardwareType) {
        return hardwareType != null && hardwareType.trim().toUpperCase().startsWith(name().toUpperCase());
    }
}
