package com.jalrodex.tpo.chat;

import android.content.Context;
import android.net.Uri;

import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.utils.UserInfoUtil;
import com.jalrodex.tpo.testing.StandIn;

import java.lang.reflect.Field;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * For the chat tests: forgets the chat singletons (they keep the first context they get, and a
 * test has a new application), and logs the sample student in as the app's login does.
 */
public final class ChatTesting {

	private ChatTesting() {
	}

	public static void reset() {
		clear(ChatService.class, "instance");
		clear(CacheManager.class, "mManagerInstance");
		clear(UserInfoUtil.class, "instance");
		clear(RongIMClient.class, "instance");
		RongIMClient.setOnReceiveMessageListener(null);
		RongIMClient.setConnectionStatusListener(null);
	}

	/**
	 * Logs student5 (organization 2) in through ChatService, as the login screens do after the
	 * app's login (BaseApplication has run ChatService.init); true when the IM connected.
	 */
	public static boolean login(Context context) {
		final Boolean[] result = new Boolean[1];
		ChatService service = ChatService.getInstance(context);
		service.setChatLoginCallBack(new ChatService.ChatLoginCallBack() {

			@Override
			public void onFinish(boolean success) {
				result[0] = success;
			}
		});
		service.login("student5", 2, "Lin", "", "");
		StandIn.await(() -> result[0] != null);
		return result[0];
	}

	/** A text from another member to group g7 (group id 7), as the IM hands it to this client. */
	public static void receiveGroupText(String sender, String text) {
		TextMessage content = new TextMessage(text);
		content.setExtra("7");
		content.setUserInfo(new UserInfo(sender, "Ms Wang", Uri.parse("http://chat.example/head/" + sender + ".png")));
		RongIMClient.getInstance().receiveMessage(io.rong.imlib.model.Conversation.ConversationType.GROUP, "g7",
				sender, content);
	}

	private static void clear(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
