/*
 * Carries a content string and a list of MediaPack items, and parcels them through ParcelSafe
 * helpers. The write side calls ParcelSafe.writeHeadAndVersion with VERSION before the two fields.
 * The read side calls ParcelSafe.checkHeadAndGetVersion first, then reads content and the list in
 * the same order. If any read step throws, the object falls back to empty content and a null list
 * instead of failing.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.nortatia.lumbarvertebra.utils.ParcelSafe;

import java.util.ArrayList;

public class MedicalExperience implements Parcelable
{
    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public ArrayList<MediaPack> getMedia_pack_list()
    {
        return media_pack_list;
    }

    public void setMedia_pack_list(ArrayList<MediaPack> media_pack_list)
    {
        this.media_pack_list = media_pack_list;
    }

    private String content;

    private ArrayList<MediaPack> media_pack_list;


    public MedicalExperience()
    {

    }
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * VERSION is the number writeToParcel hands to ParcelSafe. parcelVersion keeps the value
     * returned when reading, and stays 0 for objects built by the no-argument constructor.
     */
    private static final int VERSION =  1;
    private int parcelVersion = 0;
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelSafe.writeHeadAndVersion(dest, VERSION);
        dest.writeString(content);
        dest.writeTypedList(media_pack_list);
    }

    protected MedicalExperience(Parcel in)
    {
        // 反序列化
        try
        {
            parcelVersion = ParcelSafe.checkHeadAndGetVersion(in);
            content = ParcelSafe.readString(in);
            media_pack_list = ParcelSafe.createTypedList(in, MediaPack.CREATOR);
        }
        catch (Exception ex)
        {
            // Any exception from the three reads is logged at debug level and the fields are
            // reset. A partly read parcel therefore leaves content as an empty string and
            // media_pack_list as null, not a mix of read and unread values.
            Log.d("\u53cd\u5e8f\u5217\u5316", "MedicalExperience : " + ex.toString());
            content = "";
            media_pack_list = null;
        }
    }

    public static final Creator<MedicalExperience> CREATOR = new Creator<MedicalExperience>()
    {
        @Override
        public MedicalExperience createFromParcel(Parcel in)
        {
            return new MedicalExperience(in);
        }

        @Override
        public MedicalExperience[] newArray(int size)
        {
            return new MedicalExperience[size];
        }
    };
}
