/*
 * Holds one price option. The JSON keys level_id, price and title map onto priceId, priceNum and
 * priceTitle, and the remaining fields use their own names. It is Parcelable, and writeToParcel
 * and the Parcel constructor share one field order that starts with desc, so both must change
 * together.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Describe: 价格信息实体
 */

public class PriceBean implements Parcelable {
    @SerializedName("level_id")
    private String priceId;
    /**
     * The JSON price is held as a float and parcelled as one with writeFloat and readFloat.
     */
    @SerializedName("price")
    private float priceNum;

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceNum(float priceNum) {
        this.priceNum = priceNum;
    }

    public float getPriceNum() {
        return priceNum;
    }

    public void setPriceTitle(String priceTitle) {
        this.priceTitle = priceTitle;
    }

    public String getPriceTitle() {
        return priceTitle;
    }

    /**
     * No-argument constructor for Gson. Parcel reads go through the protected constructor below,
     * via CREATOR.
     */
    public PriceBean() {
    }


    @SerializedName("title")
    private String priceTitle;
    /**
     * desc is package-private, unlike its neighbours, and has no annotation, so Gson maps it from
     * the key desc. It is the first value in the parcel.
     */
    String desc;
    private String description;
    private String product_id;
    private String level;
    /**
     * Defaults to 0 when the JSON omits it. It is written last to the parcel, with writeInt.
     */
    private int doctor_count;

    public int getDoctor_count() {
        return doctor_count;
    }

    public void setDoctor_count(int doctor_count) {
        this.doctor_count = doctor_count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order: desc, priceId, priceNum, priceTitle, description, product_id, level,
     * doctor_count. The constructor below reads in this same order. Reading a float where a string
     * was written would misalign every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.desc);
        dest.writeString(this.priceId);
        dest.writeFloat(this.priceNum);
        dest.writeString(this.priceTitle);
        dest.writeString(this.description);
        dest.writeString(this.product_id);
        dest.writeString(this.level);
        dest.writeInt(this.doctor_count);
    }

    protected PriceBean(Parcel in) {
        this.desc = in.readString();
        this.priceId = in.readString();
        this.priceNum = in.readFloat();
        this.priceTitle = in.readString();
        this.description = in.readString();
        this.product_id = in.readString();
        this.level = in.readString();
        this.doctor_count = in.readInt();
    }

    public static final Creator<PriceBean> CREATOR = new Creator<PriceBean>() {
        @Override
        public PriceBean createFromParcel(Parcel source) {
            return new PriceBean(source);
        }

        @Override
        public PriceBean[] newArray(int size) {
            return new PriceBean[size];
        }
    };
}
