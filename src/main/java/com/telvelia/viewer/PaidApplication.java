/*
 * Application class that sets the shared Config page count to 12 and turns the timer off when
 * constructed, and names PageViewActivity as its home activity.
 */
package com.telvelia.viewer;

import android.content.Intent;
import android.net.Uri;

import greendroid.app.GDApplication;

public class PaidApplication extends GDApplication {
    
	public PaidApplication(){
		Config.pageCount=12;
		Config.useTimer=false;
	}
	@Override
    public Class<?> getHomeActivityClass() {
        return PageViewActivity.class;
    }
    
    @Override
    public Intent getMainApplicationIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://github.com/cyrilmottier/GreenDroid"));
    }
}
