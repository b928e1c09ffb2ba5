package app.reader;

/**
 * The key serial number and encrypted track of the last swiped card.
 */
final class CardData {

    private final String ksn;
    private final String encryptedTrack;

    CardData(String ksn, String encryptedTrack) {
        this.ksn = ksn;
        this.encryptedTrack = encryptedTrack;
    }

    String getKsn() {
        return ksn;
    }

    String getEncryptedTrack() {
        return encryptedTrack;
    }
}
