/*
 * Stores one printer's settings under fixed keys in a private preferences file. write replaces all
 * six values together, and the getters read them back, falling back to "" or None when nothing has
 * been written yet.
 */
package com.raldeto.mobile.android.ordering.printer;

import android.content.Context;
import android.content.SharedPreferences;

import printer.PrinterFactory;

/**
 * The receipt printer chosen by discovery, kept in the app's preferences. An empty model name
 * means no printer has been set up.
 */
public class PrinterSetting {

    private static final String PREFERENCES = "printer_setting";
    private static final String MODEL_NAME = "modelName";
    private static final String PORT_NAME = "portName";
    private static final String MAC_ADDRESS = "macAddress";
    private static final String PORT_SETTINGS = "portSettings";
    private static final String EMULATION = "emulation";
    private static final String DRAWER_OPEN_STATUS = "drawerOpenStatus";

    /**
     * Taken once in the constructor; the getters read it live on each call, so they see a write
     * made through this object straight away.
     */
    private final SharedPreferences preferences;

    public PrinterSetting(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getModelName() {
        return preferences.getString(MODEL_NAME, "");
    }

    public String getPortName() {
        return preferences.getString(PORT_NAME, "");
    }

    public String getPortSettings() {
        return preferences.getString(PORT_SETTINGS, "");
    }

    public PrinterFactory.PrinterModel getEmulation() {
        // The emulation is stored as the enum's name() and read back with valueOf: StarLine is
        // written as "StarLine" and returns PrinterModel.StarLine, while a stored name that
        // matches no constant makes valueOf throw IllegalArgumentException.
        return PrinterFactory.PrinterModel.valueOf(preferences.getString(EMULATION, PrinterFactory.PrinterModel.None.name()));
    }

    public void write(String modelName, String portName, String macAddress, String portSettings, PrinterFactory.PrinterModel emulation, boolean drawerOpenStatus) {
        preferences.edit()
                .putString(MODEL_NAME, modelName)
                .putString(PORT_NAME, portName)
                .putString(MAC_ADDRESS, macAddress)
                .putString(PORT_SETTINGS, portSettings)
                .putString(EMULATION, emulation.name())
                .putBoolean(DRAWER_OPEN_STATUS, drawerOpenStatus)
                .apply();
    }
}
