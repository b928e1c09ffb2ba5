/*
 * Decodes hex track 1 data to text, reading zero bytes as spaces, and splits it by regex into card
 * fields, or into empty strings when the text does not match.
 */
package app.reader;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Track1Parser extends Track1Data {

 /**
  * Group 1 is the track up to the optional ?, followed by the format letter, account number, name,
  * expiry, service code and remaining data.
  */
 private static final Pattern TRACK1_PATTERN = Pattern.compile(
         "(%?([A-Z ])([0-9 ]{1,19})\\^([^\\^]{2,26})\\^([0-9]{4}|\\^)([0-9]{3}|\\^)?([^\\?]+)?\\??)[\t\n\r ]{0,2}.*"
 );

 private Track1Parser(String raw, Matcher matcher) {
  super(raw);

  if (matcher.matches()) {
   this.formatCode = groupOrNull(matcher, 2);
   this.accountNumber = groupOrNull(matcher, 3);
   this.holderName = groupOrNull(matcher, 4);
   this.expirationDate = groupOrNull(matcher, 5);
   this.serviceCode = groupOrNull(matcher, 6);
  } else {
   this.formatCode = "";
   this.accountNumber = "";
   this.holderName = "";
   this.expirationDate = "";
   this.serviceCode = "";
  }
 }

 static Track1Parser parse(String track1Data) {
  if (TextUtils.isEmpty(track1Data)) {
   return null;
  }
  // 00 bytes become spaces
  String decoded = decodeHexWithFiller(track1Data, "20");
  // For example 25 42 00 becomes 25 42 20, which decodes to %B followed by a space.
  String r = decodeHex(decoded);
  Matcher matcher = TRACK1_PATTERN.matcher(r);
  String formatCode = "";
  if (matcher.matches()) {
   formatCode = groupOrNull(matcher, 1);
  }
  return new Track1Parser(formatCode, matcher);
 }

}
