/*
 * Plays a timed sequence of task dialogs, one per TaskInfo, slides each in with a window
 * animation, and reports each task's class id to a TaskAnimationListener as its dialog closes. One
 * shared instance holds the current Activity, its display metrics and a Handler. getInstance
 * rewinds the static index so that animationMove starts from the first item. animationMove shows
 * the item at index, then schedules itself for the next item and a delayed close of the current
 * one. The public IsPlayAnimation flag is true from the first call until one second after the last
 * dialog closes.
 */
package com.jalrodex.tpo.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TaskInfo;
import com.jalrodex.tpo.view.callback.TaskAnimationListener;

import java.util.ArrayList;

public class TaskDialogAnimation {
	
	private String TAG = "TaskDialogAnimation";
	private Context context;
	private static int index = 0;
	private static TaskDialogAnimation mInstance;
	private TaskAnimationListener mListener;
	private Handler handler;
	public static boolean IsPlayAnimation = false;
	private DisplayMetrics dm;
	private TaskDialogAnimation(Context c) {
		this.context = c;
		init();
	}
	
	private void init() {
		handler = new Handler();
		dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/**
	 * The most recent context is kept. It must be an Activity, because it is cast for display
	 * metrics and finishing checks.
	 */
	public synchronized static TaskDialogAnimation getInstance(Context context) {
		// Because the index is rewound here, any getInstance call restarts a later animationMove
		// sequence from the first item.
		index = 0;
		if (null == mInstance) {
			mInstance = new TaskDialogAnimation(context);
		} else if (mInstance.context != context) {
			mInstance.context = context;
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(mInstance.dm);
		}
		return mInstance;
	}
	
	public void setOnFinishListener(TaskAnimationListener listener) {
		this.mListener = listener;
	}
	
	public TaskDialog creatDialog(Context context, TaskInfo info) {
		TaskDialog dialog = new TaskDialog(context, R.style.DialogShowStyle);
		if (info.getTaskName() != null && !info.getTaskName().isEmpty()) {
			dialog.setTitle(info.getTaskName());
		} else {
			dialog.setTitle(info.getTitle());
		}
		View view = LayoutInflater.from(context).inflate(R.layout.taskdialog, null);
		dialog.getWindow().setContentView(view);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(info.getDesrciption());
		if (dialog != null && !((Activity)context).isFinishing()) {
			dialog.show();
		}
		return dialog;
	}
	
	public void moveDialog(TaskDialog dialog, int resAnimation) {
		Window window = dialog.getWindow();
		// The dialog spans the screen minus 60 px, so a 1080 px wide screen gives 1020 px.
		window.getAttributes().width = dm.widthPixels - 60;
		window.setWindowAnimations(resAnimation);
		if (dialog != null && !((Activity)context).isFinishing()) {
			dialog.show();
		}
	}
	
	public void animationMove(final ArrayList<TaskInfo> list) {
		IsPlayAnimation = true;
		int res;
		int Delaytime;
		if (index < list.size()) {
			final TaskDialog dialog = creatDialog(context, list.get(index));
			// The next step runs after 1100 ms for the first item and 1200 ms for the rest, while
			// each dialog closes after 1700 ms, so consecutive dialogs overlap. With three items:
			// item 0 shows at 0, item 1 at 1100, item 0 closes and is reported at 1700, item 2
			// shows at 2300, item 1 closes at 2800, index reaches 3 at 3500, item 2 closes at
			// 4000, and the flag clears at 5000.
			if (index == 0) {
				res = R.style.AnmiaitionDialogstyle1;
				Delaytime = 1100;
			} else {
				res = R.style.AnmiaitionDialogstyle2;
				Delaytime = 1200;
			}
			moveDialog(dialog, res);
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (index < list.size()) {
						index++;
						animationMove(list);
					}
				}
			}, Delaytime);
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dialog != null && dialog.isShowing() && !((Activity)context).isFinishing()) {
						dialog.dismiss();
					}
					// By the time this runs, index has already moved past this dialog's item, so
					// index - 1 names it. The clamp keeps 0 if index has not advanced.
					int pos = index - 1;
					if (pos < 0) {
						pos = 0;
					}
					if (mListener != null) {
						mListener.onTaskGetAnimationFinish(list.get(pos).getClassId()); 
					}
					if (index == list.size()) { // 判断显示的位置是否为最后一个
						if (dialog != null && dialog.isShowing() && !((Activity)context).isFinishing()) {
							dialog.dismiss();
						}
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								IsPlayAnimation = false;
							}
						}, 1000);
					}
				}
			}, 1700);
		}
	}
	
}
