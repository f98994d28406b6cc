/*
 * Shows the forum post list, filled first from the local post cache and, when that is empty or the
 * refresh button is pressed, from the server. A full server load replaces both the cache and the
 * adapter's list, while scrolling to the end appends further pages to the adapter only, leaving
 * the cache unchanged. The post button opens PostActivity for a result, and the posts it returns
 * replace the cache and list the same way a refresh does. onCreate must build the views before
 * init, because init attaches the adapter to the list view.
 */
package com.jalrodex.tpo.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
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
import com.jalrodex.tpo.ui.pleb.PlebDetailActivity;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Activity show the post list
 */
public class BBSActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullListView.OnLoadListener {
	private static final String TAG = "BBSActivity";
	private Context mContext;
	private Button btBack, btRefresh, btPost;
	private PullListView list_post;
	private BBSAdapter mAdapter;
	private LoadingControl loadControl;
	private TextView title;
	/**
	 * Cache access object for posts, taken from CacheManager in init; full refreshes and returned
	 * post submissions delete and re-insert through it.
	 */
	private PostDao mPostDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setTitleVisibility(View.GONE);
		setContentView(R.layout.activity_bbs);
		initTitle();
		// initPostView has to run before init, since init sets the adapter on list_post and would
		// find it null otherwise.
		initPostView();
		init();
	}

	/**
	 * 初始化头部布局
	 * */
	private void initTitle() {
		View layout_title = findViewById(R.id.bbs_title);
		btBack = (Button) layout_title.findViewById(R.id.bt_left);
		btPost = (Button) layout_title.findViewById(R.id.bt_right);
		title = (TextView) layout_title.findViewById(R.id.title_content);
		CommonTools.setBackgroundAnim(btPost, null);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		btPost.setText(R.string.post);
		title.setText(R.string.bbs_jj);
		btBack.setOnClickListener(this);
		btPost.setOnClickListener(this);
	}

	/** 初始化PostView */
	private void initPostView() {
		btRefresh = (Button) findViewById(R.id.bt_refresh);
		list_post = (PullListView) findViewById(R.id.lv_post);
		btRefresh.setOnClickListener(this);
		list_post.setOnItemClickListener(this);
		list_post.setOnLoadListener(this);
		loadControl = new LoadingControl(this, getString(R.string.load_more));
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void init() {
		mPostDao = (PostDao) CacheManager.getInstance(this).getCacheDao(CacheManager.TYPE.POSTS);
		ArrayList<PostInfo> mDatas = new ArrayList<PostInfo>();
		mAdapter = new BBSAdapter(mContext, mDatas);
		list_post.setAdapter(mAdapter);
		// get data from cache
		getDataFromCache();
		// if the cache is empty get data from server
		if (mAdapter.getList().isEmpty()) {
			getDataFromServer();
		}
	}

	/** get all posts from cache */
	private void getDataFromCache() {
		ArrayList<PostInfo> result = mPostDao.query(1);
		refreshPostList(result);
	}

	/**
	 * get all posts from server
	 * */
	private void getDataFromServer() {
		// Requests with 0, the same value onLoadMore falls back to when the list is empty; the
		// loading bar is shown in onStart and hidden on both success and failure.
		RequestForum.getInstance(this).getAllPosts(0, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {// get data success
					ArrayList<PostInfo> result = FornumParse.parseAllPosts(new String(responseBody));
					// An empty parse leaves the existing cache and list as they are, so an empty
					// response does not wipe what is shown.
					if (!result.isEmpty()) {
						// delete cache
						mPostDao.delete();
						// add data to the cache
						mPostDao.insert(result);
						// refresh list
						refreshPostList(result);
					}
				}
				loadControl.dismissLoading();// dismiss the loading bar
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				loadControl.dismissLoading();// dismiss the loading bar
				Logger.e(TAG, "get all posts fail e: " + statusCode);// get data fail
			}

			@Override
			public void onStart() {
				super.onStart();
				loadControl.showLoading();
			}
		});
	}

	/**
	 * refresh the list
	 * 
	 * @param datas
	 *            post list data
	 * */
	public void refreshPostList(ArrayList<PostInfo> datas) {
		// Returning early means the list is never cleared through this method; a non-empty list
		// replaces the adapter contents, which setAdapterList copies into the adapter's own list.
		if (datas == null || datas.isEmpty()) {
			return;// if the data is empty, return directly
		}
		mAdapter.setAdapterList(datas);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * the callback after submit a post success
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A null intent, as when PostActivity is left without posting, changes nothing;
		// requestCode and resultCode are not checked, so any returned intent with a non-empty
		// posts list is applied.
		if (intent == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		ArrayList<PostInfo> posts = (ArrayList<PostInfo>) intent.getSerializableExtra("posts");
		if (posts != null && !posts.isEmpty()) {
			// Add new post to post list cache
			mPostDao.delete();
			mPostDao.insert(posts);
			// Refresh the post list
			refreshPostList(posts);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_left:// back
			finish();
			break;
		case R.id.bt_right:// post
			Intent intent = new Intent(mContext, PostActivity.class);
			// Request code 1; the submitted posts come back through onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.bt_refresh:
			getDataFromServer();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PostInfo info = (PostInfo) parent.getAdapter().getItem(position);// get the PostInfo of this
																			// item
		// go to the post detail page
		Intent intent = new Intent(this, PlebDetailActivity.class);
		intent.putExtra("post", info);
		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		// With an empty list the request uses 0, the same as a full refresh; otherwise the id of
		// the last post shown is sent.
		int topicId = 0;
		if (mAdapter.getList() != null && !mAdapter.getList().isEmpty()) {
			// get the last PostInfo
			PostInfo info = (PostInfo) mAdapter.getItem(mAdapter.getList().size() - 1);
			topicId = info.getId();
		}
		RequestForum.getInstance(this).getAllPosts(topicId, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the pull list's loading state
				// is ended here in either case.
				list_post.finishLoading();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					ArrayList<PostInfo> result = FornumParse.parseAllPosts(new String(responseBody));
					if (!result.isEmpty()) {
						// Appends to the adapter's live list returned by getList; these pages are
						// not written to the cache, which keeps only what the last full refresh or
						// post submission stored.
						mAdapter.getList().addAll(result);
						mAdapter.notifyDataSetChanged();
					} else {
						CommonTools.showShortToast(mContext, R.string.load_no_data);// tips: no data
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				CommonTools.showShortToast(mContext, R.string.load_fail);
				Logger.e(TAG, "Load more posts fail e: " + statusCode);// get data fail
			}
		});
	}
}
