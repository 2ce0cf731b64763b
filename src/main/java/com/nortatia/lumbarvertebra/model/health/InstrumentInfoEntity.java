/*
 * A list item for one instrument in the treatment section, with a choose flag for selection. It
 * holds display-ready units, because its unit setter replaces the sec, min and hour codes with
 * Chinese labels. cloneDataForDisplay turns it back into an InstrumentInfo.
 */
package com.nortatia.lumbarvertebra.model.health;

import com.nortatia.lumbarvertebra.model.BasicEntity;

/**
 *  康复计划  （治疗信息中器械信息）
 */

public class InstrumentInfoEntity extends BasicEntity {

	private String instrumentName;
	private String instrumentPrice;
	private String useTime;
	private String useTimeUnit;
	// 信息的选中状态
	private boolean chooseState = false;

	/**
	 * Defaults the item type to TYPE_INSTRUMENT_LIST, and chooseState starts false.
	 */
	public InstrumentInfoEntity() {
		super(Type.TYPE_INSTRUMENT_LIST);
	}

	public InstrumentInfoEntity(int itemType) {
		super(itemType);
	}

	/**
	 * Assigns the unit directly, bypassing setUseTimeUnit, so a code such as "min" passed here is
	 * kept as "min".
	 */
	public InstrumentInfoEntity(String instrumentName, String instrumentPrice, String useTime, String useTimeUnit) {
		super(Type.TYPE_INSTRUMENT_LIST);
		this.instrumentName = instrumentName;
		this.instrumentPrice = instrumentPrice;
		this.useTime = useTime;
		this.useTimeUnit = useTimeUnit;
	}

	/**
	 * 获取 器械信息名称
	 */
	public String getInstrumentName() {
		return instrumentName;
	}

	/**
	 * 设置 器械信息名称
	 */
	public void setInstrumentName(String instrumentName) {
		this.instrumentName = instrumentName;
	}

	/**
	 * 获取 器械信息价格
	 */
	public String getInstrumentPrice() {
		return instrumentPrice;
	}

	/**
	 * 设置 器械信息价格
	 */
	public void setInstrumentPrice(String instrumentPrice) {
		this.instrumentPrice = instrumentPrice;
	}

	/**
	 * 获取 器械信息使用时间
	 */
	public String getUseTime() {
		return useTime;
	}

	/**
	 * 设置 器械信息使用时间
	 */
	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	/**
	 * 获取 器械信息 使用时间单位
	 */
	public String getUseTimeUnit() {
		return useTimeUnit;
	}

	/**
	 * 设置 器械信息 使用时间单位
	 */
	public void setUseTimeUnit(String useTimeUnit) {
		// Only the exact codes "sec", "min" and "hour" are relabeled. Any other value, including
		// null or an already translated label, is stored unchanged.
		if ("sec".equals(useTimeUnit)) {
			useTimeUnit = "秒";
		} else if ("min".equals(useTimeUnit)) {
			useTimeUnit = "分";
		} else if ("hour".equals(useTimeUnit)) {
			useTimeUnit = "小时";
		}
		this.useTimeUnit = useTimeUnit;
	}

	/**
	 * 返回 当前器械信息的选择状态
	 */
	public boolean isChooseState() {
		return chooseState;
	}

	/**
	 * 设置 当前器械信息的选择状态
	 */
	public void setChooseState(boolean chooseState) {
		this.chooseState = chooseState;
	}

	/**
	 * 整理数据为了显示在 签约页面上
	 */
	public InstrumentInfo cloneDataForDisplay() {
		// The stored unit may already be relabeled. An InstrumentInfo with "min" passed through
		// cloneDataForAdapter comes back here with "分". chooseState and the item type are not
		// carried over.
		InstrumentInfo copyInfo = new InstrumentInfo();
		copyInfo.setInstrumentName(this.instrumentName);
		copyInfo.setInstrumentPrice(this.instrumentPrice);
		copyInfo.setUseTime(this.useTime);
		copyInfo.setUseTimeUnit(this.useTimeUnit);
		return copyInfo;
	}
}
