/*
 * Bitmap helpers behind one lazily created shared instance: freeing a bitmap's pixels, decoding an
 * image from a URI, and making a uniformly scaled copy. No state is kept between calls, and the
 * caller owns each bitmap passed in or returned.
 */
package com.dradenix.wallpaper.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BmpUtil {
    private static final String TAG = BmpUtil.class.getName();
    private static BmpUtil instance;
    
    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static BmpUtil getInstance() {
        if (instance == null) {
            instance = new BmpUtil();
        }
        return instance;
    }
    
    private BmpUtil() {
        
    }
    
    /**
     * 
     * @param bmp
     *            位图
     */
    public void recycleBmp(Bitmap bmp) {
        // Skipping null and already recycled bitmaps lets this be called repeatedly on the same
        // reference.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }
    
    /**
     * 
     * 描述：通过Uri获得Bitmap<br>
     * 
     * @param uri
     *            文件的URI
     * @return 位图对象
     */
    public Bitmap createBmpByUri(Context context, Uri uri) throws FileNotFoundException {
        ContentResolver cr = context.getContentResolver();// 得到ContentResolver()对象
        InputStream is = cr.openInputStream(uri);
        try {
            // Returns null when the stream does not hold a decodable image; the stream is closed
            // in every case, and errors from closing are ignored.
            return BitmapFactory.decodeStream(is);// 解析流并转为bitmap
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
    
    /**
     * 
     * @param srcBmp
     *            原图片
     * @param scale
     *            缩放比例
     * @return 缩放后的图片
     */
    public Bitmap resizeBmp(Bitmap srcBmp, float scale) {
        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Both axes use the same factor, so 800x600 at scale 0.5 gives 400x300; the true flag
        // filters the scaled pixels.
        return Bitmap.createBitmap(srcBmp, 0, 0, width, height, matrix, true);
    }
}
