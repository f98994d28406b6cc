/*
 * Shows the sentence list of one read-after unit, first making sure the unit's audio zip is
 * downloaded and unpacked, then fetching the sentence texts from the server. A shared-preference
 * value stored under the zip URL plus "state" records the download state: startDown reads it, and
 * down and dealDownFile write it. DownEntity events on the EventBus report on downloads this
 * screen is only waiting for. Once the archive is present, MyTask unpacks it if needed and calls
 * getData, whose response fills the ListView adapter. Tapping a row opens a detail screen whose
 * result updates the adapter's pass marks, and leaving the screen stops a download this screen
 * started.
 */
package com.elrivex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrivex.R;
import com.elrivex.adapters.ReadAfterListAdapter;
import com.elrivex.entity.DownEntity;
import com.elrivex.entity.ListenEntity;
import com.elrivex.entity.MapEntity;
import com.elrivex.entity.ResultMessages;
import com.elrivex.entity.RetellEntity;
import com.elrivex.global.Constant;
import com.elrivex.global.GloableParameters;
import com.elrivex.utils.DecompressionZIP;
import com.elrivex.utils.DownLoadUtils;
import com.elrivex.utils.FileOperate;
import com.elrivex.utils.Logger;
import com.elrivex.utils.NetWork;
import com.elrivex.utils.ToastUtil;
import com.elrivex.utils.ToolsPreferences;
import com.elrivex.widgets.CallBackInterfaceZdy;
import com.elrivex.widgets.SaveScoreLoadingView;
import com.elrivex.widgets.SaveScoreRetryView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.HttpHandler;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟读题信息
 */
public class ReadAfterListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView retell_title;
	private ImageView  xm_pg_rl_iv_back;
	private ListView lv;
	/**
	 * Unit passed in by the launching screen: its zip URL keys the download state and its group id
	 * selects the unit on the server. MyTask and getData store the audio file list and sentences
	 * back into it.
	 */
	private RetellEntity ra;
	private List<ResultMessages> reportList;
	/**
	 * Audio file list. MyTask treats null as not yet unpacked and unzips in that case.
	 */
	private List<String> getData;
	private Context context;
	private ReadAfterListAdapter adapter;
	/**
	 * Optional; when present it supplies the initial pass marks and the extras forwarded to the
	 * detail screen.
	 */
	private MapEntity mapEntity;
