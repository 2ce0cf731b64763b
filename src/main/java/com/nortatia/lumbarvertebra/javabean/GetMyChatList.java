/*
 * Wraps a list of chat rooms so it can pass through a Parcel. The list is its only state, and it
 * is written and read as a typed list using ChatroomsMetaEntity's creator.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 我的聊天室集合
 */
public class GetMyChatList implements Parcelable {

    private ArrayList<ChatroomsMetaEntity> chat_list;

    public ArrayList<ChatroomsMetaEntity> getChat_list() {
        return chat_list;
    }

    public void setChat_list(ArrayList<ChatroomsMetaEntity> chat_list) {
        this.chat_list = chat_list;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list comes back as null, so callers of getChat_list must handle null as well as
        // an empty list.
        dest.writeTypedList(this.chat_list);
    }

    public GetMyChatList() {
    }

    protected GetMyChatList(Parcel in) {
        // Rebuilds each element with ChatroomsMetaEntity.CREATOR, keeping the order in which they
        // were written.
        this.chat_list = in.createTypedArrayList(ChatroomsMetaEntity.CREATOR);
    }

    public static final Parcelable.Creator<GetMyChatList> CREATOR = new Parcelable.Creator<GetMyChatList>() {
        @Override
        public GetMyChatList createFromParcel(Parcel source) {
            return new GetMyChatList(source);
        }

        @Override
        public GetMyChatList[] newArray(int size) {
            return new GetMyChatList[size];
        }
    };
}
