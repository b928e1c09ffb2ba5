/*
 * Holds an error code with a readable message. setMessageForCode swaps in fixed text for codes 1
 * to 7 and 9 to 11, and any other code gets a generic fallback message.
 */
package app.bluetooth2;

public class AudioErrorInfo {

    private int code;
    private String message;

    public AudioErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Only the message changes here. The stored code is left as it was, so a caller that wants
     * both to agree must also call setCode. The switch reads the argument, not the field.
     */
    public void setMessageForCode(int code) {
        switch (code) {
            case 1:
                setMessage("Parse the wave data isn't over!");
                break;
            case 2:
                setMessage("Parse the wave data is already over!");
                break;
            case 3:
                setMessage("Failed to decode audio waveform, prompt send command again.");
                break;
            case 4:
                setMessage("Not enough memory, call closeAudioResource and open device again.");
                break;
            case 5:
                setMessage("Timeout,prompt check the device is power on. ");
                break;
            case 6:
                setMessage("Byte format error, prompt send command again.");
                break;
            case 7:
                setMessage("Frame format error, prompt send command again.");
                break;
            case 9:
                setMessage("AudioTrack write data error, you must call openDevice again.");
                break;
            case 10:
                setMessage("AudioRecord read data error, you must call openDevice again.");
                break;
            case 11:
                setMessage("Exchage state error,prompt send command again.");
                break;
            // This branch takes code 8, zero, negative codes and anything above 11. For example,
            // setMessageForCode(8) ends here because no case 8 exists.
            default:
                setMessage("Unknown Error, call closeResource and open device again.");
                break;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
