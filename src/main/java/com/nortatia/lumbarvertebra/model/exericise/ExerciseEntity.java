/*
 * Describes one training program, or a summary row, as an item for a multi-type list; the
 * inherited type code picks the row kind. Each constructor sets that code: TYPE_NONE for a
 * tip-only item, TYPE_EXERCISE_HEAD for totals, 0 for the no-argument form, or a code the caller
 * supplies. The other fields come from constructors, setters or Gson, which maps JSON keys to
 * field names. Because the class is Parcelable it can travel inside a Bundle or Intent.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order and with
 * the same types.
 */
package com.nortatia.lumbarvertebra.model.exericise;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.model.BasicEntity;

public class ExerciseEntity extends BasicEntity implements Parcelable {

    private float totalTrainTime;       // 训练总时长
    private int finishCount;            // 完成训练数
    private String painIndex;           // 疼痛指数
    private String level;               // 训练难度，自定义、中级、高级、康复
    private String name;                // 训练名称
    private String levelTips;           // 针对本次训练有提示说明的话
    private int currentTrainDay;        // 当前训练的第几天
    private String periodTips;          // 对于一周以内和一个月以内的训练提示
    private String image;               // 背景图
    private String member_tag;
    private String status;              //训练在home状态是 end 还是 progress

    public void setAccTrainTime(float accTrainTime) {
        this.accTrainTime = accTrainTime;
    }

    public float getAccTrainTime() {
        return accTrainTime;
    }

    private float accTrainTime;         //当前用户累计训练

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public String getTrainId() {
        return trainId;
    }

    private String trainId;              //训练id

    public String getJoinNum1() {
        return joinNum1;
    }

    public void setJoinNum1(String joinNum1) {
        this.joinNum1 = joinNum1;
    }

    /**
     * Gson reads and writes this field under the JSON key join_num1 instead of its Java name.
     */
    @SerializedName("join_num1")
    private String joinNum1;             //加入计划用户数


    public boolean isTreatmentFilledIn() {
        return treatmentFilledIn;
    }

    public void setTreatmentFilledIn(boolean treatmentFilledIn) {
        this.treatmentFilledIn = treatmentFilledIn;
    }

    private boolean treatmentFilledIn;   // 是否填写了 评估 如果填写了则不显示启动go 和提示

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;                  //项目id

