/*
 * On start, locates a WAV recording and an HMM directory on external storage and logs the native
 * library's version. It then scores the recording through Jni and shows the total point and
 * recognize result in a TextView. findView must run before initData, because initData writes to
 * the point view.
 */
package com.jalrodex.xiaomajni;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.jni.Jni;

import java.io.File;

public class MainActivity extends Activity {
	private Jni jni;
	private File wavFile,hmmDir;
	private TextView point;
	private Button score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findView();
		initData();
		setListener();
		
	}

	private void initData() {
				// wavFile and hmmDir are only assigned when external storage is mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					
					wavFile =new File(Environment.getExternalStorageDirectory() + "/record/test.wav");
					hmmDir =  new File(Environment.getExternalStorageDirectory().toString() + "/HMM");
					hmmDir =  new File(Environment.getExternalStorageDirectory().toString() + "/HMM");
					
				}
				jni=new Jni();
				// The version is only logged and does not affect scoring.
				double version=jni.getVersion();
				Log.i("jni", "double=="+version);
				// If storage is not mounted, the method stops here and the view keeps its layout
				// text.
				if (wavFile == null || hmmDir == null) {
					return;
				}
				// The HMM directory path is passed for both of the two middle arguments.
				Voice voice=jni.scoreVideo(wavFile.getPath(), hmmDir.getPath(), hmmDir.getPath(), "1-1");
			point.setText(voice.getTotalPoint()+ "         枚举="+voice.getRecognizeResult());
	}

	private void setListener() {
	}

	private void findView() {
		point = (TextView) findViewById(R.id.point);
		score = (Button) findViewById(R.id.score);
	}

}
