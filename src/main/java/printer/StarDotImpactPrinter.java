/*
 * Builds commands for the StarDotImpact model by sending each PrinterCommands call to a static
 * helper that appends to the inherited commands list. It uses the wide spacing form, the four-byte
 * code-page form backed by CodePageMapC, and dense image output.
 */
package printer;

class StarDotImpactPrinter extends AbstractEscPosBuilder {

    @Override
    public void setCharSpacing(int spacing) {
        SpacingCommands.buildSpacingWide(commands, spacing);
    }

    @Override
    public void setAlignment(Alignment alignment) {
        AlignmentCommands.appendAlignment(commands, alignment);
    }

    @Override
    public void setCodePage(CodePage codePage) {
        CodePageCommands.buildCodePageThird(commands, codePage);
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
    }

    @Override
    public void cut(CutType type) {
        CutCommands.appendCut(commands, type);
    }

    @Override
    protected void writeImage(RasterImage bitmap, int x, boolean useTextFormat) {
        BitmapCommands.appendImageDense(commands, bitmap, x, useTextFormat);
    }

    @Override
    public void writeBarcode(CharacterFont font, int fontStyle) {
        // Passes fontStyle as the size: buildFontSize divides it by 10 and clamps it to 1..127, so
        // 30 sends 3.
        FontCommands.buildFontSize(commands, font, fontStyle);
    }

}
