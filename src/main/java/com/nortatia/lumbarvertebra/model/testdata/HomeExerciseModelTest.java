/*
 * Simple model for a homepage exercise item. The constructor tags it with
 * BasicAdapter.Item.TYPE_HOMEPAGE_EXERCISE through BasicBean and stores the image path and level.
 * The accessors read and replace these values with no checks, so a null path or any int level is
 * kept.
 */
package com.nortatia.lumbarvertebra.model.testdata;

import com.nortatia.lumbarvertebra.adapter.BasicAdapter;
import com.nortatia.lumbarvertebra.model.BasicBean;

public class HomeExerciseModelTest extends BasicBean {
    private String imagePath;
    private int exerciseLevel;

    public HomeExerciseModelTest(String imagePath,int exerciseLevel){
        super(BasicAdapter.Item.TYPE_HOMEPAGE_EXERCISE);
        this.imagePath = imagePath;
        this.exerciseLevel = exerciseLevel;
    }
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getExerciseLevel() {
        return exerciseLevel;
    }

    public void setExerciseLevel(int exerciseLevel) {
        this.exerciseLevel = exerciseLevel;
    }
}
