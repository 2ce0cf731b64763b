/*
 * Carries a SearchList, a type string and a from-chat flag. It implements Parcelable, so it can be
 * written into an Android Parcel and rebuilt from one. CREATOR rebuilds instances through the
 * protected Parcel constructor. The one- and two-argument constructors leave isFromChat false, and
 * the one-argument form also leaves mCurrentType null.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatia.lumbarvertebra.javabean.SearchList;

public class EventSendSearchToChat implements Parcelable{
    private SearchList searchList;
    private  String mCurrentType ;

    public EventSendSearchToChat(SearchList searchList) {
        this.searchList = searchList;
    }

    public EventSendSearchToChat(SearchList searchList, String currentType) {
        this.searchList = searchList;
        this.mCurrentType = currentType;
    }

    public EventSendSearchToChat(SearchList searchList, String currentType,boolean isFromChat) {
        this.searchList = searchList;
        this.mCurrentType = currentType;
        this.isFromChat = isFromChat;
    }

    public SearchList getSearchList() {
        return searchList;
    }

    public void setSearchList(SearchList searchList) {
        this.searchList = searchList;
    }

    public String getmCurrentType() {
        return mCurrentType;
    }

    public void setmCurrentType(String mCurrentType) {
        this.mCurrentType = mCurrentType;
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling, so its name
     * and type must stay as they are.
     */
    public static final Creator<EventSendSearchToChat> CREATOR = new Creator<EventSendSearchToChat>() {
        @Override
        public EventSendSearchToChat createFromParcel(Parcel in) {
            return new EventSendSearchToChat(in);
        }

        @Override
        public EventSendSearchToChat[] newArray(int size) {
            return new EventSendSearchToChat[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, meaning none of the written fields carry file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor: searchList,
        // then mCurrentType, then isFromChat.
        dest.writeParcelable(this.searchList, flags);
        dest.writeString(this.mCurrentType);
        // The boolean travels as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isFromChat ? (byte) 1 : (byte) 0);
    }

    protected EventSendSearchToChat(Parcel in) {
        // readParcelable needs SearchList's class loader to build the nested object.
        // writeParcelable requires SearchList to be Parcelable itself.
        this.searchList = in.readParcelable(SearchList.class.getClassLoader());
        this.mCurrentType = in.readString();
        this.isFromChat = in.readByte() != 0;
    }

    private boolean isFromChat;

    public boolean isFromChat() {
        return isFromChat;
    }

    public void setFromChat(boolean fromChat) {
        isFromChat = fromChat;
    }
}
