/*
 * Holds the medication part of a treatment: the selectable price-unit and dose-unit lists and the
 * drugs already prescribed. It is read from JSON through Gson and passed as a Parcelable.
 * clonePostData reduces it to only the drug list for upload.
 */
package com.nortatia.lumbarvertebra.model.health;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  康复计划（治疗信息的药物）
 */

public class MedicationInfo implements Parcelable {

	// 价格单位列表
	@SerializedName("drug_price_unit_list")
	private List<String> drugPriceUnitList;
	// 剂量单位列表
	@SerializedName("drug_dose_unit_list")
	private List<String> drugDoseUnitList;
	// 已经开过的药单列表
	@SerializedName("drug_list")
	private List<DrugInfo> drugList;

	public static final Creator<MedicationInfo> CREATOR = new Creator<MedicationInfo>() {
		@Override
		public MedicationInfo createFromParcel(Parcel source) {
			return new MedicationInfo(source);
		}

		@Override
		public MedicationInfo[] newArray(int size) {
			return new MedicationInfo[size];
		}
	};

	public MedicationInfo() {
	}

	/**
	 * Reads the price-unit list, the dose-unit list, then the drugs, matching the order of
	 * writeToParcel.
	 */
	public MedicationInfo(Parcel in) {
		this.drugPriceUnitList = in.createStringArrayList();
		this.drugDoseUnitList = in.createStringArrayList();
		// DrugInfo.CREATOR rebuilds each element, pairing with writeTypedList below. A null list
		// written there reads back as null.
		this.drugList = in.createTypedArrayList(DrugInfo.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(this.drugPriceUnitList);
		dest.writeStringList(this.drugDoseUnitList);
		dest.writeTypedList(this.drugList);
	}

	/**
	 * 获取 药物所使用的货币单位列表
	 */
	public List<String> getDrugPriceUnitList() {
		return drugPriceUnitList;
	}

	/**
	 * 设置 药物所使用的货币单位列表
	 */
	public void setDrugPriceUnitList(List<String> drugPriceUnitList) {
		this.drugPriceUnitList = drugPriceUnitList;
	}

	/**
	 * 获取 药物使用的单位列表
	 */
	public List<String> getDrugDoseUnitList() {
		return drugDoseUnitList;
	}

	/**
	 * 设置 药物使用的单位列表
	 */
	public void setDrugDoseUnitList(List<String> drugDoseUnitList) {
		this.drugDoseUnitList = drugDoseUnitList;
	}

	/**
	 *  获取 药物信息列表
	 */
	public List<DrugInfo> getDrugList() {
		return drugList;
	}

	/**
	 *  设置 药物信息列表
	 */
	public void setDrugList(List<DrugInfo> drugList) {
		this.drugList = drugList;
	}

	/**
	 * 克隆 POST 数据 其中只需要 drugList 数据
	 */
	public MedicationInfo clonePostData() {
		// The copy carries only the drug list, and both unit lists stay null. The same list
		// instance is shared, so adding to or removing from either object's list affects both.
		MedicationInfo copyInfo = new MedicationInfo();
		copyInfo.setDrugList(this.drugList);
		return copyInfo;
	}
}
