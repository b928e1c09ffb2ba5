/*
 * Builds commands for the StarLine model, delegating each call to a static helper that appends to
 * the inherited commands list. It matches StarPrntPrinter except that writeImage always uses
 * appendImageRotated.
 */
package printer;

class StarLinePrinter extends AbstractEscPosBuilder {

    private boolean inRaster = false;

    @Override
    public void setCharSpacing(int spacing) {
        SpacingCommands.buildSpacing(commands, spacing);
    }

    @Override
    public void setAlignment(Alignment alignment) {
        AlignmentCommands.appendAlignment(commands, alignment);
    }

    @Override
    public void setCodePage(CodePage codePage) {
        // Uses CodePageCodes, which has an entry for every CodePage, so any non-null value yields
        // four bytes.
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
    public void setCharset(InternationalCharset charset) {
        CountryCommands.appendCountry(commands, charset);
    }

    @Override
    public void initialize() {
        EmptyCommands.appendEmptyA(commands);
        inRaster = false;
    }

    @Override
    public void cut(CutType type) {
        CutCommands.appendCut(commands, type);
    }

    @Override
    protected void writeImage(RasterImage bitmap, int x, boolean useTextFormat) {
        BitmapCommands.appendImageRotated(commands, bitmap, x, useTextFormat);
    }

    @Override
    public void writeBarcode(CharacterFont font, int fontStyle) {
        // fontStyle is used as a size, divided by 10 and clamped to 1..127.
        FontCommands.buildFontSize(commands, font, fontStyle);
    }

}
