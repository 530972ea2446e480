/*
 * Converts between date strings, epoch timestamps and Chinese display text: relative "ago" labels,
 * countdowns, fixed-pattern dates, durations and an age from a birthday. Units differ by method.
 * longToDate, longToDateTime and longToDated take milliseconds. The other long-to-text methods,
 * format_date_minute and isSameDate take seconds and multiply by 1000. The static SimpleDateFormat
 * fields are shared by every caller. timeAgo parses with dateFormaterd and dateTime, and
 * secToTimes pads each unit through unitFormat.
 */
package com.b446055391.wvn.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	@SuppressWarnings("unused")
	private static final SimpleDateFormat dateFormater = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * Picks the parse pattern from the string length, then sorts the elapsed time into a label.
	 * Strings of any other length, a parse failure, or a null input (its NullPointerException is
	 * caught too) come back unchanged.
	 */
	public static String timeAgo(String date)
	{
		Date date1 = null;
		try {
			if(date.length()==10)
			{
				date1 = dateFormaterd.parse(date);
			}
			else if(date.length()==19)
			{
				date1 = dateTime.parse(date);
			}
			else
			{
				return date;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return date;
		}

		long create_time = date1.getTime();

		Date now = new Date();
		long current = now.getTime();

		// Elapsed seconds are signed, so a future date gives a negative value and lands in the
		// first "just now" branch.
		long seconds = (current - create_time) / 1000;
		long minutes = Math.abs(seconds / 60);
		long hours =  Math.abs(minutes / 60);
		long days = Math.abs(hours / 24);

		// Branches are tested in order. For example, 90 s gives the fixed one-minute label, and
		// 600 s gives minutes=10 and "10分钟前". 5000 s gives minutes=83 and the fixed one-hour
		// label, and 30 or more days falls through to a full year-month-day date.
		if (seconds <= 15) {
			return "刚刚";
		} else if (seconds < 60) {
			return seconds + "秒前";
		} else if (seconds < 120) {
			return "1分钟前";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 120) {
			return "1小时前";
		} else if (hours < 24) {
			return hours + "小时前";
		} else if (hours < 48) {
			return "1天前";
		} else if (days < 30) {
			return days + "天前";
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");

			return formatter.format(date1);
		}
	}

	/**
	 * Counts down to a future time written as "yyyy/MM/dd HH:mm:ss" plus a zone offset. An
	 * unparseable string, or a time now or already past, yields an empty string.
	 */
	public static String timeLeft(String time)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z");
		Date date = null;
		try {
			date = sdf.parse(time);
		}
		catch (ParseException e1) {
			e1.printStackTrace();
			return "";
		}
		long create_time = date.getTime();

		Date now = new Date();
		long current = now.getTime();
		long seconds = (create_time - current) / 1000;

		if(seconds<=0)
			return "";
		// Splits the remainder into units and drops leading zero units. For example, 90061 s gives
		// "1天1小时1分1秒", while 61 s gives "1分1秒".
		long days = Math.abs(seconds / (24 * 60 * 60));
		long hours =  Math.abs((seconds -  days*24*60*60)/(60*60));
		long minutes =  Math.abs((seconds -  days*24*60*60 - hours*60*60)/(60));
		long second =  Math.abs(seconds -  days*24*60*60 - hours*60*60 - minutes*60);
		String str = days > 0 ? days + "天" + hours + "小时" + minutes + "分"+ second + "秒":
				(hours > 0 ? hours + "小时" + minutes + "分" + second + "秒":
				(minutes > 0 ? minutes + "分" + second + "秒" : (second > 0 ? second + "秒" : "0秒")));

		return str;
	}

	private static final SimpleDateFormat dateFormaterrn = new SimpleDateFormat("MM-dd");
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	public static final SimpleDateFormat dateFormaterd = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat dateFormaterrh = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat timeFormater = new SimpleDateFormat("HH:mm");

	/**
	 * Null or empty input gives an empty string, and non-numeric text throws NumberFormatException
	 * from Long.parseLong.
	 */
	public static String longToDate(String addTime) {
		String form = "";
		if (addTime != null && !addTime.isEmpty()) {
			// 注意时间单位是毫秒
			long timestamp = Long.parseLong(addTime);
			form = dateFormater.format(new Date(timestamp));
		}
		return form;
	}

	public static String longToDateTime(long addTime) {
		String form = "";
		form = dateTime.format(new Date(addTime));
		return form;
	}

	public static String longToDated(long addTime) {
		String form = "";
		form = dateFormaterd.format(new Date(addTime));
		return form;
	}

	/**
	 * Returns two lines, month-day then hour:minute, joined by CRLF, under the same input rules as
	 * longToDate.
	 */
	public static String longToDatern(String addTime) {
		String form = "";
		if (addTime != null && !addTime.isEmpty()) {
			// 注意时间单位是秒
			long timestamp = Long.parseLong(addTime);
			form = dateFormaterrn.format(new Date(timestamp*1000));
			form = form + "\r\n" + timeFormater.format(new Date(timestamp*1000));
		}
		return form;
	}

	public static String longToDaterd(String addTime) {
		String form = "";
		if (addTime != null && !addTime.isEmpty()) {
			// 注意时间单位是秒
			long timestamp = Long.parseLong(addTime);
			form = dateFormaterrn.format(new Date(timestamp*1000));
			form = form + "\r\n" + timeFormater.format(new Date(timestamp*1000));
		}
		return form;
	}

	/**
	 * Returns only the month-day part.
	 */
	public static String longToDatermd(String addTime) {
		String form = "";
		if (addTime != null && !addTime.isEmpty()) {
			// 注意时间单位是秒
			long timestamp = Long.parseLong(addTime);
			form = dateFormaterrn.format(new Date(timestamp*1000));
		}
		return form;
	}

	public static String longToDaterh(String addTime) {
		String form = "";
		if (addTime != null && !addTime.isEmpty()) {
			// 注意时间单位是秒
			long timestamp = Long.parseLong(addTime);
			form = timeFormater.format(new Date(timestamp*1000));
		}
		return form;
	}

	public static long dateToString(String time)
	{
		// Stays 0 when the string does not match "yyyy-MM-dd HH:mm", so a parse failure looks the
		// same as the epoch itself.
		long l = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try
		{
			// Dividing the millisecond value by 1000 gives seconds, e.g. 1700000000000 becomes
			// 1700000000.
			l = format.parse(time).getTime() / 1000;
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * Parses the same minute-precision pattern but returns the Date, or null when parsing fails.
	 */
	public static Date timeToData(String time)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try
		{
			date = format.parse(time);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Both arguments are seconds. The two instants must first be less than 24 hours apart in
	 * either direction; then only the day-of-month is compared in the default time zone. For
	 * example, 23:00 and 01:00 the next day pass the window but have different days, so the result
	 * is false.
	 */
	public static boolean isSameDate(long second1, long second2)
	{
		boolean f = false;
		if (second1 - second2 < 24*3600 && second2 - second1 < 24*3600)
		{
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTimeInMillis(second1 * 1000);

			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTimeInMillis(second2 * 1000);

			int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
			int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
			if (day1 == day2)
			{
				f = true;
			}
		}
		return f;
	}

	/**
	 * Uses the same unit split as timeLeft, but from a plain seconds count; zero or negative input
	 * gives "00:00". For example, 3725 gives "1小时2分5秒".
	 */
	public static String secToTime(int time) {
		String timeStr;
		long hour = 0;
		long minute = 0;
		long second = 0;
		if (time <= 0)
			return "00:00";
		else {
			long days = Math.abs(time / (24 * 60 * 60));
			hour = Math.abs((time - days*24*60*60)/(60*60));
			minute =  Math.abs((time - days*24*60*60 - hour*60*60)/(60));
			second =  Math.abs(time - days*24*60*60 - hour*60*60 - minute*60);
			if(days > 0) {
				timeStr = days + "天" + hour + "小时" + minute + "分" + second + "秒";
			} else if(hour > 0){
				timeStr = hour + "小时" + minute + "分" + second + "秒";
			} else if(minute > 0){
				timeStr = minute + "分" + second + "秒";
			}  else if (second > 0){
				timeStr = second + "秒";
			} else {
				timeStr = "0秒";
			}
			return timeStr;
		}
	}

	/**
	 * Builds clock-style text with two-digit fields: mm:ss under an hour, hh:mm:ss up to 99 hours,
	 * and a day count plus hh:mm:ss beyond that.
	 */
	public static String secToTimes(int time) {
		String timeStr;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				// For example, 3725 s gives minute 62, so hour 1, minute 2 and second
				// 3725-3600-120=5, which produces "01:02:05".
				hour = minute / 60;
				if (hour > 99){
					// For example, 360000 s gives hour 100, so day 4 and remaining hour 4, which
					// produces "04天   04:00:00".
					int day = hour / 24;
					hour = (time - (day*24*60*60)) / 3600;
					minute =  (time - (day*24*60*60) - hour*3600)/(60);
					second =  time - (day*24*60*60) - hour*3600 - minute*60;
					timeStr = unitFormat(day) + "天   " + unitFormat(hour) + ":" + unitFormat(minute) + ":"
							+ unitFormat(second);
				} else {
					minute = minute % 60;
					second = time - hour * 3600 - minute * 60;
					timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
							+ unitFormat(second);
				}
			}
			return timeStr;
		}
	}

	/**
	 * Pads 0 to 9 to two digits; 10 and above and negatives are returned as plain numbers, e.g. -5
	 * stays "-5".
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	private static final SimpleDateFormat format_date_minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static String format_date_minute(long time) {
		return format_date_minute.format(new Date(time * 1000));
	}

	/**
	 * Parsing uses the Date(String) constructor, whose IllegalArgumentException on bad input is
	 * caught below and turns into an empty string.
	 */
	public static String getAgeByBirthday(String birthdayStr) {
		if(TextUtils.isEmpty(birthdayStr))
			return "";
		try {
			Date birthday = new Date(birthdayStr);
			Calendar cal = Calendar.getInstance();
			/**
			 * 判断出生时间(birthday)是否在当前时间(cal)之前,就是用来判断输入的出生时间是否正确的
			 * 如果cal时间< birthday时间,返回空字符串
			 */
			if (cal.getTime().before(birthday)) {
				return "";
			}
			// 取出系统当前时间的年、月、日部分
			int yearNow = cal.get(Calendar.YEAR);
			int monthNow = cal.get(Calendar.MONTH) + 1;
			int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
			// 将date表达式转换为calendar表达式
			cal.setTime(birthday);
			// 取出出生日期的年、月、日部分
			int yearBirth = cal.get(Calendar.YEAR);
			int monthBirth = cal.get(Calendar.MONTH) + 1;
			int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

			// 当前年份与出生年份相减，初步计算年龄
			int age = yearNow - yearBirth;
			// 当前月份与出生日期月份相比，如果月份小于出生月份，则年龄上减1，表示不满N周岁
			if (monthNow <= monthBirth) {
				// 如果月份相等，在比较日期，如果当前日，小于出生日，也减1，表示不满N周岁
				if (monthNow == monthBirth) {
					if (dayOfMonthNow < dayOfMonthBirth) {
						age--;
					}
				} else {
					age--;
				}
			}
			// For example, birth month 5 day 20 with today month 5 day 10 takes the equal-month
			// path, and since 10 < 20 one year is taken off the difference.
			return age+"";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
