/*
 * Class record that can travel between Android components as a Parcelable. writeToParcel flattens
 * every field in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in the same order. Each boolean is written as one byte, 1 for true and 0 for false, and is
 * rebuilt with readByte() != 0. Besides the server keys, the object carries local state: whether
 * the class is the user's own, whether it has a task, its finish progress and a progress text.
 */
package com.jalrodex.tpo.entiy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class (keys id, name, desc, imgUrl, type, userCount, frequency, recommended; table classDB).
 */
public class ClassInfo implements Parcelable {

	private int classId;
	private String className;
	private String classDes;
	private String classIcon;
	private String classType;
	private int classUserNum;
	private int frequency;
	/**
	 * recommended and status have setters but no getters, yet writeToParcel still writes both and
	 * the constructor restores them.
	 */
	private boolean recommended;
	private int status;
	private boolean mine;
	private boolean hasTask;
	private int finishNum;
	private String classCurrentProDes;

	public ClassInfo() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or moving
	 * a field in one method but not the other shifts every later read and corrupts the rebuilt
	 * object.
	 */
	protected ClassInfo(Parcel in) {
		classId = in.readInt();
		className = in.readString();
		classDes = in.readString();
		classIcon = in.readString();
		classType = in.readString();
		classUserNum = in.readInt();
		frequency = in.readInt();
		// Any nonzero byte reads as true, while writeToParcel only ever writes 1 or 0.
		recommended = in.readByte() != 0;
		status = in.readInt();
		mine = in.readByte() != 0;
		hasTask = in.readByte() != 0;
		finishNum = in.readInt();
		classCurrentProDes = in.readString();
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassDes() {
		return classDes;
	}

	public void setClassDes(String classDes) {
		this.classDes = classDes;
	}

	public String getClassIcon() {
		return classIcon;
	}

	public void setClassIcon(String classIcon) {
		this.classIcon = classIcon;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public int getClassUserNum() {
		return classUserNum;
	}

	public void setClassUserNum(int classUserNum) {
		this.classUserNum = classUserNum;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}

	public boolean isHasTask() {
		return hasTask;
	}

	public void setHasTask(boolean hasTask) {
		this.hasTask = hasTask;
	}

	/**
	 * Percent of the class finished: the DAOs set finishNum as finished * 100 / total.
	 */
	public int getFinishProgress() {
		return finishNum;
	}

	/**
	 * The value is stored unchanged, with no clamp to 0..100. For example, 3 finished out of 4
	 * must already arrive as 3 * 100 / 4 = 75.
	 */
	public void setFinishNum(int finishNum) {
		this.finishNum = finishNum;
	}

	public String getClassCurrentProDes() {
		return classCurrentProDes;
	}

	public void setClassCurrentProDes(String classCurrentProDes) {
		this.classCurrentProDes = classCurrentProDes;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(classId);
		dest.writeString(className);
		dest.writeString(classDes);
		dest.writeString(classIcon);
		dest.writeString(classType);
		dest.writeInt(classUserNum);
		dest.writeInt(frequency);
		dest.writeByte((byte) (recommended ? 1 : 0));
		dest.writeInt(status);
		dest.writeByte((byte) (mine ? 1 : 0));
		dest.writeByte((byte) (hasTask ? 1 : 0));
		dest.writeInt(finishNum);
		dest.writeString(classCurrentProDes);
	}

	/**
	 * Android finds this field by the name CREATOR when rebuilding the object, so it must stay
	 * public, static and final under that name.
	 */
	public static final Parcelable.Creator<ClassInfo> CREATOR = new Creator<ClassInfo>() {

		@Override
		public ClassInfo createFromParcel(Parcel in) {
			return new ClassInfo(in);
		}

		@Override
		public ClassInfo[] newArray(int size) {
			return new ClassInfo[size];
		}
	};
}
