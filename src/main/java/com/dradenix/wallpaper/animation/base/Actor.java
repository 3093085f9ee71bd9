/*
 * Base for drawable wallpaper elements. Each constructor stores its parameters into fields
 * inherited from ActorInfo and then builds the actor's bitmap at once. Bitmaps are shared through
 * the static AnimationUtil.drawableBank under a key made of the actor name, scaleX, scaleY and
 * bmpAngle, so actors with identical parameters reuse one bitmap. On a miss or a recycled entry,
 * the image is loaded through ActorUtil and then either stretched to the screen or built by
 * ActorUtil, and the result is stored in the bank. Subclasses implement draw and use
 * getFrameOffset to move by a fixed step each frame.
 */
package com.dradenix.wallpaper.animation.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dradenix.wallpaper.animation.util.ActorUtil;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLActorData;
import com.dradenix.wallpaper.util.image.BitmapUtils;

public abstract class Actor extends ActorInfo{

	/**
	 * Supplies the actor name; getActorName reads the first entry of its name list.
	 */
	protected XMLActorData xmlActorData;

	/**
	 * Holds the last value computed by getFrameOffset.
	 */
	private float offset = 0; // distance moved per frame

    /**
     * When true, the loaded image is stretched to the full screen size instead of being built by
     * ActorUtil.
     */
    protected boolean isNeedScale;
	/**
	 * Passed to ActorUtil.getRealActorBitmap. It is still false when a constructor builds the
	 * first bitmap, so it only affects bitmaps loaded after setPreview.
	 */
	public boolean mIsPreview;

	/**
	 * Cached by scaleActorToScreenWidth each time it runs.
	 */
	private int mScreenWidth;
	private int mScreenHeight;

    protected boolean isDynamic;


	public Actor(Context context,int category,float scaleX,float scaleY,int bmpAngle,XMLActorData xmlActorData){
		this.context = context;
		this.category = category;
		this.bmpAngle = bmpAngle;
		this.xmlActorData = xmlActorData;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		// Runs only after every field is assigned, because the bank key and the loading path
		// depend on them.
		initActor();
	}

	public Actor(Context context,int category,float zoom,XMLActorData xmlActorData){
		this.context = context;
		this.category = category;
		this.xmlActorData = xmlActorData;
		this.scaleX = zoom;
		this.scaleY = zoom;
		initActor();
	}

    public Actor(Context context,int category,float zoom,boolean isNeedScale,XMLActorData xmlActorData){
        this.context = context;
        this.category = category;
        this.xmlActorData = xmlActorData;
        this.scaleX = zoom;
        this.scaleY = zoom;
        // This must be set before initActor, because createActorBmp reads it to choose the
        // screen-stretch path.
        this.isNeedScale = isNeedScale;
        initActor();
    }

    private void initActor() {
        createActorBmp();
    }

    public abstract void draw(Canvas canvas);
    public void setDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

	/**
	 * calculate the distance moved between two frames
	 */
    private long intervalTime;
	/**
	 * Assumes a fixed 30 ms frame and treats speed as units per second. For example, speed 100
	 * gives 100*30/1000 = 3.0 per frame.
	 */
	protected float getFrameOffset(){
		intervalTime = 30;
		offset = (speed*intervalTime)/1000f;
		return offset;
	}
    @Override
    public Bitmap getActorBmp(){
        if(actorBmp == null || actorBmp.isRecycled()){
            createActorBmp();
        }
        return actorBmp;
    }
    public void createActorBmp(){
        String bmpName = getActorName();
        // Float concatenation gives keys such as "sun-1.0-1.0-0". This is the same format that
        // getKey produces.
        String actorKey = bmpName+"-"+scaleX+"-"+scaleY+"-"+bmpAngle;
        actorBmp = AnimationUtil.drawableBank.get(actorKey);

        // A cached entry is reused only if it has not been recycled. Otherwise the image is
        // reloaded and the bank entry is overwritten.
        if(actorBmp == null || actorBmp.isRecycled())
        {
            Bitmap originalBmp = ActorUtil.getRealActorBitmap(context, bmpName,mIsPreview);
            if(isNeedScale){
                actorBmp = scaleActorToScreenWidth(context,originalBmp);
            }else{
                actorBmp = ActorUtil.createActorBmp(context, this, originalBmp);
            }
            AnimationUtil.drawableBank.put(actorKey, actorBmp);
        }
    }

