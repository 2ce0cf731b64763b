/*
 * Collects everything a user enters for one inquiry so it can move between the steps of the flow
 * through Android's Parcel. That covers patient data, questions and answers, payment, price
 * options and many MediaPack lists. The picture lists come in groups: one starting snapshot per
 * view, plus add, combine and delete lists per view. The class only stores these lists and
 * computes no differences between them. Setters store the caller's list itself and getters return
 * it, so a screen that edits a returned list edits this object. writeToParcel and the Parcel
 * constructor walk all fields in one fixed order.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An inquiry (medical case) being filled in and sent: the patient's data, the answers to the
 * questions, the payment, and the CT pictures of each view (all, horizontal, sagittal =
 * ShiZhuang, coronal = GuanZhuang) as they were at the start, added, combined and deleted.
 */
public class PostMedicalCaseBean implements Parcelable {

    private String mCaseId;
    private String payId;
    /**
     * hasPayed and payId are independent fields, and nothing here sets one from the other.
     */
    private boolean hasPayed;
    private String name;
    private String sex;
    /**
     * Unset age, height and weight read as 0, and 0 is also what gets parcelled for them.
     */
    private int age;
    private int height;
    private int weight;
    private String title;
    private String description;
    /**
     * The name is kept as spelled, so callers use isTreat_in_hostpital and setTreat_in_hostpital.
     */
    private boolean treat_in_hostpital;
    private Media_ct_info media_ct_info;
    /**
     * Has no setter, so callers reach it only through getMedia_ct_infoAdd, which creates it when
     * missing.
     */
    private Media_ct_info media_ct_infoAdd;
    private GuideImageBean guideImage;
    private List<QuestionBean> mQuestionList;
    /**
     * Answers are plain strings stored apart from mQuestionList, and this class keeps no link
     * between a question and its answer.
     */
    private List<String> mAnswerList;
    private ArrayList<MediaPack> mAllMediaPackList;
    /**
     * Declared as List, but createTypedArrayList rebuilds it from a parcel as an ArrayList.
     */
    private List<MediaPack> mStartList;
    private List<MediaPack> mDeleteList;
    private ArrayList<MediaPack> mAllAddList;
    private ArrayList<MediaPack> mAllCombineList;
    private ArrayList<MediaPack> mAllDeleteList;
    /**
     * Each view (Hori, ShiZhuang, GuanZhuang and All) has its own add, combine and delete list,
     * and each list stays null until set.
     */
    private ArrayList<MediaPack> mHoriAddList;
    private ArrayList<MediaPack> mHoriCombineList;
    private ArrayList<MediaPack> mHoriDeleteList;
    private ArrayList<MediaPack> mShiZhuangAddList;
    private ArrayList<MediaPack> mShiZhuangCombineList;
    private ArrayList<MediaPack> mShiZhuangDeleteList;
    private ArrayList<MediaPack> mGuanZhuangAddList;
    private ArrayList<MediaPack> mGuanZhuangCombineList;
    private ArrayList<MediaPack> mGuanZhuangDeleteList;
    /**
     * The starting list for each view is kept beside that view's add, combine and delete lists, so
     * both states travel together in one parcel.
     */
    private ArrayList<MediaPack> mStartAllList;
    private ArrayList<MediaPack> mStartHoriList;
    private ArrayList<MediaPack> mStartShiZhuangList;
    private ArrayList<MediaPack> mStartGuanZhuangList;
    /**
     * Public with no accessor. It is parcelled with writeParcelable, so a null value comes back
     * null.
     */
    public ChooseData chooseData;
    /**
     * Public, with a getter but no setter, so callers assign it directly.
     */
    public ArrayList<PriceBean> priceList;

    public PostMedicalCaseBean() {
    }

    public String getmCaseId() {
        return mCaseId;
    }

