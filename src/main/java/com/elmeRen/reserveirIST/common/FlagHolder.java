/*
 * Holds process-wide switches as public static boolean fields, each starting false; any code may
 * read or write them directly, with no synchronization, and nothing in this class ever changes
 * them.
 */
package com.elmeRen.reserveirIST.common;

public class FlagHolder {
	public static boolean primaryFlag;
	public static boolean secondaryFlag;
	public static boolean auxFlag;
	public static boolean extraFlag;
	
	public static boolean emulatorRotateAnim;		//雷电模拟器鼠标放旋转动画
	public static boolean emulatorGuideAnim;		//雷电模拟器鼠标放引导动画
	
	public static boolean screenFlag;
	public static boolean debugDraw;		// WorldMap draws the tile debug grid
	public static boolean spareFlag;
	public static boolean pearlInfoChanged;			//灵珠修改信息

	public static boolean nineGrid;		//九宫格
	public static boolean popupFlag;

	public static boolean generalLeveledAfterChest;		//记录开宝箱后是否升过将领等级
 	public static boolean reserveFlag;
}
