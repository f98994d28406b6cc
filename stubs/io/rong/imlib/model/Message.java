// Stand-in for RongCloud's Message (io.rong.imlib.model): one sent or received message; Parcelable so it
// can travel in an Intent. For a group the target is the group id; for a received private message it is
// the sender's id.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

	private int messageId;
	private Conversation.ConversationType conversationType;
	private String targetId;
	private String senderUserId;
	private MessageContent content;
	private long sentTime;
	private long receivedTime;

	/**
	 * Messages are built only through this constructor here; RongCloud's Message also offers
	 * Message.obtain(targetId, type, content), setters and getSentTime, none of which this stub
	 * has.
	 */
	public Message(int messageId, Conversation.ConversationType conversationType, String targetId,
			String senderUserId, MessageContent content, long sentTime, long receivedTime) {
		this.messageId = messageId;
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.content = content;
		this.sentTime = sentTime;
		this.receivedTime = receivedTime;
	}

	public int getMessageId() {
		return messageId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}

	public long getReceivedTime() {
		return receivedTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(messageId);
		dest.writeString(conversationType == null ? null : conversationType.name());
		dest.writeString(targetId);
		dest.writeString(senderUserId);
		dest.writeParcelable(content, flags);
		dest.writeLong(sentTime);
		dest.writeLong(receivedTime);
	}

	public static final Creator<Message> CREATOR = new Creator<Message>() {
		@Override
		public Message createFromParcel(Parcel in) {
			int messageId = in.readInt();
			String type = in.readString();
			String targetId = in.readString();
			String senderUserId = in.readString();
			MessageContent content = in.readParcelable(MessageContent.class.getClassLoader());
			long sentTime = in.readLong();
			long receivedTime = in.readLong();
			return new Message(messageId, type == null ? null : Conversation.ConversationType.valueOf(type),
					targetId, senderUserId, content, sentTime, receivedTime);
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
}
