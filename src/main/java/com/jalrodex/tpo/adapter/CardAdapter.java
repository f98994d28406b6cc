/*
 * A base list adapter that owns an ArrayList of items and refreshes attached views after clear or
 * addAll. It forwards each row request to the subclass's getCardView with the same recycled view
 * and parent.
 */
package com.jalrodex.tpo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter of a CardView: holds the cards' data and builds each card through getCardView.
 */
public abstract class CardAdapter<T> extends BaseAdapter {
	protected Context context;
	/**
	 * This list is never null; addAll appends, so call clear first to replace the contents.
	 */
	private ArrayList<T> data = new ArrayList<T>();

	public CardAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	public void addAll(Collection<T> items) {
		data.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever items are cleared or added.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCardView(position, convertView, parent);
	}

	protected abstract View getCardView(int position, View convertView, ViewGroup parent);
}
