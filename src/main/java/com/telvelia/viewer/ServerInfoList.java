package com.telvelia.viewer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The saved entries of one device type, kept sorted by ServetInfoEdit.
 */
public class ServerInfoList implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<ServerInfo> List = new ArrayList<ServerInfo>();

	public ArrayList<ServerInfo> getServerInfoList() {
		return List;
	}

	public void addServerInfo(ServerInfo info) {
		List.add(info);
	}
}
