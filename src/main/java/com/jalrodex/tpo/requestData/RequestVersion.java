/*
 * Checks the server for a newer app version and, when one is flagged, shows a modal dialog that
 * can download the new APK to external storage and start its installation. checkVerson fills info
 * and extends downPath before showUpdateDialog looks up the buttons and progress views. The
 * download callbacks later update those views, so the view fields are null until the dialog is
 * shown. Cancel closes the dialog and finishes the Activity. OK downloads the file, then installs
 * it only if the package name and signature set match the installed app.
 */
package com.jalrodex.tpo.requestData;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.entiy.VersionInfo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.JsonParse;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.Header;

public class RequestVersion {
	private Activity activity;
	private ProgressBar pb_download;
	private TextView tv_progress;
	private Button btnOK, btnCancel;
	private VersionInfo info;
	private View v_line;

	/**
	 * Base path; checkVerson appends the version and ".apk", e.g. version "2.1" gives "<external
	 * storage>/xiaomatpo/tpo_2.1.apk". Each update response appends again to the current value.
	 */
	private String downPath = Environment.getExternalStorageDirectory()
			+ "/xiaomatpo/tpo_";
	private static final String TAG = "RequestVersion";

	public RequestVersion(Activity ac) {
		activity = ac;
	}

	public void checkVerson() {
		String verison = CommonTools.getVersionName(activity);
		String url = "http://version.example/test/migrate?version=" + verison;
		HttpTools.getClient().get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logger.w(TAG,
						"[checkVerson()] Check version failed: " + statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				// The update decision comes entirely from the parsed response; when isUpdate is
				// false nothing is shown.
				info = JsonParse.parseVersion(result);
				if (info.isUpdate()) {
					downPath = downPath + info.getVersion() + ".apk";
					showUpdateDialog();
				}
			}

		});
	}

	public void showUpdateDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.dialog_update_version, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// With setCancelable(false) the back key does not close the dialog; Cancel is the only
		// button that dismisses it, and it also finishes the Activity.
		dialog.setCancelable(false);
		dialog.show();
		dialog.setContentView(layout);
		btnOK = (Button) layout.findViewById(R.id.version_btnYes);
		btnCancel = (Button) layout.findViewById(R.id.version_btnCancel);
		pb_download = (ProgressBar) layout.findViewById(R.id.download_progress);
		tv_progress = (TextView) layout.findViewById(R.id.tv_progress);
		v_line = layout.findViewById(R.id.version_line);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Colors mark which button was pressed last: the chosen one turns blue and the
				// other grey.
				btnOK.setTextColor(Color.rgb(0, 122, 255));
				btnCancel.setTextColor(Color.rgb(204, 204, 204));
				checkLocalApk();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnOK.setTextColor(Color.rgb(204, 204, 204));
				btnCancel.setTextColor(Color.rgb(0, 122, 255));
				dialog.dismiss();
				activity.finish();
			}
		});
	}

	// 检查本地目录中是否有相同版本的apk文件
	private void checkLocalApk() {
		// Both branches end in a fresh download: an existing file is deleted, otherwise an empty
		// file is created, and a failure to create it is only printed.
		File file = new File(downPath);
		Logger.v(TAG, downPath);
		if (file.exists()) {
			file.delete();
			downLoadNewApk();
		} else {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			downLoadNewApk();
		}
	}

	private void downLoadNewApk() {
		HttpUtils_2 httpUtils = new HttpUtils_2();
		final String url = "http://updates.example/tpo/download/apk/1";
		httpUtils.download(url, downPath, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				// btnOK is re-enabled on both success and failure, so the user can press OK again,
				// which reruns checkLocalApk.
				btnOK.setEnabled(true);
				pb_download.setVisibility(View.INVISIBLE);
				tv_progress.setVisibility(View.INVISIBLE);
				v_line.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(downPath)) {
					File file = new File(downPath);
					// A downloaded APK is installed only if it passes the signature check;
					// otherwise it is deleted.
					if (hasInstalledAppSignature(file)) {
						CommonTools.installApk(file, activity);
					} else {
						file.delete();
						CommonTools.showShortToast(activity, "下载失败，请重新下载！");
					}
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				btnOK.setEnabled(true);
				Logger.v(TAG, arg1);
				pb_download.setVisibility(View.INVISIBLE);
				tv_progress.setVisibility(View.INVISIBLE);
				v_line.setVisibility(View.VISIBLE);
				CommonTools.showShortToast(activity, "下载失败，请重新下载！");

			}

			@Override
			public void onStart() {
				super.onStart();
				btnOK.setEnabled(false);
				v_line.setVisibility(View.GONE);
				pb_download.setVisibility(View.VISIBLE);
				tv_progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				double double_total = total;
				double double_current = current;
				// Percent is current over total times 100, clamped below at 0 and then cast to
				// int; for total 2000 and current 500 it is 25, and a negative total gives 0.
				int percent = (int) Math.max(
						100.0 * double_current / double_total, 0.0);
				pb_download.setProgress(percent);
				tv_progress.setText(percent + "%");
				Logger.v(TAG, "当前进度" + percent);
				super.onLoading(total, current, isUploading);
			}
		});
	}

	// 校验下载的apk与当前应用包名及签名一致
	private boolean hasInstalledAppSignature(File apk) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// A file that cannot be parsed as a package, carries no signatures, or names another
		// package is rejected before the installed app is queried.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !activity.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Signatures are compared as sets, so order and duplicates do not matter, but the two
			// sets must be equal.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
