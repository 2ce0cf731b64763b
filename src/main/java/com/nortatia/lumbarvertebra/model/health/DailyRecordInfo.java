/*
 * Describes one daily record: medication, assist-instrument data, pain and numbness indexes with
 * their option lists, and illness types. Gson maps the snake_case JSON keys through
 * @SerializedName. The class also travels through an Android Parcel, where the constructor must
 * read fields in the exact order writeToParcel writes them.
 */
package com.nortatia.lumbarvertebra.model.health;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyRecordInfo implements Parcelable {

    private MedicationInfo medication;

    @SerializedName("assist_instrument")
    private AssistInstrumentInfo assistInstrument;

    /**
     * Nested parcelables are read with their own class loaders, and a null written by
     * writeParcelable reads back as null. The string lists follow in numb, pain, ill-type order,
     * then the two single index strings. Moving one line here without moving its pair in
     * writeToParcel shifts every later field.
     */
    public DailyRecordInfo(Parcel in) {
        medication = in.readParcelable(MedicationInfo.class.getClassLoader());
        assistInstrument = in.readParcelable(AssistInstrumentInfo.class.getClassLoader());
        numbIndexList = in.createStringArrayList();
        painIndexList = in.createStringArrayList();
        illType = in.createStringArrayList();
        painIndex = in.readString();
        numbIndex = in.readString();
    }

    public static final Creator<DailyRecordInfo> CREATOR = new Creator<DailyRecordInfo>() {
        @Override
        public DailyRecordInfo createFromParcel(Parcel in) {
            return new DailyRecordInfo(in);
        }

        @Override
        public DailyRecordInfo[] newArray(int size) {
            return new DailyRecordInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(medication, flags);
        dest.writeParcelable(assistInstrument, flags);
        dest.writeStringList(numbIndexList);
        dest.writeStringList(painIndexList);
        dest.writeStringList(illType);
        dest.writeString(painIndex);
        dest.writeString(numbIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SerializedName("pain_index_list")
    private List<String> painIndexList;

    @SerializedName("numb_index_list")
    private List<String> numbIndexList;

    @SerializedName("pain_index")
    private String painIndex;

    @SerializedName("numb_index")
    private String numbIndex;

    @SerializedName("ill_type")
    private List<String> illType;


    public MedicationInfo getMedication() {
        return medication;
    }

    public void setMedication(MedicationInfo medication) {
        this.medication = medication;
    }

    public AssistInstrumentInfo getAssistInstrument() {
        return assistInstrument;
    }

    public void setAssistInstrument(AssistInstrumentInfo assistInstrument) {
        this.assistInstrument = assistInstrument;
    }

    public List<String> getPainIndexList() {
        return painIndexList;
    }

    public void setPainIndexList(List<String> painIndexList) {
        this.painIndexList = painIndexList;
    }

    /**
     * getNumbIndexIndex and getNumbIndexList, with their setters, read and write the same
     * numbIndexList field, so either pair reaches the same data.
     */
    public List<String> getNumbIndexIndex() {
        return numbIndexList;
    }

    public void setNumbIndexIndex(List<String> numbIndexIndexList) {
        this.numbIndexList = numbIndexIndexList;
    }

    public String getPainIndex() {
        return painIndex;
    }

    public void setPainIndex(String painIndex) {
        this.painIndex = painIndex;
    }

    public String getNumbIndex() {
        return numbIndex;
    }

    public void setNumbIndex(String numbIndex) {
        this.numbIndex = numbIndex;
    }

    public List<String> getNumbIndexList() {
        return numbIndexList;
    }

    public void setNumbIndexList(List<String> numbIndexList) {
        this.numbIndexList = numbIndexList;
    }

    public List<String> getIllType() {
        return illType;
    }

    public void setIllType(List<String> illType) {
        this.illType = illType;
    }
}
