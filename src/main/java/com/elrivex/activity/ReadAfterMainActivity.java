/*
 * Shows the grid of read-after units for one module: each time the screen starts it requests the
 * unit list from the server, builds `RetellEntity` objects from it and hands them to a shared
 * `RetellMainAdapter`. Tapping a unit that is already downloaded opens either a practice list or a
 * report screen, depending on the unit's group level and any result stored in `ReadAfterTable`.
 * When `moduleType` is 2, a completion percentage is computed from the response and used to
 * prepare share text. The loading, failure and grid views are switched so that only one of them is
 * visible at a time.
 */
package com.elrivex.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrivex.R;
import com.elrivex.adapters.RetellMainAdapter;
import com.elrivex.db.ReadAfterTable;
import com.elrivex.entity.MapEntity;
import com.elrivex.entity.RetellEntity;
import com.elrivex.global.Constant;
import com.elrivex.global.GloableParameters;
import com.elrivex.utils.FileOperate;
import com.elrivex.utils.Logger;
import com.elrivex.utils.NetWork;
import com.elrivex.utils.SharePreferenceUtil;
import com.elrivex.utils.ToastUtil;
import com.elrivex.utils.ToolsPreferences;
import com.elrivex.utils.UmShare;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**复述
 * 
 */
public class ReadAfterMainActivity extends MainActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Set in `loadViewLayout`; used for the preference reads and database lookups done on item
	 * clicks.
	 */
	private Context context;
	/**
	 * Rebuilt on every successful response; the adapter gets this same list, so grid positions
	 * index straight into it.
	 */
	private List<RetellEntity> data;
	private String saveFilePath;
	/**
	 * Holds "retell". It is passed to the adapter and is also the parent folder name for each
	 * unit's audio folder.
	 */
	private String  fileName;
	
	private GridView gv;
	private TextView tv_title;
	private ImageView iv_back,iv_share,iv_paihangbang;
	private View loading;
	private View failure;
	/**
	 * Gives the stored practice result for a unit, which decides the screen an item tap opens.
	 */
	private ReadAfterTable table;
	private int moduleType;//模块类型
	/**
	 * Stays 0 until `onRestart` sets it to 1. Once it is nonzero, `dealDifferentResource` reuses
	 * the shared adapter instead of creating a new one.
	 */
	private int status;
	/**
	 * Count of units whose groupLevel is 0 or more in the last response; it is the numerator of
	 * the completion percentage.
	 */
	private int rateNumber;//完成率单元个数
	private ImageView iv_paihangbangReadafter;
	private String TAG="ReadAfterMainActivity";
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_readafter_main);
		context=this;
	}

	@Override
	protected void findView() {
		tv_title = (TextView) findViewById(R.id.vocabulary_tv_title);
		iv_back = (ImageView) findViewById(R.id.vocabulary_shu);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_paihangbang = (ImageView) findViewById(R.id.iv_paihangbang);
		iv_paihangbangReadafter = (ImageView) findViewById(R.id.iv_paihangbangReadafter);
		gv = (GridView) findViewById(R.id.vocabulary_main_listview);

		loading = findViewById(R.id.wait);
		failure = findViewById(R.id.voca_have_no_wifi);

	}

	@Override
	protected void setListener() {
		failure.setOnClickListener(this);
		
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_paihangbang.setOnClickListener(this);
		iv_paihangbangReadafter.setOnClickListener(this);
		gv.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from a unit screen, so progress made there
		// appears in the grid.
		getData();//请求网络，获取数据
	}

	@Override
	protected void init() {
		fileName = "retell";
		//复述音频存放路径
		saveFilePath = FileOperate.createAudioFolder(Constant.RETELL_AUDIO_PATH);
		table = new ReadAfterTable();//数据库操作对象
		// 接受上个页面的模块类型和词汇库存放路径
		moduleType=getIntent().getIntExtra("moduleType", 1);
		// Both paths are copied into static fields for later screens; they become null if the
		// caller sent no extras.
		Constant.hmmPath = getIntent().getStringExtra("hmmPath");
		Constant.marksPath = getIntent().getStringExtra("marksPath");
		GloableParameters.userInfo = new SharePreferenceUtil(getApplicationContext(), "user");
		// The token is always "jalrodex" here, and later checks treat that value as a guest: share
		// and leaderboard icons stay hidden.
		GloableParameters.userInfo.setToken("jalrodex");
		switch (moduleType) {
		case 1:
			tv_title.setText("跟读");
			break;
		
			default:
				tv_title.setText("跟我读");
			break;
		}

	}
	
	//如果是从详情页面返回，则刷新页面数据，将完成详情反映到列表数据中
	@Override
	protected void onRestart() {
		super.onRestart();
		// Marks that the grid was already filled once, so the next load refreshes the existing
		// adapter.
		status = 1;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.vocabulary_shu) {// 返回键
			finish();
		} else if (id == R.id.voca_have_no_wifi) {// 重新获取数据
			getData();
		} else if (id == R.id.iv_share) {
			share();
		} else if (id == R.id.iv_paihangbang) {
			// Both leaderboard icons open the same activity and differ only in module id (10 or
			// 9); `shareInit` decides which icon is visible.
			startActivity(new Intent(this,PaihangbanActivity.class).putExtra(PaihangbanActivity.MODULEID,10));
		} else if (id == R.id.iv_paihangbangReadafter) {
			startActivity(new Intent(this,PaihangbanActivity.class).putExtra(PaihangbanActivity.MODULEID,9));
		}
		
	}
	
	//条目点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Download state is kept in preference file 0 under the unit's zip URL plus "state"; the
		// value 3 means the download is complete.
		if (ToolsPreferences.getPreferences(context,
				0,
				data.get(position).getZip_url() + "state",
				0) == 3) {// 课程已经下载完毕
			// Takes the zip file's base name, for example ".../unit3.zip" gives "unit3", so the
			// audio folder becomes "retell/unit3".
			int bengin = data.get(position).getZip_url().lastIndexOf(
					"/");
			int end = data.get(position).getZip_url().lastIndexOf(".");
			String fileName2 = data.get(position).getZip_url()
					.substring(bengin + 1, end);
			String fileName3 = fileName + "/" + fileName2;
			fileName3 = FileOperate.createAudioFolder(fileName3);
			Intent intent = null;
			MapEntity findList = null;
			// Units at level -1 or -2 always open the list screen; the stored result is attached
			// as "carsh" only when it has a pass flag.
			if(data.get(position).getGroup_level() == -2 || data.get(position).getGroup_level() == -1) {
				findList = table.findList(context, data.get(position).getGroup_id(),
						getIntent().getIntExtra("moduleType", 1));
				intent = new Intent(this, ReadAfterListActivity.class);
				intent.putExtra("readInfo", data.get(position));
				intent.putExtra("Audio", fileName3);
				intent.putExtra("groupnumber", data.get(position).getGroup_sequence_number());
				if (null != findList && findList.getPassOrNot() != null) {
					intent.putExtra("carsh", findList);
				}
				intent.putExtra("resource", false);
			} else {
				//已通过
				if(data.get(position).getGroup_level() != -1 && data.get(position).getGroup_level() != -2) {
					findList = table.findList(context, data.get(position).getGroup_id(),
							getIntent().getIntExtra("moduleType", 1));
					// With no stored result or no pass flag, the report screen opens with
					// resource=true; otherwise the list screen opens with the stored result.
					if(findList == null || findList.getPassOrNot() == null) {
						intent = new Intent(this, ReadAfterReportActivity.class);
						intent.putExtra("resource", true);
						intent.putExtra("readInfo", data.get(position));
						intent.putExtra("Audio", fileName3);
						intent.putExtra("groupnumber", data.get(position).getGroup_sequence_number());
					} else {
						intent = new Intent(this, ReadAfterListActivity.class);
						intent.putExtra("resource", false);
						intent.putExtra("readInfo", data.get(position));
						intent.putExtra("Audio", fileName3);
						intent.putExtra("groupnumber", data.get(position).getGroup_sequence_number());
						intent.putExtra("carsh", findList);
					}
				}
			}
			// Added to whichever intent was chosen, so the next screen gets the same module.
			intent.putExtra("moduleType", moduleType);
			TpoAnalytics.onEvent(this, "repeatSelectEvent");
			startActivity(intent);
		} else if(data.get(position).getGroup_level() == -1 && 
				(!ToolsPreferences.isContainKey(context, 0, data.get(position).getZip_url() + "state") ||
				(ToolsPreferences.getPreferences(context,0, data.get(position).getZip_url() + "state",0) != 1 &&
				ToolsPreferences.getPreferences(context,0, data.get(position).getZip_url() + "state",0) != 4))) {
			ToastUtil.showToast(this, "前一单元通过率90%才能解锁当前单元");
		}
	}
	
	//从服务器上获取数据
	public void getData() {
		// Without a network, the failure view is shown and no request is sent; tapping that view
		// calls this method again.
		if (!NetWork.netIsAvailable(this)) {
			showFailure();// 设置视图为网络异常
			ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
		} else {
			showLoading();// 设置视图为加载中
			// The token header carries the value set in `init`, and fromType marks the client as
			// android.
			Header[] headers = new Header[] { new BasicHeader("token", GloableParameters.userInfo.getToken()),
					new BasicHeader("fromType", "android")
			};
			RequestParams rParams = new RequestParams();
			rParams.put("unitVersion", "1.7");
			rParams.put("moduleType", moduleType);
			rParams.put("newVersion", 1);
			httpClient.get(this, Constant.READAFTER_MAIN, headers, rParams, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					super.onFinish();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					showFailure();// 设置视图为失败状态
					ToastUtil.showToast(ReadAfterMainActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (null != responseBody) {
						try {
							// The list and counter are reset before parsing, so a reload replaces
							// the previous units instead of adding to them.
							data = new ArrayList<RetellEntity>();
							rateNumber = 0;
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							// Any status other than 0 shows the failure view and the server's
							// message text.
							if (jsonObject.getInt("status") == 0) {
								JSONArray jsonArray = jsonObject.getJSONArray("result");
								for (int i = 0; i < jsonArray.length(); i++) {
									RetellEntity rt = new RetellEntity();
									JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
									rt.setGroup_id(jsonObject2.getInt("unitId"));
									rt.setGroup_sequence_number(jsonObject2.getString("unitSeq"));
									rt.setZip_url(jsonObject2.getString("audioUrl"));
									rt.setGroup_level(jsonObject2.getInt("groupLevel"));
									// Each unit with groupLevel 0 or higher counts toward the
									// completion rate.
									if(jsonObject2.getInt("groupLevel")>= 0){
										rateNumber++;
									}
									data.add(rt);
								}
								// The grid is made visible first, then filled through the adapter.
								showSuccess();// 设置视图为成功状态
								dealDifferentResource(); // 处理不同来源（资源来源），以下同
								//设置完成率
								if (moduleType == 2) {
									// For example, 9 counted units out of 12 gives 75.0, which
									// falls in the 51–80 band in `shareInit`. An empty result
									// gives 0.0/0 = NaN; NaN fails every comparison there, so it
									// reaches the final branch, where `Math.round` yields 0.
									double totalpercentage = (double) (rateNumber) * 1.0
											/ jsonArray.length() * 100;
									shareInit(totalpercentage);
								}else {//如果是游客，不显示排行榜
									if(!"jalrodex".equals(GloableParameters.userInfo.getToken()))
									iv_paihangbangReadafter.setVisibility(View.VISIBLE);
								}
							} else {
								showFailure();// 设置视图为失败状态
								ToastUtil.showToast(ReadAfterMainActivity.this, jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast(ReadAfterMainActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
							showFailure();// 设置视图为网络异常状态
						}
					} else {
						ToastUtil.showToast(ReadAfterMainActivity.this,"当前无网络或者网络不给力，请检查网络或稍候再试");
						showFailure();// 设置视图为网络异常
					}
				}
			});
		}
	}
	
	/**
	 * Each of the three show methods leaves exactly one of the failure, grid and loading views
	 * visible.
	 */
	private void showLoading() {
		failure.setVisibility(View.GONE);
		gv.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
	}

	private void showFailure() {
		failure.setVisibility(View.VISIBLE);
		gv.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
	}

	private void showSuccess() {
		failure.setVisibility(View.GONE);
		gv.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
	}
	
	//适配器数据适配
	private void dealDifferentResource() {
		gv.setVisibility(View.VISIBLE);
		// A reused adapter only gets new data and is not attached to the grid again, so the grid
		// keeps the adapter it was given earlier.
		if (null != GloableParameters.adapterRetell&& status != 0) {
			GloableParameters.adapterRetell.setList(data, 0,saveFilePath, fileName);
			GloableParameters.adapterRetell.notifyDataSetChanged();
		} else {
			GloableParameters.adapterRetell = new RetellMainAdapter(this);
			GloableParameters.adapterRetell.setList(data, 0,saveFilePath, fileName);
			gv.setAdapter(GloableParameters.adapterRetell);
		}
		gv.setVisibility(View.VISIBLE);
	}
	
	private void shareInit(double totalpercentage) {
		// Picks the text by percentage band: below 50, 50 to 80 inclusive, above 80 but below 100,
		// and 100 or NaN. Each band fills in the rounded percent and uses the same share link
		// built from the user id.
		if(totalpercentage<50){
			UmShare.initShare1(this,
					String.format(getString(R.string.list_0_50), Math.round(totalpercentage)+"%"), String.format(getString(R.string.list_plus),"复述") ,
					Constant.shareRetellUnit	+GloableParameters.userInfo.getId()+"&version=1.7");
			Logger.i(TAG, Constant.shareRetellUnit+GloableParameters.userInfo.getId()+"&version=1.7");
		}else if(totalpercentage<=80){
			UmShare.initShare1(this,
					String.format(getString(R.string.list_51_80), Math.round(totalpercentage)+"%"),  String.format(getString(R.string.list_plus),"复述"),
					Constant.shareRetellUnit+GloableParameters.userInfo.getId()+"&version=1.7");
			Logger.i(TAG, Constant.shareRetellUnit+GloableParameters.userInfo.getId()+"&version=1.7");
		}else if (totalpercentage<100){
			UmShare.initShare1(this,
					String.format(getString(R.string.list_81_99), Math.round(totalpercentage)+"%"), String.format(getString(R.string.list_plus),"复述") ,
					Constant.shareRetellUnit+GloableParameters.userInfo.getId()+"&version=1.7");
			Logger.i(TAG, Constant.shareRetellUnit+GloableParameters.userInfo.getId()+"&version=1.7");
		}else{
			UmShare.initShare1(this,
					String.format(getString(R.string.list_100), Math.round(totalpercentage)+"%"), String.format(getString(R.string.list_plus),"复述") ,
					Constant.shareRetellUnit+GloableParameters.userInfo.getId()+"&version=1.7");
			Logger.i(TAG, Constant.shareRetellUnit+GloableParameters.userInfo.getId()+"&version=1.7");
		}
		//设置分享，如果是游客是分享不出去的
		if("jalrodex".equals(GloableParameters.userInfo.getToken())){
			iv_share.setVisibility(View.GONE);
			iv_paihangbang.setVisibility(View.GONE);
			iv_paihangbangReadafter.setVisibility(View.GONE);
		}else{
			iv_share.setVisibility(View.VISIBLE);
			if(moduleType==2){
			iv_paihangbang.setVisibility(View.VISIBLE);
			}else{
				iv_paihangbangReadafter.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 分享
	 */
	private void share() {
		// Sets the share text and launcher image on the shared controller, then opens the share
		// panel.
		Constant.mController.setShareContent(String.format(getString(R.string.list_plus),"复述")); 
		Logger.i(TAG, Constant.shareRetellUnit+GloableParameters.userInfo.getId()+"&version=1.7");
		Constant.mController.setShareMedia(new UMImage(this,R.drawable.ic_launcher)); 
		Constant.mController.openShare(this, false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result of a social sign-in started from the share panel to the matching
		// single-sign-on handler, if one is registered for this request code.
		UMSsoHandler ssoHandler = Constant.mController.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
