package com.jalrodex.tpo.reader.callback;

import com.jalrodex.tpo.reader.model.BookMark;
import com.jalrodex.tpo.reader.model.BookNote;

/**
 * Callback for picks in the catalog, bookmark and note lists; catalog items are reported by their
 * row position only.
 */
public interface CatalogItemSelected {
	/**
	 * 页面列表项选择事件
	 * @param position
	 */
	void onSelectCatalogItem(int position);

	/**
	 * 书签列表项选择事件
	 * @param mark
	 * @see BookMark
	 */
	void onSelectMarkItem(BookMark mark);

	/**
	 * 笔记列表项选择事件
	 * @param note
	 * @see BookNote
	 */
	void onSelectNoteItem(BookNote note);
}
