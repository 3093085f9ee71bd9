/*
 * Builds a request to the profile set_info endpoint that updates only the user fields a caller
 * chooses. Each chained setter writes keys into one MojiRequestParams held by the instance, and
 * setParams hands that same object to the base class, so setters have to be called before the
 * request is sent. The reply is parsed with Gson into MojiBaseResp.
 */
package com.dradenix.wallpaper.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

public class SetUserInfoRequest extends BaseLiveAsyncRequest<MojiBaseResp>{
	
	/**
	 * Each constant carries an integer code in mCode: MEN is 1, WOMEN is 2.
	 */
	public enum GENDER{
		MEN(1),
		WOMEN(2);
		int mCode;
		GENDER(int code){
			mCode = code;
		}
	}
	
	public SetUserInfoRequest(RequestCallback<MojiBaseResp> callback){
		super("/sns/json/profile/set_info", callback);
	}
	
	/**
	 * Filled by the setters below and returned as is by setParams, so only the keys a setter has
	 * put are sent.
	 */
	private MojiRequestParams mParams = new MojiRequestParams();

	@Override
	protected MojiRequestParams setParams() {
		return mParams;
	}
	
	/**
	 * 参数可不设置
	 * @param isOauthAccount 是否第三方登陆账号
	 * @param oldPsw 旧密码，为空时不传
	 * @param newPsw 新密码，第三方登陆账号设置为new_third_pwd，否则设置为new_pwd
	 */
	public SetUserInfoRequest setPassword(boolean isOauthAccount, String oldPsw, String newPsw){
		// A null or empty old password leaves old_pwd out instead of sending an empty value.
		if(!TextUtils.isEmpty(oldPsw)){
			mParams.put("old_pwd", oldPsw);
		}
		// The new password goes under exactly one key: new_third_pwd for third-party accounts,
		// new_pwd otherwise.
		if(isOauthAccount){
			mParams.put("new_third_pwd", newPsw);
		}else{
			mParams.put("new_pwd", newPsw);
		}
		return this;
	}
	
	/**
	 * 昵称，可不设置
	 */
	public SetUserInfoRequest setNickname(String nickName){
		mParams.put("nick", nickName);
		return this;
	}
	
	/**
	 * 个人主页背景图，可不设置
	 */
	public SetUserInfoRequest setBackground(String background){
		mParams.put("background_url", background);
		return this;
	}
	
	/**
	 * 设置头像，可不设置
	 */
	public SetUserInfoRequest setAvatar(String head){
		mParams.put("face", head);
		return this;
	}
	
	/**
	 * 设置手机/验证码，如修改手机，验证码必须填
	 */
	public SetUserInfoRequest setMobile(String mobile, String verifyCode){
		mParams.put("mobile", mobile);
		mParams.put("sms_code", verifyCode);
		return this;
	}
		
	/**
	 * 设置邮箱,可不设置
	 */
	public SetUserInfoRequest setEmail(String email){
		mParams.put("email", email);
		return this;
	}

	@Override
	protected MojiBaseResp parseJson(String json) throws Exception {
		Gson gson = new Gson();
		return gson.fromJson(json, MojiBaseResp.class);
	}

}
