/*
 * Holds one case-detail record. Gson fills it from JSON, where @SerializedName maps snake_case
 * keys such as question_list, doctor_meta, inquiry_state and case_num onto the Java fields. As a
 * Parcelable, the same object can also be passed between Android components. writeToParcel and the
 * Parcel constructor walk the fields in one fixed order, so the two must change together. Nested
 * objects go through their own Parcelable code, the enum is written as an int and the boolean as a
 * byte.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.common.EnumData;

import java.util.List;

/**
 * Describe: 病例详情
 */
public class Medical2Case implements Parcelable{
    public Media_ct_info media_ct_info;

    public String scorePercent;

    public Media_ct_info getMedia_ct_info() {
        return media_ct_info;
    }

    public void setMedia_ct_info(Media_ct_info media_ct_info) {
        this.media_ct_info = media_ct_info;
    }

    public String getScorePercent() {
        return scorePercent;
    }

    public void setScorePercent(String scorePercent) {
        this.scorePercent = scorePercent;
    }

    /**
     * Gson reads the JSON array question_list into this list. In the parcel it is written as a
     * typed list and rebuilt with QuestionBean.CREATOR, so a null list comes back as null.
     */
    @SerializedName("question_list")
    public List<QuestionBean> questionBeen;

    public List<QuestionBean> getQuestionBeen() {
        return questionBeen;
    }

    public void setQuestionBeen(List<QuestionBean> questionBeen) {
        this.questionBeen = questionBeen;
    }

    private int age;
    private String description;
    @SerializedName("doctor_meta")
    private DoctorMetaBean doctorMeta;
    private String id;
    private String image;
    @SerializedName("inquiry_state")
    private EnumData.InquiryState inquiryState;
    @SerializedName("last_update")
    private String lastUpdate;
    private String name;
    private String sex;
    private List<String> tag;
    private String title;
    private String url;

    /**
     * No-argument constructor for Gson and for callers that fill the object through setters.
     * Without it, the Parcel constructor would be the only constructor declared.
     */
    public Medical2Case(){

    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DoctorMetaBean getDoctorMeta() {
        return doctorMeta;
    }

    public void setDoctorMeta(DoctorMetaBean doctorMeta) {
        this.doctorMeta = doctorMeta;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public EnumData.InquiryState getInquiryState() {
        return inquiryState;
    }

    public void setInquiryState(EnumData.InquiryState inquiryState) {
        this.inquiryState = inquiryState;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public String getHas_pay() {
        return has_pay;
    }

    public void setHas_pay(String has_pay) {
        this.has_pay = has_pay;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReplySum() {
        return replySum;
    }

    public void setReplySum(String replySum) {
        this.replySum = replySum;
    }

    public String getPraiseSum() {
        return praiseSum;
    }

    public void setPraiseSum(String praiseSum) {
        this.praiseSum = praiseSum;
    }

    @SerializedName("user_meta")
    private UserMeta userMeta;
    @SerializedName("has_pay")
    private String has_pay;
    @SerializedName("price")
    private String price;
    /**
     * The JSON key case_num fills a field called replySum, and the getter and setter keep that
     * field name.
     */
    @SerializedName("case_num")
    private String replySum;

    @SerializedName("praise_num")
    private String praiseSum;

    public boolean isShowInquiry() {
        return isShowInquiry;
    }

    public void setShowInquiry(boolean showInquiry) {
        isShowInquiry = showInquiry;
    }

    private boolean isShowInquiry;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.media_ct_info, flags);
        dest.writeString(this.scorePercent);
        dest.writeTypedList(this.questionBeen);
        dest.writeInt(this.age);
        dest.writeString(this.description);
        dest.writeParcelable(this.doctorMeta, flags);
        dest.writeString(this.id);
        dest.writeString(this.image);
        // A null enum is written as -1, otherwise as its ordinal, so the third constant is written
        // as 2. Reordering the InquiryState constants changes which constant a given number stands
        // for.
        dest.writeInt(this.inquiryState == null ? -1 : this.inquiryState.ordinal());
        dest.writeString(this.lastUpdate);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeStringList(this.tag);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeParcelable(this.userMeta, flags);
        dest.writeString(this.has_pay);
        dest.writeString(this.price);
        dest.writeString(this.replySum);
        dest.writeString(this.praiseSum);
        dest.writeByte(this.isShowInquiry ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Each nested Parcelable
     * is loaded with its own class's class loader.
     */
    protected Medical2Case(Parcel in) {
        this.media_ct_info = in.readParcelable(Media_ct_info.class.getClassLoader());
        this.scorePercent = in.readString();
        this.questionBeen = in.createTypedArrayList(QuestionBean.CREATOR);
        this.age = in.readInt();
        this.description = in.readString();
        this.doctorMeta = in.readParcelable(DoctorMetaBean.class.getClassLoader());
        this.id = in.readString();
        this.image = in.readString();
        int tmpInquiryState = in.readInt();
        // Reverses the encoding above: -1 becomes null, and any other number indexes
        // InquiryState.values(), so 2 yields the third constant.
        this.inquiryState = tmpInquiryState == -1 ? null : EnumData.InquiryState.values()[tmpInquiryState];
        this.lastUpdate = in.readString();
        this.name = in.readString();
        this.sex = in.readString();
        this.tag = in.createStringArrayList();
        this.title = in.readString();
        this.url = in.readString();
        this.userMeta = in.readParcelable(UserMeta.class.getClassLoader());
        this.has_pay = in.readString();
        this.price = in.readString();
        this.replySum = in.readString();
        this.praiseSum = in.readString();
        // Any non-zero byte reads as true, which matches the 1 written for true.
        this.isShowInquiry = in.readByte() != 0;
    }

    /**
     * Android rebuilds instances and arrays of this class from a Parcel through this field, so it
     * must stay public, static, final and named CREATOR.
     */
    public static final Parcelable.Creator<Medical2Case> CREATOR = new Parcelable.Creator<Medical2Case>() {
        @Override
        public Medical2Case createFromParcel(Parcel source) {
            return new Medical2Case(source);
        }

        @Override
        public Medical2Case[] newArray(int size) {
            return new Medical2Case[size];
        }
    };
}
