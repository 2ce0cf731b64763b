/*
 * Describes one recommended training course, read from JSON through Gson keys and passed between
 * Android components as a Parcel. It is a BasicEntity: the no-arg constructor, which Gson calls,
 * sets its type to TYPE_ALL_TRAIN_COURSE, while the parcel path restores the type from the parcel.
 * The Parcel constructor and writeToParcel must list the type first and then the same fourteen
 * fields in the same order, since super() needs the type before anything else is read.
 */
package com.nortatia.lumbarvertebra.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.model.BasicEntity;

public class RecommendCourseInfo extends BasicEntity implements Parcelable {
    public static final Creator<RecommendCourseInfo> CREATOR = new Creator<RecommendCourseInfo>() {
        @Override
        public RecommendCourseInfo createFromParcel(Parcel parcel) {
            return new RecommendCourseInfo(parcel);
        }

        @Override
        public RecommendCourseInfo[] newArray(int size) {
            return new RecommendCourseInfo[size];
        }
    };

    /**
     * These are string values for a course level. As interface fields they are implicitly public
     * static final, and comparisons against them need equals.
     */
    public interface CourseLevel {
        String LOW = "low";
        String MEDIUM = "medium";
        String HIGH = "high";
        String CUSTOM = "custom";
    }

    public String getHealthId() {
        return healthId;
    }

    public void setHealthId(String healthId) {
        this.healthId = healthId;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * The JSON key id goes into healthId, which is kept separate from course_id below.
     */
    @SerializedName("id")
    private String healthId;

    private String difficulty;

    @SerializedName("course_id")
    private String course_id;
    @SerializedName("image")
    private String imagePath;
    private String level;
    @SerializedName("level_tips")
    private String levelTips;
    private String name;
    @SerializedName("period_tips")
    private String periodTips;
    /**
     * Gson maps the JSON key is_goods to isGoods. purchase, period, level and name use their own
     * field names as keys.
     */
    @SerializedName("is_goods")
    private boolean isGoods;
    private boolean isLast;
    @SerializedName("member_tag")
    private String member_tag;
    @SerializedName("create_user_id")
    private String createUserId;                    // 课程创建者
    @SerializedName("join_num")
    private String joinNum;
    private int period;
    private boolean purchase;
    /**
     * Gson creates instances through this constructor, so a parsed course starts with
     * TYPE_ALL_TRAIN_COURSE as its BasicEntity type.
     */
    public RecommendCourseInfo(){
        super(Type.TYPE_ALL_TRAIN_COURSE);
    }

    public RecommendCourseInfo(Parcel parcel) {
        // The type int must be read first because the super call has to be the first statement. It
        // pairs with writeInt(type) at the start of writeToParcel.
        super(parcel.readInt());
        course_id = parcel.readString();
        healthId = parcel.readString();
        imagePath = parcel.readString();
        level = parcel.readString();
        levelTips = parcel.readString();
        name = parcel.readString();
        periodTips = parcel.readString();
        difficulty = parcel.readString();
        createUserId = parcel.readString();
        joinNum = parcel.readString();
        period = parcel.readInt();
        // Booleans travel as single bytes: 1 for true and 0 for false. Any nonzero byte reads back
        // as true.
        purchase = parcel.readByte() != 0;
        isGoods = parcel.readByte() != 0;
        member_tag = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the fields written here survive a parcel round trip. isLast comes back as false.
        parcel.writeInt(type);
        parcel.writeString(course_id);
        parcel.writeString(healthId);
        parcel.writeString(imagePath);
        parcel.writeString(level);
        parcel.writeString(levelTips);
        parcel.writeString(name);
        parcel.writeString(periodTips);
        parcel.writeString(difficulty);
        parcel.writeString(createUserId);
        parcel.writeString(joinNum);
        // period is the only int after the type. Moving it relative to the strings on one side
        // only would misread every field that follows it.
        parcel.writeInt(period);
        parcel.writeByte((byte) (purchase ? 1 : 0));
        parcel.writeByte((byte) (isGoods ? 1 : 0));
        parcel.writeString(member_tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelTips() {
        return levelTips;
    }

    public void setLevelTips(String levelTips) {
        this.levelTips = levelTips;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeriodTips() {
        return periodTips;
    }

    public void setPeriodTips(String periodTips) {
        this.periodTips = periodTips;
    }


    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public String getMember_tag() {
        return member_tag;
    }

    public void setMember_tag(String member_tag) {
        this.member_tag = member_tag;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }
}
