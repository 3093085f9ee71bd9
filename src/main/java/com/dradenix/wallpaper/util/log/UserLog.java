package com.dradenix.wallpaper.util.log;

import android.os.Environment;

import com.dradenix.wallpaper.util.MojiDateUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

/**
 * 写精简的log到sdcard上
 * 
 */
public class UserLog {
	public static final Boolean IsWriteToFile = true;

	private static char USERLOG_TYPE = 'e';

	/**
	 * Resolved once when the class loads.
	 */
	public static final String USERLOG_PATH_SDCARD_DIR =
	        Environment.getExternalStorageDirectory().getPath() + "/MojiPaper/crash/";

	/**
	 * write an error log line to file.
	 * 
	 * @param tag
	 *            Log tag
	 * @param message
	 *            Log message
	 */
	public static void e(String tag, Object message) {
		String msg = "";
		if (message != null) {
			msg = message.toString();
		}
		log(tag, msg, 'e');
	}

	/**
	 * 
	 * @param tag
	 * @param message
	 */
	public static void d(String tag, Object message) {
		String msg = "";
		if (message != null) {
			msg = message.toString();
		}
		// MojiLog.isDevelopMode() always returns false, so debug lines never reach the file.
		if (MojiLog.isDevelopMode()) {
			log(tag, msg, 'd');
		}
	}

	/**
	 * 
	 * @param tag
	 * @param message
	 * @param e
	 */
	public static void e(String tag, String message, Throwable e) {
		// The throwable's toString is appended to the message; a null message gives the prefix
		// "null".
		log(tag, message + e, 'e', e);
	}

	/**
	 * @param tag
	 * @param message
	 * @param USERLOG_TYPE
	 *            log type: e: error log, d: debug log
	 */
	private static void log(String tag, String message, char USERLOG_TYPE) {
		if (IsWriteToFile) {
			writeUserLogToFile(String.valueOf(USERLOG_TYPE), tag, message, null);
		}
	}

	/**
	 * @param tag
	 * @param message
	 * @param USERLOG_TYPE
	 *            log type: e: error log, d: debug log
	 */
	private static void log(String tag, String message, char USERLOG_TYPE, Throwable tr) {
		if (IsWriteToFile) {
			writeUserLogToFile(String.valueOf(USERLOG_TYPE), tag, message, tr);
		}
	}

	/**
	 * write log to file; the file is overwritten once it grows past 500 KB.
	 * 
	 * @param logtype
	 * @param tag
	 * @param text
	 * @param tr
	 */
	private static void writeUserLogToFile(String logtype, String tag, String text, Throwable tr) {
		Date nowTime = new Date();
		// One entry: timestamp, type letter, tag and text, separated by two spaces.
		String needWriteMessage =
		        MojiDateUtil.format(nowTime, "yyyy-MM-dd HH:mm:ss") + "  " + logtype + "  " + tag
		                + "  " + text;

		if (null != tr) {
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			tr.printStackTrace(printWriter);
			// printStackTrace already includes the cause chain; each cause is then printed again
			// as its own trace.
			Throwable cause = tr.getCause();
			while (null != cause) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			needWriteMessage = needWriteMessage + writer.toString();
		}

		File dir = new File(USERLOG_PATH_SDCARD_DIR);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				// Uses MojiLog.w, which does not write to this file, so this cannot recurse into
				// writeUserLogToFile.
				MojiLog.w("UserLog", "File mkdirs failed");
			}
		}
		File file = new File(USERLOG_PATH_SDCARD_DIR, "UserLog.txt");
		boolean append = true;
		if (!file.exists()) {
			try {
			    // If the file appeared meanwhile this entry is dropped; an exception is only
			    // logged and the write is still tried.
			    if (!file.createNewFile()) {
			        return;
			    }
			} catch (Exception e) {
				MojiLog.w("UserLog", e);
			}
		} else {
			// Past 500 * 1024 = 512000 bytes the next entry truncates the file, leaving only that
			// entry.
			if (file.length() > 500 * 1024) {
				append = false;
			}
		}

		BufferedWriter bufWriter = null;
		FileWriter filWriter = null;
		try {
			filWriter = new FileWriter(file, append);
			bufWriter = new BufferedWriter(filWriter);
			bufWriter.write(needWriteMessage);
			bufWriter.newLine();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufWriter != null) {
				try {
					bufWriter.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (filWriter != null) {
				try {
					filWriter.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
