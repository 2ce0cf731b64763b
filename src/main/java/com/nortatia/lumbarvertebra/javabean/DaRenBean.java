/*
 * Holds one user profile parsed from JSON by Gson, with SerializedName mapping keys such as
 * image_thumb and praise_num to fields. Two methods build other model objects from it:
 * cloneDataForFollow fills a UserFollowEntity with four values, and cloneDataForDarenEntity fills
 * a DarenEntity with all sixteen fields. Each call creates a new target object and leaves this
 * bean unchanged.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.model.follow.UserFollowEntity;
import com.nortatia.lumbarvertebra.model.recovery.DarenEntity;

public class DaRenBean {

    private String age;
    private String id;
    @SerializedName("image_thumb")
    private String imageThumb;
    private String nickname;
    @SerializedName("personal_sign")
    private String personalSign;
    @SerializedName("recover_experience")
    private RecoverExperience recoverExperience;
    private String sex;
    private String title;

    /**
     * The praise count arrives and is kept as a String, so arithmetic needs parsing first.
     */
    @SerializedName("praise_num")
    private String praiseNum;

    @SerializedName("is_praised")
    private boolean isPraised;

    @SerializedName("glass_image")
    private String glassImage;

    /**
     * minIndex, maxIndex, trainDayNum and totalDays have no getters or setters in this class;
     * beyond Gson filling them, only cloneDataForDarenEntity reads them.
     */
    @SerializedName("min_index")
    private int minIndex;
    @SerializedName("max_index")
    private int maxIndex;
    @SerializedName("train_day_num")
    private int trainDayNum;
    @SerializedName("total_days")
    private int totalDays;

    public void setAge(String age) {
        this.age = age;
    }
    public String getAge() {
        return age;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }
    public String getImageThumb() {
        return imageThumb;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getNickname() {
        return nickname;
    }

    public void setPersonalSign(String personalSign) {
        this.personalSign = personalSign;
    }
    public String getPersonalSign() {
        return personalSign;
    }

    public void setRecoverExperience(RecoverExperience recoverExperience) {
        this.recoverExperience = recoverExperience;
    }
    public RecoverExperience getRecoverExperience() {
        return recoverExperience;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getSex() {
        return sex;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * Gson fills the field from is_praised directly, so these accessor names do not affect
     * parsing.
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

    /**
     * Declared after the accessors above but filled from is_followed like the other fields and
     * copied by cloneDataForDarenEntity.
     */
    @SerializedName("is_followed")
    private boolean isFollowed;

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }


    public UserFollowEntity cloneDataForFollow() {
        // Only id, thumbnail, nickname and recovery experience are set; follow and praise state
        // are not set by this method.
        UserFollowEntity entity = new UserFollowEntity();
        entity.setId(id);
        entity.setImageThumb(imageThumb);
        entity.setNickname(nickname);
        entity.setRecoverExperience(recoverExperience);
        return entity;
    }

    public DarenEntity cloneDataForDarenEntity() {
        // Sets one target value per field of this bean, so a field added here must also be added
        // to this method to reach DarenEntity.
        DarenEntity entity = new DarenEntity();
        entity.setAge(age);
        entity.setFollowed(isFollowed);
        entity.setGlassImage(glassImage);
        entity.setId(id);
        entity.setImageThumb(imageThumb);
        entity.setMaxIndex(maxIndex);
        entity.setMinIndex(minIndex);
        entity.setNickname(nickname);
        entity.setPersonalSign(personalSign);
        entity.setPraised(isPraised);
        entity.setPraiseNum(praiseNum);
        entity.setRecoverExperience(recoverExperience);
        entity.setSex(sex);
        entity.setTitle(title);
        entity.setTotalDays(totalDays);
        entity.setTrainDayNum(trainDayNum);
        return entity;
    }
}
