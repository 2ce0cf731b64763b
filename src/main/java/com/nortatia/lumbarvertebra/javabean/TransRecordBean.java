/*
 * Holds one transfer or payment record: a transaction id, fee, update time and pay type as
 * strings, plus a status of type EnumData.CashStatus. It carries no annotations, so any JSON
 * mapping must use keys that match the snake_case field names exactly.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.nortatia.lumbarvertebra.common.EnumData;

public class TransRecordBean {
    private String trans_id;
    /**
     * The fee is kept as text exactly as received; convert it to a number before doing arithmetic.
     */
    private String total_fee;
    private String update_time;
    private String pay_type;
    private EnumData.CashStatus status;

    public String getTrans_id() {
        return trans_id;
    }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public EnumData.CashStatus getStatus() {
        return status;
    }

    public void setStatus(EnumData.CashStatus status) {
        this.status = status;
    }
}
