package com.nortatia.lumbarvertebra.javabean;

import java.util.List;

/**
 * An entry of a book's catalogue: its text, the page it opens, the reading progress (percent,
 * as text) and its sub-entries; treeDepth and bookId are set by the app when it lays out the tree.
 */
public class MainCourseItemBean {

    private String text;
    private String page_index;
    private String read_progress;
    private List<MainCourseItemBean> children;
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
}
