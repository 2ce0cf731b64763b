/*
 * Groups one case with its inquiry entries, the entry being edited and a comment list, as Gson
 * decodes them from the four annotated keys. The same object can be parcelled. writeToParcel and
 * the Parcel constructor handle medical2Case, the diagnosisInfo list, diagnosisInfoEdit and
 * commentInfoList in that order, and each nested type uses its own CREATOR or class loader. The
 * fields are public and also have getters and setters, so both paths change the same value.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Case2Detail implements Parcelable {

    /**
     * medical_2_case : {"case_id":"Lzf7onK6Rw","contact_cert":true,"create_time":1511315700,"pt_name":"的项目","pt_sex":1,"qt_content":"虽然","qt_img_list":["https://oss.example/20171118/sample1.jpg"],"qt_state":1,"qt_title":"的风格化 ","submit_time":1511754550,"update_time":1512291133,"user_age":12,"user_id":"LzDVbjKBRV","user_sex":2,"user_tel":"00000000000"}
     * inquiry_2_info_list : [{"comment_info_list":[],"inquiry_id":"LzsyXQMnXA","qi_content":"萨阿斯","qi_img_list":[],"qi_state":2},{"comment_info_list":[{"comment_id":"LzeVnlNNO6","dr_avator":"","dr_name":"大医生","ext_money":59,"member_tag":"","praise_num":2,"status":1,"text_content":"还好吧！","time_diff":"23分钟1秒前","voice_content":"lzsyxqmnxa / user / record / 30s_1512291107169.mp3"}],"inquiry_id":"Lzzu5Kp666","qi_content":"ewqq","qi_img_list":[],"qi_state":1}]
     * inquiry_2_info_edit : {"comment_info_list":[],"inquiry_id":"Lzkds5w0pY","qi_content":"的发生的发所发生的吃法","qi_img_list":["https://oss.example/20171119/sample2.jpg","https://oss.example/20171119/sample3.jpg"],"qi_state":0}
     * comment_info_list : []
     */

    @SerializedName("medical_2_case")
    public Medical2Case medical2Case;

    /**
     * Declared as ArrayList rather than List, so the getter and setter fix that concrete type for
     * callers.
     */
    @SerializedName("inquiry_2_info_list")
    public ArrayList<DiagnosisInfo> diagnosisInfo;

    @SerializedName("inquiry_2_info_edit")
    public DiagnosisInfo diagnosisInfoEdit;

    @SerializedName("comment_info_list")
    public ArrayList<CommentBean> commentInfoList;

    /**
     * Empty constructor used by Gson and by callers; every field starts null until it is decoded
     * or set.
     */
    public Case2Detail() {
    }

    public Medical2Case getMedical2Case() {
        return medical2Case;
    }

    public void setMedical2Case(Medical2Case medical2Case) {
        this.medical2Case = medical2Case;
    }

    public ArrayList<DiagnosisInfo> getDiagnosisInfo() {
        return diagnosisInfo;
    }

    public void setDiagnosisInfo(ArrayList<DiagnosisInfo> diagnosisInfo) {
        this.diagnosisInfo = diagnosisInfo;
    }

    public DiagnosisInfo getDiagnosisInfoEdit() {
        return diagnosisInfoEdit;
    }

    public void setDiagnosisInfoEdit(DiagnosisInfo diagnosisInfoEdit) {
        this.diagnosisInfoEdit = diagnosisInfoEdit;
    }

    public ArrayList<CommentBean> getCommentInfoList() {
        return commentInfoList;
    }

    public void setCommentInfoList(ArrayList<CommentBean> commentInfoList) {
        this.commentInfoList = commentInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.medical2Case, flags);
        // A null list is written as length -1 and read back as null by createTypedArrayList, not
        // as an empty list.
        dest.writeTypedList(this.diagnosisInfo);
        dest.writeParcelable(this.diagnosisInfoEdit, flags);
        dest.writeTypedList(this.commentInfoList);
    }

    protected Case2Detail(Parcel in) {
        this.medical2Case = in.readParcelable(Medical2Case.class.getClassLoader());
        this.diagnosisInfo = in.createTypedArrayList(DiagnosisInfo.CREATOR);
        // diagnosisInfoEdit is a single DiagnosisInfo, so it uses readParcelable with the class
        // loader, while the list above uses DiagnosisInfo.CREATOR.
        this.diagnosisInfoEdit = in.readParcelable(DiagnosisInfo.class.getClassLoader());
        this.commentInfoList = in.createTypedArrayList(CommentBean.CREATOR);
    }

    /**
     * Used by Android to rebuild Case2Detail from a Parcel or to allocate arrays of it.
     */
    public static final Parcelable.Creator<Case2Detail> CREATOR = new Parcelable.Creator<Case2Detail>() {
        @Override
        public Case2Detail createFromParcel(Parcel source) {
            return new Case2Detail(source);
        }

        @Override
        public Case2Detail[] newArray(int size) {
            return new Case2Detail[size];
        }
    };
}
