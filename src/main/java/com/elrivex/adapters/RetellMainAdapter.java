/*
 * Shows one row per retell unit with its unit number and a download state kept in preferences
 * under the unit's zip URL plus "state" and "pro" suffixes. getView reuses row views and clears
 * the background click handler, then showView reads the stored state: 3 means downloaded, 1
 * downloading, 4 waiting, and 0 or absent means not downloaded. Stored 1, 3 or 4 states that no
 * longer match the active download set, the wait list or the file on disk are reset to 0, so a
 * later redraw offers the download again. Tapping a not-downloaded row either starts a download
 * or, with three or more running, queues the URL in a shared wait list.
 */
package com.elrivex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivex.R;
import com.elrivex.entity.RetellEntity;
import com.elrivex.global.Constant;
import com.elrivex.global.GloableParameters;
import com.elrivex.utils.DataProcess;
import com.elrivex.utils.FileDownloadTask;
import com.elrivex.utils.NetWork;
import com.elrivex.utils.ToastUtil;
import com.elrivex.utils.Tools;
import com.elrivex.utils.ToolsPreferences;
import com.elrivex.widgets.RoundProgressBarText;

import java.io.File;
import java.util.List;

/**
 * 新版复述二述adapter
 */
public class RetellMainAdapter extends BaseAdapter{
	private List<RetellEntity> list;
	private Context context;
	private ViewHolder holder;
	/**
	 * Selects which preference store ToolsPreferences reads and writes, and is copied onto queued
	 * entities.
	 */
	private int type;
	private String saveFilePath,fileName;

	private String TAG = "RetellMainAdapter";
	
	public RetellMainAdapter(Context context){
		this.context =context;
	}
	
