/*
 * Gson mapping for five message options. The SerializedName annotations tie the Java names to the
 * snake_case keys, so the fields can be renamed freely, but a key can change only together with
 * the JSON. The boolean getters use a getIs prefix rather than is. When a key is absent, Gson
 * leaves the Java defaults: a null list, false flags and moneyNum 0.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatKeyBean {

//    at_user_id_list　list 要@用户的　id 列表
//    is_money_message bool 是否医碎发红包
//            is_prise bool 是否正在为帖子点赞
//        money_num　int 若果是发红包, 红包 数
//            send_cost_msg bool 是否是单次对话消息

    @SerializedName("at_user_id_list")
    private List<String> atUserIdList;
    @SerializedName("is_money_message")
    private boolean isMoneyMessage;
    @SerializedName("is_prise")
    private boolean isPrise;
    @SerializedName("money_num")
    private int moneyNum;
    @SerializedName("send_cost_msg")
    private boolean sendCostMsg;

    public void setAtUserIdList(List<String> atUserIdList) {
        this.atUserIdList = atUserIdList;
    }

    public List<String> getAtUserIdList() {
        return atUserIdList;
    }

    public void setIsMoneyMessage(boolean isMoneyMessage) {
        this.isMoneyMessage = isMoneyMessage;
    }

    public boolean getIsMoneyMessage() {
        return isMoneyMessage;
    }

    public void setIsPrise(boolean isPrise) {
        this.isPrise = isPrise;
    }

    public boolean getIsPrise() {
        return isPrise;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setSendCostMsg(boolean sendCostMsg) {
        this.sendCostMsg = sendCostMsg;
    }

    public boolean getSendCostMsg() {
        return sendCostMsg;
    }
}
