/*
 * Wraps one ArrayList of BookInfo in book_info_list with a plain getter and setter. The getter
 * returns null until a list is set.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.nortatia.lumbarvertebra.javabean.BookInfo;

import java.util.ArrayList;

public class ResultForGetResultInfoList {
    ArrayList<BookInfo> book_info_list;

    public ArrayList<BookInfo> getBook_info_list() {
        return book_info_list;
    }

    public void setBook_info_list(ArrayList<BookInfo> book_info_list) {
        this.book_info_list = book_info_list;
    }

}
