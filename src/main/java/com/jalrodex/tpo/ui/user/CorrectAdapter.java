/*
 * Backs a timeline list of correction records whose entries are either FreeCorrectInfo or
 * PayAudioDto objects, drawing per row a year header, date, title, correction status and a play
 * button. getView binds each row through showData and wires the play button to one MediaPlayer
 * shared by every row. playIndex names the row that is loading or playing, and the prepare and
 * download callbacks check it, so work finishing for a row the user has left does not start
 * playback. Audio plays from the entry's local path when set; otherwise it is downloaded first and
 * the path is stored back on the entry. Tapping a row body stops playback and opens a detail
 * screen chosen by entry type and status, or asks the server to resync an unuploaded paid entry.
 */
package com.jalrodex.tpo.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.download.DownFinishCallBackListener;
import com.jalrodex.tpo.download.DownLoadAudio;
import com.jalrodex.tpo.entiy.FreeCorrectInfo;
import com.jalrodex.tpo.entiy.PayAudioDto;
import com.jalrodex.tpo.net.parse.SpokenParse;
import com.jalrodex.tpo.requestData.RequestSpoken;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.TimeTools;
import com.jalrodex.tpo.ui.study.pigai.CorrectMessageActivity;
import com.jalrodex.tpo.ui.study.pigai.FreeCorrectActivity;
import com.jalrodex.tpo.ui.study.pigai.TeacherCorrectActivity;

import org.apache.http.Header;

public class CorrectAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {
	/**
	 * Entries keyed by row position: getCount uses size() while every lookup uses get(position) by
	 * key, so keys must run 0..size()-1. Any entry that is not a FreeCorrectInfo is cast to
	 * PayAudioDto.
	 */
	private SparseArray<Object> datas;
	private Context context;
	private String TAG = "CorrectAdapter";
	/**
	 * One player for all rows; starting a row stops whatever was playing, and playAudio replaces
	 * its listeners on each call.
	 */
	public MediaPlayer player;
	/**
	 * Position of the row whose audio is loading or playing, or -1 when none; the play button's
	 * three-way branch and the player callbacks all read it.
	 */
	public int playIndex = -1;

