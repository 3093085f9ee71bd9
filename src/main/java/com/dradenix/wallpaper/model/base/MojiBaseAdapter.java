package com.dradenix.wallpaper.model.base;

import android.widget.BaseAdapter;

/**
 * 自定义Adapter基类
 * 
 */
public abstract class MojiBaseAdapter extends BaseAdapter {

}