    /**
     * No-argument form that leaves type at 0, which matches none of the Type codes. Fields are
     * then filled by setters or by Gson, which can use this constructor.
     */
    public ExerciseEntity() {
        super(0);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Not written to the parcel, so a copy rebuilt by CREATOR starts with false.
     */
    private boolean isLast;

    private String createUserId;
    
    /**
     * Tip-only item of type TYPE_NONE (-100). The numbers stay 0 and every other string stays
     * null.
     */
    public ExerciseEntity(String name, String levelTips, String periodTips) {
        super(Type.TYPE_NONE);
        this.name = name;
        this.levelTips = levelTips;
        this.periodTips = periodTips;
    }

    /**
     * Program row whose type comes from the caller. totalTrainTime, finishCount, painIndex,
     * status, id and treatmentFilledIn keep their defaults.
     */
    public ExerciseEntity(int type, String name, String levelTips, int currentTrainDay, String periodTips, String image, String level,String memberTag,String createUserId,float accTrainTime,String trainId,String joinNum1) {
        super(type);
        this.name = name;
        this.levelTips = levelTips;
        this.currentTrainDay = currentTrainDay;
        this.periodTips = periodTips;
        this.image = image;
        this.level = level;
        this.member_tag = memberTag;
        this.createUserId = createUserId;
        this.accTrainTime = accTrainTime;
        this.trainId = trainId;
        this.joinNum1 = joinNum1;
    }


    public ExerciseEntity(int type) {
        super(type);
    }

    /**
     * Summary row whose type is fixed to TYPE_EXERCISE_HEAD (100). It carries only the totals and
     * the pain index.
     */
    public ExerciseEntity(float totalTrainTime, int finishCount, String painIndex) {
        super(Type.TYPE_EXERCISE_HEAD);
        this.totalTrainTime = totalTrainTime;
        this.finishCount = finishCount;
        this.painIndex = painIndex;
    }

    /**
     * Widest form. It sets the totals and the program fields, but not member_tag, status, id,
     * treatmentFilledIn or isLast.
     */
    public ExerciseEntity(int type, float totalTrainTime, int finishCount, String painIndex, String level, String name, String levelTips, int currentTrainDay, String periodTips, String image,String createUserId,float accTrainTime,String trainId,String joinNum1) {
        super(type);
        this.totalTrainTime = totalTrainTime;
        this.finishCount = finishCount;
        this.painIndex = painIndex;
        this.level = level;
        this.name = name;
        this.levelTips = levelTips;
        this.currentTrainDay = currentTrainDay;
        this.periodTips = periodTips;
        this.image = image;
        this.createUserId = createUserId;
        this.accTrainTime = accTrainTime;
        this.trainId = trainId;
        this.joinNum1 = joinNum1;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public float getTotalTrainTime() {
        return totalTrainTime;
    }

    public void setTotalTrainTime(float totalTrainTime) {
        this.totalTrainTime = totalTrainTime;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public String getPainIndex() {
        return painIndex;
    }

    public void setPainIndex(String painIndex) {
        this.painIndex = painIndex;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevelTips() {
        return levelTips;
    }

    public void setLevelTips(String levelTips) {
        this.levelTips = levelTips;
    }

    public int getCurrentTrainDay() {
        return currentTrainDay;
    }

    public void setCurrentTrainDay(int currentTrainDay) {
        this.currentTrainDay = currentTrainDay;
    }

    public String getPeriodTips() {
        return periodTips;
    }

    public void setPeriodTips(String periodTips) {
        this.periodTips = periodTips;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. The type int comes first and
     * goes straight to the base constructor, then painIndex, totalTrainTime and the rest follow.
     * Moving one read or write shifts every later value, so a String would be read where a float
     * was written.
     */
    public ExerciseEntity(Parcel parcel) {
        super(parcel.readInt());
        painIndex = parcel.readString();
        totalTrainTime = parcel.readFloat();
        finishCount = parcel.readInt();
        level = parcel.readString();
        name = parcel.readString();

        member_tag = parcel.readString();
        levelTips = parcel.readString();
        currentTrainDay = parcel.readInt();
        periodTips = parcel.readString();
        image = parcel.readString();
        status = parcel.readString();
        id = parcel.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        treatmentFilledIn = parcel.readByte() != 0;
        createUserId = parcel.readString();
        accTrainTime = parcel.readFloat();
        trainId = parcel.readString();
        joinNum1 = parcel.readString();
    }

    /**
     * Android finds this public static field by name when rebuilding the class. createFromParcel
     * hands off to the Parcel constructor, and newArray builds typed arrays of the given size.
     */
    public static final Creator<ExerciseEntity> CREATOR = new Creator<ExerciseEntity>() {
        @Override
        public ExerciseEntity createFromParcel(Parcel parcel) {
            return new ExerciseEntity(parcel);
        }

        @Override
        public ExerciseEntity[] newArray(int size) {
            return new ExerciseEntity[size];
        }
    };

    /**
     * Writes the inherited type first so the Parcel constructor can pass it to super before
     * reading any field. The eighteen values after it must stay in step with the reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeString(painIndex);
        parcel.writeFloat(totalTrainTime);
        parcel.writeInt(finishCount);
        parcel.writeString(level);
        parcel.writeString(name);

        parcel.writeString(member_tag);
        parcel.writeString(levelTips);
        parcel.writeInt(currentTrainDay);
        parcel.writeString(periodTips);
        parcel.writeString(image);
        parcel.writeString(status);
        parcel.writeString(id);
        parcel.writeByte((byte) (treatmentFilledIn ? 1 : 0));
        parcel.writeString(createUserId);
        parcel.writeFloat(accTrainTime);
        parcel.writeString(trainId);
        parcel.writeString(joinNum1);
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
}
