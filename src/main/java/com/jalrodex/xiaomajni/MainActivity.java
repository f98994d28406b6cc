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
	private File file1,file2;
	private TextView point;
	private Button score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Views must be looked up first, because initData writes to point.
		findView();
		initData();
		setListener();
		
	}

	private void initData() {
				// file1 and file2 are only assigned when external storage is mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					
					file1 =new File(Environment.getExternalStorageDirectory() + "/record/test.wav");
					file2 =  new File(Environment.getExternalStorageDirectory().toString() + "/HMM");
					file2 =  new File(Environment.getExternalStorageDirectory().toString() + "/HMM");
					
				}
				jni=new Jni();
				double db=jni.getVersion();
				Log.i("jni", "double=="+db);
				if (file1 == null || file2 == null) {
					return;
				}
				// The same /HMM path fills both the second and third arguments.
				Voice sv=jni.scoreVideo(file1.getPath(), file2.getPath(), file2.getPath(), "1-1");
			point.setText(sv.getTotalPoint()+ "         枚举="+sv.getRecognizeResult());
	}

	private void setListener() {
	}

	private void findView() {
		point = (TextView) findViewById(R.id.point);
		score = (Button) findViewById(R.id.score);
	}

}
