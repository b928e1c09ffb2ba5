package app.reader;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.regex.Matcher;

/**
 * Abstract base for track data parsing
 */
abstract class Track1Data implements Serializable {

    /**
     * Format code
     */
    protected String formatCode;

    /**
     * PAN number
     */
    protected String accountNumber;

    /**
     * Cardholder name
     */
    protected String holderName;

    /**
     * Card expiration date
     */
    protected String expirationDate;

    /**
     * Service code
     */
    protected String serviceCode;

    /**
     * Matched raw track text
     */
    private final String raw;

    /**
     * Constructor
     *
     * @param raw matched raw track text
     */
    protected Track1Data(String raw) {
        // Subclasses pass matched group 1, or "" when nothing matched, not the original hex input.
        this.raw = raw;
    }

    /**
     * Convert hex string to ASCII
     */
    protected static String decodeHex(String hexStr) {
        // Null or empty input returns null, not "".
        if (TextUtils.isEmpty(hexStr)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // The bound is length - 1, so an odd trailing character is dropped: "41424" gives "AB".
        int triplets = hexStr.length() - 1;

        for (int i = 0; i < triplets; i += 2) {
            // Each hex pair becomes one char from 0 to 255, so "4142" gives "AB". A pair that is
            // not hex throws NumberFormatException.
            sb.append((char) Integer.parseInt(hexStr.substring(i, i + 2), 16));
        }

        return sb.toString();
    }

    /**
     * Replace each "00" hex byte with the filler, keeping other hex pairs as they are
     */
    protected static String decodeHexWithFiller(String hexStr, String filler) {
        if (TextUtils.isEmpty(hexStr)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        int triplets = hexStr.length() - 1;

        // Works on aligned pairs from index 0, and an odd trailing character is dropped. With
        // filler "20", "41004200" gives "41204220".
        for (int i = 0; i < triplets; i += 2) {
            String part = hexStr.substring(i, i + 2);
            if (part.equals("00")) {
                sb.append(filler);
            } else {
                sb.append(part);
            }
        }

        return sb.toString();
    }

    /**
     * Safely fetch a regex group by index or return null
     */
    protected static String groupOrNull(Matcher matcher, int groupIndex) {
        // Passes when groupIndex <= groupCount. group can still return null for an optional group
        // that took no part in the match, and it needs a successful match first.
        return matcher.groupCount() > groupIndex - 1 ? matcher.group(groupIndex) : null;
    }

    public String getFormatCode() {
        return formatCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Return last four digits of PAN
     */
    public String getLastFourDigits() {
        // A number of four characters or fewer gives "", not the whole number. "4111111111111111"
        // gives "1111".
        if (accountNumber != null && accountNumber.length() > 4) {
            return accountNumber.substring(accountNumber.length() - 4);
        }
        return "";
    }

    public String getHolderName() {
        return holderName;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getRawData() {
        return raw;
    }

    @Override
    public String toString() {
        // The fields are joined with ':' and any null field prints as "null".
        return "Track1Data:" +
                getRawData() + ":" +
                getFormatCode() + ":" +
                getHolderName() + ":" +
                getAccountNumber() + ":" +
                getExpirationDate();
    }
}
