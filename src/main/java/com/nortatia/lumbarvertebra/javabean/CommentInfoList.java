/*
 * Wraps the list of CommentBean entries found under the JSON key "comment_list" so the whole list
 * can be passed as one Parcelable. The list is written with writeTypedList and rebuilt with
 * CommentBean.CREATOR. A null list stays null after the round trip, and a rebuilt list is an
 * ArrayList.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentInfoList implements Parcelable {

    @SerializedName("comment_list")
    public List<CommentBean> commentList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.commentList);
    }

    public CommentInfoList() {
    }

    protected CommentInfoList(Parcel in) {
        this.commentList = in.createTypedArrayList(CommentBean.CREATOR);
    }

    public static final Parcelable.Creator<CommentInfoList> CREATOR = new Parcelable.Creator<CommentInfoList>() {
        @Override
        public CommentInfoList createFromParcel(Parcel source) {
            return new CommentInfoList(source);
        }

        @Override
        public CommentInfoList[] newArray(int size) {
            return new CommentInfoList[size];
        }
    };
}
