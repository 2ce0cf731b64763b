/*
 * Holds one page of grouped chat-room data parsed from JSON: the category list under
 * "chatgroup_list" plus two join counters. It can be passed between Android components as a
 * Parcelable. The parcel layout is the list, then maxJoinNum, then has_joined_num, and
 * writeToParcel and the Parcel constructor must keep that same order. Each ClassifyMetaList, and
 * the ChatRoomBean rooms inside it, write their own layouts inside this one.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatListFather implements Parcelable {

    @SerializedName("chatgroup_list")
    private ArrayList<ClassifyMetaList> classifyMetaLists;
    @SerializedName("max_join_num")
    private int maxJoinNum;
    /**
     * Without a SerializedName, Gson matches this field to the JSON key "has_joined_num" by its
     * own name, and a missing key leaves it at 0.
     */
    private int has_joined_num;

    public ArrayList<ClassifyMetaList>  getClassifyMetaLists() {
        return classifyMetaLists;
    }

    public void setClassifyMetaLists(ArrayList<ClassifyMetaList> classifyMetaLists) {
        this.classifyMetaLists = classifyMetaLists;
    }

    public void setMaxJoinNum(int maxJoinNum) {
        this.maxJoinNum = maxJoinNum;
    }

    public int getMaxJoinNum() {
        return maxJoinNum;
    }

    public ChatListFather() {
    }

    public int getHas_joined_num() {
        return has_joined_num;
    }

    public void setHas_joined_num(int has_joined_num) {
        this.has_joined_num = has_joined_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as a count of -1, so createTypedArrayList in the
        // constructor gives back null rather than an empty list.
        dest.writeTypedList(classifyMetaLists);
        dest.writeInt(this.maxJoinNum);
        dest.writeInt(this.has_joined_num);
    }

    protected ChatListFather(Parcel in) {
        this.classifyMetaLists = in.createTypedArrayList(ClassifyMetaList.CREATOR);
        this.maxJoinNum = in.readInt();
        this.has_joined_num = in.readInt();
    }

    public static final Creator<ChatListFather> CREATOR = new Creator<ChatListFather>() {
        @Override
        public ChatListFather createFromParcel(Parcel source) {
            return new ChatListFather(source);
        }

        @Override
        public ChatListFather[] newArray(int size) {
            return new ChatListFather[size];
        }
    };
}
