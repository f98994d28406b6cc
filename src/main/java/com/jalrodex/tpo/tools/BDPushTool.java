/*
 * Stand-in: the app's own wrapper over a push service SDK that is not in the tree. Starting and
 * stopping push sends nothing.
 */
package com.jalrodex.tpo.tools;

import android.content.Context;

/**
 * Push for the logged-in user: started after login, stopped at logout.
 */
public class BDPushTool {

	public BDPushTool(Context context) {
	}

	public void startPush() {
	}

	public void stopPush() {
	}
}
