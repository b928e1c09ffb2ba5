/*
 * Frames data like a serial line and renders each bit as a square symbol of moduleWidth samples.
 * encode writes 40 one-symbols, then each data byte as start, eight data bits, even parity and
 * stop, then ten 0x05 sync bytes, then six alternating zero-symbols. Each symbol starts on the
 * level opposite the previous sample, and a 1 changes level again at mid-bit. getEncodedLength
 * must stay in step with writeData's layout.
 */
package encoding;

import app.audio.comm.CommSetting;

/**
 * 音声信号の矩形波の基底クラス <br>
 * 
 * 
 */
public abstract class SquareEncoderBase extends SignalEncoder {

    // 波形テーブル
    protected short[] firstWave = null;
    protected short[] firstWaveAlt = null;
    protected short[] secondWave = null;
    protected short[] secondWaveAlt = null;

    // プリアンブルとトレイラの長さ定数
    protected final int preambleSymbols = 40;
    protected final int trailerSymbols = 6;

    // ヘッダバイトデータ
    protected byte[] headerData = new byte[10];
    private final byte headerByte = 0x05;

    protected int unitSize = 0;
    protected int totalLength = 0;
    protected int moduleWidth = 0;

    public SquareEncoderBase(CommSetting setting) {

        // 送信速度・サンプリングレート
        this.unitSize = setting.getSendBaudrate();
        this.totalLength = setting.getSendSampleRate();

        // 1bitあたりのサンプル数
        this.moduleWidth = this.totalLength / this.unitSize;

        for (int i = 0; i < this.headerData.length; i++) {
            this.headerData[i] = this.headerByte;
        }

        // テーブル初期化
        this.initTables(this.moduleWidth);

    }

    public int encode(short[] seBuff, int offset, byte[] data, int size) {
        return this.writeData(seBuff, offset, data, size);
    }

    public int getEncodedLength(byte[] encodeData) {

        // With moduleWidth 4 and 2 data bytes: 160 + 88 + 440 + 24 = 712 samples, which is what
        // writeData fills when size equals the array length.
        int prelen = this.preambleSymbols * this.secondWave.length;
        // スタート＋データ8bit＋パリティ＋ストップ = 11(bit)
        int datalen = 11 * this.secondWave.length * encodeData.length;
        // ヘッダ(10byte → SYNC信号に当たる)
        int headerlen = 11 * this.secondWave.length * this.headerData.length;
        // トレーラ(6bit)
        int trailerlen = this.trailerSymbols * this.secondWave.length;

        int ret = 0;
        ret = prelen + datalen + headerlen + trailerlen;

        // プリアンブル + データ + ヘッダ + トレイラ
        return ret;
    }

    public int writeSilence(short[] signalBuff, int offset, int size) {
        return this.fillZero(signalBuff, offset, size);
    }

    protected int writeBit(short[] seBuff, int offset, int bit) {
        int ret = offset;

        // 「1」のときはfirstWaveを入れる
        if (bit != 0) {

            short[] writeData = this.firstWave;
            int dataLen = writeData.length;

            // firstWave starts high and ends low; after a positive sample the inverted table is
            // used, so the new bit starts on the opposite level.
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

            // secondWave holds one level for the whole bit, so a run of zeros flips level at each
            // bit boundary.
            if (ret > 0 && seBuff[ret - 1] > 0) {
                writeData = this.secondWaveAlt;
            }

            System.arraycopy(writeData, 0, seBuff, ret, dataLen);
            ret += dataLen;

        }

        return ret;

    }

    /**
     * 
     * １バイトを書き込む<br>
     */
    protected int writeByte(short[] seBuff, int offset, byte b) {
        int ret = offset;

        if (seBuff != null) {

            int sum = 0;

            // スタートbit
            ret = this.writeBit(seBuff, ret, 0);

            // ８bitデータ（下位bitから）
            for (int i = 0; i < 8; i++) {
                byte bitdata = (byte) ((b >> i) & 1);
                ret = this.writeBit(seBuff, ret, bitdata);
                sum += bitdata;
            }

            // パリティbit（偶数パリティ）
            {
                // Parity is 1 when the data holds an odd number of ones, making the total even.
                // 0x05 gives bits 1,0,1,0,0,0,0,0, a sum of 2, and parity 0.
                byte bitdata = (1 == (sum & 1)) ? (byte) 1 : 0;
                ret = this.writeBit(seBuff, ret, bitdata);
            }

            // ストップbit（1bit）
            ret = this.writeBit(seBuff, ret, 1);
        }

        return ret;

    }

    protected int writeBytes(short[] seBuff, int offset, byte[] data, int len) {
        if (seBuff != null) {

            for (int i = 0; i < len; i++) {

                offset = this.writeByte(seBuff, offset, data[i]);

            }

        }

        return offset;

    }

    protected int writeData(short[] seBuff, int offset, byte[] data, int len) {
        int ret = offset;

        if (seBuff != null) {

            // プリアンブル（全１の連続波形）
            ret = this.writeConstantRun(seBuff, ret, this.preambleSymbols);

            // データ本体
            ret = this.writeBytes(seBuff, ret, data, len);

            // 同期マーク１０byte(0x05x10)
            ret = this.writeBytes(seBuff, ret, this.headerData,
                    this.headerData.length);

            // トレーラ（交互の矩形波）
            ret = this.writeAlternating(seBuff, ret, this.trailerSymbols);
        }

        return ret;
    }

