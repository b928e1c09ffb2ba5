package com.raldeto.mobile.android.ordering.event;

import java.util.List;

import printer.bluetooth.PrinterInfo;

/**
 * Printers found by one discovery search (one port prefix); the list may be empty.
 */
public class PrinterFoundEvent {

    private final List<PrinterInfo> portInfoList;

    public PrinterFoundEvent(List<PrinterInfo> portInfoList) {
        this.portInfoList = portInfoList;
    }

    public List<PrinterInfo> getPortInfoList() {
        return portInfoList;
    }
}
