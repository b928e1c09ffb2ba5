package app.reader;

/**
 * Result codes for device opening operations.
 */
enum OpenDeviceResult {

    /** Failed to open audio record */
    OPEN_DEVICE_AUDIO_RECORDFAILED(2),

    /** Failed to open audio track */
    OPEN_DEVICE_AUDIO_TRACK_FAILED(1),

    /** Device open failed */
    OPEN_DEVICE_FAILED(-1),

    /** Device open failed */
    OPEN_DEVICE_FAILED_2(-2),

    /** Device open failed */
    OPEN_DEVICE_FAILED_3(-3),

    /** Shake failed during open */
    OPEN_DEVICE_SHAKE_FAILED(3),

    /** Device opened successfully */
    OPEN_DEVICE_SUCCESS(0),

    /** Unknown result */
    UNKNOWN(99);

    /** Numeric code for this result */
    private final int code;

    /**
     * Constructs an OpenDeviceResult with the given code.
     * @param code numeric code
     */
    private OpenDeviceResult(int code) {
        // Codes must stay distinct, because fromCode returns the first value that matches.
        this.code = code;
    }

    /**
     * Maps an integer code to its OpenDeviceResult.
     * @param code numeric code
     * @return corresponding result or UNKNOWN if not matched
     */
    static OpenDeviceResult fromCode(int code) {
        // Unmatched codes such as 5 or -4 give UNKNOWN. UNKNOWN has code 99, so fromCode(99) also
        // returns UNKNOWN.
        for (OpenDeviceResult result : values()) {
            if (code == result.getCode()) {
                return result;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns the numeric code for this result.
     * @return numeric code
     */
    public int getCode() {
        return code;
    }
}
