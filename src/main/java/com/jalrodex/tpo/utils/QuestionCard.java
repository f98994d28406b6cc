/*
 * Shows a dialog holding a grid of question numbers as soon as it is constructed. Its close button
 * is wired to the caller's listener, and callers can show or dismiss it later.
 */
package com.jalrodex.tpo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.adapter.QuestionCardAdapter;
import com.jalrodex.tpo.entiy.TpoAnsweredData;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

public class QuestionCard {
	private AlertDialog dialog;
	private Activity activity;

	public QuestionCard(Activity activity, View.OnClickListener listen,
			ArrayList<TpoAnsweredData> questionNoList, int questionType,
			JazzyViewPager mJazzy) {
		this.activity = activity;
		final View view = LayoutInflater.from(activity).inflate(
				R.layout.question_card_show, null);
		dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		dialog.setContentView(view);
		GridView questionCardGridView = (GridView) view
				.findViewById(R.id.question_card_grid_view);
		// The dialog itself and the pager go to the adapter together with the answered list and
		// question type; this is the same dialog instance that showLoading and dismissLoading act
		// on.
		QuestionCardAdapter questionCardAdapter = new QuestionCardAdapter(
				activity, dialog, questionNoList, questionType, mJazzy);
		questionCardGridView.setAdapter(questionCardAdapter);

		Button btn_card_close = (Button) view.findViewById(R.id.btn_card_close);
		btn_card_close.setOnClickListener(listen);

	}

	public void showLoading() {
		if (dialog != null && !activity.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Skips dismissing when the dialog is not showing or the Activity is finishing, so it can be
	 * called more than once.
	 */
	public void dismissLoading() {
		if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
			dialog.dismiss();
		}
	}

}
