/*
 * Lets a student rate a teacher's correction of one recording with four star bars and a comment of
 * at most 140 weighted characters, or view a rating already given. onCreate binds views before
 * reading the intent, because init reaches initData and getAppraise, which write into those views.
 * The teacher info and recording id come from the intent. Existing feedback is then fetched from
 * the server, and if it is found the form switches to read-only. Submitting is allowed only with
 * every bar above zero and a non-empty comment, and a reply with status 0 switches the screen to
 * the same read-only view.
 */
package com.jalrodex.tpo.ui.study.pigai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.FeedBackStudent;
import com.jalrodex.tpo.entiy.SpokenTeacherInfo;
import com.jalrodex.tpo.net.parse.CorrectParse;
import com.jalrodex.tpo.requestData.RequestCorrect;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.utils.LoadDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AppraiseTeacherActivity extends BaseFragmentActivity implements
		View.OnClickListener, TextWatcher {
	private ImageView head;
	private TextView name;
	private RatingBar totalBar;
	private RatingBar speedBar;
	private RatingBar helpBar;
	private RatingBar carefulBar;
	private EditText edAppraise;
	private RelativeLayout edArea;
	private LinearLayout appraiseArea;
	private TextView tvAppraise;
	private Button btSubmit;
	private TextView contentLength;
	private LoadDialog loading;
	/**录音文件id**/
	private int audioId;
	private SpokenTeacherInfo teacherInfo;
	/**
	 * Limit in weighted units from calculateLength, so it allows 280 ASCII characters or 140 wider
	 * characters.
	 */
	private static final int MAX_COUNT = 140;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisibility(View.GONE);
		setContentView(R.layout.activity_appraise_teacher);
		context = this;
		initTitle();
		initView();
		// initView must run before init, since init may reach initData and write into the views.
		init();
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		Button btBack = (Button) findViewById(R.id.bt_left);
		Button btRight = (Button) findViewById(R.id.bt_right);
		TextView title = (TextView) findViewById(R.id.title_content);
		btRight.setVisibility(View.GONE);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		btBack.setOnClickListener(this);
		title.setText(R.string.appraise_teacher);
	}
	@Override
	protected void init() {
		Intent intent = getIntent();
		if (intent != null) {
			teacherInfo = (SpokenTeacherInfo) intent.getSerializableExtra("info");
			audioId = intent.getIntExtra("id", -1);
			// Without teacher info no header is shown and no existing feedback is fetched, so the
			// empty form stays editable.
			if (teacherInfo != null) {
				initData(teacherInfo);
			}
		}
	}
	@Override
	protected void initView() {
		head = (ImageView) findViewById(R.id.img_head);
		name = (TextView) findViewById(R.id.name);
		totalBar = (RatingBar) findViewById(R.id.total);
		speedBar = (RatingBar) findViewById(R.id.speed);
		helpBar = (RatingBar) findViewById(R.id.help);
		carefulBar = (RatingBar) findViewById(R.id.careful);
		edAppraise = (EditText) findViewById(R.id.appraise);
		contentLength = (TextView) findViewById(R.id.content_length);
		tvAppraise = (TextView) findViewById(R.id.tv_appraise);
		edArea = (RelativeLayout) findViewById(R.id.ed_area);
		appraiseArea = (LinearLayout) findViewById(R.id.appraise_area);
		btSubmit = (Button) findViewById(R.id.bt_submit);
		edAppraise.addTextChangedListener(this);
		btSubmit.setOnClickListener(this);
	}
	/**
	    * 设置老师信息
	    * @param info 老师信息对象
	    */
	private void initData(SpokenTeacherInfo info) {
		name.setText(info.getNickName());
		ImageLoader.getInstance().displayImage(info.getAvatar(), head);
		getAppraise();
	}
	/**
	 * 获取评价
	 */
	private void getAppraise() {
		RequestCorrect.getFBDetail(audioId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				FeedBackStudent info = CorrectParse
						.parseFeedBackDetail(new String(responseBody));
				// A null parse result leaves the editing form in place so the student can still
				// submit; a found record hides the input and button and locks all four bars on the
				// stored scores.
				if (info != null) {
					edArea.setVisibility(View.GONE);
					btSubmit.setVisibility(View.GONE);
					appraiseArea.setVisibility(View.VISIBLE);
					tvAppraise.setText(info.getComment());
					speedBar.setRating(info.getSpeed());
					helpBar.setRating(info.getHelp());
					carefulBar.setRating(info.getCareful());
					totalBar.setRating(info.getWhole());
					speedBar.setEnabled(false);
					helpBar.setEnabled(false);
					carefulBar.setEnabled(false);
					totalBar.setEnabled(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed lookup is only logged, so the screen keeps the editable form.
				Logger.e("ffff", "aaaaaa" + statusCode);
			}
		});
	}
	/**
	*提交评价 
	*@param comment,评价内容
	*/
	private void submitAppraise(String comment) {
		// The first call creates the dialog and does not call showLoading on it; later calls reuse
		// and reshow the same instance.
		if (loading == null) {
			loading = new LoadDialog(this);
		} else {
			loading.showLoading();
		}
		RequestCorrect.submitAppraise(this, audioId, speedBar.getRating(), 
				helpBar.getRating(), carefulBar.getRating(), totalBar.getRating(), comment, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject response = new JSONObject(new String(
									responseBody));
							int status = response.optInt("status");
							// Only status 0 counts as success; other statuses leave the form
							// unchanged with no message.
							if (status == 0) {
								CommonTools.showShortToast(context,
										R.string.appraise_success);
								edArea.setVisibility(View.GONE);
								btSubmit.setVisibility(View.GONE);
								appraiseArea.setVisibility(View.VISIBLE);
								// Shows the typed text locally instead of reloading feedback from
								// the server.
								tvAppraise.setText(edAppraise.getText().toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CommonTools.showShortToast(context,
								R.string.appraise_fail);
					}

					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so the dialog is dismissed
						// either way.
						super.onFinish();
						loading.dismissLoading();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_submit:
			// A bar left at 0.0 counts as unrated, and the same no_appraise toast covers both a
			// missing rating and an empty comment.
			if (totalBar.getRating() == 0.0f || speedBar.getRating() == 0.0f
					|| helpBar.getRating() == 0.0f
					|| carefulBar.getRating() == 0.0f) {
				CommonTools.showShortToast(this, R.string.no_appraise);
			} else {
				String comment = edAppraise.getText().toString();
				if (comment.isEmpty()) {
					CommonTools.showShortToast(this, R.string.no_appraise);
				} else {
					submitAppraise(comment);
				}
			}
			break;
		}
	}
	//评价输入框内容改变时，动态计算140字的限制
	@Override
	public void afterTextChanged(Editable s) {
		// 获取当前光标选区
		int editStart = edAppraise.getSelectionStart();
		int editEnd = edAppraise.getSelectionEnd();
		// The listener is detached so that the deletions and setSelection below do not call this
		// method again while it trims.
		edAppraise.removeTextChangedListener(this);
		// Deletes the character just before the cursor, one at a time, until the weighted length
		// fits; for example, pasting 290 ASCII characters at the end removes 10 of them.
		while (calculateLength(s.toString()) > MAX_COUNT) {
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		edAppraise.setSelection(editStart);
		edAppraise.addTextChangedListener(this);
		// Shows the remaining weighted units, so 100 ASCII characters leave 140 - 50 = 90.
		contentLength.setText(String.format(
				getString(R.string.content_left_length), 
				(MAX_COUNT - calculateLength(s.toString()))));
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	/**
	 * 计算字数
	 * @param c 评价内容
	 * @return
	 */
    private long calculateLength(CharSequence c) {
		// Codes 1 to 126 count half a unit and all other characters count one, with rounding to
		// the nearest whole: "ab" gives 1, "abc" gives 1.5 and then 2, and "中a" also gives 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int code = (int) c.charAt(i);
			if (code > 0 && code < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

}
