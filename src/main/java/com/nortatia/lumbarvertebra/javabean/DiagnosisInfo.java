/*
 * Gson fills the diagnosis from JSON, and the Parcelable methods pass it on as one object together
 * with its nested parts. userMeta and the three lists are public fields as well as having getters
 * and setters, so callers can also change them directly. writeToParcel and the Parcel constructor
 * handle the seven fields in the same order, and each nested part is written by its own Parcelable
 * code.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A doctor's diagnosis of a case: the doctor, the CT pictures it is about, the answered
 * description items, the suggested recovery courses and symptoms, and the score.
 */
public class DiagnosisInfo implements Parcelable {

    private String id;
    @SerializedName("user_meta")
    public UserMeta userMeta;
    private Media_ct_info media_ct_info;
    public ArrayList<Description_info> description_info_list;
    /**
     * reconvery_list and symptom_list share the element type Reconvery_list, so in a parcel only
     * their position tells them apart.
     */
    public ArrayList<Reconvery_list> reconvery_list;
    public ArrayList<Reconvery_list> symptom_list;
    private String scorePercent;

    public DiagnosisInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public Media_ct_info getMedia_ct_info() {
        return media_ct_info;
    }

    public void setMedia_ct_info(Media_ct_info media_ct_info) {
        this.media_ct_info = media_ct_info;
    }

    public ArrayList<Description_info> getDescription_info_list() {
        return description_info_list;
    }

    public void setDescription_info_list(ArrayList<Description_info> description_info_list) {
        this.description_info_list = description_info_list;
    }

    public ArrayList<Reconvery_list> getReconvery_list() {
        return reconvery_list;
    }

    public void setReconvery_list(ArrayList<Reconvery_list> reconvery_list) {
        this.reconvery_list = reconvery_list;
    }

    public ArrayList<Reconvery_list> getSymptom_list() {
        return symptom_list;
    }

    public void setSymptom_list(ArrayList<Reconvery_list> symptom_list) {
        this.symptom_list = symptom_list;
    }

    public String getScorePercent() {
        return scorePercent;
    }

    public void setScorePercent(String scorePercent) {
        this.scorePercent = scorePercent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.userMeta, flags);
        dest.writeParcelable(this.media_ct_info, flags);
        // A null list is written as -1 and read back as null by createTypedArrayList.
        dest.writeTypedList(this.description_info_list);
        // The constructor reads these two lists with the same CREATOR, reconvery_list first and
        // symptom_list second; swapping either pair of lines would silently swap their contents.
        dest.writeTypedList(this.reconvery_list);
        dest.writeTypedList(this.symptom_list);
        dest.writeString(this.scorePercent);
    }

    protected DiagnosisInfo(Parcel in) {
        this.id = in.readString();
        this.userMeta = in.readParcelable(UserMeta.class.getClassLoader());
        // readParcelable needs a class loader that can load the written class, so each nested type
        // passes its own.
        this.media_ct_info = in.readParcelable(Media_ct_info.class.getClassLoader());
        this.description_info_list = in.createTypedArrayList(Description_info.CREATOR);
        this.reconvery_list = in.createTypedArrayList(Reconvery_list.CREATOR);
        this.symptom_list = in.createTypedArrayList(Reconvery_list.CREATOR);
        this.scorePercent = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild a DiagnosisInfo from a
     * parcel.
     */
    public static final Creator<DiagnosisInfo> CREATOR = new Creator<DiagnosisInfo>() {
        @Override
        public DiagnosisInfo createFromParcel(Parcel source) {
            return new DiagnosisInfo(source);
        }

        @Override
        public DiagnosisInfo[] newArray(int size) {
            return new DiagnosisInfo[size];
        }
    };
}
