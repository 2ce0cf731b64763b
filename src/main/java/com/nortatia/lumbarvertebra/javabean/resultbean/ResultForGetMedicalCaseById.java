/*
 * Holds one medical case with its collection flag and attending-doctor record. It also carries
 * inquiry info, diagnosis and comment lists, and reply and praise counts. Gson decodes it from
 * JSON, and it travels between Android components as a Parcelable. Gson uses the empty
 * constructor, the Parcel constructor reads back what writeToParcel writes, and CREATOR links them
 * for the platform.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.Case2Detail;
import com.nortatia.lumbarvertebra.javabean.CommentBean;
import com.nortatia.lumbarvertebra.javabean.DiagnosisInfo;
import com.nortatia.lumbarvertebra.javabean.InquiryInfoBean;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;

import java.util.List;

public class ResultForGetMedicalCaseById implements Parcelable
{
	@SerializedName("medical_case")
	private MedicalCaseBean medicalCase;
	@SerializedName("has_collect")
	private boolean hasCollect; //病例是否被我收藏
	/**
	 * The annotation fills case_2_detail from the JSON key medical_2_case_info. The field is
	 * public, so callers may read it without the getter.
	 */
	@SerializedName("medical_2_case_info")
	public Case2Detail case_2_detail; //主治医生指导病历

	/**
	 * Gson matches unannotated fields to keys spelled like the field names, such as inquiry_info,
	 * diagnosis_info_list and reply_num.
	 */
	private InquiryInfoBean inquiry_info;

	private List<DiagnosisInfo> diagnosis_info_list;
	public List<CommentBean> comment_list; //病历评论列表

	private int reply_num; //评论数
	private int praise_num; //点赞数

	public void setMedicalCase(MedicalCaseBean medicalCase)
	{
		this.medicalCase = medicalCase;
	}

	public MedicalCaseBean getMedicalCase()
	{
		return medicalCase;
	}

	public boolean isHasCollect()
	{
		return hasCollect;
	}

	public void setHasCollect(boolean hasCollect)
	{
		this.hasCollect = hasCollect;
	}

	public Case2Detail getCase_2_detail()
	{
		return case_2_detail;
	}

	public void setCase_2_detail(Case2Detail case_2_detail)
	{
		this.case_2_detail = case_2_detail;
	}

	public InquiryInfoBean getInquiry_info()
	{
		return inquiry_info;
	}

	public void setInquiry_info(InquiryInfoBean inquiry_info)
	{
		this.inquiry_info = inquiry_info;
	}

	public List<DiagnosisInfo> getDiagnosis_info_list()
	{
		return diagnosis_info_list;
	}

	public void setDiagnosis_info_list(List<DiagnosisInfo> diagnosis_info_list)
	{
		this.diagnosis_info_list = diagnosis_info_list;
	}

	public List<CommentBean> getComment_list()
	{
		return comment_list;
	}

	public void setComment_list(List<CommentBean> comment_list)
	{
		this.comment_list = comment_list;
	}

	/**
	 * Kept because the Parcel constructor would otherwise leave the class with no no-arg
	 * constructor for Gson and plain callers.
	 */
	public ResultForGetMedicalCaseById()
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes in this order: case, flag byte, attending record, comment list, inquiry info,
	 * diagnosis list, reply count, praise count. The Parcel constructor must read in the same
	 * order, or every later value comes from the wrong slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(this.medicalCase, flags);
		// hasCollect goes out as byte 1 or 0 and comes back true for any non-zero byte.
		dest.writeByte(this.hasCollect ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.case_2_detail, flags);
		dest.writeTypedList(this.comment_list);
		dest.writeParcelable(this.inquiry_info, flags);
		dest.writeTypedList(this.diagnosis_info_list);
		dest.writeInt(this.reply_num);
		dest.writeInt(this.praise_num);
	}

	/**
	 * Nested Parcelables need their own class loaders to be rebuilt, and typed lists need each
	 * element's CREATOR.
	 */
	protected ResultForGetMedicalCaseById(Parcel in)
	{
		this.medicalCase = in.readParcelable(MedicalCaseBean.class.getClassLoader());
		this.hasCollect = in.readByte() != 0;
		this.case_2_detail = in.readParcelable(Case2Detail.class.getClassLoader());
		this.comment_list = in.createTypedArrayList(CommentBean.CREATOR);
		this.inquiry_info = in.readParcelable(InquiryInfoBean.class.getClassLoader());
		this.diagnosis_info_list = in.createTypedArrayList(DiagnosisInfo.CREATOR);
		this.reply_num = in.readInt();
		this.praise_num = in.readInt();
	}

	/**
	 * Static CREATOR that Android reads to build instances and arrays from a Parcel.
	 */
	public static final Creator<ResultForGetMedicalCaseById> CREATOR = new Creator<ResultForGetMedicalCaseById>()
	{
		@Override
		public ResultForGetMedicalCaseById createFromParcel(Parcel source)
		{
			return new ResultForGetMedicalCaseById(source);
		}

		@Override
		public ResultForGetMedicalCaseById[] newArray(int size)
		{
			return new ResultForGetMedicalCaseById[size];
		}
	};

	/**
	 * Defaults to 0 when neither JSON nor the parcel supplies a count; the same holds for
	 * praise_num.
	 */
	public int getReply_num()
	{
		return reply_num;
	}

	public void setReply_num(int reply_num)
	{
		this.reply_num = reply_num;
	}

	public int getPraise_num()
	{
		return praise_num;
	}

	public void setPraise_num(int praise_num)
	{
		this.praise_num = praise_num;
	}
}
