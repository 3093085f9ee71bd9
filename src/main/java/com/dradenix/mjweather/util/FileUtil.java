/*
 * Loads the native skinEncrypt library when the class is first used and exposes its one native
 * method, plus a reader that restores a serialized object from an app file.
 */
package com.dradenix.mjweather.util;

import com.dradenix.mjweather.Gl;
import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class FileUtil {

    static{
        // A failed load is only printed, so the class still initializes but calling stringFromJNI
        // then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("skinEncrypt");
        }catch (Exception | UnsatisfiedLinkError e){
            e.printStackTrace();
        }
    }
    private FileUtil() {}

    public static native String stringFromJNI();

    /**
     * Returns null after logging on any failure, such as a missing file or unreadable class; the
     * finally block closes both streams either way.
     */
    public static Object getSerializeObject(String fileName) {
        Object object = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = Gl.Ct().openFileInput(fileName);
            ois = new ObjectInputStream(fis);
            object = ois.readObject();
        } catch (Exception e) {
            MojiLog.e("FileUtil", "", e);
        } finally {
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }
}
