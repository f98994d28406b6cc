/*
 * Shows one reading passage of a TPO and opens the question screen for it. On create it reads the
 * TpoInfo and TpoReadInfo extras, fills the titles and the passage list, and updates the stored
 * reading status. Tapping start looks up this passage's questions in the local table. If none are
 * stored, it requests them, stores them, reads them back and passes them on. The field list is
 * shared: the database lookup fills it and both navigation paths send it.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.TpoReadDao;
import com.jalrodex.tpo.data.database.TpoReadQuestionDao;
import com.jalrodex.tpo.entiy.TpoInfo;
import com.jalrodex.tpo.entiy.TpoReadInfo;
import com.jalrodex.tpo.entiy.TpoReadQuestionInfo;
import com.jalrodex.tpo.net.parse.TpoParse;
import com.jalrodex.tpo.requestData.RequestTpo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.utils.LoadDialog;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * tpo阅读Acitvity
 */
public class TpoReadActivity extends BaseFragmentActivity implements View.OnClickListener{
	private TextView titleCn, titleEn, btSee;
	private ListView readList;
	private ReadingContentAdapter adapter;
	/**
	 * Starts false, so the passage first shows without translation; each tap on layout_check flips
	 * it and pushes it to the adapter.
	 */
	private boolean isShowCn = false;
	/**
	 * Holds the last database lookup, already narrowed to this TPO, so it can be empty after a
	 * query.
	 */
	private ArrayList<TpoReadQuestionInfo> list;
	private TpoInfo tpo;
	private TpoReadInfo readInfo;
	private TpoReadQuestionDao readQuestionDao;
	private Context context;
	private LoadDialog loading;
	private RelativeLayout layout_check, layout_start;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTitleVisibility(View.GONE);
		setContentView(R.layout.activity_tpo_read);
		context = this;
		init();
	}

	@Override
	protected void init() {
		initTitle();
		initView();
		Intent intent = getIntent();
		tpo = (TpoInfo) intent.getSerializableExtra("tpoInfo");
		readInfo = (TpoReadInfo) intent.getSerializableExtra("info");
		// The question DAO is kept as a field because the lookup and the response handler both use
		// it.
		readQuestionDao = (TpoReadQuestionDao) CacheManager.getInstance(this).getCacheDao(CacheManager.TYPE.TPOREADQUESTION);
		if (readInfo != null) {
			titleCn.setText("Passage" + readInfo.getPassageNum());
			titleEn.setText(readInfo.getTitle());
			adapter = new ReadingContentAdapter(context, readInfo);
			readList.setAdapter(adapter);
		}
		// Runs on every open of the screen, after the extras are read, because it updates both
		// extras objects in place as well as in storage.
		saveReadStatus();
	}

	private void initTitle() {
		Button btBack = (Button) findViewById(R.id.bt_left);
		// Only the back button is used in this title bar, so the right button is hidden.
		findViewById(R.id.bt_right).setVisibility(View.GONE);
		titleCn = (TextView)findViewById(R.id.title_content);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		btBack.setOnClickListener(this);
	}
	
	@Override
	protected void initView() {
		readList = (ListView) findViewById(R.id.readList);
		titleEn = (TextView) findViewById(R.id.titleEn);
		btSee = (TextView)findViewById(R.id.bt_see);
		layout_check = (RelativeLayout)findViewById(R.id.layout_check);
		layout_start = (RelativeLayout)findViewById(R.id.layout_start);
		layout_check.setOnClickListener(this);
		layout_start.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.layout_start:
			getQuestionContent();
			break;
		case R.id.layout_check:
			// Each tap alternates the state, and the button label always names the action the next
			// tap will take.
			if (isShowCn) {
				isShowCn = false;
				btSee.setText(R.string.show_translate);
			} else {
				isShowCn = true;
				btSee.setText(R.string.hide_translate);
			}
			adapter.setShowCh(isShowCn);
			// The adapter only receives the flag, so a refresh is needed for visible rows to
			// redraw in the new language.
			adapter.notifyDataSetChanged();
			break;
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取阅读题目内容
	 */
	private void getQuestionContent() {
		// The local database is checked first; the question request is only sent when no questions
		// are stored for this passage of this TPO.
		if (getReadingQuestionContentFromDB(readInfo.getPassageNum())) {
			toNextActivity(list);
		} else {
			// The first request creates the dialog; later requests reuse it and call showLoading
			// on it.
			if (loading == null) {
				loading = new LoadDialog(this);
			} else {
				loading.showLoading();
			}
			RequestTpo.getMockReadQuestion(readInfo.getMkId(), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					if (arg2 != null) {
						String content = new String(arg2);
						// This local list shadows the field; after the insert, the field refilled
						// by the lookup is the one sent on.
						ArrayList<TpoReadQuestionInfo> list = TpoParse.parseReadQuestionContent(content);
						if (!list.isEmpty()) {
							// The parsed questions are stored, then read back by TPO and passage
							// number, so the next screen gets this passage's stored rows rather
							// than the raw response.
							readQuestionDao.insert(list);
							getReadingQuestionContentFromDB(readInfo.getPassageNum());
							toNextActivity(TpoReadActivity.this.list);
						} else {
							// A reply that parses to no questions shows a data error and stores
							// nothing; a null body shows nothing at all.
							CommonTools.showShortToast(context, R.string.data_error2);
						}
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					CommonTools.showShortToast(context, R.string.net_error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish follows both success and failure, so the dialog is dismissed on
					// either path.
					loading.dismissLoading();
				}
			});
		}
	}

	/**
	 * 从本地获取阅读题目内容是否存在
	 */
	private boolean getReadingQuestionContentFromDB(int passageNum) {
		// Also fills the field list, which both branches of getQuestionContent pass on.
		list = readQuestionDao.query(passageNum);
		// The table holds the passages of every TPO: keep this TPO's.
		for (int i = list.size() - 1; i >= 0; i--) {
			// Walking from the end keeps removal safe: with three rows, removing index 2 and then
			// index 1 never shifts a row that is still unchecked.
			if (list.get(i).getMkTpoId() != readInfo.getMkId()) list.remove(i);
		}
		return !list.isEmpty();
	}

	/**
	 * 跳转页面
	 */
	private void toNextActivity(ArrayList<TpoReadQuestionInfo> list) {
		Intent intent = new Intent();
		intent.setClass(context, ReadingQuestionActivity.class);
		intent.putExtra("questionInfoList", list);
		intent.putExtra("info", readInfo);
		// Uses the same "Passage" plus number text that init puts in the title.
		intent.putExtra("READINGTITLE", "Passage" + readInfo.getPassageNum());
		startActivity(intent);
	}
	
	/**
	 * 阅读Tpo Read Passage状态保存
	 */
	private void saveReadStatus() {
		TpoReadDao dao = (TpoReadDao) CacheManager.getInstance(this).getCacheDao(CacheManager.TYPE.TPOREAD);
		// A TPO read status of 2 leaves everything untouched. Otherwise, a passage at 0 moves to
		// 1. For example, a TPO at 0 with a passage at 0 ends with both at 1. A TPO already at 1
		// is passed to checkTpoReadStatus instead.
		if (tpo.getReadStatus() != 2) {
			if (readInfo.getStatus() == 0) {
				readInfo.setStatus(1);
				dao.updateReadInfoStatus(readInfo.getId(), 1);
			}
			if (tpo.getReadStatus() == 0) {
				tpo.setReadStatus(1);
				dao.updateTpoReadStatus(tpo.getId(), 1);
			} else {
				dao.checkTpoReadStatus(tpo.getId());
			}
		}
	}
}
