/*
 * Receives incoming Rong messages after login. Text, voice and image messages each become an
 * unread record in the group-record store, followed by an in-app broadcast that carries the
 * original message. init must run first, because it registers the listeners and obtains recordDao.
 * Connection-status changes are received but store nothing.
 */
package com.jalrodex.tpo.chat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.chat.model.GRecordInfo;
import com.jalrodex.tpo.chat.utils.ChatLog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

public class MessageReceive implements
		RongIMClient.OnReceiveMessageListener,
		RongIMClient.OnReceivePushMessageListener,
		RongIMClient.ConnectionStatusListener {
	private Context mContext;
	/**
	 * Set only by init and null before it, so a message arriving earlier would fail at insert.
	 */
	private GroupRecordDao recordDao;

	public MessageReceive(Context context) {
		mContext = context;
	}

	public void init() {
		// Registering this instance routes every received message through onReceived and
		// storeUnRead.
		RongIMClient.setOnReceiveMessageListener(this);
		RongIMClient.setConnectionStatusListener(this);
		recordDao = (GroupRecordDao) CacheManager.getInstance(mContext)
				.getCacheDao(CacheManager.TYPE.GRECORD);
	}

	@Override
	public boolean onReceived(Message msg, int arg1) {
		ChatLog.e("haha", "msg reci");
		storeUnRead(msg);
		return false;
	}

	@Override
	public boolean onReceivePushMessage(PushNotificationMessage message) {
		Log.e("push", "pppppppppp");
		return false;
	}

	@Override
	public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
		if (status != null) {
			if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
				// 网络不可用
			} else if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
				// 网络可用并连接上
			} else if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
				// 连接断开
			}
		}
	}

	private void storeUnRead(Message msg) {
		MessageContent content = msg.getContent();
		ConversationType targetType = msg.getConversationType();
		// type stays -1 for any other content kind. Such messages are only logged, never stored or
		// broadcast.
		int type = -1;
		if (content instanceof TextMessage) {
			type = Constants.TYPE_TEXT;
			TextMessage textM = (TextMessage) content;
			// For text, the message body is stored as content and duration is empty.
			storeOtherMsg(msg.getReceivedTime(), textM.getContent(), type,
					content.getUserInfo(), msg.getTargetId(), targetType,
					textM.getExtra(), msg, "");
		} else if (content instanceof VoiceMessage) {
			type = Constants.TYPE_MEDIA;
			VoiceMessage voiceMessage = (VoiceMessage) content;
			// For voice, the content is the URI string and the duration is stored as text: for
			// example, duration 5 becomes "5".
			storeOtherMsg(msg.getReceivedTime(), voiceMessage.getUri()
					.toString(), type, content.getUserInfo(),
					msg.getTargetId(), targetType, voiceMessage.getExtra(), msg,
					String.valueOf(voiceMessage.getDuration()));
		} else if (content instanceof ImageMessage) {
			type = Constants.TYPE_IMG;
			ImageMessage imageMessage = (ImageMessage) content;
			// For images, the remote URI is stored, so the record points at the server copy.
			storeOtherMsg(msg.getReceivedTime(), imageMessage.getRemoteUri()
					.toString(), type, content.getUserInfo(),
					msg.getTargetId(), targetType, imageMessage.getExtra(), msg, "");
		}
		ChatLog.e("re msg re", type + "------" + msg.getContent());
	}

	/**
	 * 保存接收到的消息
	 *
	 * @param time
	 * @param content
	 * @param contentType
	 * @param user
	 * @param targetId
	 * @param targetType
	 * @param extra
	 * @param msg
	 */
	private void storeOtherMsg(long time, String content, int contentType,
			UserInfo user, String targetId, ConversationType targetType,
			String extra, Message msg, String duration) {
		GRecordInfo info = new GRecordInfo();
		info.setCreatAt(time);
		info.setOrigin(Constants.ORIGIN_FROM);
		info.setContent(content);
		info.setDuration(duration);
		info.setContentType(contentType);
		// If sender info is absent, the image, name and sender id fields stay unset.
		if (user != null) {
			info.setUserImg(String.valueOf(user.getPortraitUri()));
			info.setUserName(user.getName());
			info.setSendUserId(user.getUserId());
		}
		info.setTargetId(targetId);
		// extra must be a decimal integer string, so "12" gives group 12. A null or non-numeric
		// value throws NumberFormatException before the insert, so nothing is stored or broadcast.
		info.setGroupId(Integer.parseInt(extra));
		// Conversation types other than private and group leave the target type unset.
		if (targetType == ConversationType.PRIVATE) {
			info.setTargetType(Constants.TARGET_PRIVATE);
		} else if (targetType == ConversationType.GROUP) {
			info.setTargetType(Constants.TARGET_GROUP);
		}
		// Each received message is recorded as unread with a count of 1.
		info.setUnRead(1);
		recordDao.insert(info);
		// The broadcast is sent only after insert returns.
		sendBroadcast(targetType, extra, msg);
	}

	private void sendBroadcast(ConversationType targetType, String extra,
			Message msg) {
		Intent intent = new Intent();
		// Other conversation types still send an intent, but with no action set.
		if (targetType == ConversationType.PRIVATE) {
			intent.setAction(Constants.ACTION_PRIVATE_MSG);
		} else if (targetType == ConversationType.GROUP) {
			intent.setAction(Constants.ACTION_GROUP_MSG);
		}
		intent.putExtra("extra", extra);
		// The whole Message object travels in the intent, so receivers can read it without
		// querying the store.
		intent.putExtra("msg", msg);
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}
}
