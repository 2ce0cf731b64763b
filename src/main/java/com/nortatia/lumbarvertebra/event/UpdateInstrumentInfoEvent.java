/*
 * An event wrapping a list of InstrumentInfo objects, which is set at construction and can be
 * replaced through the setter.
 */
package com.nortatia.lumbarvertebra.event;

import com.nortatia.lumbarvertebra.model.health.InstrumentInfo;

import java.util.List;

/**
 * 更新设备列表event
 */
public class UpdateInstrumentInfoEvent {

    /*用来存储在绑定期间，靠近手机并和设备绑定的设备实体列表*/
    private List<InstrumentInfo> instrumentInfoList;

    /**
     * Stores the caller's list reference as it is, and the getter returns that same list, so
     * changes made by either side are shared.
     */
    public UpdateInstrumentInfoEvent(List<InstrumentInfo> instrumentInfoList){
        this.instrumentInfoList = instrumentInfoList;
    }

    public List<InstrumentInfo> getInstrumentInfoList(){
        return instrumentInfoList;
    }

    public void setInstrumentInfoList(List<InstrumentInfo> instrumentInfoList) {
        this.instrumentInfoList = instrumentInfoList;
    }
}
