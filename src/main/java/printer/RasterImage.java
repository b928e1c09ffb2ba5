package printer;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Converts a bitmap into a grid of black and white pixels.
 */

class RasterImage {
    private int width;
    private int height;
    private int[][] pixels;

    /**
     * @param bmpsrc        An Android image
     * @param dither        Whether to use dither
     * @param maxHeight     Target height for 90 degree rotations, otherwise target width. Set as 0 or less to keep the source size
     * @param upscale       Whether to scale the other side to keep the aspect ratio
     * @param rotate        Rotation setting of the image
     */


    public RasterImage(Bitmap bmpsrc, boolean dither, int maxHeight, boolean upscale, PrinterCommands.PrintRotation rotate) {

        Bitmap bmp;
        switch (rotate) {
            case Right90:
            case Left90:
                // Resize based on set max height.
                if (maxHeight <= 0) {
                    // Zero or less keeps the source height. With upscale on, the width then stays
                    // the same too.
                    maxHeight = bmpsrc.getHeight();
                }
                if (upscale) {
                    // Keeps the aspect ratio, for example 200x100 with maxHeight 50 gives 100x50.
                    // Integer division can give a width of 0, and createScaledBitmap throws on
                    // that.
                    bmp = Bitmap.createScaledBitmap(bmpsrc, bmpsrc.getWidth() * maxHeight / bmpsrc.getHeight(), maxHeight, false);
                } else {
                    // Only the height changes, so the image is stretched or squashed vertically.
                    bmp = Bitmap.createScaledBitmap(bmpsrc, bmpsrc.getWidth(), maxHeight, false);
                }
                break;
            default:
                // Resize based on set max width.
                if (maxHeight <= 0) {
                    maxHeight = bmpsrc.getWidth();
                }
                if (upscale) {
                    // For example, 400x300 with maxHeight 200 gives 200x150.
                    bmp = Bitmap.createScaledBitmap(bmpsrc, maxHeight, bmpsrc.getHeight() * maxHeight / bmpsrc.getWidth(), false);
                } else {
                    bmp = Bitmap.createScaledBitmap(bmpsrc, maxHeight, bmpsrc.getHeight(), false);
                }
                break;
        }


        // For Normal, Rotate180 and the default, width holds the bitmap height and height holds
        // the bitmap width. In those cases grid x runs over bitmap rows.
        switch(rotate) {
            case Right90:
            case Left90:
                this.width = bmp.getWidth();
                this.height = bmp.getHeight();
                break;
            case Normal:
            default:
                this.width = bmp.getHeight();
                this.height = bmp.getWidth();
                break;
        }


        /* Leave 7 spare pixels along each axis */
        pixels = new int[height + 7][width + 7];

        // width * height always equals the bitmap pixel count, because the two are its sides in
        // some order.
        int[] ipixels = new int[this.width * this.height];
        bmp.getPixels(ipixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        int m = 0, n = 0;

        switch(rotate) {
            case Right90: // 90 deg
                for (int x = 0; x < this.width ; x++) {
                    for (int y = 0; y < this.height ; y++) {
                        // Grid (y, x) takes bitmap column x, row height-1-y.
                        pixels[y][x] = ipixels[ n + bmp.getWidth() * (bmp.getHeight() - 1 - m)];
                        m++;
                    }
                    m = 0;
                    n++;
                }
                break;
            case Left90: // 270 deg
                for (int x = 0; x < this.width ; x++) {
                    for (int y = 0; y < this.height ; y++) {
                        // Grid (y, x) takes bitmap row y, column width-1-x.
                        pixels[y][x] = ipixels[bmp.getWidth() * y + (bmp.getWidth() - 1 - x)];
                    }
                }
                break;
            case Rotate180:
                // Walks the pixel array backwards from the last pixel. Grid (y, x) gets bitmap row
                // H-1-x, column W-1-y.
                m = bmp.getWidth() * bmp.getHeight() - 1;
                for (int x = 0 ; x < this.width ; x++) {
                    for (int y = 0; y < this.height; y++) {
                        pixels[y][x] = ipixels[m];
                        m--;
                    }
                }
                break;
            case Normal:
            default:
                for (int x = 0; x < this.width ; x++) {
                    for (int y = 0; y < this.height ; y++) {
                        // height equals the bitmap width here, so this reads bitmap row x, column
                        // y.
                        pixels[y][x] = ipixels[this.height * x + y];
                    }
                }
                break;
        }

        // Without dither, isDark thresholds the scaled colours directly.
        if (dither)
            dither();
    }

    /**
     * A fully transparent pixel counts as white (255). The average is brightened by 1.5 and
     * capped, so an average of 100 gives 150 and 170 or more gives 255.
     */
    private int getGray(int y, int x) {
        int col = pixels[y][x];

        if (Color.alpha(col) == 0) return 255;

        int gray = (int) ((float) ((Color.red(col) + Color.green(col) + Color.blue(col)) / 3.0) * 1.5f);
        return gray > 255 ? 255 : gray;
    }

    /**
     * Convert the image into black and white pixels using serpentine error diffusion
     */
    private void dither() {
        // accumulated errors per pixel
        int[][] errors = new int[height][width];

        // error is spread to neighbours in sixteenths with weights 7, 5, 3 and 1
        for (int x = 0; x < width ; x++) {
            // Even columns run top to bottom and odd columns bottom to top. The "next" neighbour
            // in a column therefore flips between y+1 and y-1.
            if ((x & 1) == 0) {
                for (int y = 0; y < height; y++) {
                    errors[y][x] += 0xFF - getGray(y, x);

                    // errors accumulate darkness. A pixel turns black once the total reaches 255,
                    // and 255 is then taken off.
                    if (errors[y][x] >= 0xFF) {
                        pixels[y][x] = 0xFF000000;
                        errors[y][x] -= 0xFF;
                    } else {
                        pixels[y][x] = 0xFFFFFFFF;
                    }
                    // Integer division drops the remainder. For example, error 155 spreads 9 per
                    // sixteenth: 63 along the column, then 45, 27 and 9 into the next column, and
                    // 11 is lost.
                    int errorDiffusion = errors[y][x] / 16;

                    if (y < height - 1) {
                        errors[y + 1][x] += errorDiffusion * 7;
                    }

                    if (x < width - 1) {
                        errors[y][x + 1] += errorDiffusion * 5;

                        if (y > 0) {
                            errors[y - 1][x + 1] += errorDiffusion * 3;
                        }
                        if (y < height - 1) {
                            errors[y + 1][x + 1] += errorDiffusion;
                        }
                    }
                }
            }
            else {
                for (int y = height - 1; y >= 0 ; y--) {
                    errors[y][x] += 0xFF - getGray(y, x);

                    if (errors[y][x] >= 0xFF) {
                        pixels[y][x] = 0xFF000000;
                        errors[y][x] -= 0xFF;
                    } else {
                        pixels[y][x] = 0xFFFFFFFF;
                    }
                    int errorDiffusion = errors[y][x] / 16;

                    if (y > 0) {
                        errors[y - 1][x] += errorDiffusion * 7;
                    }

                    if (x < width - 1) {
                        errors[y][x + 1] += errorDiffusion * 5;

                        if (y < height - 1) {
                            errors[y + 1][x + 1] += errorDiffusion * 3;
                        }
                        if (y > 0) {
                            errors[y - 1][x + 1] += errorDiffusion;
                        }
                    }
                }
            }
        }
    }

    /**
     * @return      Width of the final image
     */
    public int getWidth() {
        return width;
    }

    /**
     * @param y     Y coordinate
     * @param x     X coordinate
     * @return      True if pixel at (x,y) is dark
     */
    boolean isDark(int y, int x) {
        // After dither, pixels are opaque black or white, so this is exact. Otherwise the plain
        // RGB average is tested without the 1.5 scaling from getGray.
        int col = pixels[y][x];

        if (Color.alpha(col) == 0)
            return false;

        int gray = (int) ((Color.red(col) + Color.green(col) + Color.blue(col)) / 3);

        return (gray < 127);
    }

    /**
     * @return      Height of the final image
     */
    public int getHeight() {
        return height;
    }
}
