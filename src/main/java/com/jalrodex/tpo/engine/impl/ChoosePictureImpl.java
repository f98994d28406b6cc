package com.jalrodex.tpo.engine.impl;

import com.jalrodex.tpo.utils.UpLoadTaskAli;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.UUID;

/**
 * Picture upload of the personal data screen (the upload part of engine.ChoosePicture).
 */
public class ChoosePictureImpl {

	/**
	 * Uploads the picture fileName from folder in the background, under the OSS folder code/date
	 * with a random name. The callback gets (what, 1, url) on success and (what, 2, null) on
	 * failure.
	 */
	public void uploadFile(String fileName, String folder, String code, CallBackInterfaceZdy callback, int what) {
		String filePath = new File(folder, fileName).getPath();
		new UpLoadTaskAli(filePath, code, UUID.randomUUID().toString(), callback, what).execute();
	}
}
