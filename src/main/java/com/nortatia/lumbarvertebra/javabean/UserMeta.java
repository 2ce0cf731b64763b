/*
 * Describes a user as Gson reads it from JSON and as Android passes it between components in a
 * Parcel. Every field has a getter and a setter, so code can change a user after parsing.
 * writeToParcel writes eight strings and then two flag bytes. The protected Parcel constructor
 * reads them back in exactly that order, and CREATOR calls that constructor.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A user's summary as the server sends it under "user_meta": id, nickname, avatar, sex and title.
 */
public class UserMeta implements Parcelable {

    private String id;
    private String nickname;
    @SerializedName("image_thumb")
    private String imageThumb;
    private String sex;
    private String title;
    private String age;
    /**
     * signatrue is spelled as it stands because the field name is the JSON key, so renaming it
     * stops Gson from filling it.
     */
    private String signatrue;
    @SerializedName("register_time")
    private String registerTime;
    /**
     * isGM comes from is_gm and is_followed from a key of its own name; both stay false when the
     * key is missing.
     */
    @SerializedName("is_gm")
    private boolean isGM;
    private boolean is_followed;

    public UserMeta() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSignatrue() {
        return signatrue;
    }

    public void setSignatrue(String signatrue) {
        this.signatrue = signatrue;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public boolean isGM() {
        return isGM;
    }

    public void setGM(boolean GM) {
        isGM = GM;
    }

    public boolean isIs_followed() {
        return is_followed;
    }

    public void setIs_followed(boolean is_followed) {
        this.is_followed = is_followed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.imageThumb);
        dest.writeString(this.sex);
        dest.writeString(this.title);
        dest.writeString(this.age);
        dest.writeString(this.signatrue);
        dest.writeString(this.registerTime);
        // Each flag goes as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isGM ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_followed ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order as writeToParcel. If, for example, id and nickname were swapped
     * here, each field would receive the other's value.
     */
    protected UserMeta(Parcel in) {
        this.id = in.readString();
        this.nickname = in.readString();
        this.imageThumb = in.readString();
        this.sex = in.readString();
        this.title = in.readString();
        this.age = in.readString();
        this.signatrue = in.readString();
        this.registerTime = in.readString();
        // Any non-zero byte reads back as true.
        this.isGM = in.readByte() != 0;
        this.is_followed = in.readByte() != 0;
    }

    public static final Creator<UserMeta> CREATOR = new Creator<UserMeta>() {
        @Override
        public UserMeta createFromParcel(Parcel source) {
            return new UserMeta(source);
        }

        @Override
        public UserMeta[] newArray(int size) {
            return new UserMeta[size];
        }
    };
}
