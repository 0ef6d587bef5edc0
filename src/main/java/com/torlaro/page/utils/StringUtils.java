/*
 * String helpers for formatting timestamps and turning ASCII text into full-width characters.
 */
package com.torlaro.page.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
    public static String dateConvert(long date, String pattern) {
        // The formatter renders this instant in the device's default time zone and locale.
        Date dat = new Date(date);//GMT，格林威治时间
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(dat);
    }

    public static String halfToFull(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) //半角空格
            {
                c[i] = (char) 12288;
                continue;
            }

            // Printable ASCII 33 to 126 shifts by 65248 into the full-width block, so 'A' (65)
            // becomes 65313.
            if (c[i] > 32 && c[i] < 127)    //其他符号都转换为全角
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }

    public static String convertCC(String htmlStr, Context context) {
        return htmlStr;
    }
}
