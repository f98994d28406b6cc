/*
 * Plain data holder for one vocabulary word: spelling, word type, explanation, sample sentence and
 * its explanation, image, several audio references, root, affix, extension words and group id,
 * each reached through a getter and setter with no logic. It is Serializable, and since no field
 * is transient, default Java serialization writes every field.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, the JVM computes one from the class shape, so adding,
 * removing or retyping fields makes older serialized copies fail to load with
 * InvalidClassException.
 */
public class TpoWord implements Serializable {
	private int id;
	/**
	 * Snake-case fields keep snake-case accessors such as getWord_type, while later fields use
	 * camelCase; each accessor name follows its field name exactly.
	 */
	private String word_type;
	private String spelling;
	private String cn_sound_url;
	private String sound_url;
	private String nativeEnAudio;
	private String nativeChAudio;
	private String sample;
	private String sample_explan;
	private String image_url;
	private String explanation;
	private String created_at;
	private String ps_origin;
	private String ext_temp1;
	private String ext_temp2;
	/**
	 * soundCode and cnSoundCode (the latter declared further down) are separate from the sound_url
	 * and cn_sound_url strings; nothing here derives one from another, so each must be set on its
	 * own.
	 */
	private String soundCode;
	private int group_id;
	/**
	 * Accessors for nativeSenAudio, which is declared further down beside the other fields; Java
	 * allows a field to be used before its declaration.
	 */
	public String getNativeSenAudio() {
		return nativeSenAudio;
	}

	public void setNativeSenAudio(String nativeSenAudio) {
		this.nativeSenAudio = nativeSenAudio;
	}
	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public String getSoundCode() {
		return soundCode;
	}

	public void setSoundCode(String soundCode) {
		this.soundCode = soundCode;
	}

	public String getCnSoundCode() {
		return cnSoundCode;
	}

	public void setCnSoundCode(String cnSoundCode) {
		this.cnSoundCode = cnSoundCode;
	}

	private String cnSoundCode;
	private String wordRoot;//词根
	private String wordAffix;//词缀
	private String extTemp;//拓展词
	private String wordName;//词汇名称
	/**
	 * Held as a String, not a number, so comparing two values orders them by characters, for
	 * example "10" before "9".
	 */
	private String frequency_tpo;//频率
	/**
	 * Example-sentence audio, alongside nativeEnAudio and nativeChAudio; the same three names
	 * appear on WordRecordInfo, with no copying between the two classes here.
	 */
	private String nativeSenAudio;//例句Audio

	public String getWordRoot() {
		return wordRoot;
	}

	public void setWordRoot(String wordRoot) {
		this.wordRoot = wordRoot;
	}

	public String getWordAffix() {
		return wordAffix;
	}

	public void setWordAffix(String wordAffix) {
		this.wordAffix = wordAffix;
	}

	public String getExtTemp() {
		return extTemp;
	}

	public void setExtTemp(String extTemp) {
		this.extTemp = extTemp;
	}

	public String getWordName() {
		return wordName;
	}

	public void setWordName(String wordName) {
		this.wordName = wordName;
	}

	public String getCn_sound_url() {
		return cn_sound_url;
	}

	public void setCn_sound_url(String cn_sound_url) {
		this.cn_sound_url = cn_sound_url;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getExt_temp1() {
		return ext_temp1;
	}

	public void setExt_temp1(String ext_temp1) {
		this.ext_temp1 = ext_temp1;
	}

	public String getExt_temp2() {
		return ext_temp2;
	}

	public void setExt_temp2(String ext_temp2) {
		this.ext_temp2 = ext_temp2;
	}

	public String getFrequency_tpo() {
		return frequency_tpo;
	}

	public void setFrequency_tpo(String frequency_tpo) {
		this.frequency_tpo = frequency_tpo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getPs_origin() {
		return ps_origin;
	}

	public void setPs_origin(String ps_origin) {
		this.ps_origin = ps_origin;
	}

	public String getSample() {
		return sample;
	}

	public void setSample(String sample) {
		this.sample = sample;
	}

	public String getSample_explan() {
		return sample_explan;
	}

	public void setSample_explan(String sample_explan) {
		this.sample_explan = sample_explan;
	}

	public String getSound_url() {
		return sound_url;
	}

	public void setSound_url(String sound_url) {
		this.sound_url = sound_url;
	}

	public String getSpelling() {
		return spelling;
	}

	public void setSpelling(String spelling) {
		this.spelling = spelling;
	}

	public String getWord_type() {
		return word_type;
	}

	public void setWord_type(String word_type) {
		this.word_type = word_type;
	}

	public String getNativeEnAudio() {
		return nativeEnAudio;
	}

	public void setNativeEnAudio(String nativeEnAudio) {
		this.nativeEnAudio = nativeEnAudio;
	}

	public String getNativeChAudio() {
		return nativeChAudio;
	}

	public void setNativeChAudio(String nativeChAudio) {
		this.nativeChAudio = nativeChAudio;
	}

}
