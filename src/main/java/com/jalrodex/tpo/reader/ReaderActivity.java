/*
 * Shows a book one page at a time, with notes, bookmarks, font size, brightness and a chapter
 * catalog. The activity waits for the text view's first pre-draw to learn its size, builds a
 * BookPageFactory from that size and paint, then either paginates the book description (sequence
 * 0) or loads the current chapter from the chapter DAO on a background thread. Horizontal flings
 * turn pages; when the factory returns an empty page the activity moves to the neighbouring
 * chapter, which background threads prefetch into preChapter and nextChapter and report through
 * Handlers that set loaded and success flags. Each rendered page gets clickable spans for its
 * saved notes, and ending a text selection opens a popup that leads to AddNoteActivity.
 */
package com.jalrodex.tpo.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.reader.cache.RCacheManager;
import com.jalrodex.tpo.reader.callback.CatalogItemSelected;
import com.jalrodex.tpo.reader.callback.NotePopShowListener;
import com.jalrodex.tpo.reader.dao.BookDao;
import com.jalrodex.tpo.reader.dao.BookMarkDao;
import com.jalrodex.tpo.reader.dao.BookNoteDao;
import com.jalrodex.tpo.reader.dao.ChapterDao;
import com.jalrodex.tpo.reader.dao.ReadHistoryDao;
import com.jalrodex.tpo.reader.model.BookInfo;
import com.jalrodex.tpo.reader.model.BookMark;
import com.jalrodex.tpo.reader.model.BookNote;
import com.jalrodex.tpo.reader.model.ChapterInfo;
import com.jalrodex.tpo.reader.model.ReadHistory;
import com.jalrodex.tpo.reader.utils.BrightnessUtils;
import com.jalrodex.tpo.reader.widgets.BookPageFactory;
import com.jalrodex.tpo.reader.widgets.CatalogPopWindow;
import com.jalrodex.tpo.reader.widgets.CustomTxtView;
import com.jalrodex.tpo.reader.widgets.TextViewURLSpan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 阅读界面
 */
