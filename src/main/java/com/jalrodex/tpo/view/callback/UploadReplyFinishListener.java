/*
 * Callback delivering a list of replies plus two flags, isNeedSync and isCurrent.
 */
package com.jalrodex.tpo.view.callback;

import com.jalrodex.tpo.entiy.ReplyInfo;

import java.util.ArrayList;

public interface UploadReplyFinishListener {
	void onReplyFinish(ArrayList<ReplyInfo> list, boolean isNeedSync,
			boolean isCurrent);
}
