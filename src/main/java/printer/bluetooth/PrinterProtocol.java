package printer.bluetooth;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the printers' answers: the Star automatic status (ASB), the model and firmware answer to
 * ESC # * LF NUL, the ESC/POS DLE EOT status bytes and the print end counter (ESC GS ETX).
 */
class PrinterProtocol {

    enum StatusField {
        MODEL_NAME,
        FW_VERSION
    }

    /**
     * Length of the ASB that starts with this header byte: bits 1-3 and 5 hold it, bits 0, 4 and 7
     * are 1, 0, 0. Any other byte, or a length under 7, gives 0.
     */
    static int headerLength(byte header) {
        if ((header & 0x91) != 0x01) {
            return 0;
        }
        int length = ((header & 0x20) >> 2) | ((header & 0x0E) >> 1);
        return length >= 7 ? length : 0;
    }

    /**
     * The bytes between the first header and the next footer after it; null until both arrived.
     */
    static byte[] extractPayload(byte[] data, byte[] header, byte[] footer) {
        int start = indexOf(data, header, 0);
        if (start < 0) {
            return null;
        }
        start += header.length;
        int end = indexOf(data, footer, start);
        if (end < 0) {
            return null;
        }
        byte[] payload = new byte[end - start];
        System.arraycopy(data, start, payload, 0, payload.length);
        return payload;
    }

    /**
     * "TSP654 Ver5.0" gives model "TSP654" and firmware "5.0".
     */
    static Map parseModelAndVersion(byte[] payload) {
        String text = new String(payload, StandardCharsets.US_ASCII).trim();
        int ver = text.lastIndexOf("Ver");
        Map<String, String> map = new HashMap<>();
        map.put(StatusField.MODEL_NAME.toString(), (ver < 0 ? text : text.substring(0, ver)).trim());
        map.put(StatusField.FW_VERSION.toString(), ver < 0 ? "" : text.substring(ver + 3).trim());
        return map;
    }

    /**
     * Memory switch 1 as an ASCII hex digit: its low three bits add that many seconds to the print
     * timeout. 0 leaves the timeout as it is.
     */
    static int decodeDipSwitch(byte[] value, int timeout) {
        int seconds = Character.digit((char) value[0], 16) & 0x07;
        return seconds == 0 ? 0 : timeout + seconds * 1000;
    }

    /**
     * Star ASB: status byte 1 (index 2) holds offline (bit 3), cover open (bit 5) and the drawer
     * switch (bit 2), status byte 4 (index 5) paper empty (bit 3). An ASB of 9 bytes or more holds
     * the ETB counter in bits 1-5 of index 7.
     */
    static void parseStatus(PrinterStatus status) {
        byte[] b = status.buffer;
        status.offline = (b[2] & 0x08) != 0;
        status.coverOpen = (b[2] & 0x20) != 0;
        status.drawerOpen = (b[2] & 0x04) != 0;
        status.paperEmpty = (b[5] & 0x08) != 0;
        status.checkedBlock = status.length >= 9;
        status.state = status.checkedBlock ? (b[7] >> 1) & 0x1F : 0;
    }

    /**
     * Reads the DLE EOT answer in buffer[0]: "Online/CashDrawer" (DLE EOT 1: offline bit 3, drawer
     * bit 2), "CoverOpen" (DLE EOT 2: cover bit 2, error bit 6) or "PaperEmpty" (DLE EOT 4: paper
     * end bits 5 and 6).
     */
    static void setStatusFlag(PrinterStatus status, String field) {
        int b = status.buffer[0];
        if ("Online/CashDrawer".equals(field)) {
            status.offline = (b & 0x08) != 0;
            status.drawerOpen = (b & 0x04) != 0;
        } else if ("CoverOpen".equals(field)) {
            status.coverOpen = (b & 0x04) != 0;
            status.offline = status.coverOpen || (b & 0x40) != 0;
        } else if ("PaperEmpty".equals(field)) {
            status.paperEmpty = (b & 0x60) == 0x60;
            status.offline = status.paperEmpty;
        }
    }

    /**
     * The print end counter in the first ESC GS ETX answer (ESC GS ETX s n1 n2 counter NUL), or -1.
     */
    static int printState(byte[] buf) {
        int at = indexOf(buf, new byte[] {0x1B, 0x1D, 0x03}, 0);
        return at < 0 || at + 6 >= buf.length ? -1 : buf[at + 6];
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i + part.length <= data.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
