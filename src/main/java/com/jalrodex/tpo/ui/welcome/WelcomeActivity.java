/*
 * Shows the welcome layout and closes it almost at once: onCreate sends message 1 to mHandler,
 * which finishes the activity when the main thread handles it.
 */
package com.jalrodex.tpo.ui.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.jalrodex.tpo.BaseActivity;
import com.jalrodex.tpo.R;

/*
 * 类名：WelcomeActivity
 * 描述：欢迎页面
 */

public class WelcomeActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        setTitleVisibility(View.GONE);
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        finish();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        mHandler.sendEmptyMessage(1);
    }

    @Override
	protected void initView() {

	}


	@Override
	protected void init() {

	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for every key passes key events on without handling them here.
        return false;
    }
}
