/*
 * Value holder for an article id and two integers, location and length. It can be passed between
 * Android components as a Parcelable and printed for debugging through toString. The public
 * constructor sets all three fields. The Parcel constructor restores them in the order
 * writeToParcel writes them: location, length, then artcle_id.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文章打点类
 */
public class ArticleMarkBean implements Parcelable {

    private int location;

    private int length;

    private String artcle_id;

    public ArticleMarkBean(int location, int length, String artcle_id) {
        this.location = location;
        this.length = length;
        this.artcle_id = artcle_id;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getArtcle_id() {
        return artcle_id;
    }

    public void setArtcle_id(String artcle_id) {
        this.artcle_id = artcle_id;
    }

    /**
     * For location 3, length 5 and id a1, this produces the text ArticleMarkBean{location=3,
     * length=5, artcle_id='a1'}.
     */
    @Override
    public String toString() {
        return "ArticleMarkBean{" +
                "location=" + location +
                ", length=" + length +
                ", artcle_id='" + artcle_id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.location);
        dest.writeInt(this.length);
        dest.writeString(this.artcle_id);
    }

    /**
     * Protected, so only CREATOR and subclasses rebuild the object from a Parcel; swapping the two
     * readInt calls would silently exchange location and length.
     */
    protected ArticleMarkBean(Parcel in) {
        this.location = in.readInt();
        this.length = in.readInt();
        this.artcle_id = in.readString();
    }

    public static final Parcelable.Creator<ArticleMarkBean> CREATOR = new Parcelable.Creator<ArticleMarkBean>() {
        @Override
        public ArticleMarkBean createFromParcel(Parcel source) {
            return new ArticleMarkBean(source);
        }

        @Override
        public ArticleMarkBean[] newArray(int size) {
            return new ArticleMarkBean[size];
        }
    };
}
