/*
 * Decodes the server's answer on whether an inquiry may be started, with the fee, price tiers,
 * guide image and reminders. It can be passed between Android components as a Parcelable. Gson
 * builds it through the empty constructor. The Parcel constructor rebuilds it from what
 * writeToParcel wrote, and CREATOR links the two.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.GuideImageBean;
import com.nortatia.lumbarvertebra.javabean.PriceBean;

import java.util.ArrayList;
import java.util.List;

public class ResultForGetInquiryPermissionBean extends BaseResultBean implements Parcelable
{
	private int service_fee;  //服务费
	private int doctor_min_num; //医生发起问诊，所需最小投号数
    @SerializedName("guide_image")
	private GuideImageBean guideImage;
	/**
	 * Gson matches unannotated snake_case fields such as price_list and service_fee to JSON keys
	 * with the same spelling.
	 */
	private List<PriceBean> price_list; //价格档位
	private String guide_image_url;
	@SerializedName("remind")
	private ArrayList<String> remind;
	private boolean permission; //是否允许发起问诊
	private String guide_url; //图文问诊指南
	private String version; //版本号

	public GuideImageBean getGuideImage()
	{
		return guideImage;
	}

	public void setGuideImage(GuideImageBean guideImage)
	{
		this.guideImage = guideImage;
	}

	public List<PriceBean> getPrice_list()
	{
		return price_list;
	}

	public void setPrice_list(List<PriceBean> price_list)
	{
		this.price_list = price_list;
	}

	public String getGuide_image_url()
	{
		return guide_image_url;
	}

	public void setGuide_image_url(String guide_image_url)
	{
		this.guide_image_url = guide_image_url;
	}

	public boolean isPermission()
	{
		return permission;
	}

	public void setPermission(boolean permission)
	{
		this.permission = permission;
	}

	public ArrayList<String> getRemind()
	{
		return remind;
	}

	public void setRemind(ArrayList<String> remind)
	{
		this.remind = remind;
	}

	/**
	 * Declaring the Parcel constructor removes the implicit default constructor. This empty one
	 * keeps a no-arg path for Gson and for plain callers.
	 */
	public ResultForGetInquiryPermissionBean()
	{

	}

	public int getService_fee()
	{
		return service_fee;
	}

	public void setService_fee(int service_fee)
	{
		this.service_fee = service_fee;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in a fixed order: image, price list, image URL, guide URL, version, fee, a
	 * byte for the flag, then reminders. The Parcel constructor reads them back one for one, so
	 * reordering either side shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(this.guideImage, flags);
		dest.writeTypedList(this.price_list);
		dest.writeString(this.guide_image_url);
		dest.writeString(this.guide_url);
		dest.writeString(this.version);
		dest.writeInt(this.service_fee);
		// The boolean goes out as a single byte, 1 for true and 0 for false; the read side treats
		// any non-zero byte as true.
		dest.writeByte(this.permission ? (byte) 1 : (byte) 0);
		dest.writeStringList(this.remind);
	}

	/**
	 * Reads in exactly the write order. createTypedArrayList needs PriceBean.CREATOR to rebuild
	 * each element.
	 */
	protected ResultForGetInquiryPermissionBean(Parcel in)
	{
		this.guideImage = in.readParcelable(GuideImageBean.class.getClassLoader());
		this.price_list = in.createTypedArrayList(PriceBean.CREATOR);
		this.guide_image_url = in.readString();
		this.guide_url = in.readString();
		this.version = in.readString();
		this.service_fee = in.readInt();
		this.permission = in.readByte() != 0;
		this.remind = in.createStringArrayList();
	}

	public String getGuide_url()
	{
		return guide_url;
	}

	public void setGuide_url(String guide_url)
	{
		this.guide_url = guide_url;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	/**
	 * Android looks up this static CREATOR by name to unparcel the bean; newArray supplies typed
	 * arrays when a batch is unparcelled.
	 */
	public static final Creator<ResultForGetInquiryPermissionBean> CREATOR = new Creator<ResultForGetInquiryPermissionBean>()
	{
		@Override
		public ResultForGetInquiryPermissionBean createFromParcel(Parcel source)
		{
			return new ResultForGetInquiryPermissionBean(source);
		}

		@Override
		public ResultForGetInquiryPermissionBean[] newArray(int size)
		{
			return new ResultForGetInquiryPermissionBean[size];
		}
	};
}
