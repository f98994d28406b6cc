package com.jalrodex.spoken.ui.callback;

/**
 * Asks the screen to refresh the text of its title's right button.
 */
public interface RefreshTitleCallBack {
	void refreshRightTitleText();
}
