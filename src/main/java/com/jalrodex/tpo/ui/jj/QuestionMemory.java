/*
 * Process-wide static state; PracticeResultActivity shows INDEX in its title and advances it.
 */
package com.jalrodex.tpo.ui.jj;

public class QuestionMemory {

	public static int INDEX = 0;
	public static String QUESTION_TITLE;
	public static int CLASS_ID=0;
	public static int SCORE1=0;
	public static int SCORE2=0;
	public static int SCORE3=0;
}
