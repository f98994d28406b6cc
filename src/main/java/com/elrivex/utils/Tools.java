package com.elrivex.utils;

import java.io.File;

public class Tools {

	/** Makes sure the folder of the file exists and gives the path back. */
	public static String getFilePathRA(String path) {
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return path;
	}
}
