/*
 * Builds a month of date strings for a Gregorian calendar counted from year 1800. getMonthDates
 * takes its leading blank cells from getFirstDayOfWeek and its length from getDaysInMonth, and
 * both rest on getDaysBeforeMonth and isLeapYear. The grid is also printed to standard output as
 * it is built.
 */
package com.b446055391.app.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成日历
 */
public class CalendarUtils {

    public static List<String> getMonthDates(int year, int month) {

        int firstDayWeekDay = getFirstDayOfWeek(year, month);
        int days = getDaysInMonth(year, month);
        List<String> monthDates = new ArrayList<>();

        //打印第一天前空格
        for (int i = 0; i < firstDayWeekDay; i++) {
            System.out.print("    ");
            monthDates.add("");
        }

        //打印日期
        for (int i = 1; i <= days; i++) {
            System.out.printf("%4d", i);
            // Month and day are zero-padded to two digits: month 3, day 7 become "03" and "07"
            // after the year.
            monthDates.add(year + "-" + (month > 9 ? month : "0" + month) + "-" + (i > 9 ? i : "0" + i));
            if ((i + firstDayWeekDay) % 7 == 0) System.out.println(); //星期六换行
        }

        System.out.println();
        return monthDates;
    }


    /**
     * 获取一个月第一天的星期几
     * @param year
     * @param month
     * @return
     */
    public static int getFirstDayOfWeek(int year, int month) {
        // Returns 0–6. A count of zero days gives 3, and each further day moves on by one modulo
        // 7.
        return (getDaysBeforeMonth(year, month) + 3) % 7;

    }

    /**
     * 获取1800年1月1日到本月第一天需要多少天
     * @param year
     * @param month
     * @return
     */
    public static int getDaysBeforeMonth(int year, int month) {
        int days = 0;
        // Years before 1800 add nothing, so only the months of the given year are counted.
        for (int counter = 1800; counter < year; counter++) {
            days = isLeapYear(counter) ? days + 366 : days + 365;
        }

        for (int i = 1; i < month; i++) {
            days += getDaysInMonth(year, i);
        }
        return days;
    }


    /**
     * 获取每个月的天数（需要判断年份，闰年与平年每年二月份的天数不同哦）
     * @param year
     * @param month
     * @return
     */
    public static int getDaysInMonth(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31; //月大
            case 4:
            case 6:
            case 9:
            case 11:
                return 30; //月小
            case 2:
                return isLeapYear(year) ? 29 : 28; //判断闰平年
            default:
                return 0;
        }
    }

    /**
     * 判断闰年
     * @param year
     * @return
     */
    public static boolean isLeapYear(int year) {
        // Century years must divide by 400: 1900 is not a leap year, while 2000 and 1996 are.
        return (year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0);
    }
}
