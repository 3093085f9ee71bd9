package com.dradenix.wallpaper.account;

//oauth的用户实体类
public class OauthUserInfo
{

}
