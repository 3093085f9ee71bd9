/*
 * Loads, re-encodes and recycles Android bitmaps. loadRotationBitmap reads a file's bounds and
 * EXIF orientation, then decodes it with density scaling so the short side lands near 720 pixels.
 * If that decode runs out of memory, it retries with subsampling and an explicit resize, and
 * finally rotates the result upright. recycledBitmap is the shared way to free bitmaps and logs
 * its caller through generateTag. isRecycled treats null and recycled bitmaps alike as unusable.
 */
package com.dradenix.wallpaper.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Bitmap helpers for loading, compressing and recycling.
 */
public class BitmapUtils {

	/**
	 * Subsample factor shared by every call; loadRotationBitmap resets it to 0 at the start and
	 * reads it only in its out-of-memory retry.
	 */
	private static int inSampleSize;
	/** 自定义tag前缀 */
	public static String customTagPrefix = "";

	/**
	 * 判断Bitmap是否为null或isRecycled()是否
	 *
	 * @param bitmap
	 * @return
	 */
	public static boolean isRecycled(Bitmap bitmap) {
		return (bitmap == null || bitmap.isRecycled());
	}

	/**
	 * 质量压缩图片
	 * @param image
	 * @param opt 根据options的配置进行质量压缩
	 * @return
	 */
	public static Bitmap compressBitmapByOptions(Bitmap image, final BitmapFactory.Options opt) {
		Bitmap bitmap = null;
		if(!isRecycled(image)){
			ByteArrayOutputStream baos = null;
			ByteArrayInputStream isBm = null;
			try {
				baos = new ByteArrayOutputStream();
				// Re-encodes at JPEG quality 100 and decodes the bytes with opt, so settings in
				// opt such as inSampleSize or bitmapConfig shape the result, and any alpha channel
				// is lost. The result stays null if the input is null or recycled, or if the
				// decode fails.
				image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				isBm = new ByteArrayInputStream(baos.toByteArray());
				bitmap = BitmapFactory.decodeStream(isBm, null, opt);
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if(baos!=null){
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(isBm!=null){
					try {
						isBm.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 回收bitmap对象
	 *
	 * @param bitmap
	 */
	public static boolean recycledBitmap(final Bitmap bitmap) {
		boolean isRecycled = false;
		if (null != bitmap && !bitmap.isRecycled()) {
			// Takes a fixed frame of the current thread's stack so the log names the code that
			// asked for the recycle rather than this method.
			StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
			String tag = generateTag(caller);
			MojiLog.i("BitmapUtils", "--------recycle bitmap " + bitmap + " by " + tag);
			bitmap.recycle();
			isRecycled = true;
		}
		return isRecycled;
	}

	private static String generateTag(StackTraceElement caller) {
		String tag = "%s.%s(L:%d)";
		String callerClazzName = caller.getClassName();
		// Keeps only the simple class name, so "com.a.Foo" becomes "Foo"; a name with no dot stays
		// whole because lastIndexOf gives -1.
		callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
		tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
		// For example "Foo.bar(L:42)", or "P:Foo.bar(L:42)" when customTagPrefix is "P".
		tag = TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
		return tag;
	}

    public static class BitmapSize {
    }

    /**
     * 加载图片缩放处理，带有异常保护，
     * @param f
     * @return
     * @throws Exception
     */
    @SuppressWarnings("deprecation")
	public static Bitmap loadRotationBitmap(File f) throws Exception {
        inSampleSize = 0;
        final int TARGET_SHORT_SIDE = 720;
        String filePath = f.getAbsolutePath();
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream boundsIn = new FileInputStream(filePath);
            try {
                BitmapFactory.decodeStream(boundsIn, null, o);
            } finally {
                boundsIn.close();
            }
            // A missing orientation tag gives -1, which falls to the default case below and leaves
            // the image unrotated.
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            MojiLog.d("BitmapUtils", "size : " + o.outHeight +"," + o.outWidth);
            // For example, a 3000x2000 image gives ceil(4.17)=5 and ceil(2.78)=3, so
            // scaleRatio is 5.
            int widthRatio = (int)Math.ceil(((float)o.outWidth)/((float)TARGET_SHORT_SIDE));
            int heightRatio = (int)Math.ceil(((float)o.outHeight)/((float)TARGET_SHORT_SIDE));
            MojiLog.d("TAG", "widthRatio : " + widthRatio + ", heightRatio : " + heightRatio);
            int scaleRatio = 1;
            if (widthRatio > heightRatio) {
            	scaleRatio = widthRatio;
            } else {
            	scaleRatio = heightRatio;
            }
            MojiLog.d("TAG", "scaleRatio : " + scaleRatio);
    		// A ratio of 1, meaning both sides are 720 or less, leaves inSampleSize at 0.
    		if (scaleRatio > 1) {
    			inSampleSize = scaleRatio;
    		}
    		final BitmapFactory.Options opt = new BitmapFactory.Options();
    		opt.inJustDecodeBounds = true;
    		FileInputStream optIn = new FileInputStream(f);
    		try {
    			BitmapFactory.decodeStream(optIn, null, opt);
    		} finally {
    			optIn.close();
    		}
    		BitmapFactory.Options opts = new BitmapFactory.Options();
    		opts.inJustDecodeBounds = false;
    		opts.inScaled = true;
    		if (opt.outHeight > opt.outWidth) {
    			// Sets inDensity to 160 × shortSide / 720 against a target of 160, which scales
    			// the decode by 720 / shortSide. For 3000x2000, inDensity is 444 and the result is
    			// about 1081x720; a 360-pixel short side gives 80, so that image is doubled.
    			opts.inDensity = (int) (DisplayMetrics.DENSITY_MEDIUM * ((float) opt.outWidth / (float) TARGET_SHORT_SIDE));
    		} else {
    			opts.inDensity = (int) (DisplayMetrics.DENSITY_MEDIUM * ((float) opt.outHeight / (float) TARGET_SHORT_SIDE));
    		}
    		opts.inTargetDensity = DisplayMetrics.DENSITY_MEDIUM;
    		Bitmap image = null;
    		try {
    			FileInputStream imageIn = new FileInputStream(f);
    			try {
    				image = BitmapFactory.decodeStream(imageIn, null, opts);
    			} finally {
    				imageIn.close();
    			}
    		} catch (OutOfMemoryError error) {
    			MojiLog.d("TAG", "OutOfMemoryError");
    			BitmapFactory.Options options = new BitmapFactory.Options();
    			options.inJustDecodeBounds = false;
    			if (scaleRatio > 1) {
    				inSampleSize = scaleRatio;
    			}
    			// Factors above 4 are raised by one, so scaleRatio 5 for 3000x2000 becomes 6; the
    			// decoder may round that down to 4, giving 750x500.
    			if (inSampleSize != 0) {
    				options.inSampleSize = inSampleSize;
    				if (inSampleSize > 4) {
						options.inSampleSize = inSampleSize + 1;
					}
    			}
    			MojiLog.d("BitmapUtils", "inSampleSize=" + inSampleSize);
    			Bitmap bitmap;
    			FileInputStream retryIn = new FileInputStream(f);
    			try {
    				bitmap = BitmapFactory.decodeStream(retryIn, null, options);
    			} finally {
    				retryIn.close();
    			}
    			// Resizes so the short side is exactly 720 and the aspect ratio is kept; for
    			// example, 750x500 becomes 1080x720.
    			if (options.outHeight > options.outWidth) {
    				image = Bitmap.createScaledBitmap(bitmap, TARGET_SHORT_SIDE, (int)(((float)bitmap.getHeight()/bitmap.getWidth())*TARGET_SHORT_SIDE), true);
    			} else {
    				image = Bitmap.createScaledBitmap(bitmap, (int)(((float)bitmap.getWidth()/bitmap.getHeight())*TARGET_SHORT_SIDE), TARGET_SHORT_SIDE, true);
    			}
				// createScaledBitmap can hand back the same object when no resize is needed, so
				// the source is recycled only when a new bitmap was made.
				if (bitmap != null && bitmap != image) {
					recycledBitmap(bitmap);
				}
    		}

            Matrix m = new Matrix();
            // Rotating by 90 or 270 swaps width and height, so a 1081x720 decode becomes 720x1081.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    m.setRotate(180);
                    image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    m.setRotate(90);
                    image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    m.setRotate(270);
                    image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
                    break;
                default:
                    break;
            }
            return image;
        } catch (Exception e) {
            // Any exception, such as a missing file, is logged and turns into a null result; an
            // OutOfMemoryError outside the retry above is not an Exception and propagates.
            MojiLog.e("BitmapUtils", "resizePicture", e);
            try {
                return null;
            } catch (Exception e1) {
                throw e1;
            }
        }
    }

}
