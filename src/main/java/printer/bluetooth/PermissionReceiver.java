/*
 * Records whether the user granted USB access for a UsbPrinter by setting one of two flags on that
 * printer.
 */
package printer.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

/**
 * Receives the answer to UsbPrinter's USB permission request.
 */
class PermissionReceiver extends BroadcastReceiver {
    private final UsbPrinter printer;

    PermissionReceiver(UsbPrinter printer) {
        this.printer = printer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as false and counts as denied.
        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            printer.permissionPending = true;
        } else {
            printer.permissionDenied = true;
        }
        // Unregisters itself, so only the first answer is handled.
        context.unregisterReceiver(this);
    }
}
