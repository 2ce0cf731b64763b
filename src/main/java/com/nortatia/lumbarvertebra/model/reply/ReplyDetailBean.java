/*
 * Holds one ReplyDetailResultBean as the result, next to whatever BasicBean supplies; the getter
 * and setter only read and replace that reference.
 */
package com.nortatia.lumbarvertebra.model.reply;

import com.nortatia.lumbarvertebra.model.BasicBean;

public class ReplyDetailBean extends BasicBean {

    private ReplyDetailResultBean result;

    public ReplyDetailResultBean getResult() {
        return result;
    }

    public void setResult(ReplyDetailResultBean result) {
        this.result = result;
    }

}
