/*
 * Lists a listening's sentences one per row and colours the row at currentIndex blue and every
 * other row black.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.tpo.R;

import java.util.ArrayList;

/**
 * The sentences of a listening, one a row; the sentence now playing is highlighted.
 */
public class TpoListenArticleAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> sentences;
	/**
	 * Starts at 0, so the first sentence is highlighted until updateIndex is called.
	 */
	private int currentIndex;

	public TpoListenArticleAdapter(Context context, ArrayList<String> sentences) {
		this.context = context;
		this.sentences = sentences;
	}

	public void updateIndex(int index) {
		// Only stores the index; rows pick up the new colour the next time getView binds them.
		currentIndex = index;
	}

	@Override
	public int getCount() {
		return sentences.size();
	}

	@Override
	public Object getItem(int position) {
		return sentences.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_tpolisten_article, null);
		}
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		tvContent.setText(sentences.get(position));
		// The colour is set on every bind, so a recycled row that was highlighted goes back to
		// black.
		tvContent.setTextColor(context.getResources().getColor(
				position == currentIndex ? R.color.blue : R.color.black));
		return convertView;
	}
}
