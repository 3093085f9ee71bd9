/*
 * Response for one page of feedback entries; page_cursor marks where the following page starts.
 */
package com.dradenix.wallpaper.network.entity;

import com.dradenix.wallpaper.data.Feedback;

import java.util.List;

public class FeedbackArrResp extends MojiBaseResp {

	/**
	 * String型，下一页的标示
	 */
	public String page_cursor;

	public List<Feedback> list;
}
