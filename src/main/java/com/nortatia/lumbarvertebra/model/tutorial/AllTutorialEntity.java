/*
 * Holds one tutorial list item (image, title, text, practice count and difficulty) as a
 * BasicEntity tagged with the all-tutorials type, which is the element type AllTutorialsModel is
 * built on. State is plain mutable fields set through the constructor and setters, with no checks
 * or derived values.
 */
package com.nortatia.lumbarvertebra.model.tutorial;

import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.model.BasicEntity;

public class AllTutorialEntity extends BasicEntity {
    private MediaPack imageBean;// 主图
    private String tutorialTitle;// 标题
    private String tutorialContent;// 内容
    private int tutorialDoneTimes;// 练习次数

    /**
     * Kept separately from levelName, and nothing here keeps the numeric level and its display
     * name in step, so callers changing one must set the other too.
     */
    private int tutorialLevel;// 标识 难度级别
    private String levelName;// 难度

    public AllTutorialEntity(MediaPack imageBean, String tutorialTitle, String tutorialContent, int tutorialDoneTimes, int tutorialLevel, String levelName) {
        // The type tag is fixed here, so every instance reports the same entity type to
        // BasicEntity whatever arguments are passed; no constructor sets a different one.
        super(Type.TYPE_ALL_TUTORIAL);

        this.imageBean = imageBean;
        this.tutorialTitle = tutorialTitle;
        this.tutorialContent = tutorialContent;
        this.tutorialDoneTimes = tutorialDoneTimes;
        this.tutorialLevel = tutorialLevel;
        this.levelName = levelName;
    }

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
}
