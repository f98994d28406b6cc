// Stand-in for RongCloud's MessageContent (io.rong.imlib.model): the body of a message, with its sender;
// Parcelable so a message can travel in an Intent.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** Subclasses write this first in writeToParcel and read it back with readUserInfo. */
	protected void writeUserInfo(Parcel dest) {
		dest.writeInt(userInfo == null ? 0 : 1);
		if (userInfo != null) {
			dest.writeString(userInfo.getUserId());
			dest.writeString(userInfo.getName());
			writeUri(dest, userInfo.getPortraitUri());
		}
	}

	protected void readUserInfo(Parcel in) {
		if (in.readInt() == 1) {
			userInfo = new UserInfo(in.readString(), in.readString(), readUri(in));
		}
	}

	protected static void writeUri(Parcel dest, Uri uri) {
		dest.writeString(uri == null ? null : uri.toString());
	}

	protected static Uri readUri(Parcel in) {
		String text = in.readString();
		return text == null ? null : Uri.parse(text);
	}
}
