// Stand-in for aframe's FileUtils (com.mike.aframe.utils): the file helpers the code calls.
package com.mike.aframe.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	/** Makes the folder under external storage (with its parents) and answers its absolute path. */
	public static String createAudioFolder(String relativePath) {
		File folder = new File(Environment.getExternalStorageDirectory(), relativePath);
		folder.mkdirs();
		return folder.getAbsolutePath();
	}
}
