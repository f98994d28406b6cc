/*
 * Fills the find page's grid with one text entry, R.string.find_record, drawn with the
 * icon_find_record picture above its text.
 */
package com.jalrodex.tpo.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.ui.user.AddDataFragment;

/**
 * The exam tab's "find" page: a grid of its entries (the record entry, icon_find_record).
 */
public class FindFragment extends AddDataFragment {
	private GridView grid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_exam_find, container, false);
		grid = (GridView) view.findViewById(R.id.find_grid);
		initData();
		return view;
	}

	@Override
	public void initData() {
		// initData() can run before onCreateView has found the grid; in that case it does nothing.
		if (grid == null) {
			return;
		}
		grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.find_record) }) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// simple_list_item_1 is a single TextView, so the view the superclass returns can
				// be cast directly.
				TextView item = (TextView) super.getView(position, convertView, parent);
				item.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_find_record, 0, 0);
				return item;
			}
		});
	}
}
