package com.jalrodex.tpo.jj.ui;

/**
 * Static values shared across the practice screens for the life of the process.
 */
public class QuestionMemory {

	public static String QUESTION_TITLE;// 标题传值
	public static int QUESTION_ID;// 题目ID
	public static int INDEX;// 预测X 重要数据
	public static int SCORE1;// 模块1 重要数据
	public static int SCORE2;// 模块2 重要数据
	public static int SCORE3;// 模块3 重要数据
}
