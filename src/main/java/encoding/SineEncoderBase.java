/*
 * Holds the rate settings and the four wave tables, and drives encoding. encode writes the header,
 * then the data bytes most significant bit first, then an eight-byte zero trailer, with each step
 * passing on the next free index. Subclasses supply the tables, the per-bit writer and the header.
 * The constructor builds the tables through initTables, so an override runs before the subclass's
 * own field initializers.
 */
package encoding;

import app.audio.comm.CommSetting;

public abstract class SineEncoderBase extends SignalEncoder {

    // 波形テーブル
    protected short[] firstWave = null;
    protected short[] firstWaveAlt = null;
    protected short[] secondWave = null;
    protected short[] secondWaveAlt = null;

    // 送信時のbit/sec
    protected int unitSize = 0;

    // 送信サンプリングレート
    protected int totalLength = 0;

    // 1bitあたりのサンプル数
    protected int moduleWidth = 0;

    public SineEncoderBase(CommSetting setting) {
        // 送信速度・サンプリングレート
        this.unitSize = setting.getSendBaudrate();
        this.totalLength = setting.getSendSampleRate();

        // 1bitあたりのサンプル数
        this.moduleWidth = this.totalLength / this.unitSize;

        // テーブル初期化
        this.initTables(this.moduleWidth);

    }

    @Override
    public int encode(short[] signalBuff, int offset, byte[] encodeData,
            int size) {

        // With a null buffer nothing is written and the offset comes back unchanged.
        if (signalBuff != null) {

            // ヘッダ
            offset = this.writeHeader(signalBuff, offset);

            // 本体
            offset = this.writeBytes(signalBuff, offset, encodeData, size);

            // トレーラ
            offset = this.writeTrailer(signalBuff, offset);

        }

        return offset;
    }

    @Override
    public int writeSilence(short[] signalBuff, int offset, int size) {
        return this.fillZero(signalBuff, offset, size);
    }

    protected int writeByte(short[] seBuff, int offset, byte b) {
        if (seBuff != null) {

            for (int i = 7; i >= 0; i--) {
                // Shifts from bit 7 down to bit 0; the mask also strips the sign extension of
                // negative bytes.
                byte bitdata = (byte) ((b >> i) & 1);
                offset = this.writeBit(seBuff, offset, bitdata);
            }

        }

        return offset;

    }

    protected int writeBytes(short[] seBuff, int offset, byte[] data, int len) {
        if (seBuff != null) {

            // A len larger than data.length throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < len; i++) {

                offset = this.writeByte(seBuff, offset, data[i]);

            }

        }

        return offset;

    }

    protected int fillZero(short[] sqbuff, int offset, int len) {
        int ret = offset;
        // Unlike the writers above, this has no null check; it writes len zero samples and returns
        // the index just past them.
        for (int i = len; i > 0; i--, ret++) {
            sqbuff[ret] = 0;
        }
        return ret;
    }

    /**
     * 
     * コンストラクタの際に呼び出すこと <br>
     * 
     * @param mw 1bitあたりのサンプル数
     */
    protected abstract void initTables(int mw);

    /**
     * 8byte(全0)のトレーラを挿入する<br>
     */
    protected int writeTrailer(short[] seBuff, int offset) {

        byte[] trailer = new byte[8];

        return this.writeBytes(seBuff, offset, trailer, trailer.length);
    }

    /**
     * ヘッダを書き込む
     * 
     * @param seBuff 信号波
     * @param offset 書き込む先頭index
     * @return 書き込んだぶん進んだindexを返す
     */
    protected abstract int writeHeader(short[] seBuff, int offset);

    /**
     * 
     * １bitぶん書き込むことのみ定義する<br>
     * （エンコードはbyteの上位bitから1bitずつ）<br>
     * 
     * @param seBuff 信号波
     * @param offset 書き込む先頭index
     * @return 書き込んだぶん進んだindexを返す
     */
    protected abstract int writeBit(short[] seBuff, int offset, int bit);

}
