/*
 * Holds one user's profile, filled from JSON by Gson through the @SerializedName keys, and passes
 * it between Android components as a Parcelable. writeToParcel first writes a header carrying
 * VERSION through ParcelSafe, then writes every field in one fixed order. The Parcel constructor
 * reads the header and then the same fields, in the same order, through ParcelSafe helpers. If any
 * step throws, including running out of memory, the constructor logs the failure and calls
 * initData, which resets all fields to empty defaults. Reader, writer and initData must therefore
 * change together, field for field.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.resultbean.DoctorIntroduceInfo;
import com.nortatia.lumbarvertebra.utils.ParcelSafe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * <pre>
 *  注意：做任何的修改都要注意Parcelable序列化知识。进行 修改后要手动修改序列化时设定的版本号。
 * </pre>
 */
public class UserInfoBean implements Parcelable {

	/**
	 * Written into the parcel header by writeToParcel; the class note requires raising it by hand
	 * whenever the written order or types of fields change.
	 */
	private static final int VERSION = 1;



	/**
	 * Holds the version read from the header when built from a parcel; stays 0 for objects created
	 * with the no-argument constructor.
	 */
	private int parcelVersion = 0;

	private String age;

	@SerializedName("bind_email")
	private String bindEmail;
	@SerializedName("bind_phone")
	private String bindPhone;
	@SerializedName("bind_qq")
	private String bindQq;
	@SerializedName("bind_weibo")
	private String bindWeibo;
	@SerializedName("bind_weixin")
	private String bindWeixin;
	@SerializedName("is_professor")
	private boolean is_professor;
	@SerializedName("first_time")
	private boolean firstTime;
	@SerializedName("image_url")
	private String imageUrl;
	@SerializedName("is_upload_med_img")
	private boolean isUploadMedImg;
	@SerializedName("member")
	private String member;
	@SerializedName("member_end_time")
	private String memberendtime;
	@SerializedName("wallet")
	private String wallet;
	@SerializedName("healthy_point")
	private String healthy_point;

	private String level;
	@SerializedName("message_mask")
	private String messageMask;
	@SerializedName("free_vip")
	private String free_vip;
	private String renpin;
	@SerializedName("collect_num")
	private String collectNum;
	/**
	 * Null unless JSON or a parcel supplies a list; after a failed parcel read initData sets it to
	 * an empty ArrayList instead.
	 */
	private List<String> tag;
	private String title;
	private String weight;
	private String height;
	@SerializedName("is_followed")
	private boolean isFollowed;
	@SerializedName("treatment_filled_in")
	private boolean treatmentFilledIn;

	public boolean isTreatmentFilledIn() {
		return treatmentFilledIn;
	}

