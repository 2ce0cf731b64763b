/*
 * Decodes an inquiry info response: a guide image object, the inquiry details and a guide image
 * URL. Gson sets each value, and the getters return it with no checks.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.GuideImageBean;
import com.nortatia.lumbarvertebra.javabean.InquiryInfoBean;

public class ResultForGetInquiryInfoBean {
    /**
     * guide_image : {"image_id":"f9eef018a57d16380b3e9e68","height":136,"width":420}
     * inquiry_info : {"inquiry_type":"phone","inquiry_price":1000,"free_time":120,"comment":"支持使用普通电话打电话~~"}
     */

    @SerializedName("guide_image")
    private GuideImageBean guideImage;
    @SerializedName("inquiry_info")
    private InquiryInfoBean inquiryInfo;
    /**
     * Has no annotation, so Gson reads it from the key guide_image_url as spelled. It stays null
     * when the response sends only the guide_image object.
     */
    private String guide_image_url;

    public void setGuideImage(GuideImageBean guideImage) {
        this.guideImage = guideImage;
    }

    public GuideImageBean getGuideImage() {
        return guideImage;
    }

    public void setInquiryInfo(InquiryInfoBean inquiryInfo) {
        this.inquiryInfo = inquiryInfo;
    }

    public InquiryInfoBean getInquiryInfo() {
        return inquiryInfo;
    }

    public String getGuide_image_url() {
        return guide_image_url;
    }

    public void setGuide_image_url(String guide_image_url) {
        this.guide_image_url = guide_image_url;
    }


}
