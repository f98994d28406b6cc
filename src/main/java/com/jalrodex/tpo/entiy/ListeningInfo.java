/*
 * Listening item of a course that can be handed between Android components as a Parcelable.
 * writeToParcel writes the two ids and then three strings, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. nativeAudioUrl travels with the object even
 * though it is not one of the listed keys.
 */
package com.jalrodex.tpo.entiy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The listening of a course (keys id, clsCourseId, audio, img).
 */
public class ListeningInfo implements Parcelable {

	private int listeningId;
	private int courseId;
	private String audioUrl;
	private String imgUrl;
	/**
	 * nativeAudioUrl is set only through its setter and stays null until then.
	 */
	private String nativeAudioUrl;

	public ListeningInfo() {
	}

	/**
	 * The read order must match writeToParcel exactly: two ints, then audioUrl, imgUrl and
	 * nativeAudioUrl. Reordering either method shifts every later value.
	 */
	protected ListeningInfo(Parcel in) {
		listeningId = in.readInt();
		courseId = in.readInt();
		audioUrl = in.readString();
		imgUrl = in.readString();
		nativeAudioUrl = in.readString();
	}

	public int getListeningId() {
		return listeningId;
	}

	public void setListeningId(int listeningId) {
		this.listeningId = listeningId;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNativeAudioUrl() {
		return nativeAudioUrl;
	}

	public void setNativeAudioUrl(String nativeAudioUrl) {
		this.nativeAudioUrl = nativeAudioUrl;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(listeningId);
		dest.writeInt(courseId);
		dest.writeString(audioUrl);
		dest.writeString(imgUrl);
		dest.writeString(nativeAudioUrl);
	}

	/**
	 * Android finds this field by the name CREATOR, so it must stay public, static and final.
	 */
	public static final Parcelable.Creator<ListeningInfo> CREATOR = new Creator<ListeningInfo>() {

		@Override
		public ListeningInfo createFromParcel(Parcel in) {
			return new ListeningInfo(in);
		}

		@Override
		public ListeningInfo[] newArray(int size) {
			return new ListeningInfo[size];
		}
	};
}
