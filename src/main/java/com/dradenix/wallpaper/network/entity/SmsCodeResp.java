/*
 * Response to an SMS code request, reporting whether the phone number is already registered or
 * bound.
 */
package com.dradenix.wallpaper.network.entity;

public class SmsCodeResp extends MojiBaseResp {

    /**
     * 该手机号是否已经被注册(1表示已注册)
     */
    public int is_registered;
    /**
     * 该手机号是否已经被绑定(1表示已绑定)
     */
    public int is_binded;

    /**
     * 检查手机是否已绑定
     */
    public boolean mobileBinded() {
        // Only the exact value 1 counts; 0 or any other number, such as 2, gives false.
        return 1 == is_binded;
    }

    /**
     * 检查手机是否已注册
     */
    public boolean mobileRegisted() {
        return 1 == is_registered;
    }

}
