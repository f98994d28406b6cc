/*
 * Shows the signed-in user's favourited posts in a swipe list, loaded from the forum server.
 * onCreateView runs initView, init and initData in that order, and the fetch fills the shared
 * mDatas list that backs SwipeAdapter. Swiping a row and tapping its right-hand action calls
 * cancelMyStore; on success it deletes the row and rebinds the adapter after a short delay.
 * Tapping a row opens PlebDetailActivity, and coming back from it reloads the whole list.
 */
package com.jalrodex.tpo.ui.pleb;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.widget.PullListView;
import com.jalrodex.tpo.entiy.PostInfo;
import com.jalrodex.tpo.net.parse.FornumParse;
import com.jalrodex.tpo.requestData.RequestForum;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.reader.widgets.SwipeListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PlebCollectFragment extends Fragment implements AdapterView.OnItemClickListener {

	private String TAG = "PlebCollectFragment";
	private ArrayList<PostInfo> mDatas;
	private PullListView listView;
	private SwipeListView  swipeList;
	private SwipeAdapter mSwipeAdapter;
	private LoadingControl loadControl;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.pleb_fragment_bbs, null);

		// initView must run first because init reads swipeList's right view width and attaches the
		// adapter to it; initData comes last so loadControl already exists when the request's
		// onStart shows it.
		initView(rootView);
		init();
		initData();
		return rootView;
	}

	protected void init() {
		// The adapter is given this same list, so later edits to mDatas show up once
		// notifyDataSetChanged is called.
		mDatas = new ArrayList<PostInfo>();
		mSwipeAdapter = new SwipeAdapter(getActivity(),swipeList.getRightViewWidth(),
				mDatas);
		swipeList.setAdapter(mSwipeAdapter);
		swipeList.setOnItemClickListener(this);
		mSwipeAdapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {
			
			@Override
			public void onRightItemClick(View v, int position) {
				// The position is used directly as an index into mDatas, so it relies on the
				// adapter listing mDatas in the same order.
				PostInfo info = mDatas.get(position);
				cancelMyStore(info);
			}
		});

	}

	private void initView(View view) {
		listView = (PullListView) view
				.findViewById(R.id.pleb_fragment_listview);
        // The shared layout holds both lists; only the swipe list is used here, so the pull list
        // is hidden.
        listView.setVisibility(View.GONE);
		swipeList = (SwipeListView) view.findViewById(R.id.pleb_fragment_swipeListview);
		swipeList.setVisibility(View.VISIBLE);


		loadControl = new LoadingControl(getActivity(),
				getString(R.string.load_more));

	}

	/**
	 * Fetches the favourites and replaces the list contents, with the loading indicator shown from
	 * onStart until onFinish.
	 */
	private void getDataFromServer() {
		RequestForum.getInstance(getActivity()).getMyStore(
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						loadControl.showLoading();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loadControl.dismissLoading();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String resultStr = new String(responseBody);
						Logger.v(TAG, "getDataFromServer resultStr===="
								+ resultStr);
						ArrayList<PostInfo> result = FornumParse
								.parseMyStorePosts(resultStr);
						// An empty result still clears the list below, so removing the last
						// favourite elsewhere leaves an empty list plus the no-data toast.
						if (result.isEmpty()) {
							CommonTools.showShortToast(getActivity(), getString(R.string.pleb_collect_nodata));
						}
						// Clear then addAll replaces the old rows, so repeated reloads (for
						// example after returning from the detail screen) never duplicate posts.
						mDatas.clear();
						mDatas.addAll(result);
						mSwipeAdapter.setAdapterList(mDatas);
						mSwipeAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On failure only the status is logged, and the rows already shown stay as
						// they were.
						Logger.e(TAG, "getMyStore fail e: " + statusCode);

					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PostInfo info = (PostInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), PlebDetailActivity.class);
		intent.putExtra("post", info);
		// Request code 2 is not checked on return; onActivityResult reloads for any result.
		startActivityForResult(intent, 2);


	}

	public void initData() {
		getDataFromServer();

	}

	/**
	 * 删除收藏
	 */
	public void cancelMyStore(final PostInfo info) {
		RequestForum.getInstance(getActivity()).cancelMyStore(info.getId(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String resultStr = new String(responseBody);
							Logger.v(TAG, "cancelMyStore resultStr===="
									+ resultStr);
							try {
								JSONObject jsonResult = new JSONObject(
										resultStr);
								// A status of 1 means the server removed the favourite: the swiped
								// row is deleted from the view and the matching PostInfo is
								// removed from mDatas (the first element equal to it).
								if (jsonResult.optInt("status") == 1) {
									swipeList.deleteItem();
									mDatas.remove(info);
									CommonTools
											.showShortToast(
													getActivity(),
													getString(R.string.pleb_cancel_collect));

								} else {
									CommonTools
									.showShortToast(
											getActivity(),
											getString(R.string.pleb_cancel_failed));

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Runs whenever a body arrived, whether the status was 1 or not and
							// even after a JSON parse error, so the adapter is always rebound in
							// that case.
							delayReflesh();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Logger.e(TAG, "cancelMyStore fail e: " + statusCode);
						CommonTools.showShortToast(getActivity(), getString(R.string.pleb_cancel_failed));

					}
				});

	}
	
	private void delayReflesh(){
		// An alpha animation from 1.0 to 1.0 changes nothing on screen; it is used as a 300 ms
		// timer so the adapter rebind happens after that delay instead of right after deleteItem.
		AlphaAnimation time = new AlphaAnimation(1.0f, 1.0f);
		time.setDuration(300);
		swipeList.startAnimation(time);
		time.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mSwipeAdapter.setAdapterList(mDatas);
				mSwipeAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the detail screen triggers a full reload, whatever requestCode or
		// resultCode arrived.
		getDataFromServer();
	}


}