	public void setTreatmentFilledIn(boolean treatmentFilledIn) {
		this.treatmentFilledIn = treatmentFilledIn;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public boolean isFollowed() {
		return isFollowed;
	}

	public void setFollowed(boolean followed) {
		isFollowed = followed;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAge() {
		return age;
	}

	/**
	 * Reads the same flag as isIs_professor further down; the two getters are interchangeable.
	 */
	public boolean is_professor() {
		return is_professor;
	}

	public void setIs_professor(boolean is_professor) {
		this.is_professor = is_professor;
	}

	public String getWallet() {
		return wallet;
	}

	public void setWallet(String wallet) {
		this.wallet = wallet;
	}

	public void setBindEmail(String bindEmail) {
		this.bindEmail = bindEmail;
	}

	public String getBindEmail() {
		return bindEmail;
	}

	/**
	 * These lowercase accessors share the member and memberendtime fields with getMember/setMember
	 * and getMemberendtime/setMemberendtime further down, so either spelling reads and writes the
	 * same value.
	 */
	public void setmember(String member) {
		this.member = member;
	}

	public String getmember() {
		return member;
	}

	public void setmemberendtime(String memberendtime) {
		this.memberendtime = memberendtime;
	}

	public String getmemberendtime() {
		return memberendtime;
	}

	public String getFree_vip() {
		return free_vip;
	}

	public void setFree_vip(String free_vip) {
		this.free_vip = free_vip;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public void setBindQq(String bindQq) {
		this.bindQq = bindQq;
	}

	public String getBindQq() {
		return bindQq;
	}

	public void setBindWeibo(String bindWeibo) {
		this.bindWeibo = bindWeibo;
	}

	public String getBindWeibo() {
		return bindWeibo;
	}

	public void setBindWeixin(String bindWeixin) {
		this.bindWeixin = bindWeixin;
	}

	public String getBindWeixin() {
		return bindWeixin;
	}

	public void setFirstTime(boolean firstTime) {
		this.firstTime = firstTime;
	}

	/**
	 * Returns the same field as isFirstTime.
	 */
	public boolean getFirstTime() {
		return firstTime;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Writes the same field as setUploadMedImg.
	 */
	public void setIsUploadMedImg(boolean isUploadMedImg) {
		this.isUploadMedImg = isUploadMedImg;
	}

	public boolean getIsUploadMedImg() {
		return isUploadMedImg;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}

	public void setMessageMask(String messageMask) {
		this.messageMask = messageMask;
	}

	public String getMessageMask() {
		return messageMask;
	}

	public void setRenpin(String renpin) {
		this.renpin = renpin;
	}

	public String getRenpin() {
		return renpin;
	}

	public void setTag(List<String> tag) {
		this.tag = tag;
	}

	public List<String> getTag() {
		return tag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setUserMeta(UserMeta userMeta) {
		this.userMeta = userMeta;
	}

	public UserMeta getUserMeta() {
		return userMeta;
	}

	public boolean isFirstTime() {
		return firstTime;
	}

	public boolean isUploadMedImg() {
		return isUploadMedImg;
	}

	public void setUploadMedImg(boolean uploadMedImg) {
		isUploadMedImg = uploadMedImg;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getMemberendtime() {
		return memberendtime;
	}

	public void setMemberendtime(String memberendtime) {
		this.memberendtime = memberendtime;
	}

	public boolean isInFreeTrial() {
		return isInFreeTrial;
	}

	public void setInFreeTrial(boolean inFreeTrial) {
		isInFreeTrial = inFreeTrial;
	}

	public String getFreeTrialEndTime() {
		return freeTrialEndTime;
	}

	public void setFreeTrialEndTime(String freeTrialEndTime) {
		this.freeTrialEndTime = freeTrialEndTime;
	}

	public void setFreeTrialDayLimit(int freeTrialDayLimit) {
		this.freeTrialDayLimit = freeTrialDayLimit;
	}

	public int getFreeTrialDayLimit() {
		return freeTrialDayLimit;
	}

	public String getHealthy_point() {
		return healthy_point;
	}

	public void setHealthy_point(String healthy_point) {
		this.healthy_point = healthy_point;
	}

	public IllExperienceBean getIll_experience() {
		return ill_experience;
	}

	public void setIll_experience(IllExperienceBean ill_experience) {
		this.ill_experience = ill_experience;
	}

	public MedicalExperience getMedical_experience() {
		return medical_experience;
	}

	public void setMedical_experience(MedicalExperience medical_experience) {
		this.medical_experience = medical_experience;
	}

	public RecoverExperience getRecover_experience() {
		return recover_experience;
	}

	public void setRecover_experience(RecoverExperience recover_experience) {
		this.recover_experience = recover_experience;
	}

	public boolean is_praised() {
		return is_praised;
	}

	public void setIs_praised(boolean is_praised) {
		this.is_praised = is_praised;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

	public CaseCommentSet getCase_comment_set() {
		return case_comment_set;
	}

	public void setCase_comment_set(CaseCommentSet case_comment_set) {
		this.case_comment_set = case_comment_set;
	}

	public DirectChatSet getDirect_chat_set() {
		return direct_chat_set;
	}

	public void setDirect_chat_set(DirectChatSet direct_chat_set) {
		this.direct_chat_set = direct_chat_set;
	}

	public DynamicCommentSet getDynamic_comment_set() {
		return dynamic_comment_set;
	}

	public void setDynamic_comment_set(DynamicCommentSet dynamic_comment_set) {
		this.dynamic_comment_set = dynamic_comment_set;
	}

	public GroupChatSet getGroup_chat_set() {
		return group_chat_set;
	}

	public void setGroup_chat_set(GroupChatSet group_chat_set) {
		this.group_chat_set = group_chat_set;
	}

	public boolean isIs_professor() {
		return is_professor;
	}

	public boolean isIs_praised() {
		return is_praised;
	}

	public DoctorIntroduceInfo getDoctor_introduce_info() {
		return doctor_introduce_info;
	}

	public void setDoctor_introduce_info(DoctorIntroduceInfo doctor_introduce_info) {
		this.doctor_introduce_info = doctor_introduce_info;
	}

	public String getFollow_num() {
		// Rewrites the literal "false" to "0" and keeps the rewrite in the field, so later reads,
		// writeToParcel and toString all see "0". Objects.equals handles a null field without
		// throwing and returns it as null. Example: follow_num holding "false" yields "0", while
		// "12" is returned unchanged.
		if (Objects.equals(follow_num, "false"))
            follow_num = "0";
        return follow_num ;
	}

	public void setFollow_num(String follow_num) {
		this.follow_num = follow_num;
	}

	public String getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}

	private boolean is_praised;
	private String praise_num;
	/**
	 * Starts as "0" for objects made by the no-argument constructor; JSON or a parcel read
	 * overwrites it, and initData sets it to "" rather than "0".
	 */
	private String follow_num = "0";
	private DoctorIntroduceInfo doctor_introduce_info;
	private CaseCommentSet case_comment_set;
	private DirectChatSet direct_chat_set;
	private DynamicCommentSet dynamic_comment_set;
	private GroupChatSet group_chat_set;
	private IllExperienceBean ill_experience;
	private MedicalExperience medical_experience;
	private RecoverExperience recover_experience;
	@SerializedName("is_in_free_trial")
	private boolean isInFreeTrial;
	@SerializedName("free_trial_end_time")
	private String freeTrialEndTime;
	@SerializedName("free_trial_day_limit")
	private int freeTrialDayLimit;
	@SerializedName("user_meta")
	private UserMeta userMeta;

	/**
	 * Leaves every field at its declared default: follow_num "0", other references null, booleans
	 * false, numbers 0.
	 */
	public UserInfoBean() {
	}


	/**
	 * <p><b>请特别注意：</b>在读取内容时，请按照序列化的时候的顺序读取，一模一样，如有不同就会导致反序列化出错。
	 * 反序列化出错后会优雅地不影响业务地向上返回，并且将UserBean所有成员初始化
	 */
	protected UserInfoBean(Parcel in) {

		// Each read must take the same position and type as the matching write in writeToParcel,
		// because a parcel has no field names and a mismatch shifts every later read. Values
		// already read before a failure are thrown away, since every catch branch ends in
		// initData.
		try {
			// =======获取版本=======
			parcelVersion = ParcelSafe.checkHeadAndGetVersion(in);
			// Strings are read in the exact sequence age, bind fields, imageUrl and so on,
			// mirroring the dest.writeString calls.
			age = ParcelSafe.readString(in);
			bindEmail = ParcelSafe.readString(in);
			bindPhone = ParcelSafe.readString(in);
			bindQq = ParcelSafe.readString(in);
			bindWeibo = ParcelSafe.readString(in);
			bindWeixin = ParcelSafe.readString(in);
			// writeToParcel stores booleans as one byte, 1 or 0, so readBoolean must consume that
			// encoding at this same position.
			is_professor = ParcelSafe.readBoolean(in);
			firstTime = ParcelSafe.readBoolean(in);
			imageUrl = ParcelSafe.readString(in);
			isUploadMedImg = ParcelSafe.readBoolean(in);
			member = ParcelSafe.readString(in);
			memberendtime = ParcelSafe.readString(in);
			wallet = ParcelSafe.readString(in);
			healthy_point = ParcelSafe.readString(in);
			level = ParcelSafe.readString(in);
			messageMask = ParcelSafe.readString(in);
			free_vip = ParcelSafe.readString(in);
			renpin = ParcelSafe.readString(in);
			collectNum = ParcelSafe.readString(in);
			// Read raw, so a stored "false" only becomes "0" once getFollow_num is called.
			follow_num = ParcelSafe.readString(in);
			// Matches dest.writeStringList(tag) in writeToParcel.
			tag = ParcelSafe.readStringList(in);
			title = ParcelSafe.readString(in);
			weight = ParcelSafe.readString(in);
			height = ParcelSafe.readString(in);
			// Each nested object is read with its own class's loader so Parcel can rebuild it; a
			// null written on the other side comes back as null.
			userMeta = (UserMeta) ParcelSafe.readParcelable(in, UserMeta.class.getClassLoader());
			is_praised = ParcelSafe.readBoolean(in);
			isFollowed = ParcelSafe.readBoolean(in);
			treatmentFilledIn = ParcelSafe.readBoolean(in);
			praise_num = ParcelSafe.readString(in);
			doctor_introduce_info = (DoctorIntroduceInfo) ParcelSafe.readParcelable(in, DoctorIntroduceInfo.class.getClassLoader());
			case_comment_set = (CaseCommentSet) ParcelSafe.readParcelable(in, CaseCommentSet.class.getClassLoader());
			direct_chat_set = (DirectChatSet) ParcelSafe.readParcelable(in, DirectChatSet.class.getClassLoader());
			dynamic_comment_set = (DynamicCommentSet) ParcelSafe.readParcelable(in, DynamicCommentSet.class.getClassLoader());
			group_chat_set = (GroupChatSet) ParcelSafe.readParcelable(in, GroupChatSet.class.getClassLoader());
			ill_experience = (IllExperienceBean) ParcelSafe.readParcelable(in, IllExperienceBean.class.getClassLoader());
			medical_experience = (MedicalExperience) ParcelSafe.readParcelable(in, MedicalExperience.class.getClassLoader());
			recover_experience = (RecoverExperience) ParcelSafe.readParcelable(in, RecoverExperience.class.getClassLoader());
			isInFreeTrial = ParcelSafe.readBoolean(in);
			freeTrialEndTime = ParcelSafe.readString(in);
			// Last value in the layout, matching the final dest.writeInt in writeToParcel.
			freeTrialDayLimit = ParcelSafe.readInt(in);
		} catch (BadParcelableException e) {
			Log.d("反序列化", "可能数据损坏，UserInfoBean：" + e.toString());
			initData();
		} catch (RuntimeException e) {
			Log.d("反序列化", "可能数据损坏，UserInfoBean：" + e.toString());
			initData();
		}catch (Exception e){
			Log.d("反序列化", "其他异常，UserInfoBean : " + e.toString());
			initData();
		}catch (OutOfMemoryError e){
			Log.d("反序列化", "内存溢出，OOM了，UserInfoBean：" + e.toString());
			initData();
		}
	}


	/**
	 * Role labels kept as Chinese text; interface fields are implicitly public static final, so
	 * they act as string constants.
	 */
	public interface UserType {
		/**
		 * 病友
		 */
		String USER_TYPE = "病友";
		/**
		 * 专家
		 */
		String DOC_TYPE = "专家";
		/**
		 * 管理员
		 */
		String GM_TYPE = "管理员";

	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	/**
	 * <p><b>请特别注意：</b>在书写时，请按照真正地顺序写入，声明顺序不必顺序一致
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// =======写入版本号======
		ParcelSafe.writeHeadAndVersion(dest, VERSION);
		// After the header, fields go out in exactly the order the Parcel constructor reads them,
		// whatever their declaration order. Adding a field means placing it at the same spot in
		// both methods and in initData, then raising VERSION.
		dest.writeString(age);
		dest.writeString(bindEmail);
		dest.writeString(bindPhone);
		dest.writeString(bindQq);
		dest.writeString(bindWeibo);
		dest.writeString(bindWeixin);
		// Booleans become a single byte, 1 for true and 0 for false; Parcel has no direct boolean
		// write used here.
		dest.writeByte(is_professor ? (byte) 1 : (byte) 0);
		dest.writeByte(firstTime ? (byte) 1 : (byte) 0);
		dest.writeString(imageUrl);
		dest.writeByte(isUploadMedImg ? (byte) 1 : (byte) 0);
		dest.writeString(member);
		dest.writeString(memberendtime);
		dest.writeString(wallet);
		dest.writeString(healthy_point);
		dest.writeString(level);
		dest.writeString(messageMask);
		dest.writeString(free_vip);
		dest.writeString(renpin);
		dest.writeString(collectNum);
		// Written as currently stored, so "false" stays "false" unless getFollow_num ran before
		// this call.
		dest.writeString(follow_num);
		dest.writeStringList(tag);
		dest.writeString(title);
		dest.writeString(weight);
		dest.writeString(height);
		// Null nested objects are allowed here: Parcel.writeParcelable writes a null marker in
		// place of the class name, and the reader returns null for it.
		dest.writeParcelable(userMeta, flags);
		dest.writeByte(is_praised ? (byte) 1 : (byte) 0);
		dest.writeByte(isFollowed ? (byte) 1 : (byte) 0);
		dest.writeByte(treatmentFilledIn ? (byte) 1 : (byte) 0);
		dest.writeString(praise_num);
		dest.writeParcelable(doctor_introduce_info, flags);
		dest.writeParcelable(case_comment_set, flags);
		dest.writeParcelable(direct_chat_set, flags);
		dest.writeParcelable(dynamic_comment_set, flags);
		dest.writeParcelable(group_chat_set, flags);
		dest.writeParcelable(ill_experience, flags);
		dest.writeParcelable(medical_experience, flags);
		dest.writeParcelable(recover_experience, flags);
		dest.writeByte(isInFreeTrial ? (byte) 1 : (byte) 0);
		dest.writeString(freeTrialEndTime);
		// Final value; anything appended after it must also be read after freeTrialDayLimit in the
		// constructor.
		dest.writeInt(freeTrialDayLimit);
	}

	/**
	 * Android finds this field by the exact name CREATOR when unparcelling. createFromParcel hands
	 * off to the constructor, whose catch branches turn read failures into an object reset by
	 * initData, not an exception.
	 */
	public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
		@Override
		public UserInfoBean createFromParcel(Parcel in) {
			return new UserInfoBean(in);
		}

		@Override
		public UserInfoBean[] newArray(int size) {
			return new UserInfoBean[size];
		}
	};

	/**
	 * Sets strings to "", booleans to false, freeTrialDayLimit to 0, tag to an empty list and
	 * nested objects to null. In this file it is called only from the constructor's catch
	 * branches, so callers get a usable blank profile after a bad parcel.
	 */
	protected void initData() {
		age = "";
		bindEmail = "";
		bindPhone = "";
		bindQq = "";
		bindWeibo = "";
		bindWeixin = "";
		is_professor = false;
		firstTime = false;
		imageUrl = "";
		isUploadMedImg = false;
		 member = "" ;
		 memberendtime = "";
		wallet = "";
		healthy_point = "";
		level = "";
		messageMask = "";
		free_vip = "";
		renpin = "";
		collectNum = "";
		// Empty string here, unlike the "0" set by the field initializer.
		follow_num = "";
		tag = new ArrayList<>();
		title = "";
		weight = "";
		height = "";
		userMeta = null;
		is_praised = false;
		isFollowed = false;
		treatmentFilledIn = false;
		praise_num = "";
		doctor_introduce_info = null;
		case_comment_set = null;
		direct_chat_set = null;
		dynamic_comment_set = null;
		group_chat_set = null;
		ill_experience = null;
		medical_experience = null;
		recover_experience = null;
		isInFreeTrial = false;
		freeTrialEndTime = "";
		freeTrialDayLimit = 0;
	}

	@Override
	public String toString() {
		// Builds a one-line debug string by direct concatenation of the fields; it reads
		// follow_num without going through getFollow_num, so a stored "false" is printed as is.
		return "UserInfoBean{" +
				"age='" + age + '\'' +
				", bindEmail='" + bindEmail + '\'' +
				", bindPhone='" + bindPhone + '\'' +
				", bindQq='" + bindQq + '\'' +
				", bindWeibo='" + bindWeibo + '\'' +
				", bindWeixin='" + bindWeixin + '\'' +
				", is_professor=" + is_professor +
				", firstTime=" + firstTime +
				", imageUrl='" + imageUrl + '\'' +
				", isUploadMedImg=" + isUploadMedImg +
				", member='" + member + '\'' +
				", memberendtime='" + memberendtime + '\'' +
				", isInFreeTrial='" + isInFreeTrial + '\'' +
				", freeTrialEndTime='" + freeTrialEndTime + '\'' +
				", freeTrialDayLimit='" + freeTrialDayLimit + '\'' +
				", wallet='" + wallet + '\'' +
				", healthy_point='" + healthy_point + '\'' +
				", level='" + level + '\'' +
				", messageMask='" + messageMask + '\'' +
				", free_vip='" + free_vip + '\'' +
				", renpin='" + renpin + '\'' +
				", tag=" + tag +
				", title='" + title + '\'' +
				", userMeta=" + userMeta +
				", is_praised=" + is_praised +
				", praise_num='" + praise_num + '\'' +
				", followNum='" + follow_num + '\'' +
				", collectNum='" + collectNum + '\'' +
				", doctor_introduce_info=" + doctor_introduce_info +
				", case_comment_set=" + case_comment_set +
				", direct_chat_set=" + direct_chat_set +
				", dynamic_comment_set=" + dynamic_comment_set +
				", group_chat_set=" + group_chat_set +
				", ill_experience=" + ill_experience +
				", medical_experience=" + medical_experience +
				", recover_experience=" + recover_experience +
				", isInFreeTrial='" + isInFreeTrial + '\'' +
				", freeTrialEndTime=" + freeTrialEndTime + '\'' +
				", freeTrialDayLimit" + freeTrialDayLimit + '\''
				+ '}';
	}

}
