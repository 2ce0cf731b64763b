package com.nortatia.lumbarvertebra.event;

import com.nortatia.lumbarvertebra.model.health.DrugInfo;

import java.util.List;

/**
 * 更新药品列表event
 */
public class UpdateDrugInfoEvent {

    private List<DrugInfo> drugInfoList;

    public UpdateDrugInfoEvent(List<DrugInfo> drugInfoList) {
        this.drugInfoList = drugInfoList;
    }

    public List<DrugInfo> getDrugInfoList() {
        return drugInfoList;
    }
}
