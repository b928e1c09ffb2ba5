/*
 * Encodes each frame as a fixed lead-in followed by the inherited sine frame of zero bytes, sync
 * byte, data and trailer. The lead-in is built once in the constructor, after the superclass has
 * set moduleWidth and the wave tables, and each encode copies it in before delegating.
 */
package encoding;

import app.audio.comm.CommSetting;

public class PreambleSineEncoder extends SineEncoder {

	/**
	 * プリアンブルを先頭につけるエンコード <br>
	 * 
	 */

	// プリアンブル
	protected short[] preamble = null;

	public PreambleSineEncoder(CommSetting setting) {
		super(setting);

		this.initPreamble(setting);
	}

	public int encode(short[] signalBuff, int offset, byte[] encodeData,
			int size) {
		// プリアンブルを付加してエンコード

		int ret = this.writePreamble(signalBuff, offset, size);

		ret = super
				.encode(signalBuff, ret, encodeData, size);

		return ret;
	}

	public int getEncodedLength(byte[] encodeData) {
		// プリアンブル + エンコードしたフレーム
		return this.preamble.length + super.getEncodedLength(encodeData);
	}

	/**
	 * プリアンブルを書き込みインデックスを調整する<br>
	 * 
	 * @param seBuff 信号波
	 * @param offset 書き込み先頭index
	 * @param size　データサイズ(ここでは不要)
	 * @return　書き込んだぶん進んだindexを返す
	 */
	protected int writePreamble(short[] seBuff, int offset, int size) {
		int ret = offset;

		short[] writeData = this.preamble;
		int dataLen = writeData.length;

		System.arraycopy(writeData, 0, seBuff, ret, dataLen);
		ret += dataLen;

		return ret;
	}

	protected void initPreamble(CommSetting setting) {

		// プリアンブルのバイト数
		int pblength = 0;

		// プリアンブル設定
		{
			double pbtime = 0.1;

			pblength = (int) (setting.getSendBaudrate() * pbtime);

			// Rounds the bit count up to whole bytes; at 1200 baud, 0.1 s gives 120 bits and so 15
			// zero bytes.
			pblength = (pblength + 7) / 8;

			// プリアンブル書き込み
			byte[] pbdata = new byte[pblength];
			// One moduleWidth block per bit, so the buffer exactly holds the zero bytes written
			// below.
			int len = pblength * 8 * this.moduleWidth;
			short[] buff = new short[len];

			// 全0のバイト列を波形化
			this.writeBytes(buff, 0, pbdata, pbdata.length);

			// インスタンス設定
			this.preamble = buff;

		}

	}
}
