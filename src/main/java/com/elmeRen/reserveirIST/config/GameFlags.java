/*
 * Global mutable debug switches; debugMode makes RecordBase mirror records to files.
 */
package com.elmeRen.reserveirIST.config;

public class GameFlags {
	public static boolean debugMode = false;
	public static int debugLevel = 0;
}
