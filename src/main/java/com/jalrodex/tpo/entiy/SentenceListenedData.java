/*
 * Serializable record for one listening question within a plan and group. It holds a
 * colon-separated string, the index of one part of it, four option indexes, the answer index and
 * the chosen index. Nothing here splits the string or checks that any index fits it.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

public class SentenceListenedData implements Serializable {

	private int plan_id;
	private int group_id;
	private String word_sententce; // 这里面有很多的":"分开多个字符串，第一个:前面就是单词id
	private int id_index; // 根据":"分割的字符串的下标值
	/**
	 * a_index to d_index hold one index per option A to D, stored as given with no range check.
	 */
	private int a_index;
	private int b_index;
	private int c_index;
	private int d_index;
	/**
	 * answer_index and choice_index both default to 0, so a record never answered and one whose
	 * choice is 0 look the same here.
	 */
	private int answer_index;
	private int choice_index;

	public int getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(int plan_id) {
		this.plan_id = plan_id;
	}

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public String getWord_sententce() {
		return word_sententce;
	}

	public void setWord_sententce(String word_sententce) {
		this.word_sententce = word_sententce;
	}

	/**
	 * The accessors use Id_Index capitalization while the field is id_index; both refer to the
	 * same value.
	 */
	public int getId_Index() {
		return id_index;
	}

	public void setId_Index(int id_Index) {
		this.id_index = id_Index;
	}

	public int getA_index() {
		return a_index;
	}

	public void setA_index(int a_index) {
		this.a_index = a_index;
	}

	public int getB_index() {
		return b_index;
	}

	public void setB_index(int b_index) {
		this.b_index = b_index;
	}

	public int getC_index() {
		return c_index;
	}

	public void setC_index(int c_index) {
		this.c_index = c_index;
	}

	public int getD_index() {
		return d_index;
	}

	public void setD_index(int d_index) {
		this.d_index = d_index;
	}

	public int getAnswer_index() {
		return answer_index;
	}

	public void setAnswer_index(int answer_index) {
		this.answer_index = answer_index;
	}

	public int getChoice_index() {
		return choice_index;
	}

	public void setChoice_index(int choice_index) {
		this.choice_index = choice_index;
	}

}
