/*
 * Contract for encoders that write bytes as 16-bit PCM samples into a short array, each call
 * returning the next free index.
 */
package encoding;

/**
 * 音声信号(16bit PCM)エンコードを行う。<br>
 * 
 */
public abstract class SignalEncoder {

	// 音声信号をエンコードする
	public abstract int encode(short[] signalBuff, int offset, byte[] encodeData,
			int size);

	// 音声信号を無音化する
	public abstract int writeSilence(short[] signalBuff, int offset, int size);

	public abstract int getEncodedLength(byte[] encodeData);

}
