/*
 * Holds the runtime settings for the audio link and builds the objects that use them. The
 * constructor fills the fields from an AudioCommParam through applySettings, using AudioCommParam
 * defaults when it gets null. createEncoder, createTransmitter and createSession each return a new
 * object that receives this setting; createDecoder returns one that does not. The Handler stays
 * null until setHandler is called.
 */
package app.audio.comm;

import android.os.Handler;

import com.landicorp.robert.comm.decode.SquareDecode;

import encoding.PreambleSquareEncoder;
import encoding.SignalEncoder;
import encoding.SineVariantEncoder;

import decoding.AudioDecoder;

import app.audio2.DecodeThread;
import app.audio2.DefaultPlayThread;
import app.audio2.PlayThread;

/**
 * The field initializers are overwritten by applySettings during construction, so voltage 3300,
 * for example, never survives; sendMode 1 and recvMode 2 have getters but no setters and keep
 * these values.
 */
public class CommSetting
{
    /** 波形 (方波 正弦波) */
    protected int wave = 1;
    
    /** 发送波特率 */
    protected int sendBaudrate = 3675;
    /** 发送采样频率*/
    protected int sendSampleRate = 44100;
    
    /** 发送音量 */
    protected float sendVolume = 1;
    
    /** 接收波特率 */
    protected int recvBaudrate = 3675;
    /** 接收采样频率*/
    protected int recvSampleRate = 44100;
    
    /** 阈值 */
    protected int voltage = 3300;
    /** 发送模式 */
    protected int sendMode = 1;
    /** 接收模式 */
    protected int recvMode = 2;
    
    /** 帧长 */
    protected int frameLength = 256;
    
    /** 音源 */
    protected int audioSource = 1;

    /**
     * 消息处理器
     */
    protected Handler handler = null;

    /**
     * 构造方法
     * 
     * @param param 音频参数 可为null
     */
    public CommSetting(AudioCommParam param)
    {
        // applySettings is overridable and is called from the constructor, so a subclass override
        // such as MhCommSetting's runs before that subclass's own field initializers.
        this.applySettings(param);
    }
    
    /**
     * 创建编码器
     * @return
     */
    public SignalEncoder createEncoder()
    {
        // Only wave code 0 selects the sine encoder; 1 and any other value, including out-of-range
        // codes, get the preamble square encoder.
        if (0 == this.getWave())
        {
            return (SignalEncoder)(new SineVariantEncoder(this));
        }
        else
        {
            return (SignalEncoder)(new PreambleSquareEncoder(this));
        }
    }
    
    /**
     * 创建传输者
     * 
     * @return
     */
    public DecodeThread createTransmitter()
    {
        // Each call builds a new DecodeThread; nothing here keeps a reference to the objects
        // returned.
        return (DecodeThread)(new DecodeThread(this));
    }
    
    /**
     * 创建解码器
     * 
     * @return
     */
    public AudioDecoder createDecoder()
    {
        // Unlike the other factory methods, the decoder is built without this setting.
        return (AudioDecoder)(new SquareDecode());
    }
    
    /**
     * 创建播放线程
     * 
     * @return
     */
    public PlayThread createSession()
    {
        // MhCommSetting overrides this and createEncoder, so the thread and encoder types depend
        // on which subclass the factory built.
        return (PlayThread)(new DefaultPlayThread(this));
    }

    /**
     * 获取发送的波形编码
     * @return
     */
    public int getWave()
    {
        return this.wave;
    }

    /**
     * 设置发送的波形编码
     * @param wave 0-正弦波 1-方波
     */
    public void setWave(int wave)
    {
        this.wave = wave;
    }

    /**
     * 获取发送的波特率
     * 
     * @return 发送的波特率
     */
    public int getSendBaudrate()
    {
        return this.sendBaudrate;
    }

    /**
     * 设置发送的波特率
     * 
     * @param sendBaudrate 发送的波特率
     */
    public void setSendBaudrate(int sendBaudrate)
    {
        this.sendBaudrate = sendBaudrate;
    }
    
    /**
     * 获取音量
     * 
     * @return 音量
     */
    public float getSendVolume()
    {
        return this.sendVolume;
    }
    
    /**
     * 设置音量
     * 
     * @param sendVolume 音量
     */
    public void setSendVolume(float sendVolume)
    {
        this.sendVolume = sendVolume;
    }

    /**
     * 获取发送的阈值
     * 
     * @return 发送的阈值
     */
    public int getVoltage()
    {
        return voltage;
    }

