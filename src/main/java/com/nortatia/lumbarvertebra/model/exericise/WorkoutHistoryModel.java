/*
 * Binds BasicModel to WorkoutHistoryItemEntity items and adds no members of its own.
 */
package com.nortatia.lumbarvertebra.model.exericise;

import com.nortatia.lumbarvertebra.model.BasicModel;

public class WorkoutHistoryModel extends BasicModel<WorkoutHistoryItemEntity> {
}
