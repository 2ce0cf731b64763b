/*
 * Binds the shared BasicModel behaviour to ExerciseEntity items and adds no members of its own.
 */
package com.nortatia.lumbarvertebra.model.exericise;

import com.nortatia.lumbarvertebra.model.BasicModel;

public class MyExerciseModel extends BasicModel<ExerciseEntity>{
}
