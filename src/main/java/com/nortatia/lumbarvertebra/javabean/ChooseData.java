/*
 * Four public int counters passed between Android components as a Parcelable, written and read as
 * four consecutive ints in the order professor, highProfessor, bigProfessor, topProfessor.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChooseData implements Parcelable {
    /**
     * The fields are public and set directly by callers. A new instance holds 0 in all four until
     * they are assigned.
     */
    public int professor;
    public int highProfessor;
    public int bigProfessor;
    public int topProfessor;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.professor);
        dest.writeInt(this.highProfessor);
        dest.writeInt(this.bigProfessor);
        dest.writeInt(this.topProfessor);
    }

    public ChooseData() {
    }

    /**
     * Reads the ints in the same order writeToParcel wrote them. Swapping two lines would silently
     * swap two counters.
     */
    protected ChooseData(Parcel in) {
        this.professor = in.readInt();
        this.highProfessor = in.readInt();
        this.bigProfessor = in.readInt();
        this.topProfessor = in.readInt();
    }

    public static final Parcelable.Creator<ChooseData> CREATOR = new Parcelable.Creator<ChooseData>() {
        @Override
        public ChooseData createFromParcel(Parcel source) {
            return new ChooseData(source);
        }

        @Override
        public ChooseData[] newArray(int size) {
            return new ChooseData[size];
        }
    };
}
