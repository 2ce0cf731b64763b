/*
 * One chat room category: an id, a title and the ChatRoomBean list under it. Gson decodes it from
 * chat_room_list, type_id and type_title, and it is parcelled for passing between components.
 * writeToParcel and the Parcel constructor handle the room list, typeId and typeTitle in that
 * order, and the rooms themselves go through ChatRoomBean.CREATOR.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分组的信息，某一组下的多个分组
 */

public class ChatGroupBean implements Parcelable {


    /**
     * chat_room_list : [{"room_id":110101,"room_title":"全通道医碎","room_desc":"全通道病例点评","capacity":2000,"online_num":0,"online_portrait_list":[]},{"room_id":110102,"room_title":"腰突病腰痛","room_desc":"腰椎间盘突出病与腰痛","capacity":2000,"online_num":0,"online_portrait_list":[]},{"room_id":110103,"room_title":"驼背问题","room_desc":"驼背的成因以及矫正","capacity":2000,"online_num":0,"online_portrait_list":[]},{"room_id":110104,"room_title":"颈椎病","room_desc":"关于颈椎病的诊疗","capacity":2000,"online_num":0,"online_portrait_list":[]}]
     * type_id : 0
     * type_title : 病例点评(LOGO)
     */

    @SerializedName("chat_room_list")
    private List<ChatRoomBean> chatRoomList;

    @SerializedName("type_id")
    private int typeId;

    @SerializedName("type_title")
    private String typeTitle;

    public List<ChatRoomBean> getChatRoomList() {
        return chatRoomList;
    }

    public void setChatRoomList(List<ChatRoomBean> chatRoomList) {
        this.chatRoomList = chatRoomList;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null room list is written as length -1 and comes back as null, so readers must handle
        // null as well as an empty list.
        dest.writeTypedList(this.chatRoomList);
        dest.writeInt(this.typeId);
        dest.writeString(this.typeTitle);
    }

    /**
     * Empty constructor for Gson and for building by hand; chatRoomList stays null until it is
     * set.
     */
    public ChatGroupBean() {
    }

    protected ChatGroupBean(Parcel in) {
        this.chatRoomList = in.createTypedArrayList(ChatRoomBean.CREATOR);
        this.typeId = in.readInt();
        this.typeTitle = in.readString();
    }

    /**
     * Rebuilds groups from a Parcel and sizes arrays for Android's typed-array reads.
     */
    public static final Parcelable.Creator<ChatGroupBean> CREATOR = new Parcelable.Creator<ChatGroupBean>() {
        @Override
        public ChatGroupBean createFromParcel(Parcel source) {
            return new ChatGroupBean(source);
        }

        @Override
        public ChatGroupBean[] newArray(int size) {
            return new ChatGroupBean[size];
        }
    };
}
