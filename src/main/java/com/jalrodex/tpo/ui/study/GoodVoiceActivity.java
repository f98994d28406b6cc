/*
 * Shows a paged list of high-scoring voice recordings that the user can re-sort or narrow to their
 * own recordings through a drop-down menu in the title bar. The activity owns the list state: the
 * current page, the query type and the backing list that the adapter renders. It is shared by two
 * request methods and by the popup's item handler. The first page is fetched in onResume, so each
 * return to the screen reloads from page 1. Later pages come from the pull list's load-more
 * callback. Each successful response appends a page and moves currentPage forward by one.
 */
package com.jalrodex.tpo.ui.study;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.base.widget.PullListView;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.HighScoreInfo;
import com.jalrodex.tpo.net.parse.SpokenParse;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.login.LoginActivity;
import com.jalrodex.tpo.utils.LoadDialog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class GoodVoiceActivity extends Activity implements View.OnClickListener,
		PullListView.OnLoadListener {
	
	private static final String TAG = "GoodVoiceActivity";

	private Context context;
	private VoiceAdapter mAdapter;
	/**
	 * Created on the first tap of the right title button and reused after that, so the highlighted
	 * menu row survives later openings.
	 */
	private VoiceTitlePopWindow stagePop;// 顶部筛选窗口
	private PullListView lvVoices;
	
	/**
	 * The 1-based page to request next. A successful non-empty response increments it, and a sort
	 * change or onResume resets it to 1.
	 */
	private int currentPage;
	
//	0：综合排序
//	1：按点赞数排序
//	2：按分数排序
//	3：按总点赞数排序
//	4：我的配音
	private static int DEFAULT = 0;
	private static int LIKE_2 = 1;
	private static int SCORE = 2;
	private static int LIKE_TOTAL = 3;
	private static int MINE = 4;
	private int queryType = DEFAULT;
	
	/**
	 * Backing list shared with mAdapter. It is cleared before a page-1 result or a sort change,
	 * and appended to for later pages.
	 */
	private ArrayList<HighScoreInfo> voiceData;
	private LoadDialog loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_apply);
		context = this;
		
		init();
	}
	
	private void init(){
		initTitle();
		initView();
	}
	
	private void initTitle(){
		Button btBack = (Button) findViewById(R.id.bt_left);
		TextView title = (TextView) findViewById(R.id.title_content);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		btBack.setOnClickListener(this);
		
		Button btRight = (Button) findViewById(R.id.bt_right);
		btRight.setBackgroundResource(R.drawable.voice_icon_paixu);
		btRight.setOnClickListener(this);
		title.setText(R.string.spoken_voice);
	}
	
	private void initView(){
		voiceData = new ArrayList<HighScoreInfo>();
		currentPage = 1;
		queryType = DEFAULT;
		lvVoices = (PullListView) findViewById(R.id.list);
		lvVoices.setOnLoadListener(this);
		mAdapter = new VoiceAdapter(GoodVoiceActivity.this, voiceData);
		lvVoices.setAdapter(mAdapter);
	}
	
	/**
	 * Fetches one page of the ranked list for the current sort, for example
	 * GET_GOOD_VOICE?query=2&pageNum=1&pageSize=20.
	 */
	private void requestData(final int pageNum){
		// Only a first-page load uses the full-screen dialog; later pages rely on the list footer,
		// which onFinish closes.
		if (currentPage == 1) {
			if (loading == null) {
				loading = new LoadDialog(this);
			} else {
				loading.showLoading();
			}
		}
		// Captures the sort at request time so a response that arrives after the user has switched
		// sorts can be recognised and dropped.
		final int type = queryType;
		StringBuffer buffer = new StringBuffer();
		buffer.append(Constants.GET_GOOD_VOICE).append("?query=").append(queryType)
				.append("&pageNum=").append(pageNum).append("&pageSize=")
				.append(20);
		// The token header starts as an empty string when no token is cached. It is replaced once
		// the token has been read from preferences and stored in UserDataInfo for later requests.
		org.apache.http.Header[] headers = {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token == null ? "" : UserDataInfo.token)};
		if(UserDataInfo.token == null){
			UserDataInfo.token = SharedPreferencesTools.readUserToken(this);
			headers[1] = new BasicHeader("token", UserDataInfo.token == null ? "" : UserDataInfo.token);
		}
		HttpTools.getClient().get(this, buffer.toString(), headers, null, 
				new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				Logger.v("GET_GOOD_VOICE", result);
				// Stale response: the sort changed while this request was in flight, so appending
				// it would mix two orderings in one list.
				if(type != queryType){
					return;
				}
				ArrayList<HighScoreInfo> voice = SpokenParse.parseGoodVoice(result);
				if(voice != null && !voice.isEmpty()){
					if(currentPage == 1){
						voiceData.clear();
					}
					voiceData.addAll(voice);
					mAdapter.notifyDataSetChanged();
					currentPage ++ ;
				}else{
					CommonTools.showShortToast(context, R.string.no_data);
				}
				// A page shorter than the page size of 20 is taken as the last one and hides the
				// load-more footer. For example, 20 items keep it shown and 7 items hide it.
				if(voice != null && voice.size() < 20){
					lvVoices.setLoadmoreVisible(false);
				} else {
					lvVoices.setLoadmoreVisible(true);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				CommonTools.showShortToast(context, R.string.net_error);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if(pageNum > 1){
					lvVoices.finishLoading();
				}else{
					loading.dismissLoading();
				}
			}
			
		});
	}

	/**
	 * Fetches the signed-in user's own recordings and sends a user who is not logged in to
	 * LoginActivity instead. A userId equal to Constants.DeviceIMEI counts the same as a missing
	 * one.
	 */
	private void requestMyVoice(final int pageNum){
		// 没有登陆
		if(UserDataInfo.userId == null
				||UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			context.startActivity(intent);
			return;
		}
		if (currentPage == 1) {
			if (loading == null) {
				loading = new LoadDialog(this);
			} else {
				loading.showLoading();
			}
		}
		String url = Constants.GET_MY_VOICE;
		org.apache.http.Header[] headers = {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token)};
		if(UserDataInfo.token == null){
			UserDataInfo.token = SharedPreferencesTools.readUserToken(this);
			headers[1] = new BasicHeader("token", UserDataInfo.token);
		}
		// The page number is sent from currentPage as a query parameter, and the page size of 20
		// matches the one used by requestData.
		RequestParams params = new RequestParams();
		params.add("pageNum", Integer.toString(currentPage));
		params.add("pageSize", Integer.toString(20));
		HttpTools.getClient().get(this, url, headers, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						Logger.v("GET_MY_VOICE", result);
						// Drops the response if the user left the "mine" view while it was
						// loading.
						if(queryType != MINE){
							return;
						}
						ArrayList<HighScoreInfo> myVoice = SpokenParse.parseGoodVoice(result);
						if(myVoice != null && !myVoice.isEmpty()){
							if(currentPage == 1){
								voiceData.clear();
							}
							voiceData.addAll(myVoice);
							mAdapter.notifyDataSetChanged();
							currentPage ++ ;
						}else{
							CommonTools.showShortToast(context, R.string.no_data);
						}
						if(myVoice != null && myVoice.size() < 20){
							lvVoices.setLoadmoreVisible(false);
						} else {
							lvVoices.setLoadmoreVisible(true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CommonTools.showShortToast(context, R.string.net_error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if(pageNum > 1){
							lvVoices.finishLoading();
						}else{
							loading.dismissLoading();
						}
					}

				});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_right:
			Button rightButton = (Button) findViewById(R.id.bt_right);
			if (stagePop == null) {
				stagePop = new VoiceTitlePopWindow(this);
			}

			// 浮动块的坐标
			int[] location = new int[2];
			rightButton.getLocationOnScreen(location);

			// 用于浮动偏移
			int offset = 20;
			int offH = 14;
			stagePop.showAsDropDown(rightButton, offset, offH);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		if (queryType == MINE){
			if(UserDataInfo.userId != null
					&&!UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
				requestMyVoice(currentPage);
			} else{
				// Releases the pull list's loading state before redirecting to login; otherwise
				// the footer would stay in its loading state.
				lvVoices.finishLoading();
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
			}
		} else {
			requestData(currentPage);
		}
	}
	
	
