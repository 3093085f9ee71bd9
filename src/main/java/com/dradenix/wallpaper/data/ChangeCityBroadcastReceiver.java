/*
 * Receives broadcasts and only writes a debug log entry under the tag BroadCast; the intent is
 * never read.
 */
package com.dradenix.wallpaper.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ChangeCityBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, final Intent intent)
    {
        Log.d("BroadCast", "接收到广播");
    }
}
