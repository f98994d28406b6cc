/*
 * Binds chat records to list rows, choosing an incoming or outgoing layout by each record's origin
 * and filling it as a text, image or voice message. getView reuses rows through a ViewHolder, then
 * setView shows the widgets for the content type and attaches click handlers. Image taps open
 * PhotoActivity, and voice taps start playback through MediaUtil with a per-row frame animation
 * built by initAnimation. The status map, keyed by message content, drives the sending spinner and
 * failure button, and avatar URLs load through ImageLoader with a default head image as
 * placeholder.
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
import com.jalrodex.tpo.chat.utils.MediaUtil;

import java.util.ArrayList;
import java.util.Map;

public class PrivateChatAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GRecordInfo> records;
	/**
	 * Shared map from message content to a send state; when it is null or empty, every row hides
	 * both status widgets.
	 */
	private Map<String,Integer> status;
	/**
	 * Avatar options: the default head shows while loading and for an empty URI, and results are
	 * cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	private final int TYPE_FROM = 0;
	private final int TYPE_TO = 1;
	
	public PrivateChatAdapter(Context context,ArrayList<GRecordInfo> datas,Map<String,Integer> status) {
		this.context = context;
		this.status = status;
		this.records = datas;
		initImage();
	}
	
	private void initImage() {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.personal_head_default)
		.showImageForEmptyUri(R.drawable.personal_head_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(false)
		.build();		
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int arg0) {
		return records.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports one view type, so this yields 2, covering TYPE_FROM (0) and TYPE_TO
		// (1); getItemViewType must stay within 0..1.
		return super.getViewTypeCount() + 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Any origin other than Constants.ORIGIN_FROM is treated as outgoing.
		GRecordInfo info = records.get(position);
		if(info.getOrigin() == Constants.ORIGIN_FROM) {
			return TYPE_FROM;
		}
		else 
		{
			return TYPE_TO;
		}
	}

	@SuppressLint("NewApi") 
	@Override
	public View getView(int position, final View convertView, ViewGroup arg2) {
		View view = null;
		ViewHolder holder;
		GRecordInfo info = records.get(position);
		int type = getItemViewType(position);
		// Because the row type comes from getItemViewType, the list hands back only a convertView
		// inflated for the same direction, so a reused row already has the right layout.
		if(convertView == null) {
			holder = new ViewHolder();
			if(type == TYPE_FROM) {
				view = LayoutInflater.from(context).inflate(R.layout.item_chat_from, null);	
			}
			else {
				view = LayoutInflater.from(context).inflate(R.layout.item_chat_to, null);
			}
			holder.head = (ImageView) view.findViewById(R.id.head);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.text = (TextView) view.findViewById(R.id.text);
			holder.duration = (TextView) view.findViewById(R.id.voice_time);
			holder.media = (ImageView) view.findViewById(R.id.voice);
			holder.img = (ImageView) view.findViewById(R.id.img);
			holder.btFail = (ImageButton) view.findViewById(R.id.bt_fail);
			holder.sendingBar = (ProgressBar) view.findViewById(R.id.sending);
			holder.layout_voice = (RelativeLayout)view.findViewById(R.id.layout_voice);
			view.setTag(holder);
		}else{
			view = convertView;
			holder =(ViewHolder)view.getTag();
		}		
		// The name label is hidden on every row, new or recycled.
		holder.name.setVisibility(View.INVISIBLE);
		// A fresh animation is built on every bind, so a recycled row never keeps the drawable of
		// a previous message. It is attached and stopped here, then replaced by the static bubble
		// background below, and only the voice click handler puts it back.
		final AnimationDrawable animationDrawable = new AnimationDrawable();
		final int direction = info.getOrigin();
		initAnimation(direction,animationDrawable);
		holder.media.setBackground(animationDrawable);
		animationDrawable.setOneShot(true);
		animationDrawable.stop();
		if(direction == Constants.ORIGIN_FROM) {
		    holder.media.setBackgroundResource(R.drawable.bg_media_from);
		}
		else { 
			holder.media.setBackgroundResource(R.drawable.bg_media_to);
		}
		// voice message
		if(info.getContentType() == Constants.TYPE_MEDIA) {			
			// A zero duration is shown as 1" so the shortest clip never reads as 0". The string
			// must be numeric, since parseInt throws NumberFormatException otherwise. Example: "5"
			// shows 5".
			if(Integer.parseInt(info.getDuration()) == 0){
				holder.duration.setText("1\"");
			}else{
				holder.duration.setText(info.getDuration() + "\"");
			}
			
		}
		setView(info.getContentType(), info.getContent(),holder,animationDrawable,info.getOrigin());	
	    // Status is looked up by the message content string, so two records with identical content
	    // share one state. STATUS_SENDING shows the spinner and hides the fail button,
	    // STATUS_FAILED does the reverse, and any other value hides both.
	    if(status != null && !status.isEmpty() && status.get(info.getContent()) != null) {
		    if(status.get(info.getContent()) == Constants.STATUS_SENDING) {
			    holder.btFail.setVisibility(View.GONE);
			    holder.sendingBar.setVisibility(View.VISIBLE);
		    }
		    else if(status.get(info.getContent()) == Constants.STATUS_FAILED) {
			    holder.btFail.setVisibility(View.VISIBLE);
			    holder.sendingBar.setVisibility(View.GONE);
		    }
		    else {
			    holder.btFail.setVisibility(View.GONE);
			    holder.sendingBar.setVisibility(View.GONE);
		    }
	    }
	    else {
	    	holder.btFail.setVisibility(View.GONE);
		    holder.sendingBar.setVisibility(View.GONE);
	    }	    			
		
		// Only values containing "http" are loaded; null, empty or local values fall back to the
		// default head image.
		if(info.getUserImg() != null && !info.getUserImg().isEmpty() && info.getUserImg().contains("http")) {
			ImageLoader.getInstance().displayImage(info.getUserImg(), holder.head, options);
		}
		else {
			holder.head.setImageResource(R.drawable.personal_head_default);
		}
		return view;
	}
	
	/**
	 * Shows only the widgets for the content type and wires that type's click handler. Content is
	 * plain text, a URL or a "thumb path&image path" pair for images, or the audio source handed
	 * to MediaUtil for voice. A content type other than these three leaves visibility as the
	 * recycled row had it.
	 */
	private void setView(int type,final String content,final ViewHolder holder,final AnimationDrawable animationDrawable,final int direction) {
		if(type == Constants.TYPE_TEXT) {
			holder.text.setVisibility(View.VISIBLE);
			holder.img.setVisibility(View.GONE);
			holder.media.setVisibility(View.GONE);
			holder.duration.setVisibility(View.GONE);					
			holder.text.setText(content);
		}
		else if(type == Constants.TYPE_IMG) {
			holder.img.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);
			holder.media.setVisibility(View.GONE);
			holder.duration.setVisibility(View.GONE);
			// local thumbnail: "<thumb path>&<image path>"
			if(content.contains("thumb")) {	
				int index = content.indexOf("&");
				if(index > 0) {
					Bitmap bit = BitmapUtil.getImage(content.substring(0, index));
					if(bit != null) {
						holder.img.setImageBitmap(bit);
					}
					else {
						holder.img.setBackgroundResource(R.drawable.chat_img_loadfail);
					}		
				}			
			}
			else {
				// Remote images are downloaded at full size and reduced with BitmapUtil.getThumb
				// before display; a failure switches the background to the load-fail picture.
				ImageLoader.getInstance().displayImage(content, holder.img, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						holder.img.setBackgroundResource(R.drawable.chat_img_loadfail);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Bitmap thumb = BitmapUtil.getThumb(loadedImage);
						holder.img.setImageBitmap(thumb);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
			holder.img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, PhotoActivity.class);
					// The full-size path after "&" goes to the viewer; if "&" is missing, indexOf
					// gives -1, so the whole content string is sent.
					if(content.contains("thumb")) {
						intent.putExtra("imgUrl", content.substring(content.indexOf("&")+1, content.length()));
					}
					else {
						intent.putExtra("imgUrl", content);
					}
					context.startActivity(intent);
				}
			});	
		}
		else if(type == Constants.TYPE_MEDIA) {
			holder.media.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			holder.duration.setVisibility(View.VISIBLE);	
			// The handler sits on the whole voice layout, not only the icon.
			holder.layout_voice.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi") 
				@Override
				public void onClick(View view) {
					// Playback starts on every tap; the running check below only decides whether
					// the animation restarts or stops and returns to the static bubble.
					MediaUtil.getInstance().startMedia(content);
					if(direction == Constants.ORIGIN_FROM) {
					    holder.media.setBackgroundResource(R.drawable.bg_media_from);
				    }
				    else { 
					    holder.media.setBackgroundResource(R.drawable.bg_media_to);
				    }
					holder.media.setBackground(animationDrawable);
					// A tap during the animation stops it and restores the static bubble;
					// otherwise the animation is restarted from its first frame.
					if(animationDrawable.isRunning()) {
						animationDrawable.stop();
						if(direction == Constants.ORIGIN_FROM) {
						    holder.media.setBackgroundResource(R.drawable.bg_media_from);
					    }
					    else { 
						    holder.media.setBackgroundResource(R.drawable.bg_media_to);
					    }
					}
					else {
						animationDrawable.stop();
						animationDrawable.start();
						holder.media.setBackground(animationDrawable);
					}	
				
				}
			});
		}
	}
	
	/**
	 * Nine frames of 300 ms each, three repeats of the same three-image cycle, so one-shot
	 * playback lasts 2.7 seconds and ends on the static bubble image. Frames are appended, so this
	 * must be called only on a fresh AnimationDrawable.
	 */
	private void initAnimation(int direction,AnimationDrawable animationDrawable) {
		if(direction  == Constants.ORIGIN_FROM) {	
			animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.animation_from1), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.animation_from2), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.bg_media_from), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.animation_from1), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.animation_from2), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.bg_media_from), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.animation_from1), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.animation_from2), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.bg_media_from), 300);    	
	    }
		else {
			animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.animation_to1), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.animation_to2), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.bg_media_to), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.animation_to1), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.animation_to2), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.bg_media_to), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.animation_to1), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.animation_to2), 300);
	        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.bg_media_to), 300);
		}
	}
	
	/**
	 * Caches a row's child views after one findViewById pass; getView and setView use every field,
	 * so both layouts must provide all these ids.
	 */
	private class ViewHolder {
		ImageView head;
		TextView name;
		TextView text;
		TextView duration;
		ImageView media;
		ImageView img;
		ImageButton btFail;
		ProgressBar sendingBar;
		RelativeLayout layout_voice;
	}
}
