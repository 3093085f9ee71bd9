/*
 * Response status holder; ok() reports success when c is zero.
 */
package com.dradenix.wallpaper.network.kernel;

public class RespRC {

    // 返回码，0 表示正常
    public int c;
    public String p;

    public boolean ok() {
        return c == 0;
    }
}
