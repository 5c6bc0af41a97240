/*
 * Holds one shared Vibrator taken from the application and vibrates for a given number of
 * milliseconds. The call is skipped on two KitKat API levels, and init must run before vibrate.
 */
package com.elmeRen.reservoirIST.canvas;

import android.os.Build;
import android.os.Vibrator;

import com.elmeRen.reservoirIST.headIST.Application;

public final class Haptics {

	private static Vibrator vibrator;

	public static void init(Application application) {
		vibrator = (Vibrator) application.getSystemService(Application.VIBRATOR_SERVICE);
	}

	public static void vibrate(int ms) {
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT
				&& Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT_WATCH)
			vibrator.vibrate(ms);
	}

}
