/*
 * Static helpers that format dates and durations for display. Most parse "yyyy-MM-dd HH:mm:ss" or
 * "yyyy-MM-dd'T'HH:mm:ss" text into epoch milliseconds and render it again as relative labels (昨天,
 * 上午, N天前 …) or shorter patterns; others turn millisecond counts into clock strings, some written
 * straight into a TextView. The parsing methods catch every exception, print it and return their
 * input unchanged. Dates use the default time zone and, except in formatDate, the default locale.
 */
package com.jalrodex.tpo.utils;

import android.annotation.SuppressLint;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	
	/** 
     * @Description：1.格式化发帖时间 
     */ 
public static String changeCurrentTime() {
		
		// The result is the year, 年, the two-digit month, 月 and a fixed suffix, taken by slicing
		// the formatted current time at offsets 0–4 and 5–7.
		String time = "";
		String time_year = "";
		String time_month = "";
		String time_timeAll = "";
		//格式化时间 
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = df.format(new Date());
		//截取年
		time_year = time.substring(0,10).substring(0,4);
		//截取月
		time_month = time.substring(0,10).substring(5,7);
		time_timeAll = time_year+"年"+time_month+"月重点机经";
		return time_timeAll;
	}

/** 
 * @Description：2.对论坛中用到的时间进行格式化~~~ 
 */ 
public static String getTime(String timer) {
	SimpleDateFormat sdf = null;
	try { 
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        // The gap is measured to 23:59:59 of today, not to now, so buckets follow calendar days:
        // over 48 h gives "MM-dd HH:mm", over 24 h gives 昨天, over 12 h gives 上午, and anything else
        // gives 下午 in 12-hour hh:mm. For example, 10:00 today is about 14 h back, so 上午 10:00;
        // 15:00 is about 9 h back, so 下午 03:00.
        long millionSeconds = sdf.parse(timer).getTime();//毫秒
        //取今天的最后一秒
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);            //将小时至23
        calendar.set(Calendar.MINUTE, 59);                //将分钟至59
        calendar.set(Calendar.SECOND, 59);                //将秒至59
        Date date = calendar.getTime();
        long earliestTimeMillions = calendar.getTimeInMillis();
        long curTime = earliestTimeMillions - millionSeconds;
        sdf.format(date);
        
        if(curTime > (2*24*60*60*1000)){                                        //前天及更早  
            sdf = new SimpleDateFormat("MM-dd HH:mm"); 
            timer = sdf.format(millionSeconds);

        }else if(curTime > (1*24*60*60*1000)){                                    //昨天
            sdf = new SimpleDateFormat("HH:mm"); 
            timer = "昨天 "+sdf.format(millionSeconds);
        }else if(curTime > (12*60*60*1000)){                                    //今天上午
            sdf = new SimpleDateFormat("HH:mm"); 
            timer = "上午 "+sdf.format(millionSeconds);
        }else{
			sdf = new SimpleDateFormat("hh:mm"); 
			timer = "下午 "+sdf.format(millionSeconds);
		}
    } catch (Exception e) { 
        e.printStackTrace(); 
    } 
    return timer; 
}

/** 
 * @Description：对论坛中用到的时间进行格式化~~~
 */ 
public static String getTimeAll(String timer) {
	
	
	SimpleDateFormat sdf = null;
    try { 
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        long millionSeconds = sdf.parse(timer).getTime();//毫秒
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);            //将小时至23
        calendar.set(Calendar.MINUTE, 59);                //将分钟至59
        calendar.set(Calendar.SECOND, 59);                //将秒至59
        calendar.getTime();
        // The gap to now is sorted into buckets with whole counts from integer division: years of
        // 365 days, months of 30 days, then weeks, days, hours and minutes. 90 minutes is
        // 5,400,000 ms, which is at least 3,600,000, so it yields 1小时前. Under a minute, or a time
        // in the future, gives 刚刚.
        long curTime = System.currentTimeMillis() - millionSeconds;
        
        // The 365-day and 30-day spans need long literals because their millisecond counts exceed
        // the int range; a week and shorter spans still fit in int.
        if(curTime >= (365*24*60*60*1000L)){            //大于一年
        	int num = (int)(curTime/(365*24*60*60*1000L));
        	timer = num + "年前";

        }else if(curTime >= (30*24*60*60*1000L)){                //大于一个月
        	int num = (int)(curTime/(30*24*60*60*1000L));
        	timer = num + "月前";
        }else if(curTime >= (7*24*60*60*1000)){            //大于一星期
        	int num = (int)(curTime/(7*24*60*60*1000L));
        	timer = num + "周前";
        }else if(curTime >= (24*60*60*1000)){            //大于一天
        	int num = (int)(curTime/(24*60*60*1000L));
        	timer = num + "天前";
        }else if(curTime >= (60*60*1000)){                //一小时
        	int num = (int)(curTime/(60*60*1000L));
        	timer = num + "小时前";
        	System.out.println(timer);
        }else if(curTime >= (60*1000)){
        	int num = (int)(curTime/(60*1000L));
        	timer = num + "分钟前";
        	System.out.println(timer);
		}else{
			timer = "刚刚";
		}
    } catch (Exception e) { 
        e.printStackTrace(); 
    } 
    return timer; 
}
/** 
 * @Description：对论坛中用到的时间进行格式化~~~  仅支持T格式
 */ 
