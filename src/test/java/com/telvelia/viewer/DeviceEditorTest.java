/*
 * Drives the layout editor of the default app through Robolectric. Each test saves devices with
 * DeviceListTest.save and starts an IpCamera or RecordingServer whose loopback port is saved. Then
 * query opens LayoutEdit on page 0, opens the add-device panel, taps one row and polls until every
 * thumbnail's second child is hidden. Results are read back through LayoutInfoEditer, and shown
 * lets a test compare pixels between a thumbnail and a cell. The camera and server fields tell
 * stopDevices which device the test started.
 */
package com.telvelia.viewer;

import static com.telvelia.viewer.AddDeviceTest.lastMessage;
import static com.telvelia.viewer.AddDeviceTest.waitFor;
import static com.telvelia.viewer.DeviceListTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.IpCamera;
import standin.RecordingServer;

/**
 * Jobs 10 (the add-device panel), 11 ("Add all") and 12 (dragging a thumbnail onto a cell) in the
 * layout editor, against the stand-ins. The free app: one page of four cells.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceEditorTest {
	/**
	 * Set only by tests that start a device, so that stopDevices can stop it; JUnit makes a new
	 * instance per test, so otherwise it stays null.
	 */
	private IpCamera camera;
	private RecordingServer server;

	/**
	 * Runs after each test, including a failing one, so a started device does not outlive its
	 * test.
	 */
	@After
	public void stopDevices() {
		if (camera != null)
			camera.stop();
		if (server != null)
			server.stop();
	}

	/**
	 * Builds a single-pointer event at (x, y) with zero down and event times.
	 */
	private static MotionEvent touch(int action, float x, float y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	/**
	 * Assumes the first child is an ImageView holding a BitmapDrawable; any other drawable fails
	 * the cast.
	 */
	private static Bitmap shown(ViewGroup cell) {
		return ((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap();
	}

	/** Opens the editor, taps row of the add-device panel and waits for every thumbnail's snapshot. */
	private static LayoutEdit query(int row, int devices) throws InterruptedException {
		// PageIndex 0 opens the first page, which is the page cell() reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LayoutEdit.class).putExtra("PageIndex", 0);
		LayoutEdit editor = Robolectric.buildActivity(LayoutEdit.class, intent).setup().get();
		// Menu item 0 opens the add-device panel, whose rows fill deviceLayout.
		shadowOf(editor).clickMenuItem(0);
		View item = ((ViewGroup) editor.findViewById(R.id.deviceLayout)).getChildAt(row);
		// The row is tapped as a DOWN followed by an UP at (0,0), not as a click.
		item.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
		item.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
		ViewGroup thumbs = editor.findViewById(R.id.imageListLayout);
		// Keeps polling until at least devices thumbnails exist and none shows its second child;
		// with devices 2 and one thumbnail still waiting, it polls again.
		waitFor(() -> {
			if (thumbs.getChildCount() < devices)
				return false;
			for (int i = 0; i < thumbs.getChildCount(); i++)
				if (((ViewGroup) thumbs.getChildAt(i)).getChildAt(1).getVisibility() == View.VISIBLE)
					return false;
			return true;
		});
		// More thumbnails than expected get through the wait but fail here.
		assertEquals(devices, thumbs.getChildCount());
		return editor;
	}

	private static ViewGroup cell(LayoutEdit editor, int column, int row) {
		// The PagedView holds the shown page as child 0, each page holds columns and each column
		// holds rows.
		ViewGroup page = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.paged_view)).getChildAt(0);
		return (ViewGroup) ((ViewGroup) page.getChildAt(column)).getChildAt(row);
	}

	@Test
	public void allSingleCamerasShowsTheSnapshotsOfTheCamerasThatAnswer() throws Exception {
		camera = IpCamera.start("name=Yard", "model=VS8102", "inputs=2", "user=root", "password=pw");
		save(0, "Yard", "127.0.0.1", camera.port(), "root");
		// Closing the socket at the end of the block leaves a port that nothing listens on, so
		// Attic's snapshot fails.
		try (ServerSocket silent = new ServerSocket(0)) {
			save(0, "Attic", "127.0.0.1", silent.getLocalPort(), "root");
		}
		// Row 0 of the panel lists the single cameras; two thumbnails are expected, one per saved
		// camera.
		LayoutEdit editor = query(0, 2);
		ViewGroup first = (ViewGroup) editor.<ViewGroup>findViewById(R.id.imageListLayout).getChildAt(0);
		assertEquals("All single cameras (2)", ((TextView) editor.findViewById(802)).getText().toString());
		// A 640x480 snapshot read at a quarter of its size; the failure image is 160x100.
		assertEquals(120, shown(first).getHeight());
		// The Add all button is shown once the row's thumbnails are listed.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.addButton).getVisibility());
	}

	@Test
	public void addAllFillsTheEmptyCellsInOrderUntilTheLayoutIsFull() throws Exception {
		// A server with cameras Lobby and Yard, where Yard has four inputs: 1 + 4 = 5 thumbnails
		// in row 1.
		server = RecordingServer.start("user=admin", "password=pw", "cameras=Lobby,Yard", "Yard.inputs=4");
		save(1, "HQ", "127.0.0.1", server.port(), "admin");
		// Cell 1 is already taken, so Add all must skip it.
		LayoutInfo taken = new LayoutInfo();
		taken.UserDefineName = "Kept";
		LayoutInfoEditer.setLayoutInfo(RuntimeEnvironment.getApplication(), 1, taken);
		LayoutEdit editor = query(1, 5);

		// Four cells with one taken leave three free for five thumbnails, so cells 0, 2 and 3 fill
		// with Lobby, Yard and Yard, and the full message follows.
		View addAll = editor.findViewById(R.id.addButton);
		addAll.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
		addAll.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
		assertEquals("Layout is full.", lastMessage());
		String[] expected = { "Lobby", "Kept", "Yard", "Yard" };
		// Cell 1 keeps its own UserDefineName; the other cells carry the server camera's name.
		for (int cell = 0; cell < 4; cell++)
			assertEquals(expected[cell], cell == 1 ? LayoutInfoEditer.getLayoutInfo(editor, cell).UserDefineName
					: LayoutInfoEditer.getLayoutInfo(editor, cell).VASTLiveName);
		// Cell 3 holds Yard's second input, so it has the server's saved name, device type 1 and
		// channel 2.
		LayoutInfo third = LayoutInfoEditer.getLayoutInfo(editor, 3);
		assertEquals("HQ", third.UserDefineName);
		assertEquals(1, third.DeviceType);
		assertEquals(2, third.UserSetChannel);
		// Thumbnail 2 is Yard's second input (Lobby is 0), and cell(1, 1) is cell 3 (1*2 + 1),
		// which shows it.
		Bitmap thumb = shown((ViewGroup) editor.<ViewGroup>findViewById(R.id.imageListLayout).getChildAt(2));
		assertEquals(thumb.getPixel(80, 50), shown(cell(editor, 1, 1)).getPixel(80, 50));
	}

	@Test
	public void draggingAThumbnailUpOntoACellPlacesThatDevice() throws Exception {
		// Only one camera is saved, so the list holds a single thumbnail.
		camera = IpCamera.start("name=Yard", "user=root", "password=pw");
		save(0, "Yard", "127.0.0.1", camera.port(), "root");
		LayoutEdit editor = query(0, 1);
		ViewGroup thumb = (ViewGroup) editor.<ViewGroup>findViewById(R.id.imageListLayout).getChildAt(0);
		ViewGroup list = editor.findViewById(R.id.deviceListLayout);
		ViewGroup target = cell(editor, 1, 0);
		Rect r = new Rect();
		// Screen rectangle of column 1, row 0, which is cell index 2.
		target.getGlobalVisibleRect(r);

		// Moved up and aside, past the only thumbnail: nothing is picked up.
		thumb.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 400));
		// The first move goes up on the thumbnail, from y 400 to 350; the later moves go to the
		// list view.
		thumb.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 350));
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 250, 300));
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 250, 300));
		// The release at x 250 is aside from the thumbnail, so cell 2 stays empty.
		assertNull(LayoutInfoEditer.getLayoutInfo(editor, 2));

		thumb.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 400));
		thumb.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 350));
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 300));
		// Released at the target's centre, so the device lands in cell 2.
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY()));
		assertEquals("Yard", LayoutInfoEditer.getLayoutInfo(editor, 2).UserDefineName);
		// Only the cell under the finger receives the device; cell 0 stays empty.
		assertNull(LayoutInfoEditer.getLayoutInfo(editor, 0));
		assertEquals(shown(thumb).getPixel(80, 50), shown(target).getPixel(80, 50));
	}
}
