/*
 * Binds BasicModel to AllTutorialEntity and adds no members of its own.
 */
package com.nortatia.lumbarvertebra.model.tutorial;

import com.nortatia.lumbarvertebra.model.BasicModel;

public class AllTutorialsModel extends BasicModel<AllTutorialEntity> {
}
