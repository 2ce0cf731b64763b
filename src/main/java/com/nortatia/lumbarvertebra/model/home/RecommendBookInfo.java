/*
 * Describes one recommended book read from JSON (the desc, image and name keys plus book_id and
 * label) and moves it through a Parcel as five strings in a fixed order. cloneDataForBookInfo
 * converts it into the BookInfo type, the same element type as the book list in HomePageResult.
 */
package com.nortatia.lumbarvertebra.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.BookInfo;

public class RecommendBookInfo implements Parcelable {
    public static final Creator<RecommendBookInfo> CREATOR = new Creator<RecommendBookInfo>() {
        @Override
        public RecommendBookInfo createFromParcel(Parcel parcel) {
            return new RecommendBookInfo(parcel);
        }

        @Override
        public RecommendBookInfo[] newArray(int size) {
            return new RecommendBookInfo[size];
        }
    };

    /**
     * These are plain string constants. As interface fields they are implicitly public static
     * final, and comparisons against them need equals rather than ==.
     */
    public interface BookType {
        String PUBLIC = "public";
        String MEMBER = "member";
    }
    private String book_id;
    @SerializedName("desc")
    private String bookDesc;
    @SerializedName("image")
    private String imagePath;
    private String label;
    @SerializedName("name")
    private String bookName;

    public RecommendBookInfo(Parcel parcel) {
        // The read order must stay book_id, desc, image, label, name to match writeToParcel.
        book_id = parcel.readString();
        bookDesc = parcel.readString();
        imagePath = parcel.readString();
        label = parcel.readString();
        bookName = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(book_id);
        parcel.writeString(bookDesc);
        parcel.writeString(imagePath);
        parcel.writeString(label);
        parcel.writeString(bookName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBookDesc() {
        return bookDesc;
    }

    public void setBookDesc(String bookDesc) {
        this.bookDesc = bookDesc;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * Builds a fresh BookInfo from the name, id, description and image. label has no counterpart
     * there and is dropped. Any other BookInfo fields keep whatever its no-arg constructor gives
     * them.
     */
    public BookInfo cloneDataForBookInfo() {
        BookInfo bookInfo = new BookInfo();
        bookInfo.setName(bookName);
        bookInfo.setBook_id(book_id);
        bookInfo.setDesc(bookDesc);
        bookInfo.setImage(imagePath);
        return bookInfo;
    }
}