	/**
	 * Views of one row layout, cached on the row view through setTag so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		ProgressBar pr_load;
		RelativeLayout rl_correct;
		TextView tv_record_date;
		TextView tv_record_time;
		TextView tv_correct;
		TextView tv_correct_year;
		ImageView img_correct;
		ImageView img_record_play;
		ImageView tag;
		View view_line_up;
		View view_line_down;
		ImageView img_point;

	}

	public CorrectAdapter(Context context, SparseArray<Object> datas) {
		this.context = context;
		this.datas = datas;
		player = new MediaPlayer();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entry; entries are read from datas directly.
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_record, parent, false);
			holder = new ViewHolder();
			holder.pr_load = (ProgressBar) convertView
					.findViewById(R.id.pr_load);
			holder.tv_record_date = (TextView) convertView
					.findViewById(R.id.tv_record_date);
			holder.rl_correct = (RelativeLayout) convertView
					.findViewById(R.id.rl_correct);
			holder.tv_record_time = (TextView) convertView
					.findViewById(R.id.tv_record_time);
			holder.view_line_up = convertView.findViewById(R.id.view_line_up);
			holder.view_line_down = convertView
					.findViewById(R.id.view_line_down);
			holder.tv_correct = (TextView) convertView
					.findViewById(R.id.tv_correct);
			holder.tv_correct_year = (TextView) convertView
					.findViewById(R.id.tv_correct_year);
			holder.img_correct = (ImageView) convertView
					.findViewById(R.id.img_correct);
			holder.img_record_play = (ImageView) convertView
					.findViewById(R.id.img_record_play);
			holder.tag = (ImageView) convertView.findViewById(R.id.correct_tag);
			// One listener, this adapter, serves every row body; the row is found later from the
			// tag set on each bind.
			holder.rl_correct.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags are refreshed on every bind because a recycled view may have shown another
		// position.
		holder.rl_correct.setTag(position);
		holder.img_record_play.setTag(position);
		// The first-row and last-row checks below run after this and override it, so row 0 ends
		// with the up line hidden and the down line shown even in a one-row list.
		if (getCount() == 1) {
			holder.view_line_up.setVisibility(View.INVISIBLE);
			holder.view_line_down.setVisibility(View.INVISIBLE);
		} else {
			holder.view_line_up.setVisibility(View.VISIBLE);
			holder.view_line_down.setVisibility(View.VISIBLE);
		}
		if (position == 0) {
			holder.view_line_up.setVisibility(View.INVISIBLE);
			holder.view_line_down.setVisibility(View.VISIBLE);
			holder.tv_correct_year.setVisibility(View.VISIBLE);
		} else if (position == getCount() - 1) {
			holder.view_line_up.setVisibility(View.VISIBLE);
			holder.view_line_down.setVisibility(View.INVISIBLE);
			holder.tv_correct_year.setVisibility(View.INVISIBLE);
		}
		// showData runs after the line setup and may change the up line and year header again,
		// based on the previous row's year.
		showData(holder, position);
		// Rows other than the active one are reset to the idle play icon, undoing a spinner or
		// pause icon left in a recycled view; the active row keeps the state playAudio set.
		if (playIndex != position) {
			holder.pr_load.setVisibility(View.GONE);
			holder.img_record_play.setVisibility(View.VISIBLE);
			holder.img_record_play
					.setBackgroundResource(R.drawable.icon_reocrd_play);
		}
		final ViewHolder vholder = holder;
		holder.img_record_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String audioUrl;
				String audioLocal;
				// Both entry types expose the same URL and local-path getters, so the type check
				// only picks the cast.
				if (datas.get(position) instanceof FreeCorrectInfo) {
					audioUrl = ((FreeCorrectInfo) datas.get(position))
							.getAudioUrl();
					audioLocal = ((FreeCorrectInfo) datas.get(position))
							.getLocalUrl();
				} else {
					audioUrl = ((PayAudioDto) datas.get(position))
							.getAudioUrl();
					audioLocal = ((PayAudioDto) datas.get(position))
							.getLocalUrl();
				}
                // Three cases: nothing active starts this row; tapping the active row stops it;
                // tapping another row switches to this one.
                if (playIndex ==-1) {
                    playIndex = position;
                    if (audioLocal != null && !audioLocal.isEmpty()) {
                        vholder.img_record_play
                                .setBackgroundResource(R.drawable.icon_reocrd_pause);
                    } else {
                        vholder.pr_load.setVisibility(View.VISIBLE);
                        vholder.img_record_play.setVisibility(View.INVISIBLE);
                    }
                    playAudio(position, audioLocal, audioUrl,
                            vholder.img_record_play, vholder.pr_load);
                }else if (playIndex == position) {
					// Clearing playIndex first makes a pending prepare or download callback for
					// this row do nothing.
					playIndex = -1;
					vholder.pr_load.setVisibility(View.GONE);
					vholder.img_record_play.setVisibility(View.VISIBLE);
					vholder.img_record_play
							.setBackgroundResource(R.drawable.icon_reocrd_pause);
					stopPlayMeAudio(vholder.img_record_play);
				} else {
					playIndex = position;
					vholder.pr_load.setVisibility(View.VISIBLE);
					vholder.img_record_play.setVisibility(View.INVISIBLE);
					vholder.img_record_play.setTag(-1);
					// Rebinding the visible rows returns the previously active row to its idle
					// icon, since it no longer matches playIndex.
					notifyDataSetChanged();
					playAudio(position, audioLocal, audioUrl,
							vholder.img_record_play, vholder.pr_load);
				}

			}
		});
		return convertView;
	}

	/**
	 * Fills the row's type icon, date, title, status and year header from the entry at position;
	 * the header is shown where a row's year differs from the previous row's, grouping rows by
	 * year.
	 */
	private void showData(final ViewHolder holder, int position) {
		int status;
		long time;
		long lasttime = 0;
		if (datas.get(position) instanceof FreeCorrectInfo) {
			time = ((FreeCorrectInfo) datas.get(position)).getCreatAt();
		} else {
			time = ((PayAudioDto) datas.get(position)).getCreatAt();
		}
		// Every row after the first reads the previous row's time; lasttime stays 0 for row 0.
		if (position > 0) {
			if (datas.get(position - 1) instanceof FreeCorrectInfo) {
				lasttime = ((FreeCorrectInfo) datas.get(position - 1))
						.getCreatAt();
			} else {
				lasttime = ((PayAudioDto) datas.get(position - 1)).getCreatAt();
			}
		}

		String title = "";
		long date;
		String record_date = "";
		if (datas.get(position) instanceof FreeCorrectInfo) {
			holder.tag.setBackgroundResource(R.drawable.icon_fpg);
			date = ((FreeCorrectInfo) datas.get(position)).getCreatAt();
			title = ((FreeCorrectInfo) datas.get(position)).getForecastTime();
			status = ((FreeCorrectInfo) datas.get(position)).getStatus();
		} else {
			holder.tag.setBackgroundResource(R.drawable.icon_tpg);
			date = ((PayAudioDto) datas.get(position)).getCreatAt();
			title = ((PayAudioDto) datas.get(position)).getForecastTime();
			status = ((PayAudioDto) datas.get(position)).getStatus();
		}
		// Years are compared as formatted strings; for row 0 lasttime is 0, but row 0 shows its
		// header regardless.
		String year = TimeTools.LongTimeStampToDate(time, "yyyy");
		String lastyear = TimeTools.LongTimeStampToDate(lasttime, "yyyy");
		long theyear;
		if (position == 0) {
			holder.tv_correct_year.setText(year);
			holder.tv_correct_year.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			if (datas.get(position) instanceof FreeCorrectInfo) {
				theyear = ((FreeCorrectInfo) datas.get(position)).getCreatAt();
			} else {
				theyear = ((PayAudioDto) datas.get(position)).getCreatAt();
			}
			if (lastyear.equals(year)) {
				holder.tv_correct_year.setVisibility(View.INVISIBLE);
				holder.view_line_up.setVisibility(View.VISIBLE);
			}
		} else {
			// Same year as the previous row: the header is hidden and the up line shown so the
			// rows read as one group; a different year shows this row's year and hides the up
			// line, starting a new group.
			if (lastyear.equals(year)) {
				holder.tv_correct_year.setVisibility(View.INVISIBLE);
				holder.view_line_up.setVisibility(View.VISIBLE);
			} else {
				Logger.v(TAG, "lastyear = " + lastyear + "     year = " + year);
				holder.view_line_up.setVisibility(View.INVISIBLE);
				holder.tv_correct_year.setVisibility(View.VISIBLE);
				holder.tv_correct_year.setText(year);
			}
		}
		record_date = TimeTools.LongTimeStampToDate(date, "MM/dd");
		holder.tv_record_date.setText(record_date);

		// An empty title or the literal text "null" falls back to the unknown-course string.
		if (!title.isEmpty() && !title.equals("null")) {
			holder.tv_record_time.setText(title);
		} else {
			holder.tv_record_time.setText(R.string.unknown_course);
		}
		// Status 3 is drawn as corrected: a free entry shows its total score followed by the score
		// label, a paid one shows the corrected label; any other status gets the to-be-corrected
		// colour, text and icon.
		if (status == 3) {
			holder.tv_correct.setTextColor(Color.argb(255, 114, 185, 248));
			StringBuffer strMsgNew = null;
			if (datas.get(position) instanceof FreeCorrectInfo) {
				strMsgNew = new StringBuffer();
				strMsgNew
						.append("")
						.append(((FreeCorrectInfo) datas.get(position))
								.getTotalScore())
						.append(context.getString(R.string.score));
				holder.tv_correct.setText(strMsgNew.toString());
			} else {
				holder.tv_correct.setText(context
						.getString(R.string.corrected));
			}

			holder.img_correct.setBackgroundResource(R.drawable.icon_corrected);
		} else {
			holder.tv_correct.setTextColor(Color.argb(255, 221, 223, 229));
			holder.tv_correct.setText(context.getString(R.string.tobecorrect));
			holder.img_correct
					.setBackgroundResource(R.drawable.icon_tobecorrect);
		}
	}

