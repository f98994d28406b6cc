/*
 * Opens ForecastActivity from the given Context by building an explicit Intent and starting it.
 */
package com.jalrodex.tpo.jj.start;

import android.content.Context;
import android.content.Intent;

import com.jalrodex.tpo.jj.ui.ForecastActivity;

public class GmatEntry {

    /** 启动gmat */
    public void startGmat(Context context) {
        Intent intent = new Intent(context, ForecastActivity.class);
        context.startActivity(intent);
    }

}
