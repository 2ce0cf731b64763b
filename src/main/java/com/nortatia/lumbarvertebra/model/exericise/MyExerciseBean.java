/*
 * Holds one exercise summary (a planned time, a done time, a float pain index and a list of
 * exercise items) tagged with a BasicBean type, and can be sent through an Android Parcel.
 * writeToParcel and the Parcel constructor must stay in step. Both handle type, exerciseTime,
 * exerciseDoneTime, painIndex and the item list in that order. The list relies on
 * ItemExerciseBean.CREATOR to rebuild each item, so that type must stay Parcelable too.
 */
package com.nortatia.lumbarvertebra.model.exericise;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatia.lumbarvertebra.model.BasicBean;

import java.util.List;

public class MyExerciseBean extends BasicBean implements Parcelable {

    private int exerciseTime;
    private int exerciseDoneTime;
    private float painIndex;
    private List<ItemExerciseBean> itemExerciseBeanList;

    public MyExerciseBean(int type, int exerciseTime, int exerciseDoneTime, float painIndex,
                          List<ItemExerciseBean> itemExerciseBeanList) {
        super(type);
        this.exerciseTime = exerciseTime;
        this.exerciseDoneTime = exerciseDoneTime;
        this.painIndex = painIndex;
        this.itemExerciseBeanList = itemExerciseBeanList;
    }

    /**
     * Rebuilds a bean from a parcel written by writeToParcel. The -1 given to super is overwritten
     * at once by the type read first, so the stored type is the one that was written.
     */
    protected MyExerciseBean(Parcel in) {
        super(-1);
        type = in.readInt();
        exerciseTime = in.readInt();
        exerciseDoneTime = in.readInt();
        painIndex = in.readFloat();
        // A null list written by writeTypedList comes back as null here, not as an empty list, so
        // readers of getItemExerciseBeanList must allow for null.
        itemExerciseBeanList = in.createTypedArrayList(ItemExerciseBean.CREATOR);
    }

    /**
     * Lets Android rebuild beans and arrays of beans from a Parcel. It must be public static and
     * named CREATOR for the platform to find it.
     */
    public static final Creator<MyExerciseBean> CREATOR = new Creator<MyExerciseBean>() {
        @Override
        public MyExerciseBean createFromParcel(Parcel in) {
            return new MyExerciseBean(in);
        }

        @Override
        public MyExerciseBean[] newArray(int size) {
            return new MyExerciseBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(exerciseTime);
        dest.writeInt(exerciseDoneTime);
        dest.writeFloat(painIndex);
        dest.writeTypedList(itemExerciseBeanList);
    }

    public int getExerciseTime() {
        return exerciseTime;
    }

    public void setExerciseTime(int exerciseTime) {
        this.exerciseTime = exerciseTime;
    }

    public int getExerciseDoneTime() {
        return exerciseDoneTime;
    }

    public void setExerciseDoneTime(int exerciseDoneTime) {
        this.exerciseDoneTime = exerciseDoneTime;
    }

    public float getPainIndex() {
        return painIndex;
    }

    public void setPainIndex(float painIndex) {
        this.painIndex = painIndex;
    }

    public List<ItemExerciseBean> getItemExerciseBeanList() {
        return itemExerciseBeanList;
    }

    public void setItemExerciseBeanList(List<ItemExerciseBean> itemExerciseBeanList) {
        this.itemExerciseBeanList = itemExerciseBeanList;
    }
}
