/*
 * Wraps one UserExperienceBean in a package-private field named experienceBean, which is read and
 * replaced through plain accessors.
 */
package com.nortatia.lumbarvertebra.javabean;

public class ResultForUserExperienceBean {
    UserExperienceBean experienceBean;

    public UserExperienceBean getExperienceBean() {
        return experienceBean;
    }

    public void setExperienceBean(UserExperienceBean experienceBean) {
        this.experienceBean = experienceBean;
    }
}
