/*
 * Holds the recommend_list array as RecommendBean items decoded by Gson. An empty JSON array gives
 * an empty list, while a missing key leaves null.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.RecommendBean;

import java.util.List;

public class ResultForGetDocumentRecommendBean
{

	@SerializedName("recommend_list")
	private List<RecommendBean> recommendList;

	public void setRecommendList(List<RecommendBean> recommendList)
	{
		this.recommendList = recommendList;
	}

	public List<RecommendBean> getRecommendList()
	{
		return recommendList;
	}
}
