package com.dradenix.wallpaper.eventbus;

/**
 * 旋转显示正常状态的浮动按钮的事件
 */
public class RotateNormalFloatBtnEvent {
}
