package com.nortatia.lumbarvertebra.model.exericise;

import com.nortatia.lumbarvertebra.model.BasicEntity;

/**
 * The header row of the custom workout list.
 */
public class CustomizeWorkoutHeaderEntity extends BasicEntity {

    public CustomizeWorkoutHeaderEntity() {
        super(Type.TYPE_CUSTOMIZE_WORKOUT_ACTION);
    }
}
