/*
 * Holds the display data for one exercise entry and makes it Parcelable: a type code, a title,
 * content text, progress as current and total counts, and an icon path. The Parcel constructor and
 * writeToParcel move the six fields in one fixed order. CREATOR lets Android rebuild single
 * instances or arrays from a parcel.
 */
package com.nortatia.lumbarvertebra.model.exericise;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemExerciseBean implements Parcelable {

    /**
     * Stored and parceled exactly as given; no check limits it to the two kinds its comment names.
     */
    private int exerciseType;           // 训练类型，包括自定义训练和系统训练
    private String exerciseTitle;       // 训练标题
    private String exerciseContent;     // 训练内容
    /**
     * The two counts are stored independently, and nothing keeps the current count at or below the
     * total.
     */
    private int currentExerciseCount;   // 当前训练数
    private int totalExerciseCount;     // 总训练数
    private String iconPath;            // 图标路径

    /**
     * There is no no-argument constructor, so a caller must supply all six values or a Parcel.
     */
    public ItemExerciseBean(int exerciseType, String exerciseTitle, String exerciseContent, int currentExerciseCount, int totalExerciseCount, String iconPath) {
        this.exerciseType = exerciseType;
        this.exerciseTitle = exerciseTitle;
        this.exerciseContent = exerciseContent;
        this.currentExerciseCount = currentExerciseCount;
        this.totalExerciseCount = totalExerciseCount;
        this.iconPath = iconPath;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public String getExerciseTitle() {
        return exerciseTitle;
    }

    public void setExerciseTitle(String exerciseTitle) {
        this.exerciseTitle = exerciseTitle;
    }

    public String getExerciseContent() {
        return exerciseContent;
    }

    public void setExerciseContent(String exerciseContent) {
        this.exerciseContent = exerciseContent;
    }

    public int getCurrentExerciseCount() {
        return currentExerciseCount;
    }

    public void setCurrentExerciseCount(int currentExerciseCount) {
        this.currentExerciseCount = currentExerciseCount;
    }

    public int getTotalExerciseCount() {
        return totalExerciseCount;
    }

    public void setTotalExerciseCount(int totalExerciseCount) {
        this.totalExerciseCount = totalExerciseCount;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads int, string, string, int, int, string. This must match writeToParcel exactly, or the
     * title and content strings would be read where the counts were written.
     */
    public ItemExerciseBean(Parcel parcel) {
        exerciseType = parcel.readInt();
        exerciseTitle = parcel.readString();
        exerciseContent = parcel.readString();
        currentExerciseCount = parcel.readInt();
        totalExerciseCount = parcel.readInt();
        iconPath = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(exerciseType);
        parcel.writeString(exerciseTitle);
        parcel.writeString(exerciseContent);
        parcel.writeInt(currentExerciseCount);
        parcel.writeInt(totalExerciseCount);
        parcel.writeString(iconPath);
    }

    /**
     * Android finds this static field by name to rebuild instances; each one comes from the Parcel
     * constructor.
     */
    public static final Creator<ItemExerciseBean> CREATOR = new Creator<ItemExerciseBean>() {
        @Override
        public ItemExerciseBean createFromParcel(Parcel parcel) {
            return new ItemExerciseBean(parcel);
        }

        @Override
        public ItemExerciseBean[] newArray(int size) {
            return new ItemExerciseBean[size];
        }
    };

}
