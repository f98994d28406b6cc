/*
 * Runs a sentence-listening quiz over the sentence list passed in the Intent. For each sentence it
 * offers three audio options: the sentence itself placed at a random slot A, B or C, and two other
 * sentences drawn at random from the same list. The user can play each option and pick one, and
 * the code keeps right and wrong counts. Each pick is saved as a SentenceListenedData record
 * through SentenceListenedDao, and the code relies on these records being appended in question
 * order, so list position equals question index. Moving back, or forward by button or fling,
 * replays stored records read-only, while a question with no record gets freshly drawn options.
 * The stored records are cleared on create, on confirmed exit and when the result screen is
 * opened.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.engine.impl.AudioProgressEngineImpl;
import com.jalrodex.tpo.entiy.ChooseWord;
import com.jalrodex.tpo.entiy.SentenceData;
import com.jalrodex.tpo.entiy.SentenceGroupData;
import com.jalrodex.tpo.entiy.SentenceListenedData;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.ui.home.practice.dialog.QuestionGuideDialog;
import com.jalrodex.tpo.widgets.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 
 * <p>
 * 功能描述：听句子
 */
public class SentencePracticeActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnTouchListener, GestureDetector.OnGestureListener{
    private static final String TAG = "SentencePracticeActivity";
    private Intent intent;
    /**
     * Sentences read from the Intent extra "SentenceList"; their audio paths and explanations are
     * copied into listEnAudio and listExplan in the same order, so one index addresses all three
     * lists.
     */
    public ArrayList<SentenceData> listSencent;
    /**
     * Number of answers the user picked in this session; reset in init(), and while it is zero
     * neither the next button nor a fling moves between questions.
     */
    public static int sencent_DoneCount = 0; 
    private MyChoiceListViewAdapter adapter;
    /**
     * One selected flag per option row; sized to seven by initChooseData(), though judgeResult()
     * only sets positions 0 to 2.
     */
    private List<Boolean> boolList;
    /**
     * Holds exactly one label, "choiceA", "choiceB", "choiceC" or the placeholder "null", which
     * the adapter compares with rightAnswer when colouring rows.
     */
    private List<String> values = new ArrayList<String>();
    
    private Context context;
    private NoScrollListView lv_choice;
    private Button btn_next;
    /*记录是哪一课的位置*/
    public static int currentPos = 0;
    public	static final String SENCENTTAG="SENTENCES";
    public static final String WORDTAG="WORDS";
    private ArrayList<SentenceGroupData> groupList;
    
    private TextView text_progress;
    private TextView tv_explan;
    private ArrayList<String> listEnAudio;//存放文件路径list
    private ArrayList<String> listExplan;//存放释义list
    private ArrayList<Boolean> listPlayState;//存放每个按钮的播放状态
    private int listSize;
    
    /**
     * Set by the first judgeResult() and never cleared, so from then on getView() always runs its
     * colouring step; an unanswered question stays uncoloured only because values then holds
     * "null".
     */
    private boolean isClickAnalay = false;
    private String wrongAnswer = "";
    
    private int maxSize = 50;//测试数据
    private boolean isTestData = false;//测试开关，true为开
    
    private int rightNum = 0;
    private int wrongNum = 0;
    private TextView tv_rightnum;
    private TextView tv_wrongnum;
    private AnimationDrawable framAnim;//动画帧
   
    private RelativeLayout layout_next;
    private RelativeLayout layout_word;
    private GestureDetector mGestureDetector;
    /**
     * Both fling thresholds are in pixels and pixels per second; a zero minimum velocity means any
     * horizontal swipe longer than fifty pixels counts.
     */
    private static final int FLING_MIN_DISTANCE = 50;//滑动最小距离
    private static final int FLING_MIN_VELOCITY = 0;//滑动最小速度
    
