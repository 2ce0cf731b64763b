/*
 * Maps the key_list array onto adTagList, so the field name differs from the JSON key. Changing
 * the annotation would stop the list from decoding.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultForGetFilterTagList
{
	@SerializedName("key_list")
	private List<String> adTagList;

	public void setAdTagList(List<String> adTagList)
	{
		this.adTagList = adTagList;
	}

	public List<String> getAdTagList()
	{
		return adTagList;
	}
}