    /**
     * Same as createActorBmp, except that the screen-stretch path first compresses the image with
     * the given options.
     */
    protected void createActorBitmapByOptions(BitmapFactory.Options options){
        String bmpName = getActorName();
        String actorKey = bmpName+"-"+scaleX+"-"+scaleY+"-"+bmpAngle;
        actorBmp = AnimationUtil.drawableBank.get(actorKey);

        if(actorBmp == null || actorBmp.isRecycled())
        {
            Bitmap originalBmp = ActorUtil.getRealActorBitmap(context, bmpName,mIsPreview);
            if(isNeedScale){
                actorBmp = scaleBitmapAdjustScreen(context,originalBmp,options);
            }else{
                actorBmp = ActorUtil.createActorBmp(context, this, originalBmp);
            }
            AnimationUtil.drawableBank.put(actorKey, actorBmp);
        }
    }

	public void setPreview(boolean mIsPreview) {
		this.mIsPreview = mIsPreview;
	}

	/**
	 * Scales each axis independently, so the aspect ratio is not kept. On a 1080x1920 screen, a
	 * 540x960 image scales by 2 and 2, but a 1080x1080 image scales by 1 and about 1.78.
	 */
	private Bitmap scaleActorToScreenWidth(Context context,Bitmap temp){
		mScreenWidth = AnimationUtil.getScreenWidth(context);
		mScreenHeight = AnimationUtil.getScreenHeight(context);

		int bgbitmapWidth = temp.getWidth();
		int bgbitmapHeight = temp.getHeight();
		float scalW = (float) mScreenWidth / bgbitmapWidth;
		float scalH = (float) mScreenHeight / bgbitmapHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(scalW, scalH);
		return Bitmap.createBitmap(temp, 0, 0, bgbitmapWidth, bgbitmapHeight, matrix, true);
	}

    private Bitmap scaleBitmapAdjustScreen(Context context,Bitmap temp,BitmapFactory.Options options){
        // The scale factors below use the compressed size, so the result still exactly fills the
        // screen.
        temp =  BitmapUtils.compressBitmapByOptions(temp,options);
        int screenWidth = AnimationUtil.getScreenWidth(context);
        int screenHeight = AnimationUtil.getScreenHeight(context);

        int  bgbitmapWidth= temp.getWidth();
        int bgbitmapHeight = temp.getHeight();
        float scalW = (float) screenWidth/bgbitmapWidth;
        float scalH = (float) screenHeight/bgbitmapHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scalW, scalH);
        return Bitmap.createBitmap(temp, 0, 0, bgbitmapWidth, bgbitmapHeight,matrix, true);
    }

	/**
	 * Uses the same key format as createActorBmp, so a bitmap added here satisfies later lookups
	 * for this actor's scale and angle.
	 */
	public void addActor2Bank(String bmpName,Bitmap actorBmp){
		String actorKey = getKey(bmpName);

		AnimationUtil.drawableBank.put(actorKey, actorBmp);
	}
	/**
	 * Returns true only when an entry exists and has not been recycled.
	 */
	public boolean isCachedActor(String bmpName){
		String actorKey = getKey(bmpName);

		Bitmap dstBmp = AnimationUtil.drawableBank.get(actorKey);

		if(dstBmp != null && !dstBmp.isRecycled())
		{
			return true;
		}

		return false;
	}
	/**
	 * Unlike isCachedActor, this can return null or a recycled bitmap.
	 */
	public Bitmap getActorFromBank(String bmpName){
		String actorKey = getKey(bmpName);

		return AnimationUtil.drawableBank.get(actorKey);
	}
	public String getKey(String bmpName){
		return bmpName+"-"+scaleX+"-"+scaleY+"-"+bmpAngle;
	}

	/**
	 * The name list must not be empty; otherwise get(0) throws.
	 */
	public String getActorName(){
		return xmlActorData.getNameList().get(0);
	}
}
