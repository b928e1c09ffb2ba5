package app.bluetooth2;

import java.util.List;

public class FrameBuilder {
    private byte flags = 0;
    private byte footer = 0;
    private byte kind = 0;
    private byte mode = 0;
    private List prefix = null;
    private int sequence = 0;
    private List suffix = null;
    private short timeout = 0;

    public short getTimeout() {
        return this.timeout;
    }

    public int getSequence() {
        return this.sequence;
    }

    public byte getMode() {
        return this.mode;
    }

    public void setFooter(byte footer) {
        this.footer = footer;
    }

    public void setPrefix(List prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(List suffix) {
        this.suffix = suffix;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setTimeout(short timeout) {
        this.timeout = timeout;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    /**
     * Layout: kind, mode, sequence and timeout as big-endian 16-bit values, prefix bytes, flags,
     * footer, then suffix. Total length is 8 plus both lists. Null lists count as empty, and
     * elements must be Byte.
     */
    public byte[] toBytes()
    {
        int i = 0;
        int j = 0;
        if (this.suffix != null) {
            j = 0 + this.suffix.size();
        }

        if (this.prefix != null) {
            j += this.prefix.size();
        }

        j += 8;

        byte[] bytes = new byte[j];
        bytes[0] = this.kind;
        bytes[1] = this.mode;
        // Only the low 16 bits are kept: sequence 70000 (0x11170) gives 0x11, 0x70.
        bytes[2] = (byte)(this.sequence >> 8 & 0xFF);
        bytes[3] = (byte)(this.sequence & 0xFF);
        bytes[4] = (byte)(this.timeout >> 8 & 0xFF);
        bytes[5] = (byte)(this.timeout & 0xFF);

        int k = 6;
        if (this.prefix != null) {
            int m = 0;
            while (m < this.prefix.size()) {
                bytes[(k++)] = ((Byte)this.prefix.get(m)).byteValue();
                m++;
            }
        }
        bytes[(k++)] = this.flags;
        bytes[(k++)] = this.footer;
        if (this.suffix != null) {
            while (i < this.suffix.size()) {
                bytes[(k++)] = ((Byte)this.suffix.get(i)).byteValue();
                i++;
            }
        }
        return bytes;
    }
}
