/*
 * A process-wide single instance that reports, through the system KeyguardManager, whether the
 * keyguard currently restricts input.
 */
package com.dradenix.wallpaper.common;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * 锁屏状态
 */
public class KeyGuardMgr {

	private static KeyGuardMgr mKeyGuardMgr;

	private KeyguardManager mKeyguardManager;

	public static KeyGuardMgr getInstances(Context context) {
		if (mKeyGuardMgr == null) {
			mKeyGuardMgr = new KeyGuardMgr(context);
		}
		return mKeyGuardMgr;
	}

	private KeyGuardMgr(Context context) {
		// Uses the application context so the static instance does not keep the first caller's
		// Activity alive.
		mKeyguardManager = (KeyguardManager) context.getApplicationContext()
				.getSystemService(Context.KEYGUARD_SERVICE);
	}

	/**
	 * 是否处于锁屏状态
	 */
	public boolean isLockedScreen() {
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
}
