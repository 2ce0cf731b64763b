/*
 * Carries one home-page banner. Gson fills it from the JSON keys in the SerializedName
 * annotations, and Android components pass it to each other as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel is read back by
 * position. A field added to one but not the other shifts every later value.
 */
package com.nortatia.lumbarvertebra.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.UserMeta;

/**
 * A banner of the home page, with the keys of the recommendation banner (RecommendBean): its
 * picture (rect_info), title, type ("advert", "invite", or an article), the article's author and
 * the ad's page (skip_url).
 */
public class HomePageAdvert implements Parcelable {

    private String id;
    @SerializedName("rect_info")
    private String imagePath;
    private String title;
    @SerializedName("type")
    private String bannerType;
    @SerializedName("user_meta")
    private UserMeta userMeta;
    /**
     * skipUrl has a getter but no setter, so only Gson or the Parcel constructor fills it.
     */
    @SerializedName("skip_url")
    private String skipUrl;

    public HomePageAdvert() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imagePath);
        dest.writeString(title);
        dest.writeString(bannerType);
        // userMeta is written as a nested Parcelable, so UserMeta must itself be Parcelable. A
        // null userMeta is written as a null marker and read back as null.
        dest.writeParcelable(userMeta, flags);
        dest.writeString(skipUrl);
    }

    protected HomePageAdvert(Parcel in) {
        id = in.readString();
        imagePath = in.readString();
        title = in.readString();
        bannerType = in.readString();
        // UserMeta's class loader is needed to rebuild the nested object when it is read back.
        userMeta = in.readParcelable(UserMeta.class.getClassLoader());
        skipUrl = in.readString();
    }

    public static final Creator<HomePageAdvert> CREATOR = new Creator<HomePageAdvert>() {
        @Override
        public HomePageAdvert createFromParcel(Parcel in) {
            return new HomePageAdvert(in);
        }

        @Override
        public HomePageAdvert[] newArray(int size) {
            return new HomePageAdvert[size];
        }
    };
}
