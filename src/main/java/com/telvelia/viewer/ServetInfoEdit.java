/*
 * Stores two lists of ServerInfo entries, one for cameras and one for servers, each serialized to
 * its own file. Every public method reads the whole list from its file and works on it in memory.
 * Methods that change the list write the whole list back, so nothing is cached between calls and
 * the file is the only shared state. New entries are kept sorted by name ignoring case, which lets
 * a list position act as an entry's index for deletion.
 */
package com.telvelia.viewer;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;

public class ServetInfoEdit {
	public final static int SERVER_TYPE_CAMERA = 0;
	public final static int SERVER_TYPE_VAST = 1;
	
  /**
   * Add Server Information
   * 
   * @param deviceType
   *          0: Camera, 1: vast
   * @return 1 if the server was appended, 0 if an entry with the same name was replaced
   */
  public static int addServerInfo( Context context, final int deviceType, ServerInfo serverinfo )
  {
    int added = 0;
    String filename = checkDeviceFileName( deviceType );
    ServerInfoList serverInfoList = readServerInfoList( context, filename );
    boolean bFind = false;
    
    // Starts at -1 and is incremented before each comparison, so on break it equals the matching
    // entry's index.
    int position = -1;

    for ( ServerInfo info : serverInfoList.getServerInfoList() )
    {
      position++;
      // Names match ignoring case, so adding "cam1" when "Cam1" is stored replaces that entry in
      // place, and the stored name takes the new spelling.
      if ( info.ServerName.equalsIgnoreCase( serverinfo.ServerName ) )
      {
        bFind = true;
        break;
      }
    }
    if ( bFind ) // cover setting
    {
      serverInfoList.getServerInfoList().set( position, serverinfo );
    }
    else
    // add setting
    {
      serverInfoList.addServerInfo( serverinfo );

      Comparator<ServerInfo> comparator = new Comparator<ServerInfo>() {
        public int compare( ServerInfo p1, ServerInfo p2 )
        {
          return ( p1.ServerName.compareToIgnoreCase( p2.ServerName ) );
        }
      };
      // Sorting after every append keeps the list in name order ignoring case: adding "beta" to
      // [Alpha, Gamma] gives [Alpha, beta, Gamma].
      Collections.sort( serverInfoList.getServerInfoList(), comparator );

      added = 1;
    }

    // save after modify
    saveServerInfoList( context, filename, serverInfoList );
    return added;
  }

  /**
   * Read the stored server list of the given device type
   */
  public static ServerInfoList getServerInfo( Context context, final int deviceType )
  {
	  String filename = checkDeviceFileName( deviceType );
	  ServerInfoList serverInfoList = readServerInfoList( context, filename );
	  return serverInfoList;
  }

  
  /**
   * server list size() count == 0
   */
  public static boolean isEmptyServerInfo( Context context, final int deviceType ) {
	  String filename = checkDeviceFileName( deviceType );
	  ServerInfoList serverInfoList = readServerInfoList( context, filename );
	  return (serverInfoList.getServerInfoList().size() == 0);
  }


  /**
   * get Server list count
   */
  public static int serverListSize(Context context, final int deviceType ) {
	  String filename = checkDeviceFileName( deviceType );
	  ServerInfoList serverInfoList = readServerInfoList( context, filename );
	  return ( serverInfoList.getServerInfoList().size() );
  }
  
  
  /**
   * Delete ServerList
   */
  public static void deleteAllServerInfo( Context context, final int deviceType )
  {
    String filename = checkDeviceFileName( deviceType );
    ServerInfoList serverInfoList = readServerInfoList( context, filename );
    serverInfoList.getServerInfoList().clear();

    saveServerInfoList( context, filename, serverInfoList );
  }

  /**
   * Delete one ServerInfo
   * 
   * @param position index of the entry to remove
   */
  public static void deleteServerInfo( Context context, final int deviceType, int position )
  {
    String filename = checkDeviceFileName( deviceType );
    ServerInfoList serverInfoList = readServerInfoList( context, filename );
    // remove(int) deletes by position and shifts later entries down; a position outside 0 to
    // size-1 throws before anything is saved.
    serverInfoList.getServerInfoList().remove( position );

    saveServerInfoList( context, filename, serverInfoList );
  }
  
  /* Common functions */
  private static ServerInfoList readServerInfoList( Context context, String filename )
  {
    ServerInfoList serverInfoList;
    byte[] serverinfolist = null;
    serverinfolist = FileOperation.readFileToByteArray( context, filename );
    // When no bytes come back, an empty list is returned, so callers get an empty list in that
    // case rather than null.
    if ( serverinfolist != null )
    {
      serverInfoList = (ServerInfoList) Serialize.deserializeObject( serverinfolist );
    }
    else
    {
      serverInfoList = new ServerInfoList();
    }
    return serverInfoList;
  }

  private static void saveServerInfoList( Context context, String filename, ServerInfoList serverInfoList )
  {
    // use serializeObject to save ServerInfo
    byte[] buf = Serialize.serializeObject( serverInfoList );
    // When serialization yields no bytes, the file keeps its old contents and the caller is not
    // told.
    if ( buf != null )
    {
      FileOperation.saveByteArrayToFile( context, buf, filename );
    }
  }
  
	/**
	 * Only 0 selects the camera file; 1 and every other value select the server file.
	 */
	private static String checkDeviceFileName(int deviceType) {
		String filename = "camerainfolist.ini";
		if (deviceType == ServetInfoEdit.SERVER_TYPE_CAMERA) {	
			filename = "camerainfolist.ini";
		} else {
			filename = "serverinfolist.ini";
		}
		
		return filename;
	}

}
