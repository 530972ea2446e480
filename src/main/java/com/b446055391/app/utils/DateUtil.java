/*
 * Converts between date strings, Date objects and epoch values with shared static SimpleDateFormat
 * patterns, and renders relative times and durations as Chinese text. String inputs are recognized
 * by length alone: 10 characters are read as a date, 19 as a date with seconds, and other lengths
 * pass through unchanged.
 */
package com.b446055391.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理
 */
public class DateUtil {

  private static final SimpleDateFormat DATE_TIME_MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
  private static final SimpleDateFormat CHINESE_DATE_FORMAT = new SimpleDateFormat(
      "yyyy年MM月dd日");
  public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

  // 时间格式
  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
  public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
      "yyyy-MM-dd HH:mm:ss");

  private static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd");
  private static final SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("HH:mm");
  private static final SimpleDateFormat SHORT_TIME_FORMAT = new SimpleDateFormat("HH:mm");
  private static final SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

  /**
   * 时间转换 刚刚 2天前 等等格式
   * @param time yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss 格式时间
   * @return 刚刚 2天前 或者 yyyy年MM月dd日格式时间
   */
  public static String getTimeAgo(String time) {
    // A null input is caught by the catch below and returned as is, and an unparseable 10- or
    // 19-character string is also returned unchanged.
    Date recordDate = null;
    try {
      if (time.length() == 10) {
        recordDate = DATE_FORMAT.parse(time);
      }
      else if (time.length() == 19) {
        recordDate = DATE_TIME_FORMAT.parse(time);
      }
      else {
        return time;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      return time;
    }
    long dateTime = recordDate.getTime();

    long nowTime = new Date().getTime();
    // Elapsed seconds since the record. A future time gives a negative value, which falls into the
    // first branch and reads as just now.
    long splitTime = (nowTime - dateTime) / 1000;
    long splitMin = Math.abs(splitTime / 60);
    long splitHour = Math.abs(splitMin / 60);
    long splitDay = Math.abs(splitHour / 24);

    String timeString;

    if (splitTime <= 15) {
      timeString = "刚刚";
    }
    else if (splitTime < 60) {
      timeString = splitTime + "秒前";
    }
    else if (splitTime < 120) {
      timeString = "1分钟前";
    }
    else if (splitMin < 60) {
      timeString = splitMin + "分钟前";
    }
    else if (splitMin < 120) {
      timeString = "1小时前";
    }
    else if (splitHour < 24) {
      timeString = splitHour + "小时前";
    }
    else if (splitHour < 24 * 2) {
      timeString = "1天前";
    }
    else if (splitDay < 30) {
      timeString = splitDay + "天前";
    }
    else {
      // Records 30 or more days old fall back to an absolute date, so something 45 days ago prints
      // as its year, month and day.
      timeString = new SimpleDateFormat("yyyy年MM月dd日").format(recordDate);
    }
    return timeString;
  }

  /**
   * 格式化时间
   * @return yyyy年MM月dd日
   */
  public static String formatChineseDate(Date date) {
    return CHINESE_DATE_FORMAT.format(date);
  }

  /*
   * 将时间戳转为字符串
   */
  public static String formatDateTime(long l) {
    return DATE_TIME_FORMAT.format(new Date(l));
  }

  /*
   * 将时间戳转为字符串
   */
  public static String formatDate(long l) {
    return DATE_FORMAT.format(new Date(l));
  }

  /**
   * 将2012-05-13 14:59:09 变成2012-05
   */
  public static String toYearMonth(String yyyy_MM_dd_HH_mm_ss) {
    // Only 19-character input is cut to its first 7 characters. Null becomes an empty string, and
    // any other length is returned unchanged.
    String s = yyyy_MM_dd_HH_mm_ss;
    if (yyyy_MM_dd_HH_mm_ss == null) {
      s = "";
    }
    else if (yyyy_MM_dd_HH_mm_ss.length() == 19) {
      s = yyyy_MM_dd_HH_mm_ss.substring(0, 7);
    }
    return s;
  }

  /**
   * 将2012-05-13 14:59:09 变成修改为2012-05-13
   */
  public static String toDatePart(String yyyy_MM_dd_HH_mm_ss) {
    String dateOnly = yyyy_MM_dd_HH_mm_ss;
    if (yyyy_MM_dd_HH_mm_ss == null) {
      dateOnly = "";
    }
    else if (yyyy_MM_dd_HH_mm_ss.length() == 19) {
      dateOnly = yyyy_MM_dd_HH_mm_ss.substring(0, 10);
    }
    return dateOnly;
  }

  // 解析为秒级时间戳
  public static long parseTimestamp(String time) {
    // Parsing reads from the start of the string, so a full yyyy-MM-dd HH:mm:ss value also parses
    // here with its seconds dropped.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    long data = 0;
    try {
      // Dividing the millisecond value by 1000 gives seconds. Returns 0 when parsing fails.
      data = simpleDateFormat.parse(time).getTime() / 1000;
    }
    catch (ParseException e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * Takes a count of seconds. 90061 splits into 1 day, 1 hour, 1 minute and 1 second and prints as
   * "1天1小时1分1秒", while 65 prints as "1分5秒" because leading zero units are omitted.
   */
  public static String formatDuration(int duration) {
    String text;
    // Zero or negative durations print as a clock-style 00:00 rather than in units.
    if (duration <= 0) {
      text = "00:00";
    } else {
      long day = Math.abs(duration / (24 * 60 * 60));
      long hour = Math.abs((duration - day * 24 * 60 * 60) / (60 * 60));
      long min = Math.abs((duration - day * 24 * 60 * 60 - hour * 60 * 60) / 60);
      long sec = Math.abs(duration - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

      if (day > 0) {
        text = day + "天" + hour + "小时" + min + "分" + sec + "秒";
      } else if (hour > 0) {
        text = hour + "小时" + min + "分" + sec + "秒";
      } else if (min > 0) {
        text = min + "分" + sec + "秒";
      } else if (sec > 0) {
        text = sec + "秒";
      } else {
        text = 0 + "秒";
      }
    }

    return text;
  }
}
