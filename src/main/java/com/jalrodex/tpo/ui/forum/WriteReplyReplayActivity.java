/*
 * Shows one forum reply (author, head image, content, floor label, time and poster badge) above a
 * pageable list of the replies made to it, and lets the user post a reply beneath it. onCreate
 * sets up the title bar and views, then initData reads the "reply" and "index" extras and starts
 * getReplyData, whose first successful response creates the list adapter. Sending runs
 * getEditContent then uploadReplyReply, guarded by isSending, and the server's response replaces
 * the adapter's list. onLoadMore appends later pages and shares pageNum with the first load, while
 * afterTextChanged caps the input at MAX_COUNT units as measured by calculateLength.
 */
package com.jalrodex.tpo.ui.forum;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.widget.PullListView;
import com.jalrodex.tpo.entiy.ReplyInfo;
import com.jalrodex.tpo.net.parse.FornumParse;
import com.jalrodex.tpo.requestData.RequestForum;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.TimeTools;

import java.util.ArrayList;

import org.apache.http.Header;

public class WriteReplyReplayActivity extends BaseFragmentActivity implements View.OnClickListener,PullListView.OnLoadListener,TextWatcher{
	private String TAG = WriteReplyReplayActivity.class.getSimpleName();
	private RelativeLayout layout_all;
	private PullListView listView;
	private Button btBack,btPost;
	private EditText edit_write;
	private TextView tv_send,tv_reply_Name,tv_reply_Content,tv_reply_Floor,tv_reply_Time,title;
	private Context context;
	private ImageView img_head,img_poster;
	private RelativeLayout layout_write;
	private DisplayImageOptions options;
	/**
	 * Position from the "index" extra; the floor label shown is Index+2, so index 0 reads as "2楼".
	 */
	private int Index;
	private ReplyInfo replyInfo;//点击进入当前页面的那条回复数据
	private ReplyReplyAdapter replyAdapter;
	/**
	 * Set true before an upload starts and cleared in that request's onFinish, so taps on send in
	 * between are ignored.
	 */
	private boolean isSending = false;
	private LoadingControl loading;
	/**
	 * Reset to 1 by getReplyData; onLoadMore moves it to 2 on its first call and increments it
	 * after each non-empty page.
	 */
	private int pageNum = 1 ;             /***当前是第一页*/
	private int getDataCount = 200;     /***一页中的数据个数*/
	/**
	 * Counted in calculateLength units, so 200 allows about 400 ASCII characters or 200 other
	 * characters.
	 */
	private final int MAX_COUNT = 200 ;    /***拟定允许输入的最大字数*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisibility(View.GONE);//隐藏部分标题，使用当前界面的标题
		setContentView(R.layout.activity_writereply);
		initTitle();
		initView();
		// initData must still come after init, because getReplyData's onStart uses the loading
		// control that init creates.
		init();//initView();与init(); 没有严格的先后顺序
		initData();
	}

	private void initTitle() {
		View layout_title   = findViewById(R.id.bbs_title);
		btBack = (Button) layout_title.findViewById(R.id.bt_left);
		btPost = (Button) layout_title.findViewById(R.id.bt_right);
		title = (TextView) layout_title.findViewById(R.id.title_content);

		CommonTools.setBackgroundAnim(btPost, null);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);

		btBack.setOnClickListener(this);
		btPost.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		listView = (PullListView) findViewById(R.id.reply_listView);
		edit_write = (EditText) findViewById(R.id.edit_write);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_reply_Name = (TextView) findViewById(R.id.tv_reply_name);
		img_head = (ImageView) findViewById(R.id.img_head);
		tv_reply_Content = (TextView) findViewById(R.id.tv_reply_content);
		tv_reply_Floor = (TextView) findViewById(R.id.tv_reply_floor);
		tv_reply_Time = (TextView) findViewById(R.id.tv_reply_time);
		img_poster = (ImageView) findViewById(R.id.img_poster);
		layout_write = (RelativeLayout) findViewById(R.id.layout_write);

		layout_all.setOnClickListener(this);
		edit_write.addTextChangedListener(this);
		tv_send.setOnClickListener(this);
		listView.setOnLoadListener(this);//设置可以加载
		initImageDefault();
	}

	private void initImageDefault() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.personal_head_default)
				.showImageForEmptyUri(R.drawable.personal_head_default)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(false)
				.build();
	}

	@Override
	protected void init() {
		this.context = this;
		loading = new LoadingControl(this, getString(R.string.loadcomment));
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		// The intent must carry extras; without them getExtras() returns null and this line
		// throws.
		replyInfo = (ReplyInfo) getIntent().getExtras().getSerializable("reply");
		Index = getIntent().getExtras().getInt("index");
		IsShowOwner();
		// The request is asynchronous, so the header fields below are filled before any floors
		// arrive.
		getReplyData();
		tv_reply_Name.setText(replyInfo.getUserName());
		tv_reply_Content.setText(replyInfo.getContent());
		tv_reply_Floor.setText((Index+2)+"楼");
		tv_reply_Time.setText(TimeTools.getDescriptionTimeFromTimestamp(replyInfo.getCreatAt()));
		title.setText((Index+2)+"楼");
		ImageLoader.getInstance().displayImage(replyInfo.getUserHead(), img_head, options);
	}

	private void IsShowSoftInput() {
		boolean isShow = getIntent().getExtras().getBoolean("isShow");
		if(isShow){
			layout_write.setVisibility(View.VISIBLE);
			CommonTools.showSoftInput(edit_write);
		}else{
			layout_write.setVisibility(View.INVISIBLE);
			CommonTools.hideSoftInput(edit_write);
		}
	}

	private void IsShowOwner() {
		if(replyInfo.isOwner()){
			img_poster.setVisibility(View.VISIBLE);
		}else{
			img_poster.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_all:
			// Tapping the page background hides the keyboard.
			CommonTools.hideSoftInput(v);
			break;
		case R.id.tv_send:
			Logger.v(TAG,"send");
			getEditContent();
			break;
		case R.id.bt_left:
			keyBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 回复回复楼主的内容
	 */
	private void getEditContent() {
		String content = edit_write.getText().toString();
		// Whitespace-only text is ignored, but non-empty text is sent untrimmed.
		if(content.trim().isEmpty()){
			return;//回复的内容不能为空
		}else if(!isSending){//如果正在发送就不需要再发送了
			isSending = true;
			CommonTools.hideInputFromWindow(this);
			uploadReplyReply(content);
		}
	}

