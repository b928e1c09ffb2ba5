/*
 * Collects printer commands as byte arrays in one list that subclass setters append to, and joins
 * them into a single byte array on demand. Image printing turns an Android bitmap into a
 * RasterImage and leaves the encoding to each subclass through writeImage.
 */
package printer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractEscPosBuilder implements PrinterCommands {
    /**
     * Every element must be a byte[], because getData casts each one and throws ClassCastException
     * otherwise.
     */
    List commands = new ArrayList();

    @Override
    public void printImage(Bitmap image, boolean dither, int maxWidth, boolean centered, PrinterCommands.PrintRotation rotation) {
        // A null bitmap appends nothing.
        if (image == null)
            return;
        RasterImage img = new RasterImage(image, dither, maxWidth, centered, rotation);
        writeImage(img, 0, true);
    }

    /**
     * The first pass sums the lengths so the output is allocated once, and the second copies each
     * command in insertion order. An empty list yields an empty array. The list is never cleared,
     * so a second call returns every byte again.
     */
    @Override
    public byte[] getData() {
        int size = 0;
        for (Object command : commands) {
            byte[] arr = (byte[])command;
            size += arr.length;
        }
        byte[] data = new byte[size];
        int idx = 0;
        for (Object command : commands) {
            byte[] arr = (byte[])command;
            System.arraycopy(arr, 0, data, idx, arr.length);
            idx += arr.length;
        }
        return data;
    }

    @Override
    public void printBitmap(Bitmap image, boolean dither) {
        printImage(image, dither, -1, true, PrinterCommands.PrintRotation.Normal);
    }

    @Override
    public void setFont(PrinterCommands.CharacterFont font) {
        FontCommands.appendFontSelect(commands, font);
    }

    protected abstract void writeImage(RasterImage img, int maxWidth, boolean centered);

    public abstract void writeBarcode(PrinterCommands.CharacterFont font, int size);
}
