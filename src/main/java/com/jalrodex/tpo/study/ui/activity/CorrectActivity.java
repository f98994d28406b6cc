/*
 * Shows a paged, pull-to-refresh list of uploaded practice recordings fetched over HTTP, and opens
 * RecordDetailActivity for a tapped row. pullToRefresh sends a GET for the current pageNo. The
 * reply arrives through onResponse, which invokes refreshCallBack by name through reflection, or
 * through onErrorResponse. pageNo, totalPage, beanList, pullRefreshFlag and loadMoreFlag are
 * shared by the refresh listener, the scroll listener and both callbacks. Page 1 replaces the
 * list, later pages append to it, and a failed load-more rolls pageNo back.
 */
package com.jalrodex.tpo.study.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalrodex.spoken.utils.SpokenLoger;
import com.jalrodex.spoken.volley.FastJSONRequest;
import com.jalrodex.spoken.volley.FastResponse;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.adapter.SpokenCorrectAdapter;
import com.jalrodex.tpo.entiy.PracticeBean;
import com.jalrodex.tpo.entiy.UploadBean;
import com.jalrodex.tpo.study.widget.PullToRefreshListView;
import com.jalrodex.spoken.volley.VolleyManager;
import com.jalrodex.tpo.tool.log.Logger;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 口语练习纠正类
 */
public class CorrectActivity extends Activity implements View.OnClickListener, FastResponse.Listener<JSONObject>, Response.ErrorListener {

