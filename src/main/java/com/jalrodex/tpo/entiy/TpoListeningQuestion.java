/*
 * Holds one TPO listening question: ids, type and category, the question with up to six options,
 * the answer, the analysis and several audio and video addresses. It implements Parcelable so
 * Android can pass it between components. writeToParcel writes the four ints and then the fourteen
 * strings in a fixed order, the Parcel constructor reads them back in that same order, and CREATOR
 * calls that constructor. A field added on one side must be added at the same position on the
 * other, or every later value shifts.
 */
package com.jalrodex.tpo.entiy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A TPO listening question (keys id, mkListeningId, seqNum, question, optionA..F, answer, analysis, audio ...; table tpoListeningQuestion).
 */
public class TpoListeningQuestion implements Parcelable {

	private int id;
	private int mkListeningId;
	private int seqNum;
	/**
	 * Question type as a raw int, separate from the category string; no constants are defined
	 * here.
	 */
	private int questionType;
	private String category;
	private String question;
	private String optionA;
	private String optionB;
	private String optionC;
	private String optionD;
	private String optionE;
	private String optionF;
	private String answer;
	private String analysis;
	private String analysisAudioUrl;
	private String analysisVideo;
	private String audioUrl;
	private String reAudioUrl;

	/**
	 * No-argument constructor leaves the strings null and the ints 0, for code that fills the
	 * object through setters.
	 */
	public TpoListeningQuestion() {
	}

	/**
	 * Rebuilds an instance from a Parcel. Reads must follow writeToParcel exactly: the ints come
	 * first in the order id, mkListeningId, seqNum, questionType, then the strings from category
	 * to reAudioUrl.
	 */
	protected TpoListeningQuestion(Parcel in) {
		id = in.readInt();
		mkListeningId = in.readInt();
		seqNum = in.readInt();
		questionType = in.readInt();
		// readString returns null where writeString wrote null, so unset options such as optionE
		// and optionF come back null rather than empty.
		category = in.readString();
		question = in.readString();
		optionA = in.readString();
		optionB = in.readString();
		optionC = in.readString();
		optionD = in.readString();
		optionE = in.readString();
		optionF = in.readString();
		answer = in.readString();
		analysis = in.readString();
		analysisAudioUrl = in.readString();
		analysisVideo = in.readString();
		audioUrl = in.readString();
		reAudioUrl = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMkListeningId() {
		return mkListeningId;
	}

	public void setMkListeningId(int mkListeningId) {
		this.mkListeningId = mkListeningId;
	}

	public int getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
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

	public String getOptionE() {
		return optionE;
	}

	public void setOptionE(String optionE) {
		this.optionE = optionE;
	}

	public String getOptionF() {
		return optionF;
	}

	public void setOptionF(String optionF) {
		this.optionF = optionF;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getAnalysisAudioUrl() {
		return analysisAudioUrl;
	}

	public void setAnalysisAudioUrl(String analysisAudioUrl) {
		this.analysisAudioUrl = analysisAudioUrl;
	}

	public String getAnalysisVideo() {
		return analysisVideo;
	}

	public void setAnalysisVideo(String analysisVideo) {
		this.analysisVideo = analysisVideo;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getReAudioUrl() {
		return reAudioUrl;
	}

	public void setReAudioUrl(String reAudioUrl) {
		this.reAudioUrl = reAudioUrl;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor or other special object that needs
		// flagging.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ints go first and then strings. Moving any line here without the same change in the
		// Parcel constructor would, for example, put the question text into category on the
		// receiving side.
		dest.writeInt(id);
		dest.writeInt(mkListeningId);
		dest.writeInt(seqNum);
		dest.writeInt(questionType);
		dest.writeString(category);
		dest.writeString(question);
		dest.writeString(optionA);
		dest.writeString(optionB);
		dest.writeString(optionC);
		dest.writeString(optionD);
		dest.writeString(optionE);
		dest.writeString(optionF);
		dest.writeString(answer);
		dest.writeString(analysis);
		dest.writeString(analysisAudioUrl);
		dest.writeString(analysisVideo);
		dest.writeString(audioUrl);
		dest.writeString(reAudioUrl);
	}

	/**
	 * Android finds this public static field by name when unparcelling; createFromParcel hands the
	 * Parcel to the Parcel constructor.
	 */
	public static final Parcelable.Creator<TpoListeningQuestion> CREATOR = new Creator<TpoListeningQuestion>() {

		@Override
		public TpoListeningQuestion createFromParcel(Parcel in) {
			return new TpoListeningQuestion(in);
		}

		@Override
		public TpoListeningQuestion[] newArray(int size) {
			// Allocates an array of nulls of the requested size, which Parcel fills when
			// unparcelling arrays of questions.
			return new TpoListeningQuestion[size];
		}
	};
}
