/*
 * Empty class with no fields or methods yet for HTTP settings.
 */
package com.dradenix.wallpaper.network.kernel;

public class HttpConfig {
}
