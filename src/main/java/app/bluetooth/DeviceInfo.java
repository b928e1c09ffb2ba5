/*
 * Holds a discovered device's type, name and address, and implements Parcelable so it can be
 * passed between Android components through a Parcel.
 */
package app.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

import app.bluetooth.CommunicationManager.DeviceType;

public class DeviceInfo implements Parcelable{
  private DeviceType type = null;
  private String name = null;
  private String address = null;
  private boolean connected = false;

  public DeviceType getType() {
    return this.type;
  }

  public void setType(DeviceType type) {
    this.type = type;
  }

  public String getAddress() {
    return this.address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setConnected(boolean connected) {
    this.connected = connected;
  }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes type, name and address in that order, and createFromParcel must read them in the same
     * order. connected is not written, so a round trip through a Parcel resets it to false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(type);
        dest.writeString(name);
        dest.writeString(address);
    }

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() { //实例化静态内部对象CREATOR实现接口Parcelable.Creator
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            //取出定义时的顺序分别赋值
            DeviceInfo di = new DeviceInfo();
            // The type travels as a Serializable enum, so a null type comes back as null.
            DeviceType savedType = (DeviceType)source.readSerializable();
            di.setType(savedType);
            di.setName(source.readString());
            di.setAddress(source.readString());
            return di;
        }
        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
