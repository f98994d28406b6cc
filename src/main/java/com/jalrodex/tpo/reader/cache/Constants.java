/*
 * Holds the web service addresses for fetching the book list and, with caller-added path parts, a
 * book's chapters.
 */
package com.jalrodex.tpo.reader.cache;

public class Constants {
	// 获取BookList的URL
	public static final String GETBOOKLIST = "http://reader.example/service/doc/docs";

	public static final String UrlTestHXF = "http://reader.example/service/";
	
	// 获取章节的URL前缀，需要自己传递参数
	public static final String GETCHAPTERS = UrlTestHXF+ "doc/";

}