    /**
     * 设置发送的阈值
     * 
     * @param voltage 发送的阈值
     */
    public void setVoltage(int voltage)
    {
        this.voltage = voltage;
    }

    /**
     * 获取发送的编码模式
     * @return 发送的编码模式
     */
    public int getSendMode()
    {
        return sendMode;
    }
    
    /**
     * 获取帧长
     * 
     * @return 帧长
     */
    public int getFrameLength()
    {
        return this.frameLength;
    }

    /**
     * 设置帧长
     * 
     * @param frameLength 帧长
     */
    public void setFrameLength(int frameLength)
    {
        this.frameLength = frameLength;
    }

    /**
     * 获取接收的波特率
     * 
     * @return 接收的波特率
     */
    public int getRecvBaudrate()
    {
        return this.recvBaudrate;
    }

    /**
     * 设置接收的波特率
     * 
     * @param recvBaudrate 接收的波特率
     */
    public void setRecvBaudrate(int recvBaudrate)
    {
        this.recvBaudrate = recvBaudrate;
    }
    
    /**
     * 获取接收模式
     * 
     * @return 接收模式
     */
    public int getRecvMode()
    {
        return this.recvMode;
    }
    
    /**
     * 获取发送采样频率
     * 
     * @return 发送采样频率
     */
    public int getSendSampleRate()
    {
        return this.sendSampleRate;
    }
    
    /**
     * 设置发送采样频率
     * 
     * @param sendSampleRate 发送采样频率
     */
    public void setSendSampleRate(int sendSampleRate)
    {
        this.sendSampleRate = sendSampleRate;
    }
    
    /**
     * 获取录音采样频率
     * 
     * @return 录音采样频率
     */
    public int getRecvSampleRate()
    {
        return this.recvSampleRate;
    }
    
    /**
     * 设置录音采样频率
     * 
     * @param recvSampleRate 录音采样频率
     */
    public void setRecvSampleRate(int recvSampleRate)
    {
        this.recvSampleRate = recvSampleRate;
    }

    /**
     * 获取音源ID
     *
     * @return 音源ID
     */
    public int getAudioSource()
    {
        return this.audioSource;
    }

    /**
     * 设置音源ID
     *
     * @param audioSource 音源ID
     */
    public void setAudioSource(int audioSource)
    {
        this.audioSource = audioSource;
    }

    /**
     * 获取消息处理器
     *
     * @return
     */
    public Handler getHandler()
    {
        return this.handler;
    }

    /**
     * 设置消息处理器
     *
     * @param handler
     */
    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * 应用设置
     * 
     * @param param 音频参数 可为null
     */
    public void applySettings(AudioCommParam param)
    {
        if (param == null)
        {
            // With null, AudioCommParam defaults apply: 3675 baud each way, volume 1, wave 1,
            // voltage 0x5DC (1500), frame length 256 and 44100 Hz for both rates.
            param = new AudioCommParam();
        }
        // The check runs before any field is set. A frame length of exactly 64 passes; 63 throws,
        // and when called from the constructor no object is produced.
        if (param.getFrameLength() < 64) {
            throw new IllegalArgumentException("CSetting : initSetting argument " + "param's framelength is too small,it should be larger than 64");
        }
        // AudioCommParam stores the baud rates and voltage as short; they widen to int here with
        // no change in value.
        this.setSendBaudrate(param.getSendBaud());
        this.setRecvBaudrate(param.getRecvBaud());
        setSendVolume(param.getSendVolume());
        this.setWave(param.getWave());
        setVoltage(param.getVoltage());
        this.setFrameLength(param.getFrameLength());
        this.setAudioSource(param.getAudioSource());
        // The play and record rates of AudioCommParam become the send and receive sample rates.
        this.setSendSampleRate(param.getPlaySampleRate());
        this.setRecvSampleRate(param.getRecordSampleRate());
    }

    @Override
    public String toString()
    {
        // sendMode, recvMode and the Handler are left out of this text.
        String info = " setting: wave = " + wave
                + "; sendBaudrate = " + sendBaudrate
                + "; sendVolume = " + sendVolume
                + "; recvBaudrate = " + recvBaudrate+ "; "
                + "; voltage = " + voltage
                + "; AudioSource = " + audioSource
                + "; FrameLength = " + frameLength
                + "; sendSampleRate = " + sendSampleRate
                + "; recvSampleRate = " + recvSampleRate;
        return super.toString() + info;
    }

}