@SuppressLint("NewApi")
public class ReaderActivity extends Activity implements GestureDetector.OnGestureListener,
		View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = "ReaderActivity";
	/**
	 * Request code for AddNoteActivity; onActivityResult re-renders the page when it comes back
	 * with this code.
	 */
	private static final int TAG_BACK = 2;
	/**
	 * A fling must travel more than 150 px horizontally; with a velocity threshold of 0, any
	 * nonzero horizontal speed passes.
	 */
	private static final int FLING_MIN_DISTANCE = 150, FLING_MIN_VELOCITY = 0;
	/**
	 * Message codes shared by mHandler, mNextHandler and mPreHandler for a chapter query that
	 * found or did not find a row.
	 */
	private static final int MSG_SUCCESS = 0;// 查询章节成功
	private static final int MSG_FAILED = 1;// 查询章节失败
	private ReaderActivity mContext;
	/**
	 * Created in onPreDrawListener once tvMain has a measured size, so it is null before the first
	 * pre-draw; onFling checks hasMeasured before using it.
	 */
	BookPageFactory pagefactory;
	private Toast mToast;
	int readHeight, readWidth;

	private LinearLayout layout_bottom;
	private RelativeLayout layout_top, layout_font, layout_bright;
	private RelativeLayout layout_blank, layout_pic;
	private TextView tvTitle, tvPre, tvNext, tvBook;
	private CustomTxtView tvMain;
	private TextView tvFontSize, tvBrightSize;
	private Button btnFont, btnBright, btnBrightDec, btnBrightInc, btnFontInc,
			btnFontDec, btnBack, btnCatalog, btnMark;
	SharedPreferences sp;
	/**
	 * Treated as the highest chapter sequence: forward navigation stops when curSeq equals it, and
	 * setShowText divides by it for the progress bar.
	 */
	private int chapterSize; // 章节总数
	/**
	 * curSeq 0 stands for the book description; chapters start at 1. pageNum is the page to open
	 * on, taken from the intent, a bookmark, a note or reset to 1 by the catalog.
	 */
	private int curSeq,pageNum; // 当前章节序号
	private BookInfo book;
	/**
	 * A window of three chapters around curSeq; the show methods rotate it, and the prefetch
	 * threads fill the outer slots.
	 */
	private ChapterInfo curChapter, nextChapter, preChapter;// 当前章节,下一章节,前一章节
	/**
	 * isNextLoaded turns true once mNextHandler has answered the latest query and isNextSuccess
	 * tells whether a chapter was found; requestNext marks a fling that arrived before the answer,
	 * so the handler turns the page itself.
	 */
	private boolean isNextLoaded, isNextSuccess, requestNext;
	private boolean isPreLoaded, isPreSuccess, requestPre;
	/**
	 * Set after the current chapter loads so the previous-chapter query starts only once the
	 * next-chapter query has answered.
	 */
	private boolean continueRequestPre;
	/**
	 * isNoteShow and isNoteDismiss stop a tap that closes a note popup from opening the bars;
	 * isShowText is set after each render and consumed by the next long press.
	 */
	private boolean isLongClick, isNoteShow, isNoteDismiss,isShowText;
	private Thread mDBThread, mNextDBThread, mPreDBThread;// 数据库查询的线程
	private ChapterDao chapterDao;
	private LoadingControl loadControl;
	private SeekBar sbProgress;
	private CatalogPopWindow catalogPop;
	private GestureDetector mGestureDetector;
	final int DIALOG_AFTER_SELECTION = 4;
	private PopupWindow popupWindow, popNote;
	private BookNote note;

	/**
	 * Text of the page currently shown; note start and end offsets index into it.
	 */
	private String strTxt = "";
	/**
	 * fontSize is in the units passed to setTextSize, held between 10 and 25 by the font buttons
	 * and saved under "fontSize"; mBrightness is a percentage from 0 to 100.
	 */
	int fontSize = 14, mBrightness = 0;
	/**
	 * Guards the one-time setup in onPreDrawListener.
	 */
	boolean hasMeasured = false;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader);
		mContext = this;
		sp = mContext.getSharedPreferences("fontSize", MODE_PRIVATE);
		// Read before initView, which applies it to tvMain; 14 when nothing has been saved.
		fontSize = sp.getInt("fontSize", 14);

		initView();
		// Must follow initView because it writes the book title into tvBook.
		initData();
	}

	private void initView() {

		tvMain = (CustomTxtView) findViewById(R.id.viewtxt_main_view);
		tvTitle = (TextView) findViewById(R.id.viewtxt_main_tvTitle);
		// 布局测量完成后再进行分页
		ViewTreeObserver vto = tvMain.getViewTreeObserver();
		vto.addOnPreDrawListener(onPreDrawListener);

		tvMain.setBackgroundColor(Color.WHITE);
		tvMain.setTextColor(Color.parseColor("#4a4a4a"));
		tvMain.setTextSize(fontSize);
		layout_pic = (RelativeLayout) findViewById(R.id.layout_pic);
		layout_pic.setVisibility(View.GONE);
		// Touches go to onTouch, which either opens the note popup for a finished selection or
		// feeds the gesture detector for page flings.
		tvMain.setOnTouchListener(this);
		tvMain.setOnClickListener(this);
		tvMain.setOnLongClickListener(this);
		layout_top = (RelativeLayout) findViewById(R.id.layout_top);

		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		layout_blank = (RelativeLayout) findViewById(R.id.layout_blank);
		tvPre = (TextView) findViewById(R.id.reader_bottom_tvPre);
		tvNext = (TextView) findViewById(R.id.reader_bottom_tvNext);

		btnBack = (Button) findViewById(R.id.reader_left_back);
		tvBook = (TextView) findViewById(R.id.reader_top_tvBookName);
		btnCatalog = (Button) findViewById(R.id.reader_bottom_btnCatalog);
		btnMark = (Button) findViewById(R.id.reader_bottom_btnMark);
		btnFont = (Button) findViewById(R.id.reader_bottom_btnFont);
		btnBright = (Button) findViewById(R.id.reader_bottom_btnBright);

		sbProgress = (SeekBar) findViewById(R.id.reader_bottom_sbProgress);
		// Holds a percentage of chapters, set from curSeq in setShowText rather than from the page
		// position.
		sbProgress.setMax(100);
		// ====================触发点击事件
		tvPre.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnCatalog.setOnClickListener(this);
		btnMark.setOnClickListener(this);
		btnFont.setOnClickListener(this);
		btnBright.setOnClickListener(this);
		layout_blank.setOnClickListener(this);

		layout_font = (RelativeLayout) findViewById(R.id.layout_font);
		tvFontSize = (TextView) findViewById(R.id.reader_bottom_tvFontSize);
		btnFontDec = (Button) findViewById(R.id.reader_bottom_btnFontDec);
		btnFontInc = (Button) findViewById(R.id.reader_bottom_btnFontInc);

		btnFontDec.setOnClickListener(this);
		btnFontInc.setOnClickListener(this);

		layout_bright = (RelativeLayout) findViewById(R.id.layout_bright);
		tvBrightSize = (TextView) findViewById(R.id.reader_bottom_tvBrightSize);
		btnBrightDec = (Button) findViewById(R.id.reader_bottom_btnBrightDec);
		btnBrightInc = (Button) findViewById(R.id.reader_bottom_btnBrightInc);

		btnBrightDec.setOnClickListener(this);
		btnBrightInc.setOnClickListener(this);

		mGestureDetector = new GestureDetector(this, this);
		loadControl = new LoadingControl(mContext,
				getString(R.string.loadind_resource));
		// The bars start hidden; a click on the text shows them.
		hideTopAndBottom();

	}

	private void initData() {
		// The extras must carry "book" and "size"; "seqNum" defaults to 0 (the description) and
		// "pageNum" to 1.
		Bundle bundle = this.getIntent().getExtras();
		book = (BookInfo) bundle.getSerializable("book");
		chapterSize = bundle.getInt("size");
		curSeq = bundle.getInt("seqNum", 0);
		pageNum = bundle.getInt("pageNum", 1);

		chapterDao = (ChapterDao) RCacheManager.getInstance(this).getCacheDao(
				RCacheManager.TYPE.CHAPTER);
		if (book == null) {
			Toast.makeText(mContext, getString(R.string.load_failed),
					Toast.LENGTH_SHORT).show();
		} else {
			tvBook.setText(book.getTitle());
			// An unread book is flagged as read in the book table the first time it is opened
			// here.
			if (book.getIsRead() == 0) {
				BookDao bookDao = (BookDao) RCacheManager.getInstance(mContext)
						.getCacheDao(RCacheManager.TYPE.BOOK);
				bookDao.setBookReaded(book.getId());
			}
		}
	}

	private void showTitle(ChapterInfo ci) {
		String title;
		// The description (curSeq 0) and calls with no chapter both show the fixed heading.
		if(curSeq>0&&ci!=null){
			title = ci.getTitle();
		}else{
			title = "INTRODUCTION";
		}
		tvTitle.setText(title);
		// Every caller runs showTitle after setS_sBuf and before taking a page with nextPage, so
		// the factory has the title text before it paginates.
		pagefactory.setmLineCount(title);
	}

	private void setShowText() {
		Logger.v(TAG,"当前篇章="+curSeq);
		// Integer percentage, e.g. curSeq 3 of chapterSize 12 gives 300 / 12 = 25.
		int pro = curSeq * 100 / chapterSize;
		sbProgress.setProgress(pro);
		
		BookNoteDao noteDao = (BookNoteDao) RCacheManager.getInstance(this)
				.getCacheDao(RCacheManager.TYPE.BOOKNOTE);
		// Notes are looked up by book, chapter (0 for the introduction) and page. Their start and
		// end positions are offsets into this page's text, strTxt, as paginated at the font size
		// the note was saved with.
		final ArrayList<BookNote> notes = noteDao.queryNotesByPageNum(book.getId(), curChapter==null?0:curChapter.getSeqNum(), pagefactory.getmPageNum());
		SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(strTxt);
		if (notes != null) {
			for (int i = 0; i < notes.size(); i++) {
				// Requires startPos <= endPos <= strTxt.length(), or substring throws. A note saved
				// at a smaller font size may end past this page's text, so it is skipped.
				if (notes.get(i).getEndPos() > strTxt.length()) {
					continue;
				}
				String str = strTxt.substring(notes.get(i).getStartPos(), notes.get(i).getEndPos());
				// The quoted text kept on the note has its line breaks removed, since pagination
				// inserts them into strTxt.
				notes.get(i).setOriginalText(str.replaceAll("\n", ""));
				TextViewURLSpan myURLSpan = new TextViewURLSpan(mContext,
						tvMain, notes.get(i));
				// Tapping a note span opens a popup; the listener records it so onClick and the
				// dismiss callback can manage the bars.
				myURLSpan.setListen(new NotePopShowListener() {
					@Override
					public void showPop(PopupWindow pw) {
						isNoteShow = true;
						popNote = pw;
						pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
							
							@Override
							public void onDismiss() {
								isNoteShow = false;
								// isNoteDismiss makes the next click on tvMain only clear the flag
								// instead of opening the bars.
								isNoteDismiss = true;
								hideTopAndBottom();
							}
						});
					}
				});
				stylesBuilder.setSpan(myURLSpan, notes.get(i).getStartPos(),notes.get(i).getEndPos(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		// Clickable spans receive taps only with a LinkMovementMethod installed.
		tvMain.setMovementMethod(LinkMovementMethod.getInstance());
		tvMain.setText(stylesBuilder);
		// Drops any pending toast once a new page is on screen.
		cancelToast();
		// Lets onLongClick consume exactly one long press after each render.
		isShowText = true;
	}

	/**
	 * 获取下一章节
	 */
	private void loadNextChapter() {
		// Each call starts a fresh thread; the query uses curSeq as it is when the thread runs,
		// not when it was started.
		mNextDBThread=null;
		mNextDBThread = new Thread(new GetNextFromDBRunable());
		mNextDBThread.start();
	}

	/**
	 * 获取前一章节
	 */
	private void loadPreChapter() {
		mPreDBThread=null;
		mPreDBThread = new Thread(new GetPreFromDBRunable());
		mPreDBThread.start();
	}

	class GetPreFromDBRunable implements Runnable {
		@Override
		public void run() {
			// Cleared before the query, so a backward fling arriving meanwhile takes the
			// wait-and-request path.
			isPreLoaded = false;
			// Assigned off the UI thread; the outcome reaches the UI thread through mPreHandler,
			// which was created on it.
			preChapter = chapterDao
					.queryChapter(book.getId(), curSeq - 1);
			if (preChapter != null) {
				mPreHandler.sendEmptyMessage(MSG_SUCCESS);
			} else {
				mPreHandler.sendEmptyMessage(MSG_FAILED);
			}
		}
	}

	class GetNextFromDBRunable implements Runnable {
		@Override
		public void run() {
			// Cleared before the query so a forward fling arriving meanwhile sets requestNext and
			// waits.
			isNextLoaded = false;
			nextChapter = chapterDao.queryChapter(book.getId(), curSeq + 1);
			if (nextChapter != null) {
				mNextHandler.sendEmptyMessage(MSG_SUCCESS);
			} else {
				mNextHandler.sendEmptyMessage(MSG_FAILED);
			}
		}
	}
	
	/**
	 * Resolves Html image sources given as decimal resource ids; Integer.parseInt throws
	 * NumberFormatException for any other source string.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// 利用资源的id获取资源的字符串
			int id = Integer.parseInt(source);
			// 根据id获取资源
			Drawable d = getResources().getDrawable(id);
			// 设置资源大小，并返回
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// A leftward swipe opens the next page, e.g. from x 600 to x 400 is 200 px, more than 150.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {// 下一页
			if (hasMeasured) {
				// nextPage returns an empty string when the current chapter has no more pages.
				String temp = pagefactory.nextPage();
				// 本章已读完，切换到下一章
				if (temp.isEmpty()) {
					if (curSeq == chapterSize) {
						showToast(getString(R.string.last_page));
					} else if (!isNextLoaded) {
						requestNext = true;
						loadControl.showLoading();
					} else if (!isNextSuccess) {
						Toast.makeText(mContext,
								getString(R.string.load_failed),
								Toast.LENGTH_SHORT).show();
						loadNextChapter();
					} else {
						showNextChapter();
					}
				} else {
					strTxt = temp;
					setShowText();
				}
				Logger.v(TAG, "当前第" + pagefactory.getmPageNum() + "页");
			} else {
				Toast.makeText(this, getString(R.string.wait_please),
						Toast.LENGTH_SHORT).show();
			}
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {// 上一页
			if (hasMeasured) {
				// Unlike the forward path, strTxt is overwritten before the empty check; branches
				// that open another chapter set it again.
				strTxt = pagefactory.prePage();
				// 已到本章首页，切换到上一章
				if (strTxt.isEmpty()) {
					if (curSeq == 0) {
						showToast(getString(R.string.first_page));
					} else if (curSeq == 1) {
						showBookDesFinalPage();
					} else if (!isPreLoaded) {
						// Same waiting scheme as forward: mPreHandler opens the previous chapter's
						// last page when the query answers.
						requestPre = true;
						loadControl.showLoading();
					} else if (!isPreSuccess) {
						loadPreChapter();
						Toast.makeText(mContext,
								getString(R.string.load_failed),
								Toast.LENGTH_SHORT).show();
					} else {
						showPreChapterFinalPage();
					}
				} else {
					setShowText();
				}
				Logger.v(TAG, "当前第" + pagefactory.getmPageNum() + "页");
			} else {
				Toast.makeText(this, getString(R.string.wait_please),
						Toast.LENGTH_SHORT).show();
			}
		}
		// Every fling is reported as handled, whether or not a page turned.
		return true;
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the UP event that ends a non-empty selection in select mode opens the note popup;
		// every other event goes to the gesture detector.
		if (((tvMain.getSelectionEnd() - tvMain.getSelectionStart()) != 0)
				&& tvMain.isInSelectMode()
				&& event.getAction() == MotionEvent.ACTION_UP) {
			isLongClick = false;
			String strSelection = "";
			char[] bufTmp = new char[5140];// 记录选择的字符串
			tvMain.getText().getChars(tvMain.getSelectionStart(),
					tvMain.getSelectionEnd(), bufTmp, 0);
			// The copied length is end minus start, so only the selected characters are taken from
			// the buffer.
			strSelection = String.copyValueOf(bufTmp, 0, tvMain
					.getSelectionEnd() - tvMain.getSelectionStart());
			if (popupWindow == null) {
				initPopWindow();
			}
			float startX = tvMain.getStartX();
			float startY = tvMain.getStartY();
			float endX = event.getX();
			float endY = event.getY();
			int x, y;
			// Horizontal centre of the selection start and release point, e.g. start 100 and end
			// 300 give 200.
			if (startX <= endX) {
				x = (int) (startX + (endX - startX) / 2);
			} else {
				x = (int) (endX + (startX - endX) / 2);
			}
			// Uses the higher of the two points, shifted down by the title height and up 20 px, so
			// the popup sits near the selection's first line.
			if (startY <= endY) {
				y = (int) startY + tvTitle.getHeight() - 20;
			} else {
				y = (int) endY + tvTitle.getHeight() - 20;
			}
			Logger.v("onTouch", "X = " + x + ", Y = " + y);
			Logger.v("onTouch", "startX = " + startX + ", startY = "
					+ startY + ", endX = " + endX + ", endY = " + endY);
			// A new note replaces the previous one each time; it carries the book, chapter (0 for
			// the description), page and offsets into strTxt and is passed to AddNoteActivity when
			// the popup is tapped.
			note = null;
			note = new BookNote();
			note.setDocId(book.getId());// 书籍id
			note.setSeqNum(curChapter==null?0:curChapter.getSeqNum());// 章节序号
			note.setPageNum(pagefactory.getmPageNum());// 当前页数
			note.setStartPos(tvMain.getSelectionStart());
			note.setEndPos(tvMain.getSelectionEnd());
			note.setOriginalText(strSelection);
			popupWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, x, y);
		} else {
			return mGestureDetector.onTouchEvent(event);
		}
		// Returning false after opening the popup leaves the event to the view's own handling.
		return false;
	}

	/**
	 * 上一章最后一页
	 */
	private void showPreChapterFinalPage() {
		// Loads the previous chapter and walks to its last page. lastPage always holds the last
		// non-empty page when page comes back empty.
		curSeq--;
		pagefactory.setS_sBuf(preChapter.getContent(), 1);
		showTitle(preChapter);
		String lastPage = pagefactory.nextPage();
		String page = pagefactory.nextPage();
		while (!page.isEmpty()) {
			lastPage = page;
			page = pagefactory.nextPage();
		}
		strTxt = lastPage;
		// The window rotates backward: the current chapter becomes next, the previous becomes
		// current, and the previous slot stays empty until loadPreChapter refills it.
		nextChapter = curChapter;
		curChapter = preChapter;
		preChapter = null;
		setShowText();
		// 预加载前一章节
		loadPreChapter();
	}

	/**
	 * 前一章的第一页
	 */
	private void showPreChapterFirstPage() {
		// Used by the previous-chapter button, which opens the chapter at its first page rather
		// than its last.
		curSeq--;
		pagefactory.setS_sBuf(preChapter.getContent(), 1);
		showTitle(preChapter);
		strTxt = pagefactory.nextPage();
		nextChapter = curChapter;
		curChapter = preChapter;
		preChapter = null;
		setShowText();
		// 预加载前一章节
		loadPreChapter();
	}

	/**
	 * Called from chapter 1: steps back to sequence 0 and walks the description to its last page,
	 * keeping lastPage as the last non-empty result.
	 */
	private void showBookDesFinalPage() {
		curSeq--;
		pagefactory.setS_sBuf(book.getDescription(), 1);
		showTitle(null);
		String lastPage = pagefactory.nextPage();
		String page = pagefactory.nextPage();
		while (!page.isEmpty()) {
			lastPage = page;
			page = pagefactory.nextPage();
		}
		strTxt = lastPage;
		nextChapter = curChapter;
		// A null curChapter marks the description, which notes and history record as sequence 0;
		// no previous chapter is prefetched because nothing precedes it.
		curChapter = null;
		preChapter = null;
		setShowText();
	}

	/**
	 * 显示下一章首页
	 */
	private void showNextChapter() {
		curSeq++;
		// Leaving the description (curSeq becomes 1) has no chapter to keep as previous; otherwise
		// the old chapter becomes previous and is flagged loaded so a backward fling needs no
		// query.
		if (curSeq > 1) {
			preChapter = curChapter;// 当前章变为前一章
			isPreLoaded = true;
			isPreSuccess = true;
		}
		curChapter = nextChapter;// 下一章变为当前章
		// nextChapter must be non-null here; the callers check isNextSuccess or nextChapter before
		// calling.
		pagefactory.setS_sBuf(curChapter.getContent(), 1);
		showTitle(curChapter);
		strTxt = pagefactory.nextPage();
		setShowText();
		// Prefetches the chapter after the new curSeq.
		loadNextChapter();
	}
	
	/**
	 * 显示当前章指定页
	 */
	private void showBookCurrentChapter(){
		// Opens at pageNum, which is 1 after a catalog choice and the saved page after a bookmark,
		// note or the intent.
		pagefactory.setS_sBuf(curChapter.getContent(), pageNum);
		showTitle(curChapter);
		Logger.v(TAG, "应该展示第"+pageNum+"页");
		strTxt = pagefactory.nextPage();
		setShowText();
	}

	// -------处理UI---------
	private void showTopAndBottom() {
		layout_top.setVisibility(View.VISIBLE);
		layout_bottom.setVisibility(View.VISIBLE);
		// layout_blank is shown with the bars, and its click hides them again.
		layout_blank.setVisibility(View.VISIBLE);
	}

	private void hideTopAndBottom() {
		layout_top.setVisibility(View.INVISIBLE);
		layout_bottom.setVisibility(View.INVISIBLE);
		layout_blank.setVisibility(View.INVISIBLE);
	}

	// -------处理点击事件---------
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_pic) {
			showTopAndBottom();
		} else if (id == R.id.viewtxt_main_view) {
			// While a note popup is open a tap hides the bars; the first tap after the popup
			// closes only clears isNoteDismiss.
			if (isNoteShow) {
				hideTopAndBottom();
			} else if (isNoteDismiss) {
				isNoteDismiss = false;
			} else {
				showTopAndBottom();
			}
		} else if (id == R.id.layout_blank) {
			hideTopAndBottom();
		} else if (id == R.id.reader_left_back) {
			// 保存阅读进度
			saveReadProcess();
			finish();
		} else if (id == R.id.reader_bottom_btnCatalog) {// 目录
			layout_bright.setVisibility(View.GONE);
			layout_font.setVisibility(View.GONE);
			showCatalogPop();
		} else if (id == R.id.reader_bottom_btnMark) {// 标记书签
			layout_bright.setVisibility(View.GONE);
			layout_font.setVisibility(View.GONE);
			// The loading view stays until markHandler reports the result of the toggle.
			loadControl.showLoading();
			AddOrDeleteMark();
		} else if (id == R.id.reader_bottom_btnFont) {
			showFontSet();
		} else if (id == R.id.reader_bottom_btnBright) {
			showBrightSet();
		} else if (id == R.id.reader_bottom_btnFontDec) {// 字体减小
			// Font size steps by 1 within 10 to 25; fontSet re-paginates at the new size.
			if (fontSize == 10) {
				showToast(getString(R.string.font_dec_limit));
			} else {
				fontSize--;
				fontSet();
			}
		} else if (id == R.id.reader_bottom_btnFontInc) {// 字体放大
			if (fontSize == 25) {
				showToast(getString(R.string.font_asc_limit));
			} else {
				fontSize++;
				fontSet();
			}
		} else if (id == R.id.reader_bottom_btnBrightDec) {// 减少亮度
			// Brightness steps by 5 percent and is scaled to the 0 to 255 window range, e.g. 40
			// percent gives 40 * 255 / 100 = 102.
			if (mBrightness >= 5) {
				mBrightness -= 5;
				tvBrightSize.setText(getString(R.string.bright_size)
						+ mBrightness + "%");
				BrightnessUtils.setCurWindowBrightness(mContext, mBrightness
						* 255 / 100);
			}
		} else if (id == R.id.reader_bottom_btnBrightInc) {// 增加亮度
			// The check against 95 keeps the result at or below 100 percent.
			if (mBrightness <= 95) {
				mBrightness += 5;
				tvBrightSize.setText(getString(R.string.bright_size)
						+ mBrightness + "%");
				BrightnessUtils.setCurWindowBrightness(mContext, mBrightness
						* 255 / 100);
			}
		} else if (id == R.id.reader_bottom_tvPre) {// 上一章
			if (curSeq == 0) {
				showToast(getString(R.string.first_chapter));
			} else if (curSeq == 1) {
				// From chapter 1 the previous-chapter button opens the description at its first
				// page directly, without a query.
				curSeq--;
				pagefactory.setS_sBuf(book.getDescription(), 1);
				showTitle(null);
				strTxt = pagefactory.nextPage();
				nextChapter = curChapter;
				curChapter = null;
				preChapter = null;
				setShowText();
			} else if (preChapter == null) {
				showToast(getString(R.string.wait_please));
				if (isPreLoaded && !isPreSuccess) {
					loadPreChapter();
				}
			} else {
				showPreChapterFirstPage();
			}
		} else if (id == R.id.reader_bottom_tvNext) {// 下一章
			if (curSeq == chapterSize) {
				showToast(getString(R.string.last_chapter));
			} else if (nextChapter == null) {
				showToast(getString(R.string.wait_please));
				if (isNextLoaded && !isNextSuccess) {
					loadNextChapter();
				}
			} else {
				showNextChapter();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the bars, then the catalog popup, and only then saves progress and
			// closes the activity.
			if (layout_top.getVisibility() == View.VISIBLE) {
				hideTopAndBottom();
				return true;
			} else {
				if (catalogPop != null && catalogPop.isShowing()) {
					catalogPop.dismiss();
				} else {
					saveReadProcess();

					finish();
				}
			}
		}
		return false;
	}

	/**
	 * 显示目录
	 */
	private void showCatalogPop() {
		hideTopAndBottom();
		final ChapterDao chapterDao = (ChapterDao) RCacheManager
				.getInstance(mContext)
				.getCacheDao(RCacheManager.TYPE.CHAPTER);
		// The catalog is queried and a new popup built on every open.
		final ArrayList<ChapterInfo> chapters = chapterDao.queryCatalog(book
				.getId());
		catalogPop = new CatalogPopWindow(mContext);
		// Passing curSeq lets the popup mark the chapter being read.
		catalogPop.setChapter(chapters, curSeq);
		catalogPop.showAsDropDown(tvTitle, 0, -tvTitle.getHeight());
		catalogPop.setSelectListener(new CatalogItemSelected() {
			@Override
			public void onSelectCatalogItem(int pos) {
				catalogPop.dismiss();
				// pos indexes the list passed to the popup, and its sequence number becomes the
				// new curSeq.
				int seqNum = chapters.get(pos).getSeqNum();
				// Choosing the chapter already open does nothing; otherwise it loads
				// asynchronously from page 1.
				if (seqNum != curSeq) {
					curSeq = seqNum;
					pageNum = 1;
					queryCurrentFromDB();
				}
			}

			@Override
			public void onSelectMarkItem(BookMark mark) {
				catalogPop.dismiss();
				// Bookmarks and notes jump straight to the chapter and page they were saved on.
				skipToPageOfChapter(mark.getSeqNum(), mark.getPageNum());
			}

			@Override
			public void onSelectNoteItem(BookNote note) {
				catalogPop.dismiss();
				skipToPageOfChapter(note.getSeqNum(), note.getPageNum());
			}
		});
	}

	private void skipToPageOfChapter(int seq, int page) {
		curSeq = seq;
		pageNum = page;
		// The description is paginated on the spot; any other sequence is loaded from the
		// database.
		if(curSeq==0){
			curChapter = null;
			// The neighbours of the new position are unknown, so prefetch state is reset before
			// the next chapter is requested.
			initPreAndNextValue();
			pagefactory.setS_sBuf(book.getDescription(), pageNum);
			showTitle(null);
			strTxt = pagefactory.nextPage();
			setShowText();
			loadNextChapter();
		}else{
			queryCurrentFromDB();
		}
	}

	class GetCurrentFromDBRunable implements Runnable {
		@Override
		public void run() {
			// Assigned off the UI thread; mHandler renders it on the UI thread once the message
			// arrives.
			curChapter = chapterDao.queryChapter(book.getId(), curSeq);
			if (curChapter != null) {
				mHandler.sendEmptyMessage(MSG_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(MSG_FAILED);
			}
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading view opened by queryCurrentFromDB is closed on either outcome.
			loadControl.dismissLoading();
			switch (msg.what) {
			case MSG_SUCCESS:
				// Renders first, then clears neighbour state and prefetches the next chapter;
				// continueRequestPre makes mNextHandler request the previous chapter after that.
				showBookCurrentChapter();
				initPreAndNextValue();
				loadNextChapter();
				continueRequestPre=true;
				break;
			case MSG_FAILED:
				Toast.makeText(mContext, getString(R.string.load_failed),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 获取当前章节
	 */
	private void queryCurrentFromDB() {
		// Both current-chapter loads, from onPreDraw and from catalog or mark jumps, go through
		// here.
		loadControl.showLoading();
		mDBThread=null;
		mDBThread = new Thread(new GetCurrentFromDBRunable());
		mDBThread.start();
	}

	/**
	 * requestNext and requestPre are not reset here, only the loaded and success flags and the
	 * cached neighbours.
	 */
	private void initPreAndNextValue() {
		isNextLoaded = false;
		isPreLoaded = false;
		isNextSuccess = false;
		isPreSuccess = false;
		preChapter = null;
		nextChapter = null;
	}
	
	private void saveReadProcess() {
		// 保存阅读进度
		ReadHistoryDao daoHistory = (ReadHistoryDao) RCacheManager.getInstance(
				this).getCacheDao(RCacheManager.TYPE.HISTORY);
		ReadHistory data = new ReadHistory();
		data.setDocId(book.getId());
		// Records chapter, page and the time of reading; a history row is inserted on each save.
		data.setSeqNum(curChapter==null?0:curChapter.getSeqNum());
		data.setPageNum(pagefactory.getmPageNum());			
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		data.setReadTime(df.format(new Date()));// 记录当前阅读时间
		daoHistory.insert(data);
	}

	private Handler mNextHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any answer, found or not, counts as loaded, so later flings act on the result
			// instead of waiting.
			isNextLoaded = true;
			switch (msg.what) {
			case MSG_SUCCESS:
				isNextSuccess = true;
				if (requestNext) {
					requestNext = false;
					loadControl.dismissLoading();
					// A fling that waited on this query now turns to the next chapter's first
					// page.
					showNextChapter();
				}
				break;
			case MSG_FAILED:
				isNextSuccess = false;
				if (requestNext) {
					loadControl.dismissLoading();
					Toast.makeText(mContext,
							getString(R.string.load_failed),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Starts the previous-chapter query once, after the first next-chapter answer
			// following a current-chapter load.
			if(continueRequestPre){
				continueRequestPre=false;
				loadPreChapter();
			}
		}
	};

	private Handler mPreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isPreLoaded = true;
			switch (msg.what) {
			case MSG_SUCCESS:
				isPreSuccess = true;
				if (requestPre) {
					requestPre = false;
					loadControl.dismissLoading();
					// A fling that waited on this query now opens the previous chapter at its last
					// page.
					showPreChapterFinalPage();
				}
				break;
			case MSG_FAILED:
				isPreSuccess = false;
				if (requestPre) {
					loadControl.dismissLoading();
					Toast.makeText(mContext,
							getString(R.string.load_failed),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Each previous-chapter answer starts another next-chapter query; that answer does not
			// start a previous query again unless continueRequestPre has been set.
			loadNextChapter();
		}
	};

	/**
	 * 书签 Handler
	 */
	Handler markHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadControl.dismissLoading();
			Bundle bundle = msg.getData();
			// Missing keys read as an insert that failed.
			boolean isInsert = bundle.getBoolean("isInsert", true);
			boolean operate = bundle.getBoolean("operateSuc", false);
			if (isInsert) {
				if (operate) {
					Toast.makeText(mContext,
							getString(R.string.mark_add_success),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext,
							getString(R.string.mark_add_failed),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (operate) {
					Toast.makeText(mContext,
							getString(R.string.mark_delete_success),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext,
							getString(R.string.mark_delete_failed),
							Toast.LENGTH_SHORT).show();
				}
			}
			hideTopAndBottom();
		}
	};

	/**
	 * 添加或删除书签
	 */
	private void AddOrDeleteMark() {

		new Thread() {
			@Override
			public void run() {
				BookMark mark = new BookMark();
				mark.setDocId(book.getId());
				// The mark uses curSeq and the factory's current page, read on this background
				// thread.
				mark.setSeqNum(curSeq);
				mark.setPageNum(pagefactory.getmPageNum());
				String title;
				if (curSeq == 0) {
					title = "前言";
				} else {
					title = "第" + curSeq + "章";
				}
				// E.g. chapter 3, page 5 gives a title of "第3章--第5页"; the description uses "前言" in
				// place of the chapter part.
				title = title + "--第" + pagefactory.getmPageNum() + "页";
				mark.setTitle(title);

				BookMarkDao markDao = (BookMarkDao) RCacheManager.getInstance(
						mContext).getCacheDao(RCacheManager.TYPE.BOOKMARK);
				boolean isInsert = true;
				boolean operate;
				// Toggles the mark: an existing one at this chapter and page is deleted, otherwise
				// a new one is inserted.
				if (markDao.queryMarkIsExist(mark)) {
					isInsert = false;
					operate = markDao.deleteMark(mark);
				} else {
					isInsert = true;
					operate = markDao.insert(mark);
				}
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isInsert", isInsert);
				bundle.putBoolean("operateSuc", operate);
				msg.setData(bundle);
				// The result goes back to the UI thread through markHandler, which shows the
				// toast.
				markHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 显示Toast
	 * 
	 * @param text
	 */
	public void showToast(String text) {
		// A single Toast is reused so a new message replaces the one on screen instead of queueing
		// behind it.
		if (mToast == null) {
			mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	private void showFontSet() {
		layout_bright.setVisibility(View.GONE);
		layout_font.setVisibility(View.VISIBLE);
		tvFontSize.setText(getString(R.string.font_size) + fontSize);
	}

	private void showBrightSet() {
		layout_font.setVisibility(View.GONE);
		layout_bright.setVisibility(View.VISIBLE);
		int bright = BrightnessUtils.getScreenBrightness(mContext);
		// Converts the current 0 to 255 brightness to a percentage, e.g. 128 * 100 / 255 = 50.
		mBrightness = bright * 100 / 255;
		tvBrightSize.setText(getString(R.string.bright_size) + mBrightness + "%");
	}

	private void fontSet() {
		tvMain.setTextSize(fontSize);
		tvFontSize.setText(getString(R.string.font_size) + fontSize);
		// Steps back one page so nextPage re-reads from there with the new paint, keeping the
		// reader near the same text; on the first page prePage is empty and setFirstConfigure is
		// called instead.
		String temp = pagefactory.prePage();
		if (temp.isEmpty()) {
			pagefactory.setFirstConfigure();
		}
		// The factory measures lines with tvMain's paint, which now carries the new text size.
		pagefactory.setPaint(tvMain.getPaint());
		strTxt = pagefactory.nextPage();
		setShowText();
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("fontSize", fontSize);
		// commit writes the preference synchronously so onCreate reads the new size next time.
		edit.commit();
	}

	private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			if (!hasMeasured) {
				// The page height is the measured view height less 50 px; both sizes are fixed for
				// the life of the factory.
				readHeight = tvMain.getMeasuredHeight() - 50;
				readWidth = tvMain.getWidth();
				pagefactory = new BookPageFactory(readWidth,
						readHeight, tvMain.getPaint());
				// A nonzero sequence is loaded from the database; the description is paginated at
				// once and the first chapter prefetched.
				if(curSeq!=0){
					//从跳转过来，设置到查询当前数据库
					queryCurrentFromDB();
				}else{
					pagefactory.setS_sBuf(book.getDescription(), pageNum);
					showTitle(null);
					strTxt = pagefactory.nextPage();
					setShowText();
					loadNextChapter();
				}
				// Set after the setup so it runs on the first pre-draw only.
				hasMeasured = true;
			}
			return true;// false will not call OnDraw()
		}
	};
	
	/**
	 * Same selection handling as onTouch with a 5 px offset instead of 20, but it never forwards
	 * events to the gesture detector and always returns false.
	 */
	View.OnTouchListener viewTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (((tvMain.getSelectionEnd() - tvMain.getSelectionStart()) != 0)
					&& tvMain.isInSelectMode()) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					String strSelection = "";
					char[] bufTmp = new char[5140];// 记录选择的字符串
					tvMain.getText().getChars(tvMain.getSelectionStart(),
							tvMain.getSelectionEnd(), bufTmp, 0);
					strSelection = String.copyValueOf(bufTmp, 0, tvMain
							.getSelectionEnd() - tvMain.getSelectionStart());
					if (popupWindow == null) {
						initPopWindow();
					}
					float startX = tvMain.getStartX();
					float startY = tvMain.getStartY();
					float endX = event.getX();
					float endY = event.getY();
					int x, y;
					if (startX <= endX) {
						x = (int) (startX + (endX - startX) / 2);
					} else {
						x = (int) (endX + (startX - endX) / 2);
					}
					if (startY <= endY) {
						y = (int) startY + tvTitle.getHeight() - 5;
					} else {
						y = (int) endY + tvTitle.getHeight() - 5;
					}
					Logger.v("onTouch", "X = " + x + ", Y = " + y);
					Logger.v("onTouch", "startX = " + startX + ", startY = "
							+ startY + ", endX = " + endX + ", endY = " + endY);
					note = null;
					note = new BookNote();
					note.setDocId(book.getId());// 书籍id
					note.setSeqNum(curChapter==null?0:curChapter.getSeqNum());// 章节序号
					note.setPageNum(pagefactory.getmPageNum());// 当前页数
					note.setStartPos(tvMain.getSelectionStart());
					note.setEndPos(tvMain.getSelectionEnd());
					note.setOriginalText(strSelection);
					popupWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, x,
							y);
				}
			} else {
				return false;
			}
			return false;
		}
	};

	@Override
	public boolean onLongClick(View v) {
		// Consumes the first long press after each render; later ones return false and are left to
		// other handling.
		boolean b = false;
		if(isShowText){
			b = true;
			isShowText = false;
		}
		return b;
	}

	private void initPopWindow() {

		popupWindow = new PopupWindow(mContext);
		TextView contentView = new TextView(mContext);
		contentView.setGravity(Gravity.CENTER);
		contentView.setBackgroundResource(R.drawable.pop_note_bg);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Tapping the popup closes it and opens AddNoteActivity with the note built in onTouch,
		// using TAG_BACK as the request code.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(mContext, AddNoteActivity.class);
				intent.putExtra("bookNote", note);
				startActivityForResult(intent, TAG_BACK);
			}
		});
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		popupWindow.setOutsideTouchable(true);
		// A transparent background is set so the outside-touch setting above can dismiss the
		// popup.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissing the popup, by tap or outside touch, clears the selection in tvMain.
				clearSelectMode();
			}
		});
	}

	private void clearSelectMode() {
		tvMain.clearSelection();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-renders the page so a note just added shows as a span; the result code is not
		// checked.
		if (requestCode == TAG_BACK)
			setShowText();
	}
}
