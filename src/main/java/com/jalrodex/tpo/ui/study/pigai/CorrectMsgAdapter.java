/*
 * Lists the teachers offered for one recording and handles the two buttons on each row. getView
 * binds each SpokenTeacherInfo to a possibly recycled row and stores the row position as the tag
 * of both buttons, which onClick reads back to find the teacher. Choosing a teacher sends the
 * choice for audioId, empties the list, shows a toast and closes the hosting activity after one
 * second. Viewing a teacher opens TeacherDetailActivity with that teacher. The context must be an
 * Activity, since showSubmit casts it to one in order to finish it.
 */
package com.jalrodex.tpo.ui.study.pigai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.SpokenTeacherInfo;
import com.jalrodex.tpo.requestData.RequestCorrect;
import com.jalrodex.tpo.tools.CommonTools;

import java.util.ArrayList;

import org.apache.http.Header;

public class CorrectMsgAdapter extends BaseAdapter implements View.OnClickListener {

	private final String TAG = "CorrectMsgAdapter";

	private Context context;
	private ArrayList<SpokenTeacherInfo> list;
	/**
	 * Shared holder field; getView reassigns it on every call, so it only refers to the row
	 * currently being bound.
	 */
	private ViewHolder holder;
	private String titleText;
	private int audioId;
	private int questionId;// 问题ID

	public CorrectMsgAdapter(Context context, ArrayList<SpokenTeacherInfo> list, String title, int audioId, int questionId) {
		this.context = context;
		this.list = list;
		titleText = title;
		this.audioId = audioId;
		this.questionId = questionId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(final int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The row id is just the position; entries have no stable id of their own.
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_correct_msg, parent, false);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_correct_title);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.type = (ImageView) convertView
					.findViewById(R.id.img_teacher_type);
			holder.bar_express = (RatingBar) convertView
					.findViewById(R.id.express_bar);
			holder.tv_yes = (TextView) convertView.findViewById(R.id.tv_yes);
			holder.tv_see = (TextView) convertView.findViewById(R.id.tv_see);
			// Listeners are attached once per inflated row; the adapter handles every click itself
			// and tells the rows apart by tag.
			holder.tv_yes.setOnClickListener(this);
			holder.tv_see.setOnClickListener(this);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags are refreshed on every bind because a recycled row may previously have shown
		// another position.
		holder.tv_yes.setTag(position);
		holder.tv_see.setTag(position);
		final SpokenTeacherInfo teacher = list.get(position);
		// Type 1 gets the spoken-teacher icon; every other value falls back to the writing icon.
		if (teacher.getType() == 1) {
			holder.type.setBackgroundResource(R.drawable.teacher_spoken);
		} else {
			holder.type.setBackgroundResource(R.drawable.teacher_write);
		}

		// Every row gets the same heading, built from the audio title and the question id through
		// the confirm_teacher_title format.
		holder.tv_title.setText(String.format(
				context.getString(R.string.confirm_teacher_title), titleText,
				questionId));
		holder.tv_name.setText(teacher.getNickName());
		holder.tv_count.setText(teacher.getCorrectTotal() + "");
		holder.bar_express.setRating((float) teacher.getScoreFinal());
		return convertView;
	}
 
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.tv_yes:
			final int pos = (Integer) view.getTag();

			// The request is asynchronous. The list is cleared and the activity scheduled to close
			// without waiting for the reply, whose result is only logged.
			submitCorrect(list.get(pos).getTeacherId());
			clearList();
			showSubmit();
			break;
		case R.id.tv_see:

			final int index = (Integer) view.getTag();

			final Intent intent = new Intent(context, TeacherDetailActivity.class);
			// The teacher object travels in the Intent as an extra, so SpokenTeacherInfo has to be
			// Serializable or Parcelable.
			intent.putExtra("info", list.get(index));
			context.startActivity(intent);
			break;

		default:
			break;
		}

	}

	private void clearList() {
		list.clear();
		// Clearing the list and notifying keeps getCount in step with the emptied data, so the
		// rows vanish and no other teacher can be chosen before the activity closes.
		notifyDataSetChanged();
	}

	private void showSubmit() {
		CommonTools.showShortToast(context, R.string.waiting_teacher_correct);
		// Finishing is delayed by 1000 ms, so the toast appears while the emptied list is still on
		// screen.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				((Activity) context).finish();
			}
		}, 1000);
	}

	private void submitCorrect(final int teacherId) {

		RequestCorrect.chooseTeacher(context, audioId, teacherId,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {

						final String content = new String(responseBody);
						Logger.v(TAG, "content = " + content);
					}

					@Override
					public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody,
							final Throwable error) {
						Logger.w(TAG, "onFailure arg3 = " + statusCode);
					}
				});

	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_name;
		TextView tv_count;
		TextView tv_yes;
		TextView tv_see;
		ImageView type;
		RatingBar bar_express;
	}

}
