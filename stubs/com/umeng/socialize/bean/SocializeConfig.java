/*
 * Stand-in for the Umeng social SDK's SocializeConfig: keeps the sign-in handlers and the share
 * listeners it is given. One config serves the whole process, as handlers join it through
 * UMSsoHandler.addToSocialSDK().
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
	private static final SocializeConfig shared = new SocializeConfig();

	private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();
	private final List<SocializeListeners.SnsPostListener> postListeners = new ArrayList<SocializeListeners.SnsPostListener>();

	public static SocializeConfig getSocializeConfig() {
		return shared;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		for (int i = ssoHandlers.size() - 1; i >= 0; i--) {
			if (ssoHandlers.get(i).getRequestCode() == handler.getRequestCode()) {
				ssoHandlers.remove(i);
			}
		}
		ssoHandlers.add(handler);
	}

	/** The handler whose sign-in uses this activity request code, or null. */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : ssoHandlers) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}

	public synchronized void registerListener(SocializeListeners.SnsPostListener listener) {
		if (!postListeners.contains(listener)) {
			postListeners.add(listener);
		}
	}

	public synchronized void unregisterListener(SocializeListeners.SnsPostListener listener) {
		postListeners.remove(listener);
	}
}
