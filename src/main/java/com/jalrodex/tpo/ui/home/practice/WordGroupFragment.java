/*
 * Shows the question groups of one study plan as a list. It reads them from QuestionGroupDao when
 * the stored count equals groupNum; otherwise it deletes the plan's rows and fetches them from the
 * server through RequestStudyListening. Tapping a row selects it and expands its practice and
 * challenge buttons. Either button asks the request object for that group's words, shows download
 * progress in the row through a listener, and then opens the next activity with the word list, the
 * group list and the position. The isLoading flag is shared by both buttons and by item clicks, so
 * only one word download runs at a time and the selection cannot change during it.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.QuestionGroupDao;
import com.jalrodex.tpo.download.OnDownloadPositionListener;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.TpoWord;
import com.jalrodex.tpo.requestData.RequestStudyListening;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.ui.home.readenglish.LoopListenActivity;
import com.jalrodex.tpo.ui.user.AddDataFragment;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.utils.LoginUtils;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class WordGroupFragment extends AddDataFragment implements AdapterView.OnItemClickListener {
	private String TAG = "WordGroupFragment";
	/**
	 * Request code passed to startActivityForResult when the practice or challenge activity is
	 * opened.
	 */
	public static int TAG_BACK = 1;
    private ListView listView;
	private boolean isFirst;
	private RequestStudyListening request;
	private GroupAdapter mAdapter;
	private LoadDialog loadControl;

	private ArrayList<QuestionGroupInfo> groupList;
	private ArrayList<TpoWord> questionWordList;
	/**
	 * Parallel lists indexed by row position, holding each row's download percent and whether its
	 * progress bar is shown; showGroupData rebuilds them and the download listener writes into
	 * them.
	 */
	private List<Integer> progressList = null;
	private List<Boolean> progressStatusList = null;
	private int planId;
	/**
	 * Last tapped row position, -1 until a row is tapped.
	 */
	private int currentPos = -1;
	private int groupNum;

	/**
	 * True from the start of a practice or challenge download until the request callback runs;
	 * while set, both buttons only show a toast and item clicks are ignored.
	 */
	private boolean isLoading = false;

	/**
	* 工厂方法
	*/
	public static WordGroupFragment newInstance(int planId,int groupNum, boolean isFirst) {
		// isFirst decides whether onCreateView loads data at once; onResume only reloads loaded groups.
		Bundle bundle = new Bundle();
		// These keys are read back in init, which runs from onCreateView.
		bundle.putInt("planId",planId);
		bundle.putInt("groupNum",groupNum);
		bundle.putBoolean("isFirst", isFirst);
		WordGroupFragment pager = new WordGroupFragment();
		pager.setArguments(bundle);
		return pager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_word_group, null);
		initView(rootView);
		init();
		return rootView;
	}

	private void initView(View view) {
		listView = (ListView) view.findViewById(R.id.word_fragment_listview);
		listView.setOnItemClickListener(this);

		// The dialog is created and hidden at once, so it starts invisible and initData can show
		// it later.
		loadControl = new LoadDialog(getActivity(), getString(R.string.download_data_start));
		loadControl.dismissLoading();
	}

	private void init() {
		// The fragment must be built through newInstance; without arguments getArguments returns
		// null and the getInt call throws.
		Bundle bundle = getArguments();
		planId = bundle.getInt("planId");
		groupNum = bundle.getInt("groupNum");
		isFirst = bundle.getBoolean("isFirst");
		groupList = new ArrayList<>();
		questionWordList = new ArrayList<>();
		progressList = new ArrayList<>();
		progressStatusList = new ArrayList<>();
		// readGroupWord sets this request object's callback and listener again before each word
		// download.
		request = RequestStudyListening.getInstance(getActivity());

		mAdapter = new GroupAdapter();
		listView.setAdapter(mAdapter);
		//判断是否可以请求数据
		if (isFirst) {
			// Only the first page loads here. The others load when their page is selected.
			initData();
		}
	}

	@Override
	public void initData() {
		// initData is an override and can be called from outside this class; getString would throw
		// on a detached fragment, so nothing runs unless it is added.
		if (isAdded()) {
			// Recreated in case initData runs before initView has built the dialog.
			if (loadControl == null) {
				loadControl = new LoadDialog(getActivity(), getString(R.string.download_data_start));
			}
			loadControl.showLoading();
			readGroup();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only groups already loaded are reloaded, so a first load still under way is not sent twice.
		if ((groupList != null) && !groupList.isEmpty()) {
			initData();
		}
	}
	
	/**
	 * 读取小组信息
	 */
	private void readGroup() {
		// Groups are keyed by planId as a string; with groupNum 12 and 12 stored rows the cached
		// list is shown, while 10 stored rows leads to a delete and a server fetch.
		groupList = QuestionGroupDao.getInstance().findGroupList("" + planId);
		if (groupList.size() > 0) {
			if (groupNum == groupList.size()) {
				showGroupData();
			} else {
				QuestionGroupDao.getInstance().delete("" + planId);
				getQuestionGroup();
			}
		} else {
			// Deleting here as well means addGroupList always stores the fresh list into an empty
			// plan.
			QuestionGroupDao.getInstance().delete("" + planId);
			getQuestionGroup();
		}
	}
	
	/**
	 * 本地数据缺失或数量不符时去服务器取小组信息
	 */
	private void getQuestionGroup() {
		request.getGroupsInfo(planId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String content = new String(responseBody);
					Logger.v(TAG, "getQuestionGroup =" + content);
					// The parsed list replaces groupList and is stored, so the next readGroup
					// finds it; if the server returns a count other than groupNum, the next
					// readGroup deletes and fetches again.
					groupList = JsonParse.parseGroupList(content);
					QuestionGroupDao.getInstance().addGroupList(groupList);
					showGroupData();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The dialog is dismissed even when detached, but the toast needs getActivity and
				// getString, so it only shows when the fragment is added.
				loadControl.dismissLoading();
				if (isAdded()) {
					CommonTools.showShortToast(getActivity(), getString(R.string.net_error));
				}
			}
		});
	}
	
	/**
	 * 将小组数据显示出来
	 */
	private void showGroupData() {
		loadControl.dismissLoading();

		// Rows are drawn, selected and updated by position, so both lists are refilled with one
		// slot per group plus one before the adapter is notified; 8 groups give 9 slots of 0 and
		// false.
		progressList.clear();
		progressStatusList.clear();
		for (int i = 0; i < groupList.size() + 1; i++) {
			progressList.add(i, 0);
			progressStatusList.add(i, false);
		}

		// getCount reads groupList directly, so this redraws the list with the new size.
		mAdapter.notifyDataSetChanged();
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (pos > groupList.size()) {
			// 越界
			Logger.e(TAG, "Class item click fail : IndexOutOfBoundsException, index:" + pos + "data size:" + groupList.size());
		} else {
			// Ignored during a download, so that selectedPosition, which readGroupWord reads,
			// stays fixed.
			if(isLoading==false){
				currentPos = pos;
				// The tapped position is also stored in the static Constants.wordPosition field.
				Constants.wordPosition=pos;
				// setSelectedPosition also clears the row's progress flag, hiding any bar left
				// over from an earlier download.
				mAdapter.setSelectedPosition(pos);
				mAdapter.notifyDataSetChanged();

				// The last row expands downward, so the list scrolls to keep it in view.
				if (pos == groupList.size() - 1) {
					listView.smoothScrollToPosition(pos);
				}
			}
		}
	}
	
	
	/**
	 * 适配器
	 */
	class GroupAdapter extends BaseAdapter implements View.OnClickListener {

		/**
		 * Set by the button handler just before readGroupWord and read in its callback to build
		 * the Intent.
		 */
		private Class nextActivity;

		/**
		 * -1 means no row is expanded.
		 */
		private int selectedPosition = -1;

		@Override
		public int getCount() {
			// The adapter reads groupList on each call, so it follows whichever list readGroup or
			// getQuestionGroup last assigned.
			return groupList.size();
		}

		@Override
		public Object getItem(int position) {
			return groupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// The holder is cached in the view's tag, so findViewById runs only once per row view
			// and recycled views reuse it.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_word_group, null);
				mHolder = new ViewHolder();
				//边条
				mHolder.vEdge = convertView.findViewById(R.id.item_group_edge);
				//组名 unit
				mHolder.tvUnit = (TextView) convertView.findViewById(R.id.word_group_tvUnit);
				//单元Gate
				mHolder.tvGroup = (TextView) convertView.findViewById(R.id.word_group_tvName);
				//最高分数
				mHolder.tvTop = (TextView) convertView.findViewById(R.id.word_group_tvTop);
				//最近成绩
				mHolder.tvLast = (TextView) convertView.findViewById(R.id.word_group_tvLast);
				//练习和挑战按钮布局
				mHolder.layPractice = (LinearLayout) convertView.findViewById(R.id.word_group_layPratice);
				mHolder.layChallenge = (LinearLayout) convertView.findViewById(R.id.word_group_layChallenge);
				//记录页顶部布局，包括组名、最高分、最近成绩等
				mHolder.layoutTop = (RelativeLayout) convertView.findViewById(R.id.word_group_layoutTop);
				//记录页底部布局，包括练习、挑战等
				mHolder.layoutBottom = (LinearLayout) convertView.findViewById(R.id.word_group_layoutBottom);
				//进度条
				mHolder.sbProgress = (SeekBar) convertView.findViewById(R.id.word_group_sbProgress);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			//设置sb的最大值
			mHolder.sbProgress.setMax(100);
			//获取当前组的数据信息
			QuestionGroupInfo group = groupList.get(position);
			//设置GROUP组名
			mHolder.tvUnit.setText("Unit " + (position+1));
			//设置GROUP 单元
			mHolder.tvGroup.setText(group.getName());
			//设置GROUP名前字格的颜色与组名背景色为不同的10种颜色循环（周期一个循环）
			switch (position%10){
				case 0:
					mHolder.vEdge.setBackgroundColor(Color.parseColor("#a1e3e2"));
					mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top01);
					break;
				case 1:
					mHolder.vEdge.setBackgroundColor(Color.parseColor("#8ac680"));
					mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top02);
					break;
				case 2:
					mHolder.vEdge.setBackgroundColor(Color.parseColor("#9fb3d8"));
					mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top03);
					break;
				case 3:
					mHolder.vEdge.setBackgroundColor(Color.parseColor("#d8d58e"));
					mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top04);
					break;
				case 4:
					mHolder.vEdge.setBackgroundColor(Color.parseColor("#cf8ed9"));
					mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top05);
					break;
				case 5:
					mHolder.vEdge.setBackgroundColor(Color.parseColor("#d8bd9f"));
					mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top06);
					break;
				case 6:
					mHolder.vEdge.setBackgroundColor(Color.parseColor("#d98ea1"));
					mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top07);
					break;
				case 7:
					mHolder.vEdge.setBackgroundColor(Color.parseColor("#8e93d9"));
					mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top08);
					break;
				case 8:
					mHolder.vEdge.setBackgroundColor(Color.parseColor("#92cb9f"));
					mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top09);
					break;
				case 9:
					mHolder.vEdge.setBackgroundColor(Color.parseColor("#84d1c9"));
					mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top10);
					break;
			}
			//设置TOP值 最高记录
			int topScore=group.getTopScore();
			// A score of 0 hides the badge; "100%" has three digits and gets text size 13, while
			// other scores get 16.
			if(topScore==0){//没有进行过测试
				mHolder.tvTop.setVisibility(View.GONE);
			}else{
				mHolder.tvTop.setVisibility(View.VISIBLE);
				if(topScore==100){
					mHolder.tvTop.setTextSize(13);
				}else{
					mHolder.tvTop.setTextSize(16);
				}
			}
			//设置TOP值 最高记录
			mHolder.tvTop.setText(topScore + "%");
			//设置最后一次的成绩
			mHolder.tvLast.setText(getString(R.string.word_score)+group.getLastScore() + "%");
			//判断是否为选中的 item
			if (position == selectedPosition) {
				//设置顶部布局的背景色
				mHolder.layoutTop.setBackgroundColor(Color.parseColor("#eeeeee"));
				//设置底部布局显示
				mHolder.layoutBottom.setVisibility(View.VISIBLE);
				//设置底部布局的last。。显示
				mHolder.tvLast.setVisibility(View.VISIBLE);
				//设置背景透明度
				mHolder.tvTop.getBackground().setAlpha(255);
			} else {
				//设置顶部布局的背景色
				mHolder.layoutTop.setBackgroundColor(Color.parseColor("#ffffff"));
				//设置底部布局隐藏
				mHolder.layoutBottom.setVisibility(View.GONE);
				//设置底部布局的last。。隐藏
				mHolder.tvLast.setVisibility(View.GONE);
				//设置背景透明度
				mHolder.tvTop.getBackground().setAlpha(153);
			}
			// The bar shows only when the row's flag is true; if the lists are shorter than the
			// position, the exception is caught and the bar is hidden.
			try {
				if (!progressStatusList.isEmpty() && progressStatusList.get(position)) {
					mHolder.sbProgress.setVisibility(View.VISIBLE);
					mHolder.sbProgress.setProgress(progressList.get(position));
				} else {
					mHolder.sbProgress.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				mHolder.sbProgress.setVisibility(View.GONE);
				e.printStackTrace();
			}
			//设置监听
			mHolder.layPractice.setOnClickListener(this);
			mHolder.layChallenge.setOnClickListener(this);

			return convertView;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
			progressStatusList.set(position, false);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.word_group_layPratice:
					// 跳转到练习
					if(isLoading){
						CommonTools.showShortToast(getActivity(), getString(R.string.downloading));
					}else{
						// Practice starts without a login check, while challenge first goes
						// through LoginUtils.checkUserStatus.
						loadControl.showLoading();
						isLoading = true;
						nextActivity =LoopListenActivity.class;
						readGroupWord(selectedPosition);
					}
					break;
				case R.id.word_group_layChallenge:
					if (LoginUtils.checkUserStatus(getActivity(), "WordActivityLogin")) {
						toChallenge();
					}
					break;
				default:
					break;
			}
		}

		private void toChallenge() {
			// 跳转到挑战
			if(isLoading){
				CommonTools.showShortToast(getActivity(), getString(R.string.downloading));
			}else{
				loadControl.showLoading();
				isLoading = true;
				// Challenge sets WordPracticeActivity as nextActivity, and practice sets
				// LoopListenActivity; the same download path follows for both.
				nextActivity =WordPracticeActivity.class;
				readGroupWord(selectedPosition);
			}
		}

		/**
		 * 读取组中数据
		 * @param index
		 */
		private void readGroupWord(final int index) {
			request.setCallBack(new CallBackInterfaceZdy() {

				@Override
				public Object callBack(Object... object) {
					// object[0] is the result code, with 0 meaning success, and object[1] is a map
					// whose "wordList" entry holds the words; the loading state is cleared before
					// the isAdded check so a detached fragment is not left locked.
					int result = (Integer) object[0];
					loadControl.dismissLoading();
					isLoading = false;
					if (!isAdded()) {
						return null;
					}
					if (result == 0) {
						Map<String, List> map = (Map<String, List>) object[1];
						questionWordList = (ArrayList<TpoWord>) map.get("wordList");
						
						// A missing or empty word list gives an error toast instead of opening the
						// activity.
						if ((questionWordList != null) && (questionWordList.size() != 0)) {
							Intent intent = new Intent(getActivity(),nextActivity);
							Bundle bundle = new Bundle();
							bundle.putSerializable("TpoWordList", questionWordList);
							bundle.putSerializable("questionGroupList", groupList);
							bundle.putInt("currentPos", index);
							intent.putExtras(bundle);
							// On return, onResume finds groupList non-empty and reloads the
							// groups, so the rows show updated scores.
							startActivityForResult(intent,TAG_BACK);
						} else {
							CommonTools.showShortToast(getActivity(), getString(R.string.errornews));
						}
					} else {
						CommonTools.showShortToast(getActivity(), R.string.errornews);
						// Redraws after a failure so the rows repaint their progress bars.
						mAdapter.notifyDataSetChanged();
					}
					return null;
				}
			});
			request.setListener(new OnDownloadPositionListener() {

				@Override
				public void onDownloadPosition(int index, int progress) {
					// The index reported by the request must lie inside the lists that
					// showGroupData built.
					progressList.set(index, progress);
					progressStatusList.set(index, true);
					mAdapter.notifyDataSetChanged();
				}
			});
			// The callback and listener above must be set before this call, because each download
			// replaces the previous ones.
			request.getGroupWords(selectedPosition,groupList.get(selectedPosition));
		}
		
		/**
		 * ViewHolder
		 */
		class ViewHolder{
			/**边条*/
			private View vEdge;
			/**组名 unit*/
			private TextView tvUnit;
			/**单元 */
			private TextView tvGroup;
			/**最后一次的成绩*/
			private TextView tvLast;
			/**最高分数*/
			private TextView tvTop;
			/**最下层的布局 包括练习和挑战按钮*/
			private LinearLayout layPractice, layChallenge, layoutBottom;
			/**最上层的布局，包括组名和最后一次成绩*/
			private RelativeLayout layoutTop;
			/**进度条 */
			private SeekBar sbProgress;

		}
		
	}

}
