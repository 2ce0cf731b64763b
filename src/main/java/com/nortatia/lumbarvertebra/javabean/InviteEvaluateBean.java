/*
 * Four public fields and no behaviour: a version code, a count, and first and last timestamps.
 */
package com.nortatia.lumbarvertebra.javabean;

/**
 * 描述：邀请用户评价记录的实体类
 */
public class InviteEvaluateBean {
    public int versionCode;
    public int times;
    public long firstTimeStamp;
    public long lastTimeStamp;//最后一次记录的时间。
}
