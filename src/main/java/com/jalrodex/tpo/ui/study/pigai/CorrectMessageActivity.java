/*
 * Shows the teachers who can correct one recording and lets the user pick one. onCreate builds the
 * views, then init reads the PayAudioDto passed as the "info" extra and asks the server for that
 * recording's teachers. The reply is parsed into SpokenTeacherInfo items and handed to
 * CorrectMsgAdapter together with the recording's forecast time, id and question id, which the
 * adapter needs for row headings and for submitting a choice. A loading dialog covers the request
 * and is closed in onFinish.
 */
package com.jalrodex.tpo.ui.study.pigai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.PayAudioDto;
import com.jalrodex.tpo.entiy.SpokenTeacherInfo;
import com.jalrodex.tpo.net.parse.CorrectParse;
import com.jalrodex.tpo.requestData.RequestCorrect;
import com.jalrodex.tpo.utils.LoadDialog;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 批改消息页面
 */
public class CorrectMessageActivity extends BaseFragmentActivity implements View.OnClickListener {
    
	private final static String TAG = "CorrectMessageActivity";
	
	private ListView msgList;
	private CorrectMsgAdapter adapter;
	private Button btBack;
	private TextView title;
	private LoadDialog loading;
	private PayAudioDto payAudio;	//音频的信息
	private Context context;

	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		context = this;
		// The layout must be set before initView and initTitle, since both look up views in it.
		setContentView(R.layout.activity_correct_msgs);
		setTitleVisibility(View.GONE);
		initView();
		initTitle();
		init();
	}
	
	@Override
	protected void initView() {
		msgList = (ListView) findViewById(R.id.list_msg);
	}

	private void initTitle() {
		View layout_title = findViewById(R.id.title);
		btBack = (Button) layout_title.findViewById(R.id.bt_left);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		layout_title.findViewById(R.id.bt_right).setVisibility(View.INVISIBLE);
		title = ((TextView) layout_title.findViewById(R.id.title_content));
		title.setText(R.string.message);
		btBack.setOnClickListener(this);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		if(intent != null) {
			payAudio = (PayAudioDto) intent.getSerializableExtra("info");
			// Without an "info" extra no request is made and the list stays empty.
			if(payAudio != null) {
				getCorrectTeachers(payAudio.getId(), payAudio.getForecastTime(), payAudio.getQuestionId());
			}
		}
	}

	/**
	 * The title argument receives the audio's forecast time, and the adapter puts it in every row
	 * heading.
	 */
	private void getCorrectTeachers(final int audioId, final String title, final int questionId) {

		// The dialog is kept in a field so repeated calls reuse one instance; it is assigned
		// before the request starts, so onFinish always finds it non-null.
		if (loading == null) {
			loading = new LoadDialog(this);
		} else {
			loading.showLoading();
		}
		RequestCorrect.getCorrectTeacherById(audioId, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
				final String content = new String(responseBody);
				final ArrayList<SpokenTeacherInfo> teachers = CorrectParse.parseTeacher(content);
				// An empty result leaves the list without an adapter instead of showing empty
				// rows.
				if (!teachers.isEmpty()) {
					adapter = new CorrectMsgAdapter(context, teachers, title, audioId, questionId);
					msgList.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
				Logger.w(TAG, "get correct teachers Fail:" + statusCode);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loading.dismissLoading();
			}
		});

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;

		default:
			break;
		}

	}

}
