/*
 * Wraps a list of DynamicTabBean items in the field result, on top of BasicBean, and returns it
 * unchanged.
 */
package com.nortatia.lumbarvertebra.model.recovery;

import com.nortatia.lumbarvertebra.model.BasicBean;

import java.util.List;

public class DynamicBeanInfo extends BasicBean{
    private List<DynamicTabBean> result;

    public List<DynamicTabBean> getResult() {
        return result;
    }

    public void setResult(List<DynamicTabBean> result) {
        this.result = result;
    }
}
