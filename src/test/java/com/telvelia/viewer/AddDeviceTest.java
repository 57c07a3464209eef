/*
 * Robolectric tests of AddDeviceActivity against an IpCamera and a RecordingServer on local ports.
 * They check the shown message, the saved ServerInfo lists, the query result and the renamed
 * layout cells. The query answers from its own thread through handler messages, so every click on
 * Add goes through waitFor, which polls while running the main looper. The fields hold the devices
 * a test started, so that @After can stop them.
 */
package com.telvelia.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.IpCamera;
import standin.RecordingServer;

/** Jobs 16 (add a camera), 17 (add a server), 18 (edit a device) and 19 (query errors), against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
	private IpCamera camera;
	private RecordingServer server;

	/**
	 * Runs after every test, failed ones included, so no listening device outlives its test; a
	 * field left null was not started.
	 */
	@After
	public void stopDevices() {
		if (camera != null)
			camera.stop();
		if (server != null)
			server.stop();
	}

	/** Lets the query thread answer, then runs the handler messages on the main looper. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 20 ms, about 20 seconds; each idle runs the handler messages that
		// reached the main looper meanwhile.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more because the last idle may have been the one that finished the query.
		if (!done.getAsBoolean())
			fail("no answer from the query");
	}

	static String lastMessage() {
		// The newest AlertDialog is the one built for the last answer, by Dialog.infoDialog or
		// showErrorDialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String text(AddDeviceActivity form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	/** Fills the form, presses Add and waits until the form is given back. */
	private static String add(AddDeviceActivity form, String name, int port, String user, String password) throws InterruptedException {
		((EditText) form.findViewById(R.id.editText1)).setText(name);
		((EditText) form.findViewById(R.id.editText2)).setText("127.0.0.1");
		((EditText) form.findViewById(R.id.editText3)).setText(String.valueOf(port));
		((EditText) form.findViewById(R.id.editText4)).setText(user);
		((EditText) form.findViewById(R.id.editText5)).setText(password);
		form.findViewById(R.id.button2).performClick();
		// Right after the click the query has not answered yet, so the progress bar must still
		// show.
		assertEquals(View.VISIBLE, form.findViewById(R.id.progressBar1).getVisibility());
		// The name field being enabled again marks an answer that has been handled.
		waitFor(() -> form.findViewById(R.id.editText1).isEnabled());
		assertEquals(View.INVISIBLE, form.findViewById(R.id.progressBar1).getVisibility());
		return lastMessage();
	}

	@Test
	public void addsACameraThatAnswers() throws Exception {
		camera = IpCamera.start("name=Lobby", "user=root", "password=pw");
		AddDeviceActivity form = Robolectric.setupActivity(AddDeviceActivity.class);
		((RadioGroup) form.findViewById(R.id.radioGroup2)).check(R.id.streamoption2);
		assertEquals("The setting has been saved.", add(form, "Front", camera.port(), "root", "pw"));
		// The button counts saved entries: one here, and Add(0) below after only failed queries.
		assertEquals("Add(1)", text(form, R.id.button2));
		ServerInfo saved = ServetInfoEdit.getServerInfo(form, 0).getServerInfoList().get(0);
		assertEquals("Front", saved.ServerName);
		assertEquals(camera.port(), saved.Port);
		// streamoption2 was checked above, so the entry is saved with stream 2.
		assertEquals(2, saved.Stream);
	}

	@Test
	public void addsAServerThatAnswers() throws Exception {
		server = RecordingServer.start("user=admin", "password=pw", "cameras=Lobby,Yard", "Lobby.password=p&w");
		AddDeviceActivity form = Robolectric.setupActivity(AddDeviceActivity.class);
		((RadioGroup) form.findViewById(R.id.radioGroup1)).check(R.id.option2);
		assertEquals(View.GONE, form.findViewById(R.id.streamLayout).getVisibility());
		assertEquals("The setting has been saved.", add(form, "HQ", server.port(), "admin", "pw"));
		assertEquals("Add(1)", text(form, R.id.button2));
		assertEquals("HQ", ServetInfoEdit.getServerInfo(form, 1).getServerInfoList().get(0).ServerName);
		// Each of the two configured cameras becomes one node in the latest query's list.
		assertEquals(2, QueryDeviceInfo.getInstance().serverNodeList.getIP().size());
		// The parser hands "p&amp;w" over in pieces; all of them are kept.
		assertEquals("p&w", QueryDeviceInfo.getInstance().serverNodeList.getPwd().get(0));
	}

	@Test
	public void queryErrorsShowAMessageAndGiveTheFormBack() throws Exception {
		camera = IpCamera.start("user=root", "password=pw");
		server = RecordingServer.start("user=root", "password=pw");
		int silentPort;
		// Port 0 picks a free port, and the socket closes at the end of the block, so nothing
		// listens there and the query ends in error 1.
		try (ServerSocket socket = new ServerSocket(0)) {
			silentPort = socket.getLocalPort();
		}
		AddDeviceActivity form = Robolectric.setupActivity(AddDeviceActivity.class);
		// The camera replies 401 to the wrong password, and checkReturnCode keeps that code for
		// the login message.
		assertEquals("Login failed. Please check the user name and password.", add(form, "Front", camera.port(), "root", "wrong"));
		assertEquals("The device does not answer. Please check the address and port.", add(form, "Front", silentPort, "root", "pw"));
		// A server is not a camera: its reply to the camera query is no camera's.
		assertEquals("The reply is not from a supported camera or server.", add(form, "Front", server.port(), "root", "pw"));
		// None of the three failed queries saved anything.
		assertEquals(0, ServetInfoEdit.serverListSize(form, 0));
		assertEquals("Add(0)", text(form, R.id.button2));
	}

	@Test
	public void closingTheFormDuringAQueryDropsItsAnswer() throws Exception {
		camera = IpCamera.start("user=root", "password=pw");
		// A controller instead of setupActivity, so the test can take the activity through pause,
		// stop and destroy.
		ActivityController<AddDeviceActivity> controller = Robolectric.buildActivity(AddDeviceActivity.class).setup();
		AddDeviceActivity form = controller.get();
		add(form, "Front", camera.port(), "root", "pw");
		AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) form.findViewById(R.id.editText1)).setText("Back");
		form.findViewById(R.id.button2).performClick();
		// The form goes away while the second query, under the name Back, is still running.
		controller.pause().stop().destroy();
		// The first query took well under this; the second one's answer must not arrive.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// No new dialog and no second entry, so the dropped query's answer never got through.
		assertSame(saved, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, ServetInfoEdit.serverListSize(form, 0));
	}

	/**
	 * Saves a cell at the layout index equal to channel, so index and channel match in the edit
	 * tests.
	 */
	private static LayoutInfo cell(String name, int channel) {
		LayoutInfo cell = new LayoutInfo();
		cell.UserDefineName = name;
		cell.UserSetChannel = channel;
		cell.VASTLiveName = "Yard";
		LayoutInfoEditer.setLayoutInfo(RuntimeEnvironment.getApplication(), channel, cell);
		return cell;
	}

	/**
	 * Saves one device of the given type as entry 0 and opens the form to edit it through the
	 * ServerType and ServerInfoIndex extras.
	 */
	private static AddDeviceActivity edit(int type, String name, int port, String user) {
		DeviceListTest.save(type, name, "127.0.0.1", port, user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class);
		intent.putExtra("ServerType", type);
		intent.putExtra("ServerInfoIndex", 0);
		return Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
	}

	@Test
	public void editingAVideoServerUnderANewNameRenamesItAndItsCells() throws Exception {
		// A camera reporting model VS8102 and two video inputs; cells 0 and 1 carry its old name.
		camera = IpCamera.start("model=VS8102", "inputs=2", "user=root", "password=pw");
		cell("Yard", 0);
		cell("Yard", 1);
		AddDeviceActivity form = edit(0, "Yard", camera.port(), "root");
		assertEquals("Yard", text(form, R.id.editText1));
		assertEquals(String.valueOf(camera.port()), text(form, R.id.editText3));
		// Editing hides the server option, so the device type stays a camera.
		assertEquals(View.GONE, form.findViewById(R.id.option2).getVisibility());
		assertEquals(R.id.streamoption2, ((RadioGroup) form.findViewById(R.id.radioGroup2)).getCheckedRadioButtonId());

		// Editing shows the modified message and keeps the list at one entry instead of adding a
		// second.
		assertEquals("The setting has been modified.", add(form, "Gate", camera.port(), "root", "pw"));
		assertEquals(1, ServetInfoEdit.serverListSize(form, 0));
		assertEquals("Gate", ServetInfoEdit.getServerInfo(form, 0).getServerInfoList().get(0).ServerName);
		// Each cell takes the new name and the queried inputs and model while keeping its own
		// channel.
		for (int channel = 0; channel < 2; channel++) {
			LayoutInfo renamed = LayoutInfoEditer.getLayoutInfo(form, channel);
			assertEquals("Gate", renamed.UserDefineName);
			assertEquals(channel, renamed.UserSetChannel);
			assertEquals(2, renamed.NVideoIn);
			assertEquals("VS8102", renamed.ModelName);
			assertEquals(2, renamed.UserSetStream);
		}
	}

	@Test
	public void editingAServerUnderANewNameRenamesItAndItsCells() throws Exception {
		// One camera with two inputs behind the server; cells 1 and 2 carry the old name HQ.
		server = RecordingServer.start("user=admin", "password=pw", "cameras=Yard", "Yard.inputs=2");
		cell("HQ", 1);
		cell("HQ", 2);
		AddDeviceActivity form = edit(1, "HQ", server.port(), "admin");
		assertEquals(View.GONE, form.findViewById(R.id.streamLayout).getVisibility());

		assertEquals("The setting has been modified.", add(form, "Depot", server.port(), "admin", "pw"));
		assertEquals("Depot", ServetInfoEdit.getServerInfo(form, 1).getServerInfoList().get(0).ServerName);
		// Each input of the camera keeps its own cell.
		for (int channel = 1; channel <= 2; channel++) {
			LayoutInfo renamed = LayoutInfoEditer.getLayoutInfo(form, channel);
			assertEquals("Depot", renamed.UserDefineName);
			assertEquals(channel, renamed.UserSetChannel);
			// Server cells hold the server's port and user in their VAST fields.
			assertEquals(server.port(), renamed.VASTPort);
			assertEquals("admin", renamed.VASTUserName);
		}
	}
}
