/*
 * Loads a list of classes from the server and shows it with ApplyClassAdapter, through which the
 * user applies for a class. The "type" intent extra, 1 by default, is sent as a query parameter.
 * The JSON reply is parsed into ClassInfo items, and a loading dialog is dismissed when the
 * request ends. The back button closes the screen.
 */
package com.jalrodex.tpo.ui.study;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.base.widget.PullListView;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.utils.LoadDialog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassApplyActivity extends Activity implements View.OnClickListener {
	private Context context;
	private TextView title;
	private ListView classList;
	private LoadDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_apply);
		init();
	}

	private void init() {
		context = this;
		initTitle();
		initView();
	}

	private void initTitle() {
		Button btBack = (Button) findViewById(R.id.bt_left);
		Button btRight = (Button) findViewById(R.id.bt_right);
		title = (TextView) findViewById(R.id.title_content);
		// This screen uses only the left button of the shared title bar.
		btRight.setVisibility(View.GONE);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		btBack.setOnClickListener(this);
	}

	private void initView() {
		int type = getIntent().getIntExtra("type", 1);
		classList = (ListView) findViewById(R.id.list);
		// The layout, shared with GoodVoiceActivity, holds a PullListView: this list loads no more.
		((PullListView) classList).setLoadmoreVisible(false);
		reqeustClassInfo(type);
	}

	private void reqeustClassInfo(int type) {
		// The first request only constructs the dialog; later requests call showLoading on the
		// existing one.
		if (loading == null) {
			loading = new LoadDialog(this);
		} else {
			loading.showLoading();
		}
		StringBuilder builder = new StringBuilder(Constants.GET_APPLY_CLASS);
		// Example: with type 2 the request goes to GET_APPLY_CLASS followed by "?type=2".
		builder.append("?type=").append(type);
		HttpTools.getClient().get(builder.toString(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						ArrayList<ClassInfo> datas = parseClass(new String(
								responseBody));
						// An empty result leaves the list without an adapter; nothing tells the
						// user.
						if (!datas.isEmpty()) {
							ApplyClassAdapter adapter = new ApplyClassAdapter(
									context, datas);
							classList.setAdapter(adapter);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CommonTools.showShortToast(context, R.string.net_error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the dialog closes
						// either way.
						loading.dismissLoading();
					}

				});
	}

	/**
	 * Returns an empty list if the body is not a JSON array. If a later element fails, the items
	 * parsed before it are kept.
	 */
	private ArrayList<ClassInfo> parseClass(String content) {
		ArrayList<ClassInfo> list = new ArrayList<ClassInfo>();
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ClassInfo info = new ClassInfo();
				// optInt and optString give 0 and "" for missing keys instead of throwing.
				info.setId(obj.optInt("id"));
				info.setClassName(obj.optString("className"));
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Inner, non-static class. isShowEdit is UI state that is not read from the server; it starts
	 * false and only ApplyClassAdapter changes it.
	 */
	class ClassInfo {
		private int id;
		private String className;
		private boolean isShowEdit;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public boolean isShowEdit() {
			return isShowEdit;
		}

		public void setShowEdit(boolean isShowEdit) {
			this.isShowEdit = isShowEdit;
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}

}
