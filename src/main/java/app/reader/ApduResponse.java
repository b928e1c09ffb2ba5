package app.reader;

import reader.enums.ErrorCode;
import util.Logger;

final class ApduResponse {

    private final static String TAG = "ApduResponse";

    private byte[] data;
    private String dataHex;
    private String statusWord;

    /**
     * The last two bytes are the status word and the bytes before them are the data: {0x01, 0x02,
     * 0x90, 0x00} gives data "0102" and status "9000".
     */
    public ApduResponse(byte[] responseData) throws InvalidDataException {
        // Null or fewer than 2 bytes throws, so statusWord is always set on a built object.
        if (responseData == null || responseData.length < 2) {
            Logger.debug(TAG, "");
            throw new InvalidDataException("Invalid data");
        }

        // Exactly 2 bytes leaves data and dataHex null.
        if (responseData.length > 2) {
            data = new byte[responseData.length - 2];
            System.arraycopy(responseData, 0, data, 0, responseData.length - 2);
            dataHex = ByteUtil.bytesToHex(data);
        }

        statusWord = ByteUtil.bytesToHex(new byte[]{
                responseData[responseData.length - 2], responseData[responseData.length - 1]
        });
    }

    public String getStatusWord() {
        return statusWord;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Get the response data as a hex string.
     *
     * @return hex string of the data, or null if none
     */
    public String getDataHex() {
        return dataHex;
    }

    /**
     * Check if the operation was successful based on status word.
     *
     * @return true if status is "9000", false otherwise
     */
    public boolean isSuccess() {
        // bytesToHex uppercases its output, so the comparison with "9000" matches on case. Only 90
        // 00 counts as success.
        return "9000".equals(getStatusWord());
    }

    /**
     * Map the status word to a corresponding ErrorCode.
     *
     * @return the ErrorCode result
     */
    public ErrorCode getStatus() {
        return ErrorCode.fromStatus(getStatusWord());
    }
}
