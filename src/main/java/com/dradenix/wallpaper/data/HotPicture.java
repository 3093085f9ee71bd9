/*
 * A Picture subtype with no added members, which lets hot pictures be told apart by type.
 */
package com.dradenix.wallpaper.data;

public class HotPicture extends Picture {
}
