/*
 * Extends the parcelled case with two fields. It appends them after everything Medical2Case writes
 * and reads them back once super(in) has consumed the parent's part.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;

import com.nortatia.lumbarvertebra.common.EnumData;

/**
 * A case as listed (case hall, my clinics, messages): the case of Medical2Case, with the version
 * of its form ("0", "1" or "2") and the state of its inquiry flow.
 */
public class MedicalCaseBean extends Medical2Case {

    public String case_version;
    /**
     * Gson maps the JSON key fsm_state to an EnumData.FSMState constant by name. In the parcel it
     * travels as its ordinal, with -1 for null.
     */
    private EnumData.FSMState fsm_state;

    public MedicalCaseBean() {
    }

    public String getCase_version() {
        return case_version;
    }

    public void setCase_version(String case_version) {
        this.case_version = case_version;
    }

    public EnumData.FSMState getFsm_state() {
        return fsm_state;
    }

    public void setFsm_state(EnumData.FSMState fsm_state) {
        this.fsm_state = fsm_state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come first, because the constructor below calls super(in)
        // before reading case_version and fsm_state.
        super.writeToParcel(dest, flags);
        dest.writeString(this.case_version);
        dest.writeInt(this.fsm_state == null ? -1 : this.fsm_state.ordinal());
    }

    protected MedicalCaseBean(Parcel in) {
        super(in);
        this.case_version = in.readString();
        int tmpFsmState = in.readInt();
        this.fsm_state = tmpFsmState == -1 ? null : EnumData.FSMState.values()[tmpFsmState];
    }

    /**
     * Its own CREATOR makes unparcelling build a MedicalCaseBean with the two extra fields, rather
     * than the parent type.
     */
    public static final Creator<MedicalCaseBean> CREATOR = new Creator<MedicalCaseBean>() {
        @Override
        public MedicalCaseBean createFromParcel(Parcel source) {
            return new MedicalCaseBean(source);
        }

        @Override
        public MedicalCaseBean[] newArray(int size) {
            return new MedicalCaseBean[size];
        }
    };
}
