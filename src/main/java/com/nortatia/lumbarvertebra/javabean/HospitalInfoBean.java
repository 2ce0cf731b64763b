/*
 * Holds one hospital entry that Gson fills from JSON and that moves between Android components as
 * a Parcelable. Three fields take their JSON keys from @SerializedName, and the others match by
 * field name under Gson's default naming. writeToParcel fixes the parcel layout. The Parcel
 * constructor, reached through CREATOR, must read the same fields back with the same types and in
 * the same order.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HospitalInfoBean implements Parcelable {
    private String percent;

    /**
     * Filled from the JSON key "address" rather than from a key named after the field; image and
     * title below work the same way.
     */
    @SerializedName("address")
    private String hospitalAddr;
    private String distance;
    private String price;

    /**
     * Parceled as an int right after the address, so changing its type means changing both the
     * write call and the read call.
     */
    private int authority;

    /**
     * May be null; writeTypedList then writes a null marker and createTypedArrayList returns null,
     * so a null list stays null after a round trip instead of becoming empty.
     */
    private ArrayList<TagsBean> tags;
    @SerializedName("image")
    private String hospitalImgUrl;
    @SerializedName("title")
    private String hospitalName;
    private double latitude;
    private double longitude;
    private long par;

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalImgUrl() {
        return hospitalImgUrl;
    }

    public void setHospitalImgUrl(String hospitalImgUrl) {
        this.hospitalImgUrl = hospitalImgUrl;
    }

    public String getHospitalAddr() {
        return hospitalAddr;
    }

    public void setHospitalAddr(String hospitalAddr) {
        this.hospitalAddr = hospitalAddr;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getPar() {
        return par;
    }

    public void setPar(long par) {
        this.par = par;
    }

    public String getTuptechnical() {
        return tuptechnical;
    }

    public void setTuptechnical(String tuptechnical) {
        this.tuptechnical = tuptechnical;
    }

    public ArrayList<TagsBean> getTags() {
        return tags;
    }

    public void setTags(ArrayList<TagsBean> tags) {
        this.tags = tags;
    }

    /**
     * Declared after the accessors but still part of the parcel, written and read between percent
     * and price.
     */
    private String tuptechnical;


    public HospitalInfoBean() {
    }


    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates,
     * leaving every slot null.
     */
    public static final Parcelable.Creator<HospitalInfoBean> CREATOR = new Parcelable.Creator<HospitalInfoBean>() {
        @Override
        public HospitalInfoBean createFromParcel(Parcel source) {
            return new HospitalInfoBean(source);
        }

        @Override
        public HospitalInfoBean[] newArray(int size) {
            return new HospitalInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the layout: address, authority, distance, image URL, name, latitude,
        // longitude, par, tags, percent, tuptechnical, price. To add a field, append it here and
        // read it at the same point in the Parcel constructor.
        dest.writeString(this.hospitalAddr);
        dest.writeInt(this.authority);
        dest.writeString(this.distance);
        dest.writeString(this.hospitalImgUrl);
        dest.writeString(this.hospitalName);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeLong(this.par);
        dest.writeTypedList(this.tags);
        dest.writeString(this.percent);
        dest.writeString(this.tuptechnical);
        dest.writeString(this.price);
    }

    /**
     * Reads in exactly the write order; a shift such as reading distance before authority would
     * take an int as a string and corrupt every later field.
     */
    protected HospitalInfoBean(Parcel in) {
        this.hospitalAddr = in.readString();
        this.authority = in.readInt();
        this.distance = in.readString();
        this.hospitalImgUrl = in.readString();
        this.hospitalName = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.par = in.readLong();
        // Tags come back through TagsBean.CREATOR, so TagsBean's own write and read code must
        // agree as well.
        this.tags = in.createTypedArrayList(TagsBean.CREATOR);
        this.percent = in.readString();
        this.tuptechnical = in.readString();
        this.price = in.readString();
    }
}
