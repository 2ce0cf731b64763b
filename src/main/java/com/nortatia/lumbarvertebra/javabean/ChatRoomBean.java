/*
 * Describes one chat room (group id and name, owner, member counts, join state and member ids) as
 * mapped from JSON through the SerializedName keys. It is flattened into a Parcel either alone or
 * inside ClassifyMetaList.groupList. writeToParcel and the Parcel constructor move all twelve
 * fields in one fixed order, so a new field has to go in at the same position in both.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatRoomBean implements Parcelable {

    @SerializedName("belong_company")
    private String belongCompany;
    private String desc;
    private String groupid;
    private String groupname;
    @SerializedName("is_join")
    private int isJoined;  //1：已加入
    private int maxusers;
    @SerializedName("member_num")
    private int currentPersons;
    private Owner owner;
    @SerializedName("shield_type")
    private String shield_type;
    @SerializedName("train_rank")
    private int trainRank;
    @SerializedName("user_list")
    private List<String> user_list;

    /**
     * Has no SerializedName, so Gson fills it only from a key spelled "unReadMessageCount". It is
     * parceled, so a count set locally survives a round trip.
     */
    private int unReadMessageCount;

    public String getBelongCompany() {
        return belongCompany;
    }

    public void setBelongCompany(String belongCompany) {
        this.belongCompany = belongCompany;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public boolean getIsJoined() {
        return isJoined == 1 ? true : false;
    }

    /**
     * Stores the boolean back as 1 or 0, so the parceled int and the JSON encoding stay the same.
     */
    public void setIsJoined(boolean isJoined) {
        this.isJoined = isJoined ? 1 : 0;
    }

    public int getMaxusers() {
        return maxusers;
    }

    public void setMaxusers(int maxusers) {
        this.maxusers = maxusers;
    }

    public int getCurrentPersons() {
        return currentPersons;
    }

    public void setCurrentPersons(int currentPersons) {
        this.currentPersons = currentPersons;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public String getShield_type() {
        return shield_type;
    }

    public void setShield_type(String shield_type) {
        this.shield_type = shield_type;
    }

    public int getTrainRank() {
        return trainRank;
    }

    public void setTrainRank(int trainRank) {
        this.trainRank = trainRank;
    }

    public List<String> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<String> user_list) {
        this.user_list = user_list;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setUnReadMessageCount(int unReadMessageCount) {
        this.unReadMessageCount = unReadMessageCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.belongCompany);
        dest.writeString(this.desc);
        dest.writeString(this.groupid);
        dest.writeString(this.groupname);
        dest.writeInt(this.isJoined);
        dest.writeInt(this.maxusers);
        dest.writeInt(this.currentPersons);
        // writeParcelable stores the Owner class name before its contents, which is why the
        // constructor passes Owner's class loader to rebuild it. A null owner is written as null
        // and read back as null.
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.shield_type);
        dest.writeInt(this.trainRank);
        // Paired with createStringArrayList in the constructor. A null list reads back as null,
        // and a non-null one comes back as a new ArrayList whatever List type was stored.
        dest.writeStringList(this.user_list);
        dest.writeInt(this.unReadMessageCount);
    }

    public ChatRoomBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A mismatch here hands every
     * later value to the wrong field.
     */
    protected ChatRoomBean(Parcel in) {
        this.belongCompany = in.readString();
        this.desc = in.readString();
        this.groupid = in.readString();
        this.groupname = in.readString();
        this.isJoined = in.readInt();
        this.maxusers = in.readInt();
        this.currentPersons = in.readInt();
        this.owner = in.readParcelable(Owner.class.getClassLoader());
        this.shield_type = in.readString();
        this.trainRank = in.readInt();
        this.user_list = in.createStringArrayList();
        this.unReadMessageCount = in.readInt();
    }

    public static final Parcelable.Creator<ChatRoomBean> CREATOR = new Parcelable.Creator<ChatRoomBean>() {
        @Override
        public ChatRoomBean createFromParcel(Parcel source) {
            return new ChatRoomBean(source);
        }

        @Override
        public ChatRoomBean[] newArray(int size) {
            return new ChatRoomBean[size];
        }
    };
}
