/*
 * Carries the short public identity of a user (id, nickname, thumbnail, sex, title), which Message
 * and UserInfo embed under the JSON key user_meta. Serializable lets it travel inside those
 * objects through an Intent.
 */
package com.nortatia.lumbarvertebra.model;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.common.EnumData;

import java.io.Serializable;

public class UserMeta implements Serializable {

    private String id;
    private String nickname;
    @SerializedName("image_thumb")
    private String imageThumb;
    private EnumData.Sex sex;
    private EnumData.UserTitle title;

    /**
     * Gson can use this no-argument constructor when creating instances from JSON.
     */
    public UserMeta() {
    }

    /**
     * Sets only the display fields; id, sex and title stay null until set.
     */
    public UserMeta(String nickname, String imageThumb) {
        this.nickname = nickname;
        this.imageThumb = imageThumb;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public EnumData.Sex getSex() {
        return sex;
    }

    public void setSex(EnumData.Sex sex) {
        this.sex = sex;
    }

    public EnumData.UserTitle getTitle() {
        return title;
    }

    public void setTitle(EnumData.UserTitle title) {
        this.title = title;
    }
}
