/*
 * Decodes an image file, scales it so its shorter side comes out near 720 pixels, rotates it by
 * its EXIF orientation and writes it as a quality-90 JPEG to a destination path. resizePicture
 * returns the result bitmap, or null on failure. It first reads bounds only, then decodes with
 * density scaling. If that decode runs out of memory, it retries with inSampleSize and
 * Bitmap.createScaledBitmap. The static isError and inSampleSize fields are reset at the start of
 * every call.
 */
package com.dradenix.wallpaper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import com.dradenix.wallpaper.util.image.BitmapUtils;
import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraUtil {

    private final static String TAG = CameraUtil.class.getSimpleName();
    private static int inSampleSize;
    /**
     * Set to true only when the out-of-memory fallback ran during the latest call.
     */
    public static boolean isError = false;

    public static Bitmap resizePicture(String srcPath, String desPath) {
        FileOutputStream photoStream = null;
        isError = false;
        inSampleSize = 0;
        File mImageFile = new File(srcPath);
        Bitmap finalBmp = null;
        try {

            File photo = new File(desPath);
            // An existing destination is deleted first; a failed delete is only logged, and the
            // stream then overwrites the file.
            if (photo.exists() && !photo.delete()) {
                MojiLog.w(TAG, "File delete failed");
            }
            photoStream = new FileOutputStream(photo);
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            decodeFile(mImageFile, op);

            ExifInterface exifInterface = new ExifInterface(srcPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            MojiLog.d(TAG, "size : " + op.outHeight + "," + op.outWidth);
            // Ratio of each side to 720, rounded up; for example, 4000x3000 gives 6 and 5, so
            // scaleRatio is 6.
            int widthRatio = (int) Math.ceil(op.outWidth / 720.0f);
            int heightRatio = (int) Math.ceil(op.outHeight / 720.0f);
            MojiLog.d(TAG, "widthRatio : " + widthRatio + ", heightRatio : " + heightRatio);
            int scaleRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
            MojiLog.d(TAG, "scaleRatio : " + scaleRatio);
            // Only ratios above 1 are kept; otherwise inSampleSize stays 0, meaning the fallback
            // does no subsampling.
            if (scaleRatio > 1) {
                inSampleSize = scaleRatio;
            }

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            decodeFile(mImageFile, opt);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inScaled = true;
            // 按短边缩放到720
            if (opt.outHeight > opt.outWidth) {
                // The decoder scales by inTargetDensity/inDensity, so inDensity is 160 times
                // shortSide/720. For 3000x4000 that is 666, and 3000*160/666 is about 720. A short
                // side under 720 gives a density below 160 and upscales the image.
                opts.inDensity = (int) (DisplayMetrics.DENSITY_MEDIUM * (opt.outWidth / 720f));
            } else {
                opts.inDensity = (int) (DisplayMetrics.DENSITY_MEDIUM * (opt.outHeight / 720f));
            }
            opts.inTargetDensity = DisplayMetrics.DENSITY_MEDIUM;

            try {
                // This full-size scaled decode is the step that may throw OutOfMemoryError and
                // send control to the fallback.
                finalBmp = decodeFile(mImageFile, opts);
            } catch (OutOfMemoryError e) {
                MojiLog.d(TAG, "OutOfMemoryError");
                isError = true;
                Bitmap temp = null;
                BitmapFactory.Options opts1 = new BitmapFactory.Options();
                opts1.inJustDecodeBounds = false;
                if(scaleRatio > 1){
                    inSampleSize = scaleRatio;
                }
                if (inSampleSize != 0) {
                    opts1.inSampleSize = inSampleSize;
                    // Sample sizes above 4 are raised by one to cut memory further, so 6 becomes
                    // 7.
                    if(inSampleSize > 4){
                        opts1.inSampleSize = inSampleSize + 1;
                    }
                }
                MojiLog.d(TAG, "inSampleSize=" + inSampleSize);
                temp = decodeFile(mImageFile, opts1);
                // Rescales so the shorter side is exactly 720 while keeping the aspect ratio; for
                // example, a 1000x500 result becomes 1440x720.
                if(opts1.outHeight > opts1.outWidth){
                    finalBmp = Bitmap.createScaledBitmap(temp, 720, (int)(((float)temp.getHeight()/temp.getWidth()*720f)), true);
                }else{
                    finalBmp = Bitmap.createScaledBitmap(temp, (int)(((float)temp.getWidth()/temp.getHeight()*720f)), 720, true);
                }


                // The subsampled bitmap is recycled unless createScaledBitmap returned that same
                // object.
                if (temp != null && temp != finalBmp) {
                    BitmapUtils.recycledBitmap(temp);
                }
            }
            Matrix m = new Matrix();
            // A missing tag reads as -1 and falls to default, as do flipped orientations, so the
            // bitmap is left unrotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    m.setRotate(180);
                    finalBmp = Bitmap.createBitmap(finalBmp, 0, 0, finalBmp.getWidth(), finalBmp.getHeight(), m, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    m.setRotate(90);
                    finalBmp = Bitmap.createBitmap(finalBmp, 0, 0, finalBmp.getWidth(), finalBmp.getHeight(), m, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    m.setRotate(270);
                    finalBmp = Bitmap.createBitmap(finalBmp, 0, 0, finalBmp.getWidth(), finalBmp.getHeight(), m, true);
                    break;
                default:
                    break;
            }

            // The stream is closed in finally whether or not compression succeeds.
            finalBmp.compress(Bitmap.CompressFormat.JPEG, 90, photoStream);
            photoStream.flush();
            return finalBmp;

        } catch (Exception e) {
            // A file BitmapFactory cannot decode yields a null bitmap, which fails in a later step
            // and ends here, returning null.
            MojiLog.e(TAG, "resizePicture", e);
            return null;
        } finally {
            if (photoStream != null) {
                try {
                    photoStream.close();
                } catch (IOException e) {
                    MojiLog.w(TAG, e);
                }
            }
        }

    }

    /**
     * Opens a fresh stream for each decode pass and closes it even when decoding throws; a close
     * failure is only logged.
     */
    private static Bitmap decodeFile(File file, BitmapFactory.Options options) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                MojiLog.w(TAG, e);
            }
        }
    }

}
