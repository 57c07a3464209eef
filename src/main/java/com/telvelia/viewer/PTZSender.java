/*
 * Sends one pan, tilt or zoom command for a layout cell over HTTP on a single background thread
 * shared by all senders. The constructor queues itself once, or twice for devices with more than
 * one video input. In the two-run case, the first run reads the camera id that the second run
 * uses, and the one-thread pool keeps those runs in order. A 401 reply is reported to the caller's
 * handler as message 2.
 */
package com.telvelia.viewer;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class PTZSender implements Runnable {
	
	static private ExecutorService service = Executors.newFixedThreadPool(1);
	
	private LayoutInfo layoutInfo = null;
	private String option = "";
	private String cameraid = "";
	
	private boolean isVideoServer = false;
	
	private Handler handler = null;
	
	PTZSender(LayoutInfo _layoutInfo,String _option,Handler _handler){
		layoutInfo = _layoutInfo;
		option = _option;
		handler = _handler;
		if (1 < layoutInfo.NVideoIn)
		{
			// first run looks up the camera id, second run sends the command
			isVideoServer = true;
			service.execute(this);
		}
		
		service.execute(this);
	}
	
	/**
	 * Maps a direction name to the camctrl query fragment appended after camid, e.g. ZoomIn
	 * becomes &zoom=tele; a value matching none of the names is left as it is.
	 */
	private void changeToCameraOption(){
		if (option=="Left")
			option = "&move=left";
		else if (option == "Right") {
			option = "&move=right";
		}
		else if (option=="Up"){
			option = "&move=up";
		}
		else if (option=="Down"){
			option = "&move=down";
		}
		else if (option == "ZoomIn") {
			option = "&zoom=tele";
		} else if (option == "ZoomOut") {
			option = "&zoom=wide";
		}
	}
	
	@Override
	public void run() {
		
		if (isVideoServer && (cameraid == ""))
		{
			// E.g. UserSetChannel 2 asks for camctrl_c2_cameraid, and the reply is parsed for the
			// text after camctrl_c2_cameraid=.
			String key = "camctrl_c"+layoutInfo.UserSetChannel+"_cameraid";
			String url = "http://"+layoutInfo.CameraIP+":"+
					Integer.toString(layoutInfo.CameraPort)+"/cgi-bin/viewer/getparam.cgi?"+
					key;
			QueryDeviceInfo.CgiReturn httpReturn = QueryDeviceInfo.getCameraCGI(url,layoutInfo.CameraUserName,layoutInfo.CameraPassword);
			key+="=";
			cameraid = QueryDeviceInfo.parseCameraGetparamCGI(httpReturn.Cgi,key);
		}else{
			String url = "";
			String cmd = "";
			
			HttpClient.HttpReturn httpreturn = null;
			if (layoutInfo.DeviceType == 1)
			{
				// This path sends option unconverted, as the command name inside the XML body.
				url = "http://"+layoutInfo.VASTIP+":"+layoutInfo.VASTPort+"/Tunnel/Message.aspx";
				cmd = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CamAct><Entry><Name>"+layoutInfo.VASTLiveName+"</Name><Channel>1</Channel><PTZType>0</PTZType><Stream>1</Stream><Cmd><CmdName>"+option+"</CmdName></Cmd></Entry></CamAct>";
				httpreturn = HttpClient.post(url, layoutInfo.VASTUserName, layoutInfo.VASTPassword, cmd);
			}else{
				changeToCameraOption();
				if (layoutInfo.ModelName.equalsIgnoreCase("PT7137") || layoutInfo.ModelName.equalsIgnoreCase("PT7135"))
					url = "http://"+layoutInfo.CameraIP+":"+layoutInfo.CameraPort+"/cgi-bin/camctrl.cgi";
				else
					url = "http://"+layoutInfo.CameraIP+":"+layoutInfo.CameraPort+"/cgi-bin/viewer/camctrl.cgi";
				
				// Multi-input devices address the chosen channel with the looked-up id, while
				// single-input ones use channel 0 and camera 1.
				if (1 < layoutInfo.NVideoIn)
					cmd = "channel="+layoutInfo.UserSetChannel+"&camid="+cameraid+option;
				else
					cmd = "channel=0&camid=1"+option;
					
				httpreturn = HttpClient.post(url, layoutInfo.CameraUserName, layoutInfo.CameraPassword, cmd);
			}
			
			if ((httpreturn.returnCode == 200) && (httpreturn.entity != null)){
				try {
					httpreturn.entity.consumeContent();
				} catch (IOException e){
					e.printStackTrace();
				}
			}else if (httpreturn.returnCode == 401){
				Message m = new Message();
				m.what = 2;
				handler.sendMessage(m);
			}
		}
	}	
}
