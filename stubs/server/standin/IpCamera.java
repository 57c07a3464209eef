// Stand-in for a network IP camera, written from the project's callers (QueryDeviceInfo, PTZSender, LayoutSnapshotReader).
// Usage: IpCamera cam = IpCamera.start("name=Lobby", "password=secret"); cam.port(); cam.commands(); cam.stop();
// Command line: mvn -q test-compile && java -cp target/test-classes standin.IpCamera port=8081 name=Lobby user=root password=secret [key=value ...]
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves on 127.0.0.1, behind a Basic login (401 on wrong credentials):
 * /cgi-bin/viewer/getparam.cgi?key&key... answers key='value' lines for the keys it knows;
 * /cgi-bin/viewer/video.jpg[?channelid=N] a JPEG of video input N (0 when not given);
 * /cgi-bin/viewer/camctrl.cgi and /cgi-bin/camctrl.cgi print and keep each command (query or body).
 * Settings (defaults): port (0 = any free port), name (Camera), user (root), password (empty),
 * model (IP8130), inputs (1), ptz (0), ptzcap (0), fisheye (0), streams (2), rtspport (554), playback (0).
 */
public class IpCamera extends DeviceStandIn {
	public static void main(String[] args) throws IOException {
		IpCamera cam = start(args);
		System.out.println("IP camera '" + cam.get("name") + "' (" + cam.get("model") + ", " + cam.inputs()
				+ " input(s)) on 127.0.0.1:" + cam.port() + ", login " + cam.get("user") + "/" + cam.get("password"));
	}

	public static IpCamera start(String... keyValues) throws IOException {
		return start(parse(keyValues));
	}

	public static IpCamera start(Map<String, String> settings) throws IOException {
		IpCamera cam = new IpCamera();
		cam.settings.putAll(parse("port=0", "name=Camera", "user=root", "password=", "model=IP8130", "inputs=1", "ptz=0",
				"ptzcap=0", "fisheye=0", "streams=2", "rtspport=554", "playback=0"));
		cam.settings.putAll(settings);
		cam.listen(cam.get("name"));
		return cam;
	}

	private int inputs() {
		return Integer.parseInt(get("inputs"));
	}

	/** The getparam.cgi values, from the settings. Input N has camera id N+1. */
	private Map<String, String> params() {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("model", get("model"));
		p.put("video_inputs", get("inputs"));
		p.put("ptz", get("ptz"));
		p.put("ptz_cap", get("ptzcap"));
		p.put("fisheye", get("fisheye"));
		p.put("streams", get("streams"));
		p.put("rtsp_port", get("rtspport"));
		p.put("playback", get("playback"));
		for (int i = 0; i < inputs(); i++)
			p.put("camctrl_c" + i + "_cameraid", String.valueOf(i + 1));
		return p;
	}

	@Override
	protected void serve(HttpExchange ex, String path, String query) throws IOException {
		if (path.equals("/cgi-bin/viewer/getparam.cgi")) {
			Map<String, String> params = params();
			StringBuilder sb = new StringBuilder();
			for (String key : query.isEmpty() ? params.keySet().toArray(new String[0]) : query.split("&"))
				if (params.containsKey(key))
					sb.append(key).append("='").append(params.get(key)).append("'\r\n");
			reply(ex, 200, "text/plain", sb.toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/cgi-bin/viewer/video.jpg")) {
			int channel = query.startsWith("channelid=") ? Integer.parseInt(query.substring(10)) : 0;
			if (channel < 0 || channel >= inputs()) {
				reply(ex, 404, "text/plain", "No such video input\n".getBytes(StandardCharsets.UTF_8));
				return;
			}
			reply(ex, 200, "image/jpeg", snapshot(get("name"), channel));
		} else if (path.equals("/cgi-bin/viewer/camctrl.cgi") || path.equals("/cgi-bin/camctrl.cgi")) {
			String command = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (command.isEmpty())
				command = query;
			commands.add(command);
			System.out.println(get("name") + " camctrl: " + command);
			reply(ex, 200, "text/plain", "OK\n".getBytes(StandardCharsets.UTF_8));
		} else {
			reply(ex, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
		}
	}
}
