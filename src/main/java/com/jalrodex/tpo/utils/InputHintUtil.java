/*
 * Shows an error in a TextView, falling back to the net_error string for a null or empty message,
 * and hides and clears it 2500 ms later.
 */
package com.jalrodex.tpo.utils;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.tpo.R;

public class InputHintUtil {

	public static void updateFaileView(final TextView tv_error, String error) {
		if (tv_error == null)
			return;
		tv_error.setVisibility(View.VISIBLE);
		if (error == null || error.isEmpty())
			tv_error.setText(R.string.net_error);
		else
			tv_error.setText(error);
		// A no-argument Handler binds to the calling thread's Looper, so this must be called from
		// a thread that has one, normally the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				tv_error.setVisibility(View.INVISIBLE);
				tv_error.setText("");
			}
		}, 2500);

	}
}
