/*
 * Exposes book_info as a public field that Gson fills directly, matching the key by the field's
 * name.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.nortatia.lumbarvertebra.javabean.BookInfo;

public class ResultForGetNextLevelBook
{
	public BookInfo book_info;//下一等级选好的预约挂号话术
}
