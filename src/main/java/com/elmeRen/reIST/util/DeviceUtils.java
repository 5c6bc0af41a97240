package com.elmeRen.reIST.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * check android device for special feature
 * 1.Whether the external storage is mounted
 * 2.Whether the market is installed
 */
public final class DeviceUtils {

	/**
	 * Check whether the external storage is mounted
	 * @return true if the external storage state is mounted
	 */
	public static boolean isExternalStorageMounted(){
		String state = Environment.getExternalStorageState();		
		return state.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Any installed package counts, including disabled ones. NameNotFoundException is the only
	 * "not installed" signal, so it is caught and turned into false.
	 */
	public static boolean isPackageInstalled(Context context, String packgeName){
		final PackageManager packageManager = context.getPackageManager();		
		try{
			packageManager.getApplicationInfo(packgeName, 0);
			return true;
		}catch(PackageManager.NameNotFoundException e){	
			return false;
		}
	}
	/**
	 * Checks for the Play Store client package, which is "com.android.vending".
	 */
	public static boolean isMarketInstalled(Context context){
		return isPackageInstalled(context, "com.android.vending");
	}
}
