/*
 * Builds commands for the StarGraphic model, where several text settings emit nothing. Code page
 * and raw data append no bytes and setFont is ignored, while images go through appendImageCompact
 * and cuts through appendCutWithFeedLines.
 */
package printer;

class StarGraphicPrinter extends AbstractEscPosBuilder {

    /**
     * Set true once an image is written and reset by initialize, so it records whether raster
     * output has started since the last initialize.
     */
    private boolean inRaster = false;

    @Override
    public void setCharSpacing(int spacing) {
        // Hands spacing to ByteFormatter rather than SpacingCommands, so no 0..7 clamping happens
        // here.
        ByteFormatter.appendAsciiNumber(commands, spacing);
    }

    @Override
    public void setAlignment(Alignment alignment) {
        AlignmentCommands.appendNoOpAlignment(commands, alignment);
    }

    @Override
    public void setCodePage(CodePage codePage) {
        CodePageCommands.buildCodePageNoop(commands, codePage);
    }

    @Override
    public void writeRaw(byte[] data) {
        // Raw data is ignored
    }

    @Override
    public void setFont(CharacterFont font) {
        // Text fonts do not apply in raster mode
    }

    @Override
    public void endDocument() {
        DocumentEndCommands.appendEndEmpty(commands);
    }

    @Override
    public void setCharset(InternationalCharset charset) {
        CountryCommands.appendCountryNoop(commands, charset);
    }

    @Override
    public void initialize() {
        EmptyCommands.appendEmptyB(commands);
        inRaster = false;
    }

    @Override
    public void cut(CutType type) {
        CutCommands.appendCutWithFeedLines(commands, type);
    }

    @Override
    protected void writeImage(RasterImage bitmap, int x, boolean useTextFormat) {
        BitmapCommands.appendImageCompact(commands, bitmap, x, useTextFormat);
        inRaster = true;
    }

    @Override
    public void writeBarcode(CharacterFont font, int fontStyle) {
        FontCommands.buildFontSize(commands, font, fontStyle);
    }

}
