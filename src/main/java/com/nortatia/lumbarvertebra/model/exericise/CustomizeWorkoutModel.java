/*
 * Model for the custom-workout screen. It adds one header entity to the inherited lazily created
 * list of CustomizeWorkoutEntity rows.
 */
package com.nortatia.lumbarvertebra.model.exericise;

import com.nortatia.lumbarvertebra.model.BasicModel;

public class CustomizeWorkoutModel extends BasicModel<CustomizeWorkoutEntity> {

    private CustomizeWorkoutHeaderEntity headerEntity;

    public CustomizeWorkoutHeaderEntity getHeaderEntity() {
        return headerEntity;
    }

    public void setHeaderEntity(CustomizeWorkoutHeaderEntity headerEntity) {
        this.headerEntity = headerEntity;
    }
}
