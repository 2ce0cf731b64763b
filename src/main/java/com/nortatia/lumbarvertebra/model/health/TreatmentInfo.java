/*
 * Holds the treatment section of the rehabilitation plan: illness types, medication, assistive
 * instruments, surgery, the pain and numbness indexes, and the option lists offered for these.
 * Gson fills it and Parcel passes it between components. Several getters create an empty value on
 * demand so callers can edit it without null checks. clonePostData prepares a reduced copy for
 * upload.
 */
package com.nortatia.lumbarvertebra.model.health;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *   康复计划（治疗信息）
 */

public class TreatmentInfo implements Parcelable {

	// 病历类型列表
	@SerializedName("ill_type")
	private List<String> illType;
	// 药物信息
	private MedicationInfo medication;
	// 辅助器械信息
	@SerializedName("assist_instrument")
	private AssistInstrumentInfo assistInstrument;
	// 手术信息
	private SurgeryInfo surgery;
	// 疼痛指数
	@SerializedName("pain_index")
	private String painIndex;
	// 麻木指数
	@SerializedName("numb_index")
	private String numbIndex;
	// 病历类型列表
	@SerializedName("ill_type_list")
	private List<String> illTypeList;
	// 疼痛指数列表
	@SerializedName("pain_index_list")
	private List<String> painIndexList;
	// 麻木指数列表
	@SerializedName("numb_index_list")
	private List<String> numbIndexList;

	// Parcelable 的创建工厂
	public static final Creator<TreatmentInfo> CREATOR = new Creator<TreatmentInfo>() {
		@Override
		public TreatmentInfo createFromParcel(Parcel source) {
			return new TreatmentInfo(source);
		}

		@Override
		public TreatmentInfo[] newArray(int size) {
			return new TreatmentInfo[size];
		}
	};

	public TreatmentInfo() {
	}

	public TreatmentInfo(Parcel in) {
		// Nine values are read in the exact order writeToParcel writes them. Nested objects use
		// their own class loaders so their CREATORs are found.
		this.illType = in.createStringArrayList();
		this.medication = in.readParcelable(MedicationInfo.class
				.getClassLoader());
		this.assistInstrument = in
				.readParcelable(AssistInstrumentInfo.class.getClassLoader());
		this.surgery = in.readParcelable(SurgeryInfo.class.getClassLoader());
		this.painIndex = in.readString();
		this.numbIndex = in.readString();
		this.illTypeList = in.createStringArrayList();
		this.painIndexList = in.createStringArrayList();
		this.numbIndexList = in.createStringArrayList();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this sequence identical to the Parcel constructor: the lists, the three nested
		// objects, the two index strings, then the three option lists.
		dest.writeStringList(this.illType);
		dest.writeParcelable(this.medication, flags);
		dest.writeParcelable(this.assistInstrument, flags);
		dest.writeParcelable(this.surgery, flags);
		dest.writeString(this.painIndex);
		dest.writeString(this.numbIndex);
		dest.writeStringList(this.illTypeList);
		dest.writeStringList(this.painIndexList);
		dest.writeStringList(this.numbIndexList);
	}

	/**
	 * 获取 疼痛指标列表
	 */
	public List<String> getPainIndexList() {
		return painIndexList;
	}

	/**
	 * 设置 疼痛指标列表
	 */
	public void setPainIndexList(List<String> painIndexList) {
		this.painIndexList = painIndexList;
	}

	/**
	 * 获取 麻木指标列表
	 */
	public List<String> getNumbIndexList() {
		return numbIndexList;
	}

	/**
	 * 设置 麻木指标列表
	 */
	public void setNumbIndexList(List<String> numbIndexList) {
		this.numbIndexList = numbIndexList;
	}

	/**
	 * 获取 病历类型
	 */
	public List<String> getIllType() {
		// Never returns null. An empty list is created and stored, so items a caller adds to the
		// returned list stay on this object.
		if (illType == null) {
			return illType = new ArrayList<String>();
		}
		return illType;
	}

	/**
	 * 设置 病历类型
	 */
	public void setIllType(List<String> illType) {
		this.illType = illType;
	}

	/**
	 * 获取 治疗医药信息
	 */
	public MedicationInfo getMedication() {
		// Creates and stores an empty MedicationInfo when none is present, so clonePostData and
		// callers can always dereference the result.
		if (medication == null) {
			return medication = new MedicationInfo();
		}
		return medication;
	}

	/**
	 * 设置 治疗医药信息
	 */
	public void setMedication(MedicationInfo medication) {
		this.medication = medication;
	}

	/**
	 * 获取 辅助器械信息
	 */
	public AssistInstrumentInfo getAssistInstrument() {
		// Same on-demand creation as getMedication, so this getter also never returns null.
		if (assistInstrument == null) {
			return assistInstrument = new AssistInstrumentInfo();
		}
		return assistInstrument;
	}

	/**
	 * 设置 辅助器械信息
	 */
	public void setAssistInstrument(AssistInstrumentInfo assistInstrument) {
		this.assistInstrument = assistInstrument;
	}

	/**
	 * 获取 手术信息
	 */
	public SurgeryInfo getSurgery() {
		// Unlike the getters above, this one may return null.
		return surgery;
	}

	/**
	 * 设置 手术信息
	 */
	public void setSurgery(SurgeryInfo surgery) {
		this.surgery = surgery;
	}

	/**
	 * 获取 疼痛指数
	 */
	public String getPainIndex() {
		return painIndex;
	}

	/**
	 * 设置 疼痛指数
	 */
	public void setPainIndex(String painIndex) {
		this.painIndex = painIndex;
	}

	/**
	 * 获取 麻木指数
	 */
	public String getNumbIndex() {
		return numbIndex;
	}
	/**
	 * 设置 麻木指数
	 */
	public void setNumbIndex(String numbIndex) {
		this.numbIndex = numbIndex;
	}

	public List<String> getIllTypeList() {
		return illTypeList;
	}

	public void setIllTypeList(List<String> illTypeList) {
		this.illTypeList = illTypeList;
	}

	/**
	 * 克隆 POST 数据
	 */
	public TreatmentInfo clonePostData() {
		// The copy keeps only the fields meant for posting. The illTypeList, painIndexList and
		// numbIndexList option lists stay null.
		TreatmentInfo copyInfo = new TreatmentInfo();
		// The assistive instruments are copied only when TextUtil.isValidate accepts them.
		// Otherwise the copy's field stays null, even though its getter would hand back an empty
		// object.
		if (TextUtil.isValidate(assistInstrument)) {
			copyInfo.setAssistInstrument(this.assistInstrument.clonePostData());
		}
		// Going through getMedication means a missing medication is first created and stored on
		// this object. Its clonePostData then keeps only the drug list.
		copyInfo.setMedication(getMedication().clonePostData());
		// illType and surgery are shared by reference rather than copied. Both can be null,
		// because the fields are read directly here and not through their getters.
		copyInfo.setIllType(illType);
		copyInfo.setNumbIndex(numbIndex);
		copyInfo.setPainIndex(painIndex);
		copyInfo.setSurgery(surgery);
		return copyInfo;
	}
}
