/*
 * Shows the favourite at FavoActivity.num instead of the main template. It fills its own static
 * picture fields, not TipWebView's, before PicActivity starts with NUM 4.
 */
package cn.melvalia.photo;

import android.graphics.Bitmap;

/**
 * TipWebView for a favourite: its page, and the chosen picture opens PicActivity with NUM 4.
 */
public class FavoWebView extends TipWebView {
	/**
	 * These hide TipWebView's same-named static fields, so FavoWebView.path and TipWebView.path
	 * are separate values.
	 */
	public static Bitmap image;
	public static String path;
	public static String pic_title;
	public static String pic_http;
	public static String pic_tag;
	public static String pic_save_http;
	public static String pic_more_http;

	@Override
	protected String pageUrl() {
		return MainActivity.favo_listHttp.get(FavoActivity.num);
	}

	@Override
	protected void showPicture(String file, Bitmap bitmap, String tag) {
		path = file;
		image = bitmap;
		pic_title = MainActivity.favo_listName.get(FavoActivity.num);
		pic_http = pageUrl();
		pic_tag = tag;
		startPicActivity(4);
	}
}
