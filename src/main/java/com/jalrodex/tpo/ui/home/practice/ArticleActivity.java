/*
 * Lists the chapters of one TPO type, lets the user download each chapter's files and opens a
 * downloaded chapter for listening. Chapters come from ChapterDao for the chosen type id, or from
 * RequestArticleData when the database has none, and replace the shared chapterList that MyAdapter
 * renders row by row. Two handlers feed the screen: myHandler switches the type and title, while
 * handler applies download progress, load-state and study-state messages and reloads rows from the
 * database. On every start, chapters marked downloaded are checked against their unzipped sentence
 * and word folders and reset to -1 when files are missing.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.NetworkUtils;
import com.jalrodex.tpo.data.database.ChapterDao;
import com.jalrodex.tpo.data.database.TpoTypeDao;
import com.jalrodex.tpo.entiy.ChapterData;
import com.jalrodex.tpo.entiy.TpoType;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.ui.home.practice.dialog.ArticleTitlePopWindow;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as click listener for the title bar's left and right buttons; row actions go through
 * MyAdapter's own listener instead.
 */
public class ArticleActivity extends BaseFragmentActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	/** 列表 */
	private ListView listView;
	public MyAdapter adapter;
	private ArticleTitlePopWindow stagePop;
	@SuppressWarnings("unused")
	private int pos = 0;
	
	/** 范文的类型ID*/
	private String typeId = "1";

	/** 上一次的范文类型ID*/
	private String lastTypeId = "1";
	
	/** 右上方点击所选的阶段TPO类型 */
	private int chooseIndex;
	
	/** TPO类型数据集合*/
	public ArrayList<TpoType> tpoTypeList;	
	
	/** TAG */
	private static String TAG = "ArticleActivity";
	
	/** 本Activity实例操作*/
	public static ArticleActivity Instance ;
	
	/** TS听练</br>
	 * RS听段落复述</br>
	 * AT听篇复述</br>
	 * 听写对应的TYPECODE */
	private String typeCode;
	
	/**
	 * Type id shown first by readTpoTypeData; it equals the initial typeId, so the first local
	 * load leaves lastTypeId at "1" as well.
	 */
	private String jingxuanId = "1" ;
	
	private ChapterDao chapterDao ;	
	
	/**
	 * The callbacks given to this object read their results back from its getters,
	 * getTpoTypeList() and getChaperList(), not from the callback parameters.
	 */
	public RequestArticleData request;
	
	/**
	 * Static singleton that GetCSDNLogoTask uses to start a chapter download.
	 */
	public static DownLoadBackground downInstance;
	
	/**
	 * Shown only by requestChapter and dismissed on both of its callback outcomes.
	 */
	private LoadDialog progressDown;
	
	public static int sentenceCount = 0 ;
	
	public static int articleCount = 0 ;
	
	/**
	 * Replaced by a type-switch message, but only written to the title bar once chapters for that
	 * type load.
	 */
	private String titleName = "精选" ;
	
	public static Handler handlerInstace;
	
	DisplayMetrics metric;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		
		setBarTitle(titleName, R.drawable.top_title);
		setLeftButton("", R.drawable.btn_back_selector, this);
		setRightButton("选文章", this);
		// Order matters: initView must create the adapter and init must create request, chapterDao
		// and progressDown before initData uses them.
		initView();
		init();
		initData();
		setListener();
	}


	@Override
	protected void onStart() {
		super.onStart();
		// The adapter exists from the first onCreate on, so every start, including the first,
		// redraws rows and re-checks downloaded chapters against the files on disk.
		if(adapter != null){
			Logger.v(TAG, "onStart onStart onStart");
			adapter.notifyDataSetChanged();
			readChapterListState();
		}
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
	}

	@Override
	protected void init() {
		// Each new instance overwrites this static reference.
		Instance = this;
		
		request = new RequestArticleData(this);
		
		chapterDao = ChapterDao.getInstance();
		
		downInstance = DownLoadBackground.getInstance();
		
		progressDown = new LoadDialog(this,"请求篇章数据,请稍候...");
		
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);	
	}

	private void initData() {
		
		readTpoTypeData();
	}

	
	/** 读取tpo类型的数据 */
	private void readTpoTypeData() {
		
		tpoTypeList = TpoTypeDao.getInstance().findTpoTypeList();
		
		// Local branch: no loading dialog was shown here, so the dismiss call only keeps the
		// dialog state consistent with the network path.
		if(tpoTypeList != null && tpoTypeList.size() > 0){
			//先显示精选的数据
			Logger.v(TAG, "TPO分类数据已经存在");
			readChapter(jingxuanId);
			adapter.notifyDataSetChanged();
			progressDown.dismissLoading();	
		}else{
			// Network branch: the type list is fetched first, and only if it comes back non-empty
			// are the default type's chapters loaded.
			request.getTpoTypeList(new CallBackInterfaceZdy() {
				@Override
				public Object callBack(Object... params) {
					progressDown.dismissLoading();					
			
					tpoTypeList = request.getTpoTypeList();
					if (tpoTypeList != null && tpoTypeList.size() >0) {
						//请求成功
						readChapter(jingxuanId);
					}
					return null;
				}
			});
		}
	}


	private void setListener() {
		listView.setOnItemClickListener(this);
	}


	@Override
	protected void initView() {
		listView = (ListView)findViewById(R.id.listview);
		// The list passed here is not used for rendering; rows read chapterList and the count
		// comes from the adapter's size field.
		adapter=new MyAdapter(this, null);
		listView.setAdapter(adapter);
		
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Left:
			finish();
			break;
		case R.id.btn_Right:
			showStageDialog();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
		
	
	/**
	 * myHandler handles type switching; getMyHandler returns the other handler, which handles
	 * download and study updates.
	 */
	public Handler getHandler() {
		return myHandler;
	}
	
	/** 传递过来的范文类型信息 (名称、类型)*/
	public Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			// Type switch: the bundle carries "title", "leftIndex" and "typeId". lastTypeId
			// advances only when readChapter finds or fetches chapters for the new id, so on
			// failure the previous type's rows stay listed.
			case 0:
				//初始化界面
				Bundle bundle = msg.getData();
				titleName = bundle.getString("title");
				chooseIndex = bundle.getInt("leftIndex");
				typeId = bundle.getString("typeId");
				Logger.v(TAG, "choseIndex = " + chooseIndex +"  typeId = " + typeId);
				
				readChapter(typeId);				
				break;
			// Only stores typeCode; the list is not reloaded.
			case 1:
				Bundle data = msg.getData();
				typeCode = data.getString("typeCode");
				
				Logger.v(TAG, "typeCode = " + typeCode);
								
				break;			
			}
			super.handleMessage(msg);
		}
	};
	

	/** 显示右上方阶段对话框 */
	private void showStageDialog() {
		
		Button titleRightBtn = (Button) findViewById(R.id.btn_Right);
					
		// The popup is built once, with the type list as it stands at the first click, and reused
		// afterwards.
		if (stagePop == null) {
			stagePop = new ArticleTitlePopWindow(this,tpoTypeList);
		}	
		
		int []location = new int[2];
		titleRightBtn.getLocationOnScreen(location);
			
		// Drops the popup 25 pixels below the right title button.
		stagePop.showAsDropDown(titleRightBtn, 0, 25);
		
	}
	

	/** 适配器 */
	class MyAdapter extends BaseAdapter implements View.OnClickListener{

		private Context context;
		private ArrayList<ChapterData> list;
		/**
		 * Row count used by getCount whenever chapterNoList is empty; the activity sets it
		 * directly to chapterList.size() each time it swaps lists.
		 */
		private int size = 0;
		private boolean running = false;
		/**
		 * Shared by all rows: getView points it at the row being bound, and updateLoadState and
		 * updateStudyState draw into it, so they must run right after that assignment.
		 */
		private ViewHolder holder; 
		
		ArrayList<String> chapterNoList = new ArrayList<String>();
			
		public ArrayList<String> studyStatelist = new ArrayList<String>();
		public ArrayList<String> downPorgresslist = new ArrayList<String>();
		
		public MyAdapter(Context context, ArrayList<ChapterData> list) {
			this.context = context;
			this.list = list;
	
		}
		
		public void setData(ArrayList<ChapterData> list2) {
		}

		@Override
		public int getCount() {
			
			if(chapterNoList != null && chapterNoList.size() > 0)
			{
				size=chapterNoList.size();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a ChapterData.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates and wires a row once, then reuses it through the holder stored as the view
			// tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_article, null);
				holder = new ViewHolder();

				holder.tv_artcile = (TextView) convertView
						.findViewById(R.id.tv_article_name);
				holder.img_play = (ImageView) convertView
						.findViewById(R.id.article_audio_play);
				holder.layout_down = (RelativeLayout) convertView
						.findViewById(R.id.article_layout_down);
				holder.layout_play = (RelativeLayout) convertView
						.findViewById(R.id.article_layout_play);
				holder.img_down = (ImageView) convertView
						.findViewById(R.id.article_img_down);
				holder.img_load = (ImageView) convertView
						.findViewById(R.id.article_img_wait);
				holder.rpb_progress = (RoundProgressBar) convertView
						.findViewById(R.id.round_down_progress);
										
				//设置进度条颜色
				holder.rpb_progress.setCricleProgressColor(Color.parseColor("#FF9228"));
				holder.rpb_progress.setCricleColor(Color.parseColor("#FFFFFF"));
				holder.rpb_progress.setTextIsDisplayable(false);
				// Progress from ChapterData.getProgress() is drawn against a maximum of 100.
				holder.rpb_progress.setMax(100);
							
				// 设置监听事件
				holder.layout_down.setOnClickListener(this);
				holder.layout_play.setOnClickListener(this);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置标记
			holder.layout_down.setTag(position);
			// Tags are rewritten on every bind because recycled views move between rows; onClick
			// reads the position back from them.
			holder.layout_play.setTag(position);
			
			// Only the name is guarded here; the two state updates below still index chapterList
			// at this position.
			if(chapterList.size() > 0){
	        	holder.tv_artcile.setText(chapterList.get(position).getChapterName());				
			}
			
			//更新下载状态
			updateLoadState(position);
			//更新学习状态
			updateStudyState(position);
			
			return convertView;
		}
		
		@Override
		public void onClick(View v) {
			
			// The tag set in getView gives the row position of the clicked layout.
			int p = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.article_layout_play:
				
				startChapter(p);
				TpoAnalytics.onEvent(ArticleActivity.this, "listenChapterSelectEvent");
				
				break;
			case R.id.article_layout_down:
				
				startClick(p);
							
				break;

			default:
				break;
			}
		}
			
		private void startChapter(int p) {
			// The listening screen receives the chapter's code and name as extras.
			Intent intent = new Intent(ArticleActivity.this, ArticleWholeListenActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("chapterCode", chapterList.get(p).getChapterCode());			
			bundle.putString("chapterName", chapterList.get(p).getChapterName());			
			intent.putExtras(bundle);
			ArticleActivity.this.startActivity(intent);		
			
		}

		int thisIndex ;
		GetCSDNLogoTask getTask ;
		private void startClick(int p) {
			// Stored because the task reads the chapter index from this field rather than from its
			// arguments.
			thisIndex = p;
			if(chapterList != null && chapterList.size() > 0)
			{
				Logger.v(TAG, "chapterList  getChapterCode = " + chapterList.get(p).getChapterCode());
				if(getTask == null)
				{
					getTask = new GetCSDNLogoTask();
				}
				
				// Rows in state 0 (waiting) are skipped. doInBackground is called directly rather
				// than through execute, so startLoading runs synchronously on the calling thread.
				if(chapterList.get(p).getLoadState() != 0)
				{
					getTask.doInBackground("0");
				}
				
			}else {
				Logger.v(TAG, "chapterList is Empty");
			}
						
		}


		private void updateLoadState(int p) {
			
			// State -1: not downloaded; download icon shown and clickable, play disabled.
			if(chapterList.get(p).getLoadState() == -1)
			{
				holder.img_play.setImageResource(R.drawable.article_play_disable);				
				holder.img_down.setImageResource(R.drawable.article_download_preview);
				holder.rpb_progress.setVisibility(View.INVISIBLE);
				holder.img_down.setVisibility(View.VISIBLE);
				holder.img_load.setVisibility(View.GONE);
				holder.layout_down.setEnabled(true);
				holder.layout_play.setEnabled(false);
				
			}else if(chapterList.get(p).getLoadState() == 0)
			{
				// State 0: waiting; the wait animation replaces the download icon and both actions
				// are disabled.
				holder.img_play.setImageResource(R.drawable.article_play_disable);				
				holder.img_down.setVisibility(View.GONE);
				holder.rpb_progress.setVisibility(View.INVISIBLE);
				holder.img_load.setImageResource(R.anim.article_download_wait);
				holder.img_load.setVisibility(View.VISIBLE);
				holder.layout_down.setEnabled(false);
				holder.layout_play.setEnabled(false);

			}else if(chapterList.get(p).getLoadState() == 4)
			{
				// State 4 is drawn exactly like -1, so the chapter can be downloaded again.
				holder.img_play.setImageResource(R.drawable.article_play_disable);				
				holder.img_down.setImageResource(R.drawable.article_download_preview);
				holder.img_down.setVisibility(View.VISIBLE);
				holder.rpb_progress.setVisibility(View.INVISIBLE);
				holder.img_load.setVisibility(View.GONE);
				holder.layout_down.setEnabled(true);
				holder.layout_play.setEnabled(false);

			}else if(chapterList.get(p).getLoadState() == 3)
			{
				// State 3: downloaded; play enabled with the finished icon, download disabled.
				holder.img_play.setImageResource(R.drawable.article_play_enable);
				holder.img_down.setImageResource(R.drawable.article_download_finish);
				holder.img_down.setVisibility(View.VISIBLE);
				holder.rpb_progress.setVisibility(View.INVISIBLE);
				holder.img_load.setVisibility(View.GONE);
				holder.layout_down.setEnabled(false);
				holder.layout_play.setEnabled(true);

			}else if(chapterList.get(p).getLoadState() == 2)
			{	
				// State 2: downloading; the progress ring and loading animation show the chapter's
				// current progress and both actions are disabled.
				holder.img_play.setImageResource(R.drawable.article_play_disable);
				holder.img_down.setImageResource(R.drawable.article_download_load);
				holder.img_down.setVisibility(View.GONE);
				holder.rpb_progress.setVisibility(View.VISIBLE);
				holder.img_load.setImageResource(R.anim.article_download_loading);
				holder.img_load.setVisibility(View.VISIBLE);
				holder.rpb_progress.setProgress(chapterList.get(p).getProgress());
				holder.layout_down.setEnabled(false);
				holder.layout_play.setEnabled(false);
			}
				
		}

		/** 更新学习状态*/
		public void updateStudy(ChapterData chapterData) {			
			
			// Copies the study state to every entry with the same chapter code; the caller redraws
			// afterwards.
			for(int i = 0; i < chapterList.size(); i++){
				if(chapterList.get(i).getChapterCode().equals(chapterData.getChapterCode()))
				{
					chapterList.get(i).setStudyState(chapterData.getStudyState());
				}
			}			
		}
		
		/** 更新作品练习状态*/
		private void updateStudyState(int p) {
			
			// Runs after updateLoadState and changes only the play icon, never whether the play
			// layout is enabled. Study state 10 shows the enabled icon only when the chapter is
			// downloaded (load state 3).
			if(chapterList.get(p).getStudyState() == 10)
			{
				if(chapterList.get(p).getLoadState() == 3){ 
					holder.img_play.setImageResource(R.drawable.article_play_enable);
				}else {
					holder.img_play.setImageResource(R.drawable.article_play_disable);
				}
				
			}else if(chapterList.get(p).getStudyState() == 11)
			{
				// States 11 and 12 both show the enabled play icon, whatever the load state.
				holder.img_play.setImageResource(R.drawable.article_play_enable);
				
			}else if(chapterList.get(p).getStudyState() == 12)
			{
				holder.img_play.setImageResource(R.drawable.article_play_enable);
				
			}else if(chapterList.get(p).getStudyState() == 13)
			{
				// State 13 shows the finished play icon.
				holder.img_play.setImageResource(R.drawable.article_play_finish);
			}
						
		}
	
		class ViewHolder {

			TextView tv_artcile;
			ImageView img_select; // 选中的图标
			ImageView img_play; // 播放的图标
			ImageView img_down; // 下载的图标
			ImageView img_load; // 正在加载的图标
			RelativeLayout layout_down; // 下载的布局
			RelativeLayout layout_play; // 播放的布局
			RoundProgressBar rpb_progress; // 下载进度布局
		}
		
		/**
		 * Its String parameters are ignored; the chapter comes from the adapter's thisIndex.
		 */
		class GetCSDNLogoTask extends AsyncTask<String, Integer, Bitmap>{
		
			@Override
			protected Bitmap doInBackground(String... params) {
				
				downInstance.startLoading(context, chapterList.get(thisIndex));
				
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
			}
		}
	}
	
	
	//******************************  加载数据处理   **************************//
	
	@SuppressWarnings("unused")
	public Handler getMyHandler()
	{
		// Returns the download and study-state handler, as opposed to getHandler, which returns
		// myHandler.
		return handler;
	}
	
	//读取本地章节数据，本地没有时从网络请求
	private void readChapter(String id) {
		
		// Local rows win: a non-empty database result is shown directly; otherwise chapters are
		// requested only when the network is available, else a toast is shown and the current list
		// stays.
		ArrayList<ChapterData> swtichChapterList = chapterDao.findChapterList(id);
		if(swtichChapterList != null && swtichChapterList.size() > 0){
			// The old list is emptied in place before the reference is replaced.
			clearChan();
			chapterList = swtichChapterList;
			// Without this the adapter keeps the previous type's row count.
			adapter.size = chapterList.size();		
			lastTypeId = typeId;
			updateTitleName();
			//更新播放状态
			readChapterListState();
		}else{
			//请求章节数据
			if(NetworkUtils.isNetworkAvailable(ArticleActivity.this))
			requestChapter(id);
			else
			CommonTools.showShortToast(ArticleActivity.this, "请检查网络连接");
		}
	}
	
	private void requestChapter(final String tpoId)
	{
		progressDown.showLoading();
		request.getChapter( tpoId ,new CallBackInterfaceZdy() {
			
			@Override
			public Object callBack(final Object ... object) {
				// The first callback argument is the outcome: 0 success, 1 failure.
				int result = (Integer)object[0];
				switch (result) {
				case 0:
					progressDown.dismissLoading();
					
					// On success the rows come from request.getChaperList().
					updateAdapterSize(tpoId);
					 
					break;
				case 1:
					Logger.v(TAG, "请求文章失败");
					progressDown.dismissLoading();
					CommonTools.showShortToast(ArticleActivity.this, "请检查网络连接");
					break;
				}
				return null;
			}		
		});
	}
	
	/** 更新标题 */
	private void updateTitleName() {
		setBarTitle(titleName, R.drawable.top_title);
		
	}
	
	/** 更新适配器*/
	private void updateAdapterSize(String tpoId) 
	{			
		// Records typeId as the shown type, so handler and changeFinishState fall back to it.
		lastTypeId = typeId;
		updateTitleName();
		
		clearChan();
		chapterList = request.getChaperList();	
		adapter.size = chapterList.size();
		adapter.notifyDataSetChanged();
	}
	

	
	/**
	 * Shared list the adapter renders and every update path replaces wholesale.
	 */
	private ArrayList<ChapterData> chapterList;
	/** 更新本地数据的播放状态 */
	private void readChapterListState() {
		if(chapterList != null)
		{
			for (int i = 0; i < chapterList.size(); i++) 
			{
				// Only chapters marked downloaded (state 3) are checked; other states are left as
				// they are.
				if(chapterList.get(i).getLoadState() == 3)
				{
					String tpoNo = chapterList.get(i).getTpoID();
					String chapterNo = chapterList.get(i).getChapterCode();
					int sentCount = chapterList.get(i).getSentenceCount();
					int wordCount = chapterList.get(i).getWordCount();			
					
					String unZipPathSentence = getUnzipSentenceFilePath(chapterNo);	
					String unzipPathWord = getUnzipWordFilePath(chapterNo);
	
					// If either the sentence or the word folder path is rejected, the chapter is
					// reset without counting files.
					if(!FileOperate.isFileFilse(unZipPathSentence) || !FileOperate.isFileFilse(unzipPathWord))
					{
						changeFinishState(i,chapterNo);
						continue;
					}
					
					/*文件数量不足时重置下载状态*/		
					int fileNum = getFileTotalNum(tpoNo,chapterNo);//已经下载的文件数量
					// Example: sentenceCount 20 and wordCount 15 need 35 files; 34 found resets
					// the chapter to -1.
					if(sentCount + wordCount > fileNum)
					{
						changeFinishState(i,chapterNo);
					}
				}		
			}	
			// Redraws once after the whole pass rather than per reset.
			adapter.notifyDataSetChanged();
		}	
	}
	
	private void clearChan() 
	{
		// Does nothing while no list has been loaded yet.
		if(chapterList != null)
			chapterList.clear();		
	}
	
	private void changeFinishState(int p ,final String chapterNo)
	{
		// Resets the chapter to not downloaded (-1) both in memory and in the database, so its row
		// offers download again.
		Logger.v(TAG, "修改状态值");
		chapterList.get(p).setLoadState(-1);
		chapterDao.updateLoadState(-1, chapterNo);
		// The list is reloaded from the database for lastTypeId, the type currently shown. A caller
		// still looping over chapterList by index reads the remaining rows from this fresh list.
		chapterList = chapterDao.findChapterList(lastTypeId);		
	}
	
	
	/** 获取文章解压后的文件夹路径 */
	private String getUnzipFilePath(String chapter_no) {
	
		// Example: chapter code "7" gives the folder "article/chapterNo_7".
		String filePath = FileOperate.createAudioFolder("article/chapterNo_" + chapter_no);
		
		return filePath;
	
	}
	
	/**获取句子文件夹路径*/
	private String getUnzipSentenceFilePath(String chapter_no) {
		ArrayList<File> list = new ArrayList<File>();			
		
		try {
			list =  FileOperate.readFileDirectory(getUnzipFilePath(chapter_no));
			if(list == null)
			{
				return "";
			}
		} catch (Exception e) {
			// On an exception the list stays the empty one created above, so "" is returned.
			Logger.v(TAG, "getUnzipSentenceFilePath e = " + e.toString());
			e.printStackTrace();
		}
		
		// The first entry of the chapter folder is taken as the sentence folder; an empty folder
		// yields "".
		return list.size() <= 0 ? "" : list.get(0).getAbsolutePath();
	}
	
	/**获取单词文件夹路径*/
	private String getUnzipWordFilePath(String chapter_no) {
		ArrayList<File> list = new ArrayList<File>();			
		
		try {
			list =  FileOperate.readFileDirectory(getUnzipFilePath(chapter_no));
			if(list == null)
			{
				return "";
			}
		} catch (Exception e) {
			Logger.v(TAG, "getUnzipWordFilePath e = " + e.toString());
			e.printStackTrace();
		}
		
		// The second entry is taken as the word folder, so fewer than two entries yields "".
		return list.size() <= 1 ? "" : list.get(1).getAbsolutePath();
	}

	
	/** 获取已经下载的文件数目 */
	private int getFileTotalNum(String tpo_no,String chapter_no) {
		
		// Counts the entries in the sentence and word folders together.
		ArrayList<File> list_sentences = new ArrayList<File>();
		ArrayList<File> list_words = new ArrayList<File>();	
		
		try {
			list_sentences =  FileOperate.readFileDirectory(getUnzipSentenceFilePath(chapter_no));
			if(list_sentences == null)
			{
				// Either listing being null makes the whole count 0, which readChapterListState
				// then treats as missing files.
				return 0;
			}
		} catch (Exception e) {
			Logger.v(TAG, "getTotalNum  list_sentences e = " + e.toString());
			e.printStackTrace();
		}
		
		try {
			list_words =  FileOperate.readFileDirectory(getUnzipWordFilePath(chapter_no));
			if(list_words == null)
			{
				return 0;
			}
		} catch (Exception e) {
			Logger.v(TAG, "getTotalNum  list_words e = " + e.toString());
			e.printStackTrace();
		}
		
	
		// An exception on one side leaves that list empty, so only the other side is counted; for
		// example 20 sentence files and a failed word listing gives 20.
		return list_sentences.size() + list_words.size();
	}
	
	

	//*************** 刷新列表 ***************
	
	boolean isLoadStateView = true;
	boolean isStudyStateView = true;
	
	/**
	 * Writes only the database row; in the shown code the in-memory list is changed by handler
	 * messages 11 to 13.
	 */
	public void updateStudyStateDB(int state,String chapterCode)
	{
		chapterDao.updateStudyState(state,chapterCode);
	}
	
	//************************** 消息处理 ****************************************
	
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Study-state messages carry a ChapterData whose state is copied to matching rows.
			case 11:
			case 12:
			case 13:
			{
				ChapterData data = (ChapterData)msg.obj;				
				adapter.updateStudy(data);
				adapter.notifyDataSetChanged();
				
			}
			break;
			// Load-state results reload the whole list from the database, first for typeId and, if
			// that is empty, for lastTypeId.
			case -2:
			case 0:
			case 3:
			case 4:
			{					
				// These logs read element 0, so this branch expects a non-empty chapterList.
				Logger.v(TAG, "更新界面下载结果更新" + chapterList.get(0).getLoadState());
			
				Logger.v(TAG, "状态值改变 chapterList = " + chapterList.get(0).getChapterCode());
				ArrayList<ChapterData> swtichChapterList = chapterDao.findChapterList(typeId);
				if(swtichChapterList != null && swtichChapterList.size() > 0){
					clearChan();
					chapterList = swtichChapterList;
				}else {
					clearChan();
					chapterList = chapterDao.findChapterList(lastTypeId);
				}		
				adapter.notifyDataSetChanged();
				break;
			}
			// Progress messages update the matching row in memory only; nothing is written to the
			// database here.
			case 2://下载中
			{
				ChapterData data = (ChapterData) msg.obj;
				String chapterNo = data.getChapterCode(); 
				int progress = data.getProgress();
			
				Logger.v(TAG, "progress = " + progress);
				updateShowLoading(progress,chapterNo);
				adapter.notifyDataSetChanged();
			}
			break;
			}
			super.handleMessage(msg);
		}			
	};


	private void updateShowLoading(int progress,String chapterNo) {
		
		// Every entry with the given chapter code is marked downloading (2) with the new progress.
		for (int i = 0; i < chapterList.size(); i++) {
			if(chapterList.get(i).getChapterCode().equals(chapterNo))
			{
				chapterList.get(i).setLoadState(2);
				chapterList.get(i).setProgress(progress);
			}
		}
	}	

}
