/*
 * Represents one search result, filled from JSON by Gson with user_meta mapped onto userMeta, and
 * parcelled for passing between Android components. A result can also be marked as goods, with a
 * GoodsMeta attached, and both travel in the parcel after the user meta. The parcel constructor
 * reads the fields in the order writeToParcel writes them.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchList implements Parcelable {
    private String attr;
    private String classify;
    private String id;
    private String image;
    private String title;
    @SerializedName("user_meta")
    private UserMeta userMeta;

    /**
     * It has no SerializedName, so Gson sets it only from a key named isGoods; otherwise it stays
     * false until setGoods is called.
     */
    public boolean isGoods;//是不是商品
    private GoodsMeta goodsMeta;

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getAttr() {
        return attr;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getClassify() {
        return classify;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public SearchList() {
    }

    public boolean isGoods() {
        return isGoods;
    }

    public void setGoods(boolean goods) {
        isGoods = goods;
    }

    public GoodsMeta getGoodsMeta() {
        return goodsMeta;
    }

    public void setGoodsMeta(GoodsMeta goodsMeta) {
        this.goodsMeta = goodsMeta;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attr);
        dest.writeString(this.classify);
        dest.writeString(this.id);
        dest.writeString(this.image);
        dest.writeString(this.title);
        dest.writeParcelable(this.userMeta, flags);
        // isGoods is written as a single byte, 1 for true, and any non-zero byte reads back as
        // true.
        dest.writeByte(this.isGoods ? (byte) 1 : (byte) 0);
        // goodsMeta follows the flag; a null value writes a null marker and reads back as null.
        dest.writeParcelable(this.goodsMeta, flags);
    }

    protected SearchList(Parcel in) {
        this.attr = in.readString();
        this.classify = in.readString();
        this.id = in.readString();
        this.image = in.readString();
        this.title = in.readString();
        this.userMeta = in.readParcelable(UserMeta.class.getClassLoader());
        this.isGoods = in.readByte() != 0;
        // Reading goodsMeta last mirrors the write order, and the GoodsMeta class loader lets
        // readParcelable locate its creator.
        this.goodsMeta = in.readParcelable(GoodsMeta.class.getClassLoader());
    }

    public static final Creator<SearchList> CREATOR = new Creator<SearchList>() {
        @Override
        public SearchList createFromParcel(Parcel source) {
            return new SearchList(source);
        }

        @Override
        public SearchList[] newArray(int size) {
            return new SearchList[size];
        }
    };
}
