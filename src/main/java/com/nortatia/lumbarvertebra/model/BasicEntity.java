/*
 * Base class for rows in multi-type lists. getItemType returns the stored int code, and the
 * adapter library's MultiItemEntity contract uses that code to pick a row layout. The nested
 * interfaces hold those codes along with string constants for difficulty and status. setType lets
 * a row change kind after it is created.
 */
package com.nortatia.lumbarvertebra.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BasicEntity implements MultiItemEntity {

    protected int type;
    /**
     * These are string tokens, not int codes, so they cannot be used as a row type.
     */
    public interface LevelType {
        
        // 训练难度
        String TYPE_CUSTOM = "custom";
        String TYPE_MEDIUM = "medium";
        String TYPE_HIGH = "high";
        String TYPE_LOW = "low";
    }
    
    /**
     * These are the same tokens that ExerciseEntity.status holds, as its comment says: end or
     * progress.
     */
    public interface ExerciseStatus {
        
        String TYPE_END = "end";
        String TYPE_PROGRESS = "progress";
    }

    /**
     * Row type codes returned by getItemType. Each code must be distinct, because a repeated value
     * would make two row kinds share one layout. The codes cover every value from 100 to 130, plus
     * -100 for none and 803.
     */
    public interface Type {

        int TYPE_NONE = -100;                           // 无
        // 训练相关
        int TYPE_EXERCISE_HEAD = 100;                   // 训练头部数据
        int TYPE_EXERCISE_CUSTOMIZE = 101;              // 自定义训练
        int TYPE_EXERCISE_SYSTEM = 102;                 // 系统训练
        int TYPE_ALL_TUTORIAL = 103;                    // 查看全部教程
        int TYPE_CUSTOMIZE_WORKOUT_ACTION = 104;        // 自定义训练头部
        int TYPE_RECOVERY_BANNER = 105;                 // 康复页 banner
        int TYPE_RECOVERY_CONVALESCENT = 106;           // 康复页 康复提醒
        int TYPE_RECOVERY_FRIEND_FEEDBACK = 107;        // 康复页 好友的反馈
        int TYPE_RECOVERY_FRIEND_DYNAMIC = 108;         // 康复页 好友的动态数据
        int TYPE_RECOVERY_PAIN_INDEX = 109;             // 康复页 详情
        int TYPE_RECOVERY_SELECT_TAB = 110;             // 康复页 选中项
        int TYPE_WORKOUT_HISTORY = 112;                 // 训练历史记录
        // 药单相关
        int TYPE_DRUG_LIST = 113;                       // 药单
        int TYPE_DRUG_LIST_CUSTOMIZE = 114;             // 自定义药单

        // 器械相关
        int TYPE_INSTRUMENT_LIST = 115;                 // 定义器械
        int TYPE_INSTRUMENT_LIST_CUSTOMIZE = 116;       // 定义器械 item
        int TYPE_USER_FOLLOW = 117;                     // 大咖 辟谣 等 关注信息 item
        // 课程相关
        int TYPE_MY_COURSE = 118;                       // 课程列表数据 item
        int TYPE_ALL_TRAIN_COURSE = 119;                // 所有课程
        int TYPE_DOCTOR_DOCUMENT = 120;                  // 相关文档
        //回复头部
        int TYPE_REPLY_FIRST =121;                       //回复第一行
        int TYPE_REPLY_TWO = 122;                        //评论内容

        int TYPE_HEALTH_PLAN_USER_INFO = 123;            //创建个人头部信息
        int TYPE_HEALTH_PLAN_SING_IN = 124;              //今日打卡
        int TYPE_HEALTH_PLAN_COURSE = 125;               //健康计划的课程推荐
        int TYPE_HEALTH_PLAN_TRAINING  = 126;
        int TYPE_HEALTH_PLAN_SIGN_MEDICATION = 127;
        int TYPE_HEALTH_PLAN_SIGN_INSTRUMENT = 128;
        int TYPE_HEALTH_PLAN_SIGN_PAIN_INDEX = 129;
        int TYPE_HEALTH_PLAN_SIGN_NUMB_INDEX =130;

        /**
         * It sits apart from its neighbours, but it fills the 111 slot between
         * TYPE_RECOVERY_SELECT_TAB and TYPE_WORKOUT_HISTORY.
         */
        int TYPE_RECOVERY_PICTURES = 111;               // 康复页 反馈的照片

        int TYPE_CREATE_MY_VIDEO = 803;                 //大咖-创作的视频
    }

    /**
     * There is no default type. Each subclass constructor passes one; for example,
     * ExerciseEntity's summary constructor passes TYPE_EXERCISE_HEAD.
     */
    public BasicEntity(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Changes the value getItemType reports from then on, and nothing checks it against the Type
     * codes.
     */
    public void setType(int type) {
        this.type = type;
    }

}