public static String getTimeAllT(String timer) {
	
	
	SimpleDateFormat sdf = null;
    try { 
        // Same buckets as getTimeAll, but the input has a literal T between the date and the time.
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
        long millionSeconds = sdf.parse(timer).getTime();//毫秒
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);            //将小时至23
        calendar.set(Calendar.MINUTE, 59);                //将分钟至59
        calendar.set(Calendar.SECOND, 59);                //将秒至59
        calendar.getTime();
        long curTime = System.currentTimeMillis() - millionSeconds;
        
        if(curTime >= (365*24*60*60*1000L)){            //大于一年
        	int num = (int)(curTime/(365*24*60*60*1000L));
        	timer = num + "年前";

        }else if(curTime >= (30*24*60*60*1000L)){                //大于一个月
        	int num = (int)(curTime/(30*24*60*60*1000L));
        	timer = num + "月前";
        }else if(curTime >= (7*24*60*60*1000)){            //大于一星期
        	int num = (int)(curTime/(7*24*60*60*1000L));
        	timer = num + "周前";
        }else if(curTime >= (24*60*60*1000)){            //大于一天
        	int num = (int)(curTime/(24*60*60*1000L));
        	timer = num + "天前";
        }else if(curTime >= (60*60*1000)){                //一小时
        	int num = (int)(curTime/(60*60*1000L));
        	timer = num + "小时前";
        }else if(curTime >= (60*1000)){
        	int num = (int)(curTime/(60*1000L));
        	timer = num + "分钟前";
		}else{
			timer = "刚刚";
		}
    } catch (Exception e) { 
        e.printStackTrace(); 
    } 
    return timer; 
}
/** 
 * @Description：对论坛中用到的时间进行格式化~~~  月日格式
 */ 
public static String getTimeMD(String timer) {
	SimpleDateFormat sdf = null;
    try { 
        // Re-renders the time as two-digit month, 月, two-digit day and 日.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        long millionSeconds = sdf.parse(timer).getTime();//毫秒
        sdf = new SimpleDateFormat("MM月dd日"); 
        System.out.println(sdf.format(millionSeconds));
        timer = sdf.format(millionSeconds);
    } catch (Exception e) { 
        e.printStackTrace(); 
    } 
    return timer; 
}
/** 
 * @Description：对论坛中用到的时间进行格式化~~~  月日格式，仅支持T格式
 */ 
public static String getTimeVhall(String timer) {
	SimpleDateFormat sdf = null;
    try { 
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
        long millionSeconds = sdf.parse(timer).getTime();//毫秒
        sdf = new SimpleDateFormat("MM月dd日"); 
        System.out.println(sdf.format(millionSeconds));
        timer = sdf.format(millionSeconds);
    } catch (Exception e) { 
        e.printStackTrace(); 
    } 
    return timer; 
}
/** 
 * @Description：对论坛中用到的时间进行格式化~~~  时分格式，仅支持T格式
 */ 
public static String getTimeVhallSecond(String timer) {
	SimpleDateFormat sdf = null;
    try { 
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
        long millionSeconds = sdf.parse(timer).getTime();//毫秒
        sdf = new SimpleDateFormat("HH:mm"); 
        System.out.println(sdf.format(millionSeconds));
        timer = sdf.format(millionSeconds);
    } catch (Exception e) { 
        e.printStackTrace(); 
    } 
    return timer; 
}

/** 
 * @Description：对论坛中用到的时间进行格式化~~~  定时器中时间格式化，包括小时 
 */ 
public static void setFormatTime(TextView time,int total) {
	
	// Despite its name, mMinute holds whole seconds: 3,725,000 ms gives 3725 s, which is 1 hour
	// plus 125 s, or 2 min 5 s, shown as "01:02:05". Under an hour the hour field is fixed at 00.
	int mMinute = total / 1000;// 总秒数 
    String formatTime = null;// 显示的时间 
    int mHour = -1;// 一小时 
    int hms = mMinute % 3600;// 小时数后剩余的秒数 
    int mMinute_Second = -1;// 分 
    int mSecond = -1;// 秒 
    if (mMinute >= 3600 || mMinute <= -3600) {// 如果时间的绝对值大于等于一小时 
        mHour = mMinute / 3600; 
        mMinute_Second = hms / 60; 
        mSecond = hms % 60; 
        // 换算显示时间格式 
        formatTime = String.format("%02d:%02d:%02d", mHour, mMinute_Second, mSecond); 
    } else {// 如果时间小于一小时 
        mMinute_Second = mMinute % 3600 / 60; 
        mSecond = mMinute % 3600 % 60; 
        formatTime = String.format("%02d:%02d:%02d", 0, mMinute_Second, mSecond); 
    } 
    time.setText(formatTime); 

}

