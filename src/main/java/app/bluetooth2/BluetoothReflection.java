/*
 * Calls BluetoothDevice methods by name through reflection: each helper looks up the method on the
 * given deviceClass and invokes it on device. pairDevice and the two socket factories pass lookup
 * and invocation exceptions to the caller. The four setters catch every Exception, log it under
 * the tag ClsUtils and print the stack trace, so a failure shows only in the log. All logging goes
 * through Logger.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Declared abstract and holds only static methods, so it is used without an instance.
 */
public abstract class BluetoothReflection {

  /**
   * 反射调用BluetoothDevice createBond配对方法
   * @return 执行结果
   */
  public static boolean pairDevice(Class deviceClass,
                                   BluetoothDevice device)
          throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // getMethod with null parameter types finds a public no-argument createBond, and invoke with
    // null arguments calls it. An exception thrown inside createBond arrives wrapped in
    // InvocationTargetException.
    return ((Boolean)deviceClass.getMethod("createBond", null).invoke(device, null)).booleanValue();
  }

  /**
   * 反射获取BluetoothSocket createInsecureRfcommSocket对象方法
   * @return 执行结果
   */
  public static BluetoothSocket newInsecureRfcommSocket(Class deviceClass,
                                                        BluetoothDevice device, int channel)
          throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    Logger.logWarning("ClsUtils", "ClsUtils--createInsecureRfcommSocket...");

    // getMethod needs a public createInsecureRfcommSocket that takes an int. channel is boxed for
    // invoke and unboxed again into that parameter.
    BluetoothSocket returnValue = (BluetoothSocket)deviceClass.getMethod("createInsecureRfcommSocket", new Class[] { int.class }).invoke(device, channel);

    Logger.logWarning("ClsUtils", "createInsecureRfcommSocket returnValue:" + returnValue);

    return returnValue;
  }

  /**
   * 反射获取BluetoothSocket createInsecureRfcommSocketToServiceRecord对象方法
   * @return 执行结果
   */
  public static BluetoothSocket newInsecureRfcommSocketToServiceRecord(Class deviceClass,
                                                                       BluetoothDevice device, UUID uuid)
          throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    Logger.logWarning("ClsUtils", "ClsUtils--createInsecureRfcommSocketToServiceRecord...");

    // Uses the same pattern, looking up the public overload that takes a UUID and passing uuid
    // unchanged.
    BluetoothSocket returnValue = (BluetoothSocket)deviceClass.getMethod("createInsecureRfcommSocketToServiceRecord", new Class[] { UUID.class }).invoke(device, uuid);

    Logger.logWarning("ClsUtils", "ClsUtils--createInsecureRfcommSocketToServiceRecord returnValue:" + returnValue);

    return returnValue;
  }

  /**
   * 反射获取BluetoothDevice setPairingConfirmation方法
   * @return 始终为true
   */
  public static boolean setPairingConfirmation(Class deviceClass,
                                   BluetoothDevice device, boolean confirm) {

    boolean returnValue;

    try {
      // Unlike getMethod above, getDeclaredMethod searches only deviceClass itself and not its
      // superclasses, so deviceClass must be the class that declares setPairingConfirmation. A
      // NoSuchMethodException lands in the last catch.
      Method method = deviceClass.getDeclaredMethod("setPairingConfirmation", Boolean.TYPE);
      // confirm is boxed to match the boolean parameter, and the returned value is only logged.
      returnValue = ((Boolean)method.invoke(device, new Boolean(confirm))).booleanValue();

      Logger.logError("ClsUtils", "setPairingConfirmation=" + returnValue);

    } catch (SecurityException e) {
      // SecurityException and IllegalArgumentException are caught ahead of Exception only to log a
      // more specific message, and every path then reaches the same return.
      Logger.logError("ClsUtils", "setPairingConfirmation--SecurityException");

      e.printStackTrace();

    } catch (IllegalArgumentException e) {
      Logger.logError("ClsUtils", "setPairingConfirmation--IllegalArgumentException");

      e.printStackTrace();

    } catch (Exception e) {
      Logger.logError("ClsUtils", "setPairingConfirmation--Exception");

      e.printStackTrace();
    }

    return true;
  }

  /**
   * 反射获取BluetoothDevice setPasskey方法
   * @return 始终为true
   */
  public static boolean setPasskey(Class deviceClass,
                                   BluetoothDevice device, String passkey) {

    boolean returnValue;

    try {
      Method method = deviceClass.getDeclaredMethod("setPasskey", Integer.TYPE);
      // new Integer parses passkey as a decimal string, so "0123" becomes 123. A null or
      // non-numeric passkey such as "12a" throws NumberFormatException, a subclass of
      // IllegalArgumentException, before the method is called, and the second catch logs it.
      returnValue = ((Boolean)method.invoke(device, new Integer(passkey))).booleanValue();

      Logger.logError("ClsUtils", "setPasskey returnValue=" + returnValue);

    } catch (SecurityException e) {
      Logger.logError("ClsUtils", "setPasskey--SecurityException");

      e.printStackTrace();

    } catch (IllegalArgumentException e) {
      Logger.logError("ClsUtils", "setPasskey--IllegalArgumentException");

      e.printStackTrace();

    } catch (Exception e) {
      Logger.logError("ClsUtils", "setPasskey--Exception");

      e.printStackTrace();
    }

    return true;
  }

  /**
   * 反射获取BluetoothDevice setPin方法
   * @return 始终为true
   */
  public static boolean setPin(Class deviceClass,
                               BluetoothDevice device, String pin) {

    boolean returnValue;

    try {
      Method method = deviceClass.getDeclaredMethod("setPin", new Class[] { byte[].class });
      // pin is converted with the platform default charset, and the bytes are wrapped in an Object
      // array so they go in as the single argument. A null pin throws NullPointerException here,
      // which the last catch handles.
      returnValue = ((Boolean)method.invoke(device, new Object[] { pin.getBytes() })).booleanValue();

      Logger.logError("ClsUtils", "setPin returnValue=" + returnValue);

    } catch (SecurityException e) {
      Logger.logError("ClsUtils", "setPin--SecurityException");

      e.printStackTrace();

    } catch (IllegalArgumentException e) {
      Logger.logError("ClsUtils", "setPin--IllegalArgumentException");

      e.printStackTrace();
    }  catch (Exception e) {
      Logger.logError("ClsUtils", "setPin--Exception");

      e.printStackTrace();
    }

    return true;
  }

  /**
   * 反射获取BluetoothDevice setRemoteOutOfBandData方法
   * @return 始终为true
   */
  public static boolean setRemoteOobData(Class deviceClass,
                                         BluetoothDevice device, String data) {

    boolean returnValue;

    try {
      Method method = deviceClass.getDeclaredMethod("setRemoteOutOfBandData", null);
      returnValue = ((Boolean)method.invoke(device, null)).booleanValue();

      Logger.logError("ClsUtils", "setRemoteOutOfBandData+" + returnValue);

    } catch (SecurityException e) {
      Logger.logError("ClsUtils", "setRemoteOutOfBandData--SecurityException");

      e.printStackTrace();

    } catch (IllegalArgumentException e) {
      Logger.logError("ClsUtils", "setRemoteOutOfBandData--IllegalArgumentException");

      e.printStackTrace();

    } catch (Exception e) {
      Logger.logError("ClsUtils", "setRemoteOutOfBandData--Exception");

      e.printStackTrace();
    }

    return true;
  }
}