    public void setmCaseId(String mCaseId) {
        this.mCaseId = mCaseId;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public boolean isHasPayed() {
        return hasPayed;
    }

    public void setHasPayed(boolean hasPayed) {
        this.hasPayed = hasPayed;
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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isTreat_in_hostpital() {
        return treat_in_hostpital;
    }

    public void setTreat_in_hostpital(boolean treat_in_hostpital) {
        this.treat_in_hostpital = treat_in_hostpital;
    }

    public Media_ct_info getMedia_ct_info() {
        return media_ct_info;
    }

    public void setMedia_ct_info(Media_ct_info media_ct_info) {
        this.media_ct_info = media_ct_info;
    }

    /**
     * The CT pictures to send; made on first use, so the caller fills and sends the same one.
     */
    public Media_ct_info getMedia_ct_infoAdd() {
        // Lazy creation: the first call makes an empty Media_ct_info and later calls return that
        // same instance, so this getter never returns null.
        if (media_ct_infoAdd == null) {
            media_ct_infoAdd = new Media_ct_info();
        }
        return media_ct_infoAdd;
    }

    public GuideImageBean getGuideImage() {
        return guideImage;
    }

    public void setGuideImage(GuideImageBean guideImage) {
        this.guideImage = guideImage;
    }

    public List<QuestionBean> getmQuestionList() {
        return mQuestionList;
    }

    public void setmQuestionList(List<QuestionBean> mQuestionList) {
        this.mQuestionList = mQuestionList;
    }

    public List<String> getmAnswerList() {
        return mAnswerList;
    }

    public void setmAnswerList(List<String> mAnswerList) {
        this.mAnswerList = mAnswerList;
    }

    public ArrayList<MediaPack> getmAllMediaPackList() {
        return mAllMediaPackList;
    }

    /**
     * Stores the given list itself, not a copy, and every list setter here works the same way.
     */
    public void setmAllMediaPackList(ArrayList<MediaPack> mAllMediaPackList) {
        this.mAllMediaPackList = mAllMediaPackList;
    }

    public List<MediaPack> getmStartList() {
        return mStartList;
    }

    public void setmStartList(List<MediaPack> mStartList) {
        this.mStartList = mStartList;
    }

    public List<MediaPack> getmDeleteList() {
        return mDeleteList;
    }

    public void setmDeleteList(List<MediaPack> mDeleteList) {
        this.mDeleteList = mDeleteList;
    }

    public ArrayList<MediaPack> getmAllAddList() {
        return mAllAddList;
    }

    public void setmAllAddList(ArrayList<MediaPack> mAllAddList) {
        this.mAllAddList = mAllAddList;
    }

    public ArrayList<MediaPack> getmAllCombineList() {
        return mAllCombineList;
    }

    public void setmAllCombineList(ArrayList<MediaPack> mAllCombineList) {
        this.mAllCombineList = mAllCombineList;
    }

    public ArrayList<MediaPack> getmAllDeleteList() {
        return mAllDeleteList;
    }

    public void setmAllDeleteList(ArrayList<MediaPack> mAllDeleteList) {
        this.mAllDeleteList = mAllDeleteList;
    }

    public ArrayList<MediaPack> getmHoriAddList() {
        return mHoriAddList;
    }

    public void setmHoriAddList(ArrayList<MediaPack> mHoriAddList) {
        this.mHoriAddList = mHoriAddList;
    }

    public ArrayList<MediaPack> getmHoriCombineList() {
        return mHoriCombineList;
    }

    public void setmHoriCombineList(ArrayList<MediaPack> mHoriCombineList) {
        this.mHoriCombineList = mHoriCombineList;
    }

    public ArrayList<MediaPack> getmHoriDeleteList() {
        return mHoriDeleteList;
    }

    public void setmHoriDeleteList(ArrayList<MediaPack> mHoriDeleteList) {
        this.mHoriDeleteList = mHoriDeleteList;
    }

    public ArrayList<MediaPack> getmShiZhuangAddList() {
        return mShiZhuangAddList;
    }

    public void setmShiZhuangAddList(ArrayList<MediaPack> mShiZhuangAddList) {
        this.mShiZhuangAddList = mShiZhuangAddList;
    }

    public ArrayList<MediaPack> getmShiZhuangCombineList() {
        return mShiZhuangCombineList;
    }

    public void setmShiZhuangCombineList(ArrayList<MediaPack> mShiZhuangCombineList) {
        this.mShiZhuangCombineList = mShiZhuangCombineList;
    }

    public ArrayList<MediaPack> getmShiZhuangDeleteList() {
        return mShiZhuangDeleteList;
    }

    public void setmShiZhuangDeleteList(ArrayList<MediaPack> mShiZhuangDeleteList) {
        this.mShiZhuangDeleteList = mShiZhuangDeleteList;
    }

    public ArrayList<MediaPack> getmGuanZhuangAddList() {
        return mGuanZhuangAddList;
    }

    public void setmGuanZhuangAddList(ArrayList<MediaPack> mGuanZhuangAddList) {
        this.mGuanZhuangAddList = mGuanZhuangAddList;
    }

    public ArrayList<MediaPack> getmGuanZhuangCombineList() {
        return mGuanZhuangCombineList;
    }

    public void setmGuanZhuangCombineList(ArrayList<MediaPack> mGuanZhuangCombineList) {
        this.mGuanZhuangCombineList = mGuanZhuangCombineList;
    }

    public ArrayList<MediaPack> getmGuanZhuangDeleteList() {
        return mGuanZhuangDeleteList;
    }

    public void setmGuanZhuangDeleteList(ArrayList<MediaPack> mGuanZhuangDeleteList) {
        this.mGuanZhuangDeleteList = mGuanZhuangDeleteList;
    }

    public ArrayList<MediaPack> getmStartAllList() {
        return mStartAllList;
    }

    public void setmStartAllList(ArrayList<MediaPack> mStartAllList) {
        this.mStartAllList = mStartAllList;
    }

    public ArrayList<MediaPack> getmStartHoriList() {
        return mStartHoriList;
    }

    public void setmStartHoriList(ArrayList<MediaPack> mStartHoriList) {
        this.mStartHoriList = mStartHoriList;
    }

    public ArrayList<MediaPack> getmStartShiZhuangList() {
        return mStartShiZhuangList;
    }

    public void setmStartShiZhuangList(ArrayList<MediaPack> mStartShiZhuangList) {
        this.mStartShiZhuangList = mStartShiZhuangList;
    }

    public ArrayList<MediaPack> getmStartGuanZhuangList() {
        return mStartGuanZhuangList;
    }

    public void setmStartGuanZhuangList(ArrayList<MediaPack> mStartGuanZhuangList) {
        this.mStartGuanZhuangList = mStartGuanZhuangList;
    }

    /**
     * Returns the field itself, which stays null until a caller assigns priceList.
     */
    public ArrayList<PriceBean> getPriceList() {
        return priceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every value below is written in a fixed order that the Parcel constructor mirrors.
        // Inserting, removing or swapping a line here needs the same change there.
        dest.writeString(this.mCaseId);
        dest.writeString(this.payId);
        dest.writeByte(this.hasPayed ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeInt(this.age);
        dest.writeInt(this.height);
        dest.writeInt(this.weight);
        dest.writeString(this.title);
        dest.writeString(this.description);
        // Booleans go as one byte, 1 or 0.
        dest.writeByte(this.treat_in_hostpital ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.media_ct_info, flags);
        // Writes the field, not the getter. If getMedia_ct_infoAdd was never called, a null goes
        // into the parcel and comes back null until the getter runs again.
        dest.writeParcelable(this.media_ct_infoAdd, flags);
        dest.writeParcelable(this.guideImage, flags);
        // writeTypedList writes -1 for a null list, so a null list stays null after the trip
        // rather than turning empty.
        dest.writeTypedList(this.mQuestionList);
        // writeStringList likewise keeps null apart from empty.
        dest.writeStringList(this.mAnswerList);
        // Each MediaPack writes its own fields and rectangle list, so many pictures across these
        // nineteen lists make a large parcel. An Intent or Bundle carrying it is bound by the
        // Binder transaction size. A MediaPack held in two lists is written twice and comes back
        // as two separate objects.
        dest.writeTypedList(this.mAllMediaPackList);
        dest.writeTypedList(this.mStartList);
        dest.writeTypedList(this.mDeleteList);
        dest.writeTypedList(this.mAllAddList);
        dest.writeTypedList(this.mAllCombineList);
        dest.writeTypedList(this.mAllDeleteList);
        dest.writeTypedList(this.mHoriAddList);
        dest.writeTypedList(this.mHoriCombineList);
        dest.writeTypedList(this.mHoriDeleteList);
        dest.writeTypedList(this.mShiZhuangAddList);
        dest.writeTypedList(this.mShiZhuangCombineList);
        dest.writeTypedList(this.mShiZhuangDeleteList);
        dest.writeTypedList(this.mGuanZhuangAddList);
        dest.writeTypedList(this.mGuanZhuangCombineList);
        dest.writeTypedList(this.mGuanZhuangDeleteList);
        dest.writeTypedList(this.mStartAllList);
        dest.writeTypedList(this.mStartHoriList);
        dest.writeTypedList(this.mStartShiZhuangList);
        dest.writeTypedList(this.mStartGuanZhuangList);
        dest.writeParcelable(this.chooseData, flags);
        // The price options are written as a typed list and rebuilt with PriceBean.CREATOR.
        dest.writeTypedList(this.priceList);
    }

    /**
     * Reads each value with the matching reader in the order writeToParcel wrote it. A mismatch
     * would misread every later field instead of failing at that one.
     */
    protected PostMedicalCaseBean(Parcel in) {
        this.mCaseId = in.readString();
        this.payId = in.readString();
        this.hasPayed = in.readByte() != 0;
        this.name = in.readString();
        this.sex = in.readString();
        this.age = in.readInt();
        this.height = in.readInt();
        this.weight = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.treat_in_hostpital = in.readByte() != 0;
        this.media_ct_info = in.readParcelable(Media_ct_info.class.getClassLoader());
        // Can come back null, in which case getMedia_ct_infoAdd makes a fresh empty one.
        this.media_ct_infoAdd = in.readParcelable(Media_ct_info.class.getClassLoader());
        this.guideImage = in.readParcelable(GuideImageBean.class.getClassLoader());
        // Questions are rebuilt through QuestionBean.CREATOR, and the answers as a plain string
        // list.
        this.mQuestionList = in.createTypedArrayList(QuestionBean.CREATOR);
        this.mAnswerList = in.createStringArrayList();
        // Every MediaPack list is rebuilt through MediaPack.CREATOR, which also restores each
        // picture's RectPath list and hasShow flag.
        this.mAllMediaPackList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mStartList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mDeleteList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mAllAddList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mAllCombineList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mAllDeleteList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mHoriAddList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mHoriCombineList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mHoriDeleteList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mShiZhuangAddList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mShiZhuangCombineList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mShiZhuangDeleteList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mGuanZhuangAddList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mGuanZhuangCombineList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mGuanZhuangDeleteList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mStartAllList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mStartHoriList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mStartShiZhuangList = in.createTypedArrayList(MediaPack.CREATOR);
        this.mStartGuanZhuangList = in.createTypedArrayList(MediaPack.CREATOR);
        // ChooseData, like the other nested Parcelables above, is found through its own class
        // loader.
        this.chooseData = in.readParcelable(ChooseData.class.getClassLoader());
        this.priceList = in.createTypedArrayList(PriceBean.CREATOR);
    }

    /**
     * Android calls this to rebuild the bean from a parcel or to make a typed array of it.
     */
    public static final Creator<PostMedicalCaseBean> CREATOR = new Creator<PostMedicalCaseBean>() {
        @Override
        public PostMedicalCaseBean createFromParcel(Parcel source) {
            return new PostMedicalCaseBean(source);
        }

        @Override
        public PostMedicalCaseBean[] newArray(int size) {
            return new PostMedicalCaseBean[size];
        }
    };
}
