/*
 * Holds a profile record for a discussion group's owner: hospital, titles, introduction, tags, a
 * partner flag and a nested UserMeta. Gson fills it from JSON, and it can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the eleven
 * fields in one shared order. A field added to one must be added at the same position in the
 * other.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Describe: 讨论组群主及医生病例
 */
public class OwnerOfChatroom implements Parcelable {

    /**
     * Kept as a String, filled from the JSON key diagnose_num.
     */
    @SerializedName("diagnose_num")
    private String diagnoseNum;
    private String hospital;
    @SerializedName("image_url")
    private String imageUrl;
    private String introduce;
    @SerializedName("is_partner")
    private boolean isPartner;
    private String praise;
    @SerializedName("pro_title")
    private String proTitle;
    private String strong;
    private List<String> tag;
    private String title;
    @SerializedName("user_meta")
    private UserMeta userMeta;

	public void setDiagnoseNum(String diagnoseNum){
		this.diagnoseNum = diagnoseNum;
	}
	public String getDiagnoseNum(){
		return this.diagnoseNum;
	}
	public void setHospital(String hospital){
		this.hospital = hospital;
	}
	public String getHospital(){
		return this.hospital;
	}
	public void setImageUrl(String imageUrl){
		this.imageUrl = imageUrl;
	}
	public String getImageUrl(){
		return this.imageUrl;
	}
	public void setIntroduce(String introduce){
		this.introduce = introduce;
	}
	public String getIntroduce(){
		return this.introduce;
	}
	/**
	 * The getter is named getIsPartner rather than isPartner. Gson ignores accessor names and
	 * fills the field from the key is_partner.
	 */
	public void setIsPartner(boolean isPartner){
		this.isPartner = isPartner;
	}
	public boolean getIsPartner(){
		return this.isPartner;
	}
	public void setPraise(String praise){
		this.praise = praise;
	}
	public String getPraise(){
		return this.praise;
	}
	public void setProTitle(String proTitle){
		this.proTitle = proTitle;
	}
	public String getProTitle(){
		return this.proTitle;
	}
	public void setStrong(String strong){
		this.strong = strong;
	}
	public String getStrong(){
		return this.strong;
	}
	public void setTag(List<String> tag){
		this.tag = tag;
	}
	public List<String> getTag(){
		return this.tag;
	}
	public void setTitle(String title){
		this.title = title;
	}
	public String getTitle(){
		return this.title;
	}
	public void setUserMeta(UserMeta userMeta){
		this.userMeta = userMeta;
	}
	public UserMeta getUserMeta(){
		return this.userMeta;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.diagnoseNum);
        dest.writeString(this.hospital);
        dest.writeString(this.imageUrl);
        dest.writeString(this.introduce);
        // The boolean takes one byte, 1 for true and 0 for false. It is read back at the same
        // position, where any non-zero byte means true.
        dest.writeByte(this.isPartner ? (byte) 1 : (byte) 0);
        dest.writeString(this.praise);
        dest.writeString(this.proTitle);
        dest.writeString(this.strong);
        // Pairs with createStringArrayList in the constructor, so a null tag list is read back as
        // null.
        dest.writeStringList(this.tag);
        dest.writeString(this.title);
        // UserMeta is written last as a nested Parcelable, and the constructor reads it with
        // UserMeta's class loader.
        dest.writeParcelable(this.userMeta, flags);
    }

    /**
     * No-argument constructor for Gson and setter-based construction. Without it, declaring the
     * Parcel constructor would leave no public way to create an empty instance.
     */
    public OwnerOfChatroom(){

    }

    protected OwnerOfChatroom(Parcel in) {
        this.diagnoseNum = in.readString();
        this.hospital = in.readString();
        this.imageUrl = in.readString();
        this.introduce = in.readString();
        this.isPartner = in.readByte() != 0;
        this.praise = in.readString();
        this.proTitle = in.readString();
        this.strong = in.readString();
        this.tag = in.createStringArrayList();
        this.title = in.readString();
        this.userMeta = in.readParcelable(UserMeta.class.getClassLoader());
    }

    /**
     * Android uses this public static CREATOR to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<OwnerOfChatroom> CREATOR = new Parcelable.Creator<OwnerOfChatroom>() {
        @Override
        public OwnerOfChatroom createFromParcel(Parcel source) {
            return new OwnerOfChatroom(source);
        }

        @Override
        public OwnerOfChatroom[] newArray(int size) {
            return new OwnerOfChatroom[size];
        }
    };
}
