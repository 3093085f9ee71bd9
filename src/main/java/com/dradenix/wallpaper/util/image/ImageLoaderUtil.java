package com.dradenix.wallpaper.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Builds and caches display options and loads images into views through one ImageLoader instance.
 */
public class ImageLoaderUtil {

	private static ImageLoader mImageLoader;
	private static DisplayImageOptions mOptions;
	/**
	 * Options keyed by placeholder resource id. The application Context from the first call for an
	 * id is kept in its FadeDisplayer.
	 */
	private static SparseArray<DisplayImageOptions> mOptionArrays = new SparseArray<DisplayImageOptions>();

	protected static void init(){
		if(mImageLoader == null){
			mImageLoader = ImageLoader.getInstance();
		}
	}

	/**
	 * 获取当前通用显示原图的{@link com.nostra13.universalimageloader.core.DisplayImageOptions.Builder}
	 *
	 * @return
	 */
	public static DisplayImageOptions.Builder getImageOptionBuilder() {
		DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.delayBeforeLoading(200)
				.resetViewBeforeLoading(true);
		//低版本系统使用rgb565加载图片
		if (Util.isSDKLow3()) {
			// On low SDK versions, RGB_565 uses 2 bytes per pixel instead of 4, and sampling uses
			// powers of 2.
			imageOptionsBuilder = imageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		}
		return imageOptionsBuilder;
	}

	/**
	 * 获取渐变的option,
	 * 有占位图片的用这个。
	 *
	 * @param context   用于获取占位图片
	 * @param defaultResID 默认要显示的drawable的id
	 * @return
	 */
	public static synchronized DisplayImageOptions getFadeImageOptions(final Context context, int defaultResID) {
		DisplayImageOptions option;
		if (mOptionArrays.get(defaultResID) == null) {
			option = ImageLoaderUtil.getImageOptionBuilder()
					.displayer(new FadeDisplayer(context.getApplicationContext(), defaultResID))
					.showImageOnLoading(defaultResID)
					.build();
			mOptionArrays.put(defaultResID, option);
		} else {
			option = mOptionArrays.get(defaultResID);
		}
		return option;
	}

	/**
	 * 获取渐变的option,
	 * 没有占位图片的用这个。
	 *
	 * @param context   用于创建渐变显示器
	 * @return
	 */
	public static synchronized DisplayImageOptions getFadeImageOptions(final Context context) {
		// Built once. The application Context from the first call is reused afterwards.
		if (mOptions == null) {
			mOptions = ImageLoaderUtil.getImageOptionBuilder()
					.displayer(new FadeDisplayer(context.getApplicationContext()))
					.build();
		}
		return mOptions;
	}

	/**
	 * 异步加载图片
	 * @param target
	 * @param url
	 * @param options
	 */
	public static void loadImage(final ImageView target ,final String url, final DisplayImageOptions options){
		if(target != null){
			init();
			// The literal "(null)/120" is handled like an empty url.
			if(!TextUtils.isEmpty(url) && !url.equals("(null)/120")){
				mImageLoader.displayImage(url, target, options);
			}else{
				// Here options must not be null. With no loading image set, the view is left
				// unchanged.
				if (options.getImageOnLoading(GlobalApplication.Ct().getResources()) != null) {
					target.setImageDrawable(options.getImageOnLoading(GlobalApplication.Ct().getResources()));
				}
			}
		}
	}
}
