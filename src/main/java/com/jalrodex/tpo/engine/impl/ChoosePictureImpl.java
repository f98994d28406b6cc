package com.jalrodex.tpo.engine.impl;

import com.jalrodex.tpo.utils.UpLoadTaskAli;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.UUID;

/**
 * Uploads a picture to OSS (PersonalDataActivity's head image) through UpLoadTaskAli.
 */
public class ChoosePictureImpl {

	/**
	 * @param filePath   name of the file in the folder bucketName ("head.jpg")
	 * @param bucketName local folder that holds the file
	 * @param fileName   folder on OSS the file goes to; the object gets a fresh uuid as its name
	 * @param callback   called with (what, 1 success or 2 failure, url or null)
	 * @param what       passed back as the first argument of the callback
	 */
	public void uploadFile(String filePath, String bucketName, String fileName, CallBackInterfaceZdy callback,
			int what) {
		new UpLoadTaskAli(new File(bucketName, filePath).getPath(), fileName, UUID.randomUUID().toString(),
				callback, what).execute();
	}
}
