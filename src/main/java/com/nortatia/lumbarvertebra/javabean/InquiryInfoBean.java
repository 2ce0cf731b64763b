/*
 * Holds one inquiry case, filled by Gson and moved between Android components as a Parcelable:
 * patient details, description, media, questions, two state enums and some counters. Annotated
 * fields bind to snake_case keys, and the rest bind by field name. writeToParcel sets the layout,
 * and the Parcel constructor reached through CREATOR must read the same fields in the same order.
 * Enums travel as ordinals, and MediaPack, QuestionBean, UserMeta and Media_ct_info travel through
 * their own Parcelable code.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.common.EnumData;

import java.util.List;

/**
 * 问诊 详情（包括 自己的提问问题）
 */

public class InquiryInfoBean implements Parcelable {

    /**
     * Age, height and weight are kept as strings exactly as they arrive; nothing here parses them.
     */
    private String age;
    private String description;
    private String height;
    private String id;
    private String live;
    @SerializedName("media_pack_list")
    private List<MediaPack> mediaPackList;
    private String name;

    private String tag;
    private String case_version;
    /**
     * Parceled as its ordinal, or as -1 when null.
     */
    private EnumData.FSMState fsm_state;
    private String case_num;
    private String praise_num;


    /**
     * Parceled the same way as fsm_state: its ordinal, or -1 for null.
     */
    private EnumData.InquiryState inquiry_state;//病历状态
    /**
     * Public, unlike the other fields, so it can be set directly as well as through
     * setScorePercent.
     */
    public String scorePercent;
    @SerializedName("question_list")
    private List<QuestionBean> questionList;
    private String sex;
    private String title;
    /**
     * Parceled as one byte, 1 for true and 0 for false.
     */
    @SerializedName("treat_in_hospital")
    private boolean treatInHospital;
    private String url;

    @SerializedName("user_meta")
    private UserMeta userMeta;
    private String weight;

