/*
 * Static helpers that build the app's "xiaomatpo" storage folders, test and delete files and
 * folders, read files into byte arrays or path lists, download audio, and pair numbered audio and
 * text files. Some folder builders use Constants.STOPATH directly. Others pick an SD or data root,
 * either probing every time or caching the first probe in CommonTools flags. createFolder writes
 * two static fields, so every caller shares them.
 */
package com.jalrodex.tpo.tools;

import android.content.Context;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 文件操作相关
 * 
 */
public class FileOperate {

	private static final String TAG = "FileOperate";
	/**
	 * Overwritten by each createFolder call and shared by all callers, including concurrent ones.
	 */
	private static boolean mkdir;
	private static File file;

	// 创建音频文件夹
	public static String createAudioFolderOld(String folderName) {
		String result = null;
		// Only the first call probes the SD card and sets isCheck. Later calls branch on
		// CommonTools.isSdCard instead.
		if (!CommonTools.isCheck) {
			if (CommonTools.checkSdCard()) {
				result = Constants.SD_PATH + "/xiaomatpo/audio/" + folderName;
				createFolder(result);
			} else {
				result = Constants.DATA_PATH + "/xiaomatpo/audio/"
						+ folderName;
				createFolder(result);
			}
			CommonTools.isCheck = true;
		} else {
			if (CommonTools.isSdCard) {
				result = Constants.SD_PATH + "/xiaomatpo/audio/" + folderName;
				createFolder(result);
			} else {
				result = Constants.DATA_PATH + "/xiaomatpo/audio/"
						+ folderName;
				createFolder(result);
			}
		}
		return result;
	}
	
	/**
	 * 录音文件路径
	 * @param folderName
	 * @return
	 */
	public static String creatAudioRecorder(String folderName){
		String result = null;
		// Always uses the internal data root, whether or not an SD card exists.
		result = Constants.DATA_PATH + "/xiaomatpo/audio/"+ folderName;
		createFolder(result);
		return result;
	}

	// 创建音频文件夹
	public static String createAudioFolder(String folderName) {
		String result = null;
		result = Constants.STOPATH + "/xiaomatpo/audio/" + folderName;
		// Creates the folder only when nothing exists at the path. A plain file of that name also
		// counts, and the path is returned either way.
		if (!FileOperate.isFileFilse(result)) {
			FileOperate.createFolder(result);
			Logger.v(TAG, "createAudioFolderOld result = " + result);
		} else {
			Logger.v(TAG, "createAudioFolderOld No result = " + result);
		}
		return result;
	}
	
	
	public static String getAudioFolderPath() {
		String result = null;

		// Ends with a slash, unlike createAudioFolder, so callers append a name directly.
		result = Constants.STOPATH + "/xiaomatpo/audio/";
		Logger.v(TAG, " result = " + result);
		return result;
	}

	/**
	 * Chooses the root the same way as createAudioFolderOld but only builds the path and creates
	 * nothing.
	 */
	public static String getEn(String mp3EN) {
		String path = null;
		if (!CommonTools.isCheck) {
			if (CommonTools.checkSdCard()) {
				path = Constants.SD_PATH + "/xiaomatpo/audio/" + mp3EN;
			} else {
				path = Constants.DATA_PATH + "/xiaomatpo/audio/" + mp3EN;
			}
			CommonTools.isCheck = true;
		} else {
			if (CommonTools.isSdCard) {
				path = Constants.SD_PATH + "/xiaomatpo/audio/" + mp3EN;
			} else {
				path = Constants.DATA_PATH + "/xiaomatpo/audio/" + mp3EN;
			}
		}
		return path;
	}

	// 创建照片文件夹
	public static String createPictureFolder(String folderName) {
		String result = null;

		// Probes the SD card on every call, with no cached flag.
		if (CommonTools.checkSdCard()) {
			result = Constants.SD_PATH + "/xiaomatpo/camera/" + folderName;
			createFolder(result);
		} else {
			result = Constants.DATA_PATH + "/xiaomatpo/camera/" + folderName;
			createFolder(result);
		}
		return result;
	}

