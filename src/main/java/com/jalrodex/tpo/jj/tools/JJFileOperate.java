/*
 * Static helpers that build paths under one storage root and check, create, list and delete files
 * there. DATAPATH is fixed once when the class loads: it is the external storage path if that
 * storage is mounted, and the app data folder if not. createAudioFolder joins DATAPATH, AUDIOPATH
 * and a title, and creates that folder when nothing exists at the path. The static fields file and
 * mkdir hold only the values from the latest createFolder call.
 */
package com.jalrodex.tpo.jj.tools;

import android.os.Environment;

import com.jalrodex.tpo.tool.log.Logger;

import java.io.File;
import java.util.ArrayList;

public class JJFileOperate {
	/**
	 * Set once during class initialisation, so a later change in storage state does not change it
	 * unless it is reassigned.
	 */
	public static String DATAPATH = getPath();// 主数据文件夹
	public static String AUDIOPATH = "/xiaomatpojj/audio/";// audio地址
	private static File file;
	private static boolean mkdir;
	private static String TAG = "JJFileOperate";

	/**
	 * 创建文件夹*
	 */
	public static boolean createFolder(String result) {
		// Reset on each call, so an existing folder returns false; true means only that mkdirs
		// created the folder now.
		mkdir = false;
		file = new File(result);
		if (!file.exists()) {
			mkdir = file.mkdirs();
		}
		return mkdir;
	}

	/**
	 * 检测该地址是否为文件*
	 */
	public static boolean isFile(String file) {
		File mfile = new File(file);
		// True only for an existing path that is not a directory.
		if (mfile != null && mfile.exists()) {
			if (!mfile.isDirectory()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 创建data/audio文件时调用
	 * 
	 * @param title
	 * */
	public static String createAudioFolder(String title) {
		// For example, the title "t1" gives DATAPATH + "/xiaomatpojj/audio/t1". That path is
		// returned whether or not the folder could be created.
		String result = DATAPATH + AUDIOPATH + title;
		if (!isFileFilse(result)) {
			createFolder(result);
			Logger.v(TAG, "createAudioFolder result = " + result);
		} else {
			Logger.v(TAG, "createAudioFolder No result = " + result);
		}
		return result;
	}

	/**
	 * get SDCard Path 用于数据的存储
	 * */
	public static String getPath() {
		// Falls back to the app's private data folder, e.g. "/data/data/com.jalrodex.tpo.jj", when
		// external storage is not mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getPath();
		} else {
			return Environment.getDataDirectory() + "/data/"
					+ "com.jalrodex.tpo.jj";
		}
	}

	/**
	 * 判断该地址的文件是否存在
	 * */
	public static boolean isFileFilse(String string) {
		File mfile = null;
		try {
			mfile = new File(string);
		} catch (Exception e) {
			Logger.w(TAG, "" + e);
		}
		if (mfile != null) {
			if (mfile.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 读取文件夹中的文件,并存储与ArrayList中
	 * */
	public static ArrayList<File> readFileDirectory(String string) {
		// Returns null when the path does not exist or is not a directory, and an empty list for
		// an empty directory. Both files and subdirectories are added, in listFiles order.
		ArrayList<File> flist = new ArrayList<File>();
		File mfile = null;
		try {
			mfile = new File(string);
		} catch (Exception e) {
			Logger.w(TAG, "" + e);
		}
		if (mfile != null) {
			if (mfile.exists()) {
				File tempList[] = mfile.listFiles();
				// listFiles() returns null when the path is not a directory
				if (tempList == null) {
					return null;
				}
				Logger.v(TAG, "\u7487\u30e7\u6d30\u8930\u66da\u7b05\u7035\u7845\u8584\u6d93\ue045\u669f\u951b\ufffd" + tempList.length);
				for (int i = 0; i < tempList.length; i++) {
					if (tempList[i].isFile()) {
						Logger.v(TAG, "\u93c2\ufffd     \u6d60\u8bb9\u7d30" + tempList[i] + "");
					}
					if (tempList[i].isDirectory()) {
						Logger.v(TAG, "\u93c2\u56e6\u6b22\u6fb6\u7678\u7d30" + tempList[i] + "");
					}
					flist.add(tempList[i]);
				}
			} else {
				flist = null;
			}
		} else {
			flist = null;
		}
		return flist;
	}

	/** 删除文件 */
	public static void deleteFile(String file) {
		// Only regular files are deleted; directories are left alone, and the result of delete is
		// ignored.
		if (isFile(file)) {
			File mfile = new File(file);
			mfile.delete();
		}
	}
}
