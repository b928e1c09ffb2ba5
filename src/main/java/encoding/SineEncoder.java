/*
 * Turns bits into sine symbols of moduleWidth samples. A 1 is a full cycle and a 0 a half cycle,
 * so a 0 flips the signal's sign while a 1 ends where it began. Each frame is eight zero bytes,
 * the single sync byte, the data and the inherited eight-byte zero trailer.
 */
package encoding;

import app.audio.comm.CommSetting;

/**
 * 音声信号の直接サイン派のエンコーダを定義する<br>
 * 
 */
public abstract class SineEncoder extends SineEncoderBase {

	// ヘッダバイトデータ
	private static final byte[] headerData = new byte[] { // ヘッダマーク(SYNC)
	(byte) 0xc9,
	};

	public SineEncoder(CommSetting setting) {
		super(setting);
	}

	public int getEncodedLength(byte[] data) {

		// ヘッダ(全0の8byte + SYNC) + データ + トレイラ(全0の8byte)、1byte = 8bit
		int length = ((8 + headerData.length + data.length + 8) * 8) * this.moduleWidth;

		return length;
	}

	@Override
	protected int writeBit(short[] seBuff, int offset, int bit) {
		int ret = offset;

		// 「1」のときはfirstWaveを入れる
		if (bit != 0) {

			short[] writeData = this.firstWave;
			int dataLen = writeData.length;

			// 直前が正のときは相補位相に
			if (ret > 0 && seBuff[ret - 1] > 0) {
				writeData = this.firstWaveAlt;
			}

			System.arraycopy(writeData, 0, seBuff, ret, dataLen);
			ret += dataLen;
		}

		// 「0」のときはsecondWaveを入れる
		else {

			short[] writeData = this.secondWave;
			int dataLen = writeData.length;

			// 直前が正のときは相補位相に
			if (ret > 0 && seBuff[ret - 1] > 0) {
				writeData = this.secondWaveAlt;
			}

			System.arraycopy(writeData, 0, seBuff, ret, dataLen);
			ret += dataLen;

		}

		return ret;

	}

	@Override
	protected int writeHeader(short[] seBuff, int offset) {

		int ret = offset;

		// 全0の8byteを前置
		byte[] trailer = new byte[8];

		ret = this.writeBytes(seBuff, ret, trailer, trailer.length);

		// ヘッダ
		ret = this.writeBytes(seBuff, ret, headerData, headerData.length);

		return ret;
	}

	@Override
	protected void initTables(int mw) {

		// moduleWidth comes from integer division, so any baud rate above half the sample rate
		// ends up here.
		if (mw < 2) {
			// 引数エラー
			throw new IllegalArgumentException(
					"SineEncodeForProtocol Exception:NOT SUPPORT ARGUMENTS [moduleWidth = "
							+ mw + "]");
		}

		// 波形テーブル用意
		this.firstWave = new short[mw];
		this.firstWaveAlt = new short[mw];
		this.secondWave = new short[mw];
		this.secondWaveAlt = new short[mw];

		for (int i = 0; i < mw; i++) {
			this.firstWave[i] = (short) (32767 * Math.sin((double) i / mw * 2
					* Math.PI + 1.5 * Math.PI));
			this.firstWaveAlt[i] = (short) (32767 * Math.sin((double) i / mw * 2
					* Math.PI + 0.5 * Math.PI));
		}

		for (int i = 0; i < mw; i++) {
			this.secondWave[i] = (short) (32767 * Math.sin((double) i / mw
					* Math.PI + 1.5 * Math.PI));
			this.secondWaveAlt[i] = (short) (32767 * Math.sin((double) i / mw
					* Math.PI + 0.5 * Math.PI));
		}
	}
}
