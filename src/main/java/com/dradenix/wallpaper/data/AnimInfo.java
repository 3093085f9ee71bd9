package com.dradenix.wallpaper.data;

public class AnimInfo
{
    public long id;//动画id
    public String bgPath;//背景文件存放的目录
    public String name;//动画名
    public String weatherDesc;//天气描述

}
