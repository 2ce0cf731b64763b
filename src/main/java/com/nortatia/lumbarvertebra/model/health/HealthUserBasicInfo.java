/*
 * Carries a user's basic profile for the rehabilitation plan, with six string fields for birthday,
 * height, weight, location, nickname and sex. Gson fills it, Parcel passes it between components,
 * and cloneData yields a separate copy that can be edited.
 */
package com.nortatia.lumbarvertebra.model.health;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 *  康复计划（用户基本信息）
 */
public class HealthUserBasicInfo implements Parcelable {

	private String birthday; // 生日  2016/08/01
	private String height; // 身高
	private String weight; // 体重
	private String location; // 位置
	@SerializedName("nickname")
	private String userName; // 用户名字
	@SerializedName("sex")
	private String userSex; // 用户性别
	// Parcelable 的创建工厂对象
	public static final Creator<HealthUserBasicInfo> CREATOR = new Creator<HealthUserBasicInfo>() {
		@Override
		public HealthUserBasicInfo createFromParcel(Parcel source) {
			return new HealthUserBasicInfo(source);
		}

		@Override
		public HealthUserBasicInfo[] newArray(int size) {
			return new HealthUserBasicInfo[size];
		}
	};

	public HealthUserBasicInfo() {
	}

	/**
	 * 使用 Parcelable 创建的构造方法,将容器中的数据按照存入的顺序填充到变量中
	 *
	 * @param in   数据容器
	 */
	public HealthUserBasicInfo(Parcel in) {
		// The six strings are read in the same order writeToParcel writes them. A null written
		// there reads back as null.
		this.birthday = in.readString();
		this.height = in.readString();
		this.weight = in.readString();
		this.location = in.readString();
		this.userName = in.readString();
		this.userSex = in.readString();
	}

	/**
	 * Parcelable 的实现方法，将当前对象添加到 Parcel容器中
	 *
	 * @param dest   创建对象的容器
	 * @param flags  对象传递的flag
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order identical to the Parcel constructor. Adding a field means appending it
		// at the same position on both sides.
		dest.writeString(this.birthday);
		dest.writeString(this.height);
		dest.writeString(this.weight);
		dest.writeString(this.location);
		dest.writeString(this.userName);
		dest.writeString(this.userSex);
	}

	/**
	 * 获取 生日
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * 设置 生日
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * 获取 身高
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * 设置 身高
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * 获取 体重
	 */
	public String getWeight() {
		return weight;
	}

	/**
	 * 设置 体重
	 */
	public void setWeight(String weight) {
		this.weight = weight;
	}

	/**
	 * 获取 地址
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * 设置 地址
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * 获取 用户名字
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * 设置 用户名字
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 获取 用户性别
	 */
	public String getUserSex() {
		return userSex;
	}

	/**
	 * 设置 用户性别
	 */
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * 复制一份用户基本信息
	 */
	public HealthUserBasicInfo cloneData() {
		// Builds a field-by-field copy through the setters. Strings are immutable, so calling
		// setters on the copy later never changes this object.
		HealthUserBasicInfo copyInfo = new HealthUserBasicInfo();
		copyInfo.setBirthday(this.birthday);
		copyInfo.setHeight(this.height);
		copyInfo.setWeight(this.weight);
		copyInfo.setLocation(this.location);
		copyInfo.setUserName(this.userName);
		copyInfo.setUserSex(this.userSex);
		return copyInfo;
	}
}
