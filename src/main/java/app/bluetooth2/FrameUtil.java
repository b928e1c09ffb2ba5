/*
 * Builds outgoing protocol frames and keeps frame counters in static state shared by every caller.
 * packFrame picks a payload length from the frame type and computes an XOR check byte over the
 * type, the current send frame number, the length and the payload. It then fills a FrameBuilder
 * with start byte 2 and end byte 3, and advances the send number by 8. reset sets the session, the
 * counters and the frame type, and refills the padding list. Because the state is static, each
 * packFrame call changes the frame number the next caller gets.
 */
package app.bluetooth2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class FrameUtil {

    // Filled with the padding byte 5 by reset()
    private final static List paddingBytes = new ArrayList();
    private static Queue frameQueue = new LinkedList();

    private static byte frameType;
    private static int sessionNumber;
    private static int sendFrameNumber;
    private static int receiveFrameNumber;
    private static boolean ready = true;
    private static int retryCount = 0;

    /**
     * Returns null for any type other than the six handled below, before any counter changes. The
     * log text labels them as data, NAK, parameter, command, cancel and shutdown.
     */
    public static FrameBuilder packFrame(ProtocolFrame frame) {
        FrameBuilder fb = null;
        byte commFrameType = frame.getType();
        short datasetLength;

        short sendFrameNumber;
        short sendFrameNumber_next;

        Logger.logWarning("FRAMEUTIL", "PackBluetoothFrame--commFrameType=" + commFrameType);

        switch (commFrameType) {

            // Data (68) and parameter (80) frames take their checksum length from the item count.
            // The other four types use length 0 in the checksum, even when items are present.
            case 68:
                if (frame.getItems() != null) {
                    datasetLength = (short) frame.getItems().size();
                } else {
                    datasetLength = 0;
                }

                Logger.logWarning("FRAMEUTIL", "PackFrame DATA Length=" + datasetLength);
                break;

            case 78:
                Logger.logWarning("FRAMEUTIL", "PackFrame NAK");
                datasetLength = 0;
                break;
            case 80:
                if (frame.getItems() != null) {
                    datasetLength = (short) frame.getItems().size();
                } else {
                    datasetLength = 0;
                }
                Logger.logWarning("FRAMEUTIL", "PackFrame Paramater Lenght=" + datasetLength);
                break;
            case 65:
                Logger.logWarning("FRAMEUTIL", "PackFrame Command");
                datasetLength = 0;
                break;
            case 67:
                Logger.logWarning("FRAMEUTIL", "PackFrame Cancel");
                datasetLength = 0;
                break;
            case 83:
                Logger.logWarning("FRAMEUTIL", "PackFrame ShutDown");
                datasetLength = 0;
                break;
            default:
                return null;
        }
        // XOR checksum over frame type, frame number, length and payload
        byte flags = (byte) ((commFrameType ^ ((getSendFrameNumber() >> 8) & 0xFF)) ^ (getSendFrameNumber() & 0xFF));

        // This folds in the high and low bytes of the length, then each payload item, and each
        // item must be a Byte. For example, type 68, frame number 8 and a single item 1 give
        // 68^0^8 = 76, then 76^0^1 = 77, then 77^1 = 76.
        flags = (byte) ((flags ^ ((datasetLength >> 8) & 0xFF)) ^ (datasetLength & 0xFF));
        for (int i = 0; i < datasetLength; i++) {
            flags = (byte) (flags ^ (Byte) (frame.getItems().get(i)));
        }
        fb = new FrameBuilder();
        fb.setStx((byte) 2);
        fb.setFrameType(commFrameType);
        fb.setFrameNumber(getSendFrameNumber());
        // A null item list gives header length 0.
        if (frame.getItems() != null) {
            fb.setDataLength((short) frame.getItems().size());
        } else {
            fb.setDataLength((short) 0);
        }
        fb.setData(frame.getItems());
        fb.setLrc(flags);
        fb.setEtx((byte) 3);
        fb.setTrailer(null);


        // The next number is the current one plus 8, kept within 16 bits. For example, 16 becomes
        // 24, and 65528 wraps to 0, which both branches store as 0.
        sendFrameNumber = (short) FrameUtil.getSendFrameNumber();
        Logger.logWarning("FRAMEUTIL", "sendFrameNumber_this=" + (sendFrameNumber & 0xFFFF));
        sendFrameNumber_next = (short) (sendFrameNumber + 8);
        Logger.logWarning("FRAMEUTIL", "sendFrameNumber_next=" + (sendFrameNumber_next & 0xFFFF));
        if (sendFrameNumber_next == 0) {
            FrameUtil.setSendFrameNumber((short) 0);
        } else {
            FrameUtil.setSendFrameNumber(sendFrameNumber_next);
        }
        return fb;
    }

    public static int getSendFrameNumber() {
        return sendFrameNumber;
    }

    /**
     * Call this before the first packFrame to set the starting counters. The frame numbers are
     * masked to 0..65535, so a short of -8 is stored as 65528.
     */
    public static void reset(int sessionNumber, short sendFrameNumber,
                             short receiveFrameNumber, byte frameType) {
        FrameUtil.setSessionNumber(sessionNumber);
        FrameUtil.setSendFrameNumber(sendFrameNumber);
        FrameUtil.setReceiveFrameNumber(receiveFrameNumber);
        FrameUtil.setFrameType(frameType);
        // Initializing padding bytes
        paddingBytes.clear();
        for (int i = 0; i < 10; i++) {
            paddingBytes.add((byte) 5);
        }
    }

    public static void setFrameType(byte frameType) {
        FrameUtil.frameType = frameType;
    }

    private static void setReceiveFrameNumber(short receiveFrameNumber) {
        FrameUtil.receiveFrameNumber = receiveFrameNumber & 0xFFFF;
    }

    public static void setSendFrameNumber(short sendFrameNumber) {
        FrameUtil.sendFrameNumber = sendFrameNumber & 0xFFFF;
    }

    public static void setSessionNumber(int sessionNumber) {
        FrameUtil.sessionNumber = sessionNumber;
    }

}
