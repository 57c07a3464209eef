package com.telvelia.viewer;

import java.io.Serializable;

/**
 * One saved camera or server, stored by serialization in camerainfolist.ini or serverinfolist.ini.
 */
public class ServerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	String ServerName = "";
	String IP = "";
	int    Port = 0;
	String UserName = "";
	String Password = "";
	int    Stream = 0;
}
