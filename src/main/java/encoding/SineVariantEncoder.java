/*
 * Keeps its parent's serial framing, lead-in tone and parity, but replaces the wave tables with
 * sines. A 1 is a full cycle and a 0 a half cycle, each starting at zero, and the Alt tables are
 * negated copies.
 */
package encoding;

import app.audio.comm.CommSetting;

public class SineVariantEncoder extends PreambleSquareEncoder {

	public SineVariantEncoder(CommSetting setting) {
		super(setting);
	}

	@Override
	protected void initTables(int mw) {

		if (mw < 4) {
			// 引数異常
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
			this.firstWave[i] = (short) (32767 * Math.sin(((double) i / mw) * 2
					* Math.PI));
			this.firstWaveAlt[i] = (short) -this.firstWave[i];
		}

		for (int i = 0; i < mw; i++) {
			this.secondWave[i] = (short) (32767 * Math.sin((double) i / mw
					* Math.PI));
			this.secondWaveAlt[i] = (short) -this.secondWave[i];
		}
	}

}
