/*
 * Wraps a server response whose result is a list of medicine or instrument names. It extends
 * BasicBean and can be passed between components as a Parcelable.
 */
package com.nortatia.lumbarvertebra.model.health;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatia.lumbarvertebra.model.BasicBean;

import java.util.List;

/**
 *  药物或者器械列表
 */

public class MedicineInstrumentListBean extends BasicBean implements Parcelable {

	// 返回的 药物或者器械数据
	private List<String> result;

	public static final Creator<MedicineInstrumentListBean> CREATOR = new Creator<MedicineInstrumentListBean>() {
		@Override
		public MedicineInstrumentListBean createFromParcel(Parcel source) {
			return new MedicineInstrumentListBean(source);
		}

		@Override
		public MedicineInstrumentListBean[] newArray(int size) {
			return new MedicineInstrumentListBean[size];
		}
	};

	/**
	 * This is the only constructor. It reads back the single string list that writeToParcel
	 * writes, and nothing else travels in the parcel.
	 */
	public MedicineInstrumentListBean(Parcel in) {
		this.result = in.createStringArrayList();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(this.result);
	}

	/**
	 * 获取 药物或者器械数据
	 */
	public List<String> getResult() {
		return result;
	}

	/**
	 * 设置 药物或者器械数据
	 */
	public void setResult(List<String> result) {
		this.result = result;
	}
}
