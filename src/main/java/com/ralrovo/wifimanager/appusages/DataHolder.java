/*
 * Holds one app's usage record: its identity (package, name, version, uid), mobile and Wi-Fi byte
 * counts, timing, flags and sort fields. It can be passed between components as a Parcelable.
 * Fields are public and also have setters. writeToParcel and the Parcel constructor must use the
 * same field order and types, or values land in the wrong fields.
 */
package com.ralrovo.wifimanager.appusages;

import android.os.Parcel;
import android.os.Parcelable;

public class DataHolder implements Parcelable {
    public int uid;
    public int count;
    public int flags;
    public String appName;
    public String packageName;
    public String versionName;
    public long totalTime;
    public long firstUsed;
    public long lastUsed;
    public long mobileBytes;
    public long wifiBytes;
    public int sortOrder;

    /**
     * Parameter order differs from the parcel order. timeUsed is stored in totalTime.
     */
    public DataHolder(String packageName, String appName, String versionName, long mobileBytes, long wifiBytes,
                      int uid, int flags, long lastUsed, long firstUsed,
                      long timeUsed, int count, int sortOrder) {

        this.packageName = packageName;
        this.appName = appName;
        this.versionName = versionName;
        this.mobileBytes = mobileBytes;
        this.wifiBytes = wifiBytes;
        this.uid = uid;
        this.flags = flags;
        this.lastUsed = lastUsed;
        this.count = count;
        this.sortOrder = sortOrder;
        this.firstUsed = firstUsed;
        this.totalTime = timeUsed;

    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setMobileBytes(long bytes) {
        this.mobileBytes = bytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setFirstUsed(long firstUsed) {
        this.firstUsed = firstUsed;
    }

    public void setWifiBytes(long wifiBytes) {
        this.wifiBytes = wifiBytes;
    }

    public void setTotalTime(long time) {
        this.totalTime = time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(versionName);
        dest.writeLong(mobileBytes);
        dest.writeLong(wifiBytes);
        // this.flags is needed because the parameter named flags shadows the field; writing the
        // parameter would store the parcel write flags instead.
        dest.writeInt(this.flags);
        dest.writeLong(lastUsed);
        dest.writeLong(totalTime);
        dest.writeLong(firstUsed);
        dest.writeInt(uid);
        dest.writeInt(sortOrder);
        dest.writeInt(count);

    }

    /**
     * The platform finds this creator by its exact name CREATOR, so it must stay public, static
     * and final.
     */
    public static final Creator<DataHolder> CREATOR = new Creator<DataHolder>() {
        @Override
        public DataHolder createFromParcel(Parcel source) {
            return new DataHolder(source);
        }

        @Override
        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
        }
    };

    /**
     * Reads in exactly the order that writeToParcel writes.
     */
    public DataHolder(Parcel dest) {
        this.packageName = dest.readString();
        this.appName = dest.readString();
        this.versionName = dest.readString();
        this.mobileBytes = dest.readLong();
        this.wifiBytes = dest.readLong();
        this.flags = dest.readInt();
        this.lastUsed = dest.readLong();
        this.totalTime = dest.readLong();
        this.firstUsed = dest.readLong();
        this.uid = dest.readInt();
        this.sortOrder = dest.readInt();
        this.count = dest.readInt();
    }
}
