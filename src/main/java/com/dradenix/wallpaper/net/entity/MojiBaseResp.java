/*
 * Common base for every response type in this package: it carries the server result code and
 * answers whether the call succeeded.
 */
package com.dradenix.wallpaper.net.entity;

import com.dradenix.wallpaper.net.kernel.RespRC;

import java.io.Serializable;

public class MojiBaseResp implements Serializable {
	public RespRC rc;
	
	/**
	 * Delegates entirely to rc, so parsing must have set rc before this is called; a null rc
	 * throws NullPointerException.
	 */
	public boolean ok(){
		return rc.ok();
	}
}