///////////////////////////////////////poWindow///////////////////////////////////////	
	
	public class VoiceTitlePopWindow extends PopupWindow implements
			android.widget.AdapterView.OnItemClickListener {

		private View mainView;// 弹出窗体的父控件
		private MyAdapter adapterRight;
		private ListView listView;
		private ArrayList<String> listOrderName;

		/**
		 * Inflates the menu layout and fills it from R.array.voice_list. The popup is focusable,
		 * sized to its content and given a fully transparent ColorDrawable background.
		 */
		public VoiceTitlePopWindow(Activity context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			mainView = inflater.inflate(R.layout.voice_pop_title_right, null);
			listView = (ListView) mainView.findViewById(R.id.voice_pop_list);
			
			initClassificationData();
			adapterRight = new MyAdapter(context, listOrderName);
			listView.setAdapter(adapterRight);
			listView.setOnItemClickListener(this);
			// 加载popupWindow的布局文件
			// 设置矩形大小
			setContentView(mainView);
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			// 获得焦点
			setFocusable(true);

			ColorDrawable dw = new ColorDrawable(0);
			// 为弹出窗体设置背景
			setBackgroundDrawable(dw);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row position is used as the new queryType, so tapping the row that is already
			// active only closes the menu. For example, tapping row 4 sets MINE, clears the list,
			// stops playback and calls requestMyVoice for page 1.
			if(position != queryType){
				adapterRight.setSelectedPosition(position);
				adapterRight.notifyDataSetChanged();
				queryType = position;
				currentPage = 1;
				this.dismiss();
				if (mAdapter != null) {
					mAdapter.stopPlayer();
				}
				
				voiceData.clear();
				mAdapter.notifyDataSetChanged();
				if(queryType == MINE){
					requestMyVoice(currentPage);
				}else{
					requestData(currentPage);
				}
			} else {
				this.dismiss();
			}
		}
		
		// 初始化分类的数据
		private void initClassificationData() {
			listOrderName = new ArrayList<String>();
			String[] lists = getResources().getStringArray(
					R.array.voice_list);
			for (int i = 0; i < lists.length; i++) {
				listOrderName.add(lists[i]);
			}
		}

		/**
		 * Renders the menu rows and highlights the one at selectedPosition in a different text
		 * colour.
		 */
		class MyAdapter extends BaseAdapter {

			private Context context;
			private ArrayList<String> list;
			/**
			 * Starts at 0 to match the initial DEFAULT sort.
			 */
			private int selectedPosition = 0;// 选中的位置
			private ViewHolder holder;

			public MyAdapter(Context context, ArrayList<String> list) {
				this.context = context;
				this.list = list;
			}

			public void setData(ArrayList<String> list) {
				this.list = list;
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(context,
							R.layout.voice_pop_right_item, null);
					holder = new ViewHolder();
					holder.tv_tpo_name = (TextView) convertView
							.findViewById(R.id.tv_tpo_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Every row is recoloured on each bind because recycled views keep the colour of
				// the row they last showed.
				if (list != null && list.size() > 0) {
					if (selectedPosition == position) {
						holder.tv_tpo_name.setTextColor(Color
								.parseColor("#379bfc"));
					} else {
						holder.tv_tpo_name.setTextColor(Color
								.parseColor("#333333"));
					}
					holder.tv_tpo_name.setText(list.get(position));
				}

				return convertView;
			}

			/**
			 * 用于设置选中哪一个
			 * 
			 * @param position
			 */
			public void setSelectedPosition(int position) {
				selectedPosition = position;
			}

			class ViewHolder {
				RelativeLayout item;
				TextView tv_tpo_name;
			}
		}

	}
	
	@Override
	protected void onPause() {
		if(mAdapter != null){
			mAdapter.setIsStop(true);
			mAdapter.stopPlayer();
		}
		super.onPause();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mAdapter.setIsStop(false);
		}
		currentPage = 1;
		if(queryType != MINE){
			requestData(currentPage);
		} else {
			if (UserDataInfo.userId != null
					&&!UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
				requestMyVoice(currentPage);
			}
		}
	}
	
}
