/*
 * Draws the moon bitmap either normally or as a faint upside-down reflection. It also picks which
 * named picture to use from today's lunar day. getActorName reads the current date through
 * NongliUtil on every call and maps that day onto the actor's name list, so the chosen picture
 * follows the lunar month.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.XMLActorData;
import com.dradenix.wallpaper.util.NongliUtil;
import com.dradenix.wallpaper.util.log.MojiLog;

import java.util.Calendar;

public class Moon extends Actor {
	/**
	 * When true, draw renders the bitmap at alpha 25 and flipped vertically.
	 */
	public boolean isInverted = false;// 是否反转
	public Paint paint ;
	public Matrix matrix ;

	public Moon(Context context, int type, float scaleRatio,
			XMLActorData xmlActorData) {
		super(context, type, scaleRatio, xmlActorData);
		init();
	}

	public void init() {
		paint = new Paint();
		matrix = new Matrix();
	}

	@Override
	public void draw(Canvas canvas) {
		if (isInverted) {
			paint.setAlpha(25);
			// Scaling y by −1 flips about y = 0, so after the translate the bitmap spans upward
			// from posY to posY − height instead of downward from posY.
			matrix.setScale(1f, -1f);
			matrix.postTranslate(posX, posY);
			canvas.drawBitmap(getActorBmp(), matrix, paint);
		} else {
			// A null paint draws the bitmap at its own full opacity.
			canvas.drawBitmap(getActorBmp(), posX, posY, null);
		}

	}

	/**
	 * 返回月亮的名字，月相月亮特有的
	 * 
	 * @return 月亮的名称
	 */
	@Override
	public String getActorName() {
		String resname = "";
		Calendar calendar = Calendar.getInstance();
		NongliUtil mNongliUtil = new NongliUtil(calendar);
		int currentDay = mNongliUtil.getDay();
		// With exactly 15 names, each pair of lunar days selects one picture at index (day + 1) /
		// 2 − 1. For example, day 15 or 16 gives index 7 and day 30 gives index 14. Any day
		// outside 1–30 also uses index 7.
		if (xmlActorData != null
				&& xmlActorData.getNameList().size() == 15) {
			switch (currentDay) {
			case 1:
			case 2:
				resname = xmlActorData.getNameList().get(0);
				break;
			case 3:
			case 4:
				resname = xmlActorData.getNameList().get(1);
				break;
			case 5:
			case 6:
				resname = xmlActorData.getNameList().get(2);
				break;
			case 7:
			case 8:
				resname = xmlActorData.getNameList().get(3);
				break;
			case 9:
			case 10:
				resname = xmlActorData.getNameList().get(4);
				break;
			case 11:
			case 12:
				resname = xmlActorData.getNameList().get(5);
				break;
			case 13:
			case 14:
				resname = xmlActorData.getNameList().get(6);
				break;
			case 15:
			case 16:
				resname = xmlActorData.getNameList().get(7);
				break;
			case 17:
			case 18:
				resname = xmlActorData.getNameList().get(8);
				break;
			case 19:
			case 20:
				resname = xmlActorData.getNameList().get(9);
				break;
			case 21:
			case 22:
				resname = xmlActorData.getNameList().get(10);
				break;
			case 23:
			case 24:
				resname = xmlActorData.getNameList().get(11);
				break;
			case 25:
			case 26:
				resname = xmlActorData.getNameList().get(12);
				break;
			case 27:
			case 28:
				resname = xmlActorData.getNameList().get(13);
				break;
			case 29:
			case 30:
				resname = xmlActorData.getNameList().get(14);
				break;
			default:
				resname = xmlActorData.getNameList().get(7);
				break;
			}
		} else {
			// Any other name list gives index 7, or its last name when it is shorter (a moon of
			// one picture). This fallback needs xmlActorData set.
			MojiLog.d("devtag", "noo54j:");
			resname = xmlActorData.getNameList().get(Math.min(7, xmlActorData.getNameList().size() - 1));
		}
		return resname;
	}

}
