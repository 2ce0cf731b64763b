/*
 * Holds one saved item: creation time, main id, post type, title and the author's UserMeta, mapped
 * from JSON through the SerializedName keys. It is flattened to a Parcel as four strings followed
 * by the nested UserMeta. The Parcel constructor reads back in the order writeToParcel writes, so
 * the two change together.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CollectionBean implements Parcelable {
    @SerializedName("create_time")
    private String createTime;

    @SerializedName("main_id")
    private String mainId;

    @SerializedName("post_type")
    private String postType;

    private String title;

    @SerializedName("user_meta")
    private UserMeta userMeta;

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getMainId() {
        return mainId;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostType() {
        return postType;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        dest.writeString(this.mainId);
        dest.writeString(this.postType);
        dest.writeString(this.title);
        // Passes 0 as the flags for the nested write instead of the flags this method received.
        // writeParcelable records UserMeta's class name first, and a null userMeta is stored as
        // null.
        dest.writeParcelable(this.userMeta, 0);
    }

    public CollectionBean() {
    }

    protected CollectionBean(Parcel in) {
        this.createTime = in.readString();
        this.mainId = in.readString();
        this.postType = in.readString();
        this.title = in.readString();
        // The class loader lets readParcelable find UserMeta by the class name written in
        // writeToParcel.
        this.userMeta = in.readParcelable(UserMeta.class.getClassLoader());
    }

    public static final Parcelable.Creator<CollectionBean> CREATOR = new Parcelable.Creator<CollectionBean>() {
        @Override
        public CollectionBean createFromParcel(Parcel source) {
            return new CollectionBean(source);
        }

        @Override
        public CollectionBean[] newArray(int size) {
            return new CollectionBean[size];
        }
    };
}
