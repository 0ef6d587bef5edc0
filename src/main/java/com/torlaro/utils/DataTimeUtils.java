/*
 * Formats a count of seconds as Chinese duration text, and checks whether now is no later than 30
 * or 10 minutes after since.
 */
package com.torlaro.utils;

import java.util.Date;

public class DataTimeUtils {
	public static String formatDuration(int time) {
		String timeDur = "";
		if (time < 60) {
			timeDur = time + "秒";
		} else if (time < 60 * 60) {
			timeDur = time / 60 + "分钟";
		} else {
			// 3725 seconds gives 62 minutes, which prints as "1小时2分钟"; leftover seconds are
			// dropped.
			timeDur = time / 60 / 60 + "小时" + time / 60 % 60 + "分钟";
		}
		return timeDur;
	}

	public static Boolean isWithin30Minutes(Date since, Date now) {
		return since.getTime() + (30 * 60 * 1000) >= now.getTime();
	}
	public static Boolean isWithin10Minutes(Date since, Date now) {
		return since.getTime() + (10 * 60 * 1000) >= now.getTime();
	}
}
