/*
 * Encodes and decodes one framed packet. The final packet of a message ends with byte 3 and every
 * other packet ends with byte 23. The byte-array constructor runs parse and keeps its status code;
 * the four-argument constructor runs build and leaves that code at 0. The packet checksum is the
 * XOR of the type, sequence, length and payload bytes. xorRange is shared with PacketManager,
 * which replaces the final packet's checksum with a message-wide value.
 */
package app.audio2;

public class Packet {
  private byte startMarker = 2;
  private byte etx = 0;
  private short seq = 0;
  private int length = 0;
  private byte checksum = 0;
  private byte type = 0;
  private byte[] payload = null;
  private byte[] raw = null;
  /**
   * Stays 0 after the building constructor; otherwise it holds the status code returned by parse.
   */
  private int parseResult = 0;
  /**
   * The only type bytes parse accepts; any other type yields -3.
   */
  public static final byte[] validTypes = new byte[]{65, 78, 68, 80, 67, 83, 77};

  /**
   * XORs data[offset] through data[offset+count-1] and stops early at the end of the array; a
   * count of 0 returns 0.
   */
  public static byte xorRange(byte[] data, int offset, int count) {
    byte result = 0;
    int end = offset + count;

    for(int index = offset; index < data.length && index < end; ++index) {
      result ^= data[index];
    }

    return result;
  }

  public int getParseResult() {
    return this.parseResult;
  }

  // Layout: start marker, type, sequence (2 bytes), payload length (2 bytes), payload, checksum, ETX
  protected int parse(byte[] data) {
    // Returns 0 for a well-formed final packet and -10 for a non-final packet whose checksum
    // checks. It returns -1 when there is no start byte, -2 when the buffer is too short or the
    // length is invalid, -3 for an unknown type, -4 on checksum mismatch and -5 for any other end
    // byte. Bytes before the first 2 are skipped.
    int start = -1;

    for(int index = 0; index < data.length; ++index) {
      if(data[index] == 2) {
        start = index;
        break;
      }
    }

    if(start < 0) {
      return -1;
    } else if(data.length < 8 + start) {
      return -2;
    } else {
      this.startMarker = data[start];
      this.type = data[start + 1];

      boolean known = false;
      for(int index = 0; index < validTypes.length; ++index) {
        if(this.type == validTypes[index]) {
          known = true;
          break;
        }
      }

      if(!known) {
        return -3;
      } else {
        // Big-endian, so bytes 0x01 and 0x02 give sequence 258.
        this.seq = (short)((short)(data[start + 2] << 8 & '\uff00') | (short)(data[start + 3] & 255));
        short high = (short)(data[start + 4] << 8 & '\uff00');
        int payloadStart = start + 6;
        // The high byte is widened through a short, so a high byte of 0x80 or more makes the
        // length negative and the packet is rejected below; bytes 0x01 and 0x00 give 256.
        this.length = high | (short)(data[start + 5] & 255);
        if(this.length < 0) {
          return -2;
        } else if(payloadStart + this.length + 2 > data.length) {
          return -2;
        } else {
          this.payload = new byte[this.length];
          System.arraycopy(data, payloadStart, this.payload, 0, this.length);
          int tail = payloadStart + this.length;
          this.checksum = data[tail];
          byte end = data[tail + 1];
          this.etx = end;
          // The XOR over type, sequence, length, payload and checksum (length+6 bytes) is zero
          // only when the stored checksum matches. Final packets skip this test because their
          // checksum covers the whole message, and PacketManager checks it.
          if(end == 23) {
            if(xorRange(data, start + 1, this.length + 6) == 0) {
              return -10;
            } else {
              return -4;
            }
          } else if(end == 3) {
            return 0;
          } else {
            return -5;
          }
        }
      }
    }
  }

  /**
   * Fills every field and returns a raw frame of payload length + 8 bytes; a null payload gives an
   * 8-byte frame with length 0.
   */
  protected byte[] build(byte[] data, byte packetType, short sequence, boolean last) {
    this.type = packetType;
    this.seq = sequence;
    if(data != null) {
      this.payload = data;
      this.length = (short)data.length;
    } else {
      this.payload = null;
      this.length = 0;
    }

    if(last) {
      this.etx = 3;
    } else {
      this.etx = 23;
    }

    // Example: type 65, sequence 0 and payload {0x10} give 0x41 ^ 0x01 ^ 0x10 = 0x50.
    this.checksum = (byte)(this.type ^ this.seq >> 8 & 255 ^ this.seq & 255 ^ this.length >> 8 & 255 ^ this.length & 255);
    if(this.payload != null) {
      this.checksum = (byte)(this.checksum ^ xorRange(this.payload, 0, this.payload.length));
    }

    this.raw = new byte[this.length + 8];
    this.raw[0] = this.startMarker;
    this.raw[1] = this.type;
    this.raw[2] = (byte)(this.seq >> 8 & 255);
    this.raw[3] = (byte)(this.seq & 255);
    this.raw[4] = (byte)(this.length >> 8 & 255);
    this.raw[5] = (byte)(this.length & 255);
    int offset = 6;
    if(this.payload != null) {
      System.arraycopy(this.payload, 0, this.raw, 6, this.payload.length);
      offset = 6 + this.payload.length;
    }

    this.raw[offset] = this.checksum;
    this.raw[offset + 1] = this.etx;
    return this.raw;
  }

  public byte getEtx() {
    return this.etx;
  }

  public byte[] getPayload() {
    return this.payload;
  }

  public byte getChecksum() {
    return this.checksum;
  }

  public int getLength() {
    return this.length;
  }

  public short getSeq() {
    return this.seq;
  }

  public byte getType() {
    return this.type;
  }

  /**
   * For a final packet, the checksum field is first written back into the frame, so a value set
   * later with setChecksum, such as PacketManager's message checksum, reaches the returned bytes.
   */
  public byte[] getPacketBytes() {
    if(this.etx == 3) {
      byte[] bytes = this.raw;
      if(bytes != null) {
        if(bytes.length >= 2) {
          bytes[bytes.length - 2] = this.getChecksum();
        }
      }
    }

    return this.raw;
  }

  public void setChecksum(byte checksum) {
    this.checksum = checksum;
  }

  public Packet(byte[] data) {
    this.parseResult = this.parse(data);
  }

  public Packet(byte[] data, byte packetType, short sequence, boolean last) {
    this.build(data, packetType, sequence, last);
  }
}
