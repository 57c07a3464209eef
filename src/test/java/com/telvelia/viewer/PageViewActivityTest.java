/*
 * Tests the live view, PageViewActivity. Each test stores cells with camera and server, starts the
 * activity with start, and then compares streams, which lists what each native library handle
 * renders, against streamsOf, which hashes the description each stored cell should produce. Config
 * is shared static state: pageCount shapes the stored layout, and isTimeOut is set by the free
 * version's time limit, so tearDown clears it after destroying the activity. The gesture helpers
 * send drags and pinches to cells or to the paged view. await and the dialog loop poll with sleeps
 * for the commands IpCamera and RecordingServer receive and for the login dialog.
 */
package com.telvelia.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import greendroid.widget.PageIndicator;
import greendroid.widget.PagedView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import standin.IpCamera;
import standin.RecordingServer;

/** Jobs 1-8: the live view (PageViewActivity) with the streaming library stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PageViewActivityTest {

	/**
	 * Held so that tearDown and restart can end the activity the last start created.
	 */
	private ActivityController<PageViewActivity> controller;

	@After
	public void tearDown() {
		// Ends the activity's streams so that streams() of a later test sees only its own.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// Reset because it is static and the free-limit test leaves it true.
		Config.isTimeOut = false;
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private PageViewActivity start() {
		// setup takes the activity through create, start and resume, so its streams are running
		// when this returns.
		controller = Robolectric.buildActivity(PageViewActivity.class).setup();
		return controller.get();
	}

	private PageViewActivity restart() {
		// The fresh activity reads the stored settings again, as it would after a relaunch.
		controller.pause().stop().destroy();
		return start();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A saved camera cell; nothing is sent to it unless PTZ is used. */
	private static LayoutInfo camera(int index, String name, int port, String password) {
		// The fields set here are the ones streamOf writes into the expected description.
		LayoutInfo info = new LayoutInfo();
		info.UserDefineName = name;
		info.CameraIP = "127.0.0.1";
		info.CameraPort = port;
		info.CameraUserName = "root";
		info.CameraPassword = password;
		info.UserSetStream = 1;
		LayoutInfoEditer.setLayoutInfo(app(), index, info);
		return info;
	}

	private static LayoutInfo server(int index, String camera, int channel, int port) {
		LayoutInfo info = new LayoutInfo();
		// Device type 1 marks a server cell, and streamOf builds its description from the server
		// fields.
		info.DeviceType = 1;
		info.VASTLiveName = camera;
		info.UserSetChannel = channel;
		info.VASTIP = "127.0.0.1";
		info.VASTPort = port;
		info.VASTUserName = "admin";
		info.VASTPassword = "vast";
		LayoutInfoEditer.setLayoutInfo(app(), index, info);
		return info;
	}

	/** The stream description the library stand-in keeps (its render state is its hash). */
	private static int streamOf(LayoutInfo c) {
		// Must match the library's text character for character, since only the hashes are
		// compared; a server cell gives a vast line with the camera name, channel and stream in
		// its url.
		if (c.DeviceType == 1) {
			return ("vast ip=" + c.VASTIP + " port=" + c.VASTPort + " user=" + c.VASTUserName + " password=" + c.VASTPassword
					+ " url=/Live?Name=" + c.VASTLiveName + "&Channel=" + c.UserSetChannel + "&Stream=" + c.UserSetStream + " audio=0").hashCode();
		}
		return ("camera ip=" + c.CameraIP + " port=" + c.CameraPort + " user=" + c.CameraUserName + " password="
				+ c.CameraPassword + " stream=" + c.UserSetStream + " channel=" + c.UserSetChannel + " audio=0").hashCode();
	}

	/** What every handle of the streaming library streams now, sorted: render gives 0 or -1 when nothing. */
	private static List<Integer> streams() {
		// Handles are taken to count up from 1, so a new handle, released at once, marks where the
		// earlier ones end.
		long next = TelveliaJNILib.initWithES1();
		TelveliaJNILib.release(next);
		List<Integer> states = new ArrayList<>();
		for (long handle = 1; handle < next; handle++) {
			int state = TelveliaJNILib.render(handle);
			// 0 and -1 mean the handle streams nothing, so stopped or unused handles are left out.
			if (state != 0 && state != -1) {
				states.add(state);
			}
		}
		// Sorted so the comparison ignores the order in which cells were started.
		Collections.sort(states);
		return states;
	}

	private static List<Integer> streamsOf(LayoutInfo... cells) {
		List<Integer> states = new ArrayList<>();
		for (LayoutInfo c : cells) {
			states.add(streamOf(c));
		}
		Collections.sort(states);
		return states;
	}

	private static PagedView pagedView(PageViewActivity a) {
		return (PagedView) a.findViewById(R.id.paged_view);
	}

	private static String title(PageViewActivity a) {
		return ((TextView) a.findViewById(R.id.lableView)).getText().toString();
	}

	/** The shown page's cell at column i, row j. */
	private static View cell(PageViewActivity a, int i, int j) {
		ViewGroup page = (ViewGroup) pagedView(a).getChildAt(0);
		// Columns are children of the page, and rows are children of a column.
		return ((ViewGroup) page.getChildAt(i)).getChildAt(j);
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * Starts at (100,100) and moves in two halves; dx -200 ends at (-100,100), a drag to the left.
	 */
	private static void drag(View v, float dx, float dy) {
		touch(v, MotionEvent.ACTION_DOWN, 100, 100);
		touch(v, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2);
		touch(v, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
		touch(v, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
		idle();
	}

	/** Two fingers on a horizontal line, from 'from' px apart to 'to' px apart. */
	private static void pinch(View v, float from, float to) {
		touch(v, MotionEvent.ACTION_DOWN, 100, 100);
		// Pointer index 1 goes in the action's index bits, marking the second finger as the one
		// that went down.
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		v.dispatchTouchEvent(twoFingers(second, from));
		// The fingers spread from 'from' to 'to' px apart; a larger 'to' widens the pinch.
		v.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, to));
		v.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to));
		touch(v, MotionEvent.ACTION_UP, 100, 100);
	}

	private static MotionEvent twoFingers(int action, float distance) {
		PointerCoords a = new PointerCoords();
		a.x = 100;
		a.y = 100;
		PointerCoords b = new PointerCoords();
		b.x = 100 + distance;
		b.y = 100;
		long t = SystemClock.uptimeMillis();
		// Pointer ids 0 and 1, both at y 100, with the second finger's x at 100 plus the distance.
		return MotionEvent.obtain(t, t, action, 2, new int[] { 0, 1 }, new PointerCoords[] { a, b }, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void await(List<String> commands, int count) throws InterruptedException {
		// Waits up to 500 × 20 ms, about 10 s, and returns without failing; the assert that
		// follows reports any shortfall.
		for (int i = 0; i < 500 && commands.size() < count; i++) {
			Thread.sleep(20);
		}
	}

	@Test
	@org.robolectric.annotation.Config(application = PaidApplication.class)
	public void paidStartPadsAStoredLayoutToTwelvePagesAndHasNoLimit() {
		// A layout file saved with one page (as the free app saves it).
		Config.pageCount = 1;
		LayoutInfo lobby = camera(0, "Lobby", 8001, "pw1");
		// Set back to twelve before start, so the activity pads the single stored page out to
		// twelve.
		Config.pageCount = 12;
		PageViewActivity a = start();
		assertEquals(streamsOf(lobby), streams());

		// Runs a second past the time limit; the paid app does not time out and keeps streaming.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.timeOutInterval + 1000));
		assertFalse(Config.isTimeOut);
		assertEquals(streamsOf(lobby), streams());

		// Page 11 is the twelfth page and holds no cells, so nothing streams.
		pagedView(a).smoothScrollToPage(11);
		assertEquals(11, pagedView(a).getCurrentPage());
		assertEquals("Page12", title(a));
		assertEquals(streamsOf(), streams());
	}

	@Test
	@org.robolectric.annotation.Config(application = PaidApplication.class)
	public void liveViewStreamsTheShownPageAndMovesWithASwipe() {
		LayoutInfo lobby = camera(0, "Lobby", 8001, "pw1");
		// Cells 0 and 3 are on page 1 and cells 5 and 6 on page 2, four cells to a page.
		LayoutInfo yard = camera(3, "Yard", 8002, "pw2");
		// Two inputs of one server camera.
		LayoutInfo gate = server(5, "Gate", 1, 3454);
		LayoutInfo gate2 = server(6, "Gate", 2, 3454);
		PageViewActivity a = start();
		// Only the shown page streams.
		assertEquals(streamsOf(lobby, yard), streams());
		assertEquals("Page1", title(a));
		ImageView empty = (ImageView) cell(a, 0, 1);
		// Cell 1 is unset and shows the empty-cell picture.
		assertEquals(R.drawable.cell_empty, shadowOf(empty.getDrawable()).getCreatedFromResId());

		View paged = pagedView(a);
		// A leftward drag from x 250 to 20 turns to page 2.
		touch(paged, MotionEvent.ACTION_DOWN, 250, 100);
		touch(paged, MotionEvent.ACTION_MOVE, 150, 100);
		touch(paged, MotionEvent.ACTION_MOVE, 20, 100);
		touch(paged, MotionEvent.ACTION_UP, 20, 100);
		idle();
		assertEquals(1, ((PageIndicator) a.findViewById(R.id.page_indicator_other)).getActiveDot());
		assertEquals("Page2", title(a));
		// Page 1's streams have ended and page 2's have started.
		assertEquals(streamsOf(gate, gate2), streams());

		// Pausing the activity ends every stream.
		controller.pause();
		assertEquals(streamsOf(), streams());
	}

	@Test
	public void fullScreenSettingIsRemembered() {
		PageViewActivity a = start();
		assertEquals(View.VISIBLE, a.findViewById(R.id.lableView).getVisibility());
		// Menu item 1 switches full screen on and stores the choice.
		shadowOf(a).clickMenuItem(1);
		assertTrue(LayoutInfoEditer.getFullScreen(app()));

		a = restart();
		int flags = a.getWindow().getAttributes().flags;
		// After the restart the window carries the full-screen flag, and the title and page dots
		// are gone.
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(View.GONE, a.findViewById(R.id.lableView).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.page_indicator_other).getVisibility());
	}

	@Test
	public void menuTipShowsUntilTappedOnce() {
		PageViewActivity a = start();
		View tip = a.findViewById(R.id.tipLiveView);
		assertEquals(View.VISIBLE, tip.getVisibility());
		// One click hides the tip and stores that it was seen, so it stays hidden after the
		// restart.
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());

		a = restart();
		assertEquals(View.GONE, a.findViewById(R.id.tipLiveView).getVisibility());
	}

	@Test
	@org.robolectric.annotation.Config(application = PaidApplication.class)
	public void ptzMovesAndZoomsCameraAndServerAndReportsAWrongLogin() throws Exception {
		// A camera with two inputs and PTZ, and a server offering camera Gate; both record the
		// commands they receive.
		IpCamera cam = IpCamera.start("name=Yard", "password=pw", "inputs=2", "ptz=1");
		RecordingServer srv = RecordingServer.start("cameras=Gate", "password=vast");
		try {
			// A two-input video server's second input, a server's camera, and a wrong login.
			LayoutInfo yard = camera(0, "Yard", cam.port(), "pw");
			// The cell is saved again after these edits, because camera() stored it before they
			// were made.
			yard.NVideoIn = 2;
			yard.UserSetChannel = 1;
			yard.ISPTZ = 1;
			LayoutInfoEditer.setLayoutInfo(app(), 0, yard);
			server(2, "Gate", 1, srv.port());
			LayoutInfo wrong = camera(1, "Yard", cam.port(), "wrong");
			wrong.ISPTZ = 1;
			LayoutInfoEditer.setLayoutInfo(app(), 1, wrong);
			PageViewActivity a = start();

			drag(cell(a, 0, 0), -200, 0); // PTZ mode is off: nothing is sent
			// Menu item 2 turns PTZ mode on.
			shadowOf(a).clickMenuItem(2);
			// A mostly horizontal drag counts as left despite the 10 px downward part.
			drag(cell(a, 0, 0), -200, 10);
			await(cam.commands(), 1);
			assertEquals(Arrays.asList("channel=1&camid=2&move=left"), cam.commands());

			// An upward drag and then a widening pinch on the server cell give Up and then ZoomIn
			// for Gate.
			drag(cell(a, 1, 0), 5, -150);
			pinch(cell(a, 1, 0), 50, 250);
			await(srv.commands(), 2);
			assertEquals(Arrays.asList("Gate Up", "Gate ZoomIn"), srv.commands());

			// Cell 1 has the wrong password; the failure comes back from the camera, so the loop
			// keeps idling until the dialog shows.
			drag(cell(a, 0, 1), 0, 150);
			for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
				Thread.sleep(20);
				idle();
			}
			assertEquals("Login failed. Please check the user name and password.",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			cam.stop();
			srv.stop();
		}
	}

	@Test
	@org.robolectric.annotation.Config(application = FreeApplication.class)
	public void freeLimitEndsEveryStreamForGood() {
		LayoutInfo lobby = camera(0, "Lobby", 8001, "pw1");
		// Under the free application the time limit runs alongside the streams.
		start();
		assertEquals(streamsOf(lobby), streams());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Idling for exactly timeOutInterval sets off the limit, which stops every stream and
		// shows a dialog about the free version.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.timeOutInterval));
		assertTrue(Config.isTimeOut);
		assertEquals(streamsOf(), streams());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("free version"));

		// The limit still holds after a restart: nothing streams.
		restart();
		assertEquals(streamsOf(), streams());
	}

	@Test
	public void autoStartSettingDecidesWhetherBootOpensTheLiveView() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// The manifest registers BootBroadcastReceiver for boot completion.
		assertEquals(BootBroadcastReceiver.class.getName(),
				app().getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
		PageViewActivity a = start();
		ShadowApplication shadowApp = shadowOf(app());
		new BootBroadcastReceiver().onReceive(app(), boot);
		// With auto start off, boot starts nothing.
		assertNull(shadowApp.getNextStartedActivity());

		// Menu item 3 toggles auto start, so pressing it a second time turns it back off.
		shadowOf(a).clickMenuItem(3);
		new BootBroadcastReceiver().onReceive(app(), boot);
		assertEquals(PageViewActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());

		shadowOf(a).clickMenuItem(3);
		new BootBroadcastReceiver().onReceive(app(), boot);
		assertNull(shadowApp.getNextStartedActivity());
	}

	@Test
	@org.robolectric.annotation.Config(application = PaidApplication.class)
	public void layoutEditorOpensOnTheShownPageAndTheLiveViewReturnsToItsPage() {
		PageViewActivity a = start();
		pagedView(a).smoothScrollToPage(2);
		// Menu item 0 opens the editor for a result and passes the shown page, 2.
		shadowOf(a).clickMenuItem(0);
		Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LayoutEdit.class.getName(), edit.getComponent().getClassName());
		assertEquals(2, edit.getExtras().getInt("PageIndex"));
		controller.pause().stop();

		// In the editor: a camera is placed on page 3, which is left shown.
		LayoutEdit editor = Robolectric.buildActivity(LayoutEdit.class, edit).setup().get();
		// Index 13 is on page 3 at four cells a page, and page 3 is the page the editor leaves
		// shown.
		LayoutInfo lobby = camera(13, "Lobby", 8001, "pw1");
		((PagedView) editor.findViewById(R.id.paged_view)).smoothScrollToPage(3);
		// Back ends the editor and sets the result that tells the live view which page to show.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// The editor's result is handed back by hand; restart and resume then let the live view
		// show page 3 and stream its one cell.
		shadowOf(a).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		controller.restart().resume();
		assertEquals(3, pagedView(a).getCurrentPage());
		assertEquals(3, ((PageIndicator) a.findViewById(R.id.page_indicator_other)).getActiveDot());
		assertEquals(streamsOf(lobby), streams());
	}
}
