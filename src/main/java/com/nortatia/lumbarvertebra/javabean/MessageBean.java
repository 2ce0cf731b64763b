/*
 * Holds one message as Gson maps it from the server's JSON and as Android's Parcel carries it
 * between components. Fields without @SerializedName map by their own names, so has_pay, price and
 * fsm_state keep those JSON keys and stay plain strings. writeToParcel and the Parcel constructor
 * handle the nine fields in one fixed order, with the sender as a nested Parcelable.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A message to the user: its type, text and sender, the id of the case, post or dynamic it is
 * about ("related"), and for an inquiry whether it is paid, its price and the case's state.
 */
public class MessageBean implements Parcelable {

    private String id;
    private String type;
    private String content;
    private String related;
    @SerializedName("last_update")
    private String lastUpdate;
    @SerializedName("user_meta")
    private UserMeta userMeta;
    /**
     * Kept as the server's string, not a boolean. price and fsm_state are strings too, and this
     * class parses none of them.
     */
    private String has_pay;
    private String price;
    /**
     * Unlike MedicalCaseBean, where fsm_state is an EnumData.FSMState, here it is raw text and is
     * parcelled with writeString.
     */
    private String fsm_state;

    public MessageBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public String getHas_pay() {
        return has_pay;
    }

    public void setHas_pay(String has_pay) {
        this.has_pay = has_pay;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFsm_state() {
        return fsm_state;
    }

    public void setFsm_state(String fsm_state) {
        this.fsm_state = fsm_state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeString(this.related);
        dest.writeString(this.lastUpdate);
        // writeParcelable accepts null and writes the object's class name before its data, so the
        // reader can rebuild the right type.
        dest.writeParcelable(this.userMeta, flags);
        dest.writeString(this.has_pay);
        dest.writeString(this.price);
        dest.writeString(this.fsm_state);
    }

    /**
     * Reads in the same order writeToParcel writes, since any mismatch would shift every later
     * field.
     */
    protected MessageBean(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.content = in.readString();
        this.related = in.readString();
        this.lastUpdate = in.readString();
        // The class loader of UserMeta is used to find the class whose name writeParcelable
        // stored.
        this.userMeta = in.readParcelable(UserMeta.class.getClassLoader());
        this.has_pay = in.readString();
        this.price = in.readString();
        this.fsm_state = in.readString();
    }

    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return new MessageBean(source);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
}