    /**
     * Zero-based position of the current question in listSencent, and also the position of its
     * record in the list the DAO returns.
     */
    private int index = 0;//索引
    /**
     * Slot of the correct option: 0 for A, 1 for B, 2 for C.
     */
    private int keyIndex = -1;//正确答案
    /*听句子播放记录管理类*/
    private static SentenceListenedDao listenedDao;
    private ArrayList<SentenceListenedData> listenedList;
    private SentenceListenedData listenData;
	//动画时长
	private static final int AnimationTime = 400;
	private ArrayList<ChooseWord> chooseList;
	private String title= "听句子";
	private MyMediaPlayer myPlayer;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sencent_pratice);
        setBarTitle(title,R.drawable.top_title);
    	// Clears any records left by an earlier session, so the record list starts empty and
    	// question 0 draws new options.
    	SentenceListenedDao.getInstance().deleteAll();
        context = this;
        setLeftButton("", R.drawable.btn_back_selector, this);

        // Runs before initView(), so it must not touch the views bound there.
        saveSentenceGroupIndex();
        initView();
        // init() calls setListener(), which uses btn_next and layout_word, so initView() has to
        // run first.
        init();
        TpoAnalytics.onEvent(this,"listenSentenceEvent");
    }
    /**
     * 初始化
     */
    @Override
    protected void init() {
    	Logger.v(TAG, "init");
        listEnAudio = new ArrayList<String>();
        listExplan = new ArrayList<String>();
        listPlayState = new ArrayList<Boolean>();
        setListener();

        listenedDao = SentenceListenedDao.getInstance();
        // Player shared with the adapter, which prepares each option's audio on it and stops it
        // through stopMusic() and stopPlay().
        myPlayer = MyMediaPlayer.getInstance(context);
        chooseList = new ArrayList<ChooseWord>();
        // The adapter keeps a reference to chooseList, so later clear() and add() calls on that
        // list show up after notifyDataSetChanged().
        adapter = new MyChoiceListViewAdapter(this, chooseList);
        mGestureDetector = new GestureDetector(context, this);
        
        lv_choice.setAdapter(adapter);
        
        
        rightNum = 0;
        wrongNum = 0;
        sencent_DoneCount = 0;
        initData();//加载数据
        showWord();//显示词语
        
        // Shows the explanation only after a short animation has run, not during create.
        delayPlay();
        
        // The guide dialog is shown only if it reports that it should be.
        QuestionGuideDialog dialog = new QuestionGuideDialog(this, 5);
		    if (dialog.isShowGuide()) {
		    	dialog.judgeShow();
		    }
    }
  

    /**
     * isChoosed marks that the current question has a pick, so the adapter also highlights the
     * correct row; myClick gates the option buttons, and is set false after a pick or while a
     * stored record is shown.
     */
    private boolean isChoosed=false;
    private boolean myClick = true;
    /**
     * 加载选项数据
     */
    private void initData() {
    	// Also called from onStart(), so it runs twice on first launch and again on each return to
    	// the activity.
    	intent = getIntent();
    	listSencent =(ArrayList<SentenceData>) intent.getSerializableExtra("SentenceList");
    	groupList=(ArrayList<SentenceGroupData>) intent.getSerializableExtra("SentenceGroupList");
    	currentPos=intent.getIntExtra("currentPos",0);
        if(listSencent == null){
        	Logger.v(TAG,"listSencent is null ");
        }else{
        	// Fills the audio, explanation and play-state lists only while they are empty, so
        	// repeated calls from onStart() do not add the sentences twice.
        	if(listEnAudio == null || listEnAudio.size()<=0 || listExplan == null || listExplan.size() <= 0){
        		for(int index =0;index<listSencent.size();index++){
        			listEnAudio.add(listSencent.get(index).getNativeAudio());
        			listExplan.add(listSencent.get(index).getSentence_explan());
        			listPlayState.add(false);
        		}
        	}
        	listSize =listSencent.size();
        	// The title comes from the group at currentPos; groupList is used without a null
        	// check, so this branch expects "SentenceGroupList" whenever "SentenceList" is
        	// present.
        	title=groupList.get(currentPos).getName();
        	if(!TextUtils.isEmpty(title)){
        		setBarTitle(title,R.drawable.top_title);
        	}
		     initChooseData();
		     initAnswerData();
        }
    }
    /**
     * 初始化选项数据
     */
    private void initChooseData(){
    	boolList = new ArrayList<Boolean>();
        for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
    }
    /**
     * 初始化答案没版块数据
     */
    private void initAnswerData(){
    	// Chooses between replaying the stored record for the current index and drawing new
    	// options, using the same size test as showNextWord().
    	listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        Logger.v(TAG,"initAnswerData listenedList.size() = "+listenedList.size()+"   index = "+index );
		// A stored record for this question is replayed only when one exists for the current
		// index. Otherwise new options are drawn at random.
		if(listenedList!=null&&listenedList.size()>=index+1){
			readAnswerData();
       	}else{
       		 /*答案数据*/
       		creatAnswerData();
          }

    }

	/**
	 * Sentence indexes behind option rows A, B and C; the play buttons in the adapter read these
	 * to pick which audio to load.
	 */
	int indexA = -1;
	int indexB = -1;
	int indexC=-1;
	/**
	 * Label of the correct row in the same form judgeResult() puts in values, so one string
	 * comparison decides right or wrong.
	 */
	private String rightAnswer = "choiceA";
    /**
     * Builds a new question: the correct sentence goes to the random slot keyIndex and the other
     * two slots get distinct random sentences. For example, index 4 with keyIndex 1 gives B =
     * sentence 4, A = any other sentence, C = a sentence other than 4 and A, and rightAnswer
     * "choiceB". The record in listenData is only prepared here; it is stored when the user picks
     * an option.
     */
    private void creatAnswerData() {
       	/*答案数据*/
    	chooseList.clear();
    	ChooseWord mword1 = new ChooseWord();
   	  	ChooseWord mword2 = new ChooseWord();
   	  	ChooseWord mword3 = new ChooseWord();
   	  	keyIndex = getRandomAnswerIndex();
   	  	String answer = listEnAudio.get(index);
			  switch (keyIndex) {
			  case 0:
				   mword1.setOptions(answer);
				   indexA = index;
				   indexB =getOptionsFirstIndex(index);
				   indexC =getOptionsSecondIndex(index,indexB);
		           mword2.setOptions(listEnAudio.get(indexB));
		           mword3.setOptions(listEnAudio.get(indexC));
		           rightAnswer = "choiceA";
			        break;
	          case 1:

			  	  mword2.setOptions(answer);
			      indexB = index;
			      indexA =getOptionsFirstIndex(index);
			      indexC =getOptionsSecondIndex(index,indexA);
			  	  mword1.setOptions(listEnAudio.get(indexA));
				  mword3.setOptions(listEnAudio.get(indexC));
			  	  rightAnswer = "choiceB";
			    	break;
	          case 2:
	              indexC = index;
	  		  	  mword3.setOptions(answer);
	  		  	  indexA =getOptionsFirstIndex(index);
	  		      indexB =getOptionsSecondIndex(index,indexA);
				  mword1.setOptions(listEnAudio.get(indexA));
				  mword2.setOptions(listEnAudio.get(indexB));
			   	  rightAnswer = "choiceC";
					break;
			}
			
			listenData = new SentenceListenedData();
			listenData.setA_index(indexA);
			listenData.setB_index(indexB);
			listenData.setC_index(indexC);
			listenData.setAnswer_index(keyIndex);
			listenData.setId_Index(index);
		
			chooseList.add(mword1);
			chooseList.add(mword2);
			chooseList.add(mword3); 
		
	}
	


	/**
	 * Rebuilds a question from its stored record instead of drawing at random, so a revisited
	 * question shows the same options in the same slots. The correct slot always gets
	 * listEnAudio.get(index), and the other two come from the stored A, B and C indexes.
	 */
	private void readAnswerData() {
    	chooseList.clear();
    	ChooseWord mword1 = new ChooseWord();
   	  	ChooseWord mword2 = new ChooseWord();
   	  	ChooseWord mword3 = new ChooseWord();
   		listenedList = SentenceListenedDao.getInstance().findSentenceListened();
   	    Logger.v(TAG,"readAnswerData listenedList.size() = "+listenedList.size()+"   index = "+index );
   	    // Assumes a record exists at this index; callers check the list size first, or arrive by
   	    // moving back to a question that has already been answered.
   	    SentenceListenedData listenedData = listenedList.get(index);
   	    indexA = listenedData.getA_index();
   	    indexB = listenedData.getB_index();
   	    indexC = listenedData.getC_index();
   	    keyIndex = listenedData.getAnswer_index();
   	    String answer = listEnAudio.get(index);
		switch (keyIndex) {
		case 0:
			 mword1.setOptions(answer);
	         mword2.setOptions(listEnAudio.get(indexB));
	         mword3.setOptions(listEnAudio.get(indexC));
	         rightAnswer = "choiceA";
			break;
		case 1:
			  mword2.setOptions(answer);
			  mword1.setOptions(listEnAudio.get(indexA));
			  mword3.setOptions(listEnAudio.get(indexC));
			  rightAnswer = "choiceB";
			break;
		case 2:
		  	  mword3.setOptions(answer);
			  mword1.setOptions(listEnAudio.get(indexA));
			  mword2.setOptions(listEnAudio.get(indexB));
		   	  rightAnswer = "choiceC";
			break;
		}
		chooseList.add(mword1);
		chooseList.add(mword2);
		chooseList.add(mword3); 
    }
	
    /**
     * Draws again until the result differs from Numkey; with a single item Numkey is returned.
     * The draw range is maxSize while isTestData is on, otherwise listSize.
     */
    private	int getOptionsFirstIndex(int Numkey){
		// Example: with listSize 5 and Numkey 2, a draw of 2 triggers a redraw, and a draw of 3 is
		// returned.
		int  index=-1;
		if(isTestData){
		   index = new Random().nextInt(maxSize);
		}else{
		   index = new Random().nextInt(listSize);
		}
		if(index==Numkey&&listSize>1){
		    index=getOptionsFirstIndex(Numkey);
		}
		return index; 
	}
	/**
	 * Draws again until the result differs from both arguments; with fewer than three sentences
	 * it may repeat NumFirst.
	 */
	private	int getOptionsSecondIndex(int Numkey,int NumFirst){
		int  index=-1;
		if(isTestData){
		   index = new Random().nextInt(maxSize);
		}else{
		   index = new Random().nextInt(listSize);
		}
		// NumFirst is avoided only when at least three sentences exist; with exactly two, the
		// result can equal NumFirst, so two rows then play the same sentence.
		if((index==Numkey&&listSize>1)||(index==NumFirst&&listSize>2)){
		   index=getOptionsSecondIndex(Numkey,NumFirst);
		}
		return index; 
	}
	/**
	 * Same redraw rule extended to a third distractor: with more than three sentences it avoids
	 * Numkey, NumFirst and NumSecond; with fewer, only Numkey.
	 */
	private	int getOptionsThirdIndex(int Numkey,int NumFirst,int NumSecond){
		int  index=-1;
		if(isTestData){
		   index = new Random().nextInt(maxSize);
		}else{
		   index = new Random().nextInt(listSize);
		}
		if((index==Numkey&&listSize>1)||(listSize>3&&(index==NumFirst||index==NumSecond))){
		   index=getOptionsThirdIndex(Numkey,NumFirst,NumSecond);
		}
		return index; 
	}
	/**
	 * 
	 * 功能描述：获取正确选项索引值
	 *
	 * @return
	 */
	private int getRandomAnswerIndex() {
		int index =-1;
		// Uniform over 0, 1 and 2, one value per option slot.
		index =new Random().nextInt(3); 
		 return index;
	}
    
    @Override
    protected void initView(){
    	
        lv_choice =  (NoScrollListView) findViewById(R.id.lv_choice);

        btn_next = (Button) findViewById(R.id.btn_next);
        text_progress = (TextView) findViewById(R.id.text_progress);

        tv_explan = (TextView) findViewById(R.id.tv_explan);
        layout_next = (RelativeLayout) findViewById(R.id.layout_next);
        layout_word = (RelativeLayout) findViewById(R.id.layout_word);
        tv_rightnum = (TextView) findViewById(R.id.tv_rightnum);
        tv_wrongnum = (TextView) findViewById(R.id.tv_wrongnum);
    }
    
    private void setListener(){
        btn_next.setOnClickListener(this);
        layout_word.setOnTouchListener(this);
    	// onDown() returns false, so the detector does not claim the down event; making
    	// layout_word long-clickable lets the view consume it, so the later move and up events
    	// that make up a fling still reach onTouch().
    	layout_word.setLongClickable(true);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_listen://提示
        	showExplan();
            break;
        case R.id.btn_next://下一题
       		listenedList =SentenceListenedDao.getInstance().findSentenceListened();
            // On the last question the next button opens the result even if that question has no
            // pick; elsewhere it advances only once the current question has a stored record and
            // this session has at least one pick.
            if (index == listSize-1) {
                showResult();
            } else {
       		 if(listenedList!=null&&listenedList.size()>=index+1&&sencent_DoneCount>0){
       			animationNextPlay();
       		 }
            }
            break;
        case R.id.btn_Left:
        	  keyBack();
        	break;
        }
    }

    /**
     * 显示退出对话框
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
            	// Confirming exit drops the stored records for this session before closing.
            	listenedDao.deleteAll();
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
    
    @Override
    public void finish() {
        super.finish();
        Logger.v(TAG, "finish PracticeActivity");
    }
    
    
    /**
     * Last position reported by onItemClick(); the adapter only logs it.
     */
    int position=0;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	this.position = position;
    }
    
    /**
     * Unlike stopPlay(), stops the player whether or not it is playing and leaves the static
     * isPlay flags untouched.
     */
    private void stopMusic() {
        adapter.stopAllDoing();
        if(myPlayer!=null&&myPlayer.getPlayer()!=null){
   		    myPlayer.stop();
        }
    }

    /**
     * 
     * 功能描述：判断提交结果，改变分数及选项状态
     *
     * @param position 选项
     * @param isDone 是否是做题中的listview切换到结果状态（false表示读取历史做过记录）
     */
    private void judgeResult(int position , boolean isDone) {
    	isClickAnalay = true;
    	isChoosed = true;
    	if(!boolList.get(position) && position == 0){
    		values.clear();
    		values.add("choiceA");
    		setBoolListFalse();
    		boolList.set(position, true);
    		adapter.notifyDataSetChanged();
    		Logger.v(TAG, "choiceA = ");
    	}else if(!boolList.get(position) && position == 1){
    		values.clear();
    		values.add("choiceB");
        	setBoolListFalse();
        	boolList.set(position, true);
        	adapter.notifyDataSetChanged();
        	Logger.v(TAG, "choiceB = ");
    	}else if(!boolList.get(position) && position == 2){
    		values.clear();
    		values.add("choiceC");
        	setBoolListFalse();
        	boolList.set(position, true);
        	adapter.notifyDataSetChanged();
        	Logger.v(TAG, "choiceC = ");
    	}
        if (isDone) {
        	sencent_DoneCount++;
           if (values.get(0).equals(rightAnswer)) {
           	rightNum++;
           }else{
           	wrongNum++;
           }
        }
        showRightNum();
    }
    

    private void showExplan() {
        if(listEnAudio.size()>0){
        	Logger.v(TAG,"listExplan size = "+listExplan.size());
          // Guards against an index past the explanation list, for example when the lists are
          // empty.
          if(index < listExplan.size()){
        	tv_explan.setText(listExplan.get(index));
          }
        }
	}
    private void delayPlay() {
    	// An alpha animation from 1 to 1 changes nothing visible; its 50 ms run only serves as a
    	// timer whose end callback reveals the explanation.
    	final AlphaAnimation time=new AlphaAnimation(1, 1);
        time.setDuration(50);
        lv_choice.startAnimation(time);
        time.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tv_explan.setVisibility(View.VISIBLE);
					showExplan();
				}
       
        });
		
	}


	private void showRightNum() {    
         // Showing layout_next and btn_next here means the next button appears once a pick has
         // been made or a stored record is shown.
         layout_next.setVisibility(View.VISIBLE);
         btn_next.setVisibility(View.VISIBLE);
         tv_rightnum.setText(rightNum+"");
         tv_wrongnum.setText(wrongNum+"");
	
	}

	private void animationNextPlay() {
		stopMusic();
		layout_next.setVisibility(View.INVISIBLE);
		// The index moves forward before the fade-out starts; on the last question leftIndexAdd()
		// opens the result instead, and the fade then runs on a finishing activity.
		leftIndexAdd();
		final AlphaAnimation alphaSub=new AlphaAnimation(1, 0);
		alphaSub.setDuration(AnimationTime);
		lv_choice.startAnimation(alphaSub);
		tv_explan.startAnimation(alphaSub);
		alphaSub.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation alphaAdd=new AlphaAnimation(0, 1);
				alphaAdd.setDuration(AnimationTime);
				lv_choice.startAnimation(alphaAdd);
				tv_explan.startAnimation(alphaAdd);
				// The next question is built after fade-out while the fade-in starts, so the old
				// options are never shown at full opacity with the new index.
				showNextWord();
			    alphaAdd.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					   listenedList =SentenceListenedDao.getInstance().findSentenceListened();
					   Logger.v(TAG,"查询数据库---------------");
				       // Choices are enabled again only when the question now shown has no stored
				       // record.
				       if(listenedList!=null&&listenedList.size()<index+1){
				    	   myClick = true;
				       }
				    }
				});
				
			}
		});
	}
	
	private void animationPreviousPlay() {
		stopMusic();
		final AlphaAnimation alphaSub=new AlphaAnimation(1, 0);
		alphaSub.setDuration(AnimationTime);
		lv_choice.startAnimation(alphaSub);
		tv_explan.startAnimation(alphaSub);
		layout_next.startAnimation(alphaSub);
        // Moving back needs index above 0, and every earlier question has a record because moving
        // forward required one, so showPreviousWord() can read it directly.
        rightIndexSub();
		alphaSub.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation alphaAdd=new AlphaAnimation(0, 1);
				alphaAdd.setDuration(AnimationTime);
				lv_choice.startAnimation(alphaAdd);
				tv_explan.startAnimation(alphaAdd);
				showPreviousWord();
				}
		});
	}
	private void nextWord() {
		showWord();
		showExplan();
	}
	
	private void showNextWord() {
		listenedList = SentenceListenedDao.getInstance().findSentenceListened();
		Logger.v(TAG,"查询数据库---------------");
		if(listenedList!=null&&listenedList.size()>=index+1){
		  /*读取数据库数据，加载数据*/
		   	readAnswerData();
		   	Logger.v(TAG,"showNextWord listenedList.size() = "+listenedList.size()+"   index = "+index );
	   		// The stored pick is replayed through judgeResult() with isDone false, so the row is
	   		// coloured without changing counts; myClick false keeps the user from picking again.
	   		int pos = listenedList.get(index).getChoice_index();
	   		Logger.v(TAG,"showNextWord pos = "+pos);
   			myClick = false;
	        judgeResult(pos,false);
	        adapter.notifyDataSetChanged();
	        layout_next.setVisibility(View.VISIBLE);
	        nextWord();
		}else{
		 	clearChoose();
		  	nextWord();
		}
	}
	
	private void showPreviousWord() {
		layout_next.setVisibility(View.VISIBLE);
		/*读取数据库数据，加载数据*/
		readAnswerData();
		Logger.v(TAG,"showPreviousWord listenedList.size() = "+listenedList.size()+"   index = "+index );
		int pos = listenedList.get(index).getChoice_index();
		Logger.v(TAG,"showPreviousWord pos = "+pos);
		myClick = false;
	    judgeResult(pos,false);
	    adapter.notifyDataSetChanged();
	    nextWord();
	}

    private void clearChoose() {
        values.clear();
        // The placeholder "null" keeps values.get(0) valid in getView() while matching neither
        // rightAnswer nor any row label, so no row is coloured.
        values.add("null");
        setBoolListFalse();
        chooseList.clear();
        isChoosed = false;
        /*答案数据*/
        creatAnswerData();
        adapter.notifyDataSetChanged();
	}
    private  void  showWord(){
    	// Shows a one-based position, for example index 0 of 10 sentences reads "1/10".
    	text_progress.setText(index+1+"/"+listSize);
    }

	private void leftIndexAdd() {
		if(index < listSize-1){
			index++;
			/*测试步骤--------开始*/
			
            if(Constants.isSentencePraticeTest){
            	// While the test constant is on, reaching the second question ends the session
            	// early.
            	if(index==1) {
            		showResult();
            	}
            }
			
			/*测试步骤--------结束*/
		}else if(index==listSize-1){
			showResult();
		}
	}
	private void rightIndexSub() {
       if(index>0){
    	index--;
	   }
	}
	
    private void showResult() {  
    	// Records are cleared first, then this activity finishes and the result screen gets the
    	// right count plus the same lists and group position, so it can start another session.
    	listenedDao.deleteAll();
        finish();
        Intent intent = new Intent(this,SentenceResultActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("rightNum", rightNum);
		bundle.putSerializable("SentenceList", listSencent);
		bundle.putSerializable("SentenceGroupList", groupList);
		bundle.putInt("currentPos", currentPos);
		intent.putExtras(bundle);
        startActivity(intent);
    }
    
    /**
     * Resets all seven flags that initChooseData() created; boolList must have at least seven
     * entries when this runs.
     */
    public  void setBoolListFalse(){
        boolList.set(0, false);
        boolList.set(1, false);
        boolList.set(2, false);
        boolList.set(3, false);

        boolList.set(4, false);
        boolList.set(5, false);
        boolList.set(6, false);
    }

    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back is consumed and routed to the exit dialog; any other key returns false.
            case KeyEvent.KEYCODE_BACK:
            		  keyBack();
                result = true;
                break;
        }
        return result;
    }
    
    public void keyBack(){
    	   stopPlay();
   	       showDialog();
    }
    
    private void stopPlay() {
        // Clears the static play flags on MyMediaPlayer and AudioProgressEngineImpl as well as the
        // player, and stops only if the player is actually playing.
        MyMediaPlayer.isPlay = false;
        AudioProgressEngineImpl.isPlay = false;
        adapter.stopAllDoing();
        if(myPlayer!=null&&myPlayer.getPlayer()!=null){
  		   boolean isPlay = myPlayer.getPlayer().isPlaying();
		   if(isPlay){
		      myPlayer.stop();
		   }
        }
	}
    
    
	@Override
    protected void onStart() {
		super.onStart();
		// onStart() runs initData() again, which rereads the Intent, resets boolList and rebuilds
		// chooseList for the current index.
		restoreRightButtonColor();
		/*读取数据，获取索引值*/
		initData();

    }
	
	@Override
	protected void onDestroy() {
		saveAllListenData();
		// Both saves run before super.onDestroy().
		ListenRecordStatistics.saveListenRecordTime(this);
		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
    class MyChoiceListViewAdapter extends BaseAdapter implements View.OnClickListener{

        private Context context;
        private ArrayList<ChooseWord> list;
        /**
         * Row whose audio was started last, or -1 if none; a new play first stops that row.
         */
        private int lastPlayPosition = -1;
        /**
         * 1 while the prepared audio is playing and 0 otherwise; with the flags in listPlayState
         * it decides whether a row shows the looping icon animation.
         */
        private int playState = 0;
        /**
         * A single holder shared across rows; setNormal(), setRight(), setWrong() and
         * initNormalState() change whichever row getView() bound last, so they are only valid
         * inside getView() after holder is assigned.
         */
        private ViewHolder holder;
        private String audio;
        
        public MyChoiceListViewAdapter(Context context) {
            this.context = context;
        }
        
        public MyChoiceListViewAdapter(Context context, ArrayList<ChooseWord> list) {
            this.context = context;
            this.list = list;
        }
        
        public void setData(ArrayList<ChooseWord> list){
        	this.list = list;
        }
        
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

	            if (convertView == null) {
	                convertView = View.inflate(context, R.layout.item_choice_audio, null);
	                holder = new ViewHolder();
	                holder.layout_select =  (RelativeLayout) convertView.findViewById(R.id.layout_select);
	                holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
	                holder.img_answer = (ImageView) convertView.findViewById(R.id.img_answer);
	                holder.ll_item_choice = (LinearLayout) convertView.findViewById(R.id.ll_item_choice);
	                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
	                holder.layout_play = (RelativeLayout) convertView.findViewById(R.id.layout_play);
	                holder.layout_play.setOnClickListener(this);
	                holder.layout_select.setOnClickListener(this);
	                convertView.setTag(holder);
	            }else{
	            	holder = (ViewHolder) convertView.getTag();
	            }
	            // Tags carry the row position to onClick(), since one listener instance serves
	            // every row.
	            holder.layout_select.setTag(position);
	            holder.layout_play.setTag(position);
	            // Each row is first reset to its neutral look, because a recycled view may still
	            // show another row's colours.
	            initNormalState();
	            if(position ==0){
	            	setNormal("A");
	            }else if(position ==1){
	            	setNormal("B");
	            }else if(position ==2){
	            	setNormal("C");
	            }
	            if(isClickAnalay){
	            		// A right pick colours only its own row green. A wrong pick colours its
	            		// row red and, once isChoosed is set, also colours the correct row green.
	            		// For example, rightAnswer "choiceC" with a pick of A gives row 0 red and
	            		// row 2 green.
	            		if(values.get(0).equals(rightAnswer)){
	            			if(values.get(0).equals("choiceA")&& position ==0){
	            				setRight();
	            			}else if(values.get(0).equals("choiceB")&& position ==1){
	            				setRight();
	            			}else if(values.get(0).equals("choiceC")&& position ==2){
	            				setRight();
	            			}
	            		}else{
	            			wrongAnswer = values.get(0);
	            			if(values.get(0).equals("choiceA")&& position ==0){
	            				setWrong();
	            			}else if(values.get(0).equals("choiceB")&& position ==1){
	            				setWrong();
	            			}else if(values.get(0).equals("choiceC")&& position ==2){
	            				setWrong();
	            			}
	            			if(isChoosed){
	            				if(rightAnswer.equals("choiceA")&& position ==0){
	            					setRight();
	            				}else if(rightAnswer.equals("choiceB")&& position ==1){
	            					setRight();
	            				}else if(rightAnswer.equals("choiceC")&& position ==2){
	            					setRight();
	            				}
	            			}
	            		}

	            }
	            // A row flagged as playing shows a looping three-frame icon, 300 ms per frame,
	            // only while playState is 1; during preparation it shows the still frame.
	            if(listPlayState.get(position)){
		    		if(playState == 1){
		    			// The animation is built once and shared; stopAllDoing() sets it to null,
		    			// so the next play builds a new one.
		    			if(framAnim==null){
		    				framAnim = new AnimationDrawable();
		    				framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play3), 300);
		    				framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play2), 300);
		    				framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play1), 300);
		    			}	    			
		    			CommonTools.setBackgroundAnim(holder.img_answer, framAnim);
		    			framAnim.setOneShot(false);
		    			framAnim.stop();
		    			framAnim.start();
		    		}else{
		    			holder.img_answer.setBackgroundResource(R.drawable.sentence_listen_play3);
		    		}
	            }else{
	            	holder.img_answer.setBackgroundResource(R.drawable.sentence_listen_play3);
	            }

	       return convertView;
        }
        
        private void setNormal(String choice){
        	holder.tv_select.setText("" + choice);
        }
        private void setRight() {
			holder.tv_select.setTextColor(Color.parseColor("#44cd01"));
			holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_right);
			holder.ll_item_choice.setBackgroundResource(R.drawable.chanllenge_item_right);
		    holder.layout_play.setBackgroundResource(R.drawable.audio_layout_green);
		}
		
		private void setWrong() {
			holder.tv_select.setTextColor(Color.parseColor("#db3636"));
			holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_wrong);
			holder.ll_item_choice.setBackgroundResource(R.drawable.chanllenge_item_wrong);
	        holder.layout_play.setBackgroundResource(R.drawable.audio_layout_red);
		}
		
        private void initNormalState(){
        	  holder.tv_select.setTextColor(Color.parseColor("#999999"));
			  holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_normal);
			  holder.ll_item_choice.setBackgroundResource(0);
			  holder.layout_play.setBackgroundResource(R.drawable.chanllenge_audio_layout);
        }
 
		@SuppressLint("NewApi")
		@SuppressWarnings("static-access")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
	        case R.id.layout_select://选择答案
	    	    	 final int tag = (Integer)v.getTag();
	    	    	 /*点击数据库判断是否有，如果有数据，不进入逻辑，反之，*/
	    	    	 if(myClick){
	    	    		 myClick = false;
		    	    	 listenedList =SentenceListenedDao.getInstance().findSentenceListened();
		    	    	 if(listenedList.size()<=index+1){
		    	    		// The row position is stored as the pick index, which showNextWord()
		    	    		// and showPreviousWord() later pass back to judgeResult().
		    	    		listenData.setChoice_index(tag);
		    	    		Logger.v(TAG,"tag = "+tag);
		    	    		long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);
		    	    	    Logger.v(TAG,"插入数据库结果result = "+result+"   listenedList.size() = "+listenedList.size());
		    	    	    stopAllDoing();
	      	    		    stopMusic();
	      	    		    judgeResult(tag,true);
		    	    	 }
	    	    	 }
	            break;
	        case R.id.layout_play:
	            	final int pos = (Integer)v.getTag();
	            	// A second tap on a playing row stops it; otherwise any playing row is stopped
	            	// before this row's audio is prepared.
	            	if(listPlayState.get(pos)){
	                  	stopPlay();
	                  	playState = 0;		            
		            	setPositionBean(pos,false);
		           		
	            	}else{
	            		 String audio = null;
	            		 if(pos ==0){
	             	    	// Rows map to the sentence indexes chosen for slots A, B and C, so
	             	    	// each row plays the sentence it stands for.
	             	    	audio =listEnAudio.get(indexA);
	             	    }else if(pos ==1){
	             	    	audio =listEnAudio.get(indexB);
	             	    }else if(pos ==2){
	             	    	audio =listEnAudio.get(indexC);
	             	    }
	          
	            	    if(lastPlayPosition !=-1){
	            	    	stopPlay();
	                  		playState = 0;
	                  		setPositionBean(lastPlayPosition,false);
	                  		Logger.v(TAG,"第"+lastPlayPosition+"项停止播放==========");
	                  	}
	                  	lastPlayPosition = pos;
		            	myPlayer.initMediaPlayerPrivate(audio);
		            	myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		        			@Override
		        			public void onPrepared(MediaPlayer mp) {
		        				// Play state and the icon switch on only once the audio is
		        				// prepared, and the duration in milliseconds is added to the
		        				// listen statistics as seconds, for example 3500 becomes 3.5.
		        				playState = 1;
		            			setPositionBean(pos,true);
		            		    myPlayer.play();
		            		    /*统计听的秒数*/
		            		    int secTime = myPlayer.getPlayer().getDuration();
		            		    ListenRecordStatistics.countListenTime(secTime/1000.0);	
		        			}
		        		});
		            	myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
					              playState = 0;
								  setPositionBean(pos,false);
							}
						});
	            	}
	            	break;
	        case R.id.img_answer://音乐按钮
	        	Logger.v(TAG,"position = "+position);	
	        	Logger.v(TAG,"播放音乐");	
	        	break;
	    	}
		}
		/**
		 * 
		 * 功能描述：更新bean列表，刷新列表
		 *
		 * @param position 位置
		 * @param playFlag 播放或停止标识
		 */
		private void setPositionBean(int position, boolean playFlag) {
        	// Positions outside the option list are not written, but the list is still repainted.
        	if(position < list.size()){
        		listPlayState.set(position, playFlag);
        	}
        	notifyDataSetChanged();
		}
		   
		   public void stopAllDoing() {
	        	// Dropping the shared animation makes getView() build a fresh one for the next
	        	// play.
	        	framAnim = null;
	        	if(lastPlayPosition!=-1){
	                  setPositionBean(lastPlayPosition,false);
	        	}
	        }
	
	    class ViewHolder {
	    	   TextView tv_select;
	    	   RelativeLayout layout_select;
	    	   ImageView img_answer;
	    	   RelativeLayout layout_item;
	    	   RelativeLayout layout_play;
	    	   LinearLayout ll_item_choice;
	    }

	
	}
    
  
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
    	// Every touch on layout_word is handed to the gesture detector, whose result decides
    	// whether the event is consumed.
    	return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
        // A leftward swipe, where the start x exceeds the end x by more than 50 px (for example
        // 300 to 200), means next; a rightward swipe means previous.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            	listenedList =SentenceListenedDao.getInstance().findSentenceListened();
            	// Unlike the next button, a swipe on the last question opens the result only after
            	// that question has a stored record and this session has at least one pick.
            	if(index == listSize-1&&listenedList!=null&&listenedList.size()>=index+1&&sencent_DoneCount>0){
            		showResult();
            	}else{
           		 if(listenedList!=null&&listenedList.size()>=index+1&&sencent_DoneCount>0){
           			animationNextPlay();
           		 }
            	}
        }else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
       		 // Moving back needs a question before the current one and at least one pick made in
       		 // this session.
       		 if(index>0&&sencent_DoneCount>0){
       			 animationPreviousPlay();
       		 }
        }
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
    
}
