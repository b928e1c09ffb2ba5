/*
 * Names of reader operations, from version and capability queries through EMV transaction steps to
 * card swipes, key entry and raw commands.
 */
package reader.enums;

/**
 * Reader commands.
 */
public enum Command {
    ReadVersion, ReadCapabilities, EncryptedDataStatus, WaitForMagneticCardSwipe,
    StopWaitingForMagneticCardSwipe, SubmitContactlessAIDsList, EMVStartTransaction,
    EMVTransactionData, EMVCompleteTransaction, EMVFinalApplicationSelection, EMVTransactionStop,
    RawCommand, KeyPadControl, RetrieveKSN, BatteryInfo, CollectKeyedCardData, DeviceStatistics
}
