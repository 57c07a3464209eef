/*
 * Sets this build to one page of cells with the timer enabled, and gives GreenDroid
 * PageViewActivity as its home activity.
 */
package com.telvelia.viewer;

import android.content.Intent;
import android.net.Uri;

import greendroid.app.GDApplication;

public class FreeApplication extends GDApplication {
	public FreeApplication(){
		Config.pageCount = 1;
		Config.useTimer = true;
	}
	@Override
	public Class<?> getHomeActivityClass() {
		return PageViewActivity.class;
	}
	@Override
	public Intent getMainApplicationIntent() {
		return new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://github.com/cyrilmottier/GreenDroid"));
	}
}
