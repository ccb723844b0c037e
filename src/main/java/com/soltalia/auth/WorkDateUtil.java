/*
 * Decides from the device clock whether today is a work day and whether the current time falls in
 * the restricted hours. isWorkDay formats today as yyyy-MM-dd and looks it up in two hard-coded
 * date lists: weekend days that are make-up workdays, and weekday public holidays. isAtAntiTime
 * combines two hour ranges through atTheCurrentTime. showAntiTipDlg uses both results to decide
 * whether to block a minor.
 */
package com.soltalia.auth;

import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton; its methods keep no state between calls.
 */
public class WorkDateUtil {
    private final static String TAG = "com.cml.cmlib.antisys.WorkDateUtil";
    private static WorkDateUtil instance;

    private WorkDateUtil() {
    }

    public static WorkDateUtil getInstance() {
        if (instance == null) {
            instance = new WorkDateUtil();
        }
        return instance;
    }

    //法定节假日
    static final Map<String, String> holidays = new HashMap<String, String>() {{
        put("2023-01-21", "2023-01-21");
        put("2023-01-22", "2023-01-22");
        put("2023-01-23", "2023-01-23");
        put("2023-01-24", "2023-01-24");
        put("2023-01-25", "2023-01-25");
        put("2023-01-26", "2023-01-26");
        put("2023-01-27", "2023-01-27");

        put("2023-04-05", "2023-04-05");

        put("2023-04-29", "2023-04-29");
        put("2023-04-30", "2023-04-30");
        put("2023-05-01", "2023-05-01");
        put("2023-05-02", "2023-05-02");
        put("2023-05-03", "2023-05-03");

        put("2023-06-22", "2023-06-22");
        put("2023-06-23", "2023-06-23");
        put("2023-06-24", "2023-06-24");

        put("2023-09-29", "2023-09-29");
        put("2023-09-30", "2023-09-30");
        put("2023-10-01", "2023-10-01");
        put("2023-10-02", "2023-10-02");
        put("2023-10-03", "2023-10-03");
        put("2023-10-04", "2023-10-04");
        put("2023-10-05", "2023-10-05");
        put("2023-10-06", "2023-10-06");
    }};

    //调休工作日
    static final Map<String, String> makeupdays = new HashMap<String, String>() {{
        put("2023-01-28", "2023-01-28");
        put("2023-01-29", "2023-01-29");

        put("2023-04-23", "2023-04-23");

        put("2023-05-06", "2023-05-06");

        put("2023-06-25", "2023-06-25");

        put("2023-10-07", "2023-10-07");
        put("2023-10-08", "2023-10-08");
    }};

    /**
     * Entries must match the exact yyyy-MM-dd text produced by the formatter in isWorkDay, or they
     * never match; dates missing from both lists follow the plain weekday rule.
     */
    private List<String> getWeekendIsWorkDateList() {
        // 周末调休上班的日期
        return Arrays.asList("2023-01-28", "2023-01-29", "2023-04-23", "2023-05-06", "2023-06-25", "2023-10-07", "2023-10-08");
    }

    private List<String> getWorkdayIsHolidayList() {
        // 周一至周五中的法定节假日
        return Arrays.asList("2023-01-22", "2023-01-23", "2023-01-24", "2023-01-25", "2023-01-26", "2023-01-27", "2023-04-05", "2023-05-01", "2023-05-02", "2023-05-03", "2023-06-22", "2023-06-23", "2023-09-29", "2023-10-02", "2023-10-03", "2023-10-04", "2023-10-05", "2023-10-06");
    }

    /**
     * 判断是否为工作日
     */
    public boolean isWorkDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // For example, a Saturday in the make-up list counts as a work day and a Wednesday in the
        // holiday list does not. Any other Saturday or Sunday is not a work day, and any other
        // weekday is.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            return getWeekendIsWorkDateList().contains(formatter.format(calendar.getTime()));
        } else {
            return !getWorkdayIsHolidayList().contains(formatter.format(calendar.getTime()));
        }
    }

    /**
     * 是否处于需要显示弹窗的时间范围（8点到20点，或21点到次日8点）
     */
    public boolean isAtAntiTime() {
        // The first range covers 8:00 to 20:00, and the second crosses midnight from 21:00 to
        // 8:00. The result is false only during the evening hour from about 20:00 to 21:00.
        return atTheCurrentTime(8, 0, 20, 0) || atTheCurrentTime(21, 0, 8, 0);
    }

    /**
     * 判断当前时间是否处于时间范围之内
     */
    private boolean atTheCurrentTime(int fHours, int fMinute, int lHours, int lMinute) {
        long currentMillis = System.currentTimeMillis();
        // All three Time objects are set from the same instant, and only the hour and minute of
        // the bounds are replaced, so they share today's date and the current seconds.
        Time currentTime = new Time();
        currentTime.set(currentMillis);
        Time firstTime = new Time();
        firstTime.set(currentMillis);
        firstTime.hour = fHours;
        firstTime.minute = fMinute;
        Time laterTime = new Time();
        laterTime.set(currentMillis);
        laterTime.hour = lHours;
        laterTime.minute = lMinute;
        //起止时间在同一天内
        if (firstTime.before(laterTime)) {
            // When the start is before the end, the range lies within one day and both ends are
            // inclusive.
            if (currentTime.before(firstTime) || currentTime.after(laterTime)) {
                return false;
            }
        } else {
            /* 跨天：判断是否处于昨天开始时间到今天结束时间之间，或已过今天开始时间 */
            firstTime.set(firstTime.toMillis(true) - DateUtils.DAY_IN_MILLIS);
            boolean inRange = !currentTime.before(firstTime) && !currentTime.after(laterTime);
            firstTime.set(firstTime.toMillis(true) + DateUtils.DAY_IN_MILLIS);
            // After today's start is restored, any time from 21:00 onward also counts, so 22:00
            // gives true.
            if (!currentTime.before(firstTime)) {
                return true;
            }
            return inRange;
        }
        return true;
    }
}
