package com.nortatia.lumbarvertebra.javabean.eventbean;

import com.nortatia.lumbarvertebra.javabean.ActionBean;

/**
 * A click on an action of a training plan: the action and its position in the list.
 */
public class EventVideoItemBean extends BaseEventBean {
    private ActionBean actionBean;
    private int position;

    public EventVideoItemBean(ActionBean actionBean, int position) {
        this.actionBean = actionBean;
        this.position = position;
    }

    public ActionBean getActionBean() {
        return actionBean;
    }

    public int getPosition() {
        return position;
    }
}
