/*
 * Serializable record of one stored cell: its display name, the VAST server address and login, the
 * direct camera address and login, and stream, channel, PTZ and fisheye settings.
 */
package com.telvelia.viewer;

import java.io.Serializable;

public class  LayoutInfo implements Serializable {
	/**
	 * Fixed so previously saved lists keep deserializing.
	 */
	private static final long serialVersionUID = 4969335452476390980L;
	int DeviceType = 0;
	String UserDefineName = "";
	String VASTLiveName = "";
	String VASTPlaybackName = "";
	String VASTIP = "";
	int    VASTPort = 0;
	String VASTUserName = "";
	String VASTPassword = "";
	
	String CameraIP = "";
	int    CameraPort = 0;
	String CameraUserName = "";
	String CameraPassword = "";
	
	int Stream = 0;
	
	int UserSetStream = 0; 
	int PTZVersion = 0;
	String ModelName = "";
	int FisheyeView = 0;
	int UserSetChannel = 0;
	
	int ISPTZ = 0;
	int ISFisheye = 0;
	int NVideoIn = 1;
	String SupportPlayBack = "";
	int RtspPort = 0; 
}
