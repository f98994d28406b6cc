/*
 * Stand-in: the app's own wrapper over a push service SDK that is not in the tree. It keeps
 * whether push is on for this device (SharedPreferences "push", key "started") and sends nothing.
 */
package com.jalrodex.tpo.tools;

import android.content.Context;

/**
 * Push for the logged-in user: started after login, stopped at logout.
 */
public class BDPushTool {
	private final Context context;

	public BDPushTool(Context context) {
		this.context = context.getApplicationContext();
	}

	public void startPush() {
		setStarted(true);
	}

	public void stopPush() {
		setStarted(false);
	}

	private void setStarted(boolean started) {
		context.getSharedPreferences("push", Context.MODE_PRIVATE).edit()
				.putBoolean("started", started).apply();
	}
}
