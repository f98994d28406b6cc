/*
 * A dialog that uploads one local audio file to a save path through RequestSpoken, shows the
 * upload progress as a percentage, and passes the resulting remote path and the current tag to a
 * LoadCompleteListener. Pressing OK does one of two things. Normally it starts the upload, locks
 * both buttons and makes the dialog non-cancellable. For the two sync-failure tags it skips the
 * upload and resends the path kept from the last successful upload. A failed upload switches the
 * OK button to retry, and Cancel restores the initial text and buttons and closes the dialog.
 * Views are bound in onCreate, so the button methods need the dialog to have been shown first.
 */
package com.jalrodex.tpo.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.upyun.block.api.listener.CompleteListener;
import com.upyun.block.api.listener.ProgressListener;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.net.parse.SpokenParse;
import com.jalrodex.tpo.requestData.RequestSpoken;

public class UpLoadAudioDialog extends AlertDialog implements View.OnClickListener {

	private static final String TAG = "UpLoadAudioDialog";
	private TextView title;
	private TextView content;
	private TextView progress;
	private TextView cancel;
	private TextView ok;
	private ProgressBar loadBar;
	private int contentId;
	private String localPath;
	private String savePath;
	private String uPanPath;
	/**
	 * Set through setTag from the TAG_ constants and passed unchanged to the listener. It also
	 * decides what OK does.
	 */
	private int btTag;// 当前按钮用做什么

	public static final int TAG_FREE = 1;// 免费
	public static final int TAG_TEACHER = 2;// 点评
	public static final int TAG_SYNCF_FAIL = 3;// 同步免费机经失败
	public static final int TAG_SYNCT_FAIL = 4;// 同步点评机经失败

	private LoadCompleteListener listener;

	public UpLoadAudioDialog(Activity activity, int resId, String localPath,
			String savePath) {
		super(activity);
		this.contentId = resId;
		this.localPath = localPath;
		this.savePath = savePath;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upload_audio);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		progress = (TextView) findViewById(R.id.progress);
		cancel = (TextView) findViewById(R.id.dialog_cancel);
		ok = (TextView) findViewById(R.id.dialog_ok);
		loadBar = (ProgressBar) findViewById(R.id.load_bar);

		title.setText(contentId);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	public void setTitleContent(int resId) {
		if (title != null) {
			title.setText(resId);
		}
	}

	private void updateProgress(long c) {
		if (progress != null) {
			progress.setText(c + "%");
		}
	}

	public void setTag(int tag) {
		this.btTag = tag;
	}

	public void setLoadListener(LoadCompleteListener l) {
		this.listener = l;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dialog_cancel:
			resetButton();
			dismiss();
			break;
		case R.id.dialog_ok:
			// Retrying a failed sync reuses uPanPath from the last successful upload, which is
			// still null if no upload has succeeded.
			if (btTag == TAG_SYNCF_FAIL || btTag == TAG_SYNCT_FAIL) {
				if (listener != null) {
					listener.complete(uPanPath, btTag);
				}
			} else {
				cancel.setClickable(false);
				ok.setClickable(false);
				// The locks stay in place after a successful upload, because the complete callback
				// returns before re-enabling anything. The listener then decides what happens to
				// the dialog.
				setCancelable(false);
				upLoadRecord();
			}

			break;
		}
	}

	/**
	 * 上传录音
	 */
	private void upLoadRecord() {
		content.setText(R.string.load_audio);
		loadBar.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		progress.setText("0%");
		RequestSpoken.upLoadAudio(localPath, savePath, new ProgressListener() {

					@Override
					public void transferred(long transferedBytes, long totalBytes) {
						// The percentage is integer and truncated: 512 of 2048 bytes gives 25.
						long c = transferedBytes * 100 / totalBytes;
						updateProgress(c);
					}
				}, new CompleteListener() {

					@Override
					public void result(boolean isComplete, String result,
							String error) {
						Logger.e(TAG, "upload audio :" + result
								+ "--the error:" + error);
						if (result != null) {
							uPanPath = SpokenParse.parseUpLoadResult(result);
							// Without a listener, a parsed path is still treated as a failure and
							// the retry button is shown.
							if (uPanPath != null && listener != null) {
								listener.complete(uPanPath, btTag);
								return;
							}
						}
						setFailButton();
					}
				});
	}

	/**
	 * 设置上传失败的Button
	 */
	public void setFailButton() {
		loadBar.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		content.setText(R.string.data_upload_fail);
		ok.setText(R.string.retry);
		// The buttons are re-enabled, but the dialog stays non-cancellable until resetButton runs.
		ok.setClickable(true);
		cancel.setClickable(true);
	}

	/**
	 * 重置按钮为最初状态
	 */
	public void resetButton() {
		setCancelable(true);
		cancel.setClickable(true);
		ok.setClickable(true);
		loadBar.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		content.setText(R.string.submit_pg);
	}

	public interface LoadCompleteListener {
		void complete(String upanPath, int tag);
	}

}