    /**
     * Nested image sets, written with writeParcelable, which records the class so readParcelable
     * can rebuild it later.
     */
    private Media_ct_info media_ct_info;

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge() {
        return age;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeight() {
        return height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getLive() {
        return live;
    }

    public void setMediaPackList(List<MediaPack> mediaPackList) {
        this.mediaPackList = mediaPackList;
    }

    public List<MediaPack> getMediaPackList() {
        return mediaPackList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setQuestionList(List<QuestionBean> questionList) {
        this.questionList = questionList;
    }

    public List<QuestionBean> getQuestionList() {
        return questionList;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTreatInHospital(boolean treatInHospital) {
        this.treatInHospital = treatInHospital;
    }

    /**
     * Returns the same field as isTreatInHospital.
     */
    public boolean getTreatInHospital() {
        return treatInHospital;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight() {
        return weight;
    }





    public InquiryInfoBean() {
    }

    public Media_ct_info getMedia_ct_info() {
        return media_ct_info;
    }

    public void setMedia_ct_info(Media_ct_info media_ct_info) {
        this.media_ct_info = media_ct_info;
    }

    public boolean isTreatInHospital() {
        return treatInHospital;
    }

    public String getScorePercent() {
        return scorePercent;
    }

    public void setScorePercent(String scorePercent) {
        this.scorePercent = scorePercent;

    }

    public EnumData.InquiryState getInquiry_state() {
        return inquiry_state;
    }

    public void setInquiry_state(EnumData.InquiryState inquiry_state) {
        this.inquiry_state = inquiry_state;
    }

    public String getCase_num() {
        return case_num;
    }

    public void setCase_num(String case_num) {
        this.case_num = case_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCase_version() {
        return case_version;
    }

    public void setCase_version(String case_version) {
        this.case_version = case_version;
    }


    public EnumData.FSMState getFsm_state() {
        return fsm_state;
    }

    public void setFsm_state(EnumData.FSMState fsm_state) {
        this.fsm_state = fsm_state;
    }

    /**
     * Builds instances through the protected Parcel constructor; newArray only allocates empty
     * slots.
     */
    public static final Creator<InquiryInfoBean> CREATOR = new Creator<InquiryInfoBean>() {
        @Override
        public InquiryInfoBean createFromParcel(Parcel source) {
            return new InquiryInfoBean(source);
        }

        @Override
        public InquiryInfoBean[] newArray(int size) {
            return new InquiryInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
        dest.writeString(this.case_version);
        // The writer and reader must share the same EnumData.FSMState constant order, since
        // reordering or inserting constants changes what a parceled number means. Example: a null
        // state writes -1 and reads back as null, while the third constant writes 2 and reads back
        // as values()[2].
        dest.writeInt(this.fsm_state == null ? -1 : this.fsm_state.ordinal());
        dest.writeString(this.case_num);
        dest.writeString(this.praise_num);
        dest.writeInt(this.inquiry_state == null ? -1 : this.inquiry_state.ordinal());
        dest.writeString(this.scorePercent);
        dest.writeString(this.age);
        dest.writeString(this.description);
        dest.writeString(this.height);
        dest.writeString(this.id);
        dest.writeString(this.live);
        // writeParcelable also accepts null, so media_ct_info and userMeta may be absent and come
        // back as null.
        dest.writeParcelable(this.media_ct_info, flags);
        dest.writeTypedList(this.mediaPackList);
        dest.writeString(this.name);
        dest.writeTypedList(this.questionList);
        dest.writeString(this.sex);
        dest.writeString(this.title);
        // Booleans go as single bytes; the reader treats any non-zero byte as true.
        dest.writeByte(this.treatInHospital ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeParcelable(this.userMeta, flags);
        dest.writeString(this.weight);
        // These last two values belong to fields declared after the constructor, and they close
        // the layout.
        dest.writeByte(this.has_consumed ? (byte) 1 : (byte) 0);
        dest.writeString(this.diagnosis_healthy_point);
    }

    /**
     * Mirror of writeToParcel: each read must match the write at the same position, so a new field
     * needs a paired write and read at the same point.
     */
    protected InquiryInfoBean(Parcel in) {
        this.tag = in.readString();
        this.case_version = in.readString();
        int tmpFsm_state = in.readInt();
        // Maps -1 back to null and any other number to the constant at that ordinal.
        this.fsm_state = tmpFsm_state == -1 ? null : EnumData.FSMState.values()[tmpFsm_state];
        this.case_num = in.readString();
        this.praise_num = in.readString();
        int tmpInquiry_state = in.readInt();
        this.inquiry_state = tmpInquiry_state == -1 ? null : EnumData.InquiryState.values()[tmpInquiry_state];
        this.scorePercent = in.readString();
        this.age = in.readString();
        this.description = in.readString();
        this.height = in.readString();
        this.id = in.readString();
        this.live = in.readString();
        // The class loader passed here lets readParcelable find the Media_ct_info class named in
        // the parcel.
        this.media_ct_info = in.readParcelable(Media_ct_info.class.getClassLoader());
        this.mediaPackList = in.createTypedArrayList(MediaPack.CREATOR);
        this.name = in.readString();
        this.questionList = in.createTypedArrayList(QuestionBean.CREATOR);
        this.sex = in.readString();
        this.title = in.readString();
        this.treatInHospital = in.readByte() != 0;
        this.url = in.readString();
        this.userMeta = in.readParcelable(UserMeta.class.getClassLoader());
        this.weight = in.readString();
        this.has_consumed = in.readByte() != 0;
        this.diagnosis_healthy_point = in.readString();
    }

    /**
     * Declared after the Parcel code, yet written and read at the end of the parcel.
     */
    private boolean has_consumed;
    private String diagnosis_healthy_point;//诊断


    public boolean isHas_consumed() {
        return has_consumed;
    }

    public void setHas_consumed(boolean has_consumed) {
        this.has_consumed = has_consumed;
    }

    public String getDiagnosis_healthy_point() {
        return diagnosis_healthy_point;
    }

    public void setDiagnosis_healthy_point(String diagnosis_healthy_point) {
        this.diagnosis_healthy_point = diagnosis_healthy_point;
    }
}
