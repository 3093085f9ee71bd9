/*
 * Response to an SMS code request that reports, as 0/1 integers behind boolean helpers, whether
 * the phone number is bound and registered.
 */
package com.dradenix.wallpaper.net.entity;

public class SmsCodeResp extends MojiBaseResp {
	
	public int is_binded;//0-无，1-有
	public int is_registered;// 0-未注册，1-注册
	/**
	 * Only the exact value 1 counts as bound; 0 or any other number, such as 2, gives false.
	 */
	public boolean mobileBinded() {
		return 1 == is_binded;
	}
	
	/**
	 * Same rule as mobileBinded: only 1 means registered.
	 */
	public boolean mobileRegisted() {
		return 1 == is_registered;
	}

}
