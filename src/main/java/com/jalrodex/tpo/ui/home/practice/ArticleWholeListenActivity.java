/*
 * Hosts one chapter's study screen, in which three tabs swap an article, sentence or word fragment
 * into one container. The sentence and word lists for the chapter code in the launching intent are
 * loaded once and passed to each new fragment. First-run guide images are shown until tapped, and
 * their dismissal is stored in the activity's private preferences. On leaving by the back key or
 * the back button, chapter data is read from the article fragment and sent to ArticleActivity's
 * handler, then playback stops and the activity finishes.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.database.ChapterInfoDao;
import com.jalrodex.tpo.data.database.WordInfoDao;
import com.jalrodex.tpo.entiy.ArticleSentenceData;
import com.jalrodex.tpo.entiy.ArticleWordData;
import com.jalrodex.tpo.entiy.ChapterData;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;

import java.util.ArrayList;

public class ArticleWholeListenActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private static String TAG = "ArticleWholeListenActivity";
	
	private Context context;
	private TextView tv_chapter,tv_word,tv_sentence;
	private TextView tv_progress,tv_isenglish;
	private LinearLayout layout;
	private ImageView guideView;
	private Button btn_left;

	/**
	 * Labels for the three display modes; index 0 shows both lines, 1 only English and 2 only
	 * Chinese, as applied by showSwitchLanguage.
	 */
	private String[] strArray =new String[3]; 
	private int str_index = 0;
	/**
	 * Counts language toggles; str_index is this count modulo 3.
	 */
	private int str_pos = 0;
	
	private MyMediaPlayer myPlayer;
	private MyAdapter adapter;
	/**
	 * Position of the highlighted sentence, read by MyAdapter and by the progress text.
	 */
	private int index = 0;
	private ArrayList<ArticleSentenceData> sentenceList;
	private ArrayList<ArticleWordData> wordList;
	private ArrayList<String> listEnAudio;
	private ArrayList<String> list_sentence;
	private ArrayList<String> list_sentencetran;
	/**
	 * Row count for MyAdapter; stays 0 when either list failed to load.
	 */
	private int sentenceSize;
	private ReadyData readyData;
	private ArticleSentenceFragment  mFSentence;
	private ArticleWordFragment 	 mFWord;
	private ArticleWholeFragment 	 mFArticle;
	/**
	 * Chapter snapshot taken by getStatusFromSentence; stays null unless the article fragment was
	 * showing at some point.
	 */
	private ChapterData data;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whole_article_listen);
		
		setTitleVisibility(View.GONE);
		initView();
		// init must run before initData, which fills listEnAudio and calls readyData, both created
		// in init.
		init();
		initData();
		setListener();
		// After a restore, the fragment manager brings back the earlier fragment, so returning
		// here avoids adding a second one; when none came back (the guide was showing), the guide
		// check runs again.
		if(findViewById(R.id.article_fragment_container) != null){
			if(savedInstanceState != null && getCurrentFragmentTag().length() > 0){
				return;
			}
		}		
		isShowWholeGuide();
	}
	
	@Override
	protected void onDestroy() {
		// Listening data and record time are saved before super.onDestroy tears the activity down.
		saveAllListenData();
		ListenRecordStatistics.saveListenRecordTime(this);
		super.onDestroy();
	}
	protected void init() {
		context = this;
		readyData = new ReadyData();
		myPlayer  = MyMediaPlayer.getInstance(context);
		
		listEnAudio 	  	= new ArrayList<String>();
		list_sentence 		= new ArrayList<String>();
		list_sentencetran 	= new ArrayList<String>();
		
		strArray[0] = "中英";
		strArray[1] = "英";
		strArray[2] = "中";
	}
	private void initData(){	
		// The launching intent must carry extras; chapterCode selects the chapter for both
		// lookups.
		String chapterCode = getIntent().getExtras().getString("chapterCode");
		@SuppressWarnings("unused")
		String chapterName = getIntent().getExtras().getString("chapterName");
		
		sentenceList = ChapterInfoDao.getInstance().findChapterSentenceInfo(chapterCode);
		wordList	 = WordInfoDao.getInstance().findWordList(chapterCode);
		
		// Both lists are needed; if either is null, sentenceSize stays 0, listEnAudio stays empty
		// and a toast is shown instead.
		if(sentenceList != null && wordList != null){
			sentenceSize = sentenceList.size();
			readyData.setList(sentenceList,wordList);	

			// One audio path per sentence, in order, so listEnAudio's size is the sentence count
			// used in the progress text.
			for (int index = 0; index < sentenceList.size(); index++) {
				listEnAudio.add(sentenceList.get(index).getNativeEnAudio());
			}
		}else{
			CommonTools.showShortToast(this, "请检查网络连接");
		}	
	}
	protected void initView() {
		layout 		= (LinearLayout) findViewById(R.id.article_layout_switch);
		tv_chapter  = (TextView) findViewById(R.id.article_switch_tvChapter);
		tv_word 	= (TextView) findViewById(R.id.article_switch_tvWord);
		tv_sentence = (TextView) findViewById(R.id.article_switch_tvSentence);

		guideView   = (ImageView) findViewById(R.id.guideView);
		btn_left 	= (Button) findViewById(R.id.article_btn_Left);
	}
	private void setListener() {
		btn_left.setOnClickListener(this);
		tv_chapter.setOnClickListener(this);
		tv_word.setOnClickListener(this);
		tv_sentence.setOnClickListener(this);
	}
	private void isShowWholeGuide() {
		// A flag of 0, the default when nothing is stored, means the guide was never dismissed;
		// tag 1 lets onClick know which flag to store.
		int result = getPreferences(MODE_PRIVATE).getInt("wholeGuide", 0);
		if(result==0){
			guideView.setBackgroundResource(R.drawable.bg_guide_article_whole);
			guideView.setVisibility(View.VISIBLE);
			guideView.setOnClickListener(this);
			guideView.setTag(1);
		}else{
			switchFragment(3);
		}
	}
	private void isShowSentenceGuide() {
		int result = getPreferences(MODE_PRIVATE).getInt("sentenceGuide", 0);
		if(result==0){
			// Shown over the sentence fragment just placed by switchFragment(2); tag 2 marks it as
			// the sentence guide.
			guideView.setBackgroundResource(R.drawable.bg_guide_article_sentence);
			guideView.setVisibility(View.VISIBLE);
			guideView.setOnClickListener(this);
			guideView.setTag(2);
		}
	}

	private void updataView(){
		adapter.notifyDataSetChanged();
		// With index 0 and 12 audio paths this reads "1/12".
		String p = (index+1)+"/"+listEnAudio.size();
		tv_progress.setText(p);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Follows the same path as the back key in onKeyDown.
		case R.id.article_btn_Left:
			getStatusFromSentence();
			updateStudyState();
			keyBack();
			break;
		case R.id.layout_switch:		
		case R.id.tv_isenglish:
			switchLanguage();
			break;
		case R.id.article_switch_tvChapter:	{

			// Clicking the tab that is already showing does nothing, so playback is left running;
			// otherwise playback stops before the swap.
			String tag = getCurrentFragmentTag();
			if(!"article".equals(tag)){
				stopPlay();
				
				// The background drawable and white text mark the selected tab, and the other two
				// tabs get the blue text color.
				layout.setBackgroundResource(R.drawable.article_switch_chapter);
				tv_chapter.setTextColor(Color.WHITE);
				tv_sentence.setTextColor(Color.parseColor("#379bfc"));
				tv_word.setTextColor(Color.parseColor("#379bfc"));

				switchFragment(3);

			}
			break;
		}
		case R.id.article_switch_tvSentence: {

			String tag = getCurrentFragmentTag();
			if(!"sentence".equals(tag)){				
				stopPlay();
				
				layout.setBackgroundResource(R.drawable.article_switch_sentence);
				tv_sentence.setTextColor(Color.WHITE);
				tv_word.setTextColor(Color.parseColor("#379bfc"));
				tv_chapter.setTextColor(Color.parseColor("#379bfc"));

				switchFragment(2);
				isShowSentenceGuide();
			}
			break;
		}
		case R.id.article_switch_tvWord: {
			
			String tag = getCurrentFragmentTag();
			if(!"word".equals(tag)){
				stopPlay();
				
				layout.setBackgroundResource(R.drawable.article_switch_word);
				tv_word.setTextColor(Color.WHITE);
				tv_chapter.setTextColor(Color.parseColor("#379bfc"));
				tv_sentence.setTextColor(Color.parseColor("#379bfc"));

				switchFragment(1);
			}
			break;
		}
		case R.id.guideView:
			guideView.setVisibility(View.GONE);
			// The tag comes from isShowWholeGuide (1) or isShowSentenceGuide (2); the whole guide
			// withheld the article fragment, so dismissing it shows that fragment now.
			int tag = (Integer) guideView.getTag();
			if(tag == 1){
				switchFragment(3);
				SharedPreferences.Editor ed = getPreferences(MODE_PRIVATE).edit();
				ed.putInt("wholeGuide", 1);
				ed.apply();
			}else if(tag == 2){
				SharedPreferences.Editor ed = getPreferences(MODE_PRIVATE).edit();
				ed.putInt("sentenceGuide", 1);
				ed.apply();
			}
			break;
			
		default:
			break;
		}	
	}
	private void startSentenceOrWord(Class nextClass){
		// Resets the highlight before launching nextClass with both lists as serializable extras.
		index = 0;
		Intent intent = new Intent(this, nextClass);
		Bundle bundle= new Bundle();
		bundle.putSerializable("SentenceList",sentenceList); 
		bundle.putSerializable("WordList",wordList); 	
        intent.putExtras(bundle);
        startActivity(intent);		
	}
	private void switchLanguage(){
		// Pre-increment: str_pos goes 0→1 (English only), then 2 (Chinese only), then 3, and 3%3=0
		// gives both again.
		str_index = ++str_pos%3;
		tv_isenglish.setText(strArray[str_index]);
		updataView();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// The back key is consumed here; any other key returns false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getStatusFromSentence();
			updateStudyState();
			keyBack();
			return true;
		}else{
			return false;
		}
	}
	public void keyBack(){
		stopPlay();
		this.finish();
	}
	
	private void stopPlay() {
		// The static play flag is cleared first, and stop is called only when a player exists.
		MyMediaPlayer.isPlay = false;
		if(myPlayer!=null&&myPlayer.getPlayer()!=null){
			myPlayer.stop();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	/**
	 * Row count comes from the outer sentenceSize and row text from the outer list_sentence and
	 * list_sentencetran, so those lists need at least sentenceSize entries; the passed list only
	 * serves getItem.
	 */
	class MyAdapter extends BaseAdapter implements View.OnClickListener{
			private Context context;
			private ViewHolder holder;
			private ArrayList<ArticleSentenceData> list;

			public MyAdapter(Context context, ArrayList<ArticleSentenceData> list) {
				super();
				this.context = context;
				this.list = list;
			}

			public void setData(ArrayList<ArticleSentenceData> list){
				this.list = list;
			}
			
			@Override
			public int getCount() {
				return sentenceSize;
			}

			@Override
			public Object getItem(int index) {
				return list.get(index);
			}

			@Override
			public long getItemId(int index) {
				return index;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows reuse their stored holder; the holder field then points at this
				// row for the two styling calls below.
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.item_whole_article, null);
					holder = new ViewHolder();
					holder.tv_english = (TextView) convertView.findViewById(R.id.tv_whole_english);
					holder.tv_chinese = (TextView) convertView.findViewById(R.id.tv_whole_chinese);
					convertView.setTag(holder);
				}else{					
					holder = (ViewHolder) convertView.getTag();
				}
				
				showHighlighted(position);
				showSwitchLanguage();
				holder.tv_english.setText(list_sentence.get(position));
				holder.tv_chinese.setText(list_sentencetran.get(position));
				return convertView;
			}
			private void showHighlighted(int position) {
				// The highlighted row gets the same color on both lines; other rows get two grays,
				// lighter for the Chinese line.
				if(index == position){
					holder.tv_english.setTextColor(Color.argb(255, 0, 155, 193));
					holder.tv_chinese.setTextColor(Color.argb(255, 0, 155, 193));
				}else{
					holder.tv_english.setTextColor(Color.argb(255, 118, 118, 118));
					holder.tv_chinese.setTextColor(Color.argb(255, 169, 169, 169));
				}
			}
			
			private void showSwitchLanguage() {
				// Any str_index other than 0 to 2 leaves visibility as the recycled row had it.
				switch (str_index) {
				case 0:
					holder.tv_english.setVisibility(View.VISIBLE);
					holder.tv_chinese.setVisibility(View.VISIBLE);
					break;
				case 1:
					holder.tv_english.setVisibility(View.VISIBLE);
					holder.tv_chinese.setVisibility(View.GONE);
					break;
				case 2:
					holder.tv_english.setVisibility(View.GONE);
					holder.tv_chinese.setVisibility(View.VISIBLE);
					break;
				}
				
			}

			@Override
			public void onClick(View view) {
				view.getId();
			}
			class ViewHolder{
				private TextView  tv_english,tv_chinese;
			}
	}



	/**
	 * Captures chapter data from the article fragment before it is replaced, then builds a new
	 * fragment each call, tagged "word" (1), "sentence" (2) or "article" (3) for
	 * getCurrentFragmentTag; any other type begins a transaction but never commits it.
	 */
	public void switchFragment(int type){		
		getStatusFromSentence();
		
		FragmentTransaction mTransaction = getFragmentManager().beginTransaction();
		Bundle bundle;
		switch (type) {		
		case 1:
			mFWord = new ArticleWordFragment();
			bundle= new Bundle();
			bundle.putSerializable("WordList",wordList); 
			mFWord.setArguments(bundle);
			mTransaction.replace(R.id.article_fragment_container, mFWord, "word").commit();
			break;
		case 2:
			mFSentence = new ArticleSentenceFragment();
			bundle= new Bundle();
			bundle.putSerializable("SentenceList",sentenceList); 
			bundle.putSerializable("WordList",wordList); 
			mFSentence.setArguments(bundle);
			mTransaction.replace(R.id.article_fragment_container, mFSentence, "sentence").commit();
			break;
		case 3:
			mFArticle = new ArticleWholeFragment();
			bundle= new Bundle();
			// Bundle keys are case-sensitive, so this lowercase key differs from the
			// "SentenceList" key used for the sentence fragment.
			bundle.putSerializable("sentenceList",sentenceList);
			mFArticle.setArguments(bundle);
			mTransaction.replace(R.id.article_fragment_container, mFArticle, "article").commit();
			break;
		}
		
	}
	private void updateStudyState(){
		// Nothing is sent when no article snapshot was ever taken.
		if(data != null){
			int studyState = data.getStudyState();
			updateLoadView(studyState,data);
		}		
	}
	private void updateLoadView(int result,ChapterData data){
		// Needs ArticleActivity.Instance to be set; the message's what is the study state and its
		// obj is the chapter data.
		ArticleActivity.Instance.getMyHandler().obtainMessage(result,data).sendToTarget();
	}
	private String getCurrentFragmentTag(){
		Fragment currentFragment = getFragmentManager().findFragmentById(R.id.article_fragment_container);
		// Returns an empty string when the container holds no fragment, which onCreate uses to
		// tell whether a fragment was restored.
		String tag = "";
		if (currentFragment != null){
			tag = currentFragment.getTag();
		}
		return tag;
	}
	private void getStatusFromSentence() {
		String tag = getCurrentFragmentTag();
		// Only the article fragment supplies chapter data, so the snapshot is refreshed only while
		// it is showing.
		if("article".equals(tag) && mFArticle != null){
			data = mFArticle.getData();
		}
	}

}
