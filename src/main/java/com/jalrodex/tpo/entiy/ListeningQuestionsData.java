/*
 * One multiple-choice listening question that can travel between Android components as a
 * Parcelable. It carries its own id, the id of its listening, a sequence number, the question
 * text, four option texts, the answer text and three audio strings. writeToParcel writes the three
 * ints and then the nine strings in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.jalrodex.tpo.entiy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A question of a course listening (keys id, clsListeningId, seqNum, question, optionA..D, answer, audio, reAudio).
 */
public class ListeningQuestionsData implements Parcelable {

	private int id;
	private int listeningId;
	/**
	 * seqNum is stored exactly as given; this class neither sorts by it nor checks it for
	 * duplicates.
	 */
	private int seqNum;
	private String question;
	/**
	 * There are exactly four option fields, A to D. A question with fewer options leaves the rest
	 * null, and a fifth option would need a new field here and in both parcel methods.
	 */
	private String optionA;
	private String optionB;
	private String optionC;
	private String optionD;
	/**
	 * answer is a free string, and nothing here ties it to one of the option fields. Comparing it
	 * with a chosen option is up to the caller.
	 */
	private String answer;
	private String audio;
	private String reAudio;
	/**
	 * nativeAudio is not one of the listed keys and stays null until its setter is called.
	 */
	private String nativeAudio;

	public ListeningQuestionsData() {
	}

	/**
	 * The read order must match writeToParcel field for field: three ints, then nine strings.
	 */
	protected ListeningQuestionsData(Parcel in) {
		id = in.readInt();
		listeningId = in.readInt();
		seqNum = in.readInt();
		question = in.readString();
		optionA = in.readString();
		optionB = in.readString();
		optionC = in.readString();
		optionD = in.readString();
		answer = in.readString();
		audio = in.readString();
		reAudio = in.readString();
		// nativeAudio is read last because it is written last, so a new field must be added in the
		// same place in both methods.
		nativeAudio = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getListeningId() {
		return listeningId;
	}

	public void setListeningId(int listeningId) {
		this.listeningId = listeningId;
	}

	public int getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getOptionA() {
		return optionA;
	}

	public void setOptionA(String optionA) {
		this.optionA = optionA;
	}

	public String getOptionB() {
		return optionB;
	}

	public void setOptionB(String optionB) {
		this.optionB = optionB;
	}

	public String getOptionC() {
		return optionC;
	}

	public void setOptionC(String optionC) {
		this.optionC = optionC;
	}

	public String getOptionD() {
		return optionD;
	}

	public void setOptionD(String optionD) {
		this.optionD = optionD;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getReAudio() {
		return reAudio;
	}

	public void setReAudio(String reAudio) {
		this.reAudio = reAudio;
	}

	public String getNativeAudio() {
		return nativeAudio;
	}

	public void setNativeAudio(String nativeAudio) {
		this.nativeAudio = nativeAudio;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(listeningId);
		dest.writeInt(seqNum);
		dest.writeString(question);
		dest.writeString(optionA);
		dest.writeString(optionB);
		dest.writeString(optionC);
		dest.writeString(optionD);
		dest.writeString(answer);
		dest.writeString(audio);
		dest.writeString(reAudio);
		dest.writeString(nativeAudio);
	}

	/**
	 * Android looks this field up by the name CREATOR to rebuild the object, so it must stay
	 * public, static and final under that name.
	 */
	public static final Parcelable.Creator<ListeningQuestionsData> CREATOR = new Creator<ListeningQuestionsData>() {

		@Override
		public ListeningQuestionsData createFromParcel(Parcel in) {
			return new ListeningQuestionsData(in);
		}

		@Override
		public ListeningQuestionsData[] newArray(int size) {
			return new ListeningQuestionsData[size];
		}
	};
}