    protected int fillZero(short[] sqbuff, int offset, int len) {
        int ret = offset;
        // No null check, unlike writeData; writes len zeros and returns the index after them.
        for (int i = len; i > 0; i--, ret++) {
            sqbuff[ret] = 0;
        }
        return ret;
    }

    /**
     * 交互の矩形波を書き込む <br>
     * 
     * @param seBuff 信号波
     * @param offset 書き込み先頭インデックス
     * @param len 書き込む長さ(矩形波単位)
     * @return 書き込んだぶん進んだindexを返す
     */
    protected int writeAlternating(short[] seBuff, int offset, int len) {
        return this.writeRun(seBuff, offset, len, 0);
    }

    /**
     * 矩形波を連続して書き込む <br>
     * 
     * @param seBuff 信号波
     * @param offset 書き込み先頭index
     * @param len 書き込み長さ(矩形波単位)
     * @param type 矩形波の種類(0=アルタネイト、1=ラン)
     * @return 書き込んだぶん進んだindexを返す
     */
    protected int writeRun(short[] seBuff, int offset, int len, int type) {
        int ret = offset;

        int phase = 0;

        // 直前が正のときは位相を反転
        if (offset > 0 && seBuff[offset - 1] > 0) {
            phase = 1;
        }

        // 矩形波交互書き
        if (type == 0) {
            for (int i = 0; i < len; i++) {

                short[] writeData = this.secondWaveAlt;
                // Phase 0 starts with secondWave (high) and phase 1 with secondWaveAlt (low); the
                // two then alternate every symbol.
                if ((i & 1) == phase) {
                    writeData = this.secondWave;
                }

                int dataLen = writeData.length;
                System.arraycopy(writeData, 0, seBuff, ret, dataLen);
                ret += dataLen;

            }
        }
        // 飽和波形
        else if (type == 1) {

            // firstWave ends on the level opposite its start, so repeating the one chosen table
            // still changes level at each boundary.
            short[] writeData = this.firstWave;
            if (phase == 1) {
                writeData = this.firstWaveAlt;
            }

            for (int i = 0; i < len; i++) {

                int dataLen = writeData.length;
                System.arraycopy(writeData, 0, seBuff, ret, dataLen);
                ret += dataLen;

            }
        }

        // Any type other than 0 or 1 writes nothing and returns offset.
        return ret;
    }

    /**
     * 飽和な波形（全１）を書き込みインデックスを調整する<br>
     * 
     * @param seBuff 信号波
     * @param offset 書き込み先頭index
     * @param size 書き込む長さ(矩形波単位)
     * @return　書き込んだぶん進んだindexを返す
     */
    protected int writeConstantRun(short[] seBuff, int offset, int size) {
        return this.writeRun(seBuff, offset, size, 1);
    }

    /**
     * 
     * コンストラクタの際に呼び出すこと <br>
     * 
     * @param mw 1bitあたりのサンプル数
     */
    protected void initTables(int mw) {

        // With four or more samples, the softened indices 0, semic - 1, semic and mw - 1 are four
        // distinct positions.
        if (mw < 4) {
            // 引数エラー
            throw new IllegalArgumentException(
                    "SquareEncode Exception:NOT SUPPORT ARGUMENTS [moduleWidth = "
                            + mw + "]");
        }

        // 正の極大値
        short pmax = (short) (Short.MAX_VALUE * 0.6);

        // 負の極小値
        short nmax = (short) (Short.MIN_VALUE * 0.6);

        // 半周期
        int semic = mw / 2;

        // 波形テーブル用意
        this.firstWave = new short[mw];
        this.firstWaveAlt = new short[mw];
        this.secondWave = new short[mw];
        this.secondWaveAlt = new short[mw];

        // 前半周期
        for (int i = 0; i < semic; i++) {
            this.firstWave[i] = Short.MAX_VALUE;
            this.firstWaveAlt[i] = Short.MIN_VALUE;
            this.secondWave[i] = Short.MAX_VALUE;
            this.secondWaveAlt[i] = Short.MIN_VALUE;
        }

        // 後半周期
        for (int i = semic; i < mw; i++) {
            this.firstWave[i] = Short.MIN_VALUE;
            this.firstWaveAlt[i] = Short.MAX_VALUE;
            this.secondWave[i] = Short.MAX_VALUE;
            this.secondWaveAlt[i] = Short.MIN_VALUE;
        }

        // ノイズ軽減
        {
            // Softens the samples next to each level change to 60% of full scale; with moduleWidth
            // 4, every sample of firstWave ends up at plus or minus 19660.
            this.firstWave[semic - 1] = pmax;
            this.firstWave[0] = pmax;
            this.firstWave[mw - 1] = nmax;
            this.firstWave[semic] = nmax;

            this.firstWaveAlt[semic - 1] = nmax;
            this.firstWaveAlt[0] = nmax;
            this.firstWaveAlt[mw - 1] = pmax;
            this.firstWaveAlt[semic] = pmax;

            // secondWave changes level only at its ends, so just its first and last samples are
            // softened.
            this.secondWave[mw - 1] = pmax;
            this.secondWave[0] = pmax;

            this.secondWaveAlt[mw - 1] = nmax;
            this.secondWaveAlt[0] = nmax;
        }
    }

}
