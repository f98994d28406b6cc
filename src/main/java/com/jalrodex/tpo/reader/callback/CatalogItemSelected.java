package com.jalrodex.tpo.reader.callback;

import com.jalrodex.tpo.reader.model.BookMark;
import com.jalrodex.tpo.reader.model.BookNote;

/**
 * Callback for picks in the catalog, bookmark and note lists; catalog items are reported by page
 * number only.
 */
public interface CatalogItemSelected {
	/**
	 * 页面列表项选择事件
	 * @param pageNum
	 */
	void onSelectCatalogItem(int pageNum);

	/**
	 * 书签列表项选择事件
	 * @param pos
	 * @see BookMark
	 */
	void onSelectMarkItem(BookMark pos);

	/**
	 * 笔记列表项选择事件
	 * @param pos
	 * @see BookNote
	 */
	void onSelectNoteItem(BookNote pos);
}
