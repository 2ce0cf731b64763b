/*
 * Holds one course as a list row of the my-course type, and turns it back into a BookInfo through
 * cloneDataForBookInfo when the course is opened. The setters fill the fields one by one. Nothing
 * here reads a BookInfo, so the caller that builds the row does the forward mapping. The field set
 * and cloneDataForBookInfo must stay in step: a field added here but not copied there is lost when
 * the course opens.
 */
package com.nortatia.lumbarvertebra.model.course;

import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.javabean.PriceBean;
import com.nortatia.lumbarvertebra.model.BasicEntity;

/**
 * A course (book) as a row of the course lists (type 118), copied from BookInfo.
 */
public class MyCourseEntity extends BasicEntity {

    private String bookId;
    private int bookLvp;
    /**
     * Whether the user owns the course; it is copied back as is_buy.
     */
    private boolean buy;
    private String desc;
    private String detail;
    private String duration;
    private String image;
    private String label;
    private String name;
    private PriceBean priceBean;

    /**
     * The type is fixed here, so every instance is a my-course row whatever the caller sets
     * afterwards.
     */
    public MyCourseEntity() {
        super(Type.TYPE_MY_COURSE);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getBookLvp() {
        return bookLvp;
    }

    public void setBookLvp(int bookLvp) {
        this.bookLvp = bookLvp;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PriceBean getPriceBean() {
        return priceBean;
    }

    public void setPriceBean(PriceBean priceBean) {
        this.priceBean = priceBean;
    }

    /**
     * Back to the BookInfo it was copied from, to open the course.
     */
    public BookInfo cloneDataForBookInfo() {
        // Each field goes to the BookInfo setter with the snake-case name, for example bookId to
        // setBook_id and buy to setIs_buy. A value never set goes across as null, or as 0 for
        // bookLvp and false for buy.
        BookInfo bookInfo = new BookInfo();
        bookInfo.setBook_id(bookId);
        bookInfo.setBook_lvp(bookLvp);
        bookInfo.setIs_buy(buy);
        bookInfo.setDesc(desc);
        bookInfo.setDetail(detail);
        bookInfo.setDuration(duration);
        bookInfo.setImage(image);
        bookInfo.setLabel(label);
        bookInfo.setName(name);
        bookInfo.setPriceBean(priceBean);
        return bookInfo;
    }
}
