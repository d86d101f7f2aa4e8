/*
 * Holds a player's profile: identity, display name and photo fields, country, login type, linked
 * sign-in account details, total points, a Level object, rank, and privacy and sync flags.
 * Instances move between Android components as Parcelables: writeToParcel writes every field in a
 * fixed sequence, and the Parcel constructor, invoked through CREATOR, reads them back in that
 * same sequence. String fields start with non-null defaults, so a User from the no-argument or a
 * partial constructor holds no null strings until a setter, constructor argument or parcel
 * supplies one.
 */
package com.nornetix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    private String userUUID = "";
    private String serverId = "";
    private String name = "";
    /**
     * The photo default is the text "None", not an empty string like the other string fields.
     */
    private String defaultPhoto = "None";
    private String photoName = "";
    private String gender = "";
    private int countryId = 0;
    private int loginType = 0;
    private String facebookId = "";
    private String facebookEmail = "";
    private String googleId = "";
    private String googleEmail = "";
    private String googlePhoto = "";
    private String akIdEmail = "";
    private String akEmail = "";
    private String akIdPhone = "";
    private String akPhone = "";
    private long totalPoints;
    private Level objLevel;
    private long rank;
    private boolean isPrivate = false;
    /**
     * isSync starts as true while isPrivate starts as false; both travel through a parcel as
     * single bytes.
     */
    private boolean isSync = true;

    public User() {
    }

    /**
     * Sets identity, points, level and rank; photoName, serverId, the account fields and both
     * flags keep their initializer values.
     */
    public User(String userUUID, String name, String gender, int countryId, long totalPoints, Level objLevel, long rank) {
        this.userUUID = userUUID;
        this.name = name;
        this.gender = gender;
        this.countryId = countryId;
        this.totalPoints = totalPoints;
        this.objLevel = objLevel;
        this.rank = rank;
    }

    /**
     * Same as the shorter constructor but also sets photoName and isPrivate; isSync still stays
     * true.
     */
    public User(String userUUID, String name, String gender, String photoName, int countryId, long totalPoints, Level objLevel, long rank,boolean isPrivate) {
        this.userUUID = userUUID;
        this.name = name;
        this.gender = gender;
        this.photoName = photoName;
        this.countryId = countryId;
        this.totalPoints = totalPoints;
        this.objLevel = objLevel;
        this.rank = rank;
        this.isPrivate = isPrivate;
    }

    public String getAKEmail() {
        return akEmail;
    }

    public String getAKIdEmail() {
        return akIdEmail;
    }

    public String getAKIdPhone() {
        return akIdPhone;
    }

    public String getAKPhone() {
        return akPhone;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getDefaultPhoto() {
        return defaultPhoto;
    }

    public String getFacebookEmail() {
        return facebookEmail;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getGender() {
        return gender;
    }

    public String getGoogleEmail() {
        return googleEmail;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getGooglePhoto() {
        return googlePhoto;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getName() {
        return name;
    }

    public Level getObjLevel() {
        return objLevel;
    }

    public String getPhotoName() {
        return photoName;
    }

    public long getRank() {
        return rank;
    }

    public String getServerId() {
        return serverId;
    }

    public long getTotalPoints() {
        return totalPoints;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setAKEmail(String AKEmail) {
        this.akEmail = AKEmail;
    }

    public void setAKIdEmail(String AKIdEmail) {
        this.akIdEmail = AKIdEmail;
    }

    public void setAKIdPhone(String AKIdPhone) {
        this.akIdPhone = AKIdPhone;
    }

    public void setAKPhone(String AKPhone) {
        this.akPhone = AKPhone;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setDefaultPhoto(String defaultPhoto) {
        this.defaultPhoto = defaultPhoto;
    }

    public void setFacebookEmail(String facebookEmail) {
        this.facebookEmail = facebookEmail;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoogleEmail(String googleEmail) {
        this.googleEmail = googleEmail;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setGooglePhoto(String googlePhoto) {
        this.googlePhoto = googlePhoto;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjLevel(Level objLevel) {
        this.objLevel = objLevel;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public void setTotalPoints(long totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel format. The Parcel constructor must read the same types
     * in exactly this order, so adding, removing or reordering a field needs the matching change
     * there too, or later values are read from the wrong positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userUUID);
        dest.writeString(this.serverId);
        dest.writeString(this.name);
        dest.writeString(this.defaultPhoto);
        dest.writeString(this.photoName);
        dest.writeString(this.gender);
        dest.writeInt(this.countryId);
        dest.writeInt(this.loginType);
        dest.writeString(this.facebookId);
        dest.writeString(this.facebookEmail);
        dest.writeString(this.googleId);
        dest.writeString(this.googleEmail);
        dest.writeString(this.googlePhoto);
        dest.writeString(this.akIdEmail);
        dest.writeString(this.akEmail);
        dest.writeString(this.akIdPhone);
        dest.writeString(this.akPhone);
        dest.writeLong(this.totalPoints);
        // objLevel must be Parcelable; writeParcelable records its class name with the data, which
        // is why the reading side needs a class loader.
        dest.writeParcelable(this.objLevel, flags);
        dest.writeLong(this.rank);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isPrivate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSync ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. For example, countryId is the first int
     * and loginType the second, so swapping those two reads would silently exchange their values.
     */
    protected User(Parcel in) {
        this.userUUID = in.readString();
        this.serverId = in.readString();
        this.name = in.readString();
        this.defaultPhoto = in.readString();
        this.photoName = in.readString();
        this.gender = in.readString();
        this.countryId = in.readInt();
        this.loginType = in.readInt();
        this.facebookId = in.readString();
        this.facebookEmail = in.readString();
        this.googleId = in.readString();
        this.googleEmail = in.readString();
        this.googlePhoto = in.readString();
        this.akIdEmail = in.readString();
        this.akEmail = in.readString();
        this.akIdPhone = in.readString();
        this.akPhone = in.readString();
        this.totalPoints = in.readLong();
        // Level's class loader lets the framework find the Level class by the name stored in the
        // parcel when it rebuilds objLevel.
        this.objLevel = in.readParcelable(Level.class.getClassLoader());
        this.rank = in.readLong();
        // Any nonzero byte reads as true, which matches the 1/0 encoding used when writing.
        this.isPrivate = in.readByte() != 0;
        this.isSync = in.readByte() != 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild Users, so it must stay
     * public, static and named this way. createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
