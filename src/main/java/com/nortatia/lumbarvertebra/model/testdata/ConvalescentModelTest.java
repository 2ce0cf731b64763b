/*
 * Simple model for a homepage convalescent item. The constructor tags it with
 * BasicAdapter.Item.TYPE_HOMEPAGE_CONVALESCENT through BasicBean and stores the per-user values.
 * The two totals start at fixed defaults and change only through their setters.
 */
package com.nortatia.lumbarvertebra.model.testdata;

import com.nortatia.lumbarvertebra.adapter.BasicAdapter;
import com.nortatia.lumbarvertebra.model.BasicBean;

public class ConvalescentModelTest extends BasicBean {
    /**
     * Every instance starts at 365 because no constructor argument sets it. Only
     * setTotalExerciseDays changes it.
     */
    private int totalExerciseDays = 365;
    /**
     * Every instance likewise starts at 8. Nothing keeps painIndex or painIndexCurrent at or below
     * it.
     */
    private int totalPainIndex = 8;

    /**
     * Stored as the int given. This class gives its values no meaning.
     */
    private int followState;

    private String avatarPath;
    private String userName;
    private int exerciseDays;

    private int painIndex;
    private int painIndexCurrent;


    /**
     * Passes the item type to BasicBean first, then copies each argument unchanged. There are no
     * range checks, so negative or oversized values are kept as they are.
     */
    public ConvalescentModelTest(String avatarPath,String userName,int exerciseDays,
                                 int painIndex,int painIndexCurrent,int followState){
        super(BasicAdapter.Item.TYPE_HOMEPAGE_CONVALESCENT);
        this.avatarPath = avatarPath;
        this.userName = userName;
        this.exerciseDays = exerciseDays;
        this.painIndex = painIndex;
        this.painIndexCurrent = painIndexCurrent;
        this.followState = followState;

    }
    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getExerciseDays() {
        return exerciseDays;
    }

    public void setExerciseDays(int exerciseDays) {
        this.exerciseDays = exerciseDays;
    }

    public int getTotalExerciseDays() {
        return totalExerciseDays;
    }

    public void setTotalExerciseDays(int totalExerciseDays) {
        this.totalExerciseDays = totalExerciseDays;
    }

    public int getPainIndex() {
        return painIndex;
    }

    public void setPainIndex(int painIndex) {
        this.painIndex = painIndex;
    }

    public int getPainIndexCurrent() {
        return painIndexCurrent;
    }

    public void setPainIndexCurrent(int painIndexCurrent) {
        this.painIndexCurrent = painIndexCurrent;
    }

    public int getTotalPainIndex() {
        return totalPainIndex;
    }

    public void setTotalPainIndex(int totalPainIndex) {
        this.totalPainIndex = totalPainIndex;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }
}
