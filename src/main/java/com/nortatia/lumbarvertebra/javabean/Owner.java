package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;

/**
 * The owner of a chat room (ChatRoomBean.owner): the same data as OwnerOfChatroom.
 */
public class Owner extends OwnerOfChatroom {

    public Owner() {
    }

    protected Owner(Parcel in) {
        super(in);
    }

    public static final Creator<Owner> CREATOR = new Creator<Owner>() {
        @Override
        public Owner createFromParcel(Parcel source) {
            return new Owner(source);
        }

        @Override
        public Owner[] newArray(int size) {
            return new Owner[size];
        }
    };
}
