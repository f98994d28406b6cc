/*
 * Static helpers that turn timestamps into display text. They parse strings shaped like yyyy-MM-dd
 * HH:mm:ss or yyyy-MM-ddTHH:mm:ss, or take epoch milliseconds or durations, and return Chinese
 * date labels, relative ages, clock strings or Chinese-numeral months. Each formatter is created
 * inside its call, so calls share no state, and all formatting uses the device's default time zone
 * and locale. Many methods catch every exception, print the stack trace and return the input
 * unchanged, so bad input comes back as raw text instead of an error.
 */
package com.elrivex.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    /**
     * Characters 0–4 of the formatted date hold the year and characters 5–7 hold the month; both
     * are joined with 年, 月 and the fixed suffix.
     */
    public static String changeCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = df.format(new Date()).substring(0, 10);
        String time_year = time.substring(0, 4);
        String time_month = time.substring(5, 7);
        return time_year + "年" + time_month + "月重点机经";
    }

    /**
     * Measures the distance back from 23:59:59 today, not from now. More than 48 hours gives MM-dd
     * HH:mm, 24–48 hours gives 昨天 HH:mm, 12–24 hours gives 上午 HH:mm, and anything less gives 下午
     * with the 12-hour hh:mm. For example, 09:00 today is 15 hours before the cut-off and becomes
     * 上午 09:00. 14:00 today is 10 hours before it and becomes 下午 02:00. Unparseable input is
     * returned unchanged.
     */
    public static String getTime(String str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String format = null;//格式化时间
            long millionSeconds = sdf.parse(str).getTime();//毫秒
            Calendar c = Calendar.getInstance();
            // Only hour, minute and second are set, so the cut-off keeps the milliseconds of the
            // current instant.
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            Date endDate = c.getTime();
            long curTime = c.getTimeInMillis() - millionSeconds;
            long l1 = 86400000;//一天
            long l2 = 43200000;//半天数
            format = sdf.format(endDate);
            if (curTime > (2 * l1)) {
                sdf = new SimpleDateFormat("MM-dd HH:mm");
                format = sdf.format(millionSeconds);
            } else if (curTime > l1) {
                sdf = new SimpleDateFormat("HH:mm");
                format = "昨天 " + sdf.format(millionSeconds);
            } else if (curTime > l2) {
                sdf = new SimpleDateFormat("HH:mm");
                format = "上午 " + sdf.format(millionSeconds);
            } else {
                sdf = new SimpleDateFormat("hh:mm");
                format = "下午 " + sdf.format(millionSeconds);
            }
            str = format;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Picks the largest unit that fits the age measured from now, counting a month as 30 days and
     * a year as 365, and truncates the count. For example, 3 days 5 hours gives 3天前 and 45 days
     * gives 1月前. Under a minute, or a future time with its negative difference, gives 刚刚.
     */
    public static String getTimeAll(String str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String format = null;//格式化时间
            long millionSeconds = sdf.parse(str).getTime();//毫秒
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            Date endDate = c.getTime();

            long curTime = System.currentTimeMillis() - millionSeconds;

            // The L suffix makes the final multiplication long; a year in milliseconds exceeds the
            // int range.
            if (curTime >= (365 * 24 * 60 * 60 * 1000L)) {
                format = (int) (curTime / (365 * 24 * 60 * 60 * 1000L)) + "年前";
            } else if (curTime >= (30 * 24 * 60 * 60 * 1000L)) {
                format = (int) (curTime / (30 * 24 * 60 * 60 * 1000L)) + "月前";
            } else if (curTime >= (7 * 24 * 60 * 60 * 1000L)) {
                format = (int) (curTime / (7 * 24 * 60 * 60 * 1000L)) + "周前";
            } else if (curTime >= (24 * 60 * 60 * 1000L)) {
                format = (int) (curTime / (24 * 60 * 60 * 1000L)) + "天前";
            } else if (curTime >= (60 * 60 * 1000L)) {
                format = (int) (curTime / (60 * 60 * 1000L)) + "小时前";
                System.out.println(format);
            } else if (curTime >= (60 * 1000L)) {
                format = (int) (curTime / (60 * 1000L)) + "分钟前";
                System.out.println(format);
            } else {
                format = "刚刚";
            }

            str = format;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Uses the same age ladder as getTimeAll, but the input has a literal T between date and time.
     */
    public static String getTimeAllT(String str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            String format = null;//格式化时间
            long millionSeconds = sdf.parse(str).getTime();//毫秒
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            Date endDate = c.getTime();

            long curTime = System.currentTimeMillis() - millionSeconds;

            if (curTime >= (365 * 24 * 60 * 60 * 1000L)) {
                format = (int) (curTime / (365 * 24 * 60 * 60 * 1000L)) + "年前";
            } else if (curTime >= (30 * 24 * 60 * 60 * 1000L)) {
                format = (int) (curTime / (30 * 24 * 60 * 60 * 1000L)) + "月前";
            } else if (curTime >= (7 * 24 * 60 * 60 * 1000L)) {
                format = (int) (curTime / (7 * 24 * 60 * 60 * 1000L)) + "周前";
            } else if (curTime >= (24 * 60 * 60 * 1000L)) {
                format = (int) (curTime / (24 * 60 * 60 * 1000L)) + "天前";
            } else if (curTime >= (60 * 60 * 1000L)) {
                format = (int) (curTime / (60 * 60 * 1000L)) + "小时前";
            } else if (curTime >= (60 * 1000L)) {
                format = (int) (curTime / (60 * 1000L)) + "分钟前";
            } else {
                format = "刚刚";
            }

            str = format;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Gives zero-padded MM月dd日; input that fails to parse is returned unchanged.
     */
    public static String getTimeMD(String str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long millionSeconds = sdf.parse(str).getTime();//毫秒

            sdf = new SimpleDateFormat("MM月dd日");
            System.out.println(sdf.format(millionSeconds));
            str = sdf.format(millionSeconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getTimeVhall(String str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            long millionSeconds = sdf.parse(str).getTime();//毫秒

            sdf = new SimpleDateFormat("MM月dd日");
            System.out.println(sdf.format(millionSeconds));
            str = sdf.format(millionSeconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Keeps only the 24-hour HH:mm of a T-separated timestamp.
     */
    public static String getTimeVhallSecond(String str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            long millionSeconds = sdf.parse(str).getTime();//毫秒

            sdf = new SimpleDateFormat("HH:mm");
            System.out.println(sdf.format(millionSeconds));
            str = sdf.format(millionSeconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Hours are not wrapped at 24, so 90,061,000 ms shows as 25:01:01. Seconds and minutes are
     * reduced modulo 60 only after the larger units have been derived from them.
     */
    public static void setFormatTime(TextView textView, int time) {
        int second = time / 1000;
        int minute = second / 60;
        int hour = minute / 60;
        second = second % 60;
        minute = minute % 60;
        textView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
    }

    public static void setFormatVhallTime(TextView textView, long time) {
        long second = time / 1000;
        long minute = second / 60;
        long hour = minute / 60;
        second = second % 60;
        minute = minute % 60;
        textView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Cuts the text at 19 characters, dropping any fraction or zone suffix, and swaps the T for a
     * space. Shorter input throws StringIndexOutOfBoundsException, which is not caught.
     */
    public static String getTimeStand(String time) {
        time = time.substring(0, 19);
        return time.replace("T", " ");
    }

    /**
     * Keeps the leading yyyy-MM-dd; input needs at least 10 characters.
     */
    public static String getTimeDate(String time) {
        time = time.substring(0, 10);
        return time;
    }

    /**
     * The failure path returns "" + str, so a null input comes back as the text null rather than a
     * null reference.
     */
    public static String getTimeMdhm(String str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            long millionSeconds = sdf.parse(str).getTime();//毫秒

            sdf = new SimpleDateFormat("MM-dd HH:mm");
            System.out.println(sdf.format(millionSeconds));
            str = sdf.format(millionSeconds);
        } catch (Exception e) {
            e.printStackTrace();
            return "" + str;
        }
        return str;
    }

    public static String getTimeMdhmLoacal(String str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long millionSeconds = sdf.parse(str).getTime();//毫秒

            sdf = new SimpleDateFormat("MM-dd HH:mm");
            System.out.println(sdf.format(millionSeconds));
            str = sdf.format(millionSeconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * The minute count always gets exactly one leading 0, whatever its width. So 125,000 ms gives
     * 02:05, and 12 minutes gives 012:00.
     */
    public static String forMateTime(int durctions) {
        int mintue = durctions / 1000 / 60;// 分
        int second = (durctions - (mintue * 1000 * 60)) / 1000;
        String strTime = null;
        if (second < 10) {
            strTime = "0" + mintue + ":0" + second;
        } else {
            strTime = "0" + mintue + ":" + second;
        }
        return strTime;
    }

    /**
     * Builds two-digit mm:ss; for example, 65,000 ms gives 01:05.
     */
    public static String getTimeCount(int max) {
        String resultTime = null;
        int sec = max / 1000;
        int fen = sec / 60;
        int miao = sec - (fen * 60);
        if (fen < 10) {
            resultTime = "0" + fen;
        } else {
            resultTime = fen + "";
        }

        if (miao < 10) {
            resultTime += ":0" + miao;
        } else {
            resultTime += ":" + miao;
        }
        try {
            int i = Integer.parseInt(fen + "");
            // Any minute count above 10 collapses the result to 00:00, so 10:59 is the largest
            // value shown.
            if (i > 10) {
                resultTime = "00:00";
            }
        } catch(NumberFormatException e) {
            e.printStackTrace();
            resultTime = "00:00";
        }
        return resultTime;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The input is milliseconds despite the parameter name. It is split by subtraction and each
     * part is padded, so 3,725,000 gives 01:02:05.
     */
    public static void millsecondsToStr(TextView tv, int seconds) {
        int i = seconds / 1000;
        String result = "";
        int hour = i / 3600;
        int min = (i - (hour * 3600)) / 60;
        int second = i - (hour * 3600) - (min * 60);
        if (hour < 10) {
            result += "0" + hour + ":";
        } else {
            result += hour + ":";
        }

        if (min < 10) {
            result += "0" + min + ":";
        } else {
            result += min + ":";
        }

        if (second < 10) {
            result += "0" + second;
        } else {
            result += second;
        }
        tv.setText(result);
    }

    /**
     * 聊天时间
     */
    public static String getMessageTime(String time) {

        // Otherwise the text needs at least 16 characters in yyyy-MM-dd?HH:mm order. MM-dd becomes
        // MM/dd and is joined with HH:mm.
        if (time == null) {
            return "";
        }

        String timeCurrent = time.substring(5, 10);
        String timedetail = time.substring(11, 16);
        timeCurrent = timeCurrent.replace("-", "/");
        timedetail = timeCurrent + " " + timedetail;
        return timedetail;
    }


    /**
     * 数字转换为中文月份
     */
    public static String translate(int value) {
        // Emits each digit's numeral followed by its place unit, starting from the most
        // significant place. The regex passes then merge runs of 零 and drop 零 before 万 and 亿.
        // After that, a leading 一十 is shortened and a trailing 零 removed. So 12 goes 一十二 → 十二月, 10
        // goes 一十零 → 十月, and 0 leaves only 月.
        String result = "";
        String[] UNITS = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String[] NUMS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        for (int i = String.valueOf(value).length() - 1; i >= 0; i--) {
            // Dividing by the power of ten brings the current digit to the ones place, and % 10
            // then isolates it.
            int r = (int) (value / Math.pow(10, i));
            result += NUMS[r % 10] + UNITS[i];
        }
        result = result.replaceAll("零[十, 百, 千]", "零").replaceAll("零+", "零").replaceAll("零([万, 亿])", "$1").replaceAll("亿万", "亿");
        if (result.startsWith("一十")) {
            result = result.substring(1);
        }
        if (result.endsWith("零")) {
            result = result.substring(0, result.length() - 1);
        }
        return result + "月";
    }

    public static String toDate(int value) {
        if (value < 10) {
            return "0" + value;
        }
        return value + "";
    }

    /**
     * 秒数转换为格式化时间
     *
     * @return 00:00:00
     */
    public static String getConsumeTime(long time) {
        // The input is whole seconds, so 3725 gives 01:02:05. Hours are padded but not capped, so
        // 360,000 gives 100:00:00.
        long hour, minute, second;
        // 转换成时分秒
        hour = time / 3600;
        minute = (time - hour * 60 * 60) / 60;
        second = time - hour * 60 * 60 - minute * 60;
        // 处理特殊情况，本来不存在60秒或60分
        if (second >= 60) {
            second = second % 60;
            minute += second / 60;
        }
        if (minute >= 60) {
            minute = minute % 60;
            hour += minute / 60;
        }
        // 首位补零
        String sh, sm, ss;
        sh = hour < 10l ? "0" + String.valueOf(hour) : String.valueOf(hour);
        sm = minute < 10l ? "0" + String.valueOf(minute) : String.valueOf(minute);
        ss = second < 10l ? "0" + String.valueOf(second) : String.valueOf(second);
        return sh + ":" + sm + ":" + ss;
    }

    public static String getTimeDateJJXZ(String time) {
        // Every T becomes a space, then characters 5–15 are kept, the MM-dd HH:mm part. Input
        // shorter than 16 characters throws.
        time = time.replaceAll("T", " ").substring(5, 16);
        return time;
    }

    /**
     * 获取时间
     */
    public static long getTimeLong(String time) {
        // Stays 0 when parsing fails, so callers get the epoch instant rather than an error.
        long millionSeconds = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            millionSeconds = simpleDateFormat.parse(time).getTime();//毫秒
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millionSeconds;
    }

    /**
     * 获取正常年月日
     */
    public static String getTimeNormal(String time) {

        // The input is decimal epoch milliseconds. Non-numeric text throws NumberFormatException,
        // which is not caught.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Logger.i("time", "time==" + time);
        return simpleDateFormat.format(Long.parseLong(time));
    }

    public static String getTime(long time) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Logger.i("time", "time==" + time);
        return simpleDateFormat.format(time);
    }

    public static String getTime1(String time) {
        // Goes through getTimeLong, so an unparseable string is shown as the epoch instant in
        // local time instead of being returned unchanged.
        long timeLong = getTimeLong(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        Logger.i("time", "time==" + time);
        return simpleDateFormat.format(timeLong);
    }

    public static String getTime2(String time) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        Logger.i("time", "time==" + time);
        // The input is epoch milliseconds as text; non-numeric input throws.
        return simpleDateFormat.format(Long.parseLong(time));
    }

    /**
     * 获取时间
     */
    public static String getTimeMdhm1(String str) {
        // Gives MM月dd日 HH:mm; on failure it returns the input, with null turned into the text
        // null.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            long millionSeconds = sdf.parse(str).getTime();//毫秒

            sdf = new SimpleDateFormat("MM月dd日 HH:mm");
            System.out.println(sdf.format(millionSeconds));
            str = sdf.format(millionSeconds);
        } catch (Exception e) {
            e.printStackTrace();
            return "" + str;
        }
        return str;
    }

    /** 字符串转换date类型*/
    public static Date parseDateTime(String dateTimeString, String pattern) throws ParseException {
        Date date = null;
        // Null comes back when either argument is null or empty. A ParseException on non-empty
        // text goes to the caller.
        if (!TextUtils.isEmpty(dateTimeString) && !TextUtils.isEmpty(pattern)) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            date = format.parse(dateTimeString);
        }
        return date;
    }

    public static Date parseDateTime(String dateTimeString) {
        Date date = null;
        if (!TextUtils.isEmpty(dateTimeString)) {
            try {
                // Tries the full date-time pattern first and falls back to yyyy-MM-dd. Null comes
                // back for empty input, or when neither pattern parses.
                date = parseDateTime(dateTimeString, "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
                try {
                    date = parseDateTime(dateTimeString, "yyyy-MM-dd");
                } catch (ParseException e1) {
                    e.printStackTrace();
                }
            }
        }

        return date;
    }

    public static String formatDate(Date date, boolean showYear) {
        // Month and day are not zero-padded here, unlike the MM月dd日 helpers.
        SimpleDateFormat format = new SimpleDateFormat(showYear ? "yyyy年M月d日" : "M月d日");
        return format.format(date);
    }

    public static String formatDate(long timestamp, boolean showYear) {
        // Non-positive timestamps, including the 0 that getTimeLong yields on failure, give an
        // empty string instead of the epoch date.
        if (timestamp > 0) {
            Date date = new Date(timestamp);
            return formatDate(date, showYear);
        } else {
            return "";
        }
    }
    /**
     * 获取时间
     */
    public static String getTimeBf(long time) {
        // str is still empty whenever an exception can occur, so the failure path returns an empty
        // string.
        String str="";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            System.out.println(sdf.format(time));
            str = sdf.format(time);
        } catch (Exception e) {
            e.printStackTrace();
            return str + str;
        }
        return str;
    }

    public static String getTimeHourAndMin(long time) {
        String str="";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            System.out.println(sdf.format(time));
            str = sdf.format(time);
        } catch (Exception e) {
            e.printStackTrace();
            return str + str;
        }
        return str;
    }
}
