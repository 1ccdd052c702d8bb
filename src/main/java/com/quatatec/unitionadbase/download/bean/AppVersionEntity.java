/*
 * Holds one app-version record and lets Android pass it between components as a Parcelable.
 * writeToParcel and the Parcel constructor write and read the same twelve fields in the same
 * order. The CREATOR field rebuilds an instance, or an empty array, on the receiving side. All
 * other members are plain getters and setters with no checks.
 */
package com.quatatec.unitionadbase.download.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersionEntity implements Parcelable{

    /**
     * Fields are declared in the same sequence they are written to and read from the Parcel, which
     * keeps the two serialization methods easy to compare when a field is added.
     */
    private int appType;
    private String channelId;
    private int deviceType;
    private int forcedUpdate;
    private String versionNo;
    private int versionSerialNo;
    private String downloadUrl;
    private String changeDesc;
    private int tag;
    private String popup;
    private int notifyDay;
    private int isOnlyWifi;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getForcedUpdate() {
        return forcedUpdate;
    }

    public void setForcedUpdate(int forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public int getVersionSerialNo() {
        return versionSerialNo;
    }

    public void setVersionSerialNo(int versionSerialNo) {
        this.versionSerialNo = versionSerialNo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getChangeDesc() {
        return changeDesc;
    }

    public void setChangeDesc(String changeDesc) {
        this.changeDesc = changeDesc;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getPopup() {
        return popup;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    public int getNotifyDay() {
        return notifyDay;
    }

    public void setNotifyDay(int notifyDay) {
        this.notifyDay = notifyDay;
    }

    public int getIsOnlyWifi() {
        return isOnlyWifi;
    }

    public void setIsOnlyWifi(int isOnlyWifi) {
        this.isOnlyWifi = isOnlyWifi;
    }

    /**
     * Returns 0 because none of the parceled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appType);
        dest.writeString(this.channelId);
        dest.writeInt(this.deviceType);
        dest.writeInt(this.forcedUpdate);
        dest.writeString(this.versionNo);
        dest.writeInt(this.versionSerialNo);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.changeDesc);
        dest.writeInt(this.tag);
        dest.writeString(this.popup);
        dest.writeInt(this.notifyDay);
        dest.writeInt(this.isOnlyWifi);
    }

    /**
     * Leaves every int field at 0 and every String field null until setters fill them.
     */
    public AppVersionEntity() {
    }

    /**
     * Reads must follow writeToParcel exactly. Swapping two reads of the same type silently swaps
     * their values, and a type mismatch shifts every read after it.
     */
    protected AppVersionEntity(Parcel in) {
        this.appType = in.readInt();
        this.channelId = in.readString();
        this.deviceType = in.readInt();
        this.forcedUpdate = in.readInt();
        this.versionNo = in.readString();
        this.versionSerialNo = in.readInt();
        this.downloadUrl = in.readString();
        this.changeDesc = in.readString();
        this.tag = in.readInt();
        this.popup = in.readString();
        this.notifyDay = in.readInt();
        this.isOnlyWifi = in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling, so it must keep
     * that name and modifier.
     */
    public static final Parcelable.Creator<AppVersionEntity> CREATOR = new Parcelable.Creator<AppVersionEntity>() {
        @Override
        public AppVersionEntity createFromParcel(Parcel source) {
            return new AppVersionEntity(source);
        }

        @Override
        public AppVersionEntity[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new AppVersionEntity[size];
        }
    };
}
