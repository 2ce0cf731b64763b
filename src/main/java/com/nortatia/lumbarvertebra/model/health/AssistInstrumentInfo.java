/*
 * Carries assist-instrument data, a list of time-unit strings and a list of InstrumentInfo items,
 * which Gson maps from instrument_usetime_unit_list and instrument_list. The class can also pass
 * through an Android Parcel. The Parcel constructor reads the unit list first and the instrument
 * list second, matching the order writeToParcel writes them, and InstrumentInfo.CREATOR rebuilds
 * each instrument.
 */
package com.nortatia.lumbarvertebra.model.health;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssistInstrumentInfo implements Parcelable {


    public AssistInstrumentInfo() {
    }

    public AssistInstrumentInfo(Parcel in) {
        instrumentUseTimeUnitList = in.createStringArrayList();
        instrumentList = in.createTypedArrayList(InstrumentInfo.CREATOR);
    }

    public static final Creator<AssistInstrumentInfo> CREATOR = new Creator<AssistInstrumentInfo>() {
        @Override
        public AssistInstrumentInfo createFromParcel(Parcel in) {
            return new AssistInstrumentInfo(in);
        }

        @Override
        public AssistInstrumentInfo[] newArray(int size) {
            return new AssistInstrumentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(instrumentUseTimeUnitList);
        dest.writeTypedList(instrumentList);
    }

    @SerializedName("instrument_usetime_unit_list")
    private List<String> instrumentUseTimeUnitList;
    @SerializedName("instrument_list")
    private List<InstrumentInfo> instrumentList;


    public List<String> getInstrumentUseTimeUnitList() {
        return instrumentUseTimeUnitList;
    }

    public void setInstrumentUseTimeUnitList(List<String> instrumentUseTimeUnitList) {
        this.instrumentUseTimeUnitList = instrumentUseTimeUnitList;
    }

    public List<InstrumentInfo> getInstrumentList() {
        return instrumentList;
    }

    public void setInstrumentList(List<InstrumentInfo> instrumentList) {
        this.instrumentList = instrumentList;
    }

    /**
     * Builds a copy that holds only the instrument list, and it is the same list object, not a
     * copy. The unit list stays null in the result, and edits to the shared list through either
     * object show in both.
     */
    public AssistInstrumentInfo clonePostData() {
        AssistInstrumentInfo clone = new AssistInstrumentInfo();
        clone.setInstrumentList(instrumentList);
        return clone;
    }
}
