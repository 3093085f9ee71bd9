/*
 * Holds one app download's progress as a State value, which starts at START.
 */
package com.dradenix.wallpaper.data;

public class AppDownloadInfo
{
    public static enum State
    {
        START,
        DOWNLOADING,
        DOWNLOADED,
        DOWNLOADFAIL
    }

    public State gameState = State.START;
}
