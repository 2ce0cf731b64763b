/*
 * Holds one conversation entry for a chat list: identity and display strings, a status string, an
 * unread count, the last message's time, text and sender name, two UserMeta participants and an
 * attached IM SDK conversation extension. Only the eleven fields from chat_id through
 * lastMsgUsername are written to a Parcel, in declaration order. toChatUserId, accepter, organiser
 * and conExt are not written, so an instance rebuilt through CREATOR has them null and callers
 * must set them again.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.imsdk.ext.message.TIMConversationExt;

public class ChatroomsMetaEntity implements Parcelable {
    public static final String STATUS_PROCESS = "process";
    public static final String STATUS_QUIT = "quit";

    private String chat_id;
    private String name;
    private String description;
    private String thumbnail;
    private String type;
    private String status;
    /**
     * Kept as a String, unlike unRead, so any arithmetic on it needs the caller to parse it first.
     */
    private String sum;
    private int unRead;
    private String lastMsgTime;
    private String lastMsgText;
    private String lastMsgUsername;


    private String toChatUserId;
    private UserMeta accepter;
    private UserMeta organiser;


    /**
     * Public and also reachable through getConExt/setConExt. It is never parceled, so it exists
     * only on the instance where it was set.
     */
    public TIMConversationExt conExt;


    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * getStauts/setStauts and getStatus/setStatus both read and write the same status field, so a
     * change made through either pair is seen by the other.
     */
    public String getStauts() {
        return status;
    }

    public void setStauts(String stauts) {
        this.status = stauts;
    }

    public ChatroomsMetaEntity() {
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public String getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(String lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getLastMsgText() {
        return lastMsgText;
    }

    public void setLastMsgText(String lastMsgText) {
        this.lastMsgText = lastMsgText;
    }

    public String getLastMsgUsername() {
        return lastMsgUsername;
    }

    public void setLastMsgUsername(String lastMsgUsername) {
        this.lastMsgUsername = lastMsgUsername;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chat_id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.thumbnail);
        dest.writeString(this.type);
        dest.writeString(this.status);
        dest.writeString(this.sum);
        dest.writeInt(this.unRead);
        dest.writeString(this.lastMsgTime);
        dest.writeString(this.lastMsgText);
        dest.writeString(this.lastMsgUsername);
    }

    /**
     * Mirrors writeToParcel field by field. A new parceled field must be added at the same
     * position in both methods, or every later read is shifted.
     */
    protected ChatroomsMetaEntity(Parcel in) {
        this.chat_id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.thumbnail = in.readString();
        this.type = in.readString();
        this.status = in.readString();
        this.sum = in.readString();
        this.unRead = in.readInt();
        this.lastMsgTime = in.readString();
        this.lastMsgText = in.readString();
        this.lastMsgUsername = in.readString();
    }

    public static final Creator<ChatroomsMetaEntity> CREATOR = new Creator<ChatroomsMetaEntity>() {
        @Override
        public ChatroomsMetaEntity createFromParcel(Parcel source) {
            return new ChatroomsMetaEntity(source);
        }

        @Override
        public ChatroomsMetaEntity[] newArray(int size) {
            return new ChatroomsMetaEntity[size];
        }
    };

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public TIMConversationExt getConExt() {
        return conExt;
    }

    public void setConExt(TIMConversationExt conExt) {
        this.conExt = conExt;
    }


    public UserMeta getAccepter() {
        return accepter;
    }

    public void setAccepter(UserMeta accepter) {
        this.accepter = accepter;
    }

    public UserMeta getOrganiser() {
        return organiser;
    }

    public void setOrganiser(UserMeta organiser) {
        this.organiser = organiser;
    }

    /**
     * toChatUserId is kept apart from chat_id, and no accessor derives one from the other.
     */
    public String getToChatUserId() {
        return toChatUserId;
    }

    public void setToChatUserId(String toChatUserId) {
        this.toChatUserId = toChatUserId;
    }
}
