/*
 * Holds one Bluetooth connection setting made of an rfCommMethod number, a needPair flag and a
 * sleepTime, and derives a configIndex from 0 to 12 from them. Only the three-argument constructor
 * sets the fields and computes the index. The getters read the fields, and clone copies all four
 * values.
 */
package app.bluetooth2;

public class BluetoothConfig
  implements Cloneable {
  public short configIndex = 0;
  private short rfCommMethod = 0;
  private short needPair = 1;
  private short sleepTime = 1000;


  /**
   * Keeps the field defaults (rfCommMethod 0, needPair 1, sleepTime 1000) and configIndex 0,
   * without running the mapping below.
   */
  public BluetoothConfig() {}

  public BluetoothConfig(short rfCommMethod, short sleepTime, short needPair) {
    this.rfCommMethod = rfCommMethod;
    this.sleepTime = sleepTime;
    this.needPair = needPair;

    // Twelve combinations map to indexes. rfCommMethod 3 gives 1 to 4, rfCommMethod 1 gives 5 to 8
    // and rfCommMethod 2 gives 9 to 12, and inside each group needPair 0 comes before 1 and
    // sleepTime 3000 before 1000. For example, needPair 1, rfCommMethod 1 and sleepTime 1000 give
    // 8, while any other value, such as sleepTime 2000, gives 0.
    if ((needPair == 0) && (rfCommMethod == 3) && (sleepTime == 3000)) {
      this.configIndex = 1;
    } else if ((needPair == 0) && (rfCommMethod == 3) && (sleepTime == 1000)) {
      this.configIndex = 2;
    } else if ((needPair == 1) && (rfCommMethod == 3) && (sleepTime == 3000)) {
      this.configIndex = 3;
    } else if ((needPair == 1) && (rfCommMethod == 3) && (sleepTime == 1000)) {
      this.configIndex = 4;
    } else if ((needPair == 0) && (rfCommMethod == 1) && (sleepTime == 3000)) {
      this.configIndex = 5;
    } else if ((needPair == 0) && (rfCommMethod == 1) && (sleepTime == 1000)) {
      this.configIndex = 6;
    } else if ((needPair == 1) && (rfCommMethod == 1) && (sleepTime == 3000)) {
      this.configIndex = 7;
    } else if ((needPair == 1) && (rfCommMethod == 1) && (sleepTime == 1000)) {
      this.configIndex = 8;
    } else if ((needPair == 0) && (rfCommMethod == 2) && (sleepTime == 3000)) {
      this.configIndex = 9;
    } else if ((needPair == 0) && (rfCommMethod == 2) && (sleepTime == 1000)) {
      this.configIndex = 10;
    } else if ((needPair == 1) && (rfCommMethod == 2) && (sleepTime == 3000)) {
      this.configIndex = 11;
    } else if ((needPair == 1) && (rfCommMethod == 2) && (sleepTime == 1000)) {
      this.configIndex = 12;
    } else {
      this.configIndex = 0;
    }

  }

  public short getNeedPair() {
    return this.needPair;
  }

  public short getRfCommMethod() {
    return this.rfCommMethod;
  }

  public short getSleepTime() {
    return this.sleepTime;
  }

  @Override
  public BluetoothConfig clone() {
    try {
      return (BluetoothConfig) super.clone();
    } catch (CloneNotSupportedException e) {
    }
    return null;
  }

  @Override
  public String toString() {
    return super.toString() + " { rfCommMethod = " + this.rfCommMethod + "," + "sleepTime" + " = " + this.sleepTime + "," + "needPair" + " = " + this.needPair + " } ";
  }
}
