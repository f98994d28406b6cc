package com.jalrodex.tpo.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

/**
 * @description 选择图片接口
 */
public interface ChoosePicture {
	/**
	 * Interface fields are implicitly public static final, so every implementing class sees this
	 * TAG unless it declares its own.
	 */
	public static final String TAG = "ChoosePicture";
	//  uploadfZdyMark标签代表哪个uploadFile方法
	public void showPopu(Activity activity, View view, ImageView jumpImei, int uploadfZdyMark);

	public void cancel();

	public void takePhotograph(Activity activity);

	public void choosePhotograph(Activity activity, Intent data);

	public void setStatus();

	/**
	 * Single-argument upload. The overload below takes the file path, bucket, callback and
	 * callback id explicitly.
	 */
	public String uploadFile(String sourceId);

	public void readCropImage(Activity activity, Intent data);

	/**
	 * @param filePath     文件路径
	 * @param bucketName   OSS bucket名称
	 * @param fileName     上传到OSS生成的文件名称
	 * @param callback     回调接口
	 * @param what         OSS上传回调函数标识
	 */
	public void uploadFile(String filePath, String bucketName, String fileName, CallBackInterfaceZdy callback, int what);

}
