/*
 * Grid adapter showing a mix of books and book sets stored in a SparseArray keyed by position.
 * getItemViewType tells the two apart by class. getView fills one shared row layout differently
 * for each type, reusing rows through a ViewHolder kept in the view tag.
 */
package com.jalrodex.tpo.reader;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpo.reader.model.BookInfo;
import com.jalrodex.tpo.reader.model.BookSet;

public class BookGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getCount uses size() while lookups use the position as key, so the keys need to run 0 to
	 * size-1 without gaps.
	 */
	private SparseArray<Object> dataArray;
	public static final int DATA_GROUP = 0;
	public static final int DATA_BOOK = 1;

	public BookGridAdapter(Context context, SparseArray<Object> data) {
		this.context = context;
		this.dataArray = data;
	}

	@Override
	public int getCount() {
		return dataArray.size();
	}

	@Override
	public Object getItem(int position) {
		return dataArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching DATA_GROUP and DATA_BOOK, so recycled rows are handed back per type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type comes from the class of the stored object, and BookInfo is tested first.
		return dataArray.get(position) instanceof BookInfo ? DATA_BOOK
				: dataArray.get(position) instanceof BookSet ? DATA_GROUP : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in. The holder is stored in the
		// tag so later calls skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_book_list, null);
			holder.imgPage = (ImageView) convertView
					.findViewById(R.id.item_book_page);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_book_tvName);
			holder.imgNew = (ImageView) convertView
					.findViewById(R.id.item_book_imgNew);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both types share one layout, so each branch sets imgNew's visibility explicitly.
		// Otherwise a recycled row would keep the previous row's marker.
		switch (getItemViewType(position)) {
		case DATA_GROUP:
			BookSet set = (BookSet) dataArray.get(position);
			holder.imgPage.setImageResource(R.drawable.book_page_set);
			holder.tvName.setText(set.getTitle());
			holder.imgNew.setVisibility(View.GONE);
			break;
		case DATA_BOOK:
			BookInfo book = (BookInfo) dataArray.get(position);
			// The cover colour cycles every four positions, so position 5 gives 5 % 4 = 1 and a
			// green page.
			int color = position % 4;
			switch (color) {
			case 0:
				holder.imgPage.setImageResource(R.drawable.book_page_red);
				break;
			case 1:
				holder.imgPage.setImageResource(R.drawable.book_page_green);
				break;
			case 2:
				holder.imgPage.setImageResource(R.drawable.book_page_blue);
				break;
			case 3:
				holder.imgPage.setImageResource(R.drawable.book_page_orange);
				break;
			}
			holder.tvName.setText(book.getTitle());
			// The new marker is hidden only when getIsRead returns exactly 1; for example, 0 shows
			// it.
			if (book.getIsRead() == 1) {
				holder.imgNew.setVisibility(View.GONE);
			} else {
				holder.imgNew.setVisibility(View.VISIBLE);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Caches the three child views of one row.
	 */
	class ViewHolder {
		ImageView imgPage;
		TextView tvName;
		ImageView imgNew;
	}

}
