/*
 * Converts between digit strings and letter strings, mapping 0–5 to A–F one character at a time;
 * sortNumToABC first orders the characters ascending. Characters outside those two sets pass
 * through unchanged.
 */
package com.jalrodex.tpo.utils;

/** 
 * @Description：数字与字母相互转化的模块 
 * @FileName：SwitchNumAndABC.java 
 */
public class SwitchNumAndABC {

	/** 
	 * @Description：数字串转ABC字符串 
	 */
	public static String changeNumToABC(String source){
		// Rebuilds the same text character by character before mapping, so "205" becomes "CAF".
		char[] right = source.toCharArray();
		String after = "";
		for(int i=0;i<right.length;i++){
			after = after + right[i];
		}
		return switchNumToABC(after);
	}
	/** 
	 * @Description：从小到大排序后转ABC字符串 
	 */
	public static String sortNumToABC(String source){
		char[] ch = source.toCharArray();
		// Exchange sort by char code: for each i, any earlier larger character is swapped with
		// position i, leaving ch[0..i] ascending; "310" sorts to "013" and maps to "ABD".
		for (int i = 0; i < ch.length; i++) {

            for (int j = 0; j < i; j++) {  

                // 如果前面的数比当前数大,则交换这两个数

                if (ch[i] < ch[j]) {


                    char temp = ch[i];

                    ch[i] = ch[j];

                    ch[j] = temp;

                }

            }

        }
		String after = "";
		for(int i=0;i<ch.length;i++){
			after = after + ch[i];
		}
		return switchNumToABC(after);
	}
	/** 
	 * @Description：设置替换数字 
	 */
	private static String switchNumToABC(String before){
		// Each step turns a digit into a letter and never into a digit, so the order of the
		// replacements cannot chain one mapping into another.
		String result = before;
		if(result.contains("0")){
			result = result.replace('0', 'A');
		}
		if(result.contains("1")){
			result = result.replace('1', 'B');
		}
		if(result.contains("2")){
			result = result.replace('2', 'C');
		}
		if(result.contains("3")){
			result = result.replace('3', 'D');
		}
		if(result.contains("4")){
			result = result.replace('4', 'E');
		}
		if(result.contains("5")){
			result = result.replace('5', 'F');
		}
		return result;
	}
	
	/**
	 * Reverses the mapping for uppercase A–F only; lowercase letters and G onward stay as they
	 * are, so "ABD" gives back "013".
	 */
	public static String changeABCToNum(String source){
		char[] right = source.toCharArray();
		String after = "";
		for(int i=0;i<right.length;i++){
			after = after + right[i];
		}
		if(after.contains("A")){
			after = after.replace('A', '0');
		}
		if(after.contains("B")){
			after = after.replace('B', '1');
		}
		if(after.contains("C")){
			after = after.replace('C', '2');
		}
		if(after.contains("D")){
			after = after.replace('D', '3');
		}
		if(after.contains("E")){
			after = after.replace('E', '4');
		}
		if(after.contains("F")){
			after = after.replace('F', '5');
		}
		return after;
	}
}
