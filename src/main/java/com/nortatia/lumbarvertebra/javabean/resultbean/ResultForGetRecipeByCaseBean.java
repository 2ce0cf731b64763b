/*
 * Carries one recipe-by-case response: a course, a string list, a tag, media packs, a media info
 * object, description items and three count strings. Two accessor pairs, getCourseBean/getCourse
 * and getTagBean/getTag, read and write the same private fields, so a value set through either
 * pair is seen by both. Some fields are private with accessors, while others are public and can
 * also be read or replaced directly.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.nortatia.lumbarvertebra.javabean.CourseBean;
import com.nortatia.lumbarvertebra.javabean.Description_info;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.Media_ct_info;
import com.nortatia.lumbarvertebra.javabean.TagBean;

import java.util.ArrayList;
import java.util.List;

public class ResultForGetRecipeByCaseBean {
    private CourseBean course;
    private List<String> recipe;//功能
    private TagBean tag;//禁忌

    private List<MediaPack> media_pack_list;

    /**
     * These three values are public and have no accessors, so callers read and write them
     * directly. They stay strings, so any arithmetic needs parsing by the caller.
     */
    public String praiseSum;
    public String replySum;
    public String scorePercent;

    public void setCourseBean(CourseBean course) {
        this.course = course;
    }

    public CourseBean getCourseBean() {
        return course;
    }

    public void setRecipe(List<String> recipe) {
        this.recipe = recipe;
    }

    public List<String> getRecipe() {
        return recipe;
    }

    public void setTagBean(TagBean tag) {
        this.tag = tag;
    }

    public TagBean getTagBean() {
        return tag;
    }


    public CourseBean getCourse() {
        return course;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    public TagBean getTag() {
        return tag;
    }

    public void setTag(TagBean tag) {
        this.tag = tag;
    }

    public List<MediaPack> getMedia_pack_list() {
        return media_pack_list;
    }

    public void setMedia_pack_list(List<MediaPack> media_pack_list) {
        this.media_pack_list = media_pack_list;
    }

    public Media_ct_info media_ct_info;

    public Media_ct_info getMedia_ct_info() {
        return media_ct_info;
    }

    public void setMedia_ct_info(Media_ct_info media_ct_info) {
        this.media_ct_info = media_ct_info;
    }

    /**
     * Typed as ArrayList rather than List, so the setter only takes an ArrayList. Being public, it
     * can also be replaced without going through the setter.
     */
    public ArrayList<Description_info> itemList ;

    public ArrayList<Description_info> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<Description_info> itemList) {
        this.itemList = itemList;
    }
}
