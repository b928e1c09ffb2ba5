/*
 * Shares EscPosWriterB's alignment, spacing and font forms, but takes code pages from
 * buildCodePageSecond and character sets from CountryCodeMapC. It resets with appendEmptyPair and
 * cuts through appendCutFeedMode. Unlike the other two writers, it passes its flag into a single
 * image method instead of choosing between two.
 */
package printer;

class EscPosWriterC extends AbstractEscPosBuilder {
    /**
     * Passed unchanged to buildImageStateful for every image. Initialize sets it back to false.
     */
    private boolean pendingFlag = false;

    @Override
    public void setCharSpacing(int spacing) {
        SpacingCommands.buildSpacingCompact(commands, spacing);
    }

    @Override
    public void setAlignment(PrinterCommands.Alignment alignment) {
        AlignmentCommands.appendAlignmentLegacy(commands, alignment);
    }

    @Override
    public void setCodePage(PrinterCommands.CodePage codePage) {
        CodePageCommands.buildCodePageSecond(commands, codePage);
    }

    @Override
    public void setFont(PrinterCommands.CharacterFont font) {
        FontCommands.appendFontSelectEscPos(commands, font);
    }

    @Override
    public void writeRaw(byte[] data) {
        RawBytesCommands.appendRaw(commands, data);
    }

    @Override
    public void endDocument() {
        DocumentEndCommands.appendEndNoop(commands);
    }

    @Override
    public void setCharset(PrinterCommands.InternationalCharset charset) {
        CountryCommands.appendCountryC(commands, charset);
    }

    @Override
    public void initialize() {
        // Appends the reset and Kanji-off commands without the GS ! 0 size command that
        // EscPosWriterB's initialize also adds.
        EmptyCommands.appendEmptyPair(commands);
        pendingFlag = false;
    }

    @Override
    public void cut(PrinterCommands.CutType cutType) {
        // The with-feed cut types get the three-byte feed and the others a line feed, and both
        // then end with the same fixed command.
        CutCommands.appendCutFeedMode(commands, cutType);
    }

    @Override
    protected void writeImage(RasterImage image, int maxWidth, boolean centered) {
        BitmapCommands.buildImageStateful(commands, image, maxWidth, centered, pendingFlag);
    }

    @Override
    public void writeBarcode(PrinterCommands.CharacterFont font, int size) {
        FontCommands.buildFontNoop(commands, font, size);
    }
}
