package com.nortatia.lumbarvertebra.model.course;

import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.model.BasicBean;

import java.util.List;

/**
 * The answer of get_my_book_list: the books (courses) the user has.
 */
public class MyCourseBean extends BasicBean {

    private List<BookInfo> result;

    public List<BookInfo> getResult() {
        return result;
    }

    public void setResult(List<BookInfo> result) {
        this.result = result;
    }
}
