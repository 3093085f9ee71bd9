package com.dradenix.wallpaper.animation.util;

/***
 * 常量
 */
public final class AnimationConstant {
}
