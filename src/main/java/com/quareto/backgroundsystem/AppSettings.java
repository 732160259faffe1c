/*
 * Keeps app-wide settings in static fields that are read through static getters and changed
 * through static setters, and starts CategoriesActivity for a result. The values live only in
 * static memory. A setter therefore changes what every later reader in the same process sees, and
 * the defaults come back when the process restarts.
 */
package com.quareto.backgroundsystem;

import android.app.Activity;
import android.content.Intent;

public class AppSettings
{
	//Default span count for the image grid
	private static int spanCount=2;

	private static int largeSpanCount=4;

	//Font file names
	private static String titleFont="Cronus Round.otf";
	private static String bodyFont="Quotable.otf";

	private static boolean previewEnabled=true;

	//Address of the backgrounds server
	private static String serverUrl="http://demo-server.example";

	public static String getBodyFont()
	{
		return bodyFont;
	}

	public static int getLargeSpanCount()
	{
		return largeSpanCount;
	}

	public static int getSpanCount()
	{
		return spanCount;
	}

	public static boolean isPreviewEnabled()
	{
		return previewEnabled;
	}

	public static String getTitleFont()
	{
		return titleFont;
	}

	public static String getServerUrl()
	{
		return serverUrl;
	}

	public static void setBodyFont(String bodyFont)
	{
		AppSettings.bodyFont=bodyFont;
	}

	public static void setPreviewEnabled(boolean previewEnabled)
	{
		AppSettings.previewEnabled=previewEnabled;
	}

	public static void setTitleFont(String titleFont)
	{
		AppSettings.titleFont=titleFont;
	}

	public static void setServerUrl(String serverUrl)
	{
		AppSettings.serverUrl=serverUrl;
	}

	/**
	 * The result comes back to activity.onActivityResult under requestCode.
	 */
	public static void startCategoriesActivity(Activity activity, String packageName, int requestCode)
	{
		Intent intent=new Intent(activity,CategoriesActivity.class);
		// The package name travels as a String extra under the key "packageName".
		intent.putExtra("packageName", packageName);
		activity.startActivityForResult(intent,requestCode);
	}

}
