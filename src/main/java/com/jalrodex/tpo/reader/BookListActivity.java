/*
 * Runs a bookshelf screen: a grid of loose books and book sets, plus three buttons for recently
 * read books. On start it requests the book list from the server; a worker thread parses the
 * reply, stores books and sets through the DAOs and reloads them, while a failed request reads the
 * DAOs directly. Either way mBookHandler then rebuilds the grid and history buttons on the UI
 * thread. Opening a book sets currentBook, seqNum and pageNum, counts cached chapters on a worker
 * thread, and mChapterHandler then fetches chapters from the server when none are cached or starts
 * ReaderActivity.
 */
package com.jalrodex.tpo.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.reader.cache.RCacheManager;
import com.jalrodex.tpo.reader.callback.CatalogItemSelected;
import com.jalrodex.tpo.reader.dao.BookDao;
import com.jalrodex.tpo.reader.dao.ChapterDao;
import com.jalrodex.tpo.reader.dao.ReadHistoryDao;
import com.jalrodex.tpo.reader.model.BookInfo;
import com.jalrodex.tpo.reader.model.BookMark;
import com.jalrodex.tpo.reader.model.BookNote;
import com.jalrodex.tpo.reader.model.BookSet;
import com.jalrodex.tpo.reader.model.ChapterInfo;
import com.jalrodex.tpo.reader.model.ReadHistory;
import com.jalrodex.tpo.reader.parse.ParseBook;
import com.jalrodex.tpo.reader.request.RequestBookInfo;
import com.jalrodex.tpo.reader.widgets.BookSetPopWindow;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.Header;

