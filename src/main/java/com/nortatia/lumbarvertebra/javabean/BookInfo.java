/*
 * Book and product data decoded by Gson, where the JSON price object fills priceBean and the other
 * keys match field names. The object is passed between screens as a Parcelable. The Parcel
 * constructor restores the eleven fields in the order writeToParcel writes them.
 * cloneDataForCourse copies the same data into a MyCourseEntity.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.model.course.MyCourseEntity;

/**
 * 书籍信息
 * book_info object 书籍基础信息 & 商品信息
 * book_id string 书籍id
 * book_lvp int 奖励小红点数量
 * desc string 标题下解释文案
 * duration string 有效期
 * image string 书籍子模块封面链接
 * is_buy bool 是否已购买
 * label string 标签文案
 * name string 书籍标题
 * price object 商品信息 , 见 price
 */

public class BookInfo implements Parcelable {

    private String book_id; // 书籍id
    private String name; // 标题
    private String image; // 标题的图片
    private String desc; // 标题下方的描述
    private int book_lvp; // 小红点数量
    private String detail; // 详情Url
    private boolean is_buy; // 是否购买
    /**
     * Gson reads this from the key price instead of from priceBean.
     */
    @SerializedName("price")
    private PriceBean priceBean; // 商品信息
    private String duration; // 有效期
    private String label; // 标签文案

    /**
     * The annotation repeats the field name, so renaming the field still keeps the JSON key
     * member_tag.
     */
    @SerializedName("member_tag")
    private String member_tag;

    /**
     * Used by Gson and for hand-built instances; the Parcel constructor is the only other way to
     * create one.
     */
    public BookInfo() {
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getBook_lvp() {
        return book_lvp;
    }

    public void setBook_lvp(int book_lvp) {
        this.book_lvp = book_lvp;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isIs_buy() {
        return is_buy;
    }

    public void setIs_buy(boolean is_buy) {
        this.is_buy = is_buy;
    }

    public PriceBean getPriceBean() {
        return priceBean;
    }

    public void setPriceBean(PriceBean priceBean) {
        this.priceBean = priceBean;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must match the Parcel constructor one for one. detail goes between book_lvp and
        // is_buy, and duration, label and member_tag come last.
        dest.writeString(this.book_id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.desc);
        dest.writeInt(this.book_lvp);
        dest.writeString(this.detail);
        // is_buy travels as byte 1 for true and 0 for false; the constructor maps any non-zero
        // byte back to true.
        dest.writeByte(this.is_buy ? (byte) 1 : (byte) 0);
        // Passes the caller's flags on to PriceBean; a null priceBean comes back as null through
        // readParcelable.
        dest.writeParcelable(this.priceBean, flags);
        dest.writeString(this.duration);
        dest.writeString(this.label);
        dest.writeString(this.member_tag);
    }

    /**
     * Protected entry point used by CREATOR. Each read consumes the next value in the Parcel, so a
     * missing or extra read shifts every later field.
     */
    protected BookInfo(Parcel in) {
        this.book_id = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.desc = in.readString();
        this.book_lvp = in.readInt();
        this.detail = in.readString();
        this.is_buy = in.readByte() != 0;
        // Uses PriceBean's class loader so the nested Parcelable class can be found while
        // unmarshalling.
        this.priceBean = in.readParcelable(PriceBean.class.getClassLoader());
        this.duration = in.readString();
        this.label = in.readString();
        this.member_tag = in.readString();
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * 复制相关的书籍信息到course对象
     *
     * @return 课程信息
     */
    public MyCourseEntity cloneDataForCourse() {
        // Builds a new MyCourseEntity on each call through its setters, passing ten of this book's
        // fields; member_tag is not passed.
        MyCourseEntity entity = new MyCourseEntity();
        entity.setBookId(book_id);
        entity.setBookLvp(book_lvp);
        entity.setBuy(is_buy);
        entity.setDesc(desc);
        entity.setDetail(detail);
        entity.setDuration(duration);
        entity.setImage(image);
        entity.setLabel(label);
        entity.setName(name);
        entity.setPriceBean(priceBean);
        return entity;
    }

    public String getMember_tag() {
        return member_tag;
    }

    public void setMember_tag(String member_tag) {
        this.member_tag = member_tag;
    }

    /**
     * Lets Android recreate BookInfo objects and arrays; createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel source) {
            return new BookInfo(source);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };
}
