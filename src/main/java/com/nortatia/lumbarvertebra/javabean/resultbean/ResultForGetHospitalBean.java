/*
 * Holds the hospital_list array as an ArrayList of HospitalBean. The field is package-private, so
 * classes in this package can reach it directly.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultForGetHospitalBean
{
	@SerializedName("hospital_list")
	ArrayList<HospitalBean> hospitalBeans;

	public ArrayList<HospitalBean> getHospitalBeans()
	{

		return hospitalBeans;
	}

	public void setHospitalBeans(ArrayList<HospitalBean> hospitalBeans)
	{
		this.hospitalBeans = hospitalBeans;
	}
}
