package com.telvelia.viewer;

import android.content.Context;
import android.content.res.Configuration;

public class TelveliaUtil {
	/**
	 * A large or extra-large screen counts as a tablet.
	 */
	public static boolean isTabletDevice(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
