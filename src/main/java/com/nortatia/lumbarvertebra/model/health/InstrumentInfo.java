/*
 * Describes one treatment instrument: its name, price, use time and time unit, read from JSON
 * through Gson and passed around as a Parcelable. It is converted into two display forms. One is a
 * selectable list entity, and the other is an entry on the sign-in page.
 */
package com.nortatia.lumbarvertebra.model.health;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.model.BasicEntity;

/**
 *  康复计划签约（治疗信息之的 器械类型 ）
 */
public class InstrumentInfo implements Parcelable {

	@SerializedName("instrument_name")
	private String instrumentName;
	@SerializedName("instrument_price")
	private String instrumentPrice;
	@SerializedName("use_time")
	private String useTime;
	@SerializedName("use_time_unit")
	private String useTimeUnit;

	// Parcelable 的创建工厂
	public static final Creator<InstrumentInfo> CREATOR = new Creator<InstrumentInfo>() {
		@Override
		public InstrumentInfo createFromParcel(Parcel source) {
			return new InstrumentInfo(source);
		}

		@Override
		public InstrumentInfo[] newArray(int size) {
			return new InstrumentInfo[size];
		}
	};

	public InstrumentInfo() {
	}

	/**
	 * The four strings are read in the order writeToParcel writes them, and both sides must change
	 * together.
	 */
	public InstrumentInfo(Parcel in) {
		instrumentName = in.readString();
		instrumentPrice = in.readString();
		useTime = in.readString();
		useTimeUnit = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(instrumentName);
		dest.writeString(instrumentPrice);
		dest.writeString(useTime);
		dest.writeString(useTimeUnit);
	}

	public String getInstrumentName() {
		return instrumentName;
	}

	public void setInstrumentName(String instrumentName) {
		this.instrumentName = instrumentName;
	}

	public String getInstrumentPrice() {
		return instrumentPrice;
	}

	public void setInstrumentPrice(String instrumentPrice) {
		this.instrumentPrice = instrumentPrice;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getUseTimeUnit() {
		return useTimeUnit;
	}

	public void setUseTimeUnit(String useTimeUnit) {
		this.useTimeUnit = useTimeUnit;
	}

	/**
	 * 整理数据用来显示 康复计划信息
	 */
	public InstrumentInfoEntity cloneDataForAdapter() {
		// The resulting list entity is marked as chosen, whereas a freshly built entity starts
		// unchosen. The unit goes through the entity's setter, which relabels sec, min and hour,
		// so for example "hour" becomes "小时".
		InstrumentInfoEntity entity = new InstrumentInfoEntity();
		entity.setInstrumentName(this.instrumentName);
		entity.setInstrumentPrice(this.instrumentPrice);
		entity.setUseTime(this.useTime);
		entity.setUseTimeUnit(this.useTimeUnit);
		entity.setChooseState(true);
		return entity;
	}

	/**
	 * 整理数据用来显示 康复计划签约信息
	 */
	public HealthPlanSignInEntity cloneDataForSignIn() {
		// The sign-in entry reuses the instrument's fields: use time becomes the dose and the time
		// unit becomes the dose unit. This method passes the unit on as stored, without relabeling
		// it.
		HealthPlanSignInEntity entity = new HealthPlanSignInEntity(BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_INSTRUMENT);
		entity.setName(this.instrumentName);
		entity.setDose(this.useTime);
		entity.setDoseUnit(this.useTimeUnit);
		entity.setPrice(this.instrumentPrice);
		return entity;
	}
}
