/*
 * Shows the books of a BookSet in a grid inside a popup that covers the screen over a black
 * background at about half opacity. The books are copied into a SparseArray keyed by their list
 * index, and that array feeds BookGridAdapter. Tapping the blank text view closes the popup.
 * Tapping a grid cell passes its position to the CatalogItemSelected listener, so
 * setSelectListener has to be called before the grid is used.
 */
package com.jalrodex.tpo.reader.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrodex.tpo.reader.BookGridAdapter;
import com.jalrodex.tpo.reader.R;
import com.jalrodex.tpo.reader.callback.CatalogItemSelected;
import com.jalrodex.tpo.reader.model.BookSet;

public class BookSetPopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private Context context;

	private View mainView;
	private GridView gridView;
	private TextView tvBlank;
	private BookGridAdapter mAdapter;
	private BookSet mSet;
	private SparseArray<Object> dataArray;
	private CatalogItemSelected selectListener;
	public BookSetPopWindow(Activity context,BookSet set) {
		super(context);
		this.context = context;
		this.mSet=set;
		setToSparseArray();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = inflater.inflate(R.layout.pop_bookset, null);
		gridView = (GridView) mainView.findViewById(R.id.book_grid_view);
		mAdapter = new BookGridAdapter(context, dataArray);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
		tvBlank = (TextView) mainView.findViewById(R.id.pop_bookset_tvBlank);
		tvBlank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BookSetPopWindow.this.dismiss();
			}
		});

		setContentView(mainView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Focusable together with outside-touchable lets a touch outside the content close the
		// popup.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xFF000000);
		dw.setAlpha(127);
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);
	}

	/**
	 * Keys are 0 to n-1 in list order; an empty book list leaves the array empty, so the grid
	 * shows nothing.
	 */
	private void setToSparseArray() {
		dataArray = new SparseArray<Object>();
		if (!mSet.getBooks().isEmpty()) {
			for (int i=0; i<mSet.getBooks().size();i++) {
				dataArray.put(i, mSet.getBooks().get(i));
			}
		}
	}

	public void setSelectListener(CatalogItemSelected selectListener) {
		this.selectListener = selectListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position goes to the listener as it is, with no lookup in dataArray.
		selectListener.onSelectCatalogItem(position);
	}
}
