/*
 * Static helpers for a speech-scoring flow. Comparison and getTotal both read the per-word
 * likelihood scores in a WordRecognizeResult array with the same 70 and 40 thresholds: the first
 * colors a sentence as HTML font markup and the second turns the scores into a 0–100 value. The
 * other methods stand alone: emptiness checks, a percentage formatter, two ways to flatten a URL
 * into a file name, and a list shuffle. No state is shared beyond the log tag.
 */
package com.elrivex.utils;

import android.util.Log;

import com.jalrodex.xiaomajni.bean.WordRecognizeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 数据处理类
 */
public class DataProcess {

    private static final String TAG = "DataProcess";

    /**
     * True for null, for empty or whitespace-only text, and for the literal text "null".
     */
    public static boolean isNull(String question) {
        if (question == null || question.trim().length() == 0 || "null".equals(question)) {
            return true;
        }
        return false;
    }

    public static boolean isNull(List<?> data) {
        if (data == null || data.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds HTML markup by matching each recognized word, in array order, against the remaining
     * text. Unmatched text before a word goes in #232323, and the word is colored by likelihood:
     * 70 or more green, 40 to 69 light green, below 40 red.
     */
    public static String Comparison(String a, WordRecognizeResult[] b) {
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            for (int i = 0; i < b.length; i++) {
                String bnew = b[i].getWord().toLowerCase().replace("\r", "");// 拿到的单词字符串
                String bold = b[i].getWord().replace("\r", "");
                Log.i(TAG, "jni拿到的单词==" + bnew + "   每个单词的分数=" + b[i].getLikeHood());
                // Words not found in the remaining text are skipped. Matching ignores case, but
                // the output keeps the casing of a.
                if (a.toLowerCase().contains(bnew)) {
                    int t1 = a.toLowerCase().indexOf(bnew);// 取出相等的单词第一个字母下标
                    int t2 = bold.length();// 取出单词的长度
                    int endIndex = t1 + t2 + 1;// 取出最后一个字符的下标
                    String s1 = a.substring(0, t1);
                    String s = a.substring(t1, a.toLowerCase().indexOf(bnew) + bold.length());// 取出相等的单词长度
                    // Cutting a makes the next search start after this match, so repeated words
                    // are matched in order. Example: for a="Hello world." with hello(80) and
                    // world(30), the first pass emits gray "" and green "Hello", leaving "
                    // world.". The second emits gray " " and red "world", leaving ".".
                    a = a.substring(s1.length() + s.length());// 截掉已处理的部分
                    sb.append("<font color='#232323'>"+s1+"</font>");//灰色
                    if (b[i].getLikeHood() >= 70) {
                        sb.append("<font color='#00a741'>"+s+"</font>");//绿色
                    } else if (b[i].getLikeHood() >= 40) {
                        sb.append("<font color='#98caac'>"+s+"</font>");//浅绿色
                    } else {
                        sb.append("<font color='#fe0000'>"+s+"</font>");//红色
                    }
                }
            }
            // A leftover that trims to a single '.', ',' or '?' stays gray. Any other leftover,
            // such as unmatched words, is shown red.
            if (a != null && a.length() > 0 && (".".equals(a.trim()) || ",".equals(a.trim()) || "?".equals(a.trim()))) {
                sb.append("<font color='#232323'>"+a+"</font>");
            } else if (a != null && a.length() > 0) {
                sb.append("<font color='#ff0000'>"+a+"</font>");
            }
            Logger.i("mine5",sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 格式化正确率
     */
    public static String getRate(List<Integer> getPassId, int group_count) {
        String rate = "0";
        if (getPassId != null) {
            // Gives passed ids as a percentage of group_count, truncated by cutting at the dot: 3
            // of 4 gives 75.0 -> "75", and 2 of 3 gives 66.666664 -> "66". A null list returns
            // "0". Text without a dot, such as the Infinity from a zero group_count, returns null.
            float number = (float) getPassId.size() / (float) group_count * 100;
            String string = String.valueOf(number);
            rate = null;
            if (string.contains(".")) {
                rate = string.substring(0, string.indexOf("."));
            }
        }
        return rate;
    }

    /**
     * Averages per-word credit into a 0–100 score: likelihood 70 or more earns 1, 40 to 69 earns
     * 0.5, and lower earns 0. Example: scores 80, 50 and 10 give 1.5 / 3 * 100 = 50. Null or empty
     * input returns 0.
     */
    public static double getTotal(WordRecognizeResult[] b) {
        double total = 0;
        if (b != null && b.length != 0) {
            for (int i = 0; i < b.length; i++) {
                if (b[i].getLikeHood() >= 70) {
                    total += 1;
                } else if (b[i].getLikeHood() >= 40) {
                    total += 0.5;
                }
            }
            Logger.i(TAG, "分数" + total + "      b.length" + b.length + "  总分==" + (int) ((total / b.length) * 100));
            total = (total / b.length) * 100;
        }
        return total;

    }

    /**
     * 获取处理好的url
     */
    public static String getAudioChangePath(String mUrl) {
        return mUrl.replaceAll("\\:", "+").replaceAll("\\.", "+").replaceAll("\\/", "+");
    }

    /**
     * 获取处理好的新的url
     */
    public static String getAudioChangePathNew(String mUrl) {
        String firstName = mUrl.substring(0, mUrl.lastIndexOf("."));
        String lastName = mUrl.substring(mUrl.lastIndexOf("."), mUrl.length());
        firstName = firstName.replaceAll("\\:", "").replaceAll("\\.", "").replaceAll("\\/", "");
        return firstName + lastName;
    }

    /**
     * Shuffles by repeatedly removing a random element from sourceList, so the caller's list ends
     * up empty and the elements are returned in a new list. Null or empty input is returned
     * unchanged.
     */
    public static <V> List<V> randomList(List<V> sourceList) {
        if ((sourceList == null) || (sourceList.size() == 0))
            return sourceList;
        List<V> randomList = new ArrayList<>(sourceList.size());
        do {
            int index = Math.abs(new Random().nextInt(sourceList.size()));
            randomList.add(sourceList.remove(index));
        } while (sourceList.size() > 0);
        return randomList;
    }

}
