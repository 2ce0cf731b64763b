/*
 * Models one entry of a nested description tree, parsed from JSON by Gson and passed between
 * Android components as a Parcelable. Each entry can hold two child lists of the same type, so
 * parcelling and printing both recurse through the tree. The Parcel constructor and writeToParcel
 * must keep the same field order.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Description_info implements Parcelable {

    @SerializedName("attributedRange")
    private List<String> attributedrange;

    public String content;//内容
    @SerializedName("placeholder")
    public String placeholer;//输入提示
    @SerializedName("description_has_choice_list")
    public ArrayList<Description_info> description_info_list;//有选择的描述项
    @SerializedName("description_no_choice_list")
    public ArrayList<Description_info> no_choose_info_list;//无选择的描述项
    @SerializedName("title")
    public String title;//标题
    /**
     * hasChoose comes from can_select and isChoosed from select_value; both start false, and that
     * value stays when the JSON lacks the key, since the class has a no-argument constructor for
     * Gson to use.
     */
    @SerializedName("can_select")
    public boolean hasChoose = false;

    @SerializedName("select_value")
    public boolean isChoosed = false;
    public Description_info() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; both child lists are rebuilt
     * through this class's own CREATOR, so each nested entry runs this constructor in turn.
     */
    protected Description_info(Parcel in) {
        content = in.readString();
        placeholer = in.readString();
        description_info_list = in.createTypedArrayList(CREATOR);
        no_choose_info_list = in.createTypedArrayList(CREATOR);
        title = in.readString();
        hasChoose = in.readByte() != 0;
        isChoosed = in.readByte() != 0;
        // Marks are rebuilt through ArticleMarkBean.CREATOR, so ArticleMarkBean must stay
        // Parcelable and keep its own reads and writes in step.
        article_mark_listX = in.createTypedArrayList(ArticleMarkBean.CREATOR);
        showHeight = in.readFloat();
        showWidth = in.readFloat();
        signImageCount = in.readInt();
        type = in.readInt();
    }

    public static final Creator<Description_info> CREATOR = new Creator<Description_info>() {
        @Override
        public Description_info createFromParcel(Parcel in) {
            return new Description_info(in);
        }

        @Override
        public Description_info[] newArray(int size) {
            return new Description_info[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlaceholer() {
        return placeholer;
    }

    public void setPlaceholer(String placeholer) {
        this.placeholer = placeholer;
    }

    public ArrayList<Description_info> getDescription_info_list() {
        return description_info_list;
    }

    public void setDescription_info_list(ArrayList<Description_info> description_info_list) {
        this.description_info_list = description_info_list;
    }

    public ArrayList<Description_info> getNo_choose_info_list() {
        return no_choose_info_list;
    }

    public void setNo_choose_info_list(ArrayList<Description_info> no_choose_info_list) {
        this.no_choose_info_list = no_choose_info_list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHasChoose() {
        return hasChoose;
    }

    public void setHasChoose(boolean hasChoose) {
        this.hasChoose = hasChoose;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    /**
     * The field name ends in X, but its JSON key is article_mark_list.
     */
    @SerializedName("article_mark_list")
    private List<ArticleMarkBean> article_mark_listX;

    public List<ArticleMarkBean> getArticle_mark_listX() {
        return article_mark_listX;
    }

    public void setArticle_mark_listX(List<ArticleMarkBean> article_mark_listX) {
        this.article_mark_listX = article_mark_listX;
    }

    @Override
    public String toString() {
        // attributedrange, showHeight, showWidth, signImageCount and type are not printed; child
        // lists print through their own toString, so a deep tree gives one long string.
        return "Description_info{" +
                "content='" + content + '\'' +
                ", placeholer='" + placeholer + '\'' +
                ", description_info_list=" + description_info_list +
                ", no_choose_info_list=" + no_choose_info_list +
                ", title='" + title + '\'' +
                ", hasChoose=" + hasChoose +
                ", isChoosed=" + isChoosed +
                ", article_mark_listX=" + article_mark_listX +
                '}';
    }


    /**
     * showHeight, showWidth, signImageCount and type have no SerializedName, so their JSON keys
     * are the field names themselves.
     */
    public float showHeight;

    public float showWidth;
    public int signImageCount;
    public int type;

    public float getShowHeight() {
        return showHeight;
    }

    public void setShowHeight(float showHeight) {
        this.showHeight = showHeight;
    }

    public float getShowWidth() {
        return showWidth;
    }

    public void setShowWidth(float showWidth) {
        this.showWidth = showWidth;
    }

    public int getSignImageCount() {
        return signImageCount;
    }

    public void setSignImageCount(int signImageCount) {
        this.signImageCount = signImageCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: content, placeholer, two child lists, title, two flag bytes, marks, the two
        // float sizes, then the two ints; the constructor reads the same sequence.
        dest.writeString(content);
        dest.writeString(placeholer);
        // writeTypedList calls writeToParcel on each child, so the tree is written depth-first,
        // one whole subtree before the next sibling.
        dest.writeTypedList(description_info_list);
        dest.writeTypedList(no_choose_info_list);
        dest.writeString(title);
        // Each boolean becomes one byte, 1 for true and 0 for false, and the constructor reads any
        // non-zero byte as true.
        dest.writeByte((byte) (hasChoose ? 1 : 0));
        dest.writeByte((byte) (isChoosed ? 1 : 0));
        dest.writeTypedList(article_mark_listX);
        dest.writeFloat(showHeight);
        dest.writeFloat(showWidth);
        dest.writeInt(signImageCount);
        dest.writeInt(type);
    }
}
