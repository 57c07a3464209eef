// The common part of the two device stand-ins (IpCamera, RecordingServer), written from the project's callers:
// key=value settings, the HTTP server on 127.0.0.1 behind a Basic login (401 on wrong credentials), the kept
// commands and the JPEG snapshots.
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public abstract class DeviceStandIn {
	protected final Map<String, String> settings = new HashMap<>();
	protected final List<String> commands = Collections.synchronizedList(new ArrayList<>());
	private HttpServer server;
	private ExecutorService executor;

	/** "key=value" arguments as a map. */
	protected static Map<String, String> parse(String... keyValues) {
		Map<String, String> map = new HashMap<>();
		for (String kv : keyValues) {
			int eq = kv.indexOf('=');
			map.put(kv.substring(0, eq), kv.substring(eq + 1));
		}
		return map;
	}

	/** Starts serving on the "port" setting; requests without the "user"/"password" login get a 401 with this realm. */
	protected void listen(String realm) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(get("port"))), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", ex -> handle(ex, realm));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/**
	 * The commands received so far, oldest first: camctrl.cgi commands on an IpCamera, e.g.
	 * "channel=0&camid=1&move=left"; "CAMERA COMMAND" on a RecordingServer, e.g. "Lobby Left".
	 */
	public List<String> commands() {
		return commands;
	}

	public void stop() {
		server.stop(0);
		executor.shutdown();
	}

	protected String get(String key) {
		return settings.get(key);
	}

	/** Answers a logged-in request; a RuntimeException thrown here becomes a 400. */
	protected abstract void serve(HttpExchange ex, String path, String query) throws IOException;

	private void handle(HttpExchange ex, String realm) throws IOException {
		try {
			String expected = "Basic " + Base64.getEncoder().encodeToString(
					(get("user") + ":" + get("password")).getBytes(StandardCharsets.UTF_8));
			if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + realm + "\"");
				reply(ex, 401, "text/plain", "Unauthorized\n".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
			serve(ex, ex.getRequestURI().getPath(), query);
		} catch (RuntimeException e) {
			reply(ex, 400, "text/plain", (e + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A 640x480 picture in a colour taken from the camera's name, with one bar per input number (N+1 bars). */
	protected static byte[] snapshot(String name, int channel) throws IOException {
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

	protected static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