	private Button mHeadLeftBtn, mHeadRightBtn;
	private TextView mCenterTv;
	private TextView mRefreshTv;
	private ImageView mEmptyImg;
	private ProgressBar mLoadProgressBar;
	private PracticeBean practiceBean = null;
	private PullToRefreshListView mRefreshListView;
	private ArrayList<UploadBean> beanList = null;
	private SpokenCorrectAdapter mCorrectAdapter;// 适配器
	private LinearLayout mFooterView;// footer
	private ProgressBar mFooterProgressBar;
	private TextView mFooterTextView;
	private RequestQueue mQueue = null;
	/**
	 * 1-based page to request; reset to 1 on pull-to-refresh, incremented before a load-more
	 * request and decremented again if that request fails.
	 */
	int pageNo = 1;
	private final int pageSize = 10;
	/**
	 * True while a pull-to-refresh request is in flight; it ignores repeated pulls and blocks
	 * load-more until a callback clears it and calls onRefreshComplete.
	 */
	private boolean pullRefreshFlag = false;
	/**
	 * True while a load-more request is in flight. It blocks further load-more until the response
	 * or error clears it.
	 */
	private boolean loadMoreFlag = false;
	private String userToken = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_s_correct);
		findViewById();
		// A missing preference yields an empty token, which is still copied into
		// ConstantGloble.token.
		SharedPreferences sp = this.getSharedPreferences("userToken", Context.MODE_PRIVATE);
		userToken = sp.getString("userToken", "");
		ConstantGloble.token=userToken;
		initData();
	}

	private void findViewById() {
		mHeadLeftBtn = (Button) findViewById(R.id.head_left_btn);
		mHeadRightBtn = (Button) findViewById(R.id.head_right_btn);
		mCenterTv = (TextView) findViewById(R.id.head_center_tv);
		mHeadLeftBtn.setOnClickListener(this);
		mHeadRightBtn.setVisibility(View.GONE);
		mRefreshTv = (TextView) findViewById(R.id.spoken_click_refresh_tv);
		mRefreshTv.setOnClickListener(this);
		mEmptyImg = (ImageView) findViewById(R.id.spoken_empty_img);
		mLoadProgressBar = (ProgressBar) findViewById(R.id.spoken_progress_bar);
		mCenterTv.setText(getResources().getString(R.string.spoken_correct_title));
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.spoken_refresh_listview);
		mRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!pullRefreshFlag) {
					pullRefreshFlag = true;
					pageNo = 1;
					SpokenLoger.d("setOnRefreshListener", "onRefreshListener:" + pageNo);
					// The adapter is null until the first page arrives, so it is checked before
					// stopping its work ahead of the reload.
					if (mCorrectAdapter != null) {
						mCorrectAdapter.stopAllDoing();
					}
					pullToRefresh();
				}
			}
		});
		/**
		 * 点击事件
		 */
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CorrectActivity.this, RecordDetailActivity.class);
				Bundle bundle = new Bundle();
				// List positions are offset by one: position 1 maps to beanList index 0. Position
				// 0 and anything past the last item, such as the footer, are ignored.
				if (beanList == null || position < 1 || position > beanList.size()) {
					return;
				}
				bundle.putSerializable("uploadbean", (Serializable) beanList.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		/**
		 * 滑动事件
		 */
		mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The event is forwarded first so the list's own pull state keeps updating, even
				// when load-more is skipped below.
				mRefreshListView.onScrollStateChanged(view, scrollState);
				if (pullRefreshFlag) {
					return;
				}
				// A first page shorter than pageSize, for example 7 items with pageSize 10, means
				// there is nothing more to load; a null beanList does not stop the check.
				if (beanList != null && beanList.size() < pageSize) {
					return;
				}
				boolean endFlags = false;
				if (view != null) {
					try {
						if (mFooterView != null) {
							// The bottom is reached when the footer's adapter position equals the
							// last visible position; an exception here leaves endFlags false, so
							// no request is sent.
							int last = view.getPositionForView(mFooterView);
							if (last == view.getLastVisiblePosition()) {
								endFlags = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						endFlags = false;
					}
				}
				if (endFlags && !loadMoreFlag) {
					mFooterTextView.setText(getResources().getString(R.string.spoken_load_more));
					mFooterView.setVisibility(View.VISIBLE);
					mFooterProgressBar.setVisibility(View.VISIBLE);
					mFooterProgressBar.setVisibility(View.VISIBLE);
					// pageNo advances only when a request is sent. With totalPage 3, page 4 is
					// never requested.
					if (totalPage >= pageNo + 1) {
						pageNo++;
						loadMoreFlag = true;
						pullToRefresh();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mRefreshListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left_btn:
			finish();
			break;
		case R.id.spoken_click_refresh_tv:
			// Retries with the current pageNo, which is 1 after a failed first load.
			pullToRefresh();
			break;
		default:
			break;
		}
	}

	/**
	 * Page count from the last successful response; it is 0 until then, so the load-more test
	 * totalPage >= pageNo + 1 cannot pass before a page arrives.
	 */
	private int totalPage = 0;

	/**
	 * Public because onResponse looks it up by the name passed in pullToRefresh; renaming it or
	 * narrowing its visibility makes the lookup throw and the reply is treated as an error. The
	 * content string is parsed into a PracticeBean.
	 */
	public void refreshCallBack(String jsonObject) {
		mLoadProgressBar.setVisibility(View.GONE);
		mRefreshTv.setVisibility(View.GONE);
		mRefreshListView.setVisibility(View.VISIBLE);
		PracticeBean result = JSONObject.parseObject(jsonObject, PracticeBean.class);
		totalPage = result.getTotalPage();
		// Cleared on every successful reply so the next scroll to the bottom can request another
		// page.
		loadMoreFlag = false;
		if (result.getList() == null || result.getList().size() <= 0) {
			if (pullRefreshFlag) {
				pullRefreshFlag = false;
				mRefreshListView.onRefreshComplete();
			}
			// The empty image shows only when there is no list yet, or the list is empty on page
			// 1. Otherwise, for example page 3 returning nothing after 20 items, the footer shows
			// the all-loaded text instead.
			if (!(beanList != null && (beanList.size() > 0 || pageNo > 1))) {
				mEmptyImg.setVisibility(View.VISIBLE);
			} else {
				mFooterProgressBar.setVisibility(View.GONE);
				mFooterTextView.setVisibility(View.VISIBLE);
				mFooterTextView.setText(getResources().getString(R.string.spoken_load_all));
				mFooterView.setVisibility(View.VISIBLE);
				mEmptyImg.setVisibility(View.GONE);
			}
		} else {
			if (pullRefreshFlag) {
				pullRefreshFlag = false;
				mRefreshListView.onRefreshComplete();
			}
			// Later pages append to the existing list and adapter; this relies on page 1 having
			// created both.
			if (pageNo != 1) {
				for (UploadBean temp : result.getList()) {
					beanList.add(temp);
				}
				mCorrectAdapter.notifyDataSetChanged();
				mEmptyImg.setVisibility(View.GONE);
				mFooterView.setVisibility(View.GONE);
			} else {
				SpokenLoger.d("", "getNewsRecordCallBack");
				// The footer is inflated once and reused across refreshes; it is added only while
				// the list has no footer, so repeated page-1 loads do not stack footers.
				if (mFooterView == null) {
					mFooterView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.spoken_pull_up_refresh_bottom, null);
					mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.spoken_listview_foot_progress);
					mFooterTextView = (TextView) mFooterView.findViewById(R.id.spoken_listview_foot_more);
				}
				if (mRefreshListView.getFooterViewsCount() <= 0) {
					mRefreshListView.addFooterView(mFooterView);
				}
				mFooterView.setVisibility(View.GONE);
				// Page 1 replaces the list and installs a fresh adapter, discarding previously
				// loaded pages.
				beanList = result.getList();
				mCorrectAdapter = new SpokenCorrectAdapter(CorrectActivity.this, beanList);
				mRefreshListView.setAdapter(mCorrectAdapter);
				mEmptyImg.setVisibility(View.GONE);
				mRefreshTv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Volley request queue, created and started on first use and reused afterwards.
	 */
	private RequestQueue getQueue() {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
			mQueue.start();
		}
		return mQueue;
	}

	/**
	 * 请求成功调用 通过反射方法
	 */
	@Override
	public void onResponse(JSONObject t, String callBackMethod, boolean saveClass) {
		try {
			String results = "";
			String state = t.getString("state");
			if ("1".equals(state)) {
				if (null != t.get("content")) {
					results = t.get("content").toString();
				}
				Method method = getClass().getMethod(callBackMethod, String.class);
				method.invoke(CorrectActivity.this, results);
			} else {
				SpokenLoger.i("", "");
				onErrorResponse(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onErrorResponse(null);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Undoes the scroll listener's increment. For example, a failed request for page 3 returns
		// pageNo to 2, so the next scroll asks for page 3 again.
		if (loadMoreFlag) {
			loadMoreFlag = false;
			if (pageNo > 1) {
				pageNo--;
			}
		}
		if (pullRefreshFlag) {
			pullRefreshFlag = false;
			mRefreshListView.onRefreshComplete();
		}
		// Only a failed first load with nothing shown swaps the list for the tap-to-refresh text;
		// later failures keep the visible rows.
		if (pageNo == 1 && (beanList == null || beanList.size() <= 0)) {
			mRefreshTv.setVisibility(View.VISIBLE);
			mLoadProgressBar.setVisibility(View.GONE);
			mEmptyImg.setVisibility(View.GONE);
			mRefreshListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a URL such as ...?pageNo=2&pageSize=10 and names refreshCallBack as the success
	 * method that onResponse will invoke.
	 */
	private void pullToRefresh() {
		SpokenLoger.d("pullToRefresh", "pageNo:" + pageNo);
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.example/service/practice/audio/list");
		builder.append("?pageNo=" + pageNo);
		builder.append("&pageSize=" + pageSize);
		VolleyManager.getInstance().beginSubmitRequest(getQueue(), new FastJSONRequest(Request.Method.GET, builder.toString(), "refreshCallBack", null, this, this));
		Logger.v("CorrectActivity", "builder toString = " + builder.toString());
	}

	private void initData() {
		mRefreshListView.setVisibility(View.GONE);
		// The progress bar stays visible until refreshCallBack hides it; onErrorResponse hides it
		// only on a failed first load with an empty list.
		mLoadProgressBar.setVisibility(View.VISIBLE);
		mRefreshTv.setVisibility(View.GONE);
		mEmptyImg.setVisibility(View.GONE);
		pullToRefresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the adapter's ongoing work when the screen leaves the foreground, as the refresh
		// listener does before reloading.
		if (mCorrectAdapter != null) {
			mCorrectAdapter.stopAllDoing();
		}
	}
}
