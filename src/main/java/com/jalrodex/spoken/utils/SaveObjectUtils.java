/*
 * Stores one Serializable per file name in the context's private files using Java serialization,
 * reads it back, or deletes it. The same name ties the three calls together, and failures are only
 * logged.
 */
package com.jalrodex.spoken.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects as files under the app's files folder, by name.
 */
public class SaveObjectUtils {
	private Context context;

	public SaveObjectUtils(Context context) {
		this.context = context;
	}

	public void saveObject(Serializable object, String name) {
		try {
			// MODE_PRIVATE replaces any file with the same name, so saving twice under one name
			// keeps only the last object.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			SpokenLoger.e("SaveObjectUtils", "save " + name + ": " + e);
		}
	}

	/** The object saved under the name, or null when there is none. */
	public Serializable readObject(String name) {
		File file = context.getFileStreamPath(name);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				// Any read or class error, such as a file written by a changed class, ends in the
				// catch and yields null, just as a missing file does.
				return (Serializable) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			SpokenLoger.e("SaveObjectUtils", "read " + name + ": " + e);
			return null;
		}
	}

	public void deleteObject(String name) {
		context.deleteFile(name);
	}
}
