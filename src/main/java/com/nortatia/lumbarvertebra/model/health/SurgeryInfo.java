/*
 * Holds the surgery part of a treatment: the list of surgery names and the total fee as a string.
 * Gson fills it from the annotated keys, and it is passed between components as a Parcelable.
 */
package com.nortatia.lumbarvertebra.model.health;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  康复计划（治疗信息中的手术信息类型）
 */

public class SurgeryInfo implements Parcelable {

	// 手术列表
	@SerializedName("surgery_name_list")
	private List<String> surgeryNameList;
	// 总手术费用
	@SerializedName("total_fee")
	private String totalFee;

	// Parcelable 的创建工厂
	public static final Creator<SurgeryInfo> CREATOR = new Creator<SurgeryInfo>() {
		@Override
		public SurgeryInfo createFromParcel(Parcel source) {
			return new SurgeryInfo(source);
		}

		@Override
		public SurgeryInfo[] newArray(int size) {
			return new SurgeryInfo[size];
		}
	};

	public SurgeryInfo() {
	}

	/**
	 *  Parcelable 方式的构造方法
	 *
	 * @param in 数据容器
	 */
	public SurgeryInfo(Parcel in) {
		// Reads the name list first and then the fee, the same order writeToParcel uses. Swapping
		// one side would misread both values.
		this.surgeryNameList = in.createStringArrayList();
		this.totalFee = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(this.surgeryNameList);
		dest.writeString(this.totalFee);
	}

	/**
	 * 获取 手术信息列表
	 */
	public List<String> getSurgeryNameList() {
		return surgeryNameList;
	}

	/**
	 * 设置 手术信息列表
	 */
	public void setSurgeryNameList(List<String> surgeryNameList) {
		this.surgeryNameList = surgeryNameList;
	}

	/**
	 * 获取 手术费用
	 */
	public String getTotalFee() {
		return totalFee;
	}

	/**
	 * 设置 手术费用
	 */
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
}
