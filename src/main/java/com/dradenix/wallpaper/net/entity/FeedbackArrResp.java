/*
 * Response holding one page of feedback items and a cursor string for the next page.
 */
package com.dradenix.wallpaper.net.entity;

import com.dradenix.wallpaper.data.Feedback;

import java.util.List;

public class FeedbackArrResp extends MojiBaseResp{
	
	public List<Feedback> list;
	public String page_cursor;

}
