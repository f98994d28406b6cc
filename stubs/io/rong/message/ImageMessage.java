// Stand-in for RongCloud's ImageMessage (io.rong.message): an image's thumbnail and local uris, the
// remote uri it has once sent or received, and an extra string.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

	/**
	 * Stored and parceled, but this stub has no getThumUri, unlike RongCloud's ImageMessage.
	 */
	private Uri thumUri;
	private Uri localUri;
	private Uri remoteUri;
	private String extra;

	private ImageMessage(Uri thumUri, Uri localUri) {
		this.thumUri = thumUri;
		this.localUri = localUri;
	}

	public static ImageMessage obtain(Uri thumUri, Uri localUri) {
		return new ImageMessage(thumUri, localUri);
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	public void setRemoteUri(Uri remoteUri) {
		this.remoteUri = remoteUri;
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
		writeUri(dest, thumUri);
		writeUri(dest, localUri);
		writeUri(dest, remoteUri);
		dest.writeString(extra);
	}

	public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
		@Override
		public ImageMessage createFromParcel(Parcel in) {
			ImageMessage message = new ImageMessage(null, null);
			message.readUserInfo(in);
			message.thumUri = readUri(in);
			message.localUri = readUri(in);
			message.remoteUri = readUri(in);
			message.extra = in.readString();
			return message;
		}

		@Override
		public ImageMessage[] newArray(int size) {
			return new ImageMessage[size];
		}
	};
}
