/*
 * Describes one category of chat rooms: its ids and titles, a joined flag, and the ChatRoomBean
 * rooms parsed from the JSON key "chat_room_list". It sits inside ChatListFather's list and is
 * parceled as part of that object. Its write and read order must therefore stay in step:
 * classifyId, title, groupid, groupname, is_join, type_title, type_id, and the room list last.
 * Fields without a SerializedName map to JSON keys with the same spelling.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassifyMetaList implements Parcelable {

    @SerializedName("classify_id")
    private String classifyId;
    private String title;
//    名称
    private String groupname;
//    id
    private String groupid;

    @SerializedName("chat_room_list")
    private ArrayList<ChatRoomBean> groupList;
    private boolean is_join;

    private String type_title;

    private String type_id;

    public void setClassifyId(String classify_id) {
        this.classifyId = classify_id;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
    public String getType_title() {
        return type_title;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public ClassifyMetaList() {
    }

    public ArrayList<ChatRoomBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(ArrayList<ChatRoomBean> groupList) {
        this.groupList = groupList;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public boolean isIs_join() {
        return is_join;
    }

    public void setIs_join(boolean is_join) {
        this.is_join = is_join;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classifyId);
        dest.writeString(this.title);
        dest.writeString(this.groupid);
        dest.writeString(this.groupname);
        // The flag travels as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.is_join ? (byte) 1 : (byte) 0);
        dest.writeString(this.type_title);
        dest.writeString(this.type_id);
        // Written last even though it is declared earlier, and read last in the constructor
        // through ChatRoomBean.CREATOR. A null list comes back as null.
        dest.writeTypedList(this.groupList);
    }

    /**
     * Reads in the order writeToParcel writes. groupid comes before groupname here, the reverse of
     * their declaration order.
     */
    protected ClassifyMetaList(Parcel in) {
        this.classifyId = in.readString();
        this.title = in.readString();
        this.groupid = in.readString();
        this.groupname = in.readString();
        this.is_join = in.readByte() != 0;
        this.type_title = in.readString();
        this.type_id = in.readString();
        this.groupList = in.createTypedArrayList(ChatRoomBean.CREATOR);
    }

    public static final Creator<ClassifyMetaList> CREATOR = new Creator<ClassifyMetaList>() {
        @Override
        public ClassifyMetaList createFromParcel(Parcel source) {
            return new ClassifyMetaList(source);
        }

        @Override
        public ClassifyMetaList[] newArray(int size) {
            return new ClassifyMetaList[size];
        }
    };
}
