/*
 * Fills a ServerNodeInfo from a topology XML document as a SAX parser reports events. startElement
 * clears the text buffer, characters collects an element's text, and endElement passes the
 * collected text to the ServerNodeInfo setter that matches the element's local name. Each Name
 * element starts a new node: it advances a running index and writes defaults. Later NStream,
 * PTZCap and Channel elements use that index, so a node's Name must come before them.
 */
package com.telvelia.viewer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TopologyXMLHandler extends DefaultHandler {

	/**
	 * True from a start tag until the next end tag; characters only appends text while it is set.
	 */
	Boolean currentElement = false; 
	String currentValue = null;
	ServerNodeInfo serverNodeList = null;
	/**
	 * Starts at -1 so the first Name element makes it 0; the indexed setters below receive it.
	 */
	int index = -1;
	
	public TopologyXMLHandler(ServerNodeInfo serverNodeList){
		this.serverNodeList = serverNodeList;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		currentElement = true;
		// Clears text left over from the previous element, so each element starts with an empty
		// buffer.
		currentValue = "";
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		currentElement = false;
		
		/** set value */
		if (localName.equalsIgnoreCase("Name"))  {
			// Defaults are written when Name closes, so any later NStream, PTZCap or Channel
			// element for the same node can override them.
			index++;
			serverNodeList.setPTZCap("0");
			serverNodeList.setNStream("1");
			serverNodeList.setUserSetStream(1);
			serverNodeList.setChannel("0");
			serverNodeList.setName(currentValue);
			serverNodeList.setLocName(currentValue);
		}
		else if (localName.equalsIgnoreCase("RefName"))
			serverNodeList.setRefName(currentValue);
		else if (localName.equalsIgnoreCase("IP"))
			serverNodeList.setIP(currentValue);
		else if (localName.equalsIgnoreCase("Port"))
			serverNodeList.setPort(currentValue);
		else if (localName.equalsIgnoreCase("HTTPSPort"))
			serverNodeList.setHTTPSPort(currentValue);
		else if (localName.equalsIgnoreCase("UseSSL"))
			serverNodeList.setUseSSL(currentValue);
		else if (localName.equalsIgnoreCase("User"))
			serverNodeList.setUser(currentValue);
		else if (localName.equalsIgnoreCase("Pwd"))
			serverNodeList.setPwd(currentValue);
		else if (localName.equalsIgnoreCase("Model"))
			serverNodeList.setModel(currentValue);
        else if (localName.equalsIgnoreCase("VVTKModel"))
            serverNodeList.setVVTKModel(currentValue);
		else if (localName.equalsIgnoreCase("MAC"))
			serverNodeList.setMAC(currentValue);
		else if (localName.equalsIgnoreCase("Protocol"))
			serverNodeList.setProtocol(currentValue);
		else if (localName.equalsIgnoreCase("NCh"))
			serverNodeList.setNCh(currentValue);
		else if (localName.equalsIgnoreCase("NDo"))
			serverNodeList.setNDo(currentValue);
		else if (localName.equalsIgnoreCase("NDi"))
			serverNodeList.setNDi(currentValue);
		else if (localName.equalsIgnoreCase("NStream")) {
			try {
				// Non-numeric text makes Integer.valueOf throw NumberFormatException, which the
				// catch below handles.
				int stream = Integer.valueOf(currentValue);
				// Values of 3 and above are lowered by one before setUserSetStream: "4" gives 3,
				// while "2" stays 2.
				if(3 <= stream)
					stream--;
				
				serverNodeList.setUserSetStream(index, stream);
			}catch(Exception e){
				// Returning here skips setNStream and the reset at the end of this method; the
				// next startElement clears the buffer anyway.
				return;
			}
			// Stores the unadjusted text, so "4" is kept as "4" here.
			serverNodeList.setNStream(index, currentValue);
		}
		else if (localName.equalsIgnoreCase("NUart"))
			serverNodeList.setNUart(currentValue);
		else if (localName.equalsIgnoreCase("NVideoSet"))
			serverNodeList.setNVideoSet(currentValue);
		else if (localName.equalsIgnoreCase("NAudioSet"))
			serverNodeList.setNAudioSet(currentValue);
		else if (localName.equalsIgnoreCase("PTZCap")) {
			try {
				serverNodeList.setPTZCap(index, currentValue);
			}catch(Exception e){
				// If the indexed setter throws, the exception is dropped and the value written
				// when Name closed stays in place.
				return;
			}
		}
		else if (localName.equalsIgnoreCase("CapVersion"))
			serverNodeList.setCapVersion(currentValue);
		else if (localName.equalsIgnoreCase("TwoWay"))
			serverNodeList.setTwoWay(currentValue);
		else if (localName.equalsIgnoreCase("EnHttps"))
			serverNodeList.setEnHttps(currentValue);
		else if (localName.equalsIgnoreCase("Channel"))
			serverNodeList.setChannel(index, currentValue);
		else if (localName.equalsIgnoreCase("DefViewStm"))
			serverNodeList.setDefViewStm(currentValue);
		else if (localName.equalsIgnoreCase("DefRecStm"))
			serverNodeList.setDefRecStm(currentValue);
		else if (localName.equalsIgnoreCase("CamMngRev"))
			serverNodeList.setCamMngRev(currentValue);
		else if (localName.equalsIgnoreCase("DIAssociation"))
			serverNodeList.setDIAssociation(currentValue);
		else if (localName.equalsIgnoreCase("DOAssociation"))
			serverNodeList.setDOAssociation(currentValue);
		else if (localName.equalsIgnoreCase("ePTZCap"))
			serverNodeList.setePTZCap(currentValue);
		
		currentValue = "";
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// The parser may hand an element's text over in several chunks (around an entity
		// reference, say); they are joined until the end tag. The flag, cleared at each end tag,
		// stops whitespace between an end tag and the next start tag from being added.
		if (currentElement) {
			currentValue += new String(ch, start, length);
		}
	}
}