	/**
	 * Does not redraw, so callers need notifyDataSetChanged afterwards. saveFilePath is
	 * concatenated with a URL tail that already starts with a slash.
	 */
	public void setList(List<RetellEntity> list,int type,String saveFilePath,String fileName) {
		this.list = list;
		this.type = type;
		this.fileName=fileName;
		this.saveFilePath = saveFilePath;
	}
	@Override
	public int getCount() {
		return list != null ?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listenvocal_list_item,
					null);
			holder = new ViewHolder();
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.tv_todaytask = (TextView) convertView
					.findViewById(R.id.tv_todaytask);
			holder.rb_percent = (RoundProgressBarText) convertView
					.findViewById(R.id.rb_percent);
			holder.ll_showspeed = (LinearLayout) convertView
					.findViewById(R.id.ll_showspeed);
			holder.rate = (ImageView) convertView.findViewById(R.id.rate);
			holder.speed1 = (ImageView) convertView.findViewById(R.id.speed1);
			holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			holder.tv_pecent = (TextView) convertView
					.findViewById(R.id.tv_pecent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_unit.setText("Unit "+list.get(position).getGroup_sequence_number());
		// A recycled row may still carry the download listener of another unit; clearing it here
		// means only rows that reach the not-downloaded branch become clickable.
		holder.ll_bg.setOnClickListener(null);
		holder.ll_bg.setClickable(false);
		showView(position);
		return convertView;
	}
	/**
	 * Works on the holder field that getView assigned just before, so it must only run right after
	 * that assignment. Branches test the stored state in the order 3, 1, 4, then 0 or missing. Any
	 * other stored value matches no branch and leaves the recycled row's previous look in place.
	 */
	private void showView(final int position) {
		if (ToolsPreferences.isContainKey(context, type, list.get(position)
				.getZip_url() + "state")
				&& ToolsPreferences.getPreferences(context, type, list.get(
						position).getZip_url()
						+ "state", 0) == 3) {//下载完成
			//判断文件是否存在
			File file = new File(saveFilePath+list.get(position).getZip_url().substring(list.get(position).getZip_url().lastIndexOf("/")));
			// The state says done but the file is gone, so state and progress are reset to 0. The
			// next redraw then falls into the not-downloaded branch and attaches the click
			// listener.
			if (!file.exists()) {
				holder.tv_unit.setTextColor(context.getResources().getColor(
						R.color.memory_chinese_content_text_color));
				holder.rb_percent.setVisibility(View.GONE);
				holder.ll_bg
				.setBackgroundResource(R.mipmap.st_dbtn_3);
				holder.ll_showspeed.setVisibility(View.INVISIBLE);
				ToolsPreferences.setPreferences(context, type, list
						.get(position).getZip_url()
						+ "state", 0);
				ToolsPreferences.setPreferences(context, type, list.get(position)
						.getZip_url()
						+ "pro", 0);
			} else {
				holder.tv_unit.setTextColor(context.getResources().getColor(
						R.color.square_default_text_color));
				holder.rb_percent.setVisibility(View.GONE);
				// Downloaded units show a trophy chosen by group level in place of the progress
				// ring.
				showJiangbei(list.get(position).getGroup_level(), list
						.get(position).getRate());
				holder.ll_bg
						.setBackgroundResource(R.mipmap.st_dbtn_1);
				holder.ll_bg.setClickable(false);
			}
		} else if (ToolsPreferences.isContainKey(context, type, list
				.get(position).getZip_url() + "state")
				&& ToolsPreferences.getPreferences(context, type, list.get(
						position).getZip_url()
						+ "state", 0) == 1) {
			holder.tv_unit.setTextColor(context.getResources().getColor(
					R.color.memory_chinese_content_text_color));
			// Progress is drawn only while the URL is still in the shared active-download set;
			// otherwise the stored 1 is treated as stale and cleared.
			if (GloableParameters.newRtAndRa_Down.contains(list.get(position)
					.getZip_url())) {//正在下载
				holder.ll_bg.setClickable(false);
				holder.rb_percent.setVisibility(View.VISIBLE);
				holder.ll_showspeed.setVisibility(View.INVISIBLE);
				holder.tv_pecent.setVisibility(View.VISIBLE);
				holder.tv_pecent.setTextColor(context.getResources().getColor(
						R.color.memory_chinese_content_text_color));
				// The percent text and the ring both read the stored "pro" value, which is 0 if
				// never written; a stored 45 shows "45%" and a ring at 45.
				holder.tv_pecent.setText(ToolsPreferences
						.getPreferences(
								context,
								type,
								list.get(position).getZip_url()
										+ "pro", 0)
						+ "%");
				holder.rb_percent.setProgress(ToolsPreferences
						.getPreferences(
								context,
								type,
								list.get(position).getZip_url()
										+ "pro", 0));
				holder.ll_bg.setBackgroundResource(R.mipmap.lest_2_1);
			} else {
				ToolsPreferences.setPreferences(context, type, list
						.get(position).getZip_url()
						+ "state", 0);
				ToolsPreferences.setPreferences(context, type, list.get(position)
						.getZip_url()
						+ "pro", 0);
				holder.rb_percent.setVisibility(View.GONE);
				holder.ll_showspeed.setVisibility(View.INVISIBLE);
				holder.ll_bg
						.setBackgroundResource(R.mipmap.st_dbtn_3);
				holder.tv_pecent.setVisibility(View.INVISIBLE);
			}
			
		}
		else if (ToolsPreferences.isContainKey(context, type, list
				.get(position).getZip_url() + "state")
				&& ToolsPreferences.getPreferences(context, type, list.get(
						position).getZip_url()
						+ "state", 0) == 4) {
			holder.tv_unit.setTextColor(context.getResources().getColor(
					R.color.memory_chinese_content_text_color));
			// A waiting unit keeps its progress look only while its URL remains in the shared wait
			// list; once it has left the list, the row is reset to not downloaded.
			if (GloableParameters.newRtAndRa_Wait!=null&&GloableParameters.newRtAndRa_Wait.contains(list.get(position)
					.getZip_url())) {//在等待的临时队列中
				holder.ll_bg.setClickable(false);
				holder.rb_percent.setVisibility(View.VISIBLE);
				holder.ll_showspeed.setVisibility(View.INVISIBLE);
				holder.tv_pecent.setVisibility(View.VISIBLE);
				holder.tv_pecent.setText(ToolsPreferences
						.getPreferences(
								context,
								type,
								list.get(position).getZip_url()
										+ "pro", 0)
						+ "%");
				holder.rb_percent.setProgress(ToolsPreferences
						.getPreferences(
								context,
								type,
								list.get(position).getZip_url()
										+ "pro", 0));
				holder.ll_bg.setBackgroundResource(R.mipmap.lest_2_1);
			} else {
				ToolsPreferences.setPreferences(context, type, list
						.get(position).getZip_url()
						+ "state", 0);//设置下载标志为未下载
				ToolsPreferences.setPreferences(context, type, list.get(position)
						.getZip_url()
						+ "pro", 0);
				holder.rb_percent.setVisibility(View.GONE);
				holder.ll_showspeed.setVisibility(View.INVISIBLE);
				holder.ll_bg.setBackgroundResource(R.mipmap.st_dbtn_3);
				holder.tv_pecent.setVisibility(View.INVISIBLE);
			}
			
		}
		else if (!ToolsPreferences.isContainKey(context, type, list
				.get(position).getZip_url() + "state")
				|| ToolsPreferences.getPreferences(context, type, list.get(
						position).getZip_url()
						+ "state", 0) == 0) {//未下载
			holder.tv_unit.setTextColor(context.getResources().getColor(
					R.color.memory_chinese_content_text_color));
			holder.tv_pecent.setVisibility(View.INVISIBLE);
			holder.rb_percent.setVisibility(View.GONE);
			holder.ll_showspeed.setVisibility(View.INVISIBLE);
			holder.ll_bg.setBackgroundResource(R.mipmap.st_dbtn_3);
			// The listener captures position and reads list at click time, so it acts on whatever
			// list setList last installed.
			holder.ll_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!NetWork.netIsAvailable(context)) {
						ToastUtil
								.showToast(context,
										"当前无网络或者网络不给力，请检查网络或稍候再试");
						return;
					}
					if (DataProcess.isNull(list.get(position).getZip_url())) {
						ToastUtil.showToast(context, "没有下载地址");
						return;
					}
					// The trimmed URL becomes the key for the state and progress preferences and
					// for the wait list entry.
					String downloadUrl = list.get(position).getZip_url().trim();
					String filePath = Tools.getFilePathRA(saveFilePath
							+ downloadUrl.substring(downloadUrl
									.lastIndexOf("/")));
					// Acts only while the stored state is still 0; a queued unit already has state
					// 4, so repeat taps do nothing.
					if (ToolsPreferences.getPreferences(context, type,
							downloadUrl + "state", 0) == 0) {
						// The queued entity carries the type, file name and file path needed to
						// start it later. The URL is added and marked 4 only if it is not already
						// in the wait list.
						if (Constant.RTthreadNum >= 3) {//已有3个及以上任务则加入临时队列中
							list.get(position).setType(type);
							list.get(position).setFileName(fileName);
							list.get(position).setFilePath(filePath);
							if(!GloableParameters.newRtAndRa_Wait.contains(list.get(position).getZip_url())){
								GloableParameters.newRtAndRa_Wait.add(downloadUrl);
								//标记为等待状态
								ToolsPreferences.setPreferences(context,
										type, downloadUrl + "state", 4);
								ToolsPreferences.setPreferences(context,
										type, downloadUrl + "pro", 0);
								notifyDataSetChanged();
							}
						} else {
							// Below three running downloads, the task starts at once with the
							// trimmed URL and the fileName given to setList.
							notifyDataSetChanged();
							FileDownloadTask fileDownloadTask = new FileDownloadTask(
									context, true);
							fileDownloadTask.downloadRTNew(downloadUrl,fileName);
						}
					}

				}

			});
		}
	}
	/**
	 * 设置显示奖杯
	 */
	private void showJiangbei(int group_level, String rate) {
		// Hides the percent text, the progress ring and the speed icon. It then shows trophy 1 for
		// level 1 or trophy 2 for level 0, and for any other level hides the trophy area while
		// keeping its space.
		holder.tv_pecent.setVisibility(View.GONE);
		holder.rb_percent.setVisibility(View.GONE);
		holder.speed1.setVisibility(View.GONE);
		if (group_level == 1) {
			holder.rate.setImageResource(R.mipmap.jiangbei_1);
			holder.ll_showspeed.setVisibility(View.VISIBLE);
		} else if (group_level == 0) {
			holder.rate.setImageResource(R.mipmap.jiangbei_2);
			holder.ll_showspeed.setVisibility(View.VISIBLE);
		} else {
			holder.ll_showspeed.setVisibility(View.INVISIBLE);
		}

	}
	/**
	 * Stored in the row's tag, so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView tv_unit;
		ImageView rate, speed1;
		TextView tv_todaytask;
		RoundProgressBarText rb_percent;
		LinearLayout ll_showspeed, ll_bg;
		TextView tv_pecent;
	}
}
