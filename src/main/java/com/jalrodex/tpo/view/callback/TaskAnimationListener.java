/*
 * Task animation callbacks, one taking a list of strings, the other an id.
 */
package com.jalrodex.tpo.view.callback;

import java.util.ArrayList;

public interface TaskAnimationListener {
	public void onTaskFinishAnimation(ArrayList<String> list);
	public void onTaskGetAnimationFinish(int id);
}
