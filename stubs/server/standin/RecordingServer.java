// Stand-in for a recording server that manages network cameras, written from the project's callers (QueryDeviceInfo, PTZSender, LayoutSnapshotReader).
// Usage: RecordingServer srv = RecordingServer.start("cameras=Lobby,Yard", "Yard.inputs=2"); srv.port(); srv.commands(); srv.stop();
// Command line: mvn -q test-compile && java -cp target/test-classes standin.RecordingServer port=3454 user=admin password=secret cameras=Lobby,Yard Yard.inputs=2
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves on 127.0.0.1, behind a Basic login (401 on wrong credentials):
 * /Config/Topology.xml lists its cameras, one Entry per video input (Channel 1..N);
 * /CamConfig/NAME/cgi-bin/viewer/video.jpg[?channelid=N] a JPEG of that camera's input N;
 * /Tunnel/Message.aspx takes a PTZ command (CamAct XML) for one of its cameras, prints and keeps it.
 * Settings (defaults): port (0 = any free port), user (admin), password (empty), cameras (comma-separated
 * names, none by default), and for each camera NAME: NAME.model (IP8130), NAME.inputs (1), NAME.streams (2),
 * NAME.ptzcap (0), NAME.ip (127.0.0.1), NAME.port (80), NAME.user (root), NAME.password (empty).
 */
public class RecordingServer extends DeviceStandIn {
	private final List<String> cameras = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		RecordingServer srv = start(args);
		System.out.println("Recording server on 127.0.0.1:" + srv.port() + ", login " + srv.get("user") + "/"
				+ srv.get("password") + ", cameras " + srv.cameras);
	}

	public static RecordingServer start(String... keyValues) throws IOException {
		return start(parse(keyValues));
	}

	public static RecordingServer start(Map<String, String> settings) throws IOException {
		RecordingServer srv = new RecordingServer();
		srv.settings.putAll(parse("port=0", "user=admin", "password=", "cameras="));
		srv.settings.putAll(settings);
		for (String name : srv.get("cameras").split(","))
			if (!name.trim().isEmpty())
				srv.cameras.add(name.trim());
		srv.listen("Recording server");
		return srv;
	}

	private String camera(String name, String key, String fallback) {
		return settings.getOrDefault(name + "." + key, fallback);
	}

	private String topology() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Topology>\n");
		for (String name : cameras) {
			int inputs = Integer.parseInt(camera(name, "inputs", "1"));
			for (int ch = 1; ch <= inputs; ch++) {
				sb.append("  <Entry>");
				element(sb, "Name", name);
				element(sb, "IP", camera(name, "ip", "127.0.0.1"));
				element(sb, "Port", camera(name, "port", "80"));
				element(sb, "User", camera(name, "user", "root"));
				element(sb, "Pwd", camera(name, "password", ""));
				element(sb, "Model", camera(name, "model", "IP8130"));
				element(sb, "NStream", camera(name, "streams", "2"));
				element(sb, "PTZCap", camera(name, "ptzcap", "0"));
				element(sb, "Channel", String.valueOf(ch));
				sb.append("</Entry>\n");
			}
		}
		return sb.append("</Topology>\n").toString();
	}

	private static void element(StringBuilder sb, String tag, String value) {
		sb.append('<').append(tag).append('>')
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(tag).append('>');
	}

	@Override
	protected void serve(HttpExchange ex, String path, String query) throws IOException {
		Matcher snap = Pattern.compile("/CamConfig/([^/]+)/cgi-bin/viewer/video\\.jpg").matcher(path);
		if (path.equals("/Config/Topology.xml")) {
			reply(ex, 200, "text/xml", topology().getBytes(StandardCharsets.UTF_8));
		} else if (snap.matches() && cameras.contains(snap.group(1))) {
			String name = snap.group(1);
			int channel = query.startsWith("channelid=") ? Integer.parseInt(query.substring(10)) : 0;
			if (channel < 0 || channel >= Integer.parseInt(camera(name, "inputs", "1"))) {
				reply(ex, 404, "text/plain", "No such video input\n".getBytes(StandardCharsets.UTF_8));
				return;
			}
			reply(ex, 200, "image/jpeg", snapshot(name, channel));
		} else if (path.equals("/Tunnel/Message.aspx")) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("<Name>(.*?)</Name>").matcher(body);
			Matcher cmd = Pattern.compile("<CmdName>(.*?)</CmdName>").matcher(body);
			if (!name.find() || !cmd.find() || !cameras.contains(name.group(1))) {
				reply(ex, 404, "text/plain", "No such camera\n".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String command = name.group(1) + " " + cmd.group(1);
			commands.add(command);
			System.out.println("PTZ: " + command);
			reply(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Result>OK</Result>".getBytes(StandardCharsets.UTF_8));
		} else {
			reply(ex, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
		}
	}
}
