/*
 * Gathers the parts of a doctor inquiry form so they can be passed between Android components as
 * one Parcelable: description entries, selected tags and videos, several media pack lists, CT
 * media info and diagnosis info. writeToParcel and the parcel constructor must keep the same field
 * order, which differs from the order the fields are declared in.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SaveDoctorInquiryBean implements Parcelable {

    public ArrayList<Description_info> description_infoList;

    public Media_ct_info media_ct_info;

    public DiagnosisInfo diagnosisInfo;

    public ArrayList<String> mTagSelected;

    public SaveDoctorInquiryBean() {
    }

    public Media_ct_info getMedia_ct_info() {
        return media_ct_info;
    }

    public void setMedia_ct_info(Media_ct_info media_ct_info) {
        this.media_ct_info = media_ct_info;
    }

    public DiagnosisInfo getDiagnosisInfo() {
        return diagnosisInfo;
    }

    public void setDiagnosisInfo(DiagnosisInfo diagnosisInfo) {
        this.diagnosisInfo = diagnosisInfo;
    }

    /**
     * These public fields are declared after the accessors, but they are still written to and read
     * from the parcel.
     */
    public ArrayList<String> mVideoSelected;
    public List<MediaPack> mStartList;
    public List<MediaPack> mDeleteList;
    public List<MediaPack> mAddList;
    public ArrayList<MediaPack> mImgDatas;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the description list, the tag and video strings, the four media pack
        // lists, then the two nested Parcelables; the constructor reads in this same sequence.
        dest.writeTypedList(this.description_infoList);
        dest.writeStringList(this.mTagSelected);
        dest.writeStringList(this.mVideoSelected);
        dest.writeTypedList(this.mStartList);
        dest.writeTypedList(this.mDeleteList);
        dest.writeTypedList(this.mAddList);
        dest.writeTypedList(this.mImgDatas);
        dest.writeParcelable(this.media_ct_info, flags);
        dest.writeParcelable(this.diagnosisInfo, flags);
    }

    protected SaveDoctorInquiryBean(Parcel in) {
        // createTypedArrayList rebuilds each list as a new ArrayList through the element creator,
        // and a list written as null reads back as null.
        this.description_infoList = in.createTypedArrayList(Description_info.CREATOR);
        this.mTagSelected = in.createStringArrayList();
        this.mVideoSelected = in.createStringArrayList();
        this.mStartList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mDeleteList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mAddList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mImgDatas = in.createTypedArrayList(MediaPack.CREATOR);
        // The class loaders let readParcelable find the creators of the two nested types.
        this.media_ct_info = in.readParcelable(Media_ct_info.class.getClassLoader());
        this.diagnosisInfo = in.readParcelable(DiagnosisInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SaveDoctorInquiryBean> CREATOR = new Parcelable.Creator<SaveDoctorInquiryBean>() {
        @Override
        public SaveDoctorInquiryBean createFromParcel(Parcel source) {
            return new SaveDoctorInquiryBean(source);
        }

        @Override
        public SaveDoctorInquiryBean[] newArray(int size) {
            return new SaveDoctorInquiryBean[size];
        }
    };
}
