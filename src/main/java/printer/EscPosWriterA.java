/*
 * Implements the printer command set by routing each call to a static helper that appends bytes to
 * the inherited commands list, so the output order equals the call order. This variant uses the
 * four-byte alignment form, CountryCodeMapA, the line-feed cut from appendCut and a single reset
 * from appendEmptyA. Its endDocument appends nothing.
 */
package printer;

class EscPosWriterA extends AbstractEscPosBuilder {
    /**
     * Chooses between the two image encoders in writeImage. It starts false, and initialize sets
     * it back to false.
     */
    private boolean pendingFlag = false;

    @Override
    public void setCharSpacing(int spacing) {
        SpacingCommands.buildSpacing(commands, spacing);
    }

    @Override
    public void setAlignment(PrinterCommands.Alignment alignment) {
        AlignmentCommands.appendAlignment(commands, alignment);
    }

    @Override
    public void setCodePage(PrinterCommands.CodePage codePage) {
        CodePageCommands.buildCodePage(commands, codePage);
    }

    @Override
    public void writeRaw(byte[] data) {
        RawBytesCommands.appendRaw(commands, data);
    }

    @Override
    public void endDocument() {
        DocumentEndCommands.appendEndNone(commands);
    }

    @Override
    public void setCharset(PrinterCommands.InternationalCharset charset) {
        CountryCommands.appendCountry(commands, charset);
    }

    @Override
    public void initialize() {
        // Calling initialize after other commands puts the reset bytes at that point in the list;
        // earlier commands are not removed.
        EmptyCommands.appendEmptyA(commands);
        pendingFlag = false;
    }

    @Override
    public void cut(PrinterCommands.CutType cutType) {
        CutCommands.appendCut(commands, cutType);
    }

    @Override
    protected void writeImage(RasterImage image, int maxWidth, boolean centered) {
        if (!pendingFlag)
            BitmapCommands.buildImage(commands, image, maxWidth, centered);
        else
            BitmapCommands.buildImageInverted(commands, image, maxWidth, centered);
    }

    @Override
    public void writeBarcode(PrinterCommands.CharacterFont font, int size) {
        FontCommands.buildFontSize(commands, font, size);
    }
}
