/*
 * Adds a fixed 13200-sample tone before the square-wave frame, but only when the data's second
 * byte equals 80. The tone repeats the four samples 0, 30000, 0, -30000, so it spans 3300 periods.
 * encode and getEncodedLength apply the same byte test, so the predicted length matches what is
 * written.
 */
package encoding;

import app.audio.comm.CommSetting;

public class PreambleSquareEncoder extends SquareEncoderBase {

	/**
	 * プリアンブルを先頭につけるエンコード <br>
	 * 
	 */

	// プリアンブル
	protected final int preambleSamples = 13200;
	protected short[] preamble;

	public PreambleSquareEncoder(CommSetting setting) {
		super(setting);

		preamble = new short[preambleSamples];
		int x = 1;
		for (int i = 0; i < preambleSamples; i++) {
			x = (i % 4);
			if (x == 0) {
				preamble[i] = 0;
			} else if (x == 1) {
				preamble[i] = 30000;
			} else if (x == 2) {
				preamble[i] = 0;
			} else {
				preamble[i] = -30000;
			}

		}
	}

	public int encode(short[] signalBuff, int offset, byte[] encodeData,
			int size) {
		// プリアンブルを付加してエンコード

		// 2byte目が80のときのみプリアンブルをつける
		int ret;
		if (encodeData.length >= 2) {
			if (encodeData[1] == 80) {
				// プリアンブルつける
				ret = this.writePreamble(signalBuff, offset, size);
			} else {
				ret = offset;
			}
		} else {
			ret = offset;
		}

		// The superclass frame still opens with its own 40-symbol run, so a tagged frame carries
		// both lead-ins.
		ret = super.encode(signalBuff, ret, encodeData, size);

		return ret;
	}

	public int getEncodedLength(byte[] encodeData) {
		// プリアンブルあるいは無し + エンコードしたフレーム

		// 2byte目が80のときのみプリアンブルをつける
		int pbLength;
		if (encodeData.length >= 2) {
			if (encodeData[1] == 80) {
				// プリアンブルつける
				pbLength = this.preamble.length;
			} else {
				pbLength = 0;
			}
		} else {
			pbLength = 0;
		}

		// Counts the whole encodeData array, so a buffer sized from it fits encode whenever size
		// does not exceed encodeData.length.
		return pbLength + super.getEncodedLength(encodeData);
	}

	/**
	 * プリアンブルを書き込みインデックスを調整する<br>
	 * 
	 * @param seBuff
	 *            信号波
	 * @param offset
	 *            書き込み先頭index
	 * @param size
	 *            　データサイズ(ここでは不要)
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

}
