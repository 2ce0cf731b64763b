/*
 * Holds four strings for one section: a title, its content, and the next and previous page
 * indexes, each kept as text and returned unchanged. The fields are package-private, so classes in
 * this package can also set them without the setters.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

public class ResultForGetSectionContent {
    String title;
	String content;
	String next_page_index;
	String prev_page_index;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNext_page_index() {
		return next_page_index;
	}
	public void setNext_page_index(String next_page_index) {
		this.next_page_index = next_page_index;
	}
	public String getPrev_page_index() {
		return prev_page_index;
	}
	public void setPrev_page_index(String prev_page_index) {
		this.prev_page_index = prev_page_index;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
