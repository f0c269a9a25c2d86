/*
 * Describes a remote Bluetooth device that can be passed as a Parcelable. writeToParcel and
 * readFromParcel move the name, address, device type, a flag and three enum states in one fixed
 * order, with each enum carried as its ordinal. The BluetoothDevice handle is not written; it is
 * rebuilt from the address. Identity for equals and hashCode rests on the address alone.
 */
package com.gardazo.xpos.bt2mode.dbridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class BtDevice
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new DeviceCreator();
  static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
  private static boolean enabled = true;
  private String address;
  private BondState bondState;
  private ConnectStatus status;
  private BluetoothDevice device;
  private Direction direction;
  private boolean flag;
  private String name;
  private int deviceType;

  BtDevice(Parcel parcel)
  {
    readFromParcel(parcel);
  }

  private void readFromParcel(Parcel parcel)
  {
    this.name = parcel.readString();
    this.address = parcel.readString();
    this.deviceType = parcel.readInt();
    // The flag travels as an int, so any value other than 1 reads back as false.
    this.flag = (parcel.readInt() == 1);
    int i = parcel.readInt();
    // An ordinal equal to or larger than the enum's size falls back to a default instead of
    // throwing: for example, an ordinal equal to Direction.values().length gives DIRECTION_NONE.
    // The same guard is used for status and bond state.
    if (i < Direction.values().length)
    {
      this.direction = Direction.values()[i];
    }
    else
    {
      this.direction = Direction.DIRECTION_NONE;
    }
    int j = parcel.readInt();
    if (j < ConnectStatus.values().length)
    {
      this.status = ConnectStatus.values()[j];
    }
    else
    {
      this.status = ConnectStatus.STATUS_DISCONNECTED;
    }
    int k = parcel.readInt();
    if (k < BondState.values().length)
    {
      this.bondState = BondState.values()[k];
    }
    else
    {
      this.bondState = BondState.STATE_BONDNONE;
    }
    // The handle is looked up again on the default adapter, so the address that was written must
    // be one the adapter accepts.
    this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.address);
    DebugLog.log("readFromParcel:" + this.name);
  }

  public int describeContents()
  {
    return 0;
  }

  public boolean equals(Object object)
  {
    boolean equal = false;
    if ((object != null) && ((object instanceof BtDevice))) {
      // Devices match on address only. A null address on either side is replaced by the same
      // fallback text, so two devices with no address compare equal.
      equal = (this.address == null ? "00:00:00:00:00:00" : this.address).equals(((BtDevice)object).address == null ? "00:00:00:00:00:00" : ((BtDevice)object).address);
    }
    return equal;
  }

  public int hashCode()
  {
    // Uses the same null fallback as equals, so equal devices hash alike.
    return (this.address == null ? "00:00:00:00:00:00" : this.address).hashCode();
  }

  public String toString()
  {
    String shownName = this.name == null ? "Device" : this.name;
    String shownAddress = this.address == null ? "00:00:00:00:00:00" : this.address;
    return super.toString() + " [" + shownName + " - " + shownAddress + "]";
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.name);
    parcel.writeString(this.address);
    parcel.writeInt(this.deviceType);
    parcel.writeInt(this.flag ? 1 : 0);
    // Must keep the order that readFromParcel reads in. Direction, status and bond state must be
    // non-null here because their ordinals are written.
    parcel.writeInt(this.direction.ordinal());
    parcel.writeInt(this.status.ordinal());
    parcel.writeInt(this.bondState.ordinal());
  }
}
