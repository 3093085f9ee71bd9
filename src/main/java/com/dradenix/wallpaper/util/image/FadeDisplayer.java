/*
 * Displays images loaded through Universal Image Loader, cross-fading from a placeholder to the
 * loaded bitmap. The placeholder is either transparent or a decoded drawable resource, which is
 * cached weakly between calls.
 */
package com.dradenix.wallpaper.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.lang.ref.WeakReference;

public class FadeDisplayer implements BitmapDisplayer {

    private Context mContext;
    /**
     * Decoded placeholder, held weakly so it can be collected; it is decoded again when cleared or
     * recycled.
     */
    private WeakReference<Bitmap> mBitmapRef;
    private int mResID;

    public FadeDisplayer(Context context, int resId) {
        this.mContext = context;
        mResID = resId;
    }

    /**
     * Leaves mResID at 0, which makes the fade start from transparent.
     */
    public FadeDisplayer(Context context) {
        this.mContext = context;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        //将bitmap转换为TransitionDrawable
        if (loadedFrom == LoadedFrom.NETWORK || loadedFrom == LoadedFrom.DISC_CACHE || loadedFrom == LoadedFrom.MEMORY_CACHE) {
            Drawable originDrawable;
            if (mResID == 0) {
                originDrawable = new ColorDrawable(Color.TRANSPARENT);
            } else {
                if(mBitmapRef == null || BitmapUtils.isRecycled(mBitmapRef.get())){
                    mBitmapRef = new WeakReference<Bitmap>(BitmapFactory.decodeResource(mContext.getResources(), mResID));
                }
                originDrawable = new BitmapDrawable(mContext.getResources(), mBitmapRef.get());
            }
            // The placeholder is the first layer and the loaded bitmap the second, so
            // startTransition moves from placeholder to image.
            final TransitionDrawable td = new TransitionDrawable(new Drawable[]{originDrawable, new BitmapDrawable(mContext.getResources(), bitmap)});
            td.startTransition(300);
            imageAware.setImageDrawable(td);
        } else {
            imageAware.setImageBitmap(bitmap);
        }
    }
}