public class BookListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "BookListActivity";

	private Button btnBack;
	private Button btnHistory1;
	private Button btnHistory2;
	private Button btnHistory3;

	private GridView gridView;
	private BookGridAdapter mAdapter;
	/**
	 * Shared by reference with mAdapter, so setAdapterData fills it in place and only needs
	 * notifyDataSetChanged for the grid to show the change.
	 */
	private SparseArray<Object> dataArray;

	private BookDao bookDao;
	private ChapterDao chapterDao;
	private ReadHistoryDao historyDao;
	/**
	 * Holds only books that belong to no set once separateSetAndBook has run.
	 */
	private ArrayList<BookInfo> listBook;
	/**
	 * Parallel to historys: entry i is the book read in history entry i, which the history buttons
	 * rely on.
	 */
	private ArrayList<BookInfo> hisBooks;
	private ArrayList<BookSet> bookSets;
	private ArrayList<ReadHistory> historys;
	private BookListActivity mContext;
	private RequestBookInfo request;

	private LoadingControl loadControl;
	BookSetPopWindow booksetPop;
	private BookInfo currentBook;
	
	/**
	 * Reading position passed to ReaderActivity, taken from a history entry or reset to 0 and 1
	 * when a book is picked from the grid or a set.
	 */
	private int seqNum;
	private int pageNum;

	private Thread mServerThread;
	private Thread mDBThread;

	/**
	 * Stored under "type" in chapter messages so mChapterHandler can tell a database count, which
	 * may trigger a server fetch, from a server count, which is final.
	 */
	private final int FROMDB = 1;
	private final int FROMSERVER = 2;

	/**
	 * Selects the branch in both runnables, and BOOK is also the message code mBookHandler acts
	 * on.
	 */
	private final int BOOK = 1;
	private final int CHAPTER = 2;

	/**
	 * Kept as a field because mChapterHandler needs the id again, after the database count, to
	 * request chapters from the server.
	 */
	private int docId = 0;

	/**
	 * Request code for ReaderActivity; onActivityResult reloads the shelf only for this code.
	 */
	private static final int TAG_BACK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_list);
		initView();
		initData();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.left_back);
		gridView = (GridView) findViewById(R.id.book_grid_view);
		btnBack.setOnClickListener(this);

		btnHistory1 = (Button) findViewById(R.id.book_list_history1);
		btnHistory2 = (Button) findViewById(R.id.book_list_history2);
		btnHistory3 = (Button) findViewById(R.id.book_list_history3);

		btnHistory1.setOnClickListener(this);
		btnHistory2.setOnClickListener(this);
		btnHistory3.setOnClickListener(this);

		loadControl = new LoadingControl(this, getString(R.string.loadind_resource));
	}

	/**
	 * Builds the adapter on the empty dataArray before any data arrives, so the later loads only
	 * fill the array and notify.
	 */
	private void initData() {
		mContext = this;
		request = new RequestBookInfo();
		bookDao = (BookDao) RCacheManager.getInstance(mContext).getCacheDao(RCacheManager.TYPE.BOOK);
		chapterDao = (ChapterDao) RCacheManager.getInstance(mContext).getCacheDao(RCacheManager.TYPE.CHAPTER);
		historyDao = (ReadHistoryDao) RCacheManager.getInstance(mContext).getCacheDao(RCacheManager.TYPE.HISTORY);
		hisBooks = new ArrayList<BookInfo>();
		listBook = new ArrayList<BookInfo>();
		bookSets = new ArrayList<BookSet>();
		dataArray = new SparseArray<Object>();
		mAdapter = new BookGridAdapter(mContext, dataArray);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
		getBookListFromServer();
	}

	/**
	 * Reloads the shelf from the DAOs alone; used after returning from the reader so the history
	 * buttons show the latest reads.
	 */
	private void getBookInfoFromDB() {
		loadControl.showLoading();
		mDBThread = null;
		mDBThread = new Thread(new GetListFromDBRunable(BOOK));
		mDBThread.start();
	}

	private void getBookListFromServer() {
		request.getBooksContent(mContext, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int errorNo, Header[] headers, byte[] responseBytes) {
				// Parsing and database writes run on a new thread; a null body starts nothing, so
				// the grid stays as it was.
				if (responseBytes != null) {
					String content = new String(responseBytes);
					mServerThread = null;
					mServerThread = new Thread(new HandleServerContentRunable(content, BOOK));
					mServerThread.start();
					
				}
			}

			@Override
			public void onFailure(int errorNo, Header[] headers, byte[] responseBytes, Throwable error) {
				// Falls back to the local book list whenever the request fails.
				listBook = bookDao.query();
				ArrayList<BookSet> arraySet = bookDao.queryBookSets();
				historys = historyDao.queryLastestThreeBooks();
				queryHistoryBooks(listBook, historys);
				separateSetAndBook(listBook, arraySet);
				mBookHandler.sendEmptyMessage(BOOK);
				Toast.makeText(mContext, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The history buttons index historys and hisBooks at 0, 1 and 2, so a button is usable
		// only while both lists are at least that long.
		int id = v.getId();
		if (id == R.id.left_back) {
			finish();
		} else if (id == R.id.book_list_history1) {
			seqNum = historys.get(0).getSeqNum();
			pageNum = historys.get(0).getPageNum();
			currentBook = hisBooks.get(0);
			requestChapterInfo();
		} else if (id == R.id.book_list_history2) {
			currentBook = hisBooks.get(1);
			seqNum = historys.get(1).getSeqNum();
			pageNum = historys.get(1).getPageNum();
			showAnimation(btnHistory2);
		} else if (id == R.id.book_list_history3) {
			currentBook = hisBooks.get(2);
			seqNum = historys.get(2).getSeqNum();
			pageNum = historys.get(2).getPageNum();
			showAnimation(btnHistory3);
		}
	}

	private ScaleAnimation animation;

	/**
	 * The scale animation is built once and reused: it grows the view from 1.0 to 1.4 times its
	 * size around its centre over 500 ms.
	 */
	private void showAnimation(final View view) {
		final Drawable d = view.getBackground();
		if (animation == null) {
			animation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(500);
		}
		view.startAnimation(animation);

		// The listener is replaced on every call, so the end callback restores the background of,
		// and opens, the most recently tapped button.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setBackgroundResource(R.drawable.shelf_history1);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
				// Puts back the background saved before the highlight, then opens the book only
				// once the animation has finished.
				view.setBackground(d);
				requestChapterInfo();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's view type decides whether the cell holds a BookSet, which opens a popup,
		// or a BookInfo, which opens directly.
		final int type = parent.getAdapter().getItemViewType(position);
		switch (type) {
		case BookGridAdapter.DATA_GROUP:
			final BookSet set = (BookSet) parent.getAdapter().getItem(position);
			// Closes any popup still showing before a new one replaces the reference, which would
			// otherwise be lost.
			if (booksetPop != null && booksetPop.isShowing()) {
				booksetPop.dismiss();
			}
			booksetPop = new BookSetPopWindow(mContext, set);
			booksetPop.setSelectListener(new CatalogItemSelected() {

				@Override
				public void onSelectMarkItem(BookMark bookMark) {

				}

				@Override
				public void onSelectCatalogItem(int bookIndex) {
					// The parameter is an index into the set's books, not a reading position.
					currentBook = set.getBooks().get(bookIndex);
					// A book chosen from a set always opens at the start, sequence 0 and page 1.
					BookListActivity.this.seqNum = 0;
					BookListActivity.this.pageNum = 1;
					requestChapterInfo();
				}

				@Override
				public void onSelectNoteItem(BookNote bookNote) {

				}
			});
			booksetPop.showAtLocation(gridView, Gravity.BOTTOM, 0, 0);
			break;

		case BookGridAdapter.DATA_BOOK:
			currentBook = (BookInfo) parent.getAdapter().getItem(position);
			seqNum = 0;
			pageNum = 1;
			requestChapterInfo();
			break;
		default:
			break;
		}

	}

	/**
	 * Precondition: currentBook is set; its id goes into docId before the worker starts, since the
	 * worker and the handler both read that field.
	 */
	private void requestChapterInfo() {
		docId = currentBook.getId();
		loadControl.showLoading();
		mDBThread = null;
		mDBThread = new Thread(new GetListFromDBRunable(CHAPTER));
		mDBThread.start();
	}

	private void getChapterFromServer(int docId) {
		request.getChaptersByIdContent(mContext, docId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int errorNo, Header[] headers, byte[] responseBytes) {

				if (responseBytes != null) {
					// Chapter text is rebuilt line by line, so every line, the last included, ends
					// with "\n".
					InputStream in = new ByteArrayInputStream(responseBytes);
					StringBuilder sb = convertStreamToStringBuilder(in);
					mServerThread = null;
					mServerThread = new Thread(new HandleServerContentRunable(sb.toString(), CHAPTER));
					mServerThread.start();
				}
			}

			@Override
			public void onFailure(int errorNo, Header[] headers, byte[] responseBytes, Throwable error) {
				loadControl.dismissLoading();
				if (responseBytes != null) {
					String str = new String(responseBytes);
					Log.v(TAG, "getChaptersByIdContent onFailure =" + str);
				}
				Toast.makeText(mContext, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Decodes with the platform default charset; a read error is printed and whatever was read so
	 * far is returned, and the stream is closed in every case.
	 */
	private StringBuilder convertStreamToStringBuilder(InputStream is) {

		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb;
	}

	/**
	 * Keys are positions: loose books first, then sets after them. With 3 loose books and 2 sets,
	 * keys 0 to 2 hold books and keys 3 and 4 hold sets.
	 */
	private void setAdapterData() {
		dataArray.clear();
		if (!listBook.isEmpty()) {
			for (int i = 0; i < listBook.size(); i++) {
				dataArray.put(i, listBook.get(i));
			}
		}
		int listSize = dataArray.size();
		if (!bookSets.isEmpty()) {
			for (int j = 0; j < bookSets.size(); j++) {
				dataArray.put(listSize + j, bookSets.get(j));
			}
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new BookGridAdapter(mContext, dataArray);
			gridView.setAdapter(mAdapter);
		}
	}

	/**
	 * Splits each set's comma-separated docIds and matches them against book ids written as
	 * decimal strings. Matching books go into the set, and all of them drop out of the loose list.
	 * Example: ids "3,8" with books 3, 5 and 8 gives the set books 3 and 8 and leaves only 5
	 * loose.
	 */
	private void separateSetAndBook(ArrayList<BookInfo> books, ArrayList<BookSet> sets) {
		ArrayList<BookInfo> arrayBooks = new ArrayList<BookInfo>();
		// A copy is needed because books is usually listBook itself, which is cleared at the end
		// before the loose books are added back.
		arrayBooks.addAll(books);

		ArrayList<BookInfo> setBooks = new ArrayList<BookInfo>();
		for (int i = 0; i < sets.size(); i++) {
			setBooks = new ArrayList<BookInfo>();
			BookSet set = sets.get(i);
			String ids = set.getDocIds();
			String[] docids = ids.split(",");
			for (int j = 0; j < books.size(); j++) {
				BookInfo book = books.get(j);
				String docid = Integer.toString(book.getId());
				if (Arrays.asList(docids).contains(docid)) {
					setBooks.add(books.get(j));
					// A book listed in several sets is added to each of them, but it is removed
					// from the loose list only once.
					if (arrayBooks.contains(books.get(j))) {
						arrayBooks.remove(books.get(j));
					}
				}
			}

			set.setBooks(setBooks);
		}
		// Replaces the contents rather than the list objects, keeping the same instances the other
		// methods read.
		bookSets.clear();
		bookSets.addAll(sets);
		listBook.clear();
		listBook.addAll(arrayBooks);
	}

	/**
	 * Keeps the order of historys and drops history entries whose book is not in the list, so
	 * hisBooks.get(i) is the book of historys.get(i).
	 */
	private void queryHistoryBooks(ArrayList<BookInfo> bookList, ArrayList<ReadHistory> historys) {
		hisBooks.clear();
		if(bookList != null && historys != null)
		{
			for (int i = 0; i < historys.size(); i++) {
				int docid = historys.get(i).getDocId();
				for (int j = 0; j < bookList.size(); j++) {
					if (docid == bookList.get(j).getId()) {
						hisBooks.add(bookList.get(j));
						break;
					}
				}
				// No match means hisBooks did not grow, so the entry is removed and i is stepped
				// back to re-check the shifted entry. For doc ids 5, 9 and 7 where 9 is missing, 9
				// is removed and 7 moves to index 1, next to its book.
				if (hisBooks.size() <= i) historys.remove(i--);
			}
		}
	}

	/**
	 * Shows one button per history book in order and hides the rest; with no history all three are
	 * hidden.
	 */
	private void showHistoryBooks() {
		if (hisBooks != null && !hisBooks.isEmpty()) {
			if (hisBooks.size() == 1) {
				btnHistory1.setVisibility(View.VISIBLE);
				btnHistory1.setText(hisBooks.get(0).getTitle());
				btnHistory2.setVisibility(View.GONE);
				btnHistory3.setVisibility(View.GONE);
			} else if (hisBooks.size() == 2) {
				btnHistory1.setVisibility(View.VISIBLE);
				btnHistory1.setText(hisBooks.get(0).getTitle());
				btnHistory2.setVisibility(View.VISIBLE);
				btnHistory2.setText(hisBooks.get(1).getTitle());
				btnHistory3.setVisibility(View.GONE);
			} else if (hisBooks.size() == 3) {
				btnHistory1.setVisibility(View.VISIBLE);
				btnHistory1.setText(hisBooks.get(0).getTitle());
				btnHistory2.setVisibility(View.VISIBLE);
				btnHistory2.setText(hisBooks.get(1).getTitle());
				btnHistory3.setVisibility(View.VISIBLE);
				btnHistory3.setText(hisBooks.get(2).getTitle());
			}
		} else {
			btnHistory1.setVisibility(View.GONE);
			btnHistory2.setVisibility(View.GONE);
			btnHistory3.setVisibility(View.GONE);
		}
	}

	/**
	 * Created on the main thread, so messages sent from the worker threads are handled on the UI
	 * thread.
	 */
	private Handler mBookHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// BOOK is the only message this handler acts on.
			if (BOOK == msg.what) {
				loadControl.dismissLoading();
				setAdapterData();
				showHistoryBooks();
			}
		}
	};

	private Handler mChapterHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bdl = msg.getData();
			int chapterSize = bdl.getInt("chapterSize");
			int type = bdl.getInt("type");
			// An empty local cache leads to one server request; a server reply of zero chapters
			// ends in the no-data toast instead of looping.
			if (type == FROMDB && chapterSize == 0) {
				getChapterFromServer(docId);
			} else {
				loadControl.dismissLoading();
				if (chapterSize == 0) {
					Toast.makeText(mContext, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, ReaderActivity.class);
					intent.putExtra("book", currentBook);
					intent.putExtra("size", chapterSize);
					intent.putExtra("seqNum", seqNum);
					intent.putExtra("pageNum", pageNum);
					// The set popup is closed only after the reader has been started.
					startActivityForResult(intent, TAG_BACK);
					if (booksetPop != null && booksetPop.isShowing()) {
						booksetPop.dismiss();
					}
					TpoAnalytics.onEvent(mContext, "tpoDatumBookEvent");
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from the reader refreshes books and history from the database only, with no
		// new server request.
		if (requestCode == TAG_BACK) {
			getBookInfoFromDB();
		}

	}

	/**
	 * Runs DAO queries off the UI thread and hands results to the handlers, which own all view
	 * updates.
	 */
	class GetListFromDBRunable implements Runnable {

		private int type;

		public GetListFromDBRunable(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			// The type arrives as BOOK or CHAPTER. BOOK runs the book-list branch and CHAPTER runs
			// the chapter-count branch.
			switch (type) {
			case BOOK:
				listBook = bookDao.query();
				ArrayList<BookSet> arraySet = bookDao.queryBookSets();
				historys = historyDao.queryLastestThreeBooks();
				queryHistoryBooks(listBook, historys);
				separateSetAndBook(listBook, arraySet);
				mBookHandler.sendEmptyMessage(BOOK);
				break;
			case CHAPTER:
				// Uses the docId field, so it counts chapters of the book chosen last.
				int size = chapterDao.queryChapterNum(docId);
				Bundle bdl = new Bundle();
				// Stored with putSerializable but read back with getInt; both hold the same
				// Integer value.
				bdl.putSerializable("chapterSize", size);
				bdl.putInt("type", FROMDB);
				Message msg = new Message();
				msg.setData(bdl);
				mChapterHandler.sendMessage(msg);
				break;
			}

		}

	}

	/**
	 * Runs after a successful server reply: it stores the parsed data through the DAOs and then
	 * reports in the same way as a database load.
	 */
	class HandleServerContentRunable implements Runnable {

		private String content;
		private int type;

		public HandleServerContentRunable(String content, int type) {
			this.content = content;
			this.type = type;
		}

		@Override
		public void run() {
			switch (type) {
			case BOOK:
				ArrayList<BookInfo> books = ParseBook.parseBooks(content);
				ArrayList<BookSet> sets = ParseBook.parseBookSets(content);
				bookDao.insert(books);
				// Old sets are deleted before the new ones are inserted, so the stored sets match
				// the latest reply, while books are only inserted.
				bookDao.deleteBookSet();
				bookDao.insertSets(sets);
				listBook = bookDao.query();
				ArrayList<BookSet> arraySet = bookDao.queryBookSets();
				historys = historyDao.queryLastestThreeBooks();
				queryHistoryBooks(listBook, historys);
				separateSetAndBook(listBook, arraySet);
				mBookHandler.sendEmptyMessage(BOOK);
				break;
			case CHAPTER:
				ArrayList<ChapterInfo> chapters = ParseBook.parseChapters(content);
				chapterDao.insert(chapters);
				Bundle bdl = new Bundle();
				// A null parse result counts as zero chapters, which mChapterHandler reports as no
				// data.
				bdl.putInt("chapterSize", chapters == null ? 0 : chapters.size());
				bdl.putInt("type", FROMSERVER);
				Message msg = new Message();
				msg.setData(bdl);
				mChapterHandler.sendMessage(msg);
				break;
			}
		}
	}
}
