/*
 * Holds a fixed version number, 100, as a compile-time constant.
 */
package com.adsmogo.adapters.api;

/**
 * 版本类
 */
public class FXrXaXcXtXaXlVersion {
	public static final int versionCode = 100;
}