	// 创建图片文件夹
	public static String createImageFolder() {
		String result = null;

		result = Constants.STOPATH + "/xiaomatpo/image/";
		if (!FileOperate.isFileFilse(result)) {
			FileOperate.createFolder(result);
			Logger.v(TAG, "createImageFolder result = " + result);
		} else {
			Logger.v(TAG, "createImageFolder No result = " + result);
		}

		return result;
	}

	// 创建XML文件夹
	public static String createXMLFolder() {
		String result = null;

		if (CommonTools.checkSdCard()) {
			result = Constants.SD_PATH + "/xiaomatpo/xml/";
			createFolder(result);
		} else {
			result = Constants.DATA_PATH + "/xiaomatpo/xml/";
			createFolder(result);
		}
		return result;
	}

	// 创建文件夹
	public static boolean createFolder(String folderName) {
		// Returns true only when the folder was missing and mkdirs created it, so false for an
		// existing folder does not mean failure.
		mkdir = false;
		file = new File(folderName);
		if (!file.exists()) {
			mkdir = file.mkdirs();
		}
		return mkdir;
	}

	// 文件判断
	public static boolean isFile(String path) {
		boolean result = false;
		File file = null;
		file = new File(path);
		if (file != null) {
			// True only for an existing entry that is not a directory. new File never returns
			// null, so the null check always passes.
			if (file.exists() && !file.isDirectory()) {
				result = true;
			}
		}
		return result;

	}

