/*
 * Gson fills the catalogue fields from JSON, and treeDepth and bookId are plain fields with
 * setters. The Parcelable methods write all six fields and rebuild the whole tree. This works
 * because children is written with writeTypedList, which calls writeToParcel on each child in
 * turn, and is read back with this class's own CREATOR.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An entry of a book's catalogue: its text, the page it opens, the reading progress (percent,
 * as text) and its sub-entries; treeDepth and bookId are set by the app when it lays out the tree.
 */
public class MainCourseItemBean implements Parcelable {

    private String text;
    private String page_index;
    private String read_progress;
    /**
     * The tree nests through this list; it is null when not set, and a null list stays null
     * through a parcel.
     */
    private List<MainCourseItemBean> children;
    /**
     * Depth of this entry in the laid-out tree; 0 until set.
     */
    private int treeDepth;
    private String bookId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPage_index() {
        return page_index;
    }

    public void setPage_index(String page_index) {
        this.page_index = page_index;
    }

    public String getRead_progress() {
        return read_progress;
    }

    public void setRead_progress(String read_progress) {
        this.read_progress = read_progress;
    }

    public List<MainCourseItemBean> getChildren() {
        return children;
    }

    public void setChildren(List<MainCourseItemBean> children) {
        this.children = children;
    }

    public int getTreeDepth() {
        return treeDepth;
    }

    public void setTreeDepth(int treeDepth) {
        this.treeDepth = treeDepth;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.page_index);
        dest.writeString(this.read_progress);
        // Each child writes its own children in turn, so the parcel holds the tree depth-first; a
        // null list is written as -1.
        dest.writeTypedList(this.children);
        dest.writeInt(this.treeDepth);
        dest.writeString(this.bookId);
    }

    public MainCourseItemBean() {
    }

    /**
     * Reads in the order writeToParcel writes: three strings, the children, the int, then bookId.
     */
    protected MainCourseItemBean(Parcel in) {
        this.text = in.readString();
        this.page_index = in.readString();
        this.read_progress = in.readString();
        // createTypedArrayList calls CREATOR for each child, which runs this constructor again, so
        // every nested level is read back as it was written.
        this.children = in.createTypedArrayList(MainCourseItemBean.CREATOR);
        this.treeDepth = in.readInt();
        this.bookId = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR; the constructor above also uses it for
     * the children.
     */
    public static final Parcelable.Creator<MainCourseItemBean> CREATOR = new Parcelable.Creator<MainCourseItemBean>() {
        @Override
        public MainCourseItemBean createFromParcel(Parcel source) {
            return new MainCourseItemBean(source);
        }

        @Override
        public MainCourseItemBean[] newArray(int size) {
            return new MainCourseItemBean[size];
        }
    };
}
