/*
 * Exercises the layout editor under the paid application, which has twelve pages, with index 11
 * being the last. Each test stores titles or cells through LayoutInfoEditer, opens LayoutEdit at a
 * PageIndex through open, acts by swipes, window taps or menu items, and reads the results back
 * from the views and from LayoutInfoEditer. swipe, tap and confirm idle the main looper after
 * acting so that posted work has run. awaitSnapshot sleeps and idles in a loop because a cell's
 * snapshot answer takes time to arrive. Every test takes its controller through pause, stop and
 * destroy at the end.
 */
package com.telvelia.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.net.ServerSocket;
import java.util.Arrays;

import greendroid.widget.PageIndicator;
import greendroid.widget.PagedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 9 (page titles), 13 (cell buttons), 14 (remove all) and paging in the layout editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PaidApplication.class)
public class LayoutEditTest {

	/**
	 * The editor reads PageIndex to choose the page it shows first.
	 */
	private static ActivityController<LayoutEdit> open(int page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LayoutEdit.class).putExtra("PageIndex", page);
		return Robolectric.buildActivity(LayoutEdit.class, intent).setup();
	}

	/**
	 * Sends down, two moves and up 10 ms apart at y 40; 280 to 40 turns to the next page, and 40
	 * to 280 turns back.
	 */
	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 40, 0));
		// Idling lets the work the gesture posted run before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A saved camera at a loopback port nobody listens on, so its snapshot fails. */
	private static void saveCell(int index) throws Exception {
		// Only the name and address are fixed; the port is a freshly freed one.
		LayoutInfo info = new LayoutInfo();
		info.UserDefineName = "Gate";
		info.CameraIP = "127.0.0.1";
		// Port 0 asks the system for any free port; once the socket closes, nothing listens there.
		try (ServerSocket free = new ServerSocket(0)) {
			info.CameraPort = free.getLocalPort();
		}
		LayoutInfoEditer.setLayoutInfo(RuntimeEnvironment.getApplication(), index, info);
	}

	/** Cell index of the shown page: column*2 + row; children 2 and 3 are delete and reload. */
	private static ViewGroup cell(LayoutEdit activity, int index) {
		ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.paged_view)).getChildAt(0);
		// Index 2 gives column 1, row 0; index 7 gives column 3, row 1.
		return (ViewGroup) ((ViewGroup) page.getChildAt(index / 2)).getChildAt(index % 2);
	}

	/** A finger's tap at the view's centre on screen, dispatched through the activity's window. */
	private static void tap(LayoutEdit activity, View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// The centre is taken from the on-screen position because the event goes through the
		// activity's window.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Dispatching through the activity lets the whole view tree route the touch, instead of
		// calling the child directly.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the cell's snapshot job has answered. */
	private static void awaitSnapshot(ViewGroup cell) throws InterruptedException {
		// At most 100 rounds of 50 ms, about 5 s; the loop ends as soon as child 2, the delete
		// button, is visible.
		for (int i = 0; i < 100 && cell.getChildAt(2).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, cell.getChildAt(2).getVisibility());
		// Child 1, the spinner, must be hidden once the answer has come.
		assertEquals(View.INVISIBLE, cell.getChildAt(1).getVisibility());
	}

	@Test
	public void pageTitlesAreKeptPerPage() {
		ActivityController<LayoutEdit> controller = open(0);
		LayoutEdit activity = controller.get();
		EditText title = activity.findViewById(R.id.lableView);
		View pages = activity.findViewById(R.id.paged_view);
		// A page that was never titled reads as Page plus its 1-based number.
		assertEquals("Page1", title.getText().toString());
		// The title is edited in place and must survive turning the page.
		title.setText("Front door");

		swipe(pages, 280, 40);
		assertEquals("Page2", title.getText().toString());
		title.setText("Yard");
		swipe(pages, 40, 280);
		assertEquals("Front door", title.getText().toString());
		// The reopened editor below reads the titles back from storage.
		controller.pause().stop().destroy();

		controller = open(1);
		LayoutEdit again = controller.get();
		// Reopened at page 1, the field shows the title typed on that page.
		assertEquals("Yard", ((EditText) again.findViewById(R.id.lableView)).getText().toString());
		assertEquals("Front door", LayoutInfoEditer.getLayoutTitle(again, 0));
		// A page never titled still reads back with its default name.
		assertEquals("Page3", LayoutInfoEditer.getLayoutTitle(again, 2));
		controller.pause().stop().destroy();
	}

	@Test
	public void swipeTurnsPagesAndMovesTheIndicator() {
		// A server list cut short, as a failed write leaves it, cannot be read; the pages are built all the same.
		DeviceListTest.save(1, "Hall", "127.0.0.3", 3454, "admin");
		// Halving the file's bytes mimics a write that stopped midway.
		byte[] list = FileOperation.readFileToByteArray(RuntimeEnvironment.getApplication(), "serverinfolist.ini");
		FileOperation.saveByteArrayToFile(RuntimeEnvironment.getApplication(), Arrays.copyOf(list, list.length / 2), "serverinfolist.ini");
		// Opens on page 10 of 12, so one swipe forward reaches the last page.
		ActivityController<LayoutEdit> controller = open(10);
		LayoutEdit activity = controller.get();
		PagedView pages = activity.findViewById(R.id.paged_view);
		PageIndicator dots = activity.findViewById(R.id.page_indicator_other);
		// The pages are built in onResume, after the editor scrolled to page 10.
		View page10 = pages.getChildAt(0);
		assertNotNull(page10);
		assertEquals(10, dots.getActiveDot());

		swipe(pages, 280, 40);
		assertEquals(11, pages.getCurrentPage());
		assertEquals(11, dots.getActiveDot());
		// The paged view holds only the shown page as child 0, so turning the page replaces that
		// child.
		assertNotSame(page10, pages.getChildAt(0));
		// The new page is laid out to the full width of the paged view.
		assertEquals(pages.getWidth(), pages.getChildAt(0).getWidth());

		// The last page stays; a short drag keeps the page.
		swipe(pages, 280, 40);
		// A 20 px drag is too short to turn the page.
		swipe(pages, 200, 180);
		assertEquals(11, dots.getActiveDot());

		swipe(pages, 40, 280);
		assertEquals(10, dots.getActiveDot());
		// Going back shows the same page view object, not a rebuilt one.
		assertSame(page10, pages.getChildAt(0));
		controller.pause().stop().destroy();
	}

	@Test
	public void cellReloadsAndDeletesAfterConfirmation() throws Exception {
		// A top-row cell, right under the page title.
		saveCell(2);
		ActivityController<LayoutEdit> controller = open(0);
		LayoutEdit activity = controller.get();
		ViewGroup cell = cell(activity, 2);
		awaitSnapshot(cell);
		// Only the stored cell shows a delete button; empty cell 0 does not.
		assertEquals(View.INVISIBLE, cell(activity, 0).getChildAt(2).getVisibility());

		// Reload empties the cell, shows the spinner and fetches again.
		tap(activity, cell.getChildAt(3));
		// Right after the reload tap the spinner is back and the delete button is hidden, before
		// the fetch answers.
		assertEquals(View.VISIBLE, cell.getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, cell.getChildAt(2).getVisibility());
		awaitSnapshot(cell);

		tap(activity, cell.getChildAt(2));
		// Delete asks first, and nothing is removed until the positive button is pressed.
		assertEquals("Do you want to delete this camera from the layout?", lastMessage());
		confirm();
		assertNull(LayoutInfoEditer.getLayoutInfo(activity, 2));
		// The emptied cell hides its delete button.
		assertEquals(View.INVISIBLE, cell.getChildAt(2).getVisibility());
		controller.pause().stop().destroy();
	}

	@Test
	public void removeAllAsksAndThenHasNothingToRemove() throws Exception {
		// Two stored cells far apart, so Remove all must clear both.
		saveCell(0);
		saveCell(7);
		ActivityController<LayoutEdit> controller = open(0);
		LayoutEdit activity = controller.get();
		awaitSnapshot(cell(activity, 0));

		// Menu item 2 is Remove all.
		shadowOf(activity).clickMenuItem(2);
		assertEquals("Do you want to remove all cameras from the layout?", lastMessage());
		confirm();
		assertTrue(LayoutInfoEditer.isEmptyLayout(activity));
		assertEquals(View.INVISIBLE, cell(activity, 0).getChildAt(2).getVisibility());

		// With nothing stored, a second Remove all shows a notice instead of asking.
		shadowOf(activity).clickMenuItem(2);
		assertEquals("No camera selected for the layout!", lastMessage());
		controller.pause().stop().destroy();
	}
}
