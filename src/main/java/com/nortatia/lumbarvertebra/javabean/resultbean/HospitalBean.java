/*
 * Holds a hospital as Gson reads it from JSON and as Android passes it in a Parcel. writeToParcel
 * writes six strings and then the tag list, and the protected Parcel constructor reads them back
 * in that order. The tags travel as a typed list, so each TagsBean writes and rebuilds itself
 * through its own writeToParcel and CREATOR.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.TagsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A hospital: name, address, phone, picture, introduction and its tags.
 */
public class HospitalBean implements Parcelable {

    private String id;
    private String name;
    private String address;
    private String phone;
    /**
     * The picture link comes from the key image_url; the other fields use their own names as keys.
     */
    @SerializedName("image_url")
    private String imageUrl;
    private String introduce;
    private List<TagsBean> tags;

    public HospitalBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeString(this.imageUrl);
        dest.writeString(this.introduce);
        // writeTypedList writes the item count and then calls each tag's writeToParcel. With two
        // tags, the Parcel gets 2, then the first tag's level and service, then the second's.
        dest.writeTypedList(this.tags);
    }

    protected HospitalBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        this.imageUrl = in.readString();
        this.introduce = in.readString();
        // Must use TagsBean.CREATOR to match the typed list written above; a null list written
        // there comes back as null, not empty.
        this.tags = in.createTypedArrayList(TagsBean.CREATOR);
    }

    public static final Creator<HospitalBean> CREATOR = new Creator<HospitalBean>() {
        @Override
        public HospitalBean createFromParcel(Parcel source) {
            return new HospitalBean(source);
        }

        @Override
        public HospitalBean[] newArray(int size) {
            return new HospitalBean[size];
        }
    };
}
