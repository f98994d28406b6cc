/*
 * Uploads a local file to an OSS bucket off the UI thread and reports its public address to a
 * callback. doInBackground builds a key of the form code/year/month/day/uuid plus the file's
 * extension and stores it in the shared BaseParameters.objectKey. It uploads the file bytes and
 * keeps the address only when the value returned by uploadObject equals the MD5 of the same bytes.
 * onPostExecute then calls back with status 1 and the address, or status 2 and null.
 */
package com.jalrodex.tpo.utils;

import android.os.AsyncTask;

import com.aliyun.android.oss.OSSClient;
import com.aliyun.android.util.MD5Util;
import com.upyun.api.utils.ChangeFileToStream;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.BaseParameters;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.Calendar;

public class UpLoadTaskAli extends AsyncTask<Void, Void, String> {
	private static final String TAG = "UpLoadTaskAli";
	/**
	 * Captured when the task is built, so the date folders reflect construction time, not when
	 * doInBackground runs.
	 */
	private Calendar cal = Calendar.getInstance();
	private OSSClient ossClient = new OSSClient();
	private String filePath;
	private String code;
	private String uuid;
	private byte[] sb;
	private int flag;
	private CallBackInterfaceZdy cbif;
	private int viewId;

	public UpLoadTaskAli(String filePath, String code, String uuid,
			CallBackInterfaceZdy cbif, int viewId) {
		
		this.filePath = filePath;
		this.code = code;
		this.uuid = uuid;
		flag = 1;
		this.cbif = cbif;
		this.viewId = viewId;
	}

	public UpLoadTaskAli(byte[] sb, String code, String uuid,
			CallBackInterfaceZdy cbif, int viewId) {
		this.sb = sb;
		this.code = code;
		this.uuid = uuid;
		flag = 2;
		this.viewId = viewId;
		this.cbif = cbif;
	}

	@Override
	protected String doInBackground(Void... params) {
		String uploadObject;
		String path = null;
		switch (flag) {
		case 1:
			try {
				int year = cal.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so +1 gives 1 to 12; folder parts are not
				// zero-padded, so month three is written as 3.
				int month = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DAY_OF_MONTH);
				String folder = code + "/" + year + "/" + month + "/" + day;
				String bucket = "word";
				ossClient.createBucket(bucket);
				ossClient.createFolder(bucket, folder);
				// The extension keeps its dot: filePath /a/rec.amr with uuid u1 gives
				// folder/u1.amr; a path with no dot makes substring throw, which the catch turns
				// into a null result.
				BaseParameters.objectKey = folder
						+ "/"
						+ uuid
						+ filePath.substring(filePath.lastIndexOf("."),
								filePath.length());

				uploadObject = ossClient.uploadObject(bucket,
						BaseParameters.objectKey,
						ChangeFileToStream.fileToBytes(filePath));
				Logger.i(TAG, "uploadObject==" + uploadObject);
				String md5String = MD5Util.getMD5String(ChangeFileToStream.fileToBytes(filePath));
				Logger.i(TAG, "uploadObject==" + uploadObject);
				Logger.i(TAG, "md5String==" + md5String);
				if (md5String != null && md5String.equals(uploadObject)) {
					path = "http://word.oss-cn-hangzhou.aliyuncs.com/"
							+ BaseParameters.objectKey;
				} else {
					path = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.i(TAG, "上传失败");
				if (BaseParameters.objectKey != null) {
				}
				path = null;
			}
			break;
		default:
			break;
		}
		return path;
	}

	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		if (result != null) {
			cbif.callBack(viewId, 1, result);
		} else {
			cbif.callBack(viewId, 2, null);
		}
	}

}
