package app.bluetooth2;

import java.util.List;

public class ProtocolFrame {
    private List items;
    private int frameNumber;
    private byte type;

    /**
     * frameNumber starts at 0 and changes only through setFrameNumber. Items passed for types 65 and 78 are
     * dropped even when non-null.
     */
    public ProtocolFrame(byte type, List items) {
        this.type = type;
        // frames of type 65 and 78 carry no items
        if ((type == 65)
                || (type == 78)) {
            this.items = null;
            return;
        }
        this.items = items;
    }

    public List getItems() {
        return this.items;
    }

    public int getFrameNumber() {
        return this.frameNumber;
    }

    public byte getType() {
        return this.type;
    }

    public void setFrameNumber(int frameNumber) {
        this.frameNumber = frameNumber;
    }
}
