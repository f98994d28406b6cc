/*
 * Mutable holder for one chapter row. Its string codes link it to a section, a subject and a set,
 * its int counts cover sentences, words and recordings, and three ints hold local download and
 * study state. Every field has a plain getter and setter except recorderCount, which can only be
 * set. Nothing validates the values, so unset strings stay null and unset ints stay 0.
 */
package com.jalrodex.tpo.entiy;

/**
 * A chapter (long article) of a section, from JsonParseChapter and table chapterDB.
 */
public class ChapterData {

	/**
	 * The id is a string here, not an int, so compare ids with equals rather than ==.
	 */
	private String id;
	private String chapterName;
	/**
	 * The chapter, section and subject codes are kept as strings, so matching against a section or
	 * subject also needs equals, and any code never set stays null.
	 */
	private String chapterCode;
	private String sectionCode;
	private String subjectCode;
	private String subjectType;
	private String category;
	private String audioZip;
	private String tpoID;
	private int sentenceCount;
	private int wordCount;
	/**
	 * recorderCount has a setter and no getter, so a value stored here cannot be read back from
	 * this object.
	 */
	private int recorderCount;
	/**
	 * loadState, progress and studyState are plain ints with no range enforced, and a new object
	 * starts with all three at 0.
	 */
	private int loadState;
	private int progress;
	private int studyState;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getChapterCode() {
		return chapterCode;
	}

	public void setChapterCode(String chapterCode) {
		this.chapterCode = chapterCode;
	}

	public String getSectionCode() {
		return sectionCode;
	}

	public void setSectionCode(String sectionCode) {
		this.sectionCode = sectionCode;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAudioZip() {
		return audioZip;
	}

	public void setAudioZip(String audioZip) {
		this.audioZip = audioZip;
	}

	public String getTpoID() {
		return tpoID;
	}

	public void setTpoID(String tpoID) {
		this.tpoID = tpoID;
	}

	public int getSentenceCount() {
		return sentenceCount;
	}

	public void setSentenceCount(int sentenceCount) {
		this.sentenceCount = sentenceCount;
	}

	public int getWordCount() {
		return wordCount;
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	public void setRecorderCount(int recorderCount) {
		this.recorderCount = recorderCount;
	}

	public int getLoadState() {
		return loadState;
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getStudyState() {
		return studyState;
	}

	public void setStudyState(int studyState) {
		this.studyState = studyState;
	}

}
