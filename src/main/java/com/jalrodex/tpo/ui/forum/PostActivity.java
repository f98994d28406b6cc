/*
 * Lets the user write a post title and content and submits them to the server, then hands the
 * parsed post list back to the caller through the result intent and closes. Content length is
 * capped by a TextWatcher that trims input as it is typed, counting with calculateLength, where
 * most ASCII characters weigh half and every other character one. The submit button stays
 * unclickable while a request is in flight and is re-enabled only after a failure.
 */
package com.jalrodex.tpo.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.PostInfo;
import com.jalrodex.tpo.net.parse.FornumParse;
import com.jalrodex.tpo.requestData.RequestForum;
import com.jalrodex.tpo.tools.CommonTools;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Activity submit a post
 */
public class PostActivity extends BaseFragmentActivity implements View.OnClickListener,
		TextWatcher {
	/**
	 * Limit in calculateLength units: 500 allows up to 1000 half-weight ASCII characters or 500
	 * other characters.
	 */
	private final int MAX_COUNT = 500;
	private final String TAG = "PostActivity";
	private EditText ed_title, ed_content;
	private Button btBack, btPost;
	private Context mContext;
	private TextView content_length;
	private LoadingControl loadDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisibility(View.GONE);
		setContentView(R.layout.fragment_post);
		mContext = this;
		initTitle();
		// initView is called directly here, while init is left empty.
		initView();

	}

	/**
	 * 初始化头部局
	 * */
	private void initTitle() {
		View layout_title = findViewById(R.id.post_title);
		btBack = (Button) layout_title.findViewById(R.id.bt_left);
		btPost = (Button) layout_title.findViewById(R.id.bt_right);
		TextView title = (TextView) layout_title.findViewById(R.id.title_content);
		CommonTools.setBackgroundAnim(btPost, null);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		btPost.setText(R.string.post);
		title.setText(R.string.title_theme);
		btBack.setOnClickListener(this);
		btPost.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		ed_title = (EditText) findViewById(R.id.ed_title);
		ed_content = (EditText) findViewById(R.id.ed_content);
		content_length = (TextView) findViewById(R.id.content_length);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		content_length.setText(String.format(getString(R.string.content_left_length), MAX_COUNT));
		ed_content.addTextChangedListener(this);
		loadDialog = new LoadingControl(this, getString(R.string.submit_post));
	}

	/**
	 * submit a post
	 * */
	private void submitPost() {
		String title = ed_title.getText().toString();
		String content = ed_content.getText().toString();
		// Both fields are checked after trimming, but the untrimmed text is what gets sent.
		if (title.trim().isEmpty()) {
			CommonTools.showShortToast(mContext, R.string.title_empty);// tips: title is empty
		} else if (content.trim().isEmpty()) {
			CommonTools.showShortToast(mContext, R.string.content_empty);// tips: the content is
																			// empty
		} else {
			// hide the keyboard
			CommonTools.hideInputFromWindow(this);
			// submit
			RequestForum.getInstance(this).post(title, content, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					loadDialog.showLoading();// show loading bar
					// Blocks double submits. It is re-enabled only when the post fails, since a
					// successful post finishes the activity.
					btPost.setClickable(false);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (responseBody != null) {
						ArrayList<PostInfo> result = FornumParse
								.parseAllPosts(new String(responseBody));
						// The response is parsed as the full post list; an empty parse is treated
						// as a failure and falls through to the failure handling below.
						if (!result.isEmpty()) {
							Intent intent = new Intent();
							// BBSActivity reads this posts extra in onActivityResult and replaces
							// its cache and list with it.
							intent.putExtra("posts", result);
							setResult(RESULT_OK, intent);
							CommonTools.showShortToast(mContext, R.string.post_success);
							loadDialog.dismissLoading();// dismiss loading bar
							finish();
							return;
						}
					}
					loadDialog.dismissLoading();// dismiss loading bar
					btPost.setClickable(true);
					CommonTools.showShortToast(mContext, R.string.post_fail);// tips: post fail
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					loadDialog.dismissLoading();// dismiss the loading bar
					btPost.setClickable(true);
					CommonTools.showShortToast(mContext, R.string.post_fail);// tips: post fail
					Logger.e(TAG, "get all posts fail e: " + statusCode);// get data fail
				}

			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_left:// back
			finish();
			break;
		case R.id.bt_right:// submit
			submitPost();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		int editStart = ed_content.getSelectionStart();
		int editEnd = ed_content.getSelectionEnd();
		// The listener is removed while deleting so the deletions made here do not call
		// afterTextChanged again.
		ed_content.removeTextChangedListener(this);
		// Each pass removes the character just before the cursor; for example, with 1000 letters
		// a, one more a gives 500.5, rounded to 501, so that last a is deleted and the length
		// returns to 500.
		while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字节个数大于指定的个数时
			s.delete(editStart - 1, editEnd);// 删除最后输入的字符
			editStart--;
			editEnd--;
		}
		ed_content.setSelection(editStart);
		ed_content.addTextChangedListener(this);
		// Shows the remaining allowance after trimming, computed with the same rounded weighting.
		content_length.setText(String.format(getString(R.string.content_left_length),
				MAX_COUNT - calculateLength(s.toString())));
	}

	/**
	 * 计算长度：ASCII 字符算半个，其余字符算一个
	 * 
	 * @param c
	 *            希望计算长度的字符串
	 * @return 四舍五入后的长度
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			// Only codes 1 to 126 count half; NUL, DEL and every non-ASCII character count one.
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		// Rounds half up: three ASCII letters give 1.5, returned as 2.
		return Math.round(len);
	}

	@Override
	protected void init() {
	}
}
