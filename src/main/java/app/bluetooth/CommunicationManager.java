/*
 * Defines the common API for device exchange managers, plus a factory that chooses the audio-jack
 * singleton or the Bluetooth manager by device type. It also holds the shared enums and a static
 * helper that stops Bluetooth discovery.
 */
package app.bluetooth;

import android.content.Context;
import android.util.Log;

import java.util.List;

public abstract class CommunicationManager {
  public static String getVersion() {
    return "V2.3.18.0302";
  }

  public enum DeviceType {
    AUDIOJACK, BLUETOOTH
  }

  public enum CommMode {
    MODE_MASTERSLAVE, MODE_DUPLEX
  }


  /**
   * With no Bluetooth manager instance it only logs and returns, so calling it before any search
   * has no effect.
   */
  public static synchronized void stopSearch() {
    BluetoothCommManager cm = BluetoothCommManager.getInstance();
    if (cm == null) {
      Log.e("CommunicationManagerBase", "stopSearchDevices--bm==null,you not start search before stopSearch");
      return;
    }
    cm.stopDiscovery();
  }

  /**
   * AUDIOJACK returns the jack singleton, which can be null on a first call with a null ctx; every
   * other type goes to Bluetooth.
   */
  public static CommunicationManager createManager(DeviceType devType, Context ctx) {
    if (devType == DeviceType.AUDIOJACK)
      return AudioJackManager.getInstance(ctx);
    else {
      return BluetoothCommManager.getInstanceForContext(ctx);
    }
  }

  public abstract int openDevice(String deviceId, ExchangeCallback callback, CommMode mode);

  public abstract int sendData(List data, long timeoutMs, ExchangeCallback callback);

  public abstract boolean isDeviceReady();

  public abstract void closeDevice();

  public abstract int cancelExchange();

  public static abstract interface SearchListener {
    public abstract void onDeviceFound(DeviceInfo device);

    public abstract void onSearchFinished();
  }
}
