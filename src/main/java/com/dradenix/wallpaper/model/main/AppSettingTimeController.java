/*
 * Holds a duration as hour and min, fills it from a minute count, and formats it as a label in
 * minutes or in hours. It also measures the gap in minutes between two "H:mm" clock times.
 */
package com.dradenix.wallpaper.model.main;

import com.dradenix.wallpaper.util.log.MojiLog;

public class AppSettingTimeController {
	
	public int hour;
	public int min;
	
	/** 86min -> 1:26 */
	public void setTimeByMinutes(String minutes) {
		// For example, "86" gives hour 1 and min 26; a non-numeric string throws
		// NumberFormatException.
		hour = Integer.parseInt(minutes) / 60;
		min = Integer.parseInt(minutes) % 60;
	}
	
	/** 86min -> 1:26 */
	public void setTimeByMinutes(int minutes) {
		hour = minutes / 60;
		min = minutes % 60;
	}
	
	public void setHour(String hour) {
		this.hour = Integer.parseInt(hour);
	}

	public void setHour(int hour) {
		this.hour = hour;
	}
	
	public void setMin(int min) {
		this.min = min;
	} 

	/** 返回总分钟-可大于24小时*/
	public int getMinutes() {
		// The result never drops below 15: hour 0 with min 10 returns 15.
		return (hour * 60 + min >= 15)? (hour * 60 + min): 15;  
	}
	
	@Override
	public String toString() {
		// Anything under 15 minutes is shown as 15 minutes, matching the floor in getMinutes.
		if (hour == 0 && min < 15) {
			return "15分钟";
		}else if (hour == 0 && min >= 15 && min < 60 ) {
			return min + "分钟";
		}
		
		// Hours as a decimal, cut to one digit after the point: hour 1, min 30 gives "1.5"; hour
		// 2, min 0 gives "2.0", whose trailing 0 is dropped to show 2 hours.
		String result = String.valueOf(hour + min / 60F);
		String result2;
		int length = (String.valueOf(hour)).length();
		if (length == 1) {
			result = result.substring(0, 3);
			result2 = result.substring(result.length() - 1, result.length());
			if (result2.equals("0")) {
				return result.substring(0, 1) + "小时";
			}else {
				return result + "小时";
			}
		}else {
			// Two-digit hours keep four characters, so hour 10, min 30 gives "10.5".
			result2 = result.substring(0, 4);
			String result3 = result2.substring(result2.length() - 1, result2.length());
			if (result3.equals("0")) {
				return result2.substring(0, 2) + "小时";
			}else{
				return result2 + "小时";
			}
		}
	}
	
	/** 比较两个时间相差值 */
	public int getDiffByCompareTime(String startTime, String endTime) {
		int st = Integer.parseInt(startTime.split(":")[0]) * 60 + Integer.parseInt(startTime.split(":")[1]);
		int et = Integer.parseInt(endTime.split(":")[0]) * 60 + Integer.parseInt(endTime.split(":")[1]);
		int diff = 0;
		// An end at or before the start counts as the next day: 22:00 to 06:30 gives 1440 - 1320 +
		// 390 = 510, and equal times give 1440.
		if (et > st) {
			diff = et - st;
			MojiLog.d("time_diff", "" + diff);
		}else {
			diff = 1440 - st + et;
			MojiLog.d("time_diff", "" + diff);
		}
		return diff;
	}
	
}
