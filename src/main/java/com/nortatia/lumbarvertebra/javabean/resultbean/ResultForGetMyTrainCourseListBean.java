/*
 * Decodes a user's training summary: the course list, finished count, total days and time, train
 * id and whether treatment advice was filled in. It also carries company membership, pain index
 * and rank. Gson fills annotated fields from snake_case keys and the rest from keys spelled as the
 * field names.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.CourseMetaBean;

import java.util.List;

public class ResultForGetMyTrainCourseListBean
{
	@SerializedName("course_meta_list")
	private List<CourseMetaBean> courseMetaList;
	@SerializedName("finish_count")
	private int finishCount;
	@SerializedName("total_train_day")
	private int totalTrainDay;
	/**
	 * Total training time is a float, so fractional values from the server are kept; counts such
	 * as finish_count are ints.
	 */
	@SerializedName("total_train_time")
	private float totalTrainTime;
	@SerializedName("train_id")
	private String trainId;
	@SerializedName("treatment_filled_in")
	private boolean treatmentFilledIn;//是否填写了治疗建议
	private boolean belong_company;//是否属于公司，若为true则用户处于公司内，无法查看课程包序列
	@SerializedName("pain_index")
	private String painIndex;//疼痛指数

	/**
	 * Stays 0 when the key is missing, as do the other numeric fields; missing boolean flags stay
	 * false.
	 */
	private int train_rank; //参与人数排名

	public boolean isTreatmentFilledIn()
	{
		return treatmentFilledIn;
	}

	public void setTreatmentFilledIn(boolean treatmentFilledIn)
	{
		this.treatmentFilledIn = treatmentFilledIn;
	}

	/**
	 * The accessor names say CourseMetaBean, but they set and return the whole course_meta_list. A
	 * missing key gives null, not an empty list.
	 */
	public void setCourseMetaBean(List<CourseMetaBean> courseMetaList)
	{
		this.courseMetaList = courseMetaList;
	}

	public List<CourseMetaBean> getCourseMetaBean()
	{
		return courseMetaList;
	}

	public void setFinishCount(int finishCount)
	{
		this.finishCount = finishCount;
	}

	public int getFinishCount()
	{
		return finishCount;
	}

	public void setTotalTrainDay(int totalTrainDay)
	{
		this.totalTrainDay = totalTrainDay;
	}

	public int getTotalTrainDay()
	{
		return totalTrainDay;
	}

	public void setTotalTrainTime(float totalTrainTime)
	{
		this.totalTrainTime = totalTrainTime;
	}

	public float getTotalTrainTime()
	{
		return totalTrainTime;
	}

	public boolean isBelong_company()
	{
		return belong_company;
	}

	public void setBelong_company(boolean belong_company)
	{
		this.belong_company = belong_company;
	}

	public int getTrain_rank()
	{
		return train_rank;
	}

	public void setTrain_rank(int train_rank)
	{
		this.train_rank = train_rank;
	}

	public String getPainIndex()
	{
		return painIndex;
	}

	public void setPainIndex(String painIndex)
	{
		this.painIndex = painIndex;
	}
}
