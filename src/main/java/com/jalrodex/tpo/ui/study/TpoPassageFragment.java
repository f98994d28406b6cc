/*
 * Shows one TPO module (listening, reading or spoken) for a selected test as a stack of cards,
 * with the module picked by the int given to newInstance. refreshData chooses the module's loader.
 * Each loader reads a local DAO first; only when that is empty does it show a spinner, fetch from
 * the server through an async HTTP handler, parse and store the result, and then call setCardView.
 * setCardView fills MyCardAdapter with labels, and the adapter maps any card position onto the
 * data lists by modulo. A card click adds the clicked offset to currentPos, which a later
 * setCardView uses to rotate the lists so the stack resumes at that item; it also hands a Bundle
 * to the host activity through TpoCourseSelectListener.
 */
package com.jalrodex.tpo.ui.study;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.adapter.CardAdapter;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.SpokenCacheManager;
import com.jalrodex.tpo.data.database.TpoListeningDao;
import com.jalrodex.tpo.data.database.TpoReadDao;
import com.jalrodex.tpo.data.database.TpoSpokenDao;
import com.jalrodex.tpo.entiy.SpokenQuestionInfo;
import com.jalrodex.tpo.entiy.TpoInfo;
import com.jalrodex.tpo.entiy.TpoListening;
import com.jalrodex.tpo.entiy.TpoReadInfo;
import com.jalrodex.tpo.entiy.TpoSpokenInfo;
import com.jalrodex.tpo.net.parse.SpokenParse;
import com.jalrodex.tpo.net.parse.TpoParse;
import com.jalrodex.tpo.requestData.RequestSpoken;
import com.jalrodex.tpo.requestData.RequestTpo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.ui.study.tpo.TpoSpokenActivity;
import com.jalrodex.tpo.utils.Utils;
import com.jalrodex.tpo.widgets.CardView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Hosts both the card-click callback and the click handler for the wait layout, which acts as a
 * retry button after a network failure.
 */
public class TpoPassageFragment extends Fragment implements CardView.OnCardClickListener, View.OnClickListener {
	private CardView card;
	/**
	 * A string resource id (R.string.module_listen, module_read or tpo_spoken) used only as the
	 * module key, never shown as text.
	 */
	private int type;
	private LinearLayout layWait;
	private ImageView imgLoad;
	private TextView tvLoad;
	private Animation operatingAnim;
	/**
	 * True only while the wait layout shows the retry state, so onClick reloads only then and taps
	 * during loading do nothing.
	 */
	private boolean isRefresh = false;
	/**
	 * tpo is the test currently shown; lastTpo is the one last clicked or loaded, compared in
	 * refreshData to decide whether currentPos survives.
	 */
	private TpoInfo tpo,lastTpo=null;

	// 数据集合
	private ArrayList<TpoListening> listenings;
	private ArrayList<TpoReadInfo> readings;

	private ArrayList<SpokenQuestionInfo> questions;
	private ArrayList<TpoSpokenInfo> mSpokenData;
	/**
	 * Card labels handed to the adapter, such as "Passage1" or "Task1".
	 */
	private ArrayList<String> list;
	private MyCardAdapter mAdapter;
	private TpoCourseSelectListener selectListener;
	private Class nextActivity;
	//当前滑动的位置
	private int currentPos=0;
	
	/**
	 * The host activity must implement this; onAttach enforces it with a cast.
	 */
	public interface TpoCourseSelectListener {
		public void onCourseSelect(Bundle bundle, Class tag);
	}

