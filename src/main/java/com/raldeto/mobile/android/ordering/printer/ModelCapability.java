package com.raldeto.mobile.android.ordering.printer;

import java.util.Locale;

import printer.PrinterFactory.PrinterModel;

/**
 * What each printer model needs: the port settings to open it with and the emulation its receipts
 * are built in. Models are known by the start of the name they report (Bluetooth device name or
 * USB product name); getModel gives NONE for any other name.
 */
public class ModelCapability {

    public static final int NONE = -1;

    private static final String[] NAME_PREFIXES = {"TSP100IV", "TSP1", "TSP6", "TSP7", "TSP8", "TUP5", "SP7", "MC-PRINT", "MPOP", "POP10", "SM-L3", "SM-L2", "SM-S2", "SM-T", "BSC10"};
    private static final String[] PORT_SETTINGS = {"", "", "", "", "", "", "", "", "", "", "Portable", "Portable", "Portable;escpos", "Portable;escpos", "escpos"};
    private static final PrinterModel[] EMULATIONS = {PrinterModel.StarPRNT, PrinterModel.StarGraphic, PrinterModel.StarLine, PrinterModel.StarLine, PrinterModel.StarLine, PrinterModel.StarLine, PrinterModel.StarDotImpact, PrinterModel.StarPRNT, PrinterModel.StarPRNT, PrinterModel.StarPRNT, PrinterModel.StarPRNTL, PrinterModel.StarPRNT, PrinterModel.EscPosMobile, PrinterModel.EscPosMobile, PrinterModel.EscPos};

    public static int getModel(String modelName) {
        String name = modelName == null ? "" : modelName.toUpperCase(Locale.US);
        for (int model = 0; model < NAME_PREFIXES.length; model++) {
            if (name.startsWith(NAME_PREFIXES[model])) {
                return model;
            }
        }
        return NONE;
    }

    public static String getPortSettings(int model) {
        return model == NONE ? "" : PORT_SETTINGS[model];
    }

    public static PrinterModel getEmulation(int model) {
        return model == NONE ? PrinterModel.None : EMULATIONS[model];
    }
}
