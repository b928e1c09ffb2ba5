package com.raldeto.mobile.android.ordering.printer.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import printer.bluetooth.Printer;
import printer.bluetooth.PrinterException;
import printer.bluetooth.PrinterStatus;

/**
 * Talks to the receipt printer on a background thread, one job at a time per lock object, and
 * answers on the main thread.
 */
public class Communication {

    /**
     * Success, or the step that failed.
     */
    public enum Result {
        Success,
        ErrorUnknown,
        ErrorOpenPort,
        ErrorBeginCheckedBlock,
        ErrorEndCheckedBlock,
        ErrorWritePort,
        ErrorReadPort
    }

    public interface SendCallback {
        void onStatus(boolean result, Result communicateResult);
    }

    /**
     * Gets null when the port could not be opened or read.
     */
    public interface StatusCallback {
        void onStatus(PrinterStatus printerStatus);
    }

    /**
     * Opens the port, checks that the printer is ready, writes the commands and waits until they
     * are printed. Success needs the printer online with its cover closed and paper in.
     */
    public static void sendCommands(final Object lock, final byte[] commands, final String portName, final String portSettings, final int timeout, final Context context, final SendCallback callback) {
        new Thread(() -> {
            Result result = Result.ErrorOpenPort;
            synchronized (lock) {
                Printer port = null;
                try {
                    port = Printer.getPort(portName, portSettings, timeout, context);
                    result = Result.ErrorBeginCheckedBlock;
                    PrinterStatus status = port.printAndWait();
                    if (!status.offline) {
                        result = Result.ErrorWritePort;
                        port.write(commands, 0, commands.length);
                        result = Result.ErrorEndCheckedBlock;
                        port.setPrintTimeout(30000);
                        status = port.waitDone();
                        if (!status.offline && !status.coverOpen && !status.paperEmpty) {
                            result = Result.Success;
                        }
                    }
                } catch (PrinterException e) {
                    // result names the step that failed
                } finally {
                    release(port);
                }
            }
            if (callback != null) {
                final Result communicateResult = result;
                new Handler(Looper.getMainLooper()).post(() -> callback.onStatus(communicateResult == Result.Success, communicateResult));
            }
        }).start();
    }

    public static void retrieveStatus(final Object lock, final String portName, final String portSettings, final int timeout, final Context context, final StatusCallback callback) {
        new Thread(() -> {
            PrinterStatus status = null;
            synchronized (lock) {
                Printer port = null;
                try {
                    port = Printer.getPort(portName, portSettings, timeout, context);
                    status = port.getStatus();
                } catch (PrinterException e) {
                    // status stays null: no printer answered
                } finally {
                    release(port);
                }
            }
            final PrinterStatus printerStatus = status;
            new Handler(Looper.getMainLooper()).post(() -> callback.onStatus(printerStatus));
        }).start();
    }

    // A port that fails to close leaves the job's result as it was.
    private static void release(Printer port) {
        try {
            Printer.releasePort(port);
        } catch (PrinterException e) {
        }
    }
}
