package util;

import java.util.List;

/**
 * Byte helpers of the card-reader code.
 */
public class ByteUtil {
  /**
   * Copies a list of Byte into an array.
   */
  public static byte[] pack(List bytes) {
    byte[] data = new byte[bytes.size()];
    for (int i = 0; i < data.length; i++) {
      data[i] = (Byte) bytes.get(i);
    }
    return data;
  }

  /**
   * 16-bit samples as little-endian bytes (the PCM file layout).
   */
  public static byte[] toBytes(short[] samples) {
    byte[] data = new byte[samples.length * 2];
    for (int i = 0; i < samples.length; i++) {
      data[2 * i] = (byte) (samples[i] & 0xff);
      data[2 * i + 1] = (byte) ((samples[i] >> 8) & 0xff);
    }
    return data;
  }

  /**
   * Big-endian value of up to four bytes (the reader's counters).
   */
  public static int toInt(byte[] data) {
    int value = 0;
    for (byte b : data) {
      value = (value << 8) | (b & 0xff);
    }
    return value;
  }

  /**
   * Hex text, two digits a byte, as bytes.
   */
  public static byte[] hexToBytes(String hex) {
    byte[] data = new byte[hex.length() / 2];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }
    return data;
  }

  public static String toHexString(byte[] data, boolean upperCase) {
    if (data == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (byte b : data) {
      sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
    }
    return sb.toString();
  }
}
