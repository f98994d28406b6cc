/*
 * Stand-in for the Umeng social SDK's UMSocialService (no share panel or sign-in service here).
 * Sharing: openShare records what it was asked to share (the content and picture set before it)
 * and opens nothing; the records are read with shared(). Sign-in never signs in: doOauthVerify
 * answers with an error, and getPlatformInfo with no data. Callbacks arrive on the main thread.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	/** One share the code asked for. */
	public static class Shared {
		public final String descriptor;
		public final String content;
		public final UMImage media;

		Shared(String descriptor, String content, UMImage media) {
			this.descriptor = descriptor;
			this.content = content;
			this.media = media;
		}
	}

	/** Status getPlatformInfo answers with: no platform account is signed in. */
	private static final int STATUS_NOT_SIGNED_IN = 401;

	private static final List<Shared> shares = new ArrayList<Shared>();

	private final String descriptor;
	private String shareContent;
	private UMImage shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	/** The shares asked for so far, oldest first. */
	public static synchronized List<Shared> shared() {
		return new ArrayList<Shared>(shares);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public void openShare(Activity activity, boolean forceSso) {
		synchronized (UMSocialService.class) {
			shares.add(new Shared(descriptor, shareContent, shareMedia));
		}
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onError(new SocializeException("no sign-in service for " + platform), platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(STATUS_NOT_SIGNED_IN, null);
			}
		});
	}
}
