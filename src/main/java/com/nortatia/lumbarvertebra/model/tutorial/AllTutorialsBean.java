/*
 * Carries the same tutorial fields as AllTutorialEntity in a form Android can pass between
 * components through a Parcel. writeToParcel flattens the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must always
 * change together. Only the six fields declared in this class are written to the parcel.
 */
package com.nortatia.lumbarvertebra.model.tutorial;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.model.BasicBean;

public class AllTutorialsBean extends BasicBean implements Parcelable {
    private MediaPack imageBean;// 主图
    private String tutorialTitle;// 标题
    private String tutorialContent;// 内容
    private int tutorialDoneTimes;// 练习次数

    private int tutorialLevel;// 标识 难度级别
    private String levelName;// 难度

    public AllTutorialsBean(MediaPack imageBean, String tutorialTitle, String tutorialContent, int tutorialDoneTimes, int tutorialLevel, String levelName) {
        this.imageBean = imageBean;
        this.tutorialTitle = tutorialTitle;
        this.tutorialContent = tutorialContent;
        this.tutorialDoneTimes = tutorialDoneTimes;
        this.tutorialLevel = tutorialLevel;
        this.levelName = levelName;
    }

    /**
     * Reads in exactly the order writeToParcel writes: image, title, content, done count, level,
     * level name. Reordering or adding a field on only one side shifts every later read.
     * MediaPack's class loader is passed so the nested parcelable can be rebuilt.
     */
    public AllTutorialsBean(Parcel in) {
        this.imageBean = in.readParcelable(MediaPack.class.getClassLoader());
        this.tutorialTitle = in.readString();
        this.tutorialContent = in.readString();
        this.tutorialDoneTimes = in.readInt();
        this.tutorialLevel = in.readInt();
        this.levelName = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances and arrays when unparceling;
     * newArray only allocates an array of null slots.
     */
    public static final Creator<AllTutorialsBean> CREATOR = new Creator<AllTutorialsBean>() {
        @Override
        public AllTutorialsBean createFromParcel(Parcel in) {
            return new AllTutorialsBean(in);
        }

        @Override
        public AllTutorialsBean[] newArray(int size) {
            return new AllTutorialsBean[size];
        }
    };

    public MediaPack getImageBean() {
        return imageBean;
    }

    public void setImageBean(MediaPack imageBean) {
        this.imageBean = imageBean;
    }

    public String getTutorialTitle() {
        return tutorialTitle;
    }

    public void setTutorialTitle(String tutorialTitle) {
        this.tutorialTitle = tutorialTitle;
    }

    public String getTutorialContent() {
        return tutorialContent;
    }

    public void setTutorialContent(String tutorialContent) {
        this.tutorialContent = tutorialContent;
    }

    public int getTutorialDoneTimes() {
        return tutorialDoneTimes;
    }

    public void setTutorialDoneTimes(int tutorialDoneTimes) {
        this.tutorialDoneTimes = tutorialDoneTimes;
    }

    public int getTutorialLevel() {
        return tutorialLevel;
    }

    public void setTutorialLevel(int tutorialLevel) {
        this.tutorialLevel = tutorialLevel;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is passed through so the nested MediaPack is written under the same context, for
        // example whether it is a return value.
        dest.writeParcelable(this.imageBean, flags);
        dest.writeString(this.tutorialTitle);
        dest.writeString(this.tutorialContent);
        dest.writeInt(this.tutorialDoneTimes);
        dest.writeInt(this.tutorialLevel);
        dest.writeString(this.levelName);
    }
}
