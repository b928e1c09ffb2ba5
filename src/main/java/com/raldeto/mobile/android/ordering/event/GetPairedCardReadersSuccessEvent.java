package com.raldeto.mobile.android.ordering.event;

import android.bluetooth.BluetoothDevice;
import java.util.List;

/**
 * Card readers found among the paired Bluetooth devices.
 */
public class GetPairedCardReadersSuccessEvent {

    List<BluetoothDevice> pairedDevices;

    public GetPairedCardReadersSuccessEvent(List<BluetoothDevice> pairedDevices) {
        this.pairedDevices = pairedDevices;
    }
}
