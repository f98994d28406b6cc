/*
 * Stand-in for the Umeng social SDK's UMImage: the picture given for a share (a resource, a URL
 * or a bitmap), kept as it was given.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	private final int resourceId;
	private final String url;
	private final Bitmap bitmap;

	public UMImage(Context context, int resourceId) {
		this(resourceId, null, null);
	}

	public UMImage(Context context, String url) {
		this(0, url, null);
	}

	public UMImage(Context context, Bitmap bitmap) {
		this(0, null, bitmap);
	}

	private UMImage(int resourceId, String url, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.url = url;
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		if (url != null) {
			return "UMImage(url=" + url + ")";
		}
		if (bitmap != null) {
			return "UMImage(bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
		}
		return "UMImage(resource=0x" + Integer.toHexString(resourceId) + ")";
	}
}
