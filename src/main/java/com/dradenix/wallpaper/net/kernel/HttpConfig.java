/*
 * Empty public class that declares no fields, constructors or methods.
 */
package com.dradenix.wallpaper.net.kernel;

public class HttpConfig {
}
