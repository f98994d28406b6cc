/*
 * Full-screen viewer for one image whose location arrives in the "imgUrl" intent extra. onCreate
 * builds the display options and the progress dialog before initData, because displayImage and its
 * loading listener use both. Values containing "http" load through the shared ImageLoader with
 * disk caching only, and the dialog shows while they load; any other value is read as a local file
 * path and decoded directly. Tapping the image closes the screen, and onDestroy releases the
 * pending load, the dialog and the decoded bitmap.
 */
package com.jalrodex.tpo.chat.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.utils.BitmapUtil;

public class PhotoActivity extends Activity {
	private Context mContext;
	private ImageView img;
	/**
	 * Set only in the local-file branch so onDestroy can recycle it; it stays null for network
	 * images.
	 */
	private Bitmap localBitmap;
	
	private DisplayImageOptions options;
	private ProgressDialog progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_photo);
		mContext = this;
		initImage();
		initDialog();
		initData();
	}
	
	private void initImage() {
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(false)
		.build();		
	}
	
	private void initDialog() {
		progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.load_img));
	}
	
	private void initData() {
		img = (ImageView)findViewById(R.id.img_content);
		String url = getIntent().getStringExtra("imgUrl");
		// A missing or empty extra leaves the view blank, but the tap-to-close listener below is
		// still attached.
		if(url != null && !url.isEmpty()) {
			if(url.contains("http")) {
				ImageLoader.getInstance().displayImage(url,img,options,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progress.show();
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progress.dismiss();
					Toast.makeText(mContext, "下载图片失败", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progress.dismiss();				
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					progress.dismiss();
				}
			});	
			}
			else {
				// local file path
				localBitmap = BitmapUtil.getImage(url);
				img.setImageBitmap(localBitmap);
			}
		}
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().cancelDisplayTask(img);
		if(progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		super.onDestroy();
		// Only the bitmap decoded from a local path is recycled here, after the superclass
		// teardown; images shown through ImageLoader are left alone.
		if(localBitmap != null) {
			localBitmap.recycle();
			localBitmap = null;
		}
	}
}
