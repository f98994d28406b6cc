/*
 * Shows one category of forum posts, given by the type argument, in a pull-to-load list that fills
 * first from a local cache and then from the server. initData shows a loading indicator and reads
 * cached posts on a worker thread. The handler then attaches or refreshes the adapter and, for
 * GET_SERVERDATE, fetches the first page. A non-empty first page replaces both the cached rows for
 * this type and the adapter's list. onLoadMore pages from the id of the last listed post, and
 * returning from a post's detail screen fetches the first page again.
 */
package com.jalrodex.tpo.ui.pleb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.widget.PullListView;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.PostDao;
import com.jalrodex.tpo.entiy.PostInfo;
import com.jalrodex.tpo.net.parse.FornumParse;
import com.jalrodex.tpo.requestData.RequestForum;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.ui.user.AddDataFragment;

import java.util.ArrayList;

import org.apache.http.Header;

public class PlebBBsFragment extends AddDataFragment implements AdapterView.OnItemClickListener,PullListView.OnLoadListener{
	private String TAG = "PlebBBsFragment";
	private final int GET_SERVERDATE = 1;
	private final int GET_DBDATE = 2;
	private int type;
	private PlebBBSAdapter mAdapter;
	private ArrayList<PostInfo> mDatas;
	private PullListView listView;
	
	private LoadingControl loadControl;
	
	private PostDao mPostDao;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * handleMessage runs there and the worker thread hands its results over through it.
	 */
	private Handler mHandler = new Handler(){ 
		@Override
		public void handleMessage(Message msg) {
			if(mAdapter==null){
				mAdapter = new PlebBBSAdapter(getActivity());
				// Mode 0 turns on the pinned-row layout in the adapter; the adapter copies mDatas,
				// so it holds a snapshot of the cache.
				mAdapter.setAdapterList(mDatas, 0);
				listView.setAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
			}
			switch (msg.what) {
			case GET_SERVERDATE:
				getDataFromServer();
				break;
			case GET_DBDATE:
				// GET_DBDATE shows cached posts only and stops the loading indicator without a
				// server request.
				loadControl.dismissLoading();
				break;
			default:
				break;
			}
		}
		
	};
	
	public static PlebBBsFragment newInstance(int type){
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		
		PlebBBsFragment pager = new PlebBBsFragment();
		pager.setArguments(bundle);
		return pager;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.pleb_fragment_bbs, null);
		initView(rootView);
		init();
		
		return rootView;
	}
	
	
	private void initView(View view){
		listView = (PullListView) view.findViewById(R.id.pleb_fragment_listview);
		listView.setOnItemClickListener(this);
		listView.setOnLoadListener(this);
		
		loadControl = new LoadingControl(getActivity(), getString(R.string.load_more));
		
	}
	
	private void init(){
		type = getArguments().getInt("type");
		// Only type 1 loads as soon as its view is created; other types wait until initData is
		// called from outside.
		if(type==1){
			initData();
		}
		
	}
	
	@Override
	public void initData(){
		mPostDao = (PostDao) CacheManager.getInstance(getActivity()).getCacheDao(CacheManager.TYPE.POSTS);
		loadControl.showLoading();
		getCacheFromDB(GET_SERVERDATE);
	}
	
	private void getCacheFromDB(final int what){
		// The database query runs off the calling thread, and the result is passed back through
		// mHandler with the given what code.
		new Thread(){
			public void run() {
				if(mDatas==null){
					mDatas = new ArrayList<PostInfo>();
				}
				else{
					mDatas.clear();
				}
				mDatas.addAll(mPostDao.query(type));
				mHandler.sendEmptyMessage(what);
			};
		}.start();
	}
	
	private void getDataFromServer(){
		// A topic id of 0 requests the first page.
		RequestForum.getInstance(getActivity()).getTypeAllPosts(0,
				type, new AsyncHttpResponseHandler(){

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						loadControl.dismissLoading();
						Logger.e(TAG, "get all posts fail e: "+statusCode);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if(responseBody!=null){
							String resultStr = new String(responseBody);
							Logger.v(TAG, "getDataFromServer resultStr===="+resultStr);
							ArrayList<PostInfo> result = FornumParse.parseAllPosts(resultStr);
							// A non-empty first page replaces the cached rows of this type, so the
							// cache holds the newest first page; an empty one hides load-more and
							// keeps the old cache.
							if(!result.isEmpty()){
									mPostDao.delete(type);
									mPostDao.insert(result);
									refreshPostList(result);
								}else{
									listView.setLoadmoreVisible(false);
								}
						}
						loadControl.dismissLoading();
					}
			
		});
	}
	
	public void refreshPostList(ArrayList<PostInfo> datas){
		if(datas!=null && !datas.isEmpty()){
			// A page with fewer than 20 posts is taken as the last: 12 posts hide load-more, while
			// 20 show it.
			if(datas.size() < 20){
				listView.setLoadmoreVisible(false);
			}else{
				listView.setLoadmoreVisible(true);
			}
			mAdapter.setAdapterList(datas, 0);
			mAdapter.notifyDataSetChanged();	
		}
	}

	//item click
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PostInfo info = (PostInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(),PlebDetailActivity.class);
		intent.putExtra("post", info);
		startActivityForResult(intent,1);
		
	}
	
	//listview load more
	@Override
	public void onLoadMore() {
		int topicId = 0;
		// The id of the last listed post is the paging cursor; an empty list falls back to 0, the
		// same request as the first page.
		if(mAdapter.getList()!=null && !mAdapter.getList().isEmpty()){
			PostInfo info = (PostInfo) mAdapter.getItem(mAdapter.getList().size()-1);
			topicId = info.getId();
		}
		RequestForum.getInstance(getActivity()).getTypeAllPosts(topicId,
				type, new AsyncHttpResponseHandler(){
					
					@Override
					public void onFinish() {
						// onFinish runs after success or failure, so the list's loading footer is
						// reset either way.
						super.onFinish();
						listView.finishLoading();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if(responseBody!=null){
							ArrayList<PostInfo> result = FornumParse.parseAllPosts(new String(responseBody));
							if(!result.isEmpty()){
								// Appends straight to the adapter's own list, which getList
								// returns; these extra posts aren't written to the cache.
								mAdapter.getList().addAll(result);
								mAdapter.notifyDataSetChanged();
							}else{
								CommonTools.showShortToast(getActivity(), R.string.load_no_data);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CommonTools.showShortToast(getActivity(), R.string.load_fail);
						Logger.e(TAG, "Load more posts fail e: "+statusCode);
					}
			
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the detail screen, whatever the result code, reloads the first page from
		// the server.
		getDataFromServer();
	}
}
