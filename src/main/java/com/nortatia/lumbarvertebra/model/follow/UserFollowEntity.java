/*
 * Holds one followed user as a list row of the follow type: the id, thumbnail, nickname and a
 * RecoverExperience. Nothing is derived from these values. Each getter returns what its setter
 * stored, or null until it has been set.
 */
package com.nortatia.lumbarvertebra.model.follow;

import com.nortatia.lumbarvertebra.javabean.RecoverExperience;
import com.nortatia.lumbarvertebra.model.BasicEntity;

/**
 * A followed user as a row of the following list (type 117).
 */
public class UserFollowEntity extends BasicEntity {

    private String id;
    private String imageThumb;
    private String nickname;
    private RecoverExperience recoverExperience;

    /**
     * Every instance gets the follow type, so code that switches on BasicEntity's type treats it
     * as a following-list row.
     */
    public UserFollowEntity() {
        super(Type.TYPE_USER_FOLLOW);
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

    public RecoverExperience getRecoverExperience() {
        return recoverExperience;
    }

    public void setRecoverExperience(RecoverExperience recoverExperience) {
        this.recoverExperience = recoverExperience;
    }
}
