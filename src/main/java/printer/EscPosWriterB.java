/*
 * Another command set variant built on the same shared list. Alignment uses the three-byte legacy
 * form, spacing uses the compact encoding, code pages go through buildCodePageAlt and character
 * sets use CountryCodeMapB. It overrides the inherited setFont, resets with the three commands of
 * appendEmptyTriple and cuts with the five-byte form from appendCutModeCode.
 */
package printer;

class EscPosWriterB extends AbstractEscPosBuilder {
    /**
     * Selects buildImagePlain while false and buildImageAlt otherwise. Initialize sets it back to
     * false.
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
        CodePageCommands.buildCodePageAlt(commands, codePage);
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
        CountryCommands.appendCountryB(commands, charset);
    }

    @Override
    public void initialize() {
        // The three reset commands land wherever initialize is called in the sequence, and earlier
        // commands stay in the list.
        EmptyCommands.appendEmptyTriple(commands);
        pendingFlag = false;
    }

    @Override
    public void cut(PrinterCommands.CutType cutType) {
        CutCommands.appendCutModeCode(commands, cutType);
    }

    @Override
    protected void writeImage(RasterImage image, int maxWidth, boolean centered) {
        if (!pendingFlag)
            BitmapCommands.buildImagePlain(commands, image, maxWidth, centered);
        else
            BitmapCommands.buildImageAlt(commands, image, maxWidth, centered);
    }

    @Override
    public void writeBarcode(PrinterCommands.CharacterFont font, int size) {
        // Barcode requests go to FontCommands.buildFontStyle with the font and size unchanged.
        FontCommands.buildFontStyle(commands, font, size);
    }
}
