/*
 * Runs the manifest's launcher activity under one of two application classes and inspects the
 * drawn window. Both test methods go through start, which resolves the launcher intent, builds and
 * sets up the activity, renders its decor view into a bitmap and writes that out before printTexts
 * walks the view tree.
 */
package com.telvelia.viewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): opens the launcher activity of the manifest under the free or the paid
 * application, saves the screen as target/start-NAME.png and prints the texts on it. Not part of
 * the test run: mvn -q test -Dtest=StartApp#free (or #paid).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	@Config(application = FreeApplication.class)
	public void free() throws Exception {
		start("free");
	}

	@Test
	@Config(application = PaidApplication.class)
	public void paid() throws Exception {
		start("paid");
	}

	private static void start(String name) throws Exception {
		// The home activity comes from the manifest's launcher intent at run time, not from a
		// class named in the test.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start, resume and visible, so the decor view
		// is measured and laid out. Without it getWidth and getHeight would be zero and
		// createBitmap would throw.
		Activity activity = Robolectric.buildActivity(home, launch).setup().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// The NATIVE graphics mode on the class lets this draw real pixels into the bitmap.
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory.
		String file = "target/start-" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(name + ": " + home.getSimpleName() + ", screen saved as " + file);
		printTexts(screen);
	}

	private static void printTexts(View view) {
		// A view that is not visible cuts off its whole subtree, so texts inside a hidden parent
		// are never printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are skipped. Any TextView subclass, such as Button, is printed too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
