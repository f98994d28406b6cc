/*
 * Shows the spoken-score ranking in a popup at the bottom, with a list fed by RecordRankAdapter
 * that grows page by page when the user pulls for more. The list passed in is shared with the
 * adapter, so onLoadMore appends fetched rows to it and then only needs notifyDataSetChanged.
 * Tapping the blank area dismisses the popup, and dismissing first stops any audio the adapter is
 * playing.
 */
package com.jalrodex.tpo.ui.study.pigai;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.widget.PullListView;
import com.jalrodex.tpo.entiy.HighScoreInfo;
import com.jalrodex.tpo.net.parse.SpokenParse;
import com.jalrodex.tpo.requestData.RequestSpoken;
import com.jalrodex.tpo.tools.CommonTools;

import java.util.ArrayList;

import org.apache.http.Header;

public class RecordRankPopWindow implements View.OnClickListener, PullListView.OnLoadListener {

	private Activity activity;
	private PopupWindow mPopupWindow;
	private View anchor;

	private PullListView recordList;

	private ArrayList<HighScoreInfo> datas;
	private RecordRankAdapter mAdapter;

	private String TAG = "RecordRankPopWindow";

	public RecordRankPopWindow(Activity ac, View anchor,ArrayList<HighScoreInfo> datas) {
		activity = ac;
		this.anchor = anchor;
		this.datas = datas;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.pop_record_rank, null);
		recordList = (PullListView) view.findViewById(R.id.record_list);
		recordList.setDividerHeight(0);
		recordList.setOnLoadListener(this);
		recordList.setVerticalScrollBarEnabled(false);
		View blank = view.findViewById(R.id.blank_space);

		blank.setOnClickListener(this);
		// The adapter and the load-more footer are set only for a non-empty first page; an empty
		// list leaves mAdapter null.
		if(datas!=null&&!datas.isEmpty()){
			mAdapter = new RecordRankAdapter(activity, datas);
			recordList.setAdapter(mAdapter);
			// 默认允许加载更多
			recordList.setLoadmoreVisible(true);
		}
		// Full width, with the height fitting the content.
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}


	public void showPopWindow() {
		if (mPopupWindow != null) {
			// Keeps the popup from being attached to a window that is closing.
			if (!activity.isFinishing()) {
				mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
				TpoAnalytics.onEvent(activity, "highScoreRecordClickEvent");
			}
		}
	}

	public void dismissPopWindow() {
		if (mAdapter != null) {
			// Audio is stopped before the visibility check, so sound ends even when the popup is
			// not showing.
			mAdapter.stopPlayMeAudio();
		}
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			if (!activity.isFinishing()) {
				// Re-enabled so a reopened popup can fetch again after an empty page hid the
				// footer.
				recordList.setLoadmoreVisible(true);
				mPopupWindow.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.blank_space:
				dismissPopWindow();
				break;
			default:
				break;
		}
	}

	public boolean isShowing(){
		boolean isShow = false;
		if(mPopupWindow!=null&&mPopupWindow.isShowing()){
			isShow = true;
		}
		return isShow;
	}

	/**
	 * The first page comes in through the constructor, so fetching starts at page 2 and moves on
	 * only after a non-empty page.
	 */
	private int pageNum = 2;

	@Override
	public void onLoadMore() {
		Logger.v(TAG, "pageNum  = " + pageNum);
		// The question number for the request is taken from the first row.
		String questionNum = datas.get(0).getQuestionNum();
		RequestSpoken.getRecordRank(questionNum, pageNum, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Logger.v(TAG, "quest record rank fail : " + arg0);
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the loading footer always resets.
				super.onFinish();
				recordList.finishLoading();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					ArrayList<HighScoreInfo> result = SpokenParse.parseRecordRank(new String(arg2));
					Logger.v(TAG, "onLoadMore new String(arg2) = "+new String(arg2));

					// An empty page ends paging: the footer is hidden, a toast is shown, and
					// pageNum stays unchanged.
					if (!result.isEmpty()) {
						datas.addAll(result);
						mAdapter.notifyDataSetChanged();
						pageNum++;
					} else {
						recordList.setLoadmoreVisible(false);
						CommonTools.showShortToast(activity,R.string.no_more_high_score);
					}
				}
			}
		});
	}
}
