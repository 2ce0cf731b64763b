/*
 * Groups workout history items under one date string. The type is fixed to TYPE_WORKOUT_HISTORY
 * through the BasicEntity constructor.
 */
package com.nortatia.lumbarvertebra.model.exericise;

import com.nortatia.lumbarvertebra.model.BasicEntity;

import java.util.List;

public class WorkoutHistoryEntity extends BasicEntity {

    private String bigDateStr;
    private List<WorkoutHistoryItemEntity> historyEntityList;

    /**
     * Callers supply only the date text and the item list. The list is stored without copying, so
     * later changes to it show here.
     */
    public WorkoutHistoryEntity( String bigDateStr, List<WorkoutHistoryItemEntity> historyEntityList) {
        super(Type.TYPE_WORKOUT_HISTORY);
        this.bigDateStr = bigDateStr;
        this.historyEntityList = historyEntityList;
    }

    public String getBigDateStr() {
        return bigDateStr;
    }

    public void setBigDateStr(String bigDateStr) {
        this.bigDateStr = bigDateStr;
    }

    public List<WorkoutHistoryItemEntity> getHistoryEntityList() {
        return historyEntityList;
    }

    public void setHistoryEntityList(List<WorkoutHistoryItemEntity> historyEntityList) {
        this.historyEntityList = historyEntityList;
    }
}
