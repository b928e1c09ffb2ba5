/*
 * Decodes hex track 2 data to text, reading zero bytes as the digit 0, and extracts account
 * number, expiry and service code by regex; format code and name are always empty.
 */
package app.reader;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Track2Parser extends Track1Data {

    /**
     * The leading .* lets the ; to ? section sit anywhere in the text; group 2 is up to 19 digits
     * before =, followed by four expiry digits and three service-code digits.
     */
    private static final Pattern TRACK2_PATTERN = Pattern.compile(
            ".*[\\t\\n\\r ]?(;([0-9]{1,19})=([0-9]{4})([0-9]{3})(.*)\\?).*"
    );

    private Track2Parser(String s, Matcher matcher) {
        super(s);

        if (matcher.matches()) {
            this.formatCode = "";
            this.accountNumber = groupOrNull(matcher, 2);
            this.holderName = "";
            this.expirationDate = groupOrNull(matcher, 3);
            this.serviceCode = groupOrNull(matcher, 4);
        } else {
            this.formatCode = "";
            this.accountNumber = "";
            this.holderName = "";
            this.expirationDate = "";
            this.serviceCode = "";
        }
    }

    static Track2Parser parse(String track2Data) {
        if (TextUtils.isEmpty(track2Data)) {
            return null;
        }
        // For example 3B 34 00 becomes 3B 34 30, which decodes to ;40.
        String decoded = decodeHexWithFiller(track2Data, "30"); // 00 bytes become '0'
        String r = decodeHex(decoded);
        Matcher matcher = TRACK2_PATTERN.matcher(r);
        String formatCode = "";
        if (matcher.matches()) {
            formatCode = groupOrNull(matcher, 1);
        }
        return new Track2Parser(formatCode, matcher);
    }

}
