/*
 * Turns a list of group chat records into list rows, using one of two row layouts depending on
 * whether a record came from another member or was sent locally. getView inflates a row or reuses
 * a recycled one, and keeps the row's child views in a ViewHolder. It then hands the content to
 * setView to show text, an image or a voice clip. It sets the sending spinner or failure button
 * from the status map, which is keyed by message content, and shows the sender's name and avatar.
 * Voice rows get a fresh frame animation on every bind, and a click on the voice area toggles it
 * while MediaUtil plays the clip.
 */
package com.jalrodex.tpo.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.model.GRecordInfo;
import com.jalrodex.tpo.chat.utils.BitmapUtil;
import com.jalrodex.tpo.chat.utils.ChatLog;
import com.jalrodex.tpo.chat.utils.MediaUtil;

import java.util.ArrayList;
import java.util.Map;

public class GroupChatAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GRecordInfo> records;
	/**
	 * Maps a message's content string to a send-state constant. The caller's map is kept by
	 * reference, so its changes show on the next getView; null or empty means no row shows a
	 * state.
	 */
	private Map<String, Integer> status;
	/**
	 * Item view types must stay in the range 0 to getViewTypeCount() - 1, as BaseAdapter requires.
	 */
	private final int TYPE_FROM = 0;
	private final int TYPE_TO = 1;

	public GroupChatAdapter(Context context, ArrayList<GRecordInfo> datas,
			Map<String, Integer> status) {
		this.context = context;
		this.records = datas;
		this.status = status;
		// Builds options here so that every avatar load in getView uses the same caching settings.
		initImage();
	}

	private void initImage() {
		// Caches avatars in memory and on disk and ignores EXIF orientation; only the avatar load
		// uses these options, not content images.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when records are inserted or
		// removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// 这个方法的返回值代表有几种Item的View，从0开始，这里需要总共两种，一种是TYPE_FROM，对方发来的信息。一种是TYPE_TO，
		// 回复给对方的消息
		return 2;

	}

	@Override
	public int getItemViewType(int position) {
		GRecordInfo record = records.get(position);
		// Any origin other than ORIGIN_FROM, including unknown values, gets the TYPE_TO layout.
		return record.getOrigin() == Constants.ORIGIN_FROM ? TYPE_FROM : TYPE_TO;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GRecordInfo record = records.get(position);
		int itemType = getItemViewType(position);
		ViewHolder holder;
		// A recycled convertView comes from a row of the same view type, so the cached holder's
		// views match the layout for this record.
		if (convertView == null) {
			holder = new ViewHolder();
			
			if (itemType == TYPE_FROM) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_chat_from, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_chat_to, null);
			}

			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.duration = (TextView) convertView
					.findViewById(R.id.voice_time);
			holder.media = (ImageView) convertView.findViewById(R.id.voice);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.btFail = (ImageButton) convertView
					.findViewById(R.id.bt_fail);
			holder.sendingBar = (ProgressBar) convertView
					.findViewById(R.id.sending);
			holder.layout_voice = (RelativeLayout) convertView
					.findViewById(R.id.layout_voice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new AnimationDrawable on each bind ties this row's click listener to the current
		// record, not to the animation of the record the recycled row showed before.
		final AnimationDrawable animationDrawable = new AnimationDrawable();
		final int direction = record.getOrigin();
		initAnimation(direction, animationDrawable);
		holder.media.setBackground(animationDrawable);
		animationDrawable.setOneShot(true);
		animationDrawable.stop();
		
		// Replacing the background drops the animation set just above, so an idle row shows the
		// static voice icon until it is clicked.
		if (direction == Constants.ORIGIN_FROM) {
			holder.media.setBackgroundResource(R.drawable.bg_media_from);
		} else {
			holder.media.setBackgroundResource(R.drawable.bg_media_to);
		}
		
		/********************************判断是否是语音记录********************************/
		if (record.getContentType() == Constants.TYPE_MEDIA) {
			// Duration is a string of whole seconds, and zero is shown as one second: "0" becomes
			// 1" and "5" becomes 5". A null or non-numeric duration makes parseInt throw.
			if (Integer.parseInt(record.getDuration()) == 0) {
				holder.duration.setText("1" + "\"");
			} else {
				holder.duration.setText(record.getDuration() + "\"");
			}
		}
		
		/********************************设置页面UI********************************/
		setView(record.getContentType(), record.getContent(), holder,
				animationDrawable, direction);
		
		/********************************判断是否是菊花********************************/
		ChatLog.e("11111", status + "-----" + record.getContent());
		// Looks the record up by its content. STATUS_SENDING shows the spinner and hides the fail
		// button, STATUS_FAILED does the opposite, and any other value or a missing entry hides
		// both. Every branch sets both views, so a recycled row never keeps its previous state.
		if ((status != null) && (!status.isEmpty())) {
			if (status.get(record.getContent()) != null) {
				if (status.get(record.getContent()) == Constants.STATUS_SENDING) {
					holder.btFail.setVisibility(View.GONE);
					holder.sendingBar.setVisibility(View.VISIBLE);
				} else if (status.get(record.getContent()) == Constants.STATUS_FAILED) {
					holder.btFail.setVisibility(View.VISIBLE);
					holder.sendingBar.setVisibility(View.GONE);
				} else {
					holder.btFail.setVisibility(View.GONE);
					holder.sendingBar.setVisibility(View.GONE);
				}
			} else {
				holder.btFail.setVisibility(View.GONE);
				holder.sendingBar.setVisibility(View.GONE);
			}
		} else {
			holder.btFail.setVisibility(View.GONE);
			holder.sendingBar.setVisibility(View.GONE);
		}
		
		/********************************群里的人的图片********************************/
		holder.name.setText(record.getUserName());
		// Only values that contain "http" are loaded as avatars. Otherwise, cancelling any pending
		// load on this ImageView keeps an earlier record's request from replacing the default head
		// after the row is recycled.
		if ((record.getUserImg() != null) && (!record.getUserImg().isEmpty()) && (record.getUserImg().contains("http"))) {
			ImageLoader.getInstance().displayImage(record.getUserImg(),
					holder.head, options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.head);
			holder.head.setImageResource(R.drawable.personal_head_default);
		}
		return convertView;
	}

	private DisplayImageOptions options;

	/**
	 * Shows the view for the given content type and hides the others. Any other contentType leaves
	 * visibility as the recycled row had it.
	 */
	private void setView(int contentType, final String content,
			final ViewHolder holder,
			final AnimationDrawable animationDrawable, final int direction) {
		if (contentType == Constants.TYPE_TEXT) {
			holder.text.setVisibility(View.VISIBLE);
			holder.img.setVisibility(View.GONE);
			holder.media.setVisibility(View.GONE);
			holder.duration.setVisibility(View.GONE);
			holder.text.setText(content);
			
		/*********************************点击图片查看大图************************************/
		}else if (contentType == Constants.TYPE_IMG) {
			holder.img.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);
			holder.media.setVisibility(View.GONE);
			holder.duration.setVisibility(View.GONE);
			
			// Content that contains "thumb" is read as a local path before the first '&' and a
			// full-size address after it, so "p&u" decodes p here and opens u on click. If there
			// is no '&', or it is the first character, no image is set at all.
			if (content.contains("thumb")) {
				// Cancels any loader task still bound to this view so it cannot overwrite the
				// locally decoded bitmap.
				ImageLoader.getInstance().cancelDisplayTask(holder.img);
				int index = content.indexOf("&");
				if (index > 0) {
					ChatLog.e("bitttttt", content.substring(0, index));
					Bitmap bit = BitmapUtil.getImage(content.substring(0,
							index));
					if (bit != null) {
						holder.img.setImageBitmap(bit);
					} else{
						holder.img.setBackgroundResource(R.drawable.chat_img_loadfail);
					}
				}
			} else {
				// Loads remote content without the avatar options. On success it shows the scaled
				// thumbnail from BitmapUtil.getThumb, and on failure it sets the fail drawable as
				// the background.
				ImageLoader.getInstance().displayImage(content, holder.img,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								holder.img.setBackgroundResource(R.drawable.chat_img_loadfail);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								Bitmap thumb = BitmapUtil
										.getThumb(loadedImage);
								holder.img.setImageBitmap(thumb);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}
			// Opens PhotoActivity with an "imgUrl" extra. For "thumb" content this is the text
			// after the first '&'; with no '&', indexOf gives -1 and substring(0) passes the whole
			// content.
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PhotoActivity.class);
					if (content.contains("thumb")) {
						intent.putExtra("imgUrl",
								content.substring(content.indexOf("&") + 1,
										content.length()));
					} else {
						intent.putExtra("imgUrl", content);
					}
					context.startActivity(intent);
				}
			});
			
		/*********************************点击语音播放所用************************************/	
		} else if (contentType == Constants.TYPE_MEDIA) {
			holder.media.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			holder.duration.setVisibility(View.VISIBLE);
			// The click starts playback through MediaUtil before toggling the animation. A running
			// animation is stopped and the static icon restored; otherwise the animation plays its
			// nine one-shot frames.
			holder.layout_voice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MediaUtil.getInstance().startMedia(content);
					// 设置点击开始或停止播放动画
					if (direction == Constants.ORIGIN_FROM) {
						holder.media
								.setBackgroundResource(R.drawable.bg_media_from);
					} else {
						holder.media
								.setBackgroundResource(R.drawable.bg_media_to);
					}
					// Puts the animation back as the background, because the setBackgroundResource
					// calls above had replaced it.
					holder.media.setBackground(animationDrawable);
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
						if (direction == Constants.ORIGIN_FROM) {
							holder.media
									.setBackgroundResource(R.drawable.bg_media_from);
						} else {
							holder.media
									.setBackgroundResource(R.drawable.bg_media_to);
						}
					} else {
						animationDrawable.stop();
						animationDrawable.start();
						holder.media.setBackground(animationDrawable);
					}
				}
			});
		}
	}

	/**
	 * Holds the child views found once per inflated row, so rebinding a recycled row avoids
	 * repeated findViewById calls.
	 */
	private class ViewHolder {
		private ImageView head;
		private TextView name;
		private TextView text;
		private TextView duration;
		private ImageView media;
		private ImageView img;
		private ImageButton btFail;
		private ProgressBar sendingBar;
		private RelativeLayout layout_voice;
	}

	/**
	 * Appends nine frames of 300 ms each: two animation drawables and then the static icon,
	 * repeated three times. That gives 2700 ms, ending on the same drawable getView sets for an
	 * idle row, so one playthrough of the one-shot animation leaves the icon looking idle. The
	 * direction picks the from or to drawable set.
	 */
	private void initAnimation(int direction, AnimationDrawable animationDrawable) {
		if (direction == Constants.ORIGIN_FROM) {
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.animation_from1),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.animation_from2),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.bg_media_from),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.animation_from1),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.animation_from2),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.bg_media_from),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.animation_from1),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.animation_from2),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.bg_media_from),
							300);
		} else {
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.animation_to1),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.animation_to2),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.bg_media_to),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.animation_to1),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.animation_to2),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.bg_media_to),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.animation_to1),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.animation_to2),
							300);
			animationDrawable
					.addFrame(
							context.getResources().getDrawable(
									R.drawable.bg_media_to),
							300);
		}
	}

}
