/*
 * Builds character-spacing commands, and each one clamps spacing to 0..7 before emitting one byte
 * array.
 */
package printer;

import java.util.List;

abstract class SpacingCommands {

    /**
     * A null spacing throws NullPointerException when it is unboxed for the comparison.
     */
    static void buildSpacing(List<byte[]> commands, Integer spacing) {
        if (spacing < 0) {
            spacing = 0;
        }
        if (spacing > 7) {
            spacing = 7;
        }
        // Spacing 3 gives 0x1B 0x20 0x03, 0x1B 0x73 0x00 0x06, 0x1B 0x74 0x00 0x03.
        int spacingDots = spacing * 2;
        commands.add(new byte[] {0x1B, 0x20, spacing.byteValue(), 0x1B, 0x73, 0x00, (byte) spacingDots, 0x1B, 0x74, 0x00, spacing.byteValue()});
    }

    static void buildSpacingCompact(List<byte[]> commands, Integer spacing) {
        if (spacing < 0) {
            spacing = 0;
        }
        if (spacing > 7) {
            spacing = 7;
        }
        int spacingDots = spacing * 2;

        commands.add(new byte[] {0x1B, 0x20 ,spacing.byteValue(), 0x1C, 0x53, 0x00, (byte) spacingDots});
    }

    static void buildSpacingWide(List<byte[]> commands, Integer spacing) {
        if (spacing < 0) {
            spacing = 0;
        }
        if (spacing > 7) {
            spacing = 7;
        }
        // Adds 4 dots, so spacing 3 gives 10 dots and the last byte is 10/2 = 5.
        int spacingDots = spacing * 2 + 4;

        commands.add(new byte[] {0x1B, 0x20 ,spacing.byteValue(), 0x1B, 0x73, 0x00, (byte) spacingDots, 0x1B, 0x74, 0x00, (byte) ((spacingDots) / 2)});
    }
}
