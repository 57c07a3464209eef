/*
 * Stand-in for GreenDroid's GDApplication (a library no registry serves), written from the
 * project's callers: FreeApplication and PaidApplication extend it and name their home activity
 * and main intent.
 */
package greendroid.app;

import android.app.Application;
import android.content.Intent;

public abstract class GDApplication extends Application {

	/**
	 * The activity the application treats as its home.
	 */
	public abstract Class<?> getHomeActivityClass();

	/**
	 * The intent that leads to the application's main page.
	 */
	public abstract Intent getMainApplicationIntent();
}
