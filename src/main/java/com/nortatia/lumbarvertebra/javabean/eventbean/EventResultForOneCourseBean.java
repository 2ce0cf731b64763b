/*
 * Extends BaseEventBean to carry one ResultForOneCourseBean, stored by reference from the
 * constructor and replaceable through the setter. Nothing checks for null, so a null result passes
 * through unchanged.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForOneCourseBean;

public class EventResultForOneCourseBean extends BaseEventBean{
    private ResultForOneCourseBean resultForOneCourseBean;

    public EventResultForOneCourseBean(ResultForOneCourseBean resultForOneCourseBean) {
        this.resultForOneCourseBean = resultForOneCourseBean;
    }

    public ResultForOneCourseBean getResultForOneCourseBean() {
        return resultForOneCourseBean;
    }

    public void setResultForOneCourseBean(ResultForOneCourseBean resultForOneCourseBean) {
        this.resultForOneCourseBean = resultForOneCourseBean;
    }
}
