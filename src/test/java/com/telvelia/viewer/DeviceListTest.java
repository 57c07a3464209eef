/*
 * Checks the saved-device list screen and the add-device form, both of which read what save writes
 * through ServetInfoEdit. save is also used by the editor tests, and its entries must exist before
 * an activity is set up. confirm presses the latest dialog's positive button and idles the main
 * looper so the confirmed action has finished before the asserts run. lastMessage reads the text
 * of the latest dialog, which lets tryAdd return whatever a form check reported.
 */
package com.telvelia.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 15 (device list) and 16 (the add form's checks). */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	/** A saved camera (type 0) or server (type 1), password "pw", stream 2. */
	static void save(int type, String name, String ip, int port, String user) {
		ServerInfo info = new ServerInfo();
		info.ServerName = name;
		info.IP = ip;
		info.Port = port;
		info.UserName = user;
		info.Password = "pw";
		info.Stream = 2;
		// Writes straight to the app's storage, so an activity set up afterwards sees the entry.
		ServetInfoEdit.addServerInfo(RuntimeEnvironment.getApplication(), type, info);
	}

	static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Idling lets the work posted by the click finish before the caller checks its result.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String lastMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void touchUp(View v) {
		// Sends a lone UP event with no DOWN before it.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsSwitchesDeletesAndEdits() {
		// Two cameras and one server are saved, and cell 2 of the layout shows Door, so deleting
		// Door must also clear that cell.
		save(0, "Gate", "127.0.0.1", 8081, "admin");
		save(0, "Door", "127.0.0.2", 80, "admin");
		save(1, "Hall", "127.0.0.3", 3454, "admin");
		LayoutInfo cell = new LayoutInfo();
		cell.UserDefineName = "Door";
		LayoutInfoEditer.setLayoutInfo(RuntimeEnvironment.getApplication(), 2, cell);

		ServerInfoListActivity activity = Robolectric.setupActivity(ServerInfoListActivity.class);
		TableLayout table = activity.findViewById(R.id.tableLayout1);
		// Only the two cameras are listed while the first radio option is checked.
		assertEquals(2, table.getChildCount());
		ViewGroup row = (ViewGroup) table.getChildAt(0);
		// Door is row 0 even though Gate was saved first.
		assertEquals("Door", text(row, 1));
		assertEquals("IP: 127.0.0.2", text(row, 2));
		assertEquals("Username: admin", text(row, 3));
		assertEquals("Port: 80", text(row, 4));

		((RadioGroup) activity.findViewById(R.id.radioGroup1)).check(R.id.option2);
		// Checking option2 rebuilds the table from the server list, which holds only Hall.
		assertEquals(1, table.getChildCount());
		assertEquals("Hall", text((ViewGroup) table.getChildAt(0), 1));
		((RadioGroup) activity.findViewById(R.id.radioGroup1)).check(R.id.option1);

		// Deleting Door asks first, then removes it and the cell that shows it.
		touchUp(table.getChildAt(0).findViewById(1201));
		confirm();
		// The table and the stored camera list both drop to Gate alone.
		assertEquals(1, table.getChildCount());
		assertEquals("Gate", ServetInfoEdit.getServerInfo(activity, 0).getServerInfoList().get(0).ServerName);
		// The layout cell that named Door is removed along with it.
		assertNull(LayoutInfoEditer.getLayoutInfo(activity, 2));

		// The edit button opens the form filled in with the entry.
		ViewGroup gate = (ViewGroup) table.getChildAt(0);
		// The edit button is the row's second-to-last child.
		touchUp(gate.getChildAt(gate.getChildCount() - 2));
		// The list starts the form through an intent; building the form from that intent shows
		// what it carries.
		Intent edit = shadowOf(activity).getNextStartedActivity();
		AddDeviceActivity form = Robolectric.buildActivity(AddDeviceActivity.class, edit).setup().get();
		assertEquals("Gate", ((EditText) form.findViewById(R.id.editText1)).getText().toString());
		assertEquals("8081", ((EditText) form.findViewById(R.id.editText3)).getText().toString());
		// While a camera is being edited, the server option is gone.
		assertEquals(View.GONE, form.findViewById(R.id.option2).getVisibility());
	}

	@Test
	public void removeAllAsksAndEmptiesTheList() {
		save(1, "Hall", "127.0.0.3", 3454, "admin");
		ActivityController<ServerInfoListActivity> controller = Robolectric.buildActivity(ServerInfoListActivity.class).setup();
		ServerInfoListActivity activity = controller.get();
		((RadioGroup) activity.findViewById(R.id.radioGroup1)).check(R.id.option2);
		// Menu item 0 is Remove all, and it acts on the list the radio group shows, here the
		// servers.
		shadowOf(activity).clickMenuItem(0);
		confirm();
		assertEquals(0, ServetInfoEdit.serverListSize(activity, 1));
		assertEquals(0, ((TableLayout) activity.findViewById(R.id.tableLayout1)).getChildCount());
		// A second Remove all on the empty list shows a notice instead of asking.
		shadowOf(activity).clickMenuItem(0);
		assertEquals("No device added for the list!", lastMessage());
	}

	/**
	 * Fills in name, address and port, presses Add and returns the message the check showed; the
	 * fields keep their text for the next call.
	 */
	private static String tryAdd(AddDeviceActivity form, String name, String ip, String port) {
		((EditText) form.findViewById(R.id.editText1)).setText(name);
		((EditText) form.findViewById(R.id.editText2)).setText(ip);
		((EditText) form.findViewById(R.id.editText3)).setText(port);
		form.findViewById(R.id.button2).performClick();
		return lastMessage();
	}

	@Test
	public void addFormChecksItsFields() {
		save(1, "Hall", "127.0.0.3", 3454, "admin");
		AddDeviceActivity form = Robolectric.setupActivity(AddDeviceActivity.class);
		// The count on the Add button starts at 0 in camera mode and reads Add(1) once the server
		// type is checked.
		assertEquals("Add(0)", ((TextView) form.findViewById(R.id.button2)).getText().toString());
		assertEquals(" The address/Port cannot be empty.", tryAdd(form, "Gate", "", "80"));
		assertEquals("The camera name cannot be empty.", tryAdd(form, "", "127.0.0.1", "80"));
		// hall is refused because it matches the saved Hall despite the case.
		assertEquals("The device name alreadly exists ", tryAdd(form, "hall", "127.0.0.1", "80"));
		// Camera ports allow 80 or 1024 to 65535, so 443 is refused.
		assertEquals("Please input the port value including 80, or any number from 1024 to 65535.",
				tryAdd(form, "Gate", "127.0.0.1", "443"));
		// The port field takes five digits, so a longer number gets the range message, not a crash.
		assertEquals("Please input the port value including 80, or any number from 1024 to 65535.",
				tryAdd(form, "Gate", "127.0.0.1", "99999999999"));

		((RadioGroup) form.findViewById(R.id.radioGroup1)).check(R.id.option2);
		// Checking the server type puts 3454 in the port field.
		assertEquals("3454", ((EditText) form.findViewById(R.id.editText3)).getText().toString());
		assertEquals("Add(1)", ((TextView) form.findViewById(R.id.button2)).getText().toString());
		assertEquals("The server name cannot be empty.", tryAdd(form, "", "127.0.0.1", "3454"));
		// Server ports allow 1 to 65535, and 70000 is above that range.
		assertEquals("Please input the port value from 1 to 65535.", tryAdd(form, "Hall2", "127.0.0.1", "70000"));
	}
}