	/**
	 * type travels in the arguments because init reads it back from getArguments, so instances
	 * must come from this factory.
	 */
	public static TpoPassageFragment newInstance(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		TpoPassageFragment pager = new TpoPassageFragment();
		pager.setArguments(bundle);
		return pager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tpo_right, container, false);
		initView(view);
		return view;
	}
	
	/**
	 * Set in onDestroy; setCardView returns early once it is set, so HTTP callbacks that arrive
	 * late do not rebuild the cards.
	 */
	private boolean isDestory = false;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();

	}

	/**
	 * Runs from onActivityCreated, after onCreateView has built the views. If a test was already
	 * set through refreshData, it is loaded again here with fresh lists and adapter, and lastTpo
	 * is set first so currentPos is kept.
	 */
	private void init() {
		isDestory = false;
		listenings = new ArrayList<TpoListening>();
		mAdapter = new MyCardAdapter(getActivity());
		type = getArguments().getInt("type");
		listenings = new ArrayList<TpoListening>();
		readings = new ArrayList<TpoReadInfo>();
		list = new ArrayList<String>();
		questions = new ArrayList<SpokenQuestionInfo>();
		if (tpo !=null) {
			lastTpo=tpo;
			refreshData(tpo);
		}
	}

	protected void initView(View view) {
		card = (CardView) view.findViewById(R.id.tpo_fragment_card);
		// Card spacing of 50dp is converted to pixels for the widget.
		card.setItemSpace(Utils.convertDpToPixelInt(getActivity(), 50));
		card.setOnCardClickListener(this);
		layWait = (LinearLayout) view.findViewById(R.id.tpo_right_layoutWait);
		layWait.setOnClickListener(this);
		imgLoad = (ImageView) view.findViewById(R.id.tpo_right_imgLoad);
		tvLoad = (TextView) view.findViewById(R.id.tpo_right_tvLoad);
		// The linear interpolator keeps the loading icon rotating at a constant speed instead of
		// the default eased motion.
		operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tpo_wait_ratate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}

	/**
	 * Entry point used to show a test. currentPos resets only when the id differs from lastTpo,
	 * for example last id 3 and new id 5 give 0, while the same id keeps the previous rotation.
	 * For listening, the RequestTpo.isTpoListeningDevelopVersion flag selects between two DAO
	 * tables and endpoints.
	 */
	public void refreshData(TpoInfo info) {
		tpo = info;
		if (lastTpo !=null && lastTpo.getId() != tpo.getId()) {
			currentPos = 0;
		}
		Logger.v("TpoPassageFragment", "tpo name ="+tpo.getName());
		int tpoId = info.getId();
		if (type == R.string.module_listen) {
			if (RequestTpo.isTpoListeningDevelopVersion) {
				getTpoListenData(tpoId);
			}else {
				getListenData(tpoId);
			}
		} else if (type == R.string.module_read) {
			getReadData(tpoId);
		} else if (type == R.string.tpo_spoken) {
			getSpokenData();
		}
	}
	
	/**
	 * On a cache hit, setCardView runs at once with no spinner. Otherwise the list comes from
	 * getMockListenContent and is stored for next time.
	 */
	private void getListenData(int tpoId) {
		listenings = TpoListeningDao.getInstanse().getAllListeningList(tpoId);
		Logger.v("TpoPassageFragment", "getAllListeningList tpo name ="+tpo.getName());
		if (!listenings.isEmpty()) {

			setCardView();
		} else {
			showLoading();
			RequestTpo.getMockListenContent(tpoId, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					dismissLoading();
					// Decodes with the platform default charset.
					String content = new String(responseBody);
					Logger.v("TpoPassageFragment", "onSuccess tpo name ="+content);
					listenings = TpoParse.parseListens(content);
					TpoListeningDao.getInstanse().insertListenings(listenings);
					// The response may arrive after the user has moved to another test. Cards are
					// drawn only if the parsed list is empty or its first item belongs to the
					// current tpo. For example, a request for test 4 that returns after switching
					// to test 7 is stored but not shown.
					if (listenings.size() <= 0 || listenings.get(0).getMkTpoId() == tpo.getId()) {
						setCardView();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// isAdded guards getActivity and getString, because the fragment may already
					// be detached when the failure arrives.
					showRefresh();
					if (isAdded()) {
						CommonTools.showShortToast(getActivity(), getString(R.string.net_error));
					}
				}
			});
		}
	}
	
	/**
	 * Same flow as getListenData, but with the getAllListenList table, the getTpoListenContent
	 * endpoint and parseListenList.
	 */
	private void getTpoListenData(int tpoId) {
		listenings = TpoListeningDao.getInstanse().getAllListenList(tpoId);
		Logger.v("TpoPassageFragment", "getAllListeningList tpo name ="+tpo.getName());
		if (!listenings.isEmpty()) {

			setCardView();
		} else {
			showLoading();
			RequestTpo.getTpoListenContent(tpoId, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					dismissLoading();
					String content = new String(responseBody);
					Logger.v("TpoPassageFragment", "content ="+content);
					listenings = TpoParse.parseListenList(content);
					TpoListeningDao.getInstanse().insertListenList(listenings);
					if (listenings.size() <= 0 || listenings.get(0).getMkTpoId() == tpo.getId()) {
						setCardView();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					showRefresh();
					if (isAdded()) {
						CommonTools.showShortToast(getActivity(), getString(R.string.net_error));
					}
				}
			});
		}
	}
	

	private void getReadData(int tpoId) {

		// The DAO is final so the async callback can store the parsed readings into the same
		// cache.
		final TpoReadDao dao = (TpoReadDao) CacheManager.getInstance(getActivity()).getCacheDao(CacheManager.TYPE.TPOREAD);
		readings = dao.query(tpoId);
		if (!readings.isEmpty()) {
			setCardView();
		} else {
			showLoading();
			RequestTpo.getMockReadContent(tpoId, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					dismissLoading();
					readings = TpoParse.parseReadContent(new String(responseBody));
					dao.insert(readings);
					// The same stale-response guard, here comparing getMkId with the current test
					// id.
					if (readings.size() <= 0 || readings.get(0).getMkId() == tpo.getId()) {
						setCardView();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					showRefresh();
					if (isAdded()) {
						CommonTools.showShortToast(getActivity(), getString(R.string.net_error));
					}
				}
			});
		}
	}

	// 获取口语的数据
	private void getSpokenData() {
		// Spoken data is read for all tests at once rather than by tpoId. The spinner is shown
		// even on a cache hit and is dismissed inside getSpokenQuestions.
		showLoading();
		TpoSpokenDao mSpokenDao = (TpoSpokenDao) SpokenCacheManager.getInstance().getCacheDao(
			SpokenCacheManager.TYPE.TPOSPOKEN);
		mSpokenData = mSpokenDao.query();
		if (!mSpokenData.isEmpty()) {// 获取数据库的数据
			getSpokenQuestions(mSpokenData);
		} else {
			getDataFromServer(-1);
		}

	}

	// 访问网络服务器的数据
	private void getDataFromServer(long updateTime) {
		// Parsing, caching and rendering all happen inside the callback.
		RequestSpoken.getTpoSpoken(updateTime, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null body skips all handling, so the loading view stays as it is.
				if (responseBody != null) {
					ArrayList<TpoSpokenInfo> result = SpokenParse.parseTpoSpoken(new String(responseBody));
					// An empty parse leaves mSpokenData untouched; a non-empty one replaces it and
					// is written to the spoken cache.
					if (!result.isEmpty()) {
						mSpokenData.clear();
						mSpokenData.addAll(result);
						TpoSpokenDao mSpokenDao = (TpoSpokenDao)SpokenCacheManager.getInstance().getCacheDao(SpokenCacheManager.TYPE.TPOSPOKEN);
						mSpokenDao.insert(result);
					}

					// This path runs only after an empty cache query, so mSpokenData is non-empty
					// here only when the server returned rows.
					if (!mSpokenData.isEmpty()) {
						getSpokenQuestions(mSpokenData);
					} else {
						dismissLoading();
						CommonTools.showShortToast(getActivity(), R.string.pleb_load_nodata);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showRefresh();
				if (isAdded()) {
					CommonTools.showShortToast(getActivity(), getString(R.string.net_error));
				}
			}
		});
	}

	// 设置口语的数据
	private void getSpokenQuestions(ArrayList<TpoSpokenInfo> result) {
		// From each TpoSpokenInfo, takes the first question whose tpoNum matches the current test
		// id, and the break stops at one. For example, six infos that each hold a question for
		// test 12 yield six cards.
		questions.clear();
		for(int i=0;i<result.size();i++){
			for (int j=0;j<result.get(i).getQuestion().size();j++) {
				SpokenQuestionInfo ques = result.get(i).getQuestion().get(j);
				if(ques.getTpoNum() == tpo.getId()){
					questions.add(ques);
					break;
				}
			}
		}
		dismissLoading();
		setCardView();
	}

	/**
	 * Hides the retry state, resets the stack to the top, clears the adapter and caps visible
	 * cards at the data size. When currentPos is 0 or a multiple of the size, labels are rebuilt
	 * in loaded order; otherwise the data is rotated to start at currentPos % size.
	 */
	private void setCardView() {
		if (isDestory) {
			return;
		}
		disRefresh();
		card.setTopPosition(0);
		mAdapter.clear();
		if (type == R.string.module_listen) {//听力
			card.setMaxVisibleCount(listenings.size());
			// The listening rotation reorders only listenings and leaves list alone, because
			// listening cards take their names from the TpoListening objects.
			if (currentPos==0 || currentPos % listenings.size()==0) {
				list.clear();
				for (int i = 0; i < listenings.size(); i++) {
					list.add("Passage"+(i+1));
				}
			}else {
				changeListenShowStatus();
			}
		} else if (type == R.string.module_read) {//阅读
			card.setMaxVisibleCount(readings.size());
			if (currentPos==0 || currentPos % readings.size()==0) {
				list.clear();
				for (int i = 0; i < readings.size(); i++) {
					list.add("Passage"+(i+1));
				}
			}else {
				changeReadShowStatus();
			}
			
		} else if (type == R.string.tpo_spoken) {//口语
			card.setMaxVisibleCount(questions.size());
			if (currentPos==0 || currentPos % questions.size()==0) {
				list.clear();
				for (int i = 0; i < questions.size(); i++) {
					list.add("Task"+(i+1));
				}
			}else {
				changeSpeakShowStatus();
			}
		}
		// Reading cards read their titles from list; listening and spoken cards format their
		// titles from the data.
		mAdapter.addAll(list);
		card.setAdapter(mAdapter);
		Logger.v("TpoPassageFragment", "setCardView tpo name ="+tpo.getName());
	}

	/**
	 * Because the adapter count is effectively unbounded, position can exceed the data size, and
	 * modulo maps it back. With the lists in loaded order, for example, currentPos 1 and three
	 * passages (rotated o1,o2,o0): a click at 4 gives index 1, which is o2, and currentPos becomes
	 * 2, so the next setCardView starts at o2.
	 */
	@Override
	public void onCardClick(View view, int position) {
		// Recording the clicked test lets refreshData keep currentPos when the same test is shown
		// again.
		lastTpo = tpo;
		if (type == R.string.module_listen) {
			currentPos +=position%listenings.size();
			TpoListening listen = listenings.get(position%listenings.size());
			Bundle bundle = new Bundle();
			bundle.putSerializable("tpoInfo", tpo);
			// Listening data goes as a Parcelable; the other modules pass Serializable objects.
			bundle.putParcelable("tpoListening", listen);
			nextActivity = ListeningQuestionActivity.class;
			selectListener.onCourseSelect(bundle, nextActivity);
			TpoAnalytics.onEvent(getActivity(), "tpoListenEvent");
		} else if (type == R.string.module_read) {
			currentPos +=position%readings.size();
			TpoReadInfo read = readings.get(position%readings.size());
			Bundle bundle = new Bundle();
			bundle.putSerializable("tpoInfo", tpo);
			bundle.putSerializable("info", read);
			nextActivity = TpoReadActivity.class;
			selectListener.onCourseSelect(bundle, nextActivity);
			TpoAnalytics.onEvent(getActivity(), "tpoReadEvent");
		} else if (type == R.string.tpo_spoken) {
			currentPos +=position%questions.size();
			SpokenQuestionInfo spoken = questions.get(position%questions.size());
			Bundle bundle = new Bundle();
			bundle.putSerializable("tpoInfo", tpo);
			bundle.putSerializable("question", spoken);
			nextActivity = TpoSpokenActivity.class;
			selectListener.onCourseSelect(bundle, nextActivity);
			TpoAnalytics.onEvent(getActivity(), "tpoSpeakEvent");
		}
	}

	/**
	 * Shows the spinning icon over the hidden card stack.
	 */
	private void showLoading() {
		layWait.setVisibility(View.VISIBLE);
		tvLoad.setText(getString(R.string.loadding));
		card.setVisibility(View.GONE);
		if (operatingAnim != null) {
			imgLoad.startAnimation(operatingAnim);
		}

	}

	/**
	 * Also disarms the retry so a tap cannot start a second load.
	 */
	private void dismissLoading() {
		isRefresh = false;
		layWait.setVisibility(View.GONE);
		if (operatingAnim != null) {
			imgLoad.clearAnimation();
		}
		card.setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps the spinner for a static icon and refresh text, and arms onClick to reload the same
	 * test.
	 */
	private void showRefresh() {
		card.setVisibility(View.GONE);
		layWait.setVisibility(View.VISIBLE);
		if (isAdded()) {
			tvLoad.setText(getString(R.string.refresh));
		}
		if (operatingAnim != null) {
			imgLoad.clearAnimation();
		}
		imgLoad.setImageResource(R.drawable.tpo_right_loading);
		isRefresh = true;
	}

	/**
	 * Changes only visibility and the flag; the icon animation is left as is.
	 */
	private void disRefresh() {
		card.setVisibility(View.VISIBLE);
		layWait.setVisibility(View.GONE);
		isRefresh = false;
	}
	
	/**
	 * Inner class, so it reads the fragment's type and data lists directly.
	 */
	public class MyCardAdapter extends CardAdapter<String> implements View.OnClickListener {

		LayoutInflater inflater;

		public MyCardAdapter(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// An effectively endless count lets the stack scroll forever, with every position
			// taken modulo the list size.
			return Integer.MAX_VALUE;
		}

		@Override
		protected View getCardView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_tpo_right, parent, false);
				mHolder = new ViewHolder();
				mHolder.btnStart = (TextView) convertView.findViewById(R.id.tpo_right_btnStart);
				mHolder.tvName = (TextView) convertView.findViewById(R.id.tpo_right_tvName);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// The button carries its absolute position as a tag.
			mHolder.btnStart.setTag(position);
			if (type == R.string.module_listen) {
				TpoListening listen = listenings.get(position % listenings.size());
				if (listen.getSubjectType() == TpoListening.Type_CONVERSATION) {
					mHolder.tvName.setText("Conversation " + listen.getSubjectCode());
				} else {
					mHolder.tvName.setText("Lecture " + listen.getSubjectCode());
				}
				// Status 0 shows a blue start button; any other status shows a yellow next button.
				if (listen.getStatus() == 0) {
					mHolder.btnStart.setText(getString(R.string.tpo_start));
					mHolder.btnStart.setBackgroundResource(R.drawable.tpo_right_button_blue);
				} else {
					mHolder.btnStart.setText(getString(R.string.tpo_next));
					mHolder.btnStart.setBackgroundResource(R.drawable.tpo_right_button_yellow);
				}
			} else if (type == R.string.module_read) {
				TpoReadInfo read = readings.get(position % readings.size());
				// list is rotated together with readings, so the same modulo index gives a
				// matching label.
				mHolder.tvName.setText(list.get( position % readings.size()));
				if (read.getStatus() == 0) {
					mHolder.btnStart.setText(getString(R.string.tpo_start));
					mHolder.btnStart.setBackgroundResource(R.drawable.tpo_right_button_blue);
				} else {
					mHolder.btnStart.setText(getString(R.string.tpo_next));
					mHolder.btnStart.setBackgroundResource(R.drawable.tpo_right_button_yellow);
				}
			} else if (type == R.string.tpo_spoken) {

				SpokenQuestionInfo question = questions.get(position % questions.size());
				mHolder.tvName.setText("Task" + question.getTaskNum());
				if (question.getStatus() == 0) {
					mHolder.btnStart.setText(getString(R.string.tpo_start));
					mHolder.btnStart.setBackgroundResource(R.drawable.tpo_right_button_blue);
				} else {
					mHolder.btnStart.setText(getString(R.string.tpo_next));
					mHolder.btnStart.setBackgroundResource(R.drawable.tpo_right_button_yellow);
				}
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {

		}

		/**
		 * Cached in the row's tag so recycled views skip findViewById.
		 */
		class ViewHolder {
			TextView btnStart;
			TextView tvName;
		}

	}

	/**
	 * Fails fast with a ClassCastException when the host does not implement the listener, so
	 * onCardClick can use selectListener without checks.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			selectListener = (TpoCourseSelectListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString() + "must implement TpoCourseSelectListener");
		}
	}

	/**
	 * Moves items from startIndex to the end to the front, followed by the earlier ones. For
	 * example, five items with currentPos 7 give start 2 and the order 2,3,4,0,1.
	 */
	public void changeListenShowStatus(){
		int startIndex = currentPos% listenings.size();
		ArrayList<TpoListening> newData = new ArrayList<TpoListening>();
		for (int i=startIndex;i<listenings.size();i++) {
			newData.add(listenings.get(i));
		}
		for (int i=0;i<startIndex ;i++) {
			newData.add(listenings.get(i));
		}
		listenings.clear();
		listenings.addAll(newData);
	}
	
	/**
	 * Labels are rebuilt from the pre-rotation index i+1, so each card keeps its passage number
	 * after reordering.
	 */
	public void changeReadShowStatus(){
		int startIndex = currentPos% readings.size();
		list.clear();
		ArrayList<TpoReadInfo> newData = new ArrayList<TpoReadInfo>();
		for (int i=startIndex;i<readings.size();i++) {
			newData.add(readings.get(i));
			list.add("Passage"+(i+1));
		}
		for (int i=0;i<startIndex ;i++) {
			newData.add(readings.get(i));
			list.add("Passage"+(i+1));
		}
		readings.clear();
		readings.addAll(newData);
	}
	
	/**
	 * The same rotation for spoken questions, with Task labels numbered by the question's place
	 * before rotation.
	 */
	public void changeSpeakShowStatus(){
		int startIndex = currentPos% questions.size();
		list.clear();
		ArrayList<SpokenQuestionInfo> newData = new ArrayList<SpokenQuestionInfo>();
		for (int i=startIndex;i<questions.size();i++) {
			newData.add(questions.get(i));
			list.add("Task"+(i+1));
		}
		for (int i=0;i<startIndex ;i++) {
			newData.add(questions.get(i));
			list.add("Task"+(i+1));
		}
		questions.clear();
		questions.addAll(newData);
	}

	/**
	 * Only the wait layout is handled, and only in the retry state.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tpo_right_layoutWait:
			if (isRefresh) {
				refreshData(tpo);
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Checked by setCardView, so late network callbacks do not rebuild the cards.
		isDestory = true;
		Logger.v("TpoPassageFragment", "TpoPassageFragment onDestroy");
	}

	
	
}
