/*
 * Shows a list of classes in which each row can open an edit panel where the user enters a name, a
 * phone number and a wechat account to apply for that class. Each row also shows a hint line with
 * the WECHAT account highlighted and a button that copies it. At most one panel is open at a time.
 * Tapping a row header, or the apply button of a closed row, goes through showEditLayout, which
 * updates currentShowIndex, isShowEdit and the showEdit flags of the items and then redraws.
 * Tapping apply on the open row runs applyInfo to check the input, then apply posts it as JSON and
 * reports the reply with a toast.
 */
package com.jalrodex.tpo.ui.study;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.ui.study.ClassApplyActivity.ClassInfo;
import com.jalrodex.tpo.utils.RegularMatchUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyClassAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private ArrayList<ClassInfo> datas;
	/**
	 * Appended to every row's hint line and copied to the clipboard by bt_copy, so both always
	 * show the same account.
	 */
	private static final String WECHAT = "sample_account_01";
	/**
	 * Position of the row whose panel is open; only meaningful while isShowEdit is true.
	 */
	private int currentShowIndex;
	/**
	 * True while some row's panel is open; kept in step with the showEdit flag of
	 * datas.get(currentShowIndex).
	 */
	private boolean isShowEdit;

	public ApplyClassAdapter(Context context, ArrayList<ClassInfo> classs) {
		this.context = context;
		datas = classs;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever datas is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_class_apply, parent, false);
			mHolder.infoLayout = (RelativeLayout) convertView
					.findViewById(R.id.info_layout);
			mHolder.editLayout = (LinearLayout) convertView
					.findViewById(R.id.edit_layout);
			mHolder.className = (TextView) convertView
					.findViewById(R.id.class_time);
			mHolder.btApply = (Button) convertView.findViewById(R.id.bt_apply);
			mHolder.name = (EditText) convertView.findViewById(R.id.ed_name);
			mHolder.phone = (EditText) convertView.findViewById(R.id.ed_phone);
			mHolder.wechat = (EditText) convertView
					.findViewById(R.id.ed_wechat);
			mHolder.btCopy = (Button) convertView.findViewById(R.id.bt_copy);
			mHolder.tvWechat = (TextView) convertView
					.findViewById(R.id.tv_wechat);
			// The adapter itself handles header and copy clicks; the apply listener set here is
			// replaced on every bind below.
			mHolder.infoLayout.setOnClickListener(this);
			mHolder.btApply.setOnClickListener(this);
			mHolder.btCopy.setOnClickListener(this);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Recycled views move between positions, so the tags that onClick reads must be refreshed
		// on every bind.
		mHolder.infoLayout.setTag(position);
		mHolder.btApply.setTag(position);
		final ClassInfo info = datas.get(position);
		mHolder.className.setText(info.getClassName());
		// Visibility comes from the item's flag rather than the view, so a recycled row never
		// keeps another row's open panel.
		if (info.isShowEdit()) {
			mHolder.editLayout.setVisibility(View.VISIBLE);
		} else {
			mHolder.editLayout.setVisibility(View.GONE);
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(
				context.getString(R.string.add_wechat));
		builder.append(WECHAT);
		// The span starts where WECHAT was appended, so only the account is coloured and the
		// localized prefix keeps its default colour.
		int offset = builder.toString().indexOf(WECHAT);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#379bfc")),
				offset, offset + WECHAT.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHolder.tvWechat.setText(builder);
		// A final copy lets the listener read this row's fields when it is clicked later.
		final ViewHolder newHolder = mHolder;
		mHolder.btApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap on a closed row only opens its panel; a second tap on the open row
				// submits that row's input together with the class id.
				if (isShowEdit && position == currentShowIndex) {
					applyInfo(newHolder.name.getText().toString(),
							newHolder.phone.getText().toString(),
							newHolder.wechat.getText().toString(), info.getId());
				} else {
					showEditLayout(position);
				}
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.info_layout:
			// Position stored on the header in getView.
			int index = (Integer) view.getTag();
			showEditLayout(index);
			break;
		case R.id.bt_copy:
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData data = ClipData.newPlainText("wechat", WECHAT);
			clipboard.setPrimaryClip(data);
			CommonTools.showShortToast(context, R.string.copy_success);
			break;
		default:
			break;
		}
	}

	/**
	 * Three cases. With nothing open, tapping row 3 opens it. With row 2 open, tapping row 5
	 * closes 2, opens 5 and sets currentShowIndex to 5. Tapping row 5 again closes it and clears
	 * isShowEdit.
	 */
	private void showEditLayout(int index) {
		if (isShowEdit) {
			ClassInfo info = datas.get(currentShowIndex);
			info.setShowEdit(false);
			if (index != currentShowIndex) {
				ClassInfo info2 = datas.get(index);
				info2.setShowEdit(true);
				currentShowIndex = index;
			} else {
				isShowEdit = false;
			}
		} else {
			ClassInfo info = datas.get(index);
			info.setShowEdit(true);
			currentShowIndex = index;
			isShowEdit = true;
		}
		// The redraw is what actually shows or hides the panels, through getView.
		notifyDataSetChanged();
	}

	/**
	 * The wechat account is required. The phone is optional but must pass RegularMatchUtil pattern
	 * 1 when given. The name is not checked. Any failed check shows a toast and sends nothing.
	 */
	private void applyInfo(String name, String phone, String wechat, int classId) {
		if (!TextUtils.isEmpty(wechat)) {
			if (TextUtils.isEmpty(phone)
					|| RegularMatchUtil.isMatch(phone, 1)) {
				apply(name, phone, wechat, classId);
			} else {
				CommonTools.showShortToast(context, R.string.not_phone);
			}
		} else {
			CommonTools.showShortToast(context, R.string.not_wechat);
		}
	}

	private void apply(String name, String phone, String wechat, int classId) {
		String contentType = "application/json";
		// An empty name or phone is left out of the body, while microSignal and classId are always
		// sent.
		JSONObject obj = new JSONObject();
		HttpEntity httpEntity = null;
		try {
			if (!TextUtils.isEmpty(name)) {
				obj.put("name", name);
			}
			if (!TextUtils.isEmpty(phone)) {
				obj.put("telephone", phone);
			}
			obj.put("microSignal", wechat);
			obj.put("classId", classId);
			httpEntity = new StringEntity(obj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posts the JSON body to Constants.APPLY with no extra headers; both callbacks only show
		// toasts.
		HttpTools.getClient().post(context, Constants.APPLY, null, httpEntity,
				contentType, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CommonTools.showShortToast(context, R.string.net_error);

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject obj = new JSONObject(new String(responseBody));
							// Only a Status of 1 gives a toast. Any other status, or a body that
							// is not JSON, ends silently apart from the printed stack trace.
							int state = obj.optInt("Status");
							if (state == 1) {
								CommonTools.showShortToast(context,
										R.string.apply_success);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Holds the row views found once per inflated view and reused through the view's tag.
	 */
	static class ViewHolder {
		RelativeLayout infoLayout;
		LinearLayout editLayout;
		TextView className;
		TextView tvWechat;
		Button btApply;
		EditText name;
		EditText phone;
		EditText wechat;
		Button btCopy;
	}
}
