/*
 * Describes one recommended item that Gson reads from JSON, with rect_info and user_meta mapped
 * onto camel-case fields, and passes it between Android components as a Parcelable. getRealType is
 * a static helper that turns a type code into a display label. The parcel constructor must read
 * the fields in exactly the order writeToParcel writes them.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecommendBean implements Parcelable {
    private String id;
    @SerializedName("rect_info")
    private String rectInfo;
    private String title;
    private String type;
    @SerializedName("user_meta")
    private UserMeta userMeta;
    private String skip_url;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setRectInfo(String rectInfo) {
        this.rectInfo = rectInfo;
    }

    public String getRectInfo() {
        return rectInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public RecommendBean() {
    }

    /**
     * The code is matched with case-sensitive equals, so "course" gets its own label but "Course"
     * falls through to the same fallback label used for null. Five codes are recognised, and
     * nothing is thrown for any input.
     */
    public static String getRealType(String type) {
        if (null==type) {
            return "未知类型";
        }
        if (type.equals("lumbarDOC")) {
            return "腰椎知识";
        } else if (type.equals("friendDOC")) {
            return "突友经验";
        } else if (type.equals("doctorDOC")) {
            return "专家文献";
        } else if (type.equals("course")) {
            return "训练";
        }  else if (type.equals("advert")) {
            return "广告";
        }
        return "未知类型";
    }

    public String getSkip_url() {
        return skip_url;
    }

    public void setSkip_url(String skip_url) {
        this.skip_url = skip_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.rectInfo);
        dest.writeString(this.title);
        dest.writeString(this.type);
        // userMeta is written as a nested Parcelable between type and skip_url; a null value is
        // written as a null marker and reads back as null.
        dest.writeParcelable(this.userMeta, flags);
        dest.writeString(this.skip_url);
    }

    protected RecommendBean(Parcel in) {
        this.id = in.readString();
        this.rectInfo = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        // The UserMeta class loader lets readParcelable find UserMeta's creator; swapping this
        // read with a neighbouring one would misalign every later field.
        this.userMeta = in.readParcelable(UserMeta.class.getClassLoader());
        this.skip_url = in.readString();
    }

    public static final Parcelable.Creator<RecommendBean> CREATOR = new Parcelable.Creator<RecommendBean>() {
        @Override
        public RecommendBean createFromParcel(Parcel source) {
            return new RecommendBean(source);
        }

        @Override
        public RecommendBean[] newArray(int size) {
            return new RecommendBean[size];
        }
    };
}
