/*
 * Defines the command-building operations each printer model offers, from text settings and raw
 * bytes to images, cuts and document end, plus the enums they take. PrinterFactory returns an
 * implementation per model, and the shown ones turn each call into byte arrays appended to a
 * command list.
 */
package printer;

import android.graphics.Bitmap;

public interface PrinterCommands {
    void setCharSpacing(int spacing);

    void setAlignment(Alignment alignment);

    void setCodePage(CodePage codePage);

    void writeRaw(byte[] data);

    void endDocument();

    byte[] getData();

    void setCharset(InternationalCharset charset);

    void printBitmap(Bitmap bitmap, boolean dither);

    void initialize();

    void setFont(CharacterFont font);

    void cut(CutType type);

    /**
     * RasterImage's constructor takes the same dither, maxHeight, upscale and rotation settings;
     * there, a maxHeight of 0 or less keeps the source size.
     */
    void printImage(Bitmap bitmap, boolean dither, int maxHeight, boolean upscaleSmallImages, PrintRotation rotation);

    enum Alignment {
        Left,
        Center,
        Right
    }

    enum CutType {
        FullCut,
        PartialCut,
        FullCutWithFeed,
        PartialCutWithFeed,
    }

    /**
     * FontCommands writes ordinal() as a selection byte, so No1 sends 0 and No2 sends 1; the order
     * of these constants matters.
     */
    enum CharacterFont {
        No1,
        No2
    }

    enum PrintRotation {
        Normal,
        Right90,
        Left90,
        Rotate180
    }

    enum CodePage {
        CP437,
        CP737,
        CP772,
        CP774,
        CP851,
        CP852,
        CP855,
        CP857,
        CP858,
        CP860,
        CP861,
        CP862,
        CP863,
        CP864,
        CP865,
        CP866,
        CP869,
        CP874,
        CP928,
        CP932,
        CP998,
        CP999,
        CP1001,
        CP1250,
        CP1251,
        CP1252,
        CP2001,
        CP3001,
        CP3002,
        CP3011,
        CP3012,
        CP3021,
        CP3041,
        CP3840,
        CP3841,
        CP3843,
        CP3844,
        CP3845,
        CP3846,
        CP3847,
        CP3848,
        UTF8,
        Blank
    }

    enum InternationalCharset {
        USA,
        France,
        Germany,
        UK,
        Denmark,
        Sweden,
        Italy,
        Spain,
        Japan,
        Norway,
        Denmark2,
        Spain2,
        LatinAmerica,
        Korea,
        Ireland,
        Legal
    }
}
