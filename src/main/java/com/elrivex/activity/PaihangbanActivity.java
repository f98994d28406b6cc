package com.elrivex.activity;

import android.app.Activity;

/**
 * 排行榜. Opened with the int extra MODULEID (10 retell, 9 read-after); a guest never sees its entry.
 */
public class PaihangbanActivity extends Activity {
	public static final String MODULEID = "moduleId";
}
