/*
 * Carries a player position, an int type, an optional ActionBean list and two booleans for a video
 * operation. Each constructor sets a different subset. Fields a constructor skips keep their
 * defaults: position 0, b true, isFromStop false and mActionList null.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

import com.nortatia.lumbarvertebra.javabean.ActionBean;

import java.util.List;

public class EventVideoOperateBean extends BaseEventBean{
    public int position;//当前的播放器的位置
    public int type = -1;
    public List<ActionBean> mActionList;
    public boolean b = true;
    public boolean isFromStop = false;


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Position comes first here, whereas every other constructor takes the type first.
     */
    public EventVideoOperateBean(int position, int tyoe) {
        this.position = position;
        this.type = tyoe;
    }

    public EventVideoOperateBean(int type, boolean b) {
        this.type = type;
        this.b = b;
    }

    public EventVideoOperateBean(int type, boolean b, List<ActionBean> mActionList) {
        this.type = type;
        this.b = b;
        this.mActionList = mActionList;
    }

    public EventVideoOperateBean(int type, boolean b, boolean isFromStop) {
        this.type = type;
        this.b = b;
        this.isFromStop = isFromStop;
    }
}
