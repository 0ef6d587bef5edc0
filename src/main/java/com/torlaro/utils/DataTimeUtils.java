package com.torlaro.utils;

import java.util.Date;

public class DataTimeUtils {
	public static String setTimeData(int time) {
		String timeDur = "";
		if (time < 60) {
			timeDur = time + "秒";
		} else if (time < 60 * 60) {
			timeDur = time / 60 + "分钟";
		} else {
			timeDur = time / 60 / 60 + "小时" + time / 60 % 60 + "分钟";
		}
		return timeDur;
	}

	public static Boolean getTimeData(Date MDate_update, Date MDate) {
		return MDate_update.getTime() + (30 * 60 * 1000) >= MDate.getTime();
	}
	public static Boolean getTimeData2(Date MDate_update, Date MDate) {
		return MDate_update.getTime() + (10 * 60 * 1000) >= MDate.getTime();
	}
}
