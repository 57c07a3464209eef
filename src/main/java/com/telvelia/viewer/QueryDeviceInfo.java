package com.telvelia.viewer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Asks a camera or a server what it holds and lists the result in serverNodeList, one node per
 * video input (camera) or per entry of the server's topology. Each query runs on its own thread and
 * ends in one handler message: 104 when done, or 100 with the error code in arg1 (401 wrong login,
 * 1 no answer, 2 a reply that is not a device's).
 */
public class QueryDeviceInfo implements Runnable {
	public static class CgiReturn {
		public int returnCode = 0;
		public String Cgi = "";
	}

	final static int QUERY_DONE = 104;
	final static int QUERY_ERROR = 100;
	private final static int ERROR_LOGIN = 401;
	private final static int ERROR_NO_ANSWER = 1;
	private final static int ERROR_NOT_DEVICE = 2;

	private final static int QUERY_CAMERA = 0;
	private final static int QUERY_VAST = 1;
	private final static int QUERY_ALL_CAMERAS = 2;

	/**
	 * The camera keys asked in one getparam.cgi request, and the path of a server's topology.
	 */
	private final static String CAMERA_PARAMS = "model&video_inputs&ptz&ptz_cap&fisheye&streams&rtsp_port&playback";
	private final static String TOPOLOGY_PATH = "/Config/Topology.xml";

	private static QueryDeviceInfo instance = null;

	public String IP = "";
	public int port = 0;
	public String username = "";
	public String password = "";
	public String serverName = "";
	/**
	 * Replaced by the finished list just before message 104, so callers only see complete results.
	 */
	public ServerNodeInfo serverNodeList = new ServerNodeInfo();

	private int queryType = QUERY_CAMERA;
	private int stream = 1;
	private Handler handler = null;
	private Context context = null;
	private boolean stopped = false;

	public static QueryDeviceInfo getInstance() {
		return instance;
	}

	public static void queryCamera(String name, String ip, int port, String user, String password, int stream, Handler handler, Context context) {
		QueryDeviceInfo query = new QueryDeviceInfo(QUERY_CAMERA, name, ip, port, user, password, handler, context);
		query.stream = stream;
		query.start();
	}

	public static void queryVASTServer(String name, String ip, int port, String user, String password, Handler handler, Context context) {
		new QueryDeviceInfo(QUERY_VAST, name, ip, port, user, password, handler, context).start();
	}

	public static void queryAllCameras(Handler handler, Context context) {
		new QueryDeviceInfo(QUERY_ALL_CAMERAS, "", "", 0, "", "", handler, context).start();
	}

	private QueryDeviceInfo(int type, String name, String ip, int port, String user, String password, Handler handler, Context context) {
		this.queryType = type;
		this.serverName = name;
		this.IP = ip;
		this.port = port;
		this.username = user;
		this.password = password;
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Only the latest query may answer, because callers read its result through getInstance().
	 */
	private void start() {
		synchronized (QueryDeviceInfo.class) {
			if (instance != null)
				instance.stop();
			instance = this;
		}
		new Thread(this).start();
	}

	/**
	 * No message reaches the handler after this returns, including one already queued.
	 */
	public synchronized void stop() {
		stopped = true;
		handler.removeMessages(QUERY_DONE);
		handler.removeMessages(QUERY_ERROR);
	}

	public boolean isConnectVASTserver() {
		return queryType == QUERY_VAST;
	}

	@Override
	public void run() {
		ServerNodeInfo nodes = new ServerNodeInfo();
		int error = 0;
		if (queryType == QUERY_CAMERA) {
			error = queryCamera(nodes, serverName, IP, port, username, password, stream);
		} else if (queryType == QUERY_VAST) {
			error = queryServer(nodes);
		} else {
			// A saved camera that fails is left out; the others still make up the result.
			ServerInfoList cameraList = ServetInfoEdit.getServerInfo(context, ServetInfoEdit.SERVER_TYPE_CAMERA);
			for (ServerInfo info : cameraList.getServerInfoList()) {
				if (stopped)
					return;
				queryCamera(nodes, info.ServerName, info.IP, info.Port, info.UserName, info.Password, info.Stream);
			}
		}
		send(error, nodes);
	}

	private synchronized void send(int error, ServerNodeInfo nodes) {
		if (stopped)
			return;
		Message m = new Message();
		if (error == 0) {
			serverNodeList = nodes;
			m.what = QUERY_DONE;
		} else {
			m.what = QUERY_ERROR;
			m.arg1 = error;
		}
		handler.sendMessage(m);
	}

	/**
	 * Adds one node per video input of the camera to nodes. Nothing is added when it fails.
	 * @return 0, or the error code
	 */
	private static int queryCamera(ServerNodeInfo nodes, String name, String ip, int port, String user, String password, int stream) {
		String url = "http://" + ip + ":" + port + "/cgi-bin/viewer/getparam.cgi?" + CAMERA_PARAMS;
		CgiReturn reply = getCameraCGI(url, user, password);
		int error = checkReturnCode(reply.returnCode);
		if (error != 0)
			return error;
		if (reply.Cgi.indexOf("model=") < 0)
			return ERROR_NOT_DEVICE;

		int inputs, ptz, fisheye;
		String ptzCap, streams, rtspPort;
		try {
			inputs = Integer.parseInt(parseCameraGetparamCGI(reply.Cgi, "video_inputs="));
			ptz = Integer.parseInt(parseCameraGetparamCGI(reply.Cgi, "ptz="));
			fisheye = Integer.parseInt(parseCameraGetparamCGI(reply.Cgi, "fisheye="));
			ptzCap = String.valueOf(Integer.parseInt(parseCameraGetparamCGI(reply.Cgi, "ptz_cap=")));
			streams = String.valueOf(Integer.parseInt(parseCameraGetparamCGI(reply.Cgi, "streams=")));
			rtspPort = String.valueOf(Integer.parseInt(parseCameraGetparamCGI(reply.Cgi, "rtsp_port=")));
		} catch (NumberFormatException e) {
			return ERROR_NOT_DEVICE;
		}
		String model = parseCameraGetparamCGI(reply.Cgi, "model=");
		String playback = parseCameraGetparamCGI(reply.Cgi, "playback=");

		for (int i = 0; i < inputs; i++) {
			nodes.setModel(model);
			nodes.setUserDefineName(name);
			nodes.setUserSetChannel(i);
			nodes.setISPTZ(ptz);
			nodes.setNVideoIn(inputs);
			nodes.setIP(ip);
			nodes.setPort(String.valueOf(port));
			nodes.setUser(user);
			nodes.setPwd(password);
			nodes.setNStream(streams);
			nodes.setUserSetStream(stream);
			nodes.setPTZCap(ptzCap);
			nodes.setISFisheye(fisheye);
			nodes.getSupportPlayBack().add(playback);
			nodes.getRtspPort().add(rtspPort);
		}
		return 0;
	}

	/**
	 * Parses the server's topology into nodes. The handler compares local names, so the parser is
	 * namespace-aware.
	 */
	private int queryServer(ServerNodeInfo nodes) {
		CgiReturn reply = getCameraCGI("http://" + IP + ":" + port + TOPOLOGY_PATH, username, password);
		int error = checkReturnCode(reply.returnCode);
		if (error != 0)
			return error;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(new TopologyXMLHandler(nodes));
			reader.parse(new InputSource(new StringReader(reply.Cgi)));
		} catch (Exception e) {
			return ERROR_NOT_DEVICE;
		}
		// The topology does not tell fisheye lenses apart.
		for (int i = 0; i < nodes.getIP().size(); i++)
			nodes.setISFisheye(0);
		return 0;
	}

	private static int checkReturnCode(int returnCode) {
		if (returnCode == 0)
			return ERROR_NO_ANSWER;
		if (returnCode == 401)
			return ERROR_LOGIN;
		if (returnCode != 200)
			return ERROR_NOT_DEVICE;
		return 0;
	}

	/**
	 * GETs url. returnCode stays 0 when nothing answered; Cgi holds the reply body as text.
	 */
	public static CgiReturn getCameraCGI(String url, String user, String password) {
		CgiReturn cgiReturn = new CgiReturn();
		HttpClient.HttpReturn httpreturn = HttpClient.get(url, user, password);
		if (httpreturn == null)
			return cgiReturn;
		cgiReturn.returnCode = httpreturn.returnCode;
		if (httpreturn.entity != null) {
			try {
				InputStream in = httpreturn.entity.getContent();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				in.close();
				cgiReturn.Cgi = out.toString("UTF-8");
			} catch (Exception e) {
				cgiReturn.returnCode = 0;
			}
		}
		return cgiReturn;
	}

	/**
	 * Finds the line that starts with key (e.g. "model=") in a getparam.cgi reply and returns its
	 * value without the quotes; "" when the key is missing.
	 */
	public static String parseCameraGetparamCGI(String cgi, String key) {
		for (String line : cgi.split("\r?\n")) {
			line = line.trim();
			if (line.startsWith(key)) {
				String value = line.substring(key.length());
				if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'"))
					value = value.substring(1, value.length() - 1);
				return value;
			}
		}
		return "";
	}
}
