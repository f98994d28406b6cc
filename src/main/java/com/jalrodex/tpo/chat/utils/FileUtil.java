package com.jalrodex.tpo.chat.utils;

import android.os.Environment;

import java.io.File;

/**
 * Chat's folders on external storage: voice recordings and saved images, one folder for group
 * chat ("group") and one for private chat ("person").
 */
public class FileUtil {
	static final String ROOT = Environment.getExternalStorageDirectory()
			+ "/jalrodex/chat/";

	/**
	 * Creates the chat folders when they are missing.
	 */
	public static void creatFiles() {
		new File(ROOT + "group").mkdirs();
		new File(ROOT + "person").mkdirs();
	}

	/**
	 * Deletes every recording and image under the chat folders; the folders stay.
	 */
	public static void deleteCacheFiles() {
		deleteFiles(new File(ROOT));
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFiles(file);
			} else {
				file.delete();
			}
		}
	}
}
