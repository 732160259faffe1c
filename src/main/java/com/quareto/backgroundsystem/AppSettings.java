package com.quareto.backgroundsystem;

import android.app.Activity;
import android.content.Intent;

/**
 * Process-wide settings kept in static fields. A change is seen by every caller and lasts until
 * the process ends.
 */
public class AppSettings
{
	//Default span count for the image grid
	private static int spanCount=2;

	/**
	 * There is no setter, so this value never changes at run time.
	 */
	private static int largeSpanCount=4;

	//Font file names
	private static String titleFont="Cronus Round.otf";
	private static String bodyFont="Quotable.otf";

	private static boolean enabled=true;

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

	public static boolean isEnabled()
	{
		return enabled;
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

	public static void setEnabled(boolean enabled)
	{
		AppSettings.enabled=enabled;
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
	 * The result comes back to activity.onActivityResult, with returnCode as the request code.
	 */
	public static void startCategoriesActivity(Activity activity, String packageName, int returnCode)
	{
		Intent intent=new Intent(activity,CategoriesActivity.class);
		intent.putExtra("packageName", packageName);
		activity.startActivityForResult(intent,returnCode);
	}

}