/**
 * @Description：格式化VHall时间
 * @param time
 * @param total
 */
public static void setFormatVhallTime(TextView time,long total){
	// Splits whole seconds into hours, minutes and seconds without wrapping hours at 24, so
	// 90,000,000 ms shows "25:00:00".
	long mInt = total / 1000;
	String formatTime = null;
	long mHour = -1;
	long mMinute = -1;
	long mSecond = -1;
	long mInt2 = mInt/60;
	mHour = mInt2/60;
	mSecond = mInt%60;
	mMinute = mInt2%60;
	formatTime = String.format("%02d:%02d:%02d", mHour, mMinute, mSecond);
	time.setText(formatTime);
}

/**
 * @Description：获取当前时间
 * @return
 */
@SuppressLint("SimpleDateFormat")
public static String getCurrentDate() {

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	return sdf.format(new java.util.Date());
}

/**
 * @Description：转化时间格式：yyyy-MM-dd
 * @param dataTime
 * @return
 */
public static String getTimeStand(String dataTime) {
	String after = "";
	// Keeps the first ten characters, the date part of both supported formats; input shorter than
	// ten characters throws StringIndexOutOfBoundsException, which is not caught here.
	after = dataTime.substring(0, 10).replace("T", " ");
	return after;
}

public static String getTimeMdhm(String source){
	String result = source;
	SimpleDateFormat sdf = null; 
    try { 
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
        // Turns the T form into "MM-dd HH:mm"; getTimeMdhmLoacal does the same for the
        // space-separated form.
        long millionSeconds = sdf.parse(source).getTime();//毫秒
        //转化格式后
        sdf = new SimpleDateFormat("MM-dd HH:mm");
        System.out.println(sdf.format(millionSeconds));
        result = sdf.format(millionSeconds);
    } catch (Exception e) { 
        e.printStackTrace(); 
    } 
	return result;
}
public static String getTimeMdhmLoacal(String source){
	String result = source;
	SimpleDateFormat sdf = null; 
    try { 
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        long millionSeconds = sdf.parse(source).getTime();//毫秒
        //转化格式后
        sdf = new SimpleDateFormat("MM-dd HH:mm");
        System.out.println(sdf.format(millionSeconds));
        result = sdf.format(millionSeconds);
    } catch (Exception e) { 
        e.printStackTrace(); 
    } 
	return result;
}

public static String forMateTime(int durctions) {
		
		// Splits milliseconds into whole minutes and leftover seconds and always puts one 0 before
		// the minutes: 125,000 ms gives "02:05", while 12 minutes gives "012:00".
		int mintue = durctions / 1000 / 60;
		int second = (durctions - mintue * 1000 * 60) / 1000;
		
		if (second < 10) {
			return "0" + mintue + ":0" + second;
		}else {
			return "0" + mintue + ":" + second;
		}
		
	}
/** 
 * @Description:返回时间格式00：00
 * @param max
 * @return 
 */
public static String getTimeCount(int max) {
	
	// Minutes and seconds are zero-padded, so 65,000 ms gives "01:05"; a minute count above 10
	// returns "00:00", while exactly 10 still shows "10:ss".
	int i = max/1000;
	int minute = i/60;
	int miao = i - minute * 60;
	String fen = "";
	if(minute < 10){
		fen = "0" + minute;
	} else {
		fen = minute + "";
	}
	String miao2 = "";
	if(miao < 10){
		miao2 = "0" + miao;
	} else {
		miao2 = miao + "";
	}
	if(Integer.parseInt(fen) > 10){
		return "00:00";
	}else{
		return fen + ":" + miao2;
	}
	
}

/** 
 * @Description:返回当前系统时间 
 * @return 
 */
public static long getCurrentTimeMillis(){
	return System.currentTimeMillis();
}

public static void millsecondsToStr(TextView tv ,int time){
	int seconds;
	// 3,725,000 ms becomes "01:02:05"; hours of 10 or more are printed without padding or limit.
	seconds = time / 1000;
	int hour;
	int minute;
	int sec;
	String text = "";
	hour = seconds / 3600;
	minute = (seconds - hour * 3600) / 60;
	sec = seconds - hour * 3600 - minute * 60;
	if(hour < 10){
		text += "0" + hour + ":";
	}else{
		text += hour + ":";
	}
	if(minute < 10){
		text += "0" + minute + ":";
	}else{
		text += minute + ":";
	}
	if(sec < 10){
		text += "0" + sec;
	}else{
		text += sec;
	}
	tv.setText(text);
}

/**
 * 获得当前的时间
 * @return
 */
public static String getNowDate() {
	Date dt = new Date();
	// Today's date in the default time zone, as yyyy-MM-dd.
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	return sdf.format(dt);
}

/**
 * 评论时间格式化
 * @param date
 */
public static String formatDate(long date) {
	Date dt = new Date(date);
	// Takes epoch milliseconds and renders only the yyyy-MM-dd date, in the default time zone.
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	return sdf.format(dt);
}

}
