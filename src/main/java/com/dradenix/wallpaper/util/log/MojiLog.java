package com.dradenix.wallpaper.util.log;

import android.util.Log;

/**
 * 日志工具: verbose 和 debug 日志不输出, warn 和 error 日志会输出
 * 
 */
public final class MojiLog {
	private MojiLog() {
	}

	/**
	 * @return always false.
	 */
	public static boolean isDevelopMode() {
		return false;
	}

	/**
	 * @param tag
	 * @param msg
	 * @return 0
	 */
	public static int v(String tag, String msg) {
		return 0;
	}

	/**
	 * Debug output is disabled.
	 * 
	 * @param object
	 * @param msg
	 * @return 0
	 */
	public static int d(Object object, String msg) {
		return 0;
	}

	/**
	 * Debug output is disabled.
	 * 
	 * @param tag
	 * @param msg
	 * @return 0
	 */
	public static int d(String tag, String msg) {
		return 0;
	}

	/**
	 * Debug output is disabled.
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 * @return 0
	 */
	public static int d(String tag, String msg, Throwable tr) {
		return 0;
	}

	/**
	 * Print to info
	 * 
	 * @param tag
	 * @param msg
	 * @return info log flag
	 */
	public static int i(String tag, String msg) {
		return Log.i(tag, getFunctionName() + msg);
	}

	/**
	 * Print to warn
	 * 
	 * @param tag
	 * @param msg
	 * @return warn log flag
	 */
	public static int w(String tag, String msg) {
		return Log.w(tag, getFunctionName() + msg);
	}

	/**
	 * Print Throwable Exception
	 * 
	 * @param tag
	 * @param tr
	 * @return log information
	 */
	public static int w(String tag, Throwable tr) {
		return Log.w(tag, tr);
	}

	/**
	 * Print to warn with its Throwable
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 * @return warn log flag
	 */
	public static int w(String tag, String msg, Throwable tr) {
		return Log.w(tag, getFunctionName() + msg, tr);
	}

	/**
	 * Print error and write it to the user log file.
	 * 
	 * @param tag
	 * @param msg
	 * @return log flag
	 */
	public static int e(String tag, String msg) {
		// Every error goes to the user log file before logcat; a null msg is written there as
		// empty text.
		UserLog.e(tag, msg);
		return msg == null ? Log.e(tag, "") : Log.e(tag, getFunctionName() + msg);
	}

	/**
	 * 
	 * @param object
	 * @param msg
	 * @return log flag
	 */
	public static int e(Object object, String msg) {
		// object must be non-null: its class name is the tag, so getClass() throws before anything
		// is logged.
		UserLog.e(object.getClass().getSimpleName(), msg);

		return msg == null ? Log.e(object.getClass().getSimpleName(), "") :
		 Log.e(object.getClass().getSimpleName(), getFunctionName() + msg);
	}

	/**
	 * 
	 * @param object
	 * @param msg
	 * @param tr
	 * @return log information.
	 */
	public static int e(Object object, String msg, Throwable tr) {
		UserLog.e(object.getClass().getSimpleName(), msg, tr);
		// Unlike the two-argument forms, a null msg is not special-cased and shows as the text
		// "null".
		return Log.e(object.getClass().getSimpleName(), getFunctionName() + msg, tr);
	}

	/**
	 * 
	 * @param object
	 * @param tr
	 * @return log flag
	 */
	public static int e(Object object, Throwable tr) {
		// The caller's location stands in for the message, so logcat shows it twice: as prefix and
		// as message.
		return e(object, getFunctionName(), tr);
	}

	/**
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 * @return log flag
	 */
	public static int e(String tag, String msg, Throwable tr) {
		UserLog.e(tag, msg, tr);
		return Log.e(tag, getFunctionName() + msg, tr);
	}

	/**
	 * Describes the first caller outside this class and Thread.
	 * 
	 * @return thread name, class, method and line of the caller, or null
	 */
    private static String getFunctionName() {
        String functionName = null;
        // Skips native frames, Thread frames such as getStackTrace and all MojiLog frames, so the
        // first frame left is the code that called the log method.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts != null) {
            for (StackTraceElement st : sts) {
                if (st.isNativeMethod()) {
                    continue;
                }
                String className = st.getClassName();
                if (className.equals(Thread.class.getName())) {
                    continue;
                }
                if (className.equals(MojiLog.class.getName())) {
                    continue;
                }
                functionName = "[" + Thread.currentThread().getName() + "]: "
                        + className.replace("com.dradenix.wallpaper", "")
                        + "." + st.getMethodName() + ":" + st.getLineNumber() + "\n";
                return functionName;
            }
        }
        return functionName;
    }
}
