/*
 * Holds one course as Gson parses it from JSON, where the SerializedName keys map snake_case names
 * to fields, and carries it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel handle every field in one fixed order, including the fields declared below
 * writeToParcel, so the two must always change together. cloneDataForTrain copies a subset of the
 * fields into a new RecommendCourseInfo. The rest of the class is getters and setters that read
 * and write the fields directly.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.model.home.RecommendCourseInfo;

public class CourseMetaBean implements Parcelable {

    @SerializedName("begin_time")
    private String beginTime;
    @SerializedName("create_user_id")
    private String createUserId;
    @SerializedName("current_train_day")
    private int currentTrainDay;
    /**
     * Fields without SerializedName, such as difficulty, id, image, name, period, purchase and
     * status, take JSON keys that are exactly their field names.
     */
    private String difficulty;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("goods_meta")
    private GoodsMeta goodsMeta;
    private String id;
    private String image;
    @SerializedName("is_goods")
    private boolean isGoods;
    @SerializedName("join_num")
    private String joinNum;
    private String name;
    private int period;
    private boolean purchase;
    private String status;

    /**
     * description, price, courseNum and level also have no annotation, so their JSON keys must
     * match these camelCase names exactly.
     */
    private String description;

    private String price;
    private String courseNum;
    private String level;

    /**
     * Takes an int but stores it in the float field accTrainTime declared near the bottom; the
     * getter returns float, so passing 7 reads back as 7.0.
     */
    public void setAccTrainTime(int accTrainTime) {
        this.accTrainTime = accTrainTime;
    }

    public float getAccTrainTime() {
        return accTrainTime;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public String getTrainId() {
        return trainId;
    }

    /**
     * joinNum1 is a separate field from joinNum, filled from the join_num1 key, and both are
     * written to the parcel.
     */
    public String getJoinNum1() {
        return joinNum1;
    }

    public void setJoinNum1(String joinNum1) {
        this.joinNum1 = joinNum1;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }
    public String getBeginTime() {
        return beginTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }
    public String getCreateUserId() {
        return createUserId;
    }

    public void setCurrentTrainDay(int currentTrainDay) {
        this.currentTrainDay = currentTrainDay;
    }
    public int getCurrentTrainDay() {
        return currentTrainDay;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }
    public String getDifficulty() {
        return difficulty;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public String getEndTime() {
        return endTime;
    }

    public void setGoodsMeta(GoodsMeta goodsMeta) {
        this.goodsMeta = goodsMeta;
    }
    public GoodsMeta getGoodsMeta() {
        return goodsMeta;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setImage(String image) {
        this.image = image;
    }
    public String getImage() {
        return image;
    }

    /**
     * setIsGoods/getIsGoods and setGoods/isGoods both work on the same isGoods field; getPurchase
     * and isPurchase likewise both return purchase.
     */
    public void setIsGoods(boolean isGoods) {
        this.isGoods = isGoods;
    }
    public boolean getIsGoods() {
        return isGoods;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }
    public String getJoinNum() {
        return joinNum;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
    public int getPeriod() {
        return period;
    }

    public void setPurchase(boolean purchase) {
        this.purchase = purchase;
    }
    public boolean getPurchase() {
        return purchase;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public String getStatus() {
        return status;
    }

    /**
     * Leaves every field at its default (null, 0 or false) until setters or Gson fill them; JSON
     * keys that are absent keep these defaults.
     */
    public CourseMetaBean() {
    }

    public boolean isGoods() {
        return isGoods;
    }

    public void setGoods(boolean goods) {
        isGoods = goods;
    }

    public boolean isPurchase() {
        return purchase;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(String courseNum) {
        this.courseNum = courseNum;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }




    /**
     * Parcel data carries no field names, so values are read in exactly the order writeToParcel
     * wrote them; one swapped or missing read shifts every later value.
     */
    protected CourseMetaBean(Parcel in) {

        beginTime = in.readString();
        createUserId = in.readString();
        currentTrainDay = in.readInt();
        difficulty = in.readString();
        endTime = in.readString();
        // GoodsMeta's class loader is passed so the Parcel can instantiate the nested Parcelable.
        goodsMeta = in.readParcelable(GoodsMeta.class.getClassLoader());
        id = in.readString();
        image = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        isGoods = in.readByte() != 0;
        joinNum = in.readString();
        name = in.readString();
        period = in.readInt();
        purchase = in.readByte() != 0;
        status = in.readString();

        description = in.readString();
        price = in.readString();
        courseNum = in.readString();
        level = in.readString();

        periodTips = in.readString();
        levelTips = in.readString();

        // Read with readFloat to match writeFloat, although setAccTrainTime takes an int.
        accTrainTime = in.readFloat();
        trainId =  in.readString();

        joinNum1 = in.readString();
        member_tag = in.readString();
    }

    /**
     * Android needs this static CREATOR on every Parcelable; Parcel reads of CourseMetaBean go
     * through it to call the protected constructor.
     */
    public static final Creator<CourseMetaBean> CREATOR = new Creator<CourseMetaBean>() {
        @Override
        public CourseMetaBean createFromParcel(Parcel in) {
            return new CourseMetaBean(in);
        }

        @Override
        public CourseMetaBean[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new CourseMetaBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This write sequence is the contract for the Parcel constructor; a new field must be
        // written and read at the same position in both methods.
        dest.writeString(beginTime);
        dest.writeString(createUserId);
        dest.writeInt(currentTrainDay);
        dest.writeString(difficulty);
        dest.writeString(endTime);
        dest.writeParcelable(goodsMeta, flags);
        dest.writeString(id);
        dest.writeString(image);
        dest.writeByte((byte) (isGoods ? 1 : 0));
        dest.writeString(joinNum);
        dest.writeString(name);
        dest.writeInt(period);
        dest.writeByte((byte) (purchase ? 1 : 0));
        dest.writeString(status);

        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(courseNum);
        dest.writeString(level);
        // periodTips and levelTips follow level here, matching the read order, even though they
        // are declared further down.
        dest.writeString(periodTips);
        dest.writeString(levelTips);

        dest.writeFloat(accTrainTime);
        dest.writeString(trainId);

        dest.writeString(joinNum1);
        dest.writeString(member_tag);
    }

    @SerializedName("member_tag")
    private String member_tag;

    public String getMember_tag() {
        return member_tag;
    }

    public void setMember_tag(String member_tag) {
        this.member_tag = member_tag;
    }

    @SerializedName("period_tips")
    private String periodTips;
    @SerializedName("level_tips")
    private String levelTips;
    @SerializedName("acc_train_time")
    private float accTrainTime;
    @SerializedName("train_id")
    private String trainId;

    @SerializedName("join_num1")
    private String joinNum1;

    public String getPeriodTips() {
        return periodTips;
    }

    public void setPeriodTips(String periodTips) {
        this.periodTips = periodTips;
    }

    public String getLevelTips() {
        return levelTips;
    }

    public void setLevelTips(String levelTips) {
        this.levelTips = levelTips;
    }


    /***
     * 复制为训练用的课程信息
     * */
    public RecommendCourseInfo cloneDataForTrain() {
        // Copies nine fields into a new RecommendCourseInfo, with id becoming course_id and image
        // becoming the image path; times, goods data, price, join counts and purchase state are
        // not carried over.
        RecommendCourseInfo courseInfo = new RecommendCourseInfo();
        courseInfo.setCourse_id(id);
        courseInfo.setImagePath(image);
        courseInfo.setLevel(level);
        courseInfo.setLevelTips(levelTips);
        courseInfo.setName(name);
        courseInfo.setPeriodTips(periodTips);
        courseInfo.setDifficulty(difficulty);
        courseInfo.setMember_tag(member_tag);
        courseInfo.setCreateUserId(createUserId);
        // The type is set to the fixed value 102 whatever this course's own fields hold.
        courseInfo.setType(102);
        return courseInfo;
    }

}
