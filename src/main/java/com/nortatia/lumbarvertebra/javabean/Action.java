package com.nortatia.lumbarvertebra.javabean;

import com.nortatia.lumbarvertebra.common.EnumData;

/**
 * One action row of a custom training plan as it is submitted: the video (media_id), the groups,
 * repeats per group and rest seconds per group, and whether the row is added or deleted.
 * action_id is set only for rows that came from the loaded course.
 */
public class Action {

    private String action_id;
    private String media_id;
    private int group_num;
    private int repeat_per_group;
    private int rest_time_per_group;
    private String title;
    private String thumbnail;
    private EnumData.Operate operate;

    public String getAction_id() {
        return action_id;
    }

    public void setAction_id(String action_id) {
        this.action_id = action_id;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public int getGroup_num() {
        return group_num;
    }

    public void setGroup_num(int group_num) {
        this.group_num = group_num;
    }

    public int getRepeat_per_group() {
        return repeat_per_group;
    }

    public void setRepeat_per_group(int repeat_per_group) {
        this.repeat_per_group = repeat_per_group;
    }

    public int getRest_time_per_group() {
        return rest_time_per_group;
    }

    public void setRest_time_per_group(int rest_time_per_group) {
        this.rest_time_per_group = rest_time_per_group;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public EnumData.Operate getOperate() {
        return operate;
    }

    public void setOperate(EnumData.Operate operate) {
        this.operate = operate;
    }
}
