package com.jalrodex.tpo.tools;

import android.app.Activity;
import android.content.Intent;

import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.entiy.PostInfo;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Sharing through the Umeng social share panel (the share twin of UMLoginTool). getInstance
 * puts the given icon as the picture; a screen may set its own picture on mController after it
 * (GateExamActivity shares a screenshot). Each share sets the text and opens the panel.
 */
public class UMShareTool {
	private static UMShareTool instance;

	public UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private UMShareTool() {
	}

	/** The one share tool, with iconRes as the picture shared with the text. */
	public static synchronized UMShareTool getInstance(Activity activity, int iconRes) {
		if (instance == null) {
			instance = new UMShareTool();
		}
		instance.mController.setShareMedia(new UMImage(activity, iconRes));
		return instance;
	}

	/** Shares the app. */
	public void showShare(Activity activity) {
		open(activity, appName(activity));
	}

	/** Shares an activity's page: url with the activity id. */
	public void directShare(Activity activity, String activityId, String url) {
		open(activity, appName(activity) + " " + url + "?activityId=" + activityId);
	}

	/** Shares a forum post by its share page. */
	public void plebDetailShare(Activity activity, PostInfo postInfo) {
		open(activity, postInfo.getPostTitle() + " " + Constants.DETAIL_SHARE + "detail/" + postInfo.getId());
	}

	/** Shares a forum list page. */
	public void plebListShare(Activity activity, String url) {
		open(activity, appName(activity) + " " + url);
	}

	/** Opens WeChat, when it is installed. */
	public void startWX(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
		if (intent != null) {
			activity.startActivity(intent);
		} else {
			CommonTools.showShortToast(activity, "未安装微信");
		}
	}

	/** Call from onActivityResult: hands the result to the platform's sign-on handler. */
	public void setSSO(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void open(Activity activity, String content) {
		mController.setShareContent(content);
		mController.openShare(activity, false);
	}

	private static String appName(Activity activity) {
		return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
	}
}
