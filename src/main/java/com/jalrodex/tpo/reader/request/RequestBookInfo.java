/*
 * Sends GET requests for a list of books and for the chapters of one book through the shared
 * HttpTools client, and the caller's response handler gets the result asynchronously.
 */
package com.jalrodex.tpo.reader.request;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.base.tool.net.HttpTools;

/***
 * 获取书籍内容
 * 
 */
public class RequestBookInfo {

	private String TAG="RequestBookInfo";
	
	public void getBooksContent(Activity activity,AsyncHttpResponseHandler bookInfo){
		
		HttpTools.getClient().get(activity, "http://api.example/service/doc/docs", bookInfo);
	}
	
	public void getChaptersByIdContent(Activity activity,int id,AsyncHttpResponseHandler chapterInfo){
		 // The chapter URL is built as the base path, then the numeric id, then "/chapters", so
		 // for id 7 the path ends in doc/7/chapters.
		 StringBuilder sb = new StringBuilder("http://api.example/service/doc/");
		 sb.append(id);
		 sb.append("/chapters");
		 HttpTools.getClient().get(activity, sb.toString(), chapterInfo);
	}
}
