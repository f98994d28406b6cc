// Stand-in for RongCloud's TextMessage (io.rong.message): a text body with an extra string.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {

	private String content;
	private String extra;

	/**
	 * RongCloud's TextMessage is made with TextMessage.obtain(content); this stub has only this
	 * constructor.
	 */
	public TextMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeUserInfo(dest);
		dest.writeString(content);
		dest.writeString(extra);
	}

	public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
		@Override
		public TextMessage createFromParcel(Parcel in) {
			TextMessage message = new TextMessage(null);
			message.readUserInfo(in);
			message.content = in.readString();
			message.extra = in.readString();
			return message;
		}

		@Override
		public TextMessage[] newArray(int size) {
			return new TextMessage[size];
		}
	};
}
