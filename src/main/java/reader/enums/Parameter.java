package reader.enums;

/**
 * Keys of a reader response. EMV data objects carry their tag, format and length limits; the
 * others (reader-proprietary or the SDK's own) carry none and are always length-prefixed.
 */
public enum Parameter {
    Command, ResponseCode, ErrorCode, ResponseType, CardType, FormatID, RawResponse,
    ReaderVersion, ReaderVersionInfo, RawCapabilities, ReaderCapabilities, BatteryLevel,
    Track1Data("56", DataFormat.BINARY, true, 0, 76),
    Track2Data("57", DataFormat.BINARY, true, 0, 19),
    Track3Data("58", DataFormat.BINARY, true, 0, 107),
    Track1Status, Track2Status, Track3Status, VirtualTrackData,
    PAN("5A", DataFormat.BINARY, true, 0, 10),
    CardHolderName("5F20", DataFormat.ALPHANUMERIC_SPECIALCHARACTERS, true, 2, 26),
    CardExpDate("5F24", DataFormat.BINARY, false, 3, 3),
    Last4PANDigits, PackedEncryptedTrack,
    KSN("DF8225"),
    EncryptedTrack("DF8226"),
    EncryptedKeyedData("DF8227"),
    ManuallyEnteredPAN("DF8228"),
    KeyedEntryData("DF8229"),
    PaddedTag("DF822A"),
    EMVTLVData, ListOfApplicationIdentifiers, EncryptedIsoPinBlock, PinExtraData,
    SystemCountPowerON, SystemCountKeyHit, SystemCountTotalSwipes, SystemCountAudioJackInsertions,
    SystemCountUSBEvent, SystemCountBadSwipes, SystemCountFallbackSwipes, SystemCountChipInsertions,
    SystemCountPowerOnFailForChipCards, SystemCountAPDUFailForChipCards, SystemCountRFWupa,
    SystemCountClessActivateFail, SystemCountClessAPDUFail, SystemCountCharges,
    SystemCountBluetoothConnectionsLost, SystemCountOutOfBattery, SystemCountCompleteCharge,
    SystemCountCommands;

    private final String tag;
    private final DataFormat format;
    private final boolean proprietary;
    private final boolean variableLength;
    private final int minLength;
    private final int maxLength;

    Parameter() {
        this(null);
    }

    /** A reader-proprietary object: binary, length-prefixed, up to 65535 bytes. */
    Parameter(String tag) {
        this(tag, DataFormat.BINARY, true, true, 0, 0xFFFF);
    }

    Parameter(String tag, DataFormat format, boolean variableLength, int minLength, int maxLength) {
        this(tag, format, false, variableLength, minLength, maxLength);
    }

    Parameter(String tag, DataFormat format, boolean proprietary, boolean variableLength, int minLength, int maxLength) {
        this.tag = tag;
        this.format = format;
        this.proprietary = proprietary;
        this.variableLength = variableLength;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    /** The tag in hex, e.g. "5F24"; null for keys that are no data object. */
    public String getTag() {
        return tag;
    }

    /** The tag's bytes as a number (0x5F24), or -1 without a tag. */
    public int getTagId() {
        return tag == null ? -1 : Integer.parseInt(tag, 16);
    }

    public boolean isProprietary() {
        return proprietary;
    }

    public boolean isVariableLength() {
        return variableLength;
    }

    public DataFormat getFormat() {
        return format;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
