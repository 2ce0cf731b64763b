/*
 * Wraps the classify_meta_list array of a response. Gson fills the list, which stays null rather
 * than empty when the key is missing.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.ClassifyMetaList;

import java.util.List;

public class ResultForGetClassify
{
	@SerializedName("classify_meta_list")
	private List<ClassifyMetaList> classifyMetaList;

	public void setClassifyMetaList(List<ClassifyMetaList> classifyMetaList)
	{
		this.classifyMetaList = classifyMetaList;
	}

	public List<ClassifyMetaList> getClassifyMetaList()
	{
		return classifyMetaList;
	}


}
