/*
 * Contract for registration, which returns the server's reply text.
 */
package com.dradenix.mjweather.network;

public interface IMjServerApi {
	
	//注册，获取注册码
	public String doRegister(String registerUrl) throws Exception;
}
