/*
 * Lists a spoken question together with its free correction and its teacher corrections, keyed by
 * position in one SparseArray that is given to AudioAdapter. For a logged-in user the free
 * correction is fetched first, unless one arrived in the intent, and then the teacher corrections
 * are fetched. The list is built only after that second request finishes. A user who is not logged
 * in sees just the question. The adapter's player is stopped in onPause.
 */
package com.jalrodex.tpo.ui.study.pigai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.FreeCorrectInfo;
import com.jalrodex.tpo.entiy.PayAudioDto;
import com.jalrodex.tpo.entiy.SpokenQuestionInfo;
import com.jalrodex.tpo.net.parse.PersonalCenterParse;
import com.jalrodex.tpo.net.parse.SpokenParse;
import com.jalrodex.tpo.requestData.RequestSpoken;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 我的听说试题录音列表
 */
public class MyAudioActivity extends Activity implements View.OnClickListener{
	private SpokenQuestionInfo questionInfo;
	private TextView title;
	private ListView audioList;
	/**
	 * Keys are list positions: 0 holds the question, 1 holds the free correction when present, and
	 * teacher corrections follow after that.
	 */
	private SparseArray<Object> datas;
	private FreeCorrectInfo freeCorrect;
	private ArrayList<PayAudioDto> tCorrects;
	private AudioAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_audios);
		init();
		
		TpoAnalytics.onEvent(this, "myRecordClickEvent");//我的录音点击率
	}

	private void init() {
		// initTitle must run before initData, which sets the title text.
		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		Button btBack = (Button) findViewById(R.id.bt_left);
		findViewById(R.id.bt_right).setVisibility(View.GONE);
		title = ((TextView) findViewById(R.id.title_content));
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		btBack.setOnClickListener(this);
	}

	private void initView(){
		audioList = (ListView) findViewById(R.id.audios);
	}
	
	private void initData() {
		datas = new SparseArray<Object>();
		Intent intent = getIntent();
		// The "questionInfo" extra is required; its question number becomes the title.
		questionInfo = (SpokenQuestionInfo) intent.getSerializableExtra("questionInfo");
		FreeCorrectInfo freeC = (FreeCorrectInfo) intent.getSerializableExtra("freeCorrect");
		title.setText(questionInfo.getQuestionNum());
		if(checkUserStatus()) {//先判断用户是否已经登录
			if(freeC == null) { //未传入免费批改时，先获取免费批改，再获取老师批改
				getFCorrect();
			}else {	//已传入免费批改时，只获取老师批改
				freeCorrect = freeC;
				getTCorrect();
			}
		} else {
			setAdapterData();
		}
	}
	
	private void getFCorrect() {
		RequestSpoken.getJJCorrect(MyAudioActivity.this, questionInfo.getUuid(), new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				freeCorrect = SpokenParse.parseSpokenCorrect(new String(responseBody));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {}

			// Runs on success and failure alike, so teacher corrections are always requested next,
			// even if the free correction could not be loaded.
			@Override
			public void onFinish() {
				super.onFinish();
				getTCorrect();
			}
		});
	}
	
	private void getTCorrect() {
		RequestSpoken.getTCorrect(MyAudioActivity.this, questionInfo.getId(), new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				tCorrects = PersonalCenterParse.parseTeacherCorrects(new String(responseBody));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {}

			@Override
			public void onFinish() {
				super.onFinish();
				setAdapterData();
			}
		});
	}
	
	private void setAdapterData() {
		datas.clear();
		datas.put(0, questionInfo);
		if(freeCorrect != null) {
			datas.put(1, freeCorrect);
		}
		// Teacher entries start right after the existing keys. With a free correction, length is
		// 2, so three teachers go to keys 2, 3 and 4; without one they go to 1, 2 and 3.
		int length  = datas.size();
		if(tCorrects != null) {
			for (int i = 0; i < tCorrects.size(); i++) {
				datas.put(length + i, tCorrects.get(i));
			}
		}
		// The same SparseArray is refilled in place, so later calls only notify the existing
		// adapter.
		if(mAdapter == null) {
			mAdapter = new AudioAdapter(this, datas);
			audioList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 用户是否已登录（用户ID不是设备IMEI）
	 * @return
	 */
	private boolean checkUserStatus() {
        // A user counts as logged in only when userId is set and is not the device IMEI.
        return UserDataInfo.userId != null
                && !UserDataInfo.userId.equals(Constants.DeviceIMEI);
    }
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops any recording that is still playing when the screen leaves the foreground.
		if (mAdapter != null) {
			mAdapter.stopPlayer();
		}
	}
	
}
