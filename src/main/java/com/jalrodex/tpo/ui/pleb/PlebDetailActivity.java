/*
 * Shows one forum post passed in as the "post" intent extra, lets the user expand its HTML body,
 * collect or uncollect it, reply through a popup, and page through its replies from the server.
 * onCreate runs initView, which binds views, registers layout listeners and builds the image
 * options, before init, which fills those views from the post and fires the first network
 * requests. The postInfo object is the shared state: callbacks update its stored flag, store count
 * and poster name, and later clicks read them back. pageNum and replyAdapter are set by the first
 * successful reply load and then extended by onLoadMore, while the collect dialog sends its
 * checkbox clicks back into onClick.
 */
package com.jalrodex.tpo.ui.pleb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.PostInfo;
import com.jalrodex.tpo.entiy.ReplyInfo;
import com.jalrodex.tpo.net.parse.FornumParse;
import com.jalrodex.tpo.requestData.RequestForum;
import com.jalrodex.tpo.requestData.RequestPersonalCenterInfo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.TimeTools;
import com.jalrodex.tpo.tools.UMShareTool;
import com.jalrodex.tpo.ui.forum.ReplyPostAdapter;
import com.jalrodex.tpo.view.callback.UploadReplyFinishListener;
import com.jalrodex.tpo.widgets.ScrollViewPullListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PlebDetailActivity extends BaseFragmentActivity implements View.OnClickListener,ScrollViewPullListView.OnLoadListener {

	private Button btnBack;
	private TextView tvTitle;
	private Button btnShare;
	
	private TextView tvTheme;
	private TextView tvName;
	private TextView tvDate;
	private TextView tvMsgNum;
	private TextView tvLike;
	private ImageView imgPic;
	
	private TextView tvContentShort;
	private TextView tvContentLong;
	private TextView tvMore;
	
	private EditText edComment;
	private Button btnSubmit;
	private ScrollViewPullListView listView;
	
	private TextView tvFriend;
	private TextView tvTeacher;
	private CheckedTextView ckFriend;
	private CheckedTextView ckTeacher;
	
	private ReplyPostAdapter replyAdapter;
	private PostInfo postInfo;
	private Context context;
	
	PostCommentPopupWindow menuWindow;
	public UMShareTool UMInstance;
	private DisplayImageOptions options;
	private LinearLayout layout_content;
	private LoadingControl loading;
	
	private String TAG = "PlebDetailActivity";
	/**
	 * Set on the first pre-draw pass so the "more" toggle is decided once from the first measured
	 * heights.
	 */
	private boolean isInit = false;
	/**
	 * When true, init also fetches the poster's nickname from the server and may overwrite or hide
	 * tvName.
	 */
	private boolean requestName = false;
	/**
	 * onClick compares tvMore's text against these exact strings, trailing space included, so the
	 * toggle must always set text from these constants.
	 */
	private static final String OPEN = "更多 ";
    private static final String CLOSE = "收起 ";
	/**
	 * Page size for every reply request; a page shorter than this is taken to be the last one.
	 */
	private int getDataCount = 20;
	/**
	 * Next page for onLoadMore; reset to 2 after every successful first-page load.
	 */
	private int pageNum = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleVisibility(View.GONE);
		// The layout must be set before initView runs, because initView looks up every view from
		// it.
		setContentView(R.layout.pleb_activity_detail);
		initView();
		// init fills the views and uses the image options, so it has to run after initView has
		// bound them and built options.
		init();
	}

	@Override
	protected void init() {
		loading = new LoadingControl(PlebDetailActivity.this, getString(R.string.getreturn));
		
		postInfo = (PostInfo) getIntent().getExtras().get("post");
		requestName = getIntent().getBooleanExtra("requestName", false);
		tvName.setText(postInfo.getPosterName());
		tvTheme.setText(postInfo.getPostTitle());
		// Parsing runs here, so the image getter opens each <img> source URL and reads it to the
		// end before fromHtml returns.
		Spanned sp = Html.fromHtml(postInfo.getPostContent(), new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                // Any failure, including a null drawable from createFromStream that makes
                // setBounds throw, is logged and yields null, which Html treats as having no
                // image.
                try {
                    InputStream is = (InputStream) new URL(source).getContent();
                    drawable = Drawable.createFromStream(is, "src"); // 获取网路图片
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                    is.close();
                } catch (Exception e) {
                	Logger.v(TAG, "Html getDrawable error:" + e.getMessage());
                	drawable = null;
                }
                return drawable;

            }

        }, null);
		
        // Both views get the same text; setLines later truncates only the short one, and the
        // pre-draw listener compares their heights.
        tvContentLong.setText(sp);
		tvContentShort.setText(sp);
		tvMsgNum.setText(""+postInfo.getPostCount());
		tvDate.setText(TimeTools.longToString(postInfo.getCreatAt(), "yyyy-MM-dd"));
		// The leading space puts a gap between the count and the left drawable that
		// setDrawableLeft later attaches.
		tvLike.setText(" "+postInfo.getStoreCount());
		String headUrl = postInfo.getUserHead().trim();
		// An empty avatar URL, or the literal text "null" in any case, falls back to a bundled
		// asset image.
		if(TextUtils.isEmpty(headUrl)||headUrl.equalsIgnoreCase("null")){
			headUrl = "assets://pleb_no_picture.png";
		}
		ImageLoader.getInstance().displayImage(headUrl, imgPic, options);
		
		if(requestName)
			getUserInfoFromServer(postInfo.getUserId());
		// Always loads page 1 of the replies, whether or not the nickname request was made.
		getDataFromServer();
		
	}

	@Override
	protected void initView() {
		context = this;
		//title
		View layout_title = findViewById(R.id.pleb_title);
		btnBack = (Button)layout_title.findViewById(R.id.bt_left);
		tvTitle= (TextView) layout_title.findViewById(R.id.title_content);
		tvTitle.setText(getString(R.string.forum_cn));
		btnBack.setBackgroundResource(R.drawable.btn_back_selector);
		
		btnBack.setOnClickListener(this);
		
		btnShare = (Button) layout_title.findViewById(R.id.bt_right);
		btnShare.setBackgroundResource(R.drawable.btn_share_normal);
		btnShare.setOnClickListener(this);
		
		//component
		tvTheme = (TextView) findViewById(R.id.pleb_detail_tvTheme);
		tvDate = (TextView) findViewById(R.id.pleb_detail_tvDate);
		tvName = (TextView) findViewById(R.id.pleb_detail_tvName);
		tvLike = (TextView) findViewById(R.id.pleb_detail_tvLike);
		tvMsgNum = (TextView) findViewById(R.id.pleb_detail_tvMsg);
		imgPic = (ImageView) findViewById(R.id.pleb_detail_imgPic);
		
		tvName.setOnClickListener(this);
		tvLike.setOnClickListener(this);
		
		layout_content = (LinearLayout) findViewById(R.id.pleb_detail_content);
		tvContentShort = (TextView) findViewById(R.id.pleb_detail_tvContentShort);
		tvContentLong = (TextView) findViewById(R.id.pleb_detail_tvContentLong);
		tvMore = (TextView) findViewById(R.id.pleb_detail_tvMore);
		
		edComment = (EditText) findViewById(R.id.pleb_detail_edComment);
		btnSubmit = (Button) findViewById(R.id.pleb_detail_btnSubmit);
		listView = (ScrollViewPullListView) findViewById(R.id.pleb_detail_listview);
		listView.setOnLoadListener(this);
		
		edComment.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		
		tvMore.setText(OPEN);
		tvMore.setVisibility(View.GONE);
		tvMore.setOnClickListener(this);
		
		// The listener stays registered for every draw, but isInit makes only the first pass do
		// any work.
		ViewTreeObserver observer = layout_content.getViewTreeObserver();  
	    observer.addOnPreDrawListener(onPreDrawListener);
	    
		// Registered after the pre-draw listener, but it runs at layout, which comes before the
		// first draw, so the short text is already cut when the heights are compared.
		setLines(tvContentShort);
		UMInstance = UMShareTool.getInstance(this, R.drawable.icon);
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pleb_nopicture)
				.showImageForEmptyUri(R.drawable.pleb_nopicture)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
	}

	private ViewTreeObserver.OnPreDrawListener onPreDrawListener =new ViewTreeObserver.OnPreDrawListener() {  
        @Override  
        public boolean onPreDraw() {  
            // Example: short view 120px and long view 300px means the text was truncated, so
            // "more" is shown; equal heights leave it hidden.
            if (!isInit) {
				if (isShowAll(tvContentShort, tvContentLong)) {
					tvMore.setVisibility(View.VISIBLE);
				}
				isInit = true;
			}
            // Returning true lets the current frame draw; false would cancel it.
            return true;  
        }  
    };  
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_right:
			showShareUI();
			break;
			
		case R.id.pleb_detail_tvName:
			Intent intent = new Intent(this,TeacherPageActivity.class);
			intent.putExtra("teacherId", postInfo.getUserId());
			intent.putExtra("teacherName", postInfo.getPosterName());
			startActivity(intent);
			break;
		case R.id.pleb_detail_tvLike:
			// Chooses the request from the stored flag, which comes from the first-page response
			// and is flipped by the collect and uncollect callbacks.
			if(postInfo.isStored())
				cancelMyStore();
			else
				addMyStore();
			break;
		case R.id.pleb_detail_btnSubmit:
			// This button only shows the content-empty toast; replies are written in the popup
			// opened from edComment.
			CommonTools.showShortToast(PlebDetailActivity.this, getString(R.string.content_empty));
			break;
		case R.id.pleb_detail_edComment:
			menuWindow = new PostCommentPopupWindow(PlebDetailActivity.this, postInfo.getId(),postInfo.getUserId(),postInfo.getPosterName());
			menuWindow.setUploadListener(new UploadReplyFinishListener() {
				
				@Override
				public void onReplyFinish(ArrayList<ReplyInfo> replyList,boolean isShare,boolean isAddFriend) {
					// The popup passes back the whole reply list, so it replaces the adapter's
					// contents instead of being appended; an empty list leaves the current replies
					// in place.
					if(!replyList.isEmpty()){
						replyAdapter.getList().clear();
						replyAdapter.getList().addAll(replyList);
						tvMsgNum.setText(" "+(postInfo.getPostCount()+1));
						replyAdapter.notifyDataSetChanged();
						// Scrolls to the newest entry; with 5 replies that is position 4.
						listView.smoothScrollToPositionFromTop(replyList.size()-1, 0);
					}
					if(isShare){
						showShareUI();
					}
					if(isAddFriend){
						addFriend(postInfo.getUserId());
					}
				}
			});
			menuWindow.showAtLocation((View) findViewById(R.id.pleb_detail_layout),
					Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.pleb_detail_tvMore:
			// Expanding shows the full view and hides the truncated one; collapsing reverses it,
			// and the arrow drawable changes with each step.
			if(tvMore.getText().equals(OPEN)){
				tvMore.setText(CLOSE);
				setDrawableRight(tvMore,R.drawable.pleb_text_expand);
				tvContentShort.setVisibility(View.GONE);
				tvContentLong.setVisibility(View.VISIBLE);
			}else if(tvMore.getText().equals(CLOSE)){
				tvMore.setText(OPEN);
				setDrawableRight(tvMore,R.drawable.pleb_text_collapse);
				tvContentShort.setVisibility(View.VISIBLE);
				tvContentLong.setVisibility(View.GONE);
			}
			
			break;
		// These ids belong to views in the collect dialog, which registers this activity as their
		// listener; the checkbox fields are set only once that dialog has been shown.
		case R.id.pleb_dialog_collect_ckFriend:
		case R.id.pleb_dialog_collect_tvFriend:
			ckFriend.toggle();
			break;
		case R.id.pleb_dialog_collect_ckFocus:
		case R.id.pleb_dialog_collect_tvTeacher:
			ckTeacher.toggle();
			break;
		default:
			break;
		}
	}
    
    
    /**
     * Returns true when the second view is taller than the first, meaning the first holds a
     * shortened text. It also sets visibility as it goes: the shorter view is shown when
     * truncation happened, otherwise only the full view is shown.
     */
    public boolean isShowAll(TextView tv1,TextView tv2) {
        boolean flage = false;
		int height1 = tv1.getHeight();
        int height2 = tv2.getHeight();
        if(height2>height1){
        	tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.GONE);
        	flage = true;
        }else{
        	tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.VISIBLE);
        }
        return flage;  
    }
	
    /**
     * Cuts the text to six lines once the view is laid out. Example: if the sixth line (index 5)
     * ends at character 180, the first 174 characters are kept and "......" is added. Any spans
     * from the HTML are lost because the text becomes a plain String.
     */
    public void setLines(final TextView tv) {
		ViewTreeObserver observer = tv.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = tv.getViewTreeObserver();
				// The listener removes itself before calling setText, so the new layout that
				// setText triggers does not run this again.
				obs.removeGlobalOnLayoutListener(this);
				if (tv.getLineCount() > 6) {
					int lineEndIndex = tv.getLayout().getLineEnd(5);
					String text = tv.getText().toString().substring(0, lineEndIndex - 6) + "......";
					tv.setText(text);
				}
			}
		});
	}
	
	
	private void getUserInfoFromServer(int userId) {
		RequestForum.getInstance(this).getUserInfo(userId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Only user.nickname is read; a missing key or malformed JSON ends in the catch
				// and leaves the name from the intent.
				if(arg2!=null){
					String result = new String(arg2);
					Logger.v(TAG, "getUserInfoFromServer = "+result);
					try {
						JSONObject obj = new JSONObject(result);
						if(obj.has("user")){
							String nick = obj.getJSONObject("user").getString("nickname");
							if(null !=nick&&!nick.equalsIgnoreCase("null")){
								tvName.setText(nick);
								// The name is stored in postInfo as well, so the teacher page
								// intent and the collect dialog label use the fetched nickname.
								postInfo.setPosterName(nick);
							}else{
								tvName.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						Logger.v(TAG, "getUserInfoFromServer e = "+e.toString());
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Logger.v(TAG, "getUserInfoFromServer fail e: "+arg0);
			}
		});
	}

	private void getDataFromServer() {
		// Always asks for page 1 with the page size, so it serves both the first load and a
		// refresh from onActivityResult.
		RequestForum.getInstance(context).getAllFloor(1, postInfo.getId(), 1, getDataCount,new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Logger.v(TAG, "get all posts fail e: "+arg0);
				}
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					if(arg2!=null){
						String result = new String(arg2);
						try {
							JSONObject obj = new JSONObject(result);
							// The stored flag and the reply list come from one response; the flag
							// sets both postInfo and the collect icon on tvLike.
							if(obj.has("stored")){
								boolean stored = obj.getBoolean("stored");
								postInfo.setStored(stored);
								if(stored){
									setDrawableLeft(tvLike,R.drawable.pleb_detail_collected);
								}else{
									setDrawableLeft(tvLike,R.drawable.pleb_detail_uncollect);
								}
							}
						} catch (JSONException e) {
							Logger.v(TAG, "parsePost stored e = "+e.toString());
						}
						
						ArrayList<ReplyInfo> replyList = FornumParse.parsePost(new String(arg2));
						Logger.v(TAG, "getDataFromServer replyList size = "+replyList.size());
						// The adapter is created on the first success; later refreshes swap in the
						// new list on the same adapter.
						if(replyAdapter==null){
							replyAdapter = new ReplyPostAdapter(context, replyList);
							listView.setAdapter(replyAdapter);
							replyAdapter.notifyDataSetChanged();
						}else{
							replyAdapter.setList(replyList);
							replyAdapter.notifyDataSetChanged();
						}
						// Fewer than 20 replies means no further page exists, e.g. 13 replies
						// hides load-more.
						if(replyAdapter.getList().size()<getDataCount){
							// Load-more is only ever hidden here, never shown again by this class.
							listView.setLoadmoreVisible(false);
						}
						pageNum = 2;
					}
				}
				
				@Override
				public void onStart() {
					super.onStart();
					// The blocking loading indicator wraps only this request; load-more uses the
					// list's own footer instead.
					loading.showLoading();
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					loading.dismissLoading();
				}
				
			});
	}

	@Override
	public void onLoadMore() {
			// Depends on replyAdapter and pageNum having been set by a successful
			// getDataFromServer call.
			RequestForum.getInstance(this).getAllFloor(1, postInfo.getId(), pageNum, getDataCount, new AsyncHttpResponseHandler() {
				
				@Override
				public void onStart() {
					super.onStart();
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					// Runs after both success and failure, so the list footer always leaves its
					// loading state.
					listView.finishLoading();
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Logger.v(TAG, "get all posts fail e: "+arg0);
				}
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					if(arg2!=null){
						ArrayList<ReplyInfo> result = FornumParse.parsePost(new String(arg2));
						Logger.v(TAG, "onLoadMore new String(arg2) = "+new String(arg2));
						if(!result.isEmpty()){
							replyAdapter.getList().addAll(result);
							replyAdapter.notifyDataSetChanged();
							// The page only advances when rows arrived, so an empty page asks for
							// the same page number again on the next pull.
							pageNum++;
						}else{
							CommonTools.showShortToast(context, R.string.load_no_comment);
						}
					}
				}
				
			});
	}
	

	public void addMyStore(){
		RequestForum.getInstance(this).addMyStore(postInfo.getId(), new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if(arg2!=null){
					String resultStr = new String(arg2);
					Logger.v(TAG, "addMyStore resultStr===="+resultStr);
					int status = -1;
					try {
						JSONObject obj = new JSONObject(resultStr);
						if(obj.has("status")){
							// A missing status keeps -1, which counts as failure just like any
							// value other than 1.
							status = obj.optInt("status");
						}
						if(status==1){
							setDrawableLeft(tvLike,R.drawable.pleb_detail_collected);
							postInfo.setStoreCount(postInfo.getStoreCount()+1);
							tvLike.setText(" "+postInfo.getStoreCount());
							postInfo.setStored(true);
							// The follow-up dialog appears only after a confirmed collect, never
							// after an uncollect.
							showCollectDialog();
						}else{
							CommonTools.showShortToast(context, getString(R.string.pleb_collect_failed));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int arg0,Header[] arg1, byte[] arg2, Throwable arg3) {
				Logger.e(TAG, "addMyStore fail e: "+arg0);
			}
			
		});
	}
	
	public void cancelMyStore(){
		RequestForum.getInstance(this).cancelMyStore(postInfo.getId(), new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String resultStr = new String(arg2);
					Logger.v(TAG, "cancelMyStore resultStr====" + resultStr);
					int status = -1;
					try {
						JSONObject obj = new JSONObject(resultStr);
						if (obj.has("status")) {
							status = obj.optInt("status");
						}

						if (status == 1) {
							setDrawableLeft(tvLike,R.drawable.pleb_detail_uncollect);
							// Mirrors addMyStore: on status 1 the count and icon go down by one
							// and stored becomes false.
							postInfo.setStoreCount(postInfo.getStoreCount() - 1);
							tvLike.setText(" " + postInfo.getStoreCount());
							postInfo.setStored(false);
							CommonTools.showShortToast(context,
									getString(R.string.pleb_cancel_collect));
						} else {
							CommonTools.showShortToast(context,
									getString(R.string.pleb_cancel_failed));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int arg0,Header[] arg1, byte[] arg2, Throwable arg3) {
				Logger.e(TAG, "cancelMyStore fail e: "+arg0);
			}
		});
	}
	
	public void showCollectDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.pleb_dialog_collect, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// With cancelling turned off, the OK button is the only way this dialog closes.
		dialog.setCancelable(false);
		dialog.show();

		dialog.setContentView(layout);

		// These fields are reassigned every time the dialog opens, so the shared onClick always
		// toggles the boxes of the dialog currently showing.
		tvFriend = (TextView) layout.findViewById(R.id.pleb_dialog_collect_tvFriend);
		tvTeacher = (TextView) layout.findViewById(R.id.pleb_dialog_collect_tvTeacher);
		tvTeacher.setText(getString(R.string.pleb_attention) + postInfo.getPosterName());
		ckFriend = (CheckedTextView) layout.findViewById(R.id.pleb_dialog_collect_ckFriend);
		ckTeacher = (CheckedTextView) layout.findViewById(R.id.pleb_dialog_collect_ckFocus);
		
		ckFriend.setOnClickListener(this);
		ckTeacher.setOnClickListener(this);
		tvFriend.setOnClickListener(this);
		tvTeacher.setOnClickListener(this);

		Button btnOk = (Button) layout.findViewById(R.id.pleb_dialog_collect_btnOK);
		btnOk.setText(getString(R.string.pleb_ok));
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ckFriend.isChecked()) {
					showShareUI();
				}

				if (ckTeacher.isChecked()) {
					// The watch request runs on its own and reports through toasts; the dialog is
					// dismissed at once without waiting for its reply.
					RequestForum.getInstance(context).AddTeacherWatch(postInfo.getUserId(), new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							if (arg2 != null) {
								String resultStr = new String(arg2);
								try {
									JSONObject obj = new JSONObject(resultStr);
									int status = obj.optInt("status");
									if (1 == status) {
										CommonTools.showShortToast(context, R.string.pleb_watch_success);
									} else {
										CommonTools.showShortToast(context, R.string.pleb_watch_failed);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						
						@Override
						public void onFailure(int arg0,Header[] arg1, byte[] arg2, Throwable arg3) {
							Logger.v(TAG, "addTeacherWatch fail e: "+arg0);
						}
					});
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the exact pair of request code 11 and result code 22 reloads the first page of
		// replies.
		if(requestCode ==11&&resultCode==22){
			getDataFromServer();
		}
	}
	
	private void showShareUI() {
		UMInstance.plebDetailShare(PlebDetailActivity.this, postInfo);
	}
	
	public void addFriend(int userId) {
		RequestPersonalCenterInfo.getInstance(context).addFriend(userId,new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				// The failure body can be null, so it is replaced with an empty string before
				// logging.
				String content = arg2 != null ? new String(arg2) : "";
				Logger.e("addFriend==result==", "===" + content);
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String content = new String(arg2);
				try {
					JSONObject object = new JSONObject(content);
					// optInt gives 0 when status is missing, which takes the failure toast.
					int status = object.optInt("status");
					if (1 == status) {
						CommonTools.showShortToast(PlebDetailActivity.this,R.string.load_add_friend_success);
					} else {
						CommonTools.showShortToast(PlebDetailActivity.this,R.string.load_add_friend_failue);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized to its
	 * minimum dimensions first; passing null for the other sides removes any drawables there.
	 */
	private void setDrawableLeft(TextView v,int id){
		Drawable img_collected = getResources().getDrawable(id);
		img_collected.setBounds(0, 0, img_collected.getMinimumWidth(), img_collected.getMinimumHeight()); 
		v.setCompoundDrawables(img_collected, null, null, null);
	}
	
	private void setDrawableRight(TextView v,int id){
		Drawable img = getResources().getDrawable(id);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight()); 
		// Used only for the expand and collapse arrow on tvMore.
		v.setCompoundDrawables(null, null, img, null);
	}
	
}
