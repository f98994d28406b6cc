/*
 * A full-screen dimmed popup with three tabs: chapter titles, bookmarks and notes. All three share
 * one label list, mArrayList, and one adapter that feeds both a plain ListView (the chapter tab)
 * and a SwipeListView (the bookmark and note tabs). The field type selects the tab: onClick sets
 * it, swaps which list is visible, refills the labels and restyles the headers. Row taps go to the
 * CatalogItemSelected listener according to type. setChapter and setSelectListener must be called
 * first, because the bookmark and note queries read the document id from chapter 0.
 */
package com.jalrodex.tpo.reader.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.reader.R;
import com.jalrodex.tpo.reader.cache.RCacheManager;
import com.jalrodex.tpo.reader.callback.CatalogItemSelected;
import com.jalrodex.tpo.reader.dao.BookMarkDao;
import com.jalrodex.tpo.reader.dao.BookNoteDao;
import com.jalrodex.tpo.reader.model.BookMark;
import com.jalrodex.tpo.reader.model.BookNote;
import com.jalrodex.tpo.reader.model.ChapterInfo;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CatalogPopWindow extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
	private View mainView;
	private Context context;
	private ListView listView;
	private TextView tvCatalog, tvNote, tvMark;
	private RelativeLayout layout_catalog, layout_note, layout_mark;
	private View line_catalog, line_note, line_mark;
	private CatalogItemSelected selectListener;
	/**
	 * Labels for the active tab only. They are rebuilt on each tab switch so that a row position
	 * equals the index into chapters, marks or notes.
	 */
	private ArrayList<String> mArrayList;
	private ArrayList<ChapterInfo> chapters;
	private TextView tvEmpty;
	/**
	 * One-based sequence number of the current chapter; row curSeq-1 is the one highlighted and
	 * scrolled to.
	 */
	private int curSeq;
	/** 0：目录，1：书签，2：笔记 */
	private int type;
	private LoadingControl loadControl;
	/**
	 * Null until the bookmark tab first opens; after that it is reused and kept in step with
	 * deletions, as notes is.
	 */
	private ArrayList<BookMark> marks;
	private ArrayList<BookNote> notes;
	private SwipeListView swipeList;
	private MyAdapter mAdapter;

	@SuppressLint("NewApi")
	public CatalogPopWindow(Activity context) {
		super(context);
		this.context = context;
		mArrayList = new ArrayList<String>();
		type = 0;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = inflater.inflate(R.layout.pop_catalog, null);
		ColorDrawable draw = new ColorDrawable(Color.TRANSPARENT);
		swipeList = (SwipeListView) mainView.findViewById(R.id.pop_catalog_swipelist);
		// The transparent selector removes the pressed-row highlight in the swipe list.
		swipeList.setSelector(draw);
		listView = (ListView) mainView.findViewById(R.id.pop_catalog_listview);

		layout_catalog = (RelativeLayout) mainView.findViewById(R.id.catalog_layout_catalog);
		layout_mark = (RelativeLayout) mainView.findViewById(R.id.catalog_layout_mark);
		layout_note = (RelativeLayout) mainView.findViewById(R.id.catalog_layout_note);

		line_catalog = mainView.findViewById(R.id.catalog_line_catalog);
		line_mark = mainView.findViewById(R.id.catalog_line_mark);
		line_note = mainView.findViewById(R.id.catalog_line_note);

		tvCatalog = (TextView) mainView.findViewById(R.id.catalog_tv_catalog);
		tvMark = (TextView) mainView.findViewById(R.id.catalog_tv_mark);
		tvNote = (TextView) mainView.findViewById(R.id.catalog_tv_note);

		layout_catalog.setOnClickListener(this);
		layout_mark.setOnClickListener(this);
		layout_note.setOnClickListener(this);

		loadControl = new LoadingControl(context, context.getString(R.string.loadind_resource));

		// One adapter serves both lists; each row's right-hand part gets the width that swipeList
		// reports.
		mAdapter = new MyAdapter(context, swipeList.getRightViewWidth());
		listView.setAdapter(mAdapter);
		swipeList.setAdapter(mAdapter);
		// Both lists report taps here, and onItemClick picks the meaning from type, not from which
		// list fired.
		listView.setOnItemClickListener(this);
		swipeList.setOnItemClickListener(this);

		tvEmpty = (TextView) mainView.findViewById(R.id.pop_catalog_tvEmpty);
		tvEmpty.setOnClickListener(this);
		setContentView(mainView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// Black at alpha 127 of 255 dims the reader behind the popup to about half.
		ColorDrawable dw = new ColorDrawable(Color.BLACK);
		dw.setAlpha(127);
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);
	}

	/**
	 * Fills the rows with chapter titles and scrolls the chapter list so the current chapter sits
	 * at the top. For example, seqNum 5 scrolls to row 4, while 0 or 1 scrolls to row 0. Null
	 * chapters leave the list empty. onClick also calls this to return to the chapter tab, which
	 * is why it clears the shared labels.
	 */
	public void setChapter(ArrayList<ChapterInfo> chapters, int seqNum) {
		this.chapters = chapters;
		this.curSeq = seqNum;
		mArrayList.clear();
		if (chapters != null) {
			for (int i = 0; i < chapters.size(); i++) {
				mArrayList.add(chapters.get(i).getTitle());
			}
		}
		mAdapter.notifyDataSetChanged();
		int pos = 0;
		if (curSeq > 1) {
			pos = curSeq - 1;
		}
		listView.smoothScrollToPositionFromTop(pos, 0);
	}

	/**
	 * Closes any open swipe row and clears the rows. On first use only, it loads the bookmarks for
	 * chapter 0's document; it then lists their titles, scrolls to the top and dismisses the
	 * loader that onClick showed.
	 */
	private void queryBookMark() {
		swipeList.deleteItem();
		mAdapter.clearAll();
		if (marks == null) {
			int docId = chapters.get(0).getDocId();
			BookMarkDao markDao = (BookMarkDao) RCacheManager.getInstance(context).getCacheDao(RCacheManager.TYPE.BOOKMARK);
			marks = markDao.queryMarksByDocId(docId);
		}
		for (int i = 0; i < marks.size(); i++) {
			mArrayList.add(marks.get(i).getTitle());
		}
		mAdapter.notifyDataSetChanged();
		swipeList.smoothScrollToPositionFromTop(0, 0);
		loadControl.dismissLoading();
	}

	/**
	 * Builds labels of the form chapter-page-note number; chapter 0 is labelled 前言. The note
	 * number restarts at 1 whenever the chapter or page differs from the previous note, so notes
	 * at (3,10), (3,10), (3,11) become 笔记1, 笔记2, 笔记1. Numbering therefore follows the order the
	 * DAO returns.
	 */
	private void queryBookNote() {
		swipeList.deleteItem();
		mAdapter.clearAll();
		if (notes == null) {
			int docId = chapters.get(0).getDocId();
			BookNoteDao noteDao = (BookNoteDao) RCacheManager.getInstance(context).getCacheDao(RCacheManager.TYPE.BOOKNOTE);
			notes = noteDao.queryNotesByDocId(docId);
		}
		// The value -1 means there is no previous note, so the first note never triggers a reset.
		int lastSeq = -1;
		int lastPage = -1;
		int j = 0;
		for (int i = 0; i < notes.size(); i++) {
			int seq = notes.get(i).getSeqNum();
			int page = notes.get(i).getPageNum();
			String title = seq == 0 ? "前言" : "第" + seq + "章";
			title += "-第" + page + "页";
			// restart note numbering on each new chapter/page
			if (lastSeq != -1 && lastSeq != seq || (lastPage != -1 && lastPage != page)) {
				j = 0;
			}
			j++;
			title += "-笔记" + j + "";
			mArrayList.add(title);
			lastSeq = seq;
			lastPage = page;
		}
		mAdapter.notifyDataSetChanged();
		loadControl.dismissLoading();
	}

	public void setSelectListener(CatalogItemSelected selectListener) {
		this.selectListener = selectListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (type == 0) {// 目录
			selectListener.onSelectCatalogItem(position);
		} else if (type == 1) {// 书签
			selectListener.onSelectMarkItem(marks.get(position));
		} else {// 笔记
			selectListener.onSelectNoteItem(notes.get(position));
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.pop_catalog_tvEmpty) {
			// Tapping tvEmpty closes the popup.
			dismiss();
		} else if (viewId == R.id.catalog_layout_catalog) {
			type = 0;
			showTopLabel(type);
			listView.setVisibility(View.VISIBLE);
			swipeList.setVisibility(View.GONE);
			// Rebuilding from the stored chapters also wipes any bookmark or note labels left in
			// the shared list.
			setChapter(chapters, curSeq);
		} else if (viewId == R.id.catalog_layout_mark) {
			type = 1;
			listView.setVisibility(View.GONE);
			swipeList.setVisibility(View.VISIBLE);
			// Clearing before showLoading blanks the old tab's rows. The query then runs on this
			// thread and dismisses the loader itself.
			mArrayList.clear();
			mAdapter.notifyDataSetChanged();
			loadControl.showLoading();
			queryBookMark();
			showTopLabel(type);
		} else if (viewId == R.id.catalog_layout_note) {
			type = 2;
			listView.setVisibility(View.GONE);
			swipeList.setVisibility(View.VISIBLE);
			mArrayList.clear();
			mAdapter.notifyDataSetChanged();
			loadControl.showLoading();
			queryBookNote();
			showTopLabel(type);
		}
	}

	/**
	 * Marks the active tab with its line view and blue title and greys the other two; any value
	 * other than 0, 1 or 2 changes nothing.
	 */
	private void showTopLabel(int type) {
		switch (type) {
		case 0:
			line_catalog.setVisibility(View.VISIBLE);
			line_mark.setVisibility(View.GONE);
			line_note.setVisibility(View.GONE);
			tvCatalog.setTextColor(Color.parseColor("#379bfc"));
			tvNote.setTextColor(Color.parseColor("#999999"));
			tvMark.setTextColor(Color.parseColor("#999999"));
			break;
		case 1:
			line_mark.setVisibility(View.VISIBLE);
			line_catalog.setVisibility(View.GONE);
			line_note.setVisibility(View.GONE);
			tvMark.setTextColor(Color.parseColor("#379bfc"));
			tvCatalog.setTextColor(Color.parseColor("#999999"));
			tvNote.setTextColor(Color.parseColor("#999999"));
			break;
		case 2:
			line_note.setVisibility(View.VISIBLE);
			line_mark.setVisibility(View.GONE);
			line_catalog.setVisibility(View.GONE);
			tvNote.setTextColor(Color.parseColor("#379bfc"));
			tvCatalog.setTextColor(Color.parseColor("#999999"));
			tvMark.setTextColor(Color.parseColor("#999999"));
			break;
		}
	}

	/**
	 * Reads the outer mArrayList, so any change there needs notifyDataSetChanged. getItem returns
	 * null, so callers work from positions.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private ViewHolder holder;
		private int mRightWidth = 0;

		public MyAdapter(Context context, int rightWidth) {
			this.context = context;
			this.mRightWidth = rightWidth;
		}

		public void clearAll() {
			mArrayList.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mArrayList == null ? 0 : mArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in the tag, so the child lookups happen
			// once per row view.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_catalog, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_catalog_tvName);
				holder.item_left = (LinearLayout) convertView.findViewById(R.id.item_left);
				holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The left part is set to fill the row and the right part gets mRightWidth. These
			// params are reapplied on every bind.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			holder.item_left.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			holder.item_right.setLayoutParams(lp2);
			// A new listener is set on each bind so that it captures this row's current position;
			// a tap on the right part deletes that row's bookmark or note.
			holder.item_right.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightDeleteClick(position);
				}
			});

			// Only the chapter tab highlights a row: curSeq 3 shows row 2 in larger blue text.
			// Other rows get their style set back explicitly because recycled views keep the old
			// one.
			if (type == 0 && curSeq > 0 && position == curSeq - 1) {
				holder.tv_name.setTextSize(16);
				holder.tv_name.setTextColor(Color.parseColor("#379bfc"));
			} else {
				holder.tv_name.setTextSize(14);
				holder.tv_name.setTextColor(Color.parseColor("#666666"));
			}
			holder.tv_name.setText(mArrayList.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			LinearLayout item_left;
			RelativeLayout item_right;
		}
	}

	/**
	 * Deletes from the store first. Only if that succeeds does it drop the entry from the cached
	 * list and rebuild the rows; otherwise it shows a toast and leaves everything unchanged. In
	 * the chapter tab it does nothing.
	 */
	private void rightDeleteClick(int pos) {
		if (type == 1) {// 书签
			BookMarkDao markDao = (BookMarkDao) RCacheManager.getInstance(context).getCacheDao(RCacheManager.TYPE.BOOKMARK);
			boolean result = markDao.deleteMark(marks.get(pos));
			if (result) {
				marks.remove(marks.get(pos));
				// marks is non-null by now, so the rebuild reads the trimmed cache and does not
				// query again.
				queryBookMark();
				delayReflesh();
			} else {
				Toast.makeText(context, context.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
			}
		} else if (type == 2) {// 笔记
			BookNoteDao noteDao = (BookNoteDao) RCacheManager.getInstance(context).getCacheDao(RCacheManager.TYPE.BOOKNOTE);
			boolean result = noteDao.deleteNote(notes.get(pos).getId());
			if (result) {
				notes.remove(notes.get(pos));
				queryBookNote();
				delayReflesh();
			} else {
				Toast.makeText(context, context.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void delayReflesh() {
		// An alpha animation from 1 to 1 changes nothing visible; it works as a 200 ms timer whose
		// end notifies the adapter again to redraw the list after the deletion.
		AlphaAnimation time = new AlphaAnimation(1, 1);
		time.setDuration(200);
		swipeList.startAnimation(time);
		time.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAdapter.notifyDataSetChanged();
			}

		});
	}
}
