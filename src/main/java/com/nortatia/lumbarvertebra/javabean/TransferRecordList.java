/*
 * Wraps the list of transfer records found under the JSON key trans_list; the list stays null when
 * that key is absent.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransferRecordList
{
    @SerializedName("trans_list")
    private List<TransRecordBean> trans_list;

    public List<TransRecordBean> getTrans_list() {
        return trans_list;
    }

    public void setTrans_list(List<TransRecordBean> trans_list) {
        this.trans_list = trans_list;
    }
}
