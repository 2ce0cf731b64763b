/*
 * Plain holder for one praise entry: the praiser as a UserMeta, a create_time string and a tip
 * string. There are no @SerializedName annotations, so any JSON mapping uses the field names as
 * they stand.
 */
package com.nortatia.lumbarvertebra.javabean;

public class PraiseListBean {
    private String create_time;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public UserMeta getPraiser() {
        return praiser;
    }

    public void setPraiser(UserMeta praiser) {
        this.praiser = praiser;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    private UserMeta praiser;
    private String tip;


}
