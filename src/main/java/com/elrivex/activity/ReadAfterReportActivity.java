/*
 * Shows the practice report for one read-after unit: an accuracy banner, a list of per-item
 * results, and buttons to redo the unit, go to the next unit or share the report. getMsg reads the
 * unit, a resource flag, moduleType and the score string from the intent. When resource is true,
 * getDataWord fetches the result list from the server; otherwise the list comes from the
 * RetellEntity that was passed in. showLoading, showFailure and showSuccess switch the same views
 * between three screen states. The next-unit button needs readAfterSubmitEntity from a successful
 * reply, and dealNextData rewrites rt in place before it is forwarded.
 */
package com.elrivex.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrivex.R;
import com.elrivex.adapters.ReadAfterListAdapter;
import com.elrivex.db.ReadAfterTable;
import com.elrivex.entity.ReadAfterCommon;
import com.elrivex.entity.ReadAfterSubmitEntity;
import com.elrivex.entity.RetellDetailEntity;
import com.elrivex.entity.RetellEntity;
import com.elrivex.global.Constant;
import com.elrivex.global.GloableParameters;
import com.elrivex.utils.FileOperate;
import com.elrivex.utils.Logger;
import com.elrivex.utils.NetWork;
import com.elrivex.utils.ToastUtil;
import com.elrivex.utils.UmShare;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadAfterReportActivity extends BaseActivity implements View.OnClickListener
{

	private String TAG = "ReadAfterReportActivity";

	private Context context;
	private TextView title;
	private TextView tv_goto_next,tv_redo_all_rt,tv_redo_all;
	private ImageView back;
	private ListView lv;
	/**
	 * Unit received as the readInfo extra; dealNextData overwrites its id, sequence number, audio
	 * URL and level with the next unit's, and this same object is then put into the outgoing
	 * intent.
	 */
	private RetellEntity rt;
	private ReadAfterListAdapter adapter;

	private List<RetellDetailEntity> data;

	private LinearLayout have_no_wifi;
	private Intent intent;
	/**
	 * True when the result list must be loaded from the server; false means rt already carries the
	 * result messages. It also chooses the wording of the score label in showSuccess.
	 */
	private boolean resource;
	private int group_level;
	private int is_reward_coupon;

	/**
	 * Report header (trophy, background, score), inflated once in findView and added to the list
	 * as a header view right before an adapter is set.
	 */
	private View view;
	private ImageView iv_jiangbei;
	private LinearLayout ll_result;
	private TextView tv_rate;

	private ImageView iv_share_retell_report;
	private LinearLayout ll_bottom;
	private View no_wifi_warning, rl_pb, loadView;
	/**
	 * Score text from the rate extra; both the displayed label (through getRate) and the numeric
	 * rate come from it, not from the server reply.
	 */
	private String rateFrom;
	/**
	 * Numeric score, null until showSuccess runs; share does nothing while it is null, for example
	 * during loading or after a failure.
	 */
	private Float rate;
	private ReadAfterTable table;
	/**
	 * Defaults to 1 when the extra is absent.
	 */
	private int moduleType;
	/**
	 * Local audio folder for the next unit, built by dealNextData and sent on as the Audio extra.
	 */
	private String NextNativePath;
	/**
	 * Set only when a server reply has status 0; it supplies the next unit's id, level and audio
	 * URL to the next button.
	 */
	private ReadAfterSubmitEntity readAfterSubmitEntity;
	private HashMap<Integer, Integer> map = new HashMap<>();


	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.activity_readafter_report);
		context = this;
	}

	@Override
	protected void findView()
	{
		title = (TextView) findViewById(R.id.title);
		tv_goto_next = (TextView) findViewById(R.id.tv_goto_next);
		back = (ImageView) findViewById(R.id.back);
		lv = (ListView) findViewById(R.id.lv);

		tv_redo_all = (TextView) findViewById(R.id.tv_redo_all);
		tv_redo_all_rt = (TextView) findViewById(R.id.tv_redo_all_rt);
		no_wifi_warning = findViewById(R.id.no_wifi_warning);
		rl_pb = findViewById(R.id.loading);
		have_no_wifi = (LinearLayout) findViewById(R.id.no_wifi_warning).findViewById(R.id.have_no_wifi);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		loadView = findViewById(R.id.no_wifi_warning);

		view = View.inflate(this, R.layout.view_report_header, null);
		iv_jiangbei = (ImageView) view.findViewById(R.id.iv_jiangbei);
		iv_share_retell_report = (ImageView) findViewById(R.id.iv_share_retell_report);
		ll_result = (LinearLayout) view.findViewById(R.id.ll_result);
		tv_rate = (TextView) view.findViewById(R.id.tv_rate);
	}

	@Override
	protected void setListener()
	{
		tv_redo_all.setOnClickListener(this);
		tv_redo_all_rt.setOnClickListener(this);
		tv_goto_next.setOnClickListener(this);
		back.setOnClickListener(this);
		have_no_wifi.setOnClickListener(this);
		iv_share_retell_report.setOnClickListener(this);// 分享
	}

	@Override
	protected void init()
	{
		// Must run first, because rt is read on the following lines.
		getMsg();// 获取单元信息的group_id，身份标识，level标识等
		table = new ReadAfterTable();
		title.setText("Unit " + rt.getGroup_sequence_number() + " 练习报告");

		if (resource)
		// 初始化adapter数据
		{
			getDataWord();
		} else
		{
			showSuccess();// 显示成功
		}

		// Module 1 shows the next button and tv_redo_all; any other module hides both and shows
		// tv_redo_all_rt instead.
		switch (moduleType)
		{
		case 1:
			tv_goto_next.setVisibility(View.VISIBLE);
			tv_redo_all_rt.setVisibility(View.GONE);
			if (is_reward_coupon == 1)
				startActivity(new Intent(this, DeblockActivity.class)
						.putExtra("groupId", rt.getGroup_id() + "")
						.putExtra("arg_hide_share_button", true));// 解锁优惠券
			break;
		default:
			tv_goto_next.setVisibility(View.GONE);
			tv_redo_all_rt.setVisibility(View.VISIBLE);
			tv_redo_all.setVisibility(View.GONE);
			if (is_reward_coupon == 1)
				startActivity(new Intent(this, DeblockActivity.class)
						.putExtra("groupId", rt.getGroup_id() + "")
						.putExtra("moduleCode", 10));
			break;
		}
	}

	private void getMsg()
	{
		Intent intent = getIntent();
		// 从上一页面传过来的,是否使用缓存数据,moduleType没有则默认为1
		rt = (RetellEntity) intent.getSerializableExtra("readInfo");
		resource = intent.getBooleanExtra("resource", false);
		moduleType = intent.getIntExtra("moduleType", 1);
		rateFrom = intent.getStringExtra("rate");// 同步服务器的成绩
		if (!resource)
		{
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// 重做本单元
		if (id == R.id.tv_redo_all || id == R.id.tv_redo_all_rt) {
			// Deletes this unit's rows for the current module from ReadAfterTable, then reopens
			// the unit list with resource true.
			table.deleteUnit(context, rt.getGroup_id(),
					getIntent().getIntExtra("moduleType", 1));
			intent = new Intent(this, ReadAfterListActivity.class);
			intent.putExtra("readInfo", rt);
			intent.putExtra("Audio",
					getIntent().getStringExtra("Audio"));
			intent.putExtra("groupnumber", rt.getGroup_sequence_number());
			intent.putExtra("resource", true);
			intent.putExtra("moduleType",
					getIntent().getIntExtra("moduleType", 1));
			startActivity(intent);
			finish();
		} else if (id == R.id.have_no_wifi) {
			// Retry button on the failure view; it repeats the server request.
			getDataWord();
		} else if (id == R.id.back) {
			finish();
		} else if (id == R.id.iv_share_retell_report) {
			// 分享
			share();
		} else if (id == R.id.tv_goto_next) {
			// 下一单元
			if (readAfterSubmitEntity == null) {
				return;
			}
			// A next-unit id of -1 means there is no further unit.
			if (readAfterSubmitEntity.getNextUnitId() == -1) {
				ToastUtil.showToast(this, "已经是最后一单元了");
			} else {
				// The next group level picks the target: -2 opens the unit list with resource
				// false, -1 means locked and stays here, and any other value reopens this report
				// for the next unit with resource true.
				switch (readAfterSubmitEntity.getNextGroupLevel()) {
				case -2:// 跳到单元列表
					intent = new Intent(this, ReadAfterListActivity.class);
					// dealNextData must run before the extras are filled, because it switches rt
					// and NextNativePath to the next unit.
					dealNextData();
					intent.putExtra("readInfo", rt);
					intent.putExtra("Audio", NextNativePath);
					intent.putExtra("groupnumber", rt.getGroup_sequence_number());
					intent.putExtra("resource", false);
					intent.putExtra("moduleType", getIntent().getIntExtra(
							"moduleType", 1));
					startActivity(intent);
					finish();
					break;
				case -1:// 下一单元未解锁
					ToastUtil.showToast(this, "下一单元未解锁");
					break;
				default:// 继续做下一单元
					dealNextData();
					intent = new Intent(this, ReadAfterReportActivity.class);
					intent.putExtra("readInfo", rt);
					intent.putExtra("Audio", NextNativePath);
					intent.putExtra("groupnumber", rt.getGroup_sequence_number());
					intent.putExtra("resource", true);
					intent.putExtra("moduleType", getIntent().getIntExtra(
							"moduleType", 1));
					startActivity(intent);
					finish();
					break;
				}// switch
			}
		}
	}

	/**
	 * Formats the score with two decimals using US symbols, so the separator is always '.', and
	 * drops the decimals when both are zero. Example: "85.5" gives "85.50" and stays that way;
	 * "100" gives "100.00" and then "100"; null or "" gives "0".
	 */
	private String getRate(String rate)
	{
		if (TextUtils.isEmpty(rate))
		{
			rate = "0";
		} else
		{
			DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
			// 将小数点后两位统统保留
			rate = df.format(Float.parseFloat(rate));
			String decimals = rate.substring(rate.lastIndexOf(".") + 1);
			if (Integer.parseInt(decimals) == 0)
			{
				rate = rate.substring(0, rate.lastIndexOf("."));
			}
		}
		return rate;
	}

	/**
	 * 从服务器拿到数据，更新数据
	 */
	private void getDataWord()
	{
		// When offline, shows the failure view without sending a request; the retry button calls
		// this method again.
		if (!NetWork.netIsAvailable(this)) {
			ToastUtil.showTimeOut(this);
			showFailure();
		}
		else {
			showLoading();
			Header[] headers = {
					new BasicHeader("token",
							GloableParameters.userInfo.getToken()),
					new BasicHeader("fromType", "android") };
			RequestParams params = new RequestParams();
			// unitId and moduleType select the report; the version parameters are fixed values
			// sent with every request.
			params.put("unitId", rt.getGroup_id());
			params.put("unitVersion", "1.7");
			params.put("moduleType", getIntent().getIntExtra("moduleType", 1));
			params.put("questionVersion", "1.3");
			params.put("newVersion", 1);

			httpClient.get(this, Constant.READAFTER_REPORT_INFO, headers, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							showFailure();
							ToastUtil.showTimeOut(ReadAfterReportActivity.this);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish runs after both success and failure, so the spinner is
							// hidden either way. This includes a reply with no body, where nothing
							// else changes.
							rl_pb.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							if (arg2 != null) {
								String unitJson = new String(arg2);
								try {
									Logger.i(TAG, unitJson);
									// Parsing into a JSONObject first means malformed text raises
									// JSONException and reaches the failure branch; Gson then maps
									// the text into ReadAfterCommon.
									JSONObject jsonObject = new JSONObject(unitJson);
									ReadAfterCommon listData = new Gson().fromJson(
											jsonObject.toString(), ReadAfterCommon.class);
									// Any status other than 0 shows the failure view and the
									// server's message.
									if (listData.getStatus() == 0) {//網絡請求成功
										readAfterSubmitEntity = listData
												.getReadAfterSubmitEntity();
										// Added before setAdapter, which ListView requires on
										// older platform versions.
										lv.addHeaderView(view);
										adapter = new ReadAfterListAdapter(
												ReadAfterReportActivity.this,
												listData.getReadAfterSubmitEntity()
														.getResultMessages(), 1);
										lv.setAdapter(adapter);
										showSuccess();
									} else {//网络请求失败
										showFailure();
										ToastUtil.showToast(
												ReadAfterReportActivity.this,
												listData.getMessage());
									}
								} catch (JSONException e) {//数据解析失败
									e.printStackTrace();
									showFailure();
									ToastUtil
											.showTimeOut(ReadAfterReportActivity.this);
								}
							}
						}
					});
		}
	}

	/**
	 * Failure state: the warning with its retry button is visible, and the list, spinner and
	 * bottom buttons are hidden.
	 */
	private void showFailure() {
		no_wifi_warning.setVisibility(View.VISIBLE);
		have_no_wifi.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
		rl_pb.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);
	}

	private void showLoading() {
		no_wifi_warning.setVisibility(View.GONE);
		have_no_wifi.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		rl_pb.setVisibility(View.VISIBLE);
		ll_bottom.setVisibility(View.GONE);
	}

	/**
	 * Success state. On the server path, getDataWord has already set the header and adapter. On
	 * the local path, both are set here from rt's result messages.
	 */
	private void showSuccess() {
		no_wifi_warning.setVisibility(View.GONE);
		have_no_wifi.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		rl_pb.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.VISIBLE);

		iv_jiangbei.setImageResource(R.mipmap.jiangbei_2);
		if (resource) {
			tv_rate.setText("最好成绩：正确率:" + getRate(rateFrom) + "%");
		} else {
			tv_rate.setText("本次练习：正确率:" + getRate(rateFrom) + "%");
			lv.addHeaderView(view);
			// 显示listview
			adapter = new ReadAfterListAdapter(this, rt.getResultMessages(), 1);
			lv.setAdapter(adapter);
		}

		// 没有成绩时按0处理，与getRate一致
		rate = TextUtils.isEmpty(rateFrom) ? 0F : Float.parseFloat(rateFrom);
		// Background tiers are exactly 100, above 80, 50 to 80, and below 50. Example: 80 gives
		// jieguo_3 and 80.5 gives jieguo_2.
		if (rate == 100) {
			ll_result.setBackgroundResource(R.mipmap.jieguo_1);
		} else if (rate > 80) {
			ll_result.setBackgroundResource(R.mipmap.jieguo_2);
		} else if (rate >= 50) {
			ll_result.setBackgroundResource(R.mipmap.jieguo_3);
		} else {
			ll_result.setBackgroundResource(R.mipmap.jieguo_4);
		}
	}

	/**
	 * 处理服务器传回来的数据
	 */
	private void dealNextData() {
		// Rewrites rt in place so it describes the next unit.
		rt.setGroup_id(readAfterSubmitEntity.getNextUnitId());
		rt.setGroup_sequence_number(readAfterSubmitEntity.getNextUnitSeq() + "");
		rt.setZip_url(readAfterSubmitEntity.getNextAudioUrl());// 音频
		rt.setGroup_level(readAfterSubmitEntity.getNextGroupLevel());
		// 跳入下一单元
		String mNextZipNumber = rt.getZip_url()
				.substring(rt.getZip_url().lastIndexOf("/") + 1,
						rt.getZip_url().lastIndexOf(".")).toString();
		// The local folder name is the audio URL's file name without its extension; for example,
		// .../u12.zip gives retell/u12. The URL's last '.' must come after its last '/', otherwise
		// substring throws.
		String versionPath = "retell/";
		NextNativePath = FileOperate.createAudioFolder(
				versionPath + mNextZipNumber).toString();// 音频存放地方加上/


	}

	/**
	 * Picks the share title and text by score tier, builds the report link from the user id and
	 * unit id, attaches the launcher icon as the image and opens the share panel.
	 */
	private void share() {
		if (rate == null) {
			return;
		}
		String url = Constant.shareRetellReport
				+ GloableParameters.userInfo.getId()
				+ "&groupId="
				+ rt.getGroup_id() + "&questionVersion=1.1";

		// 设置分享内容
		if (rate <= 50) {
			// The tiers here are up to 50, up to 80, below 100, and 100 or more. A score of 50
			// therefore falls in the lowest share tier but gets jieguo_3 in showSuccess.
			UmShare.initShare1(this,
					getResources().getString(R.string.report_0_50), getResources()
							.getString(R.string.report_0_50_plus), url);
			Constant.mController.setShareContent(getResources().getString(
					R.string.report_0_50_plus));
		} else if (rate <= 80) {
			UmShare.initShare1(this,
					getResources().getString(R.string.report_51_80), getResources()
							.getString(R.string.report_51_80_plus), url);
			Constant.mController.setShareContent(getResources().getString(
					R.string.report_51_80_plus));
		} else if (rate < 100) {
			UmShare.initShare1(this,
					getResources().getString(R.string.report_81_99), getResources()
							.getString(R.string.report_81_99_plus), url);
			Constant.mController.setShareContent(getResources().getString(
					R.string.report_81_99_plus));
		} else {
			UmShare.initShare1(this, getResources()
					.getString(R.string.report_100), getResources().getString(
					R.string.report_100_plus), url);
			Constant.mController.setShareContent(getResources().getString(
					R.string.report_100_plus));
		}

		Constant.mController.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
		Constant.mController.openShare(this, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result to the social SDK's SSO handler registered for this request code, if
		// there is one, so an authorization started from the share panel can complete.
		UMSsoHandler ssoHandler = Constant.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
