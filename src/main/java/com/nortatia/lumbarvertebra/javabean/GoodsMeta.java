/*
 * Describes one purchasable item: description, id, name, member and normal prices, and a purchased
 * flag. Gson fills it, and it can be carried through Parcels. The prices are ints, and hasPurchase
 * has no annotation, so Gson reads it under its own name. writeToParcel writes the six fields in a
 * fixed order, and the Parcel constructor repeats that order exactly.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsMeta implements Parcelable {

    private String description;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("member_price")
    private int memberPrice;
    private String name;
    @SerializedName("normal_price")
    private int normalPrice;
    private boolean hasPurchase;

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setMemberPrice(int memberPrice) {
        this.memberPrice = memberPrice;
    }

    public int getMemberPrice() {
        return memberPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNormalPrice(int normalPrice) {
        this.normalPrice = normalPrice;
    }

    public int getNormalPrice() {
        return normalPrice;
    }

    public GoodsMeta() {
    }

    public boolean isHasPurchase() {
        return hasPurchase;
    }

    public void setHasPurchase(boolean hasPurchase) {
        this.hasPurchase = hasPurchase;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeString(this.goodsId);
        dest.writeInt(this.memberPrice);
        dest.writeString(this.name);
        dest.writeInt(this.normalPrice);
        // The flag is one byte, 1 or 0, and the reader counts any nonzero byte as true.
        dest.writeByte(this.hasPurchase ? (byte) 1 : (byte) 0);
    }

    /**
     * A change of order or type here against writeToParcel misreads every later field. For
     * example, reading name at the position where memberPrice's int was written puts every later
     * value in the wrong field.
     */
    protected GoodsMeta(Parcel in) {
        this.description = in.readString();
        this.goodsId = in.readString();
        this.memberPrice = in.readInt();
        this.name = in.readString();
        this.normalPrice = in.readInt();
        this.hasPurchase = in.readByte() != 0;
    }

    /**
     * Lets the platform rebuild single items and arrays from a Parcel.
     */
    public static final Creator<GoodsMeta> CREATOR = new Creator<GoodsMeta>() {
        @Override
        public GoodsMeta createFromParcel(Parcel source) {
            return new GoodsMeta(source);
        }

        @Override
        public GoodsMeta[] newArray(int size) {
            return new GoodsMeta[size];
        }
    };
}
