/*
 * Models one chat session between an organiser and an accepter, parsed from JSON and parcelled
 * between Android components. getNeedHp turns healthy_point into an int, or gives 0 when a GM
 * takes part. getReceiver picks the other participant by comparing both ids with the logged-in
 * user's id from AppContext preferences. The last message, its time and the unread count travel in
 * the parcel as well, which is read back in the same order it is written.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.utils.TextUtil;

public class Session implements Parcelable {
//    {
//        "accepter" : { user info },   服务人员
//        "is_finished" : true,   是否结束
//        "session_id" : "5581a341b29dd7999640,", 会话Id
//        "consume_healthy_point" : 2,   已消耗的健康值
//        "healthy_point" : 100,      规定最低的健康值
//        "organiser" : { user info },   发起人
//    } ,

    private UserMeta accepter;
    private UserMeta organiser;
    private boolean is_finished;
    private String healthy_point;
    private String session_id;
    private String consume_healthy_point;
    /**
     * These three are not among the keys sketched above, yet they are written to and read from the
     * parcel like the rest.
     */
    private String mLastMessage;//最后一条消息
    private String mLastMsgTime;
    private String unReadSum;//未读条数

    /**
     * Returns 0 whenever either participant isGM, without looking at healthy_point. Otherwise a
     * null or empty value counts as 0, so "100" gives 100 and "" gives 0, while non-numeric text
     * makes Integer.valueOf throw NumberFormatException.
     */
    public int getNeedHp() {
        if (accepter != null && accepter.isGM()) return 0;
        if (organiser != null && organiser.isGM()) return 0;
        return Integer.valueOf(TextUtils.isEmpty(healthy_point) ? "0" : healthy_point);
    }

    /**
     * Returns the participant who is not the current user: if the stored id equals the accepter's
     * id the organiser comes back, and if it equals the organiser's id the accepter does. With no
     * stored user, an id that TextUtil.isValidate rejects, or no match, the result is null.
     */
    public UserMeta getReceiver() {
        String myId = null;
        if (AppContext.getPreferences().getUserMeta() != null) {
            myId = AppContext.getPreferences().getUserMeta().getId();
        }
        if (TextUtil.isValidate(myId)) {
            // The accepter is checked first, so if both participants carry the current id the
            // organiser is returned.
            if (accepter != null && myId.equals(accepter.getId())) {
                return organiser;
            } else if (organiser != null && myId.equals(organiser.getId())) {
                return accepter;
            }
        }
        return null;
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

    public boolean is_finished() {
        return is_finished;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public String getHealthy_point() {
        return healthy_point;
    }

    public void setHealthy_point(String healthy_point) {
        this.healthy_point = healthy_point;
    }

    public String getConsume_healthy_point() {
        return consume_healthy_point;
    }

    public void setConsume_healthy_point(String consume_healthy_point) {
        this.consume_healthy_point = consume_healthy_point;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public Session() {
    }

    public String getUnReadSum() {
        return unReadSum;
    }

    public void setUnReadSum(String unReadSum) {
        this.unReadSum = unReadSum;
    }

    public String getmLastMessage() {
        return mLastMessage;
    }

    public void setmLastMessage(String mLastMessage) {
        this.mLastMessage = mLastMessage;
    }

    public String getmLastMsgTime() {
        return mLastMsgTime;
    }

    public void setmLastMsgTime(String mLastMsgTime) {
        this.mLastMsgTime = mLastMsgTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both participants are written first as nested Parcelables, then the finished flag as a
        // byte, then six strings; the constructor must mirror this order.
        dest.writeParcelable(this.accepter, flags);
        dest.writeParcelable(this.organiser, flags);
        dest.writeByte(this.is_finished ? (byte) 1 : (byte) 0);
        dest.writeString(this.healthy_point);
        dest.writeString(this.session_id);
        dest.writeString(this.consume_healthy_point);
        dest.writeString(this.mLastMessage);
        dest.writeString(this.mLastMsgTime);
        dest.writeString(this.unReadSum);
    }

    protected Session(Parcel in) {
        this.accepter = in.readParcelable(UserMeta.class.getClassLoader());
        this.organiser = in.readParcelable(UserMeta.class.getClassLoader());
        this.is_finished = in.readByte() != 0;
        this.healthy_point = in.readString();
        this.session_id = in.readString();
        this.consume_healthy_point = in.readString();
        this.mLastMessage = in.readString();
        this.mLastMsgTime = in.readString();
        this.unReadSum = in.readString();
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel source) {
            return new Session(source);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}
