/*
 * Chooses and constructs a PrinterCommands builder for a printer model, and each call creates a
 * new instance. The other enums here only name peripheral, drawer and display types.
 */
package printer;

public abstract class PrinterFactory {
    public static PrinterCommands create(PrinterModel model) {
        switch (model) {
            // default sits before StarPRNT and falls through, so None, the only constant not
            // listed, also yields StarPrntPrinter. A null model throws NullPointerException at the
            // switch.
            default:
            case StarPRNT:
                return new StarPrntPrinter();
            case StarPRNTL:
                return new EscPosWriterA();
            case StarLine:
                return new StarLinePrinter();
            case StarGraphic:
                return new StarGraphicPrinter();
            case EscPos:
                return new EscPosWriterB();
            case EscPosMobile:
                return new EscPosWriterC();
            case StarDotImpact:
                return new StarDotImpactPrinter();
        }
    }

    /**
     * Printer models.
     */
    public enum PrinterModel {
        /**
         * None has no builder of its own; create treats it as StarPRNT.
         */
        None,
        StarPRNT,
        StarPRNTL,
        StarLine,
        StarGraphic,
        EscPos,
        EscPosMobile,
        StarDotImpact
    }

    /**
     * Peripheral types.
     */
    public enum PeripheralType {
        None,
        POP1
    }

    /**
     * Cash drawer models.
     */
    public enum DrawerType {
        None,
        APS10,
        APS12,
        APS20
    }

    /**
     * Customer Display types.
     */
    public enum CustomerDisplayType {
        None,
        SCD222
    }
}
