/*
 * Static string helpers: two linear scans that report where a character first or last occurs, and
 * a builder that marks each {{…}} segment of a text with colour spans while keeping the braces in
 * the text.
 */
package com.jalrodex.tpo.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

/** 
 * @Description：字符串模块 
 * @FileName：StrOperateUtil.java 
 */
public class StrOperateUtil {

	
	/** 
	 * @Description：返回字符串中指定字符第一出现的索引 
	 */
	public static int getFirstIndexSeparator(String str,char judge){
		// Returns 0 both when judge sits at index 0 and when it is absent, so callers cannot tell
		// those apart; an empty string also gives 0.
		int first = 0;
		char[] c = str.toCharArray();
		int len = c.length;
		for(int i=0;i<len;i++){
			if(judge == c[i]){
				first = i;
				break;
			}
		}
		return first;
	}
	
	/** 
	 * @Description：返回字符串中指定字符最后出现的索引 
	 */
	public static int getLastIndexSeparator(String str,char judge){
		// Overwritten on every match, so the last match wins; no match returns 0 as well.
		int last = 0;
		char[] c = str.toCharArray();
		int len = c.length;
		for(int i=0;i<len;i++){
			if(judge == c[i]){
				last = i;
			}
		}
		return last;
	}
	/** 
     * 获取带颜色的字符串
     * context是指需要显示的字符串
     * color是修改成的颜色
     */
    public static SpannableStringBuilder getSpanBuilder(String context, int color) {
        // Index of the latest "{{" seen; it stays 0 if a "}}" appears before any "{{".
        int start = 0;
        SpannableStringBuilder style = new SpannableStringBuilder(context);

        char[] contexts = context.toCharArray();
        // Stops at length-2 so contexts[i+1] stays in range; text shorter than two characters gets
        // no spans.
        for (int i = 0; i < contexts.length - 1; i++) {
            if (contexts[i] == '{' && contexts[i + 1] == '{') {
                start = i;
            }
            if (contexts[i] == '}' && contexts[i + 1] == '}') {

                // For "a{{bc}}", start is 1 and the match is at i=5: the outer braces at 1 and 6
                // get the given colour, the inner braces at 2 and 5 get grey text, and a grey
                // background covers indices 2 to 5, "{bc}".
                BackgroundColorSpan setColor = new BackgroundColorSpan(Color.argb(0xFF, 0xc1, 0xc1, 0xc1));
                ForegroundColorSpan foreColor= new ForegroundColorSpan(color);
                ForegroundColorSpan foreColor2= new ForegroundColorSpan(color);
                ForegroundColorSpan setBeforeWhite = new ForegroundColorSpan(Color.argb(0xFF, 0xc1, 0xc1, 0xc1));
                ForegroundColorSpan setAfterWhite = new ForegroundColorSpan(Color.argb(0xFF, 0xc1, 0xc1, 0xc1));
                //开始前面包含的括号设置颜色取消背景
                style.setSpan(foreColor, start, start + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(setBeforeWhite, start + 1, start + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              //结尾后面包含的括号设置颜色取消背景
                style.setSpan(foreColor2, i + 1, i + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(setAfterWhite, i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置背景颜色
                style.setSpan(setColor, start + 1, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return style;
    }
}
