/*
 * Holds the data for one user card, with names, image strings, praise and follow flags, day counts
 * and two float indexes. Both constructors pass TYPE_RECOVERY_CONVALESCENT to BasicEntity, so
 * every instance carries that type. Fields change only through the plain getters and setters.
 * Nothing here converts or validates values: counts such as praiseNum stay strings and the indexes
 * stay floats as given.
 */
package com.nortatia.lumbarvertebra.model.recovery;

import com.nortatia.lumbarvertebra.javabean.RecoverExperience;
import com.nortatia.lumbarvertebra.model.BasicEntity;

public class DarenEntity extends BasicEntity {
    /**
     * Neither constructor sets id, so it stays null until setId is called.
     */
    private String id;
    private String age;
    private String imageThumb;
    private String nickname;
    private String personalSign;
    private RecoverExperience recoverExperience;
    private String sex;
    private String title;
    /**
     * Kept as a string, so any arithmetic on it must parse it first.
     */
    private String praiseNum;
    private boolean isPraised;
    private String glassImage;
    private boolean isFollowed;
    private int totalDays;
    private int trainDayNum;
    /**
     * maxIndex and minIndex are stored as given, and nothing here relates one to the other.
     */
    private float maxIndex;
    private float minIndex;

    /**
     * The parameter order differs from the field order: maxIndex and minIndex come before
     * totalDays and trainDayNum. All four are numeric, so a call that swaps the int and float
     * groups may still compile, because an int widens to a float, while the values go to the wrong
     * fields.
     */
    public DarenEntity(String age, String imageThumb, String nickname, String personalSign, RecoverExperience recoverExperience, String sex, String title, String praiseNum, boolean isPraised, String glassImage, boolean isFollowed, float maxIndex, float minIndex, int totalDays, int trainDayNum) {
        // Fixes the entity type, which is the only value BasicEntity receives from this class.
        super(Type.TYPE_RECOVERY_CONVALESCENT);
        this.age = age;
        this.imageThumb = imageThumb;
        this.nickname = nickname;
        this.personalSign = personalSign;
        this.recoverExperience = recoverExperience;
        this.sex = sex;
        this.title = title;
        this.praiseNum = praiseNum;
        this.isPraised = isPraised;
        this.glassImage = glassImage;
        this.isFollowed = isFollowed;
        this.maxIndex = maxIndex;
        this.minIndex = minIndex;
        this.totalDays = totalDays;
        this.trainDayNum = trainDayNum;
    }

    /**
     * Leaves every field at its Java default (null strings and RecoverExperience, false flags, 0
     * days, 0.0f indexes) until the setters fill them.
     */
    public DarenEntity() {
        super(Type.TYPE_RECOVERY_CONVALESCENT);
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPersonalSign() {
        return personalSign;
    }

    public void setPersonalSign(String personalSign) {
        this.personalSign = personalSign;
    }

    public RecoverExperience getRecoverExperience() {
        return recoverExperience;
    }

    public void setRecoverExperience(RecoverExperience recoverExperience) {
        this.recoverExperience = recoverExperience;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * The boolean accessors are named isPraised/setPraised and isFollowed/setFollowed, not
     * getIsPraised, so bean-style tools see the properties as praised and followed.
     */
    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean praised) {
        isPraised = praised;
    }

    public String getGlassImage() {
        return glassImage;
    }

    public void setGlassImage(String glassImage) {
        this.glassImage = glassImage;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getTrainDayNum() {
        return trainDayNum;
    }

    public void setTrainDayNum(int trainDayNum) {
        this.trainDayNum = trainDayNum;
    }

    public float getMaxIndex() {
        return maxIndex;
    }

    public void setMaxIndex(float maxIndex) {
        this.maxIndex = maxIndex;
    }

    public float getMinIndex() {
        return minIndex;
    }

    public void setMinIndex(float minIndex) {
        this.minIndex = minIndex;
    }
}
