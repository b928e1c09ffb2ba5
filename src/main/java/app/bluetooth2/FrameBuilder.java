/*
 * Collects the fields of one outgoing frame through setters and serializes them in toBytes. No
 * setter checks its input and toBytes computes nothing, so dataLength and lrc go out exactly as
 * set and must match the data list.
 */
package app.bluetooth2;

import java.util.List;

public class FrameBuilder {
    private byte lrc = 0;
    private byte etx = 0;
    private byte stx = 0;
    private byte frameType = 0;
    private List data = null;
    private int frameNumber = 0;
    private List trailer = null;
    private short dataLength = 0;

    public short getDataLength() {
        return this.dataLength;
    }

    public int getFrameNumber() {
        return this.frameNumber;
    }

    public byte getFrameType() {
        return this.frameType;
    }

    public void setEtx(byte etx) {
        this.etx = etx;
    }

    public void setData(List data) {
        this.data = data;
    }

    public void setTrailer(List trailer) {
        this.trailer = trailer;
    }

    public void setLrc(byte lrc) {
        this.lrc = lrc;
    }

    public void setDataLength(short dataLength) {
        this.dataLength = dataLength;
    }

    public void setFrameNumber(int frameNumber) {
        this.frameNumber = frameNumber;
    }

    public void setFrameType(byte frameType) {
        this.frameType = frameType;
    }

    public void setStx(byte stx) {
        this.stx = stx;
    }

    /**
     * Layout: stx, frameType, frameNumber and dataLength as big-endian 16-bit values, data bytes, lrc,
     * etx, then trailer. Total length is 8 plus both lists. Null lists count as empty, and
     * elements must be Byte.
     */
    public byte[] toBytes()
    {
        int i = 0;
        int j = 0;
        if (this.trailer != null) {
            // The size starts from the trailer, then adds the data and the 8 fixed bytes, so 3
            // data bytes and 2 trailer bytes give an array of 13.
            j = 0 + this.trailer.size();
        }

        if (this.data != null) {
            j += this.data.size();
        }

        j += 8;

        byte[] bytes = new byte[j];
        bytes[0] = this.stx;
        bytes[1] = this.frameType;
        // Only the low 16 bits are kept: frameNumber 70000 (0x11170) gives 0x11, 0x70.
        bytes[2] = (byte)(this.frameNumber >> 8 & 0xFF);
        bytes[3] = (byte)(this.frameNumber & 0xFF);
        // dataLength is a short, so a value such as -1 shifts with sign extension, yet the mask
        // still writes 0xFF, 0xFF.
        bytes[4] = (byte)(this.dataLength >> 8 & 0xFF);
        bytes[5] = (byte)(this.dataLength & 0xFF);

        // k is the write cursor: it starts after the six header bytes and advances past every byte
        // written.
        int k = 6;
        if (this.data != null) {
            int m = 0;
            while (m < this.data.size()) {
                // A null element fails with NullPointerException when unboxed.
                bytes[(k++)] = ((Byte)this.data.get(m)).byteValue();
                m++;
            }
        }
        // With no data, lrc lands at index 6 and etx at index 7.
        bytes[(k++)] = this.lrc;
        bytes[(k++)] = this.etx;
        if (this.trailer != null) {
            while (i < this.trailer.size()) {
                bytes[(k++)] = ((Byte)this.trailer.get(i)).byteValue();
                i++;
            }
        }
        return bytes;
    }
}
