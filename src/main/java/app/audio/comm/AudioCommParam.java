/*
 * Holds one set of audio-link parameters as protected fields exposed only through getters, with
 * defaults of square wave (code 1), 3675 baud each way, volume 1, audio source 1, frame length 256
 * and 44100 Hz for both playback and recording. CommSetting.applySettings copies every value into
 * its own fields. MhCommSetting, in the same package, writes the protected fields directly to
 * build its own defaults. Because every field is a primitive, a clone shares no state with its
 * source.
 */
package app.audio.comm;

import util.FileLogger;

/**
 * 音频通讯参数<br>
 * 
 * <pre>
 * 这个类存储所有音频所需设置
 * </pre>
 * 
 */
public class AudioCommParam implements Cloneable
{
    /**
     * 波形编码<br>
     * 0 正弦波<br>
     * 1 方波<br>
     */
    protected int wave = 1;

    /** 发送波特率 */
    protected short sendBaud = 3675;

    /** 发送音量 */
    protected float sendVolume = 1;

    /** 接收波特率 */
    protected short recvBaud = 3675;

    /** 音源 */
    protected int audioSource = 1;

    /** 电压 */
    protected short voltage = 0x5DC;

    /** 帧长 */
    protected short frameLength = 256;

    /** 播放采样频率 （单位：Hz）*/
    protected int playSampleRate = 44100;
    
    /** 录音采样频率 （单位：Hz） */
    protected int recordSampleRate = 44100;

    /**
     * 获取音源
     *
     * @return 音源
     */
    public int getAudioSource()
    {
        return audioSource;
    }

    /**
     * 帧长
     *
     * @return 帧长
     */
    public short getFrameLength()
    {
        return frameLength;
    }

    /**
     * Copied by CommSetting.applySettings into the send sample rate, while getRecordSampleRate
     * feeds the receive sample rate.
     */
    public int getPlaySampleRate() {
        return playSampleRate;
    }

    public int getRecordSampleRate() {
        return recordSampleRate;
    }

    /**
     * 获取接收波特率
     *
     * @return 接收波特率
     */
    public short getRecvBaud()
    {
        return recvBaud;
    }

    /**
     * 获取发送波特率
     *
     * @return 发送波特率
     */
    public short getSendBaud()
    {
        return sendBaud;
    }

    /**
     * 获取发送音量
     *
     * @return 发送音量
     */
    public float getSendVolume()
    {
        return sendVolume;
    }

    /**
     * 电压
     *
     * @return 电压
     */
    public short getVoltage()
    {
        return voltage;
    }

    /**
     * 波形编码
     *
     * @return 波形编码
     */
    public int getWave()
    {
        return wave;
    }

    /**
     * 克隆
     */
    @Override
    public AudioCommParam clone()
    {
        try
        {
            // Object.clone copies every field value; all fields are primitives, so later changes
            // to the copy never reach this object.
            return (AudioCommParam) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so Object.clone is not expected to throw here; if it
            // does, the failure is only logged.
            FileLogger.getInstance().writeLog("I-AudioCommParam.txt", "AudioCommParam : clone throw CloneNotSupportedException = " + e.getMessage());
            // Callers get null rather than an exception and must check for it before use.
            return null;
        }
    }

    @Override
    public String toString()
    {
        // Starts with Object.toString (class name plus identity hash) so log lines from different
        // instances can be told apart; the two sample rates are labelled playSampleFrequency and
        // recordSampleFrequency.
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(" { wave = ").append(wave)
                .append(" sendBaud = ").append(sendBaud)
                .append(" sendVolume = ").append(sendVolume)
                .append(" recvBaud = ").append(recvBaud)
                .append(" audioSource = ").append(audioSource)
                .append(" voltage = ").append(voltage)
                .append(" frameLength = ").append(frameLength)
                .append(" playSampleFrequency = ").append(playSampleRate)
                .append(" recordSampleFrequency = ").append(recordSampleRate)
                .append(" } ");
        return sb.toString();
    }
}
