/*
 * Fetches three kinds of practice data over HTTP: the TPO type list, the chapters of one TPO, and
 * the words and sentences of one chapter. Each request method calls the async client, parses the
 * JSON body with JsonParseChapter and stores the result in an instance field. It then reports
 * through the callback: 0 for success and 1 for failure. Callers should read the matching getter
 * only after a 0 result. The type list is also written to the database through TpoTypeDao before
 * the callback fires.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.TpoTypeDao;
import com.jalrodex.tpo.entiy.ArticleSentenceData;
import com.jalrodex.tpo.entiy.ArticleWordData;
import com.jalrodex.tpo.entiy.ChapterData;
import com.jalrodex.tpo.entiy.TpoType;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.JsonParseChapter;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;

import org.apache.http.Header;

public class RequestArticleData {

	private Context context;
	
	public static final String TAG = "RequestArticleData";
	private ProgressDialog progressDialog;
	
	/**
	 * Each list is null until its request succeeds. A later success replaces the list instead of
	 * appending to it.
	 */
	private  ArrayList<ChapterData> chapterList;
	private  ArrayList<ArticleWordData> wordList;
	private  ArrayList<ArticleSentenceData> sentenceList;
	private  ArrayList<TpoType> tpoTypeList;
	
	public static boolean isTest = false;
	
	public RequestArticleData(Context context) {
		this.context = context;
	}
	
	/**
	 * Requests Constants.GETTPOTYPES. A parsed, non-null list is saved through TpoTypeDao before
	 * callback(0), so listeners can read it from the field or the database.
	 */
	public void getTpoTypeList(final CallBackInterfaceZdy obj) {
		
		HttpTools.getClient().get(context, Constants.GETTPOTYPES, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A network failure shows a short toast, logs the status code, and reports 1.
				CommonTools.showShortToast(context, "请求失败，请检查网络连接");	
				Logger.v(TAG, "getTpoClassList onFailure arg0 = " + arg0);
				obj.callBack(1);
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if(arg2 != null) {
					String content = new String(arg2);
					Logger.v(TAG, "getTpoClassList content = " + content);
					try {
						
						tpoTypeList = JsonParseChapter.parseTpoList(content);	
						if(tpoTypeList != null ) {
							
							// The DAO result is only logged and does not affect the callback code.
							long result = TpoTypeDao.getInstance().addTpoTypeList(tpoTypeList);
							Logger.v(TAG, "result = " + result);
							obj.callBack(0);
						}
						
					} catch (Exception e) {
						obj.callBack(1);
						Logger.v(TAG, "getTpoClassList e = " + e);
						CommonTools.showShortToast(context, "请求失败，请检查网络连接");	
					}
				
			
				}
			
			}
		});
	}
	
	public void getChapter(final String tpoId, final CallBackInterfaceZdy obj) {
		
		// The path is built from the TPO id. For example, tpoId "5" gives Constants.GETCHAPTERS +
		// "5/chapters".
		String Url = Constants.GETCHAPTERS + tpoId + "/chapters" ;
		HttpTools.getClient().get(context, Url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				CommonTools.showShortToast(context, "请求失败，请检查网络连接");	
				Logger.v(TAG, "getChapter onFailure arg0 = " + arg0);
				obj.callBack(1);
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if(arg2 != null) {
					String content = new String(arg2);
					try {
						
						// The tpoId is passed to the parser along with the body. Any parse
						// exception is caught below and reported as 1 with a toast.
						chapterList = JsonParseChapter.parseChapterList(context, content, tpoId);	
						obj.callBack(0);
					} catch (Exception e) {
						obj.callBack(1);
						Logger.v(TAG, "getChapter e = " + e);
						CommonTools.showShortToast(context, "请求失败，请检查网络连接");	
					}	
				}
			}
		});
	}
	
	public void getWordAndSentences(final String chapterCode, final CallBackInterfaceZdy obj) {
		
		String Url = Constants.GETWORDANDSENTENCES + chapterCode + "/wordsAndSentences" ;
		// Sets a 10000 ms timeout on the client from HttpTools.getClient() before this request is
		// issued.
		HttpTools.getClient().setTimeout(10000);
		HttpTools.getClient().get(context, Url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				CommonTools.showShortToast(context, "请求失败，请检查网络连接");	
				Logger.v(TAG, "getWordAndSentences onFailure arg0 = " + arg0);
				obj.callBack(1);
	
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if(arg2 != null) {
					String content = new String(arg2);
					try {
						
						// Both lists come from the same response body. If either parse throws, the
						// callback gets 1, but no toast is shown, unlike the other two requests.
						sentenceList = JsonParseChapter.parseChapterSentenceInfo(context, content);	
						wordList = JsonParseChapter.parseChapterWordInfo(context, content);
						obj.callBack(0);
					} catch (Exception e) {
						obj.callBack(1);
						Logger.v(TAG, "getWordAndSentences e = " + e);
						
					}	
				}
			}
		});
	}	

	
	/**
	 * The getters return the most recently parsed lists, or null when no request has succeeded
	 * yet.
	 */
	public ArrayList<ArticleWordData> getWordList() {
		return wordList;
	}
	
	public ArrayList<ArticleSentenceData> getSentenceList() {
		return sentenceList;
	}
	
	public ArrayList<TpoType> getTpoTypeList() {
		return tpoTypeList;
	}
	
	public ArrayList<ChapterData> getChaperList() {
		return chapterList;
	}
	
	
	private void dialogShow() {
		
		if(ArticleActivity.Instance != null) {

			progressDialog.show();
		}
	}
	
	private void dialogDismiss() {
		
		if(ArticleActivity.Instance != null) {
			
			progressDialog.dismiss();
		}
	}
}
