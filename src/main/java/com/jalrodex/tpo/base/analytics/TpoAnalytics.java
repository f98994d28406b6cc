package com.jalrodex.tpo.base.analytics;

import android.app.Activity;
import android.content.Context;

import com.jalrodex.tpo.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics over the Umeng MobclickAgent: screen time (onResume/onPause) and events.
 * Once recordIMEI and initChannel have run, every event carries the device id and the channel.
 */
public class TpoAnalytics {
	private static String imei;
	private static String channel;

	/** The device id to send with each event. */
	public static void recordIMEI(String deviceImei) {
		imei = deviceImei;
	}

	/** Reads the app's market channel to send with each event. */
	public static void initChannel(Activity activity) {
		channel = Utils.getChannelId(activity);
	}

	public static void onEvent(Context context, String eventId) {
		Map<String, String> attributes = new HashMap<String, String>();
		if (imei != null && imei.length() > 0) {
			attributes.put("imei", imei);
		}
		if (channel != null && channel.length() > 0) {
			attributes.put("channel", channel);
		}
		if (attributes.isEmpty()) {
			MobclickAgent.onEvent(context, eventId);
		} else {
			MobclickAgent.onEvent(context, eventId, attributes);
		}
	}

	public static void onResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	public static void onPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}
}