	/**
	 * 获取当前回复的所有楼
	 */
	private void getReplyData() {
		pageNum = 1;
		RequestForum.getInstance(this).getAllFloor(2, replyInfo.getId(), pageNum, getDataCount, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				loading.showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loading.dismissLoading();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,	Throwable e) {
				Logger.v(TAG,"getReplyData onFailure  e: "+arg0);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if(arg2 != null){
					ArrayList<ReplyInfo> replyList = FornumParse.parsePost(new String(arg2));
					Logger.v(TAG, "new String(arg2) = "+new String(arg2));
					if(replyList!=null){Logger.v(TAG, "replyList size = "+replyList.size());}
					// The first success stores the list in replyInfo and builds the adapter around
					// it; later refreshes hand the list to the existing adapter.
					if(replyAdapter==null){//如果相当于是第一次加载
						replyInfo.setReplys(replyList);
						replyAdapter = new ReplyReplyAdapter(context,replyInfo,Index,true);
						listView.setAdapter(replyAdapter);
					}else{
						replyAdapter.setList(replyList);
					}
					// Runs before notifyDataSetChanged so the load-more footer matches the new
					// data.
					isShowLoad();
					replyAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void uploadReplyReply(final String content) {
		loading.setProMessage(getString(R.string.uploadcomment));
		RequestForum.getInstance(this).submitReply(replyInfo.getPostId(),replyInfo.getId(), content, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				loading.showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so sending is re-enabled either
				// way.
				isSending = false;
				loading.dismissLoading();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable e) {
				Logger.v(TAG,"uploadReplyPost posts fail e: "+arg0);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if(arg2 != null){
					// The input is cleared only when the response has a body, so text survives a
					// failed send.
					edit_write.setText("");
					edit_write.clearFocus();
					// The response is parsed as the whole floor list and replaces the current list
					// rather than being appended.
					ArrayList<ReplyInfo> replyList = FornumParse.parsePost(new String(arg2));
					if(replyAdapter==null){
						replyInfo.setReplys(replyList);
						replyAdapter = new ReplyReplyAdapter(context,replyInfo,Index,true);
						listView.setAdapter(replyAdapter);
					}else{
						replyAdapter.setList(replyList);
					}
					Logger.v(TAG, "uploadReplyReply replyList size = "+replyList.size());
					replyAdapter.notifyDataSetChanged();
					/**平滑移动*/
					listView.smoothScrollToPositionFromTop(replyList.size() - 1, 0);
					isShowLoad();
				}
			}
		});
	}

	/*
	 * 加载更多的回调方法(non-Javadoc)
	 * @see com.jalrodex.tpo.base.widget.PullListView.OnLoadListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		// The first load-more after page 1 asks for page 2; pageNum only advances on a non-empty
		// page, so an empty result makes the next pull ask for the same page.
		if(pageNum==1){
			pageNum = 2;
		}
		RequestForum.getInstance(this).getAllFloor(2, replyInfo.getId(), pageNum, getDataCount, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Stopping the pull indicator in onFinish ends it on both success and failure.
				listView.finishLoading();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,	Throwable e) {
				Logger.v(TAG,"onLoadMore onFailure  e: "+arg0);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				ArrayList<ReplyInfo> replyList = FornumParse.parsePost(new String(arg2));
				Logger.v(TAG, "onLoadMore replyList size = "+replyList.size());
				if(!replyList.isEmpty()){
					// New floors are appended to the adapter's own list.
					replyAdapter.getList().addAll(replyList);
					replyAdapter.notifyDataSetChanged();
					/**平滑移动*/
					listView.smoothScrollToPositionFromTop(replyList.size() - 1, 0);
					isShowLoad();
					pageNum++;
				}else{
					// An empty page shows a toast and leaves pageNum unchanged.
					CommonTools.showShortToast(context, R.string.load_no_comment);
				}
				
			}
		});
	}
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it does not outlive the activity
		// window.
		loading.dismissLoading();
		super.onDestroy();
	}

	private void isShowLoad() {
		// The footer shows while the server's total exceeds the replies held; for example, a total
		// of 250 with 200 loaded shows it.
		if (replyInfo.getReplyTotalCount() > replyInfo.getReplys().size()) {
			listView.setLoadmoreVisible(true);
		} else {
			listView.setLoadmoreVisible(false);
		}
	}

	private void keyBack() {
		// Result code 22 is returned for both the title back button and the hardware back key.
		setResult(22);
		finish();
	}

	/*物理返回键*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed here and runs keyBack; every other key returns false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			keyBack();
		}
		return flag;
	}
	/**计算输入内容的长度**/
	private long calculateLength(CharSequence c) {
		// Characters with codes 1 to 126 count as 0.5 and all others as 1, and the total is
		// rounded: "abc" gives 1.5, which rounds to 2, and "ab中" gives 2.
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
	public void afterTextChanged(Editable s) {
		int editStart = edit_write.getSelectionStart();
		int editEnd = edit_write.getSelectionEnd();
		/***先去掉监听器，否则会出现栈溢出*/
		edit_write.removeTextChangedListener(this);

		// Deletes the character before the cursor one at a time, moving the cursor back, until the
		// text is within the limit, so pasted overflow is trimmed back from the cursor.
		while (calculateLength(s.toString()) > MAX_COUNT) {// 当输入字符个数超过限制的大小时，进行截断操作
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		// Puts the cursor where trimming stopped, or leaves it in place if nothing was removed.
		edit_write.setSelection(editStart);
		/***恢复监听器*/
		edit_write.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