private View loading;
	private String TAG = "ReadAfterListActivity";
	 private SaveScoreRetryView retry;
	private SaveScoreLoadingView loadingView;
	/**
	 * Set only by the download callback's case 3. While it is null, dealDownFile stops nothing,
	 * for example when this screen is only waiting on a download started elsewhere.
	 */
	private HttpHandler<File> http;
	/**
	 * STATUS_FAILURE and STATUS_SUCCESS double as MyTask results; showLoading only distinguishes
	 * STATUS_DOWNING from the rest.
	 */
	private final int STATUS_FAILURE = 1;
	private final int STATUS_SUCCESS = 0;
	private final int STATUS_DOWNING = 2;
	private final int STATUS_NO_DOWNING = 3;
	private int status;// 1错误页面，2下载中，3解压中
	  /**
	   * Zip URL plus "state", set in init. It stays empty before that, so no DownEntity event can
	   * match.
	   */
	  private String key="";
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_readafter_unit);
		context = this;
		  // Registration is needed for both onEvent methods to be called; onDestroy undoes it.
		  EventBus.getDefault().register(this);
	}

	
	
	


	@Override
	protected void findView() {
		lv = (ListView) findViewById(R.id.lv);
		 xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
	
		retell_title = (TextView) findViewById(R.id.retell_title);
		retry=(SaveScoreRetryView)findViewById(R.id.retry);
		loadingView=(SaveScoreLoadingView)findViewById(R.id.loadingView);
		  loading=findViewById(R.id.wait);
	}

	@Override
	protected void setListener() {
		 	xm_pg_rl_iv_back.setOnClickListener(this);
			lv.setOnItemClickListener(this);
			retry.setOnRetryListener(this);
		
	}

	@Override
	protected void init() {
		// Must run first, because the title, key and startDown all read ra.
		reseMsg();
		retell_title.setText("Unit " + ra.getGroup_sequence_number());
		  // Built before startDown because down(key) writes it and onEvent compares against it.
		  key=ra.getZip_url()+"state";
		  startDown();
	}

	/**
	 * 接收第一页传递过来的参数
	 */
	private void reseMsg() {
		ra = (RetellEntity) getIntent().getSerializableExtra("readInfo");
		getData = FileOperate.getFileDirContainCHinese((getIntent()
				.getStringExtra("Audio")));
		mapEntity = (MapEntity) getIntent().getSerializableExtra("carsh");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.xm_pg_rl_iv_back) {
			  // Stops an in-progress download and deletes its partial zip before the screen
			  // closes.
			  dealDownFile();
			finish();
		} else if (id == R.id.retry) {
		    // Reruns the whole state check, not just getData, so a failed download or failed unzip
		    // is retried too.
		    startDown();
		}
	}

	/**
	 * 根据传过来的模式跳转不同的页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=null;
		// moduleType defaults to 1, and 1 opens nothing; for example, moduleType 2 with position 4
		// opens RetellDetail on the fifth sentence.
		switch (getIntent().getIntExtra("moduleType", 1)) {
		case 1:
			break;

		default:
			intent = new Intent(ReadAfterListActivity.this,
					RetellDetail.class);
			break;
		}
		if (intent == null) {
			return;
		}
		intent.putExtra("Audio", getIntent().getStringExtra("Audio"));
		intent.putExtra("readInfo", ra);
		intent.putExtra("position", position);
		intent.putExtra("moduleType", getIntent().getIntExtra("moduleType", 1));
		if (mapEntity != null) {
			intent.putExtra("exercisePath", mapEntity.getAudio());
			intent.putExtra("colorText", mapEntity.getColorText());
			intent.putExtra("passOrNot", mapEntity.getPassOrNot());
		}
		// The request code is not checked on return; any RESULT_OK carrying a "retell" bundle
		// updates the marks.
		startActivityForResult(intent, 1);
	}

	/**
	 * 接收跟读详情返回的标记是否打过对号，刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			if (data != null && !"".equals(data)) {
				Bundle b = data.getBundleExtra("retell");
				if (b != null && !b.isEmpty()) {
					@SuppressWarnings("unchecked")
					HashMap<Integer, Integer> pass = (HashMap<Integer, Integer>) b
							.getSerializable("retell");
					// If the list has not loaded yet, there is no adapter and the returned marks
					// are dropped.
					if (adapter != null) {
						adapter.setPassOrNot(pass);
					}
				}
			}
			break;
		}
	}

	/**
	 * 获取句子文件
	 */
	private void getData() {
		// Without a network the retry view is shown at once and no request is made.
		if (!NetWork.netIsAvailable(this)) {
			showFailure();
			ToastUtil
			.showToast(
					ReadAfterListActivity.this,"当前无网络或者网络不给力，请检查网络或稍候再试");
		} else {
			// After a download, status is STATUS_DOWNING, so the download progress view stays up
			// instead of the spinner.
			showLoading(status);
			Header[] headers = new BasicHeader[2];
			// Requires GloableParameters.userInfo to be set before this screen loads.
			headers[0] = new BasicHeader("token", GloableParameters.userInfo
					.getToken());// 令牌
			headers[1] = new BasicHeader("fromType", "android");// 请求头
			RequestParams params = new RequestParams();
			params.put("questionVersion", "1.3");
			params.put("unitId", ra.getGroup_id());
			//模式
			params.put("moduleType", getIntent()
					.getIntExtra("moduleType", 1));
			httpClient.get(this, Constant.READAFTER_UNIT_INFO, headers, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							showFailure();
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							if (arg2 != null) {
								String result = new String(arg2);
								Logger.i(TAG, "跟读列表=" + result);
								if (result != null) {
									JSONObject obObject;
									try {
										obObject = new JSONObject(result);
										// Local variable that shadows the field; it holds the
										// server's code, where 0 means success.
										int status = obObject.getInt("status");
										if (status == 0) {
											JSONArray ja = obObject
													.getJSONArray("result");
											// A fresh list on each response, so a retry replaces
											// the rows instead of appending to them.
											reportList = new ArrayList<ResultMessages>();
											for (int i = 0; i < ja.length(); i++) {
												JSONObject jo = ja
														.getJSONObject(i);
												ResultMessages rm = new ResultMessages();
												rm.setEn(jo.getString("en"));
												rm.setCh(jo.getString("ch"));
												rm.setQuestionSeq(jo
														.getInt("questionSeq"));
												reportList.add(rm);
											}
											// Stored on ra so the detail screen receives the
											// sentences through "readInfo".
											ra.setResultMessages(reportList);
											showSuccess();
											adapter = new ReadAfterListAdapter(
													ReadAfterListActivity.this,
													reportList, 0);
											if (mapEntity != null) {
												adapter.setPassOrNot(mapEntity
														.getPassOrNot());
											}
											lv.setAdapter(adapter);
										} else {
											// A non-zero server status shows the server's own
											// message and offers retry.
											ToastUtil
													.showToast(
															ReadAfterListActivity.this,
															obObject.getString("message"));
											showFailure();
										}

									} catch (JSONException e) {
										// Malformed JSON is reported with the same toast as a
										// network failure.
										e.printStackTrace();
										showFailure();
										ToastUtil
										.showToast(
												ReadAfterListActivity.this,"当前无网络或者网络不给力，请检查网络或稍候再试");
									}
								}
							} else {
								showFailure();
								ToastUtil
								.showToast(
										ReadAfterListActivity.this,"当前无网络或者网络不给力，请检查网络或稍候再试");
							}
						}
					});
		}
	}

	private void showSuccess() {
		lv.setVisibility(View.VISIBLE);
	    retry.setVisibility(View.GONE);
	    loading.setVisibility(View.GONE);
	    loadingView.setVisibility(View.GONE);
	}

	private void showFailure() {
		lv.setVisibility(View.GONE);
		retry.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
	}

	private void showLoading(int status) {
	    // Only a running download uses loadingView; unzipping and the sentence request show the
	    // plain wait view.
	    if(status==STATUS_DOWNING){
	    	loadingView.setVisibility(View.VISIBLE);
	    	loading.setVisibility(View.GONE);
	    }else{
	    	loadingView.setVisibility(View.GONE);
	    	loading.setVisibility(View.VISIBLE);
	    }
		lv.setVisibility(View.GONE);
	    retry.setVisibility(View.GONE);
	}
	
	/**
	 * 下载对像
	 * @param item
	 */
	 public void onEvent(DownEntity item) {
	    Logger.i("ceshi", "111111");
		// Events for other units are ignored, as are statuses other than 3 and 0.
		if(item!=null&&key.equals(item.getKey())){   	
		    if(item.getStatus()==3){//3是下载成功
		    	Logger.i("ceshi", "下载成功");
		    	File file=new File(getIntent().getStringExtra("Audio") + ".zip");
				// Even after a reported success, a missing zip triggers a new download from this
				// screen.
				if(!file.exists()){
					down(key);	
				}else{
					MyTask myTask = new MyTask();
					myTask.execute();
				}
		    }else if(item.getStatus()==0){//0是下载失败
		    	Logger.i("ceshi", "下载失败");
		    	retry.setRetryCompleted();
		    	ToastUtil.showToast(this,"当前无网络或者网络不给力，请检查网络或稍候再试");
		    	loadingView.setVisibility(View.GONE);
				retry.setVisibility(View.VISIBLE);
		    }
		    
		}
	}
	 
	 /**
	  * 关闭下载
	  */
	 private void dealDownFile(){
			Logger.i("ceshi", "1");
			//1是正在下载，如果是正在下载，点击返回键就停止下载
		if((ToolsPreferences.getPreferences(context, 0, ra.getZip_url()+"state", 0)==1)||(ToolsPreferences.getPreferences(context, 0, ra.getZip_url()+"state", 0)==4)){
			if(http!=null){
				// Resetting to 0 first means the next startDown downloads afresh. It also makes a
				// second dealDownFile call do nothing, as happens when the back button path is
				// followed by onDestroy.
				ToolsPreferences.setPreferences(context,0,ra.getZip_url()+"state", 0);
				Logger.i("ceshi", "2");
				try {
				    http.stop();
				    File file=new File(getIntent().getStringExtra("Audio") + ".zip");
				    // Removes the incomplete archive so no later state-3 check finds a truncated
				    // zip and tries to unzip it.
				    if(file.exists()){
				    	file.delete();
						Logger.i("ceshi", "3");
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	 }
	 private  void down(String key){
		    status=STATUS_DOWNING;
			loadingView.setVisibility(View.VISIBLE);
	    	loading.setVisibility(View.GONE);
			// Marks the unit as downloading before the request starts, so another screen that has
			// it in the shared lists waits instead of starting a second download.
			ToolsPreferences.setPreferences(context,0,key, 1);
			DownLoadUtils.downFileBaofen(ra.getZip_url(), "retell",new CallBackInterfaceZdy()
			{
				@Override
		        public Object callBack(Object... o)
				{
					// Callback codes: 1 means done, 2 means failed, and 3 delivers the HttpHandler
					// in o[1].
					int result = (Integer) o[0];
					switch (result)
					{
					case 1://1是下载成功
						// State 3 is persisted before unzipping so a later visit skips the
						// download.
						ToolsPreferences.setPreferences(context,0,ra.getZip_url()+"state", 3);//3是下载成功
						MyTask myTask = new MyTask();
						myTask.execute();
						break;
					case 2://2是下载失败
						ToolsPreferences.setPreferences(context,0, ra.getZip_url()+"state", 0);
						retry.setRetryCompleted();
						loadingView.setVisibility(View.GONE);
						retry.setVisibility(View.VISIBLE);
						break;

					case 3:
						http = (HttpHandler<File>) o[1];
						break;
					default:
						break;
					}
					
					return  null;
				}
			});
	}
	 
	 
	 private void startDown(){
		    // Three cases. With state 3, a present zip is unpacked and a missing one downloaded
		    // again. With a non-zero state while the unit is in a shared list, the screen waits.
		    // Otherwise it downloads.
		    if(ToolsPreferences.isContainKey(context, 0, ra.getZip_url()+"state")&&ToolsPreferences.getPreferences(context, 0, ra.getZip_url()+"state", 0)==3){
				File file=new File(getIntent().getStringExtra("Audio") + ".zip");
				if(!file.exists()){
					down(key);	
				}else{
					// STATUS_NO_DOWNING makes showLoading use the plain wait view during unzip.
					status=STATUS_NO_DOWNING;	
					MyTask myTask = new MyTask();
					myTask.execute();
				}
		    }else
		    	// State 1 or 4 means waiting only while the grid's download or wait list of this
		    	// process holds the unit; one left by a killed process downloads again.
		    	if(ToolsPreferences.isContainKey(context, 0, ra.getZip_url()+"state")&&ToolsPreferences.getPreferences(context, 0, ra.getZip_url()+"state", 0)!=0
		    			&&(GloableParameters.newRtAndRa_Down.contains(ra.getZip_url())||GloableParameters.newRtAndRa_Wait.contains(ra.getZip_url()))){
		    		loading.setVisibility(View.GONE);
		    		loadingView.setVisibility(View.VISIBLE);
		    		Logger.i("ceshi", "等待");
					// Nothing else happens here; the matching DownEntity event continues the flow.
					return ;
		    	}else{
		    		Logger.i("ceshi", "开始下载");
		    		down(key);
		    	}
		    }
	 
	 /**
		 * 文件解压
		 */
		private class MyTask extends AsyncTask<Void, Void, Integer> {
			public MyTask() {
			}

			@Override
			protected void onPreExecute() {
				showLoading(status);
			}

			@Override
			protected Integer doInBackground(Void... params) {
				try {
					getData = FileOperate
							.getFileDirContainCHinese((getIntent().getStringExtra("Audio")));
					if (getData != null) {
						ra.setUrl(getData);
					} else {
						try {
							DecompressionZIP.UnZipFolder(
									(getIntent().getStringExtra("Audio") + ".zip"),
									getIntent().getStringExtra("Audio"));
							getData = FileOperate
									.getFileDirContainCHinese((getIntent()
											.getStringExtra("Audio")));
							if (getData == null) {
								return STATUS_FAILURE;
							}
							ra.setUrl(getData);
						} catch (Exception e) {
							e.printStackTrace();
							return STATUS_FAILURE;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					e.toString();
					return STATUS_FAILURE;
				}
				return STATUS_SUCCESS;
			}

			@Override
			protected void onPostExecute(Integer result) {
				switch (result) {
				case STATUS_FAILURE:
					// Recorded so a later showLoading uses the plain wait view.
					status=STATUS_FAILURE;
					ToastUtil.showToast(ReadAfterListActivity.this, "文件解压失败");
					showFailure();
					break;
				case STATUS_SUCCESS:
					// Runs on the main thread after unpacking, so the sentence request starts only
					// once audio files exist.
					getData();
					break;
				}
			}
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			  EventBus.getDefault().unregister(this);  
			  // Runs after unregistering, so closing the screen by any route stops a download this
			  // screen started.
			  dealDownFile();
		}




		@Override
		public void onBackPressed() {
			   super.onBackPressed();
			  // The superclass call finishes the activity; onDestroy will call dealDownFile again,
			  // which then finds state 0 and does nothing.
			  dealDownFile();
		}
		 public void onEvent(ListenEntity l) {
			 // Any ListenEntity event closes this screen, whatever its content.
			 finish();
		 }
}
