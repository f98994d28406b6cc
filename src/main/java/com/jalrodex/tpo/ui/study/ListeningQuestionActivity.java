/*
 * Runs one listening exercise. init reads a TPO and a listening item from the launching intent,
 * and getListeningQuestionsFromServer downloads that item's questions; its callback stores them,
 * calls switchFragment and records progress through saveListeningStatus. The question fragment
 * passes answers through setAnsweredData and reports completion through countResult, which adds a
 * result fragment on top; swichQuestion goes back from results to a chosen question, and a handler
 * message loads a different listening item. RequestTpo.isTpoListeningDevelopVersion picks which of
 * two question fragment classes is used, and isListenedFinish decides whether Back shows results
 * or asks before discarding progress.
 */
package com.jalrodex.tpo.ui.study;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.data.database.TpoListeningDao;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.TpoAnsweredData;
import com.jalrodex.tpo.entiy.TpoInfo;
import com.jalrodex.tpo.entiy.TpoListening;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;
import com.jalrodex.tpo.requestData.RequestTpo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListeningQuestionActivity extends BaseFragmentActivity implements View.OnClickListener, GateFinishCallBackListener {
	
	private static String TAG = ListeningQuestionActivity.class.getSimpleName();
	/**
	 * 当前的tpo数据对象
	 */
	private TpoInfo tpo;
	/**
	 * 听力对象
	 */
	private TpoListening listening;
	/**
	 * 听力对象
	 */
	private ArrayList<TpoListening> listenings;
	
	/**
	 * 听力问题
	 */
	private ArrayList<TpoListeningQuestion> questions;
	/**
	 * 听力答案
	 */
	private ArrayList<TpoAnsweredData> answerList;
	/**
	 * TPO听力操作对象
	 */
	private RequestTpo request;
	
	DisplayMetrics metric;//屏幕分称率

	private Button btBack;
	
	private Button btRight;
	
	private TextView tabName;
	
	private View layout_title;
	
	private LoadDialog loadControl;
	
	private TextView btRefresh;
	
	/**
	 * Only one of the two question fragments is used, chosen by
	 * RequestTpo.isTpoListeningDevelopVersion; the result fragment is added over it and removed in
	 * swichQuestion.
	 */
	private ListeningQuestionFragment mFTopListening;
	private ListeningQuestionResultFragment mFQuestionResult;
	private ListeningQuestionArticleFragment mFListenArticle;
	private MyMediaPlayer myPlayer;
	/**
	 * Minimum gap in milliseconds between accepted presses of the right title button, checked
	 * against lastClickTime in onClick.
	 */
	public long INTERVAL = 500;
	public long lastClickTime = 0;
	private TpoChoicePopWindow pop = null;
	/**
	 * Set true by countResult(…, 4) and swichQuestion, and reset to false when the handler loads
	 * another listening item. When true, Back shows results or closes the screen; when false, it
	 * asks for confirmation first.
	 */
	private boolean isListenedFinish = false;
	
	/**
	 * Message 1 switches to another listening item: it stops the current playback, reads
	 * "tpoListening" and "listeningQuestions" from the bundle, and returns early when the new item
	 * has the same id. On a change it relabels the title with the short "Conver.." form and
	 * rebuilds the question fragment.
	 */
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(!isFinishing()){
					if (RequestTpo.isTpoListeningDevelopVersion) {
						mFListenArticle.stopPlay();
					}else {
						mFTopListening.stopPlay();
					}
					Bundle bundle = msg.getData();
					if (bundle != null) {
						TpoListening newListening = bundle.getParcelable("tpoListening");
						questions = bundle.getParcelableArrayList("listeningQuestions");
						if (newListening.getId() != listening.getId()) {
							listening = newListening;
						}else {
							return;
						}
					}
					// With no bundle, the current listening and questions are kept, and the
					// fragment is rebuilt only if questions is non-empty.
					if (listening != null && questions != null && !questions.isEmpty()) {
						if (listening.getSubjectType() == TpoListening.Type_CONVERSATION) {
							tabName.setText("Conver.."+listening.getSubjectCode());
						}else {
							tabName.setText("Lecture"+listening.getSubjectCode());
						}
						btRight.setText("TPO"+listening.getMkTpoId());
						isListenedFinish = false;
						switchFragment();
					}else {
						return;
					}
				}else {
					return;
				}
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listening_question);
		// Setup and the question download run on every create, including a restore, so the views,
		// data and question fragment are set up again.
		setTitleVisibility(View.GONE);
		// initView must run before init, because init writes into tabName and btRight.
		initView();
		init();
		// 下载听力题目
		getListeningQuestionsFromServer(tpo.getId(), listening);
	}
	
	/**
	 * 初始化数据操作
	 */
	@Override
	protected void init() {
		myPlayer = MyMediaPlayer.getInstance(this);
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		this.request = RequestTpo.getInstance(this);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				this.tpo = (TpoInfo)bundle.getSerializable("tpoInfo");
				this.listening = bundle.getParcelable("tpoListening");
			}
			// When either extra is missing, this returns before the title is set.
			if (this.tpo==null || this.listening==null) {
				return;
			}
		}
		if (listening.getSubjectType() == TpoListening.Type_CONVERSATION) {
			tabName.setText("Conversation "+listening.getSubjectCode());
		}else {
			tabName.setText("Lecture "+listening.getSubjectCode());
		}
		btRight.setText("TPO"+listening.getMkTpoId());
	}
	/**
	 * 加载视图
	 */
	@Override
	protected void initView() {
		layout_title = findViewById(R.id.question_title);
		btBack = (Button) layout_title.findViewById(R.id.bt_left);
		tabName = (TextView) layout_title.findViewById(R.id.title_content);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		btBack.setOnClickListener(this);
		btRight = (Button)layout_title.findViewById(R.id.bt_right);
		// Colour 0 is fully transparent, so only the switch icon on the right is visible.
		btRight.setBackgroundColor(0);
		Drawable nav_up=getResources().getDrawable(R.drawable.icon_switch_nor);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		btRight.setCompoundDrawables(null,null,nav_up, null);
		btRight.setOnClickListener(this);
		// Stays hidden until setRightBtnVisibility is called.
		btRight.setVisibility(View.GONE);
		btRefresh = (TextView) findViewById(R.id.bt_refresh);
		btRefresh.setOnClickListener(this);	
		// Shown before each download and dismissed in the download callback, whatever the result.
		loadControl = new LoadDialog( this, getString(R.string.download_data_start));
	}
	/**
	 * 隐藏头部导航栏
	 * @param visibility
	 */
	public void setHeadLayoutVisibility(int visibility) {
		layout_title.setVisibility(visibility);
	}
	
	/**
	 * 切换Lecture跟Conversation的fragment
	 */
	public void switchFragment() {
		if (RequestTpo.isTpoListeningDevelopVersion) {
			// A fresh fragment is built when none exists or the old one is already added, so
			// arguments are only set on a fragment that is not attached. The
			// "TopListeningQuestion" tag lets getCurrentFragmentTag recognise the question screen.
			// commitAllowingStateLoss lets this run from the network callback or the handler even
			// after state has been saved.
			if (mFListenArticle == null || mFListenArticle.isAdded()) {
				mFListenArticle = new ListeningQuestionArticleFragment();
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("tpoListening", listening);
			bundle.putParcelableArrayList("listeningQuestions", questions);
			mFListenArticle.setArguments(bundle);
			mFListenArticle.setArguments(bundle);
			mFListenArticle.setCountResultListener(this);
			getFragmentManager().beginTransaction().replace(R.id.fragment_container, mFListenArticle, "TopListeningQuestion").commitAllowingStateLoss();
		}else {
			if (mFTopListening == null || mFTopListening.isAdded()) {
				mFTopListening = new ListeningQuestionFragment();
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("tpoListening", listening);
			bundle.putParcelableArrayList("listeningQuestions", questions);
			mFTopListening.setArguments(bundle);
			mFTopListening.setArguments(bundle);
			mFTopListening.setCountResultListener(this);
			getFragmentManager().beginTransaction().replace(R.id.fragment_container, mFTopListening, "TopListeningQuestion").commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_refresh:
			getListeningQuestionsFromServer(tpo.getId(), listening);
			break;
		case R.id.bt_right:
			// Presses within INTERVAL of the last accepted one are ignored: accepted at 1000 ms, a
			// press at 1300 ms (gap 300) is dropped and one at 1600 ms (gap 600) is taken.
			long pressTime = System.currentTimeMillis();
			if(pressTime - lastClickTime > INTERVAL){
				lastClickTime = pressTime;
				Drawable nav_up=getResources().getDrawable(R.drawable.icon_switch_press);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				btRight.setCompoundDrawables(null,null,nav_up, null);
				showTileDialog();
			}
			break;
		case R.id.bt_left:
			String tag = getCurrentFragmentTag();
			// When the question screen is on top and the exercise is finished, audio is toggled
			// and the result fragment is added over it. When it is unfinished, the user is asked
			// before leaving; with any other top fragment, keyBack decides.
			if("TopListeningQuestion".equals(tag)){
				if (isListenedFinish) {
					if (RequestTpo.isTpoListeningDevelopVersion) {
						mFListenArticle.changeAudioStatus();
					}else {
						mFTopListening.changeAudioStatus();
					}
					Bundle bundle = new Bundle();
					mFQuestionResult = new ListeningQuestionResultFragment();
					bundle.putParcelableArrayList("questionList", questions);
					bundle.putSerializable("answerList", answerList);
					mFQuestionResult.setArguments(bundle);
					mFQuestionResult.setSwitchListener(this);
					// add rather than replace keeps the question fragment in the container, so
					// swichQuestion can return to it.
					getFragmentManager().beginTransaction().add(R.id.fragment_container, mFQuestionResult, "questionFinish").commit();
				}else {
					showDialog();
				}
			}else{
				keyBack();
			}
			break;
		}
	}
	
/**
 * Stops audio first. While unfinished it only shows the confirmation dialog; once finished it
 * clears the listened-sentence table and closes the screen.
 */
public void keyBack() {
	stopPlay();
	if (!isListenedFinish) {
		showDialog();
	}else {
		SentenceListenedDao.getInstance().deleteAll();
		this.finish();
	}
}
	
	/**
	 * The popup is created once and reused. The window is dimmed to 0.7 alpha while it shows, and
	 * its dismiss listener restores full alpha and the normal icon.
	 */
	private void showTileDialog() {
		if (pop == null) {
			pop = new TpoChoicePopWindow(ListeningQuestionActivity.this);
		}
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.alpha= 0.7f;
		getWindow().setAttributes(params);
		pop.showAsDropDown((View) btRight.getParent(),0,0);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Drawable nav_up=getResources().getDrawable(R.drawable.icon_switch_nor);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				btRight.setCompoundDrawables(null,null,nav_up, null);
				WindowManager.LayoutParams lp=getWindow().getAttributes();
				lp.alpha=1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Only the positive button discards progress, by clearing the listened-sentence table and
	 * finishing; cancel leaves the screen as it is.
	 */
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ListeningQuestionActivity.this);
		builder.setMessage("退出将丢失当前进度，确定退出?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				SentenceListenedDao.getInstance().deleteAll();
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}
	
	private void stopPlay(){
		// The static play flag is cleared even when there is no player to stop.
		MyMediaPlayer.isPlay=false;
		if(myPlayer!=null&&myPlayer.getPlayer()!=null){
			myPlayer.stop();
		}
		
	}
	
	@Override
	public void onFinish(GateInfo gateInfo, int currentScore) {
		
	}

	@Override
	public void countResult(GateInfo gateInfo, int result) {
		// Only result 4 has an effect: it marks the exercise finished and overlays the results,
		// built from the current questions and the answerList last passed to setAnsweredData. That
		// list is null if setAnsweredData was never called.
		switch (result) {
		case 4:
			Bundle bundle = new Bundle();
			isListenedFinish = true;
			mFQuestionResult = new ListeningQuestionResultFragment();
			bundle.putParcelableArrayList("questionList", questions);
			bundle.putSerializable("answerList", answerList);
			mFQuestionResult.setArguments(bundle);
			mFQuestionResult.setSwitchListener(this);
			getFragmentManager().beginTransaction().add(R.id.fragment_container, mFQuestionResult, "questionFinish").commit();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void switchFragment(int result) {
		
	}
	
	@Override
	public void swichQuestion(int index) {
		if (mFQuestionResult != null) {
			// The results fragment is removed and the current question fragment put back under the
			// question tag. The pager is then moved to the chosen question.
			getFragmentManager().beginTransaction().remove(mFQuestionResult).commit();
			Fragment questionFragment = RequestTpo.isTpoListeningDevelopVersion ? mFListenArticle : mFTopListening;
			getFragmentManager().beginTransaction().replace(R.id.fragment_container, questionFragment, "TopListeningQuestion").commitAllowingStateLoss();
		}
		// The exercise counts as finished from here on, so Back goes to the results again; the
		// right button is hidden and the static pager is moved to the chosen question index.
		if (RequestTpo.isTpoListeningDevelopVersion) {
			mFListenArticle.changeAudioStatus();
			isListenedFinish = true;
			setRightBtnVisibility(View.GONE);
			ListeningQuestionArticleFragment.mJazzy.setCurrentItem(index);
		}else {
			mFTopListening.changeAudioStatus();
			isListenedFinish = true;
			setRightBtnVisibility(View.GONE);
			ListeningQuestionFragment.mJazzy.setCurrentItem(index);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// Back is always consumed and handled like the left title button. Other keys return false
		// and are left unhandled here.
		if(keyCode== KeyEvent.KEYCODE_BACK) {   
			String tag = getCurrentFragmentTag();
			if ("TopListeningQuestion".equals(tag)) {
				if (isListenedFinish) {
					if (RequestTpo.isTpoListeningDevelopVersion) {
						mFListenArticle.changeAudioStatus();
					}else {
						mFTopListening.changeAudioStatus();
					}
					Bundle bundle = new Bundle();
					mFQuestionResult = new ListeningQuestionResultFragment();
					bundle.putParcelableArrayList("questionList", questions);
					bundle.putSerializable("answerList", answerList);
					mFQuestionResult.setArguments(bundle);
					mFQuestionResult.setSwitchListener(this);
					getFragmentManager().beginTransaction().add(R.id.fragment_container, mFQuestionResult, "questionFinish").commit();
				}else {
					showDialog();
				}
			}else {
				keyBack();
			}
			flag= true;
		}   
		return flag; 
	}
	
	/**
	 * Returns "" when the container is empty, which makes the tag checks fail and sends Back to
	 * keyBack.
	 */
	private String  getCurrentFragmentTag(){
		String tag="";
		Fragment fragment=getFragmentManager().findFragmentById(R.id.fragment_container);
		if(fragment!=null) {
			tag= fragment.getTag();
		}
		return tag;
	}
	
	/**
	 * 保存用户答案结果
	 * @param answerList
	 */
	public void setAnsweredData(ArrayList<TpoAnsweredData> answerList) {
		// Stores the reference the results bundles are later built from.
		this.answerList = answerList;
	}
	
	public Handler getHandler() {
		return handler;
	}
	
	public void setRightBtnVisibility(int visibility) {
		btRight.setVisibility(visibility);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback is stopped when the screen is destroyed, so audio does not outlive the
		// activity.
		stopPlay();
	}
	
/**
 * 网络下载听力题目
 */
private void getListeningQuestionsFromServer(int tpoId, TpoListening listening) {
	// The refresh button stays hidden during the request and reappears only on a non-zero result
	// code, so a failed download can be retried through bt_refresh.
	btRefresh.setVisibility(View.INVISIBLE);
	// The callback is registered before the request starts. object[0] is the result code, and on
	// 0, object[1] is a map whose "listeningQuestions" entry holds the questions. An empty or
	// missing list only shows a toast, and the refresh button stays hidden.
	request.setCallBack(new CallBackInterfaceZdy() {
		@Override
		public Object callBack(Object... object) {
			int result = (Integer) object[0];
			loadControl.dismissLoading();
			if (result == 0) {
				
				Map<String, List> map = (Map<String, List>) object[1];
				questions = (ArrayList<TpoListeningQuestion>) map.get("listeningQuestions");
				if (questions == null || questions.size() == 0) {
					CommonTools.showShortToast(ListeningQuestionActivity.this,
							getString(R.string.errornews));
				} else {
					switchFragment();
					saveListeningStatus();
				}
			}else {
				btRefresh.setVisibility(View.VISIBLE);
			}
			return null;
		}
	});
	loadControl.showLoading();
	request.getMockListeningQuestions(tpoId,listening);
}

private void saveListeningStatus() {
	// A TPO listen status of 2 skips every update. Otherwise a listening at 0 is raised to 1 in
	// memory and in the DAO, and a TPO at 0 is raised to 1; any other TPO status goes through the
	// one-argument update. For example, TPO 0 and listening 0 both become 1.
	if (tpo.getListenStatus()!=2) {
		if (listening.getStatus() == 0) {
			listening.setStatus(1);
			TpoListeningDao.getInstanse().updateListeningStatus(listening.getId(), 1);
		}
		if (tpo.getListenStatus()==0) {
			tpo.setListenStatus(1);
			TpoListeningDao.getInstanse().updateTpoListenStatus(tpo.getId(), 1);
		}else {
			TpoListeningDao.getInstanse().updateTpoListenStatus(tpo.getId());
		}
	}
}

/**
 * Runs saveListeningStatus on its own thread. As an inner class it reads this activity's tpo and
 * listening fields.
 */
class MyThread extends Thread {
	
	@Override
	public void run() {
		saveListeningStatus();
	};
}

}
