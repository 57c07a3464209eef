// Stand-in for a network IP camera, written from the project's callers (QueryDeviceInfo, PTZSender, LayoutSnapshotReader).
// Usage: IpCamera cam = IpCamera.start("name=Lobby", "password=secret"); cam.port(); cam.commands(); cam.stop();
// Command line: java stubs/server/standin/IpCamera.java port=8081 name=Lobby user=root password=secret [key=value ...]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Serves on 127.0.0.1, behind a Basic login (401 on wrong credentials):
 * /cgi-bin/viewer/getparam.cgi?key&key... answers key='value' lines for the keys it knows;
 * /cgi-bin/viewer/video.jpg[?channelid=N] a JPEG of video input N (0 when not given);
 * /cgi-bin/viewer/camctrl.cgi and /cgi-bin/camctrl.cgi print and keep each command (query or body).
 * Settings (defaults): port (0 = any free port), name (Camera), user (root), password (empty),
 * model (IP8130), inputs (1), ptz (0), ptzcap (0), fisheye (0), streams (2), rtspport (554), playback (0).
 */
public class IpCamera {
	private final Map<String, String> settings = new HashMap<>();
	private final List<String> commands = Collections.synchronizedList(new ArrayList<>());
	private HttpServer server;
	private ExecutorService executor;

	public static void main(String[] args) throws IOException {
		IpCamera cam = start(args);
		System.out.println("IP camera '" + cam.get("name") + "' (" + cam.get("model") + ", " + cam.inputs()
				+ " input(s)) on 127.0.0.1:" + cam.port() + ", login " + cam.get("user") + "/" + cam.get("password"));
	}

	public static IpCamera start(String... keyValues) throws IOException {
		Map<String, String> map = new HashMap<>();
		for (String kv : keyValues) {
			int eq = kv.indexOf('=');
			map.put(kv.substring(0, eq), kv.substring(eq + 1));
		}
		return start(map);
	}

	public static IpCamera start(Map<String, String> settings) throws IOException {
		IpCamera cam = new IpCamera();
		String[][] defaults = { { "port", "0" }, { "name", "Camera" }, { "user", "root" }, { "password", "" },
				{ "model", "IP8130" }, { "inputs", "1" }, { "ptz", "0" }, { "ptzcap", "0" }, { "fisheye", "0" },
				{ "streams", "2" }, { "rtspport", "554" }, { "playback", "0" } };
		for (String[] d : defaults)
			cam.settings.put(d[0], d[1]);
		cam.settings.putAll(settings);
		cam.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(cam.get("port"))), 0);
		cam.executor = Executors.newCachedThreadPool();
		cam.server.setExecutor(cam.executor);
		cam.server.createContext("/", cam::handle);
		cam.server.start();
		return cam;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The camctrl.cgi commands received so far, oldest first, e.g. "channel=0&camid=1&move=left". */
	public List<String> commands() {
		return commands;
	}

	public void stop() {
		server.stop(0);
		executor.shutdown();
	}

	private String get(String key) {
		return settings.get(key);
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

	private void handle(HttpExchange ex) throws IOException {
		try {
			String expected = "Basic " + Base64.getEncoder().encodeToString(
					(get("user") + ":" + get("password")).getBytes(StandardCharsets.UTF_8));
			if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + get("name") + "\"");
				reply(ex, 401, "text/plain", "Unauthorized\n".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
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
		} catch (RuntimeException e) {
			reply(ex, 400, "text/plain", (e + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A 640x480 picture in a colour taken from the camera's name, with one bar per input number (N+1 bars). */
	private static byte[] snapshot(String name, int channel) throws IOException {
		BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f)));
		g.fillRect(0, 0, 640, 480);
		g.setColor(Color.WHITE);
		for (int i = 0; i <= channel; i++)
			g.fillRect(40 + i * 60, 360, 40, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
