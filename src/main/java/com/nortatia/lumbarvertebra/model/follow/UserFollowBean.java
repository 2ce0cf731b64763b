/*
 * Wraps a list of DaRenBean entries in a BasicBean under the field name result, with a plain
 * getter and setter and no Parcel support.
 */
package com.nortatia.lumbarvertebra.model.follow;

import com.nortatia.lumbarvertebra.javabean.DaRenBean;
import com.nortatia.lumbarvertebra.model.BasicBean;

import java.util.List;

public class UserFollowBean extends BasicBean{
    private List<DaRenBean> result;

    public List<DaRenBean> getResult() {
        return result;
    }

    public void setResult(List<DaRenBean> result) {
        this.result = result;
    }
}
