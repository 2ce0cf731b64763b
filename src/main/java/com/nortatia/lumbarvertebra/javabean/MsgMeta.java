/*
 * Gson target holding the details of one consultation message: its id, text and mark, a consumed
 * flag, a healthy-point value, two open_* setting flags, and useful and useless counts. Snake_case
 * JSON keys map through @SerializedName. text and mark have no annotation, so their field names
 * serve as the keys.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Describe: 咨询消息
 */
public class MsgMeta {

    @SerializedName("msg_id")
	private String msgId;

    /**
     * When a key is absent from the JSON, Gson leaves the field untouched. The booleans therefore
     * stay false and the int counts stay 0, Java's defaults.
     */
    @SerializedName("has_consumed")
    private boolean hasConsumed;

    @SerializedName("healthy_point")
    private int healthyPoint;

    private String mark;

    @SerializedName("open_hp_set")
    private boolean openHpSet;

    @SerializedName("open_praise_set")
    private boolean openPraiseSet;


    @SerializedName("useful_num")
    private int usefulNum;

    @SerializedName("useless_num")
    private int uselessNum;



	public void setMsgId(String msgId){
		this.msgId = msgId;
	}

	public String getMsgId(){
		return this.msgId;
	}

    /**
     * Declared among the accessors, but Gson maps it like the other fields because it reads fields
     * regardless of where they sit in the class.
     */
    private String text;

	public void setText(String text){
		this.text = text;
	}

	public String getText(){
		return this.text;
	}

    public boolean isHasConsumed() {
        return hasConsumed;
    }

    public void setHasConsumed(boolean hasConsumed) {
        this.hasConsumed = hasConsumed;
    }

    public int getHealthyPoint() {
        return healthyPoint;
    }

    public void setHealthyPoint(int healthyPoint) {
        this.healthyPoint = healthyPoint;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public boolean isOpenHpSet() {
        return openHpSet;
    }

    public void setOpenHpSet(boolean openHpSet) {
        this.openHpSet = openHpSet;
    }

    public boolean isOpenPraiseSet() {
        return openPraiseSet;
    }

    public void setOpenPraiseSet(boolean openPraiseSet) {
        this.openPraiseSet = openPraiseSet;
    }

    public int getUsefulNum() {
        return usefulNum;
    }

    public void setUsefulNum(int usefulNum) {
        this.usefulNum = usefulNum;
    }

    public int getUselessNum() {
        return uselessNum;
    }

    public void setUselessNum(int uselessNum) {
        this.uselessNum = uselessNum;
    }

}
