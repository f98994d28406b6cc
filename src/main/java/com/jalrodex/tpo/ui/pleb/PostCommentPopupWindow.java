/*
 * Bottom popup for writing a reply to a forum thread and sending it to the server. The Send button
 * checks for non-blank text, getEditContent blocks a second send while one is in flight, and
 * uploadReplyPost submits the text for themeId. On a successful reply the parsed replies and the
 * two checkbox states go to the registered UploadReplyFinishListener, and the popup closes. A
 * TextWatcher keeps the input within a weighted length of 500, where ASCII characters count as
 * half.
 */
package com.jalrodex.tpo.ui.pleb;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.entiy.ReplyInfo;
import com.jalrodex.tpo.net.parse.FornumParse;
import com.jalrodex.tpo.requestData.RequestForum;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.view.callback.UploadReplyFinishListener;

import java.util.ArrayList;

import org.apache.http.Header;

public class PostCommentPopupWindow extends PopupWindow implements
		View.OnClickListener, TextWatcher {

	private String TAG = "PostCommentPopupWindow";
	private Button btnCancel, btnSend;
	private View mMenuView;
	private EditText etContent;
	/**
	 * Limit on the weighted length from calculateLength, so it allows up to 1000 ASCII characters
	 * or 500 other characters.
	 */
	private final int MAX_COUNT = 500;
	private PlebDetailActivity mContext;
	/**
	 * Set when a submit starts and cleared in onFinish, so taps on Send during a request do not
	 * post the reply twice.
	 */
	private boolean isSending = false;
	private LoadingControl loading;
	private int tId; // 回复对象id
	private String tName;// 回复对象name
	/**
	 * Sent with every reply; nothing in this class reassigns it, so submissions go out with 0.
	 */
	private int parentId = 0; // 回复对象逻辑id

	private UploadReplyFinishListener uploadListener;
	private int themeId;
	private UserDataInfo userInfo;
	private TextView tvFriend, tvTeacher;
	private CheckedTextView ckFriend, ckTeacher;

	@SuppressWarnings("deprecation")
	public PostCommentPopupWindow(Activity context, int themeId, int tId,
			String tName) {
		super(context);

		// The context must be a PlebDetailActivity, otherwise this cast throws when the popup is
		// built.
		mContext = (PlebDetailActivity) context;
		this.themeId = themeId;
		this.tId = tId;
		this.tName = tName;

		UserInfoDao userDao = (UserInfoDao) CacheManager.getInstance(context)
				.getCacheDao(CacheManager.TYPE.USERINFO);
		// The cached user is read once here; getEditContent later uses its user name.
		userInfo = userDao.query();
		loading = new LoadingControl(mContext,
				mContext.getString(R.string.getreturn));
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pleb_pop_post, null);
		btnCancel = (Button) mMenuView.findViewById(R.id.pleb_pop_post_btCancel);
		btnSend = (Button) mMenuView.findViewById(R.id.pleb_pop_post_btSend);
		etContent = (EditText) mMenuView
				.findViewById(R.id.pleb_pop_post_etContent);
		ckFriend = (CheckedTextView) mMenuView.findViewById(R.id.pleb_pop_post_ckFriend);
		ckTeacher = (CheckedTextView)mMenuView.findViewById(R.id.pleb_pop_post_ckTeacher);
		tvFriend = (TextView) mMenuView.findViewById(R.id.pleb_pop_post_tvFriend);
		tvTeacher = (TextView)mMenuView.findViewById(R.id.pleb_pop_post_tvTeacher);
		// The label shown beside ckTeacher is built from the target's name.
		tvTeacher.setText("添加"+tName+"为好友");
		etContent.addTextChangedListener(this);
		tvFriend.setOnClickListener(this);
		tvTeacher.setOnClickListener(this);
		ckFriend.setOnClickListener(this);
		ckTeacher.setOnClickListener(this);
		// 监听
		btnCancel.setOnClickListener(this);
		btnSend.setOnClickListener(this);

		// 设置视图
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);

		this.setSoftInputMode(INPUT_METHOD_NEEDED);
		// The later setSoftInputMode call replaces the earlier one, so the window resizes when the
		// keyboard opens.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public UploadReplyFinishListener getUploadListener() {
		return uploadListener;
	}

	/**
	 * This must be set before a reply is sent, because onSuccess calls the listener directly when
	 * replies come back.
	 */
	public void setUploadListener(UploadReplyFinishListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pleb_pop_post_btCancel:
			dismiss();
			break;
		case R.id.pleb_pop_post_btSend:
			// A trimmed copy is used only for the blank check; getEditContent re-reads the field
			// and sends the untrimmed text.
			String content = etContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				CommonTools.showShortToast(mContext,
						mContext.getString(R.string.content_empty));
			} else {
				getEditContent();
			}
			break;
		case R.id.pleb_pop_post_tvFriend:
		case R.id.pleb_pop_post_ckFriend:
			ckFriend.toggle();
			break;
		case R.id.pleb_pop_post_tvTeacher:
		case R.id.pleb_pop_post_ckTeacher:
			ckTeacher.toggle();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取输入框内的内容
	 */
	private void getEditContent() {
		String content = etContent.getText().toString();
		if (!content.trim().isEmpty()) {
			// While a request is running, further calls return without doing anything.
			if (!isSending) {
				isSending = true;
				ReplyInfo info = new ReplyInfo();
				info.setUserName(userInfo.getUserName() + "");
				info.setContent(content);
				// The keyboard is hidden before the request, so the loading indicator is not
				// covered.
				CommonTools.hideInputFromWindow(mContext);
				uploadReplyPost(info, content);
			}
		}
	}

	/**
	 * 上传回复内容
	 */
	private void uploadReplyPost(final ReplyInfo info, final String content) {
		loading.setProMessage(mContext.getString(R.string.uploadcomment));
		RequestForum.getInstance(mContext).submitReply(themeId, parentId,
				content, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						loading.showLoading();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loading.dismissLoading();
						// Resetting here in onFinish re-enables Send after both success and
						// failure.
						isSending = false;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Failure only logs; the popup stays open with the typed text, so the user
						// can press Send again.
						Logger.v(TAG,
								"uploadReplyPost posts fail e: " + statusCode);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (responseBody != null) {
							// The input is cleared only when a body arrives, before it is parsed.
							etContent.setText("");
							etContent.clearFocus();
							ArrayList<ReplyInfo> replyList = FornumParse
									.parsePost(new String(responseBody));
							Logger.v(TAG,
									"uploadReplyPost new String(arg2) = "
											+ new String(responseBody));
							Logger.v(TAG,
									"uploadReplyPost replyList size = "
											+ replyList.size());

							// Only a non-empty parsed list reaches the listener, along with
							// whether the friend and teacher boxes were checked.
							if (replyList != null && !replyList.isEmpty()) {
								uploadListener.onReplyFinish(replyList,ckFriend.isChecked(),ckTeacher.isChecked());
							}
							// The popup closes after any response with a body, even if nothing
							// could be parsed from it.
							dismiss();
						}
					}

				});

	}

	/**
	 * 字数限制
	 */
	private long calculateLength(CharSequence c) {
		// Each char with code 1 to 126 adds 0.5 and every other char adds 1, and the total is
		// rounded. For example "ab中" gives 0.5 + 0.5 + 1 = 2, and "abc" gives 1.5, which rounds to
		// 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	@Override
	public void onTextChanged(CharSequence str, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * 回复字串限制
	 */
	@Override
	public void afterTextChanged(Editable s) {
		int editStart = etContent.getSelectionStart();
		int editEnd = etContent.getSelectionEnd();

		// 先去掉监听器，否则会出现栈溢出
		etContent.removeTextChangedListener(this);

		// Text is trimmed one char at a time just before the cursor. For example, pasting 10
		// Chinese characters into 495 already there gives length 505, so 5 chars are deleted going
		// left from the cursor.
		while (calculateLength(s.toString()) > MAX_COUNT) {
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}

		// The cursor is put back where the deletions left it, so typing continues at that point.
		etContent.setSelection(editStart);
		// 恢复监听器
		etContent.addTextChangedListener(this);

	}
}
