// Stand-in for aframe's AudioCallBack (com.mike.aframe.audio): what MKAudio reports, on the main thread.
package com.mike.aframe.audio;

import android.view.View;

public interface AudioCallBack {

	void audioLoading(View view);

	void audioLoadSuccess(String filePath);

	void audioLoadFailure(String url, String msg);
}
