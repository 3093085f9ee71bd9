/*
 * Empty utility class with no members.
 */
package com.dradenix.wallpaper.util.image;

public class MediaUtils {
}
