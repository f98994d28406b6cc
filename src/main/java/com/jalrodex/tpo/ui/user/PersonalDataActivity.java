/*
 * Shows and edits the signed-in user's profile (nickname, phone, email, exam date and avatar)
 * loaded from the local user table, and also offers cache clearing, account sync, password change,
 * a share-reward entry and logout. Saving runs as a chain: the avatar file head.jpg is uploaded,
 * then the form fields are validated and sent as JSON together with the returned URL, and on
 * success they are written back to userDataInfo and the local database before the screen finishes.
 * An avatar is picked from the album or the camera and passed through a system crop activity; the
 * 144x144 bitmap it returns is shown and saved over the same head.jpg path that the upload reads.
 * Logout is a callback chain gated by isClickLogOut: listening records are posted first, then
 * tasks, then the server logout and local cleanup run.
 */
package com.jalrodex.tpo.ui.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.chat.ChatService;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.ChapterDao;
import com.jalrodex.tpo.data.database.JJForecastDao;
import com.jalrodex.tpo.data.database.TaskInfoDao;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.engine.impl.ChoosePictureImpl;
import com.jalrodex.tpo.entiy.ChapterData;
import com.jalrodex.tpo.entiy.CourseInfo;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.requestData.LoginService;
import com.jalrodex.tpo.requestData.RequestTaskInfo;
import com.jalrodex.tpo.requestData.RequestUserInfo;
import com.jalrodex.tpo.tools.BDPushTool;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.home.practice.DownLoadBackground;
import com.jalrodex.tpo.ui.login.ChangePassWordActivity;
import com.jalrodex.tpo.ui.login.SyncAccountDialog;
import com.jalrodex.tpo.utils.HiddenStrForShow;
import com.jalrodex.tpo.view.callback.ListenRecordFinishListener;
import com.jalrodex.tpo.view.callback.SyncFinishCallBackListener;
import com.jalrodex.tpo.view.callback.TaskFinishListener;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalDataActivity extends BaseFragmentActivity implements View.OnClickListener, ListenRecordFinishListener,
		TaskFinishListener, SyncFinishCallBackListener {

	private String TAG = "PersonalDataActivity";

	/**
	 * Static reference to the latest instance, set in onCreate and read by init, setDrawableLeft
	 * and the logout callback.
	 */
	public static Context context;

	/** 拍照 */
	private static final int CAMERA = 1;
	/** 裁剪 */
	private static final int ZOOM = 2;
	/** 相册 */
	private static final int PHOTO = 0;

	/**
	 * Result code handed back to the caller when the back arrow closes this screen.
	 */
	private static final int RESULT_PERSONAL_DATA = 101;

	// 用户信息
	private RequestUserInfo requestUser;
	private UserDataInfo userDataInfo;
	private ProgressDialog progressDialog;

	private String headUrl = "";
	/**
	 * Values stored as the tag of tv_sycn_record: 1 means the account can still be synced and taps
	 * open the sync dialog, 0 means it is already synced.
	 */
	private int tagUnsycn = 1, tagSycned = 0;

	private InputMethodManager imm;// 输入法管理器，主要管理edittext
	// 头像
	private ImageView head;
	private EditText nickName, phoneNum, email;
	private TextView tv_change_password, examDate, commit;
	private TextView tv_sycn_record, tv_clean_cache,tv_passport;
	private ImageView iv_clean_success;
	private Button bt_logout;
	private RelativeLayout layout_all,layout_head;

	private DisplayImageOptions options;
	private ImageView imgBack;
	private ProgressDialog progress;
	private boolean isClickLogOut = false;
	private RelativeLayout getPrize;// 领取奖励的点击
	private Handler handler;
	/**
	 * Text colours for an enabled row (blackBgColor) and a greyed-out row (darkBgColor).
	 */
	private final int blackBgColor = Color.argb(0xff, 141, 141, 141);
	private final int darkBgColor = Color.argb(0xff, 200, 200, 200);
	/**
	 * Single avatar file shared by the camera output, the saved crop result and uploadHeadImage,
	 * which uploads head.jpg from the same image folder.
	 */
	private String filePath = FileOperate.createImageFolder()+ "/head.jpg";;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);
		setTitleVisibility(View.GONE);
		// Must be set before init, which gets the input method service through this static field.
		context = this;
		// initView must run first, because initEvents and init both dereference the views it
		// finds.
		initView();
		initEvents();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the logout flag each time the screen comes back, so the listen-record and task
		// callbacks continue the logout chain only after bt_Logout was pressed during this visit.
		isClickLogOut = false;
	}

	public void initEvents() {
		examDate.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		bt_logout.setOnClickListener(this);
		getPrize.setOnClickListener(this);
		commit.setOnClickListener(this);
		head.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_all:
				// A tap on the background layout hides the soft keyboard if it is showing.
				boolean activie = imm.isActive();
				if (activie) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				break;
			case R.id.img_back:
				Logger.v(TAG, "setResult finish");
				setResult(RESULT_PERSONAL_DATA);
				finish();
				break;
			case R.id.iv_head:
				showPickDialog();
				break;
			case R.id.commit:
				uploadHeadImage();
				break;
			// 考试日期
			case R.id.exam_date:
				showDatePicker(examDate, "yyyy-MM-dd");
				break;
			// 分享赚钱
			case R.id.get_prize:
				checkPrize();
				break;
			case R.id.tv_clean_cache:
				showDialog();
				break;
			case R.id.tv_sycn_record:
				// The tag is set by updateView or onSyncSuccess before any tap can arrive. Only
				// tagUnsycn opens the sync dialog, so a tap on an already synced account is
				// ignored.
				int tag = (Integer) tv_sycn_record.getTag();
				if (tag == tagUnsycn) {
					SyncAccountDialog.getInstance(this).showDialogSycn(this,userDataInfo);
				}
				break;
			case R.id.tv_change_password:
				// Accounts without a passport cannot change their password; updateView greys this
				// row out for them and their taps do nothing.
				if (userDataInfo.getAccountType() != UserDataInfo.account_TPO_NoPassport) {
					Intent intent = new Intent(this, ChangePassWordActivity.class);
					intent.putExtra("passport", userDataInfo.getPassport());
					startActivity(intent);
				}
				break;
			case R.id.bt_Logout:
				// Starts the logout chain. The flag lets onPostListenRecordFinish and
				// onPostTaskFinish tell this flow apart from other posts of records or tasks.
				isClickLogOut = true;
				postListenRecord();
				break;
			default:
				break;
		}
	}

	/* 设置TextView左侧图标 */
	private void setDrawableLeft(TextView tv, int id) {
		// setCompoundDrawables draws nothing without bounds, so the icon is sized to its minimum
		// width and height first.
		Drawable launchingResIcon = context.getResources().getDrawable(id);
		launchingResIcon.setBounds(0, 0, launchingResIcon.getMinimumWidth(),launchingResIcon.getMinimumHeight());
		tv.setCompoundDrawables(launchingResIcon, null, null, null);
	}

	private void checkPrize() {
		getKeyCode();
	}

	private void getKeyCode() {
		// Reuses the dialog created in initView; the null check only guards the case where none
		// exists yet.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage("正在生成识别码，请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		RequestUserInfo requestUserInfo = RequestUserInfo.getInstance(this);
		// object[0] selects the outcome. On 0, object[1] holds a key code passed to
		// ShareGetMoneyActivity; on 1, object[1] holds an activity id passed to
		// ShareContentActivity in a bundle; -1 is logged as a failure; 2 shows the noactivityshow
		// toast.
		requestUserInfo.requestKeyCode(userDataInfo.getToken(), new CallBackInterfaceZdy() {

			@Override
			public Object callBack(Object... object) {
				int result = (Integer) object[0];
				switch (result) {
					case 0:
						Logger.v(TAG, "getKeyCode 请求识别码成功。。。");
						progressDialog.dismiss();
						// 跳转到获取红包的界面。
						String keyCode = (String) object[1];
						Intent intent = new Intent(PersonalDataActivity.this, ShareGetMoneyActivity.class);
						intent.putExtra("code", keyCode);
						startActivity(intent);
						break;
					case -1:
						Logger.e(TAG, "请求识别码失败。。。");
						progressDialog.dismiss();
						break;
					case 1:
						progressDialog.dismiss();
						String activityId = (String) object[1];
						Logger.v(TAG, "getKeyCode 去分享。。。 activityId = " + activityId);
						Intent intent1 = new Intent(PersonalDataActivity.this, ShareContentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("activityId", activityId);
						intent1.putExtra("bundle", bundle);
						startActivity(intent1);
						break;
					case 2:
						progressDialog.dismiss();
						CommonTools.showShortToast(PersonalDataActivity.this,getString(R.string.noactivityshow));
					default:
						break;
				}
				return null;
			}
		});
	}

	/* 清除缓存音频弹框 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定删除缓存音频?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				clearCacheAudio();
			}
		});
		builder.create().show();
	}

	/* 清空缓存音频 */
	private void clearCacheAudio() {
		// Deletes the downloaded audio folder, then resets the chapters' download state and
		// removes all forecast data.
		String audionName = Constants.STOPATH + "/xiaomatpo/audio/";
		FileOperate.delFolder(audionName);
		//清除题库下载的章节的音频
		clearChapterCache();
		clearJJQuestion();
	}
	/*清除题库下载的章节的音频*/
	@Override
	public void clearChapterCache(){
		// Marks every stored chapter as not downloaded (load state -1) and sets its study state to
		// 10. Both the in-memory object and the database row, keyed by chapter code, are updated.
		ArrayList<ChapterData> chapterList=ChapterDao.getInstance().findChapterList();
		if(chapterList!=null){
			for(int i=0;i<chapterList.size();i++){
				chapterList.get(i).setLoadState(-1);
				ChapterDao.getInstance().updateLoadState(-1, chapterList.get(i).getChapterCode());
				chapterList.get(i).setStudyState(10);
				ChapterDao.getInstance().updateStudyState(10, chapterList.get(i).getChapterCode());
			}
			// The shared download lists in DownLoadBackground are emptied only when they hold more
			// than one entry.
			if((DownLoadBackground.copyDataList!=null&&DownLoadBackground.copyDataList.size()>1)){
				DownLoadBackground.copyDataList.clear();
			}
			if((DownLoadBackground.dataList!=null&&DownLoadBackground.dataList.size()>1)){
				DownLoadBackground.dataList.clear();
			}
			// The success icon appears for 1000 ms through delaydialog; nothing is shown when
			// findChapterList returns null.
			iv_clean_success.setVisibility(View.VISIBLE);
			delaydialog();
		}
		return;
	}

	/*清除机经预测的数据*/
	public void clearJJQuestion() {
		// Removes every stored forecast info record and every forecast question.
		JJForecastDao.getInstanse().deleteForcastInfoAll();
		JJForecastDao.getInstanse().deleteForcastQuestionAll();
	}

	private void delaydialog() {
		// handler is created in initView on the main thread, so the hide runs on the UI thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				iv_clean_success.setVisibility(View.GONE);
			}
		}, 1000);
	}

	private void addNum(String code) {
		RequestUserInfo requestUserInfo = RequestUserInfo.getInstance(this);
		requestUserInfo.requestAddNum(userDataInfo.getToken(), new CallBackInterfaceZdy() {

			@Override
			public Object callBack(Object... object) {
				int result = (Integer) object[0];
				switch (result) {
					case 0:
						progressDialog.dismiss();
						// 跳转到获取红包的界面。
						Intent intent = new Intent(PersonalDataActivity.this, ShareGetMoneyActivity.class);
						intent.putExtra("code", code);
						startActivity(intent);
						break;
					case -1:
						CommonTools.showShortToast(PersonalDataActivity.this, "请求失败，请稍候再试");
						progressDialog.dismiss();
						break;

					default:
						break;
				}
				return null;
			}
		});
	}

	// 上传个人头像
	private void uploadHeadImage() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage("正在更新资料，请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The file head.jpg is uploaded on every commit, whether or not a new avatar was picked.
		// object[1] equal to 1 marks success, and in both branches object[2] is kept as headUrl
		// before commit validates and sends the form. The progress dialog stays open until commit
		// or updateInfo dismisses it.
		ChoosePictureImpl im = new ChoosePictureImpl();
		im.uploadFile("head.jpg", FileOperate.createImageFolder(), "head", new CallBackInterfaceZdy() {

			@Override
			public Object callBack(Object... object) {
				int isSuccess = (Integer) object[1];
				if (1 == isSuccess) {
					headUrl = (String) object[2];
					Logger.v(TAG, "上传成功 = + " + headUrl);
					commit();
				} else {
					headUrl = (String) object[2];
					Logger.v(TAG, "上传失败 = " + headUrl);
					commit();
				}
				return null;
			}
		}, 1);

	}

	protected void commit() {
		// When validation fails the dialog is dismissed here. When it passes, the dialog stays
		// open until updateInfo's callback calls showToast.
		boolean isAllTrue = checkInfoFrom();
		if (isAllTrue) {
			// 向服务器发送，并将新的数据写入到数据库, 成功后显示内容，否则有提示，并不能进入下一个界面。
			updateInfo();
		} else {
			progressDialog.dismiss();
		}
	}

	private boolean checkInfoFrom() {
		// 判断昵称、手机、邮箱格式
		boolean isSuccess = false;
		// An empty field always passes. Fields are checked in the order nickname, phone, email,
		// and only the first non-empty field that fails gets a toast.
		if (!matchNickName(getEditText(nickName)) && getEditText(nickName).length() > 0) {
			CommonTools.showShortToast(this, "昵称格式有误");
		} else if (!matchPhoneNum(getEditText(phoneNum)) && getEditText(phoneNum).length() > 0) {
			CommonTools.showShortToast(this, "手机格式有误");
		} else if (!matchEmail(getEditText(email)) && getEditText(email).length() > 0) {
			CommonTools.showShortToast(this, "邮箱格式有误");
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	private void showPickDialog() {
		// Each option dismisses the dialog before it starts the album or camera request, whose
		// result comes back in onActivityResult.
		SelectDialog dialog = new SelectDialog(this);
		dialog.setListener(new SelectDialog.OnListener() {

			@Override
			public void cancel(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void photo(Dialog dialog) {
				dialog.dismiss();
				getImageFromAlbum();
			}

			@Override
			public void camera(Dialog dialog) {
				dialog.dismiss();
				getImageFromCamera();
			}
		});
		dialog.show();
	}

	/* 从照相机获取头像 */
	protected void getImageFromCamera() {
		// The camera writes its image to filePath through EXTRA_OUTPUT, so onActivityResult reads
		// that file rather than the returned intent.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
			startActivityForResult(getImageByCamera, CAMERA);
		} else {
			CommonTools.showShortToast(this, "请确认已经插入SD卡");
		}
	}

	private Uri getCameraTempFile() {
		return Uri.fromFile(new File(filePath));
	}

	/* 用户从相册选择头像 */
	private void getImageFromAlbum() {
		// If ACTION_PICK cannot be started, ACTION_GET_CONTENT is tried with the same request
		// code; if both throw, nothing happens.
		try {// 有些机型没有相关图片库
			Intent i = new Intent(Intent.ACTION_PICK, null);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(i, PHOTO);
		} catch (Exception e) {
			// 如果无相册则进入
			try {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, PHOTO);
			} catch (Exception ex) {

			}
		}
	}

	/* 把用户选择的图片显示出来 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The album result carries the picked URI in data, the camera result is read from
		// filePath, and the crop result carries the bitmap itself under the extra "data" because
		// startPhotoZoom sets return-data.
		if (requestCode == PHOTO) {
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);

			}
		} else if (requestCode == CAMERA) {
			Uri uri = getCameraTempFile();
			startPhotoZoom(uri);
		} else if (requestCode == ZOOM) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bm = bundle.getParcelable("data");
					head.setImageBitmap(bm);
					// Saving over filePath is what makes the cropped image the one uploadHeadImage
					// sends on the next commit.
					saveFile(bm, filePath);
				}
			}
		}
	}

	/* 把头像保存到本地 */
	public void saveFile(Bitmap bm, String filePath) {
		// A null bitmap is skipped. Otherwise the bitmap is written as JPEG at quality 100, and
		// any file or IO exception is only printed.
		if (bm != null) {
			try {
				File myCaptureFile = new File(filePath);
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/* 头像缩放,设置头像尺寸 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square (1:1) region scaled to 144x144 and returned
		// inline as a bitmap; the result arrives with request code ZOOM.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 144);// 输出图片大小
		intent.putExtra("outputY", 144);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ZOOM);
	}

	/* 选择日期的控件 */
	@SuppressLint("SimpleDateFormat")
	public void showDatePicker(final View showView, String dateFormat) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// The current text of the date view is parsed with dateFormat. The placeholder text or any
		// unparsable text throws ParseException, which is caught, so the picker then opens on
		// today.
		String sDate = (((TextView) showView).getText().toString());
		if (!StringUtils.isEmpty(sDate)) {
			Date theDate;
			try {
				theDate = new SimpleDateFormat(dateFormat).parse(sDate);
				cal.setTime(theDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Keeps the picker's inner fields from taking focus.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

		// 设置最小时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		String dataStr = String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR),
			calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		try {
			Date date = new SimpleDateFormat(dateFormat).parse(dataStr);
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		datePicker.setMinDate(calendar.getTimeInMillis());

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				// DatePicker months are 0-based, so +1 turns month index 0 into 01 in the
				// yyyy-MM-dd text.
				sb.append(String.format("%d-%02d-%02d", 
									datePicker.getYear(),
									datePicker.getMonth() + 1,
									datePicker.getDayOfMonth()));
				// The chosen date always goes to examDate, whatever view was passed in as
				// showView.
				examDate.setText(sb);
				dialog.cancel();// 点确定之后日历消失功能 。
			}
		});
		Dialog mDialog = builder.create();
		mDialog.show();
	}

	private void updateInfo() {
		RequestUserInfo requestUserInfo = RequestUserInfo.getInstance(this);
		// On result 0, the form values replace the fields of userDataInfo, which is written to the
		// local user table before the screen closes. On -1 the screen stays open with the user's
		// edits still in place; both outcomes dismiss the progress dialog through showToast.
		requestUserInfo.requestUpdateUserInfo(userDataInfo.getToken(), makeUpJson(), new CallBackInterfaceZdy() {

			@Override
			public Object callBack(Object... object) {
				int result = (Integer) object[0];
				switch (result) {
					case 0:
						showToast("更新成功");
						setUserDataInfo();
						UserInfoDao userDao = (UserInfoDao) CacheManager.getInstance(PersonalDataActivity.this)
								.getCacheDao(CacheManager.TYPE.USERINFO);
						userDao.updateUserInfo(userDataInfo);
						finish();
						break;
					case -1:
						showToast("更新失败，请稍候再试");
						break;
					default:
						break;
				}
				return null;
			}
		});
	}

	private void setUserDataInfo() {
		userDataInfo.setNickName(getEditText(nickName));
		userDataInfo.setPhoneNum(getEditText(phoneNum));
		userDataInfo.setEmail(getEditText(email));
		userDataInfo.setExamDate(examDate.getText().toString());
		Logger.e(TAG,examDate.getText().toString());
		// headUrl holds the URL taken from the upload callback.
		userDataInfo.setHeadImg(headUrl);
	}

	private String getEditText(View v) {
		return ((EditText) v).getEditableText().toString();
	}

	private String makeUpJson() {
		JSONObject json = new JSONObject();
		String content = "";
		try {
			String name = nickName.getText().toString();
			Logger.v(TAG, "update ths name = " + name);
			json.put("nickname", nickName.getText().toString());
			
			String dateStr = examDate.getText().toString();
			// The placeholder text means no exam date was set, so it is sent as an empty string.
			if(dateStr.equals("请设置考试日期")){
				dateStr = "";
			}
			Logger.v(TAG, "dateStr = " + dateStr);
			json.put("examDate", dateStr);
			json.put("phone", getEditText(phoneNum));
			json.put("email", getEditText(email));
			json.put("avatar", headUrl);
			Logger.v(TAG, "headUrl = " + headUrl);
			// JSONObject.toString escapes '/' as '\/', so removing the backslashes turns the
			// avatar URL back into plain slashes. If an exception occurs, an empty string is
			// returned.
			content = json.toString().replace("\\", "");
			Logger.v(TAG, "content = " + content);
		} catch (Exception e) {
			Logger.v(TAG, "Exception e  = " + e.toString());
			e.printStackTrace();
		}
		return content;
	}

	@Override
	protected void init() {

		// Used by the background tap in onClick to hide the keyboard.
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		requestUser = RequestUserInfo.getInstance(this);
		// Missing and still-loading avatars show the default head image; downloads are cached on
		// disk only.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.personal_head_default)
			.showImageForEmptyUri(R.drawable.personal_head_default)
			.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(false)
			.build();// 构建完成
		Intent inten = getIntent();
		// The header height comes from the "high" extra, defaulting to 500 when the extra is
		// absent; 100 is used only if there is no intent at all.
		int high = 100;
		if(inten != null) {
			high = inten.getIntExtra("high", 500);
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_head.getLayoutParams();
		params.height = high;
		layout_head.setLayoutParams(params);
		updateView();
		// These registrations route the listen-record, task and sync callbacks to this activity,
		// which drives the logout chain and the sync row.
		ListenRecordStatistics.setOnListenRecordFinishListener(this);
		RequestTaskInfo.getInstance(this).setOnTaskFinishListener(this);
		SyncAccountDialog.getInstance(this).setSyncFinishListener(this);
	}

	@Override
	protected void initView() {
		commit = (TextView) findViewById(R.id.commit);
		head = (ImageView) findViewById(R.id.iv_head);
		nickName = (EditText) findViewById(R.id.nick_name);
		examDate = (TextView) findViewById(R.id.exam_date);
		phoneNum = (EditText) findViewById(R.id.phone_num);
		email = (EditText) findViewById(R.id.email);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setBackgroundResource(R.drawable.icon_back_white);
		bt_logout = (Button) findViewById(R.id.bt_Logout);
		progressDialog = new ProgressDialog(this);
		getPrize = (RelativeLayout) findViewById(R.id.get_prize);

		tv_clean_cache = (TextView) findViewById(R.id.tv_clean_cache);
		tv_clean_cache.setOnClickListener(this);
		tv_sycn_record = (TextView) findViewById(R.id.tv_sycn_record);
		tv_sycn_record.setOnClickListener(this);
		tv_passport = (TextView) findViewById(R.id.tv_passport);
		tv_change_password = (TextView) findViewById(R.id.tv_change_password);
		tv_change_password.setOnClickListener(this);
		iv_clean_success = (ImageView) findViewById(R.id.iv_clean_success);
		iv_clean_success.setOnClickListener(this);
		layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		layout_all.setOnClickListener(this);
		handler = new Handler();
	}

	private void updateView() {
		// 通过cacheManager获取数据库的管理类
		UserInfoDao dao = (UserInfoDao) CacheManager.getInstance(this).getCacheDao(CacheManager.TYPE.USERINFO);
		// The stored user record is used without a null check, so a stored record must exist
		// before this screen opens.
		userDataInfo = dao.query();

		nickName.setText(userDataInfo.getNickName());
		Logger.v(TAG, "userDataInfo.getExamDate() = "+userDataInfo.getExamDate());
		// getText maps null and the text "null" to empty, so both show the placeholder in light
		// grey.
		if(StringUtils.isEmpty(getText(userDataInfo.getExamDate()))) {
			examDate.setText("请设置考试日期");
			examDate.setTextColor(getResources().getColor(R.color.light_gray));
			String text = getText(userDataInfo.getExamDate());
			Logger.e(TAG,"str =--- " + text);
		}else {
			// Stored dates can be yyyy-MM-dd text or a millisecond timestamp; formatDate turns
			// both into yyyy-MM-dd.
			String str = formatDate(userDataInfo.getExamDate());
			examDate.setText(getText(str));
			examDate.setTextColor(getResources().getColor(R.color.grey));
		}

		phoneNum.setText(getText(userDataInfo.getPhoneNum()));
		email.setText(getText(userDataInfo.getEmail()));
		examDate.requestFocus();
		if (TextUtils.isEmpty(userDataInfo.getHeadImg()) || userDataInfo.getHeadImg().equalsIgnoreCase("null")) {
			userDataInfo.setHeadImg("assets://personal_head_default.png");
		}
		ImageLoader.getInstance().displayImage(userDataInfo.getHeadImg(), head, options);

		// Only account_Passport_NoTPO accounts get the active sync row and tagUnsycn; every other
		// account type shows it greyed out and tagged as synced.
		if (userDataInfo.getAccountType() == UserDataInfo.account_Passport_NoTPO) {
			tv_sycn_record.setTextColor(blackBgColor);
			tv_sycn_record.setTag(tagUnsycn);
			setDrawableLeft(tv_sycn_record, R.drawable.icon_find_record);
		} else {
			tv_sycn_record.setTextColor(darkBgColor);
			tv_sycn_record.setTag(tagSycned);
			setDrawableLeft(tv_sycn_record, R.drawable.icon_find_record_dark);
		}
		if (userDataInfo.getAccountType() == UserDataInfo.account_TPO_NoPassport) {
			tv_passport.setText(R.string.unbind);
			setDrawableLeft(tv_change_password, R.drawable.icon_change_password_dark);
			tv_change_password.setTextColor(darkBgColor);
		} else {
			// The passport is displayed through HiddenStrForShow.getHiddenStr rather than as
			// stored.
			String passport = HiddenStrForShow.getHiddenStr(userDataInfo.getPassport());
			tv_passport.setText(passport);
			setDrawableLeft(tv_change_password, R.drawable.icon_change_password);
			tv_change_password.setTextColor(blackBgColor);
		}
	}

	private String formatDate(String dateStr) {
		Logger.v(TAG, "str = "+dateStr);
		// The placeholder or any text containing '-' is returned unchanged. Other text is read as
		// epoch milliseconds and formatted in the default time zone, so a timestamp taken at noon
		// on some day gives that day's yyyy-MM-dd. Non-numeric text without '-' throws
		// NumberFormatException.
		if(dateStr.equals("请设置考试日期")|| dateStr.contains("-")) {
			return dateStr;
		}else {
			long data = Long.parseLong(dateStr);
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(data);

			String dateValue = String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR),
											calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
			return dateValue;
		}
	}

	private String getText(String text) {
		// Treats null, empty and the literal text "null" alike and returns an empty string for all
		// three.
		return (StringUtils.isEmpty(text) || text.equals("null")) ? "" : text;
	}

	private void showToast(String msg) {
		// Every toast first closes the save progress dialog, which ends the wait started in
		// uploadHeadImage.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		CommonTools.showShortToast(this, msg);
	}

	/**
	 * 手机号验证（要求 ： 以1开头、第二位为3到9的11位电话号码）
	 * 
	 * @param phoneNum
	 * @return 验证通过返回true
	 */
	private boolean matchPhoneNum(String phoneNum) {
		// The whole string must be 11 digits starting with 1; for example 13812345678 passes,
		// while 12812345678 and any 10-digit number fail.
		Pattern p = Pattern.compile("^1[3|4|5|6|7|8|9][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(phoneNum);
		return m.matches();
	}

	/**
	 * 验证邮箱地址是否正确
	 * 
	 * @param email
	 * @return
	 */
	private boolean matchEmail(String email) {
		String check = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		return matcher.matches();
	}

	/**
	 * 验证输入范围： 中英文混合，规定长度为16个字符
	 * 
	 * @param nickName
	 * @return
	 */
	private boolean matchNickName(String nickName) {
		int targetLength = 16; // 英文长度
		int length = 0; // 字数
		// Each character in this range counts 2 and any other character counts 1; for example
		// "小明abc" counts 2+2+3 = 7. Eight such characters reach exactly 16 and pass, nine give 18
		// and fail, and an empty name gives 0 and passes.
		String chinese = "[\u4e00-\u9fa5]"; // 2个英文 为 1个中文
		for (int i = 0; i < nickName.length(); i++) {
			String temp = nickName.substring(i, i + 1);
			if (temp.matches(chinese)) {
				// 中文字符
				length += 2;
			} else {
				length += 1;
			}
		}

		return length <= targetLength ? true : false;
	}

	private void postListenRecord() {
		// Completion comes back through onPostListenRecordFinish, registered in init. The progress
		// dialog stays up until gotoLogOut's callback dismisses it.
		ListenRecordStatistics.postListenRecordTime(this, true);
		progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.logout_wait));
		progress.show();
	}
	
	private void postTask() {
		TaskInfoDao taskDao = (TaskInfoDao) CacheManager.getInstance(this).getCacheDao(CacheManager.TYPE.TASK);
		// Completion comes back through onPostTaskFinish, registered in init.
		RequestTaskInfo.getInstance(this).postTask(taskDao, this, true);
	}

	private void gotoLogOut() {
		// Uses the static UserDataInfo.token. The progress dialog is dismissed before the result
		// is read. On 0, local login data, push registration and chat state are cleared and the
		// screen finishes; on -1, isLogined is set back to true and the screen stays open.
		requestUser.gotoLogout(UserDataInfo.token, new CallBackInterfaceZdy() {

			@Override
			public Object callBack(Object... object) {
				progress.dismiss();
				int result = (Integer) object[0];
				switch (result) {
					case 0:
						Logger.i(TAG, "logout success!!!");
						/* 清除与登录相关数据 */
						LoginService.getInstance(PersonalDataActivity.this).gotoLogoutLocal();
						/* 将推送的用户设为未登录状态 */
						BDPushTool bdPushTool = new BDPushTool(PersonalDataActivity.this);
						bdPushTool.stopPush();
						/* 恢复默认token */
						GlobalParameters.token = "jalrodex";
						// 清除聊天的基本信息
						ChatService.getInstance(context).logout();
						finish();
						break;
					case -1:
						Logger.i(TAG, "logout fail!!!");
						UserDataInfo.isLogined = true;
						break;

					default:
						break;
				}
				return null;
			}
		});
	}

	private void updateScore(ArrayList<CourseInfo> serverDatas){
		String contentType = "application/json";
		Header[] requestHeaders = new BasicHeader[2];
		requestHeaders[0] = new BasicHeader("Accept", "application/json");
		if (UserDataInfo.token == null) {
			UserDataInfo.token = SharedPreferencesTools.readUserToken(PersonalDataActivity.this);
		}
		requestHeaders[1] = new BasicHeader("token", UserDataInfo.token);
		HttpEntity httpEntity = null;
		try {
			JSONObject json = new JSONObject();
			JSONArray array = new JSONArray();
			json.put("scores", checkLocalScore(array));
			json.put("model", 1);
			String content = json.toString();
			httpEntity = new StringEntity(content, "UTF-8");
		} catch (Exception e) {
			Logger.v(TAG, "Post the score of gate failed: " + e.toString());
		}

		HttpTools.getClient().post(this, Constants.SUBMITSCORE, requestHeaders, httpEntity, contentType, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String content = new String(responseBody);
					Logger.i(TAG, "Get the new score from server,content:" + content);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.v(TAG, "Get the score of course failed: " + statusCode);
			}
		});
	}

	private JSONArray checkLocalScore(JSONArray array) {
		ArrayList<CourseInfo> courseListDatas = new ArrayList<>();
		try {
			if (courseListDatas.isEmpty()) {
				JSONObject obj = new JSONObject();
				obj.put("score", 0);
				obj.put("gateId", 0);
				obj.put("courseId", 0);
				array.put(obj);
			} else {
				for (CourseInfo data : courseListDatas) {
					if (data.getIsLocal() == 1) {
						for (GateInfo gate : data.getGates()) {
							if (gate.getIslocal() == 1) {
								JSONObject obj = new JSONObject();
								obj.put("score", gate.getScore());
								obj.put("gateId", gate.getGateId());
								obj.put("courseId", gate.getCourseId());
								array.put(obj);
							}
						}
					}
				}
			}
			Logger.i(TAG, "Will submit score:" + array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	@Override
	public void onPostListenRecordFinish() {
		// Continues to the task post only when the listen-record post belongs to a logout started
		// on this screen.
		if (isClickLogOut) {
			Logger.v(TAG, "onPostListenRecordFinish  postTask postTask ");
			postTask();
		}
	}

	@Override
	public void onGetListenRecordFinish() {

	}

	@Override
	public void onPostTaskFinish() {
		if (isClickLogOut) {
			// Clearing the flag first means a repeated task-finish callback cannot send a second
			// logout request.
			isClickLogOut = false;
			Logger.v(TAG, "onPostTaskFinish  gotoLogOut gotoLogOut ");
			gotoLogOut();
		}
	}

	@Override
	public void onGetTaskFinish() {

	}

	@Override
	public void onSyncSuccess() {
		// Greys out the sync row and tags it as synced, so later taps no longer open the sync
		// dialog.
		tv_sycn_record.setTextColor(darkBgColor);
		tv_sycn_record.setTag(tagSycned);
		setDrawableLeft(tv_sycn_record, R.drawable.icon_find_record_dark);
	}

	@Override
	public void onSyncFailed() {

	}
}
