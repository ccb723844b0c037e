/*
 * Works out age in whole years from the eight birth-date digits starting at index 6 of an ID
 * number and compares it with a limit; an age equal to 18 still counts as under age.
 */
package com.soltalia.auth;

import android.text.TextUtils;

import java.util.Calendar;

public class YearUtil {

    /**
     * 根据身份证生日判断年龄是否不超过18岁
     */
    public static boolean isChildUnder18(String idNumber) {
        return isChildUnderTargetAge(idNumber, 18, true);
    }

    /**
     * include makes the bound inclusive, so with toAge 18 an age of 18 returns true.
     */
    private static boolean isChildUnderTargetAge(String idNumber, int toAge, boolean include) {
        int realAge = getRealAge(idNumber);
        if (include) {
            return realAge <= toAge;
        }
        return realAge < toAge;
    }

    /**
     * 身份证里面提取出年月日得到真实的年龄
     */
    private static int getRealAge(String idNumber) {
        Calendar calendar = Calendar.getInstance();
        int year_now = calendar.get(Calendar.YEAR);
        int month_now = calendar.get(Calendar.MONTH) + 1;
        int day_now = calendar.get(Calendar.DATE);
        if (!TextUtils.isEmpty(idNumber)) {
            // Characters 6 to 13 are read as yyyyMMdd; a string shorter than 14 characters makes
            // substring throw.
            String birthday = idNumber.substring(6, 14);
            int year = 0;
            int month = 0;
            int day = 0;
            if (!TextUtils.isEmpty(birthday) && 8 == birthday.length()) {
                year = Integer.valueOf(birthday.substring(0, 4));
                month = Integer.valueOf(birthday.substring(4, 6));
                day = Integer.valueOf(birthday.substring(6, 8));
            }
            // The age is the year difference, minus one if this year's birthday has not yet come.
            // For example, birth month 11 with a current month of 5 subtracts one.
            int age = year_now - year;
            if (month > month_now || month == month_now && day > day_now) {
                age--;
            }
            return age;
        }
        // An empty ID gives an age of 0, which isChildUnder18 treats as under age.
        return 0;
    }
}