	// 文件判断存在文件或者文件夹
	public static boolean isFileFilse(String path) {
		// Counts files and directories alike. A null path makes the File constructor throw; this
		// is logged, and the method returns false.
		File file = null;
		try {
			file = new File(path);
		} catch (Exception e) {
			Logger.w(TAG, "" + e);
		}
		if (file != null) {
			if (file.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * delete file
	 * 
	 * @param fileUrl
	 */
	public static void deleteFile(String fileUrl) {
		// Only regular files are deleted; directories are ignored, and the result of delete is not
		// checked.
		if (isFile(fileUrl)) {
			File file2 = new File(fileUrl);
			file2.delete();
		}
	}

	/**
	 * delete folder
	 * 
	 * @param folderPath
	 */
	public static void delFolder(String folderPath) {
		try {
			// The contents go first because File.delete removes only empty directories. Any
			// exception is printed and swallowed.
			delAllFile(folderPath); // 删除完里面所有内容
			java.io.File myFilePath = new java.io.File(folderPath);
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * delete all file
	 * 
	 * @param path
	 * @return
	 */
	public static boolean delAllFile(String path) {
		// Becomes true only if at least one subdirectory was found, so a folder holding only files
		// returns false even though they were deleted.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Avoids a doubled separator when the path already ends with one.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// The subfolder path is built with "/". delFolder runs delAllFile again on it, and
				// that second pass finds it empty.
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * @param filepath
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static ArrayList<String> readfile(String filepath)
			throws FileNotFoundException, IOException {
		ArrayList<String> list = new ArrayList<String>();
		try {
			File file = new File(filepath);
			// A plain-file path is only logged and yields an empty list. For a directory,
			// recursion collects the absolute paths of files at every depth. On an exception,
			// whatever was gathered so far is returned.
			if (!file.isDirectory()) {
				Logger.v(TAG, "文件-------------");
				Logger.v(TAG, "path=" + file.getPath());
				Logger.v(TAG, "absolutepath=" + file.getAbsolutePath());
				Logger.v(TAG, "name=" + file.getName());

			} else if (file.isDirectory()) {
				Logger.v(TAG, "文件夹--------------");
				String[] filelist = file.list();
				for (int i = 0; i < filelist.length; i++) {
					File readfile;
					readfile = new File(filepath + "/" + filelist[i]);
					if (!readfile.isDirectory()) {
						Logger.v(TAG, "path=" + readfile.getPath());
						Logger.v(TAG, "absolutepath="
								+ readfile.getAbsolutePath());
						list.add(readfile.getAbsolutePath());
						Logger.v(TAG, "name=" + readfile.getName());

					} else if (readfile.isDirectory()) { // 如果是文件夹递归循环
						list.addAll(readfile(filepath + "/" + filelist[i]));
						Logger.v(TAG, "读取文件" + filelist[i]);
					}
				}
			}
		} catch (Exception e) {
			Logger.v(TAG,
					"readfile()   Exception:" + e.getMessage());
		}
		Logger.v(TAG, "读取文件完毕。。。。。" + list.size());
		return list;
	}

	/**
	 * 读取指定文件夹下面的所有文件
	 * 
	 * @param path
	 * @return
	 */
	public static ArrayList<File> readFileDirectory(String path) {
		// Lists only the direct children, both files and folders, without recursing. The result is
		// null when the path does not exist.
		ArrayList<File> list = new ArrayList<File>();
		File file = null;
		try {
			file = new File(path);
		} catch (Exception e) {
			Logger.w(TAG, "" + e);
		}
		if (file != null && file.exists()) {
			File[] tempList = file.listFiles();

			Logger.v(TAG, "该目录下对象个数：" + tempList.length);

			for (int i = 0; i < tempList.length; i++) {
				if (tempList[i].isFile()) {
					Logger.v(TAG, "文     件：" + tempList[i]);
				}
				if (tempList[i].isDirectory()) {
					Logger.v(TAG, "文件夹：" + tempList[i]);
				}
				list.add(tempList[i]);
			}
		} else {
			list = null;
		}

		return list;
	}

	/**
	 * @param path
	 *            : 文件路径
	 * @return : byte[]
	 * @throws IOException
	 */
	public static byte[] fileToBytes(String path) throws IOException {
		// Reads in 1024-byte chunks until read returns -1.
		InputStream inputStream = new FileInputStream(path);

		BufferedInputStream inputReader = new BufferedInputStream(inputStream);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		byte[] temp = new byte[1024];
		int size = 0;
		while ((size = inputReader.read(temp)) != -1) {
			baos.write(temp, 0, size);
		}
		inputReader.close();
		return baos.toByteArray();
	}

	/**
	 * 下载音频
	 * 
	 * @param audioUrl
	 * @param obj
	 */
	public static void downAudio(String audioUrl,
			final CallBackInterfaceZdy obj) {
		// The local name is the URL's last segment with its extension replaced: ".../x/y.amr"
		// becomes "<pigai folder>/y.mp3". If the last "." comes before the last "/", substring
		// throws.
		final String filePath = FileOperate.createAudioFolder("pigai")
				+ audioUrl.substring(audioUrl.lastIndexOf("/"),
						audioUrl.lastIndexOf(".")) + ".mp3";
		Logger.v(TAG, "filePath = " + filePath);
		if (FileOperate.isFile(filePath)) {
			// Codes here are 2 for already cached and 1 for downloaded, both with the path, and 0
			// with no path on failure. DownLoadUtils uses different codes.
			obj.callBack(2, filePath);
		} else {
			// A new FinalHttp is created on each call instead of using the shared instance.
			new FinalHttp().download(audioUrl, filePath, false,
					new AjaxCallBack<File>() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							obj.callBack(1, filePath);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Logger.v(TAG, "errorNo = " + errorNo);
							Logger.v(TAG, "t = " + t.toString());
							super.onFailure(t, errorNo, strMsg);
							obj.callBack(0);
							Logger.v(TAG, "obj.callBack(errorNo)");
						}
					});
		}
	}

	/**
	 * 获取文件内容，按字节
	 * 
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public byte[] getContent(String filePath) throws IOException {
		// An instance method, unlike the other helpers. The buffer is sized from the file length,
		// and files over Integer.MAX_VALUE bytes return null.
		File file = new File(filePath);
		long fileSize = file.length();
		if (fileSize > Integer.MAX_VALUE) {
			return null;
		}
		FileInputStream fi = new FileInputStream(file);
		byte[] buffer = new byte[(int) fileSize];
		int offset = 0;
		int numRead = 0;
		// Keeps reading until the buffer is full or read returns -1. If a file reports length 10
		// but only 6 bytes arrive, offset stops at 6 and the check below throws.
		while (offset < buffer.length
				&& (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {
			offset += numRead;
		}
		// 确保所有数据均被读取
		if (offset != buffer.length) {
			throw new IOException("Could not completely read file "
					+ file.getName());
		}
		fi.close();
		return buffer;
	}

	/**
	 * Same result as fileToBytes, but without the buffering wrapper.
	 */
	public static byte[] getContent2(String filePath) throws IOException {
		byte[] content = null;
		InputStream in = null;
		in = new FileInputStream(filePath);

		ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
		byte[] temp = new byte[1024];
		int size = 0;
		while ((size = in.read(temp)) != -1) {
			out.write(temp, 0, size);
		}
		in.close();
		content = out.toByteArray();
		return content;
	}

	/** 把字节写入缓存目录的临时文件，返回其文件描述符 */
	public static FileDescriptor playMp3(Context c, byte[] mp3SoundByteArray) {
		FileDescriptor fd = null;
		try {
			Logger.i(TAG, "1");
			// 创建临时文件
			File tempMp3 = File.createTempFile("kurchina", "wav", c.getCacheDir());
			Logger.i(TAG, "2");
			tempMp3.deleteOnExit();
			Logger.i(TAG, "3");
			FileOutputStream fos = new FileOutputStream(tempMp3);//把数据存入文件
			Logger.i(TAG, "4");
			fos.write(mp3SoundByteArray);
			Logger.i(TAG, "5");
			fos.close();
			Logger.i(TAG, "6");
			// The stream stays open, since closing it would invalidate the returned descriptor. On
			// an IOException the method returns null.
			FileInputStream fis = new FileInputStream(tempMp3);//读取缓存文件
			fd = fis.getFD();
		} catch (IOException ex) {
			String s = ex.toString();
			Logger.i(TAG, "s=" + s);
			ex.printStackTrace();
		}
		return fd;
	}

	/**
	 * 获取文件夹下的音频和文本
	 * 
	 * @param filePath
	 * @return
	 */
	public static List<List<String>> getFileDir(String filePath) {
		// Expects files named by number, such as "1.wav" and "1.txt", and returns two lists: audio
		// paths, and text contents decoded as UTF-8 at the same index. The result is null if the
		// folder cannot be listed, holds no audio, or any text fails to read.
		List<List<String>> list = null;
		HashMap<Integer, String> audio = new HashMap<Integer, String>();
		HashMap<Integer, String> setenceMap = new HashMap<Integer, String>();
		List<String> paths = new ArrayList<String>();
		List<String> sentence = new ArrayList<String>();
		File f = new File(filePath);
		File[] files = f.listFiles();
		if (files != null) {
			int count = files.length;// 文件个数
			for (int i = 0; i < count; i++) {
				File file = files[i];
				if (file.getPath().endsWith(".wav")) {
					String name = file.getName().substring(0, file.getName().indexOf(".wav"));
					// A name that is not a number makes parseInt throw NumberFormatException,
					// which is not caught here.
					audio.put(Integer.parseInt(name), file.getPath());
				} else if (file.getPath().endsWith(".txt")) {
					Logger.i(TAG, "获取文本=" + file.getPath());
					byte[] b;
					try {
						b = getContent2(file.getPath());
						String name = file.getName().substring(0, file.getName().indexOf(".txt"));
						setenceMap.put(Integer.parseInt(name), new String(b,"utf-8"));
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}

				}
			}
			// Walks keys 1 to the number of audio files, so numbering must run from 1 without
			// gaps. Files 1.wav, 2.wav and 3.wav with only 1.txt and 3.txt give [text1, null,
			// text3]. Files 1.wav and 3.wav give keys 1 and 2, so [path1, null].
			for (int i = 1; i <= audio.size(); i++) {
				paths.add(audio.get(i));
				sentence.add(setenceMap.get(i));
			}
			audio.clear();
			setenceMap.clear();
			if (paths.size() > 0 && sentence.size() > 0) {
				list = new ArrayList<List<String>>();
				list.add(paths);
				list.add(sentence);
			} else {
				list = null;
			}

		}

		return list;
	}

	public static byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Reads in 4096-byte chunks until -1. The input is not closed here; the caller keeps
		// ownership of it.
		byte[] buffer = new byte[4096];
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
		}
		return output.toByteArray();
	}

}