	/**
	 * Prepares audio for row index from audioLocal, or, when that is null or empty, downloads url
	 * first; playback starts in the prepared listener and only if playIndex still equals index
	 * then.
	 */
	private void playAudio(final int index, final String audioLocal,
			final String url, final ImageView btPlay, final ProgressBar bar) {
		bar.setVisibility(View.VISIBLE);
		btPlay.setVisibility(View.INVISIBLE);
		if (player.isPlaying()) {
			player.stop();
		}
		// Listeners are replaced on each call, so only the latest row's callbacks stay attached to
		// the shared player.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				bar.setVisibility(View.GONE);
					if (playIndex == index) {
						if (player.isPlaying()) {
							player.stop();
						}
						player.start();
						btPlay.setVisibility(View.VISIBLE);
						Logger.v(TAG, "start play audio");
						btPlay.setBackgroundResource(R.drawable.icon_reocrd_pause);
					}
			}

		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				btPlay.setVisibility(View.VISIBLE);
				Logger.v(TAG, "play audio onCompletion");
				if (playIndex == index) {
					playIndex = -1;
				}
				btPlay.setBackgroundResource(R.drawable.icon_reocrd_play);
			}
		});
		// prepare() runs synchronously on the calling thread; any failure restores the play icon
		// and clears playIndex if it still points at this row.
		if (audioLocal != null && !audioLocal.isEmpty()) {
			try {
				player.reset();
				player.setDataSource(audioLocal);
				player.prepare();
			} catch (Exception e) {
				Logger.v(TAG, "playAudio Exception downFailed");
				if (playIndex == index) {
					playIndex = -1;
				}
				bar.setVisibility(View.GONE);
				btPlay.setVisibility(View.VISIBLE);
				btPlay.setBackgroundResource(R.drawable.icon_reocrd_play);
			}
		} else {
			// local is final so the download callback can store it on the entry and hand it to the
			// player.
			final String local = getDownFilePath(url);
			// Each download has its own loader, so its outcome reaches this row's listener even
			// when another row is tapped while it runs.
			DownLoadAudio downLoadAudio = new DownLoadAudio(context);
			downLoadAudio.setOnFinishListener(
					new DownFinishCallBackListener() {

						@Override
						public void downSuccess() {
							// The path is saved on the entry even when the user has moved on, so a
							// later tap plays the file without downloading again.
							if (datas.get(index) instanceof FreeCorrectInfo) {
								((FreeCorrectInfo) datas.get(index))
										.setLocalUrl(local);
							} else {
								((PayAudioDto) datas.get(index))
										.setLocalUrl(local);
							}
							// Another row became active, or playback was stopped, while
							// downloading, so the file is kept but not played.
							if (playIndex != index) {
								return;
							}
							try {
								player.reset();
								player.setDataSource(local);
								player.prepare();
							} catch (Exception e) {
								Logger.v(TAG,
										"playAudio Exception e = "
												+ e.toString());
							}
						}

						@Override
						public void downFailed() {
							// Only logs; playIndex, the spinner and the hidden play button are
							// left as playAudio set them.
							Logger.v(TAG, "playAudio Exception downFailed");

						}
					});
			downLoadAudio.downLoad(url, local);
		}
	}

	/**
	 * Stops only when the player reports it is playing; a player that is still preparing or idle
	 * is left alone and the icon is not changed.
	 */
	private void stopPlayMeAudio(final ImageView btPlay) {
		if (player != null && player.isPlaying()) {
			player.stop();
			btPlay.setBackgroundResource(R.drawable.icon_reocrd_play);
		}
	}

	/**
	 * Handles taps on a row body; playback is stopped and playIndex cleared before any screen
	 * opens or resync starts.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_correct:
			playIndex = -1;
            if( player !=null && player.isPlaying()) {
                player.stop();
            }
			notifyDataSetChanged();
			// The tag is the row position set in getView, used as the key into datas.
			int index = (Integer) v.getTag();
			int type = 0;
			if (datas.get(index) instanceof FreeCorrectInfo) {
				type = 1;
			} else {
				type = 2;
			}
			Intent intent = new Intent();
			// Free entries always open FreeCorrectActivity; paid entries depend on upload state
			// and status.
			if (type == 1) {
				intent.setClass(context, FreeCorrectActivity.class);
				intent.putExtra("info", (FreeCorrectInfo) datas.get(index));
			} else {
				PayAudioDto payAudio= (PayAudioDto) datas.get(index);
				// A paid entry not yet uploaded sends a resync request by its order number and
				// opens nothing.
				if(!payAudio.isUploaded()){
					reSyncTeacherCorrect(payAudio.getOrderNum());
					return;
				}
				int correctStatus=payAudio.getStatus();
				// Status 3 opens TeacherCorrectActivity, 2 shows the correcting toast, 1 opens
				// CorrectMessageActivity, and any other value shows the already-submitted toast;
				// only 3 and 1 open a screen.
				if (correctStatus == 3) {
					intent.setClass(context, TeacherCorrectActivity.class);
					} else {
						if (correctStatus == 2) {
							CommonTools.showShortToast(context,R.string.correcting);
							return;
					} else if (correctStatus == 1) {
						intent.setClass(context, CorrectMessageActivity.class);
					} else {
						CommonTools.showShortToast(context,R.string.already_submit_tpg);
						return;
					}
				}
				intent.putExtra("info", payAudio);
			}
			context.startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * Sends the order number to RequestSpoken.reSyncPayAudio; on success the response body is
	 * logged and passed to SpokenParse.parseStatus, and on failure only the HTTP status code is
	 * logged.
	 */
	private void reSyncTeacherCorrect(int id) {
		RequestSpoken.reSyncPayAudio(context, id, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				Logger.d("cccccccccccccc",new String (arg2));
				SpokenParse.parseStatus(new String(arg2));
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.d("cccccccccccccc","ffffffff"+arg0);
			}

		});

	}

	/**
	 * Maps an audio URL to a file under the CenterCorrect audio folder, keeping the URL's last
	 * path segment with its leading slash; e.g. ".../x/y.mp3" gives the audio folder path plus
	 * "CenterCorrect/y.mp3". The URL must contain '/', since lastIndexOf returns -1 otherwise and
	 * substring(-1) throws.
	 */
	private String getDownFilePath(String path) {
		String fileName = path.substring(path.lastIndexOf("/"));
		String filePath = FileOperate.getAudioFolderPath() + "CenterCorrect"
				+ fileName;
		// When FileOperate.isFileFilse returns false for that path, the base comes from
		// createAudioFolder("CenterCorrect") instead.
		if (!FileOperate.isFileFilse(filePath)) {
			filePath = FileOperate.createAudioFolder("CenterCorrect") + fileName;
		}
		return filePath;
	}
}
