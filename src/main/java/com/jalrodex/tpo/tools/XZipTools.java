package com.jalrodex.tpo.tools;

import android.util.Log;

import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the downloaded audio zips. Each caller has its own counter of the files unpacked
 * (wordCount for "HomeActivity", articleCount for "ArticleActivity", sentenceCount for
 * "SentenceActivity", word21Count for "Request21Info"), which it zeroes before a call.
 * The callback gets 0 when the zip held at least the expected number of files, 1 otherwise.
 */
public class XZipTools {
	private static final String TAG = "XZipTools";

	public static int wordCount = 0;
	public static int articleCount = 0;
	public static int sentenceCount = 0;
	public static int word21Count = 0;

	/**
	 * Unpacks zipPath into outPath (made if missing), on the calling thread.
	 *
	 * @param from     the caller's name; picks the counter
	 * @param code     the chapter code of an article zip ("" for the others); only logged
	 * @param count    the number of files the zip must hold
	 * @param zipPath  the zip file
	 * @param outPath  the folder the files go to, keeping the zip's folders
	 * @param callBack gets callBack(0) on success, callBack(1) on failure
	 */
	public static void UnZip(String from, String code, int count, String zipPath, String outPath,
			CallBackInterfaceZdy callBack) {
		int unpacked = 0;
		boolean ok = true;
		ZipInputStream zin = null;
		try {
			File outDir = new File(outPath);
			outDir.mkdirs();
			String outCanonical = outDir.getCanonicalPath();
			zin = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(outDir, entry.getName());
				String targetPath = target.getCanonicalPath();
				if (!targetPath.equals(outCanonical) && !targetPath.startsWith(outCanonical + File.separator)) {
					throw new IOException("Zip entry outside output folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					File parent = target.getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					copy(zin, target);
					unpacked++;
					addCount(from);
				}
				zin.closeEntry();
			}
		} catch (IOException e) {
			Log.v(TAG, "UnZip " + from + " " + code + " e = " + e.toString());
			ok = false;
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (callBack != null) {
			callBack.callBack(ok && unpacked >= count ? 0 : 1);
		}
	}

	private static void addCount(String from) {
		if ("HomeActivity".equals(from)) {
			wordCount++;
		} else if ("ArticleActivity".equals(from)) {
			articleCount++;
		} else if ("SentenceActivity".equals(from)) {
			sentenceCount++;
		} else if ("Request21Info".equals(from)) {
			word21Count++;
		}
	}

	private static void copy(InputStream in, File target) throws IOException {
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			out.close();
		}
	}
}
