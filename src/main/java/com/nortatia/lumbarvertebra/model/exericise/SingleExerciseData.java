/*
 * Keeps one process-wide holder for a list of ExerciseEntity items and a SingleExerciseBean, so
 * callers can share them through getInstance. The setters store the given references as they are,
 * so later changes to a passed list show through the holder.
 */
package com.nortatia.lumbarvertebra.model.exericise;

import java.util.ArrayList;

public class SingleExerciseData {


    /**
     * volatile makes a fully built instance visible to other threads once the double-checked lock
     * in getInstance publishes it.
     */
    private static volatile SingleExerciseData mSingleExerciseData;

    private ArrayList<ExerciseEntity> exerciseEntities;

    private SingleExerciseBean exerciseBean;

    private SingleExerciseData() {
    }

    public static SingleExerciseData getInstance() {
        if (mSingleExerciseData == null) {
            synchronized (SingleExerciseData.class) {
                if (mSingleExerciseData == null) mSingleExerciseData = new SingleExerciseData();
            }
        }
        return mSingleExerciseData;
    }


    public ArrayList<ExerciseEntity> getExerciseEntities() {
        return exerciseEntities;
    }

    public void setExerciseEntities(ArrayList<ExerciseEntity> exerciseEntities) {
        this.exerciseEntities = exerciseEntities;
    }

    public SingleExerciseBean getExerciseBean() {
        return exerciseBean;
    }

    public void setExerciseBean(SingleExerciseBean exerciseBean) {
        this.exerciseBean = exerciseBean;
    }
}
