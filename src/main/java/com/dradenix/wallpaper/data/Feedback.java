/*
 * Holds one feedback message with its time, source, reply type and send status.
 */
package com.dradenix.wallpaper.data;

public class Feedback {
	public String content;
	public long create_time;
	public int from_sns_id;
	public int reply_type;
	/**
	 * Defaults to SUCCEED, so a message counts as sent unless its status is set to SENDING or
	 * FAILED.
	 */
	public SEND_STATUS send_status = SEND_STATUS.SUCCEED; 

	public static enum SEND_STATUS {
		SENDING, SUCCEED, FAILED;
	}
}
