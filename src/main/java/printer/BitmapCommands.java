package printer;

import java.util.List;

/**
 * Image commands of the builders. A RasterImage holds getWidth() print lines of getHeight() dots
 * each; isDark(dot, line) reads one dot. width is the line length in dots (0 or less keeps the
 * image's own), and centered places the image in the middle of that line.
 */
abstract class BitmapCommands {

    /**
     * StarPRNT graphic data: ESC GS S 1 xL xH yL yH 0, then the lines, 8 dots to a byte.
     */
    static void appendImageStandard(List<byte[]> commands, RasterImage image, int width, boolean centered) {
        byte[][] rows = rows(image, width, centered);
        int x = rows.length > 0 ? rows[0].length : 0;
        commands.add(new byte[] {0x1B, 0x1D, 0x53, 0x01, (byte) x, (byte) (x >> 8), (byte) rows.length, (byte) (rows.length >> 8), 0x00});
        for (byte[] row : rows) {
            commands.add(row);
        }
    }

    /**
     * Star raster mode: ESC * r A, one "b n1 n2 data" per line, then ESC * r B.
     */
    static void appendImageRotated(List<byte[]> commands, RasterImage image, int width, boolean centered) {
        commands.add(new byte[] {0x1B, 0x2A, 0x72, 0x41});
        for (byte[] row : rows(image, width, centered)) {
            appendRasterLine(commands, row, row.length);
        }
        commands.add(new byte[] {0x1B, 0x2A, 0x72, 0x42});
    }

    /**
     * For a printer already in raster mode: trailing white bytes are left out and runs of white
     * lines become one ESC * r Y n NUL feed.
     */
    static void appendImageCompact(List<byte[]> commands, RasterImage image, int width, boolean centered) {
        int blank = 0;
        for (byte[] row : rows(image, width, centered)) {
            int length = row.length;
            while (length > 0 && row[length - 1] == 0) {
                length--;
            }
            if (length == 0) {
                blank++;
                continue;
            }
            appendFeed(commands, blank);
            blank = 0;
            appendRasterLine(commands, row, length);
        }
        appendFeed(commands, blank);
    }

    private static void appendFeed(List<byte[]> commands, int lines) {
        for (; lines > 0; lines -= 255) {
            ByteFormatter.appendAsciiNumber(commands, Math.min(lines, 255));
        }
    }

    /**
     * Star Line 8-dot double density bit image (ESC L n1 n2), one band of 8 lines at a time, each
     * band followed by a 3 mm feed (ESC J 12).
     */
    static void appendImageDense(List<byte[]> commands, RasterImage image, int width, boolean centered) {
        for (byte[] band : columns(image, width, centered, 8)) {
            commands.add(new byte[] {0x1B, 0x4C, (byte) band.length, (byte) (band.length >> 8)});
            commands.add(band);
            commands.add(new byte[] {0x1B, 0x4A, 12});
        }
    }

    static void buildImage(List<byte[]> commands, RasterImage image, int width, boolean centered) {
        appendImageStandard(commands, image, width, centered);
    }

    static void buildImageInverted(List<byte[]> commands, RasterImage image, int width, boolean centered) {
        appendImageRotated(commands, image, width, centered);
    }

    /**
     * ESC/POS raster bit image: GS v 0 0 xL xH yL yH, then the lines.
     */
    static void buildImagePlain(List<byte[]> commands, RasterImage image, int width, boolean centered) {
        byte[][] rows = rows(image, width, centered);
        int x = rows.length > 0 ? rows[0].length : 0;
        commands.add(new byte[] {0x1D, 0x76, 0x30, 0x00, (byte) x, (byte) (x >> 8), (byte) rows.length, (byte) (rows.length >> 8)});
        for (byte[] row : rows) {
            commands.add(row);
        }
    }

    /**
     * ESC/POS 24-dot double density bit image (ESC * 33 nL nH) in bands of 24 lines, with the line
     * spacing set to 24 dots (ESC 3 24) and restored (ESC 2) after the image.
     */
    static void buildImageAlt(List<byte[]> commands, RasterImage image, int width, boolean centered) {
        commands.add(new byte[] {0x1B, 0x33, 24});
        for (byte[] band : columns(image, width, centered, 24)) {
            int dots = band.length / 3;
            commands.add(new byte[] {0x1B, 0x2A, 33, (byte) dots, (byte) (dots >> 8)});
            commands.add(band);
            commands.add(new byte[] {0x0A});
        }
        commands.add(new byte[] {0x1B, 0x32});
    }

    static void buildImageStateful(List<byte[]> commands, RasterImage image, int width, boolean centered, boolean bitImage) {
        if (bitImage) {
            buildImageAlt(commands, image, width, centered);
        } else {
            buildImagePlain(commands, image, width, centered);
        }
    }

    private static void appendRasterLine(List<byte[]> commands, byte[] row, int length) {
        byte[] line = new byte[length + 3];
        line[0] = 0x62;
        line[1] = (byte) length;
        line[2] = (byte) (length >> 8);
        System.arraycopy(row, 0, line, 3, length);
        commands.add(line);
    }

    private static int lineDots(RasterImage image, int width) {
        return Math.max(width > 0 ? width : image.getHeight(), 1);
    }

    private static int offset(RasterImage image, int width, boolean centered) {
        return centered ? Math.max(lineDots(image, width) - image.getHeight(), 0) / 2 : 0;
    }

    /**
     * One byte array per print line, 8 dots to a byte, the first dot in the high bit.
     */
    private static byte[][] rows(RasterImage image, int width, boolean centered) {
        int dots = lineDots(image, width);
        int offset = offset(image, width, centered);
        byte[][] rows = new byte[image.getWidth()][(dots + 7) / 8];
        for (int line = 0; line < rows.length; line++) {
            for (int dot = 0; dot < image.getHeight() && dot + offset < dots; dot++) {
                if (image.isDark(dot, line)) {
                    rows[line][(dot + offset) / 8] |= 0x80 >> ((dot + offset) % 8);
                }
            }
        }
        return rows;
    }

    /**
     * Bands of bandLines print lines as dot columns of bandLines / 8 bytes each, the first line in
     * the high bit.
     */
    private static byte[][] columns(RasterImage image, int width, boolean centered, int bandLines) {
        int dots = lineDots(image, width);
        int offset = offset(image, width, centered);
        int bytesPerColumn = bandLines / 8;
        byte[][] bands = new byte[(image.getWidth() + bandLines - 1) / bandLines][dots * bytesPerColumn];
        for (int line = 0; line < image.getWidth(); line++) {
            byte[] band = bands[line / bandLines];
            int bit = line % bandLines;
            for (int dot = 0; dot < image.getHeight() && dot + offset < dots; dot++) {
                if (image.isDark(dot, line)) {
                    band[(dot + offset) * bytesPerColumn + bit / 8] |= 0x80 >> (bit % 8);
                }
            }
        }
        return bands;
    }
}
