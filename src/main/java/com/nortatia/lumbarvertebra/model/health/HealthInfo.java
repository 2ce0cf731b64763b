/*
 * Holds the combined rehabilitation-plan data: user basics, treatment, daily record, hospital
 * booking, recommended course and a filled-in flag. Gson fills it from the JSON keys in the field
 * annotations, and it travels between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel must handle the fields in the same order. cloneDataForHealthPlan turns it into
 * list items by picking one part per item type.
 */
package com.nortatia.lumbarvertebra.model.health;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.home.RecommendCourseInfo;
import com.nortatia.lumbarvertebra.utils.TextUtil;

/**
 *  综合信息
 */
public class HealthInfo implements Parcelable {

	// 用户基本信息
	@SerializedName("user_basic")
	private HealthUserBasicInfo userInfo;
	// 治疗信息
	@SerializedName("treatment_info")
	private TreatmentInfo treatmentInfo;
	// 日常记录
	@SerializedName("daily_record")
	private DailyRecordInfo dailyRecord;
	// 入住医院
	@SerializedName("book_info")
	private BookInfo bookInfo;
	// 推荐课程
	@SerializedName("course_meta")
	private RecommendCourseInfo courseMeta;
	// 是否填写了康复计划信息
	@SerializedName("filled_in")
	private boolean filledIn;
	// Parcelable 的创建工厂
	public static final Creator<HealthInfo> CREATOR = new Creator<HealthInfo>() {
		@Override
		public HealthInfo createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, which relies on the field order written by
			// writeToParcel.
			return new HealthInfo(source);
		}

		@Override
		public HealthInfo[] newArray(int size) {
			return new HealthInfo[size];
		}
	};

	/**
	 *  创建 Parcelable 的对象
	 *
	 * @param in  Parcel 容器
	 */
	public HealthInfo(Parcel in) {
		// The five nested objects are read in exactly the order writeToParcel writes them, each
		// with its own class loader so its CREATOR can be found. Reordering one side without the
		// other misreads every following field.
		this.userInfo = in.readParcelable(HealthUserBasicInfo.class
				.getClassLoader());
		this.treatmentInfo = in.readParcelable(TreatmentInfo.class
				.getClassLoader());
		this.dailyRecord = in.readParcelable(DailyRecordInfo.class
				.getClassLoader());
		this.bookInfo = in.readParcelable(BookInfo.class.getClassLoader());
		this.courseMeta = in.readParcelable(RecommendCourseInfo.class
				.getClassLoader());
		// The flag travels as a single byte, and any non-zero value reads back as true, matching
		// the 1 or 0 written below.
		this.filledIn = in.readByte() != 0;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     *  Parcelable 的实现方法，将当前对象的数据填充到容器中
     *
     * @param dest  创建对象的数据容器
     * @param flags 对象传递的旗帜
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the Parcel constructor: userInfo, treatmentInfo,
        // dailyRecord, bookInfo, courseMeta, then the flag byte.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.treatmentInfo, flags);
        dest.writeParcelable(this.dailyRecord, flags);
        dest.writeParcelable(this.bookInfo, flags);
        dest.writeParcelable(this.courseMeta, flags);
        dest.writeByte(this.filledIn ? (byte) 1 : (byte) 0);
    }

    /**
     * 获取 康复计划是否填写
     */
    public boolean isFilledIn() {
        return filledIn;
    }

    /**
     * 设置 康复计划是否填写
     */
    public void setFilledIn(boolean filledIn) {
        this.filledIn = filledIn;
    }

    /**
     * 获取 用户基本信息
     */
    public HealthUserBasicInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 设置 用户基本信息
     */
    public void setUserInfo(HealthUserBasicInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 获取 治疗信息
     */
    public TreatmentInfo getTreatmentInfo() {
        // Unlike the other getters, this one never returns null. A missing treatment object is
        // created empty and stored, so later calls and a later writeToParcel see that same
        // instance.
        if (treatmentInfo == null) {
            return treatmentInfo = new TreatmentInfo();
        }
        return treatmentInfo;
    }

    /**
     * 设置 治疗信息
     */
    public void setTreatmentInfo(TreatmentInfo treatmentInfo) {
        this.treatmentInfo = treatmentInfo;
    }

    /**
     * 获取 日常记录信息
     */
    public DailyRecordInfo getDailyRecord() {
        return dailyRecord;
    }

    /**
     * 设置 日常记录信息
     */
    public void setDailyRecord(DailyRecordInfo dailyRecord) {
        this.dailyRecord = dailyRecord;
    }

    /**
     * 获取 预定的医院信息
     */
    public BookInfo getBookInfo() {
        return bookInfo;
    }

    /**
     * 设置 预定的医院信息
     */
    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

	/**
	 * 获取 推荐课程
	 */
	public RecommendCourseInfo getCourseMeta() {
		return courseMeta;
	}

	/**
	 * 设置 推荐课程
	 */
	public void setCourseMeta(RecommendCourseInfo courseMeta) {
		this.courseMeta = courseMeta;
	}

    /**
     * 整理数据用来显示 康复计划综合列表
     *
     * @param type 显示的条目类型
     */
    public HealthEntity cloneDataForHealthPlan(int type) {
        // The entity starts with only its item type. One switch case then copies the single field
        // for that type, and a type not listed here returns the entity with nothing else set.
        HealthEntity healthEntity = new HealthEntity(type);
        switch (type) {
            // 用户基本信息
            case BasicEntity.Type.TYPE_HEALTH_PLAN_USER_INFO:
                healthEntity.setUserInfo(userInfo);
                break;
            // 日常信息
            case BasicEntity.Type.TYPE_HEALTH_PLAN_SING_IN:
                healthEntity.setDailyRecord(dailyRecord);
                break;
            // 入住医院
            case BasicEntity.Type.TYPE_HEALTH_PLAN_COURSE:
                // The booking is passed on only when it exists and TextUtil.isValidate accepts its
                // book id. Otherwise null is set explicitly, so a booking whose id is not accepted
                // appears as no booking.
                if (bookInfo != null && TextUtil.isValidate(bookInfo.getBook_id())) {
                    healthEntity.setBookInfo(bookInfo);
                } else {
                    healthEntity.setBookInfo(null);
                }
                break;
            // 推荐课程
            case BasicEntity.Type.TYPE_HEALTH_PLAN_TRAINING: {
                // Same rule as the booking case: the course is kept only when TextUtil.isValidate
                // accepts its health id, and otherwise null is set.
                if (courseMeta != null && TextUtil.isValidate(courseMeta.getHealthId())) {
                    healthEntity.setCourseMeta(courseMeta);
                } else {
                    healthEntity.setCourseMeta(null);
                }
            }
            break;
        }
        return healthEntity;
    }
}
