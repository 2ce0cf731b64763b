/*
 * Carries an action's position in a list, a local image path and a list of RectPath entries, plus
 * an optional marker string and a clear flag. Three constructors fill different subsets of these.
 * Fields a constructor skips stay null or false, so the two-argument form leaves rectPaths null.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

import com.nortatia.lumbarvertebra.views.camera.RectPath;

import java.util.ArrayList;

public class DrawActPositionBean extends BaseEventBean {
    private int position;//动作在集合中的位置
    private String localPath;//图片的本地路径
    private ArrayList<RectPath> rectPaths;
    /**
     * before_mark and isClear are public and also have accessors, so they can be changed directly
     * or through the setters with the same effect.
     */
    public  String before_mark;
    public boolean isClear;

    public DrawActPositionBean(int position, String localPath, ArrayList<RectPath> rectPaths) {
        this.position = position;
        this.localPath = localPath;
        this.rectPaths = rectPaths;
    }

    /**
     * In this constructor the string goes to before_mark and the boolean to isClear, after the
     * same first three arguments as the shorter form.
     */
    public DrawActPositionBean(int position, String localPath, ArrayList<RectPath> rectPaths,String str,boolean clear) {
        this.position = position;
        this.localPath = localPath;
        this.before_mark = str;
        this.rectPaths = rectPaths;
        this.isClear = clear;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * This form leaves rectPaths null, before_mark null and isClear false. Callers of getRectPaths
     * must handle that.
     */
    public DrawActPositionBean(int position, String localPath) {
        this.position = position;
        this.localPath = localPath;
    }

    public ArrayList<RectPath> getRectPaths() {
        return rectPaths;
    }

    public void setRectPaths(ArrayList<RectPath> rectPaths) {
        this.rectPaths = rectPaths;
    }

    public String getBefore_mark() {
        return before_mark;
    }

    public void setBefore_mark(String before_mark) {
        this.before_mark = before_mark;
    }

    public boolean isClear() {
        return isClear;
    }

    public void setClear(boolean clear) {
        isClear = clear;
    }
}
