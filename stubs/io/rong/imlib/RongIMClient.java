// Stand-in for RongCloud's RongIMClient (io.rong.imlib): an in-process IM client. connect() takes any
// non-empty token (the token stands for the user's id) and fails on an empty one; the connection status
// and its listener follow connect, logout and disconnect. Text, voice and image messages are sent while
// connected (kept in getSentMessages()); messages sent to this client reach the receive listener: a
// private message to the connected user, or one handed in with receiveMessage() (what another client's
// message to this one would be). Every callback runs on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {

	public enum ErrorCode {
		NOT_IN_GROUP, TOKEN_INCORRECT, NOT_CONNECTED
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage message);
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED, DISCONNECTED, NETWORK_UNAVAILABLE
		}

		void onChanged(ConnectionStatus status);
	}

	public abstract static class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public void onFail(ErrorCode errorCode) {
		}
	}

	public abstract static class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	public abstract static class SendImageMessageCallback {
		public abstract void onAttached(Message message);

		public abstract void onProgress(Message message, int progress);

		public abstract void onSuccess(Message message);

		public abstract void onError(Message message, ErrorCode errorCode);
	}

	private static RongIMClient instance;
	private static OnReceiveMessageListener receiveMessageListener;
	private static ConnectionStatusListener connectionStatusListener;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Message> sentMessages = new ArrayList<Message>();
	private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	private String userId;
	private int lastMessageId;

	private RongIMClient() {
	}

	public static synchronized RongIMClient getInstance() {
		if (instance == null) {
			instance = new RongIMClient();
		}
		return instance;
	}

	public static void init(Context context) {
		getInstance();
	}

	/**
	 * An empty or null token reaches onError with TOKEN_INCORRECT in this stub, and
	 * onTokenIncorrect is never called; RongCloud's client checks the token with its server and
	 * reports a rejected token through onTokenIncorrect.
	 */
	public static void connect(final String token, final ConnectCallback callback) {
		final RongIMClient client = getInstance();
		client.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.isEmpty()) {
					callback.onError(ErrorCode.TOKEN_INCORRECT);
					return;
				}
				client.userId = token;
				client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
				callback.onSuccess(token);
			}
		});
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		connectionStatusListener = listener;
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return status;
	}

	public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, final SendMessageCallback callback) {
		final Message message = newMessage(type, targetId, content);
		final boolean sent = send(message);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (sent) {
					callback.onSuccess(message.getMessageId());
				} else {
					callback.onError(message.getMessageId(), ErrorCode.NOT_CONNECTED);
				}
			}
		});
	}

	/** The image is attached, its progress reaches 100, and once sent its remote uri is its local one. */
	public void sendImageMessage(Conversation.ConversationType type, String targetId, final ImageMessage content,
			String pushContent, String pushData, final SendImageMessageCallback callback) {
		final Message message = newMessage(type, targetId, content);
		if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
			// No upload happens in this stub. RongCloud's client uploads the image file and sets
			// the remote uri to the place where it was stored.
			content.setRemoteUri(content.getLocalUri());
		}
		final boolean sent = send(message);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				callback.onAttached(message);
				if (sent) {
					callback.onProgress(message, 100);
					callback.onSuccess(message);
				} else {
					callback.onError(message, ErrorCode.NOT_CONNECTED);
				}
			}
		});
	}

	/** Hands this client a message another user sent it; it reaches the receive listener while connected. */
	public void receiveMessage(Conversation.ConversationType type, String targetId, String senderUserId,
			MessageContent content) {
		long now = System.currentTimeMillis();
		deliver(new Message(++lastMessageId, type, targetId, senderUserId, content, now, now));
	}

	/** The messages sent so far, oldest first. */
	public List<Message> getSentMessages() {
		return new ArrayList<Message>(sentMessages);
	}

	public void logout() {
		disconnect();
	}

	public void disconnect() {
		userId = null;
		setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
	}

	private Message newMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
		String sender = content.getUserInfo() != null ? content.getUserInfo().getUserId() : userId;
		long now = System.currentTimeMillis();
		return new Message(++lastMessageId, type, targetId, sender, content, now, now);
	}

	private boolean send(Message message) {
		if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || message.getTargetId() == null) {
			return false;
		}
		sentMessages.add(message);
		if (message.getConversationType() == Conversation.ConversationType.PRIVATE
				&& message.getTargetId().equals(userId)) {
			long now = System.currentTimeMillis();
			deliver(new Message(++lastMessageId, message.getConversationType(), message.getSenderUserId(),
					message.getSenderUserId(), message.getContent(), now, now));
		}
		return true;
	}

	private void deliver(final Message message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED && receiveMessageListener != null) {
					// The count of messages still to come is always 0 in this stub. RongCloud's
					// client passes how many messages are left in the batch being received.
					receiveMessageListener.onReceived(message, 0);
				}
			}
		});
	}

	private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
		if (status == newStatus) {
			return;
		}
		status = newStatus;
		if (connectionStatusListener != null) {
			connectionStatusListener.onChanged(newStatus);
		}
	}
}
