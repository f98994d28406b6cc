// Stand-in for RongCloud's VoiceMessage (io.rong.message): a voice file's uri and its length in seconds,
// with an extra string.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

/**
 * Unlike RongCloud's VoiceMessage, which encodes to and decodes from JSON bytes, this stub does
 * neither and travels only by Parcel.
 */
public class VoiceMessage extends MessageContent {

	private Uri uri;
	private int duration;
	private String extra;

	private VoiceMessage(Uri uri, int duration) {
		this.uri = uri;
		this.duration = duration;
	}

	public static VoiceMessage obtain(Uri uri, int duration) {
		return new VoiceMessage(uri, duration);
	}

	public Uri getUri() {
		return uri;
	}

	public int getDuration() {
		return duration;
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
		writeUri(dest, uri);
		dest.writeInt(duration);
		dest.writeString(extra);
	}

	public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
		@Override
		public VoiceMessage createFromParcel(Parcel in) {
			VoiceMessage message = new VoiceMessage(null, 0);
			message.readUserInfo(in);
			message.uri = readUri(in);
			message.duration = in.readInt();
			message.extra = in.readString();
			return message;
		}

		@Override
		public VoiceMessage[] newArray(int size) {
			return new VoiceMessage[size];
		}
	};
}
