package com.jalrodex.tpo.chat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes saved chat images and makes their thumbnails.
 */
public class BitmapUtil {
	/**
	 * Longest side of a thumbnail, in pixels.
	 */
	private static final int THUMB_SIZE = 200;

	/**
	 * The image of a local file, or null when it is missing or can't be decoded.
	 */
	public static Bitmap getImage(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * The bitmap scaled down so its longest side is THUMB_SIZE; a smaller bitmap is returned as
	 * it is.
	 */
	public static Bitmap getThumb(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int longest = Math.max(width, height);
		if (longest <= THUMB_SIZE) {
			return bitmap;
		}
		float scale = (float) THUMB_SIZE / longest;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}
}
