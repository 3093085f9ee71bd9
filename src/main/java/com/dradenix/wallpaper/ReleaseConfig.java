/*
 * Declares an empty public class with no fields or methods.
 */
package com.dradenix.wallpaper;

public class ReleaseConfig {
}
